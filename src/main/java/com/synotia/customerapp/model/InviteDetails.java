/*
 * Holds an invite code and its phone number as a Parse object. Setters stage each value with put
 * and mirror it in the field the getters return.
 */
package com.synotia.customerapp.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("inviteCodes")
public class InviteDetails extends ParseObject{
    private String inviteCode;
    private String phoneNo;

    public InviteDetails() {
        super();
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        put("inviteCode", inviteCode);
        this.inviteCode = inviteCode;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        // The column is customerPhoneNo, not phoneNo.
        put("customerPhoneNo", phoneNo);
        this.phoneNo = phoneNo;
    }
}
