/*
 * Creates a UserDetails Parse record for a plain sign-up, with no Facebook or Google id. It also
 * sets the share value, promo code and paytmVerified flag, then saves in the background.
 */
package com.synotia.customerapp.api;

import android.util.Log;

import com.synotia.customerapp.model.UserDetails;

public class UserManager {
    static final String TAG_NAME = "User_Manager";

    public UserManager(String customerName, String email, String mobileNo, String password1,String share,String gender,String promoCode,Boolean promoCodeUsed,Boolean paytmVerified) {


        Log.d(TAG_NAME,"From UserManager");
        Log.d(TAG_NAME,"Values Obtained"+customerName+email+mobileNo);


        UserDetails user = new UserDetails();


        user.setCustomerName(customerName);
        user.setMobileNo(mobileNo);
        user.setEmailId(email);
        user.setPassword1(password1);
        user.setShare(share);
        user.setPromoCode(promoCode);
        user.setPromoCodeUsed(promoCodeUsed);
        user.setGender(gender);
        user.setPaytmVerified(paytmVerified);


        // Asynchronous save, so the record may not exist yet when the constructor returns.
        user.saveInBackground();


    }
}
