/*
 * Holds a customer profile as a Parse object. It covers name, email, mobile number, gender,
 * password, share and promo codes, googleId, facebookId, a profile URL, and the promoCodeUsed and
 * paytmVerified flags. Each setter stages its value with put and mirrors it in a field, and
 * getters return only the mirrored field. Trip and feedback records link to instances of this
 * class through their setUserDetails setters.
 */
package com.synotia.customerapp.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("userDetails")
public class UserDetails extends ParseObject {
    private String emailId;
    private String lastName;
    private String password1;
    private String customerName;
    private String mobileNo;
    private String share;
    private String gender;
    private String promoCode;
    private String googleProfileURL;
    private String googleId;
    private String facebookId;
    /**
     * These flags are boxed Booleans, so their getters return null until set on this instance.
     */
    private Boolean promoCodeUsed;
    private Boolean paytmVerified;

    public String getGoogleProfileURL() {
        return googleProfileURL;
    }

    public void setGoogleProfileURL(String googleProfileURL) {
        put("googleProfileURL", googleProfileURL);
        this.googleProfileURL = googleProfileURL;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        put("googleId", googleId);
        this.googleId = googleId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        put("facebookId", facebookId);
        this.facebookId = facebookId;
    }

    public Boolean getPaytmVerified() {
        return paytmVerified;
    }

    public void setPaytmVerified(Boolean paytmVerified) {
        put("paytmVerified", paytmVerified);
        this.paytmVerified = paytmVerified;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        put("customerName", customerName);
        this.customerName = customerName;
    }

    /**
     * Matches the Parse class name given in the annotation.
     */
    static final String TAG_NAME = "userDetails";

    /**
     * Parse needs this public no-argument constructor to create instances.
     */
    public UserDetails() {
        super();
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        put("lastName", lastName);
        this.lastName = lastName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        put("emailId", emailId);
        this.emailId = emailId;
    }


    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        put("mobileNo", mobileNo);
        this.mobileNo = mobileNo;
    }

    public String getPassword1() {
        return password1;
    }

    public void setPassword1(String password1) {
        // Staged under the key password; the 1 in the property name is not part of the column
        // name.
        put("password", password1);
        this.password1 = password1;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        // Written to shareCode, the same key name Promotions uses for its share code.
        put("shareCode", share);
        this.share = share;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        put("gender", gender);
        this.gender = gender;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        put("promoCode", promoCode);
        this.promoCode = promoCode;
    }

    public Boolean getPromoCodeUsed() {
        return promoCodeUsed;
    }

    public void setPromoCodeUsed(Boolean promoCodeUsed) {
        put("promoCodeUsed", promoCodeUsed);
        this.promoCodeUsed = promoCodeUsed;
    }

}
