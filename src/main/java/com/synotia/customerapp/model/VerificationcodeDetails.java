/*
 * Carries a mobile number, a numeric verification code and old and new passwords as a Parse
 * object. Each setter writes a debug log line, stages its value with put and caches it in the
 * field the getter returns.
 */
package com.synotia.customerapp.model;

import android.util.Log;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Verification_details")
public class VerificationcodeDetails extends ParseObject {
    private String mobileNo;
    private Integer randomCode;
    private String newPassword;
    private String oldPassword;

    static  final String TAG_NAME="Verification_details";

    public VerificationcodeDetails()
    {
        super();
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        // Only this setter puts the value itself in the log; the others log a fixed label.
        Log.d(TAG_NAME, "Mobile number" + mobileNo);
        put("mobileNo", mobileNo);
        this.mobileNo=mobileNo;
    }

    public Integer getRandomCode() {
        return randomCode;
    }

    /**
     * The code is a boxed Integer, so the getter returns null until it is set.
     */
    public void setRandomCode(Integer randomCode) {
        Log.d(TAG_NAME,"randomcode");
        put("randomCode", randomCode);
        this.randomCode = randomCode;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        Log.d(TAG_NAME,"NewPassword");
        put("newPassword",newPassword);
        this.newPassword = newPassword;
    }


    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        Log.d(TAG_NAME,"oldpassword");
        put("oldPassword",oldPassword);
        this.oldPassword = oldPassword;
    }


}
