/*
 * Creates a UserDetails Parse record for a Facebook sign-up and saves it in the background. The
 * Facebook id is set where UserManager sets a share and promo code instead.
 */
package com.synotia.customerapp.api;

import android.util.Log;

import com.synotia.customerapp.model.UserDetails;

public class FacebookUserManager {
    static final String TAG_NAME = "FBUser_Manager";

    public FacebookUserManager(String customerName, String facebookId, String email, String mobileNo, String password1,String gender,Boolean promoCodeUsed) {


        Log.d(TAG_NAME,"From UserManager");
        // Concatenates the values with no separators between them.
        Log.d(TAG_NAME,"Values Obtained"+customerName+facebookId+email+mobileNo);


        UserDetails fbUser = new UserDetails();


        fbUser.setCustomerName(customerName);
        fbUser.setMobileNo(mobileNo);
        fbUser.setEmailId(email);
        fbUser.setFacebookId(facebookId);
        fbUser.setPassword1(password1);
        fbUser.setPromoCodeUsed(promoCodeUsed);
        fbUser.setGender(gender);
        // The save runs asynchronously; this constructor returns before it finishes.
        fbUser.saveInBackground();


    }
}
