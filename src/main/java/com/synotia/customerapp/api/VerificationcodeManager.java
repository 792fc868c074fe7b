/*
 * Saves a verification code for a mobile number, together with the new and old password, as a
 * VerificationcodeDetails Parse record in the background.
 */
package com.synotia.customerapp.api;

import android.util.Log;

import com.synotia.customerapp.model.VerificationcodeDetails;

public class VerificationcodeManager {
    static final String TAG_NAME = "Verficationcode_Manager";

    public VerificationcodeManager(String mobileNo, int randomCode, String newPassword, String oldPassword) {


        Log.d(TAG_NAME,"From UserManager");
        Log.d(TAG_NAME,"Values Obtained"+mobileNo);


        VerificationcodeDetails verificationcodeDetails = new VerificationcodeDetails();


        verificationcodeDetails.setMobileNo(mobileNo);
        // The code is kept as an int, so a leading zero in a code is not kept.
        verificationcodeDetails.setRandomCode(randomCode);
        verificationcodeDetails.setNewPassword(newPassword);
        verificationcodeDetails.setOldPassword(oldPassword);



        verificationcodeDetails.saveInBackground();


    }
}
