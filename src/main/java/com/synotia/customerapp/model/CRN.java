/*
 * Parse object for the CRN class, describing one record with a number, status, customer number,
 * gender, payment mode, app version and coordinates. Every setter puts the value under a Parse key
 * and caches it in a field. Every getter returns the cached field, not the Parse data.
 */
package com.synotia.customerapp.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("CRN")
public class CRN extends ParseObject {


    /**
     * Required no-argument constructor for Parse subclass creation.
     */
    public CRN() {

    }


    /**
     * Boxed types let these fields stay null until their setter runs.
     */
    private Integer CRN;
    private String Status;
    private String customerNo;

    private String gender;

    private String modeOfPayment;
    private String appVersion;
    private Double customerLat;
    private Double customerLng;



    /**
     * Returns null until setCustomerLat has run on this instance.
     */
    public Double getCustomerLat() {
        return customerLat;
    }

    public void setCustomerLat(Double customerLat) {
        // Stored as a plain number; latitude and longitude are two separate keys, not one geo
        // point.
        put("customerLat", customerLat);
        this.customerLat = customerLat;
    }

    public Double getCustomerLng() {
        return customerLng;
    }

    public void setCustomerLng(Double customerLng) {
        put("customerLng", customerLng);
        this.customerLng = customerLng;
    }

    public String getGender() {


        return gender;
    }

    public void setGender(String gender) {


        put("gender", gender);
        this.gender = gender;
    }

    public String getAppVersion() {


        return appVersion;
    }

    public void setAppVersion(String appVersion) {


        put("appVersion", appVersion);
        this.appVersion = appVersion;
    }

    public String getModeOfPayment() {


        return modeOfPayment;
    }

    public void setModeOfPayment(String modeOfPayment) {
        put("modeOfPayment", modeOfPayment);
        this.modeOfPayment = modeOfPayment;
    }

    /**
     * Returns the cached value, not one read from Parse.
     */
    public Integer getCRN() {


        return CRN;
    }

    public void setCRN(Integer CRN) {
        // The Parse key "CRN" matches the class name set in ParseClassName.
        put("CRN", CRN);
        this.CRN = CRN;
    }

    public String getStatus() {


        // Returns the field last set by setStatus on this instance.
        return Status;
    }

    public void setStatus(String status) {
        // Written under lowercase key "status", although the cached field is named Status.
        put("status", status);
        this.Status = status;
    }

    public String getCustomerNo() {


        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        put("customerNo", customerNo);
        this.customerNo = customerNo;
    }
}
