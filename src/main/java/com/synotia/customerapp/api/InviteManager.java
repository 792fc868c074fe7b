/*
 * Saves an invite code together with a phone number as an InviteDetails Parse record, in the
 * background.
 */
package com.synotia.customerapp.api;

import com.synotia.customerapp.model.InviteDetails;

public class InviteManager {

    public InviteManager(String inviteCode, String phNo) {


        InviteDetails inviteDetails = new InviteDetails();


        inviteDetails.setInviteCode(inviteCode);
        inviteDetails.setPhoneNo(phNo);



        inviteDetails.saveInBackground();


    }
}
