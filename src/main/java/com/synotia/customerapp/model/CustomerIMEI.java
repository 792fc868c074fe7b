/*
 * Parse object stored in the IMEIManager class, holding a customer's phone number, name and IMEI.
 * Setters write both the Parse key and a cached field; getters return the cached field.
 */
package com.synotia.customerapp.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("IMEIManager")

public class CustomerIMEI extends ParseObject{
    public CustomerIMEI() {
    }
    private String customerPhoneNo;
    private String imei;


    private String customerName;

    /**
     * Public tag string; no code shown here reads it.
     */
    public static String TAG_NAME = "customerIMEI";

    public String getCustomerPhoneNo() {


        return customerPhoneNo;
    }

    public void setCustomerPhoneNo(String customerPhoneNo) {
        put("customerPhoneNo", customerPhoneNo);
        this.customerPhoneNo = customerPhoneNo;
    }

    public String getCustomerName() {


        return customerName;
    }

    public void setCustomerName(String customerName) {
        put("customerName", customerName);
        this.customerName = customerName;
    }

    public String getImei() {


        // Returns the value set on this instance, not a fetched one.
        return imei;
    }

    public void setImei(String imei) {
        // Stored under the uppercase key "IMEI", not under the field name.
        put("IMEI", imei);
        this.imei = imei;
    }
}
