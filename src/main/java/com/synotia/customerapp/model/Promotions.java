/*
 * Records a share code, its owning customer, the phone number that used it and two flags as a
 * Parse object. Setters stage values with put under keys that match the property names and copy
 * them into fields. Getters return only those fields.
 */
package com.synotia.customerapp.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Promotions")
public class Promotions extends ParseObject {
    private String customerPhoneNoUsed;
    /**
     * These flags are boxed Booleans, so the getter returns null until the setter runs on this
     * instance.
     */
    private Boolean referralBonus;
    private String shareCode;
    private String customerNo;
    private Boolean active;

    public String getCustomerPhoneNoUsed() {
        return customerPhoneNoUsed;
    }

    public void setCustomerPhoneNoUsed(String customerPhoneNoUsed) {
        put("customerPhoneNoUsed", customerPhoneNoUsed);
        this.customerPhoneNoUsed = customerPhoneNoUsed;
    }

    public Boolean getReferralBonus() {
        return referralBonus;
    }

    public void setReferralBonus(Boolean referralBonus) {
        put("referralBonus", referralBonus);
        this.referralBonus = referralBonus;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        put("shareCode", shareCode);
        this.shareCode = shareCode;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        put("customerNo", customerNo);
        this.customerNo = customerNo;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        put("active", active);
        this.active = active;
    }

    /**
     * Parse needs this public no-argument constructor to create instances from query results.
     */
    public Promotions() {
        super();
    }
}
