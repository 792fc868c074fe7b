/*
 * Parse object for the CustomerDeviceInfo class, holding a customer's phone number, name, device
 * model, OS version, manufacturer and app version. Each setter puts the value under a Parse key of
 * the same name and caches it. Each getter returns the cached copy.
 */
package com.synotia.customerapp.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("CustomerDeviceInfo")
public class CustomerDeviceInfo extends ParseObject {

    /**
     * Parse needs this public no-argument constructor to create instances.
     */
    public CustomerDeviceInfo() {


    }

    private String customerPhoneNo;
    private String customerName;
    private String deviceModel;
    private String deviceVersion;
    private String deviceManufacture;
    private String appVersion;



    /**
     * Returns null for objects fetched from Parse, because only the setter fills this field.
     */
    public String getCustomerPhoneNo() {


        return customerPhoneNo;
    }

    public void setCustomerPhoneNo(String customerPhoneNo) {
        // The Parse key matches the Java field name; the other setters here follow the same rule.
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

    public String getDeviceModel() {


        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        put("deviceModel", deviceModel);
        this.deviceModel = deviceModel;
    }

    public String getDeviceVersion() {


        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        // Holds whatever version string the caller passes; it is not checked here.
        put("deviceVersion", deviceVersion);
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceManufacture() {


        return deviceManufacture;
    }

    public void setDeviceManufacture(String deviceManufacture) {
        put("deviceManufacture", deviceManufacture);
        this.deviceManufacture = deviceManufacture;
    }

    public String getAppVersion() {


        // Returns the cached value.
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        put("appVersion", appVersion);
        this.appVersion = appVersion;
    }
}
