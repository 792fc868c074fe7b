/*
 * Creates a UserDetails Parse record for a Google sign-up and saves it in the background. Compared
 * with the Facebook path, it stores a Google id and a profile URL instead of a Facebook id.
 */
package com.synotia.customerapp.api;

import android.util.Log;

import com.synotia.customerapp.model.UserDetails;

public class GoogleUserManager {
    static final String TAG_NAME = "FBUser_Manager";

    public GoogleUserManager(String customerName, String googleId, String email, String mobileNo, String password1,String gender,Boolean promoCodeUsed,String profileURL) {


        Log.d(TAG_NAME,"From UserManager");
        Log.d(TAG_NAME,"Values Obtained"+customerName+googleId+email+mobileNo);


        UserDetails gUser = new UserDetails();


        gUser.setCustomerName(customerName);
        gUser.setMobileNo(mobileNo);
        gUser.setEmailId(email);
        gUser.setGoogleId(googleId);
        gUser.setPassword1(password1);
        gUser.setPromoCodeUsed(promoCodeUsed);
        gUser.setGender(gender);
        // The profile URL is stored only on this sign-up path among the user managers.
        gUser.setGoogleProfileURL(profileURL);
        gUser.saveInBackground();


    }
}
