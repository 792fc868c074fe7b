package com.synotia.customerapp.api;

import android.util.Log;

import com.synotia.customerapp.model.VerificationcodeDetails;

public class VerificationcodeManager {
    static final String TAG_NAME = "Verficationcode_Manager";

    public VerificationcodeManager(String mobileNo, int randomCode, String newPassword, String oldPassword) {


        Log.d(TAG_NAME,"From UserManager");
        Log.d(TAG_NAME,"Values Obtained"+mobileNo);


        VerificationcodeDetails user = new VerificationcodeDetails();


        user.setMobileNo(mobileNo);
        user.setRandomCode(randomCode);
        user.setNewPassword(newPassword);
        user.setOldPassword(oldPassword);



        user.saveInBackground();


    }
}
