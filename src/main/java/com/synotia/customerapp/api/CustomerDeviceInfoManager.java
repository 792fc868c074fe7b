/*
 * Stores the customer's device model, OS version, manufacturer and app version as a
 * CustomerDeviceInfo Parse record. All the work happens in the constructor, and the instance keeps
 * nothing.
 */
package com.synotia.customerapp.api;

import com.synotia.customerapp.model.CustomerDeviceInfo;

public class CustomerDeviceInfoManager {

    public CustomerDeviceInfoManager(String customerPhoneNo, String customerName, String deviceModel, String deviceVersion, String deviceManufacture, String appVersion) {


        CustomerDeviceInfo customerDeviceInfo = new CustomerDeviceInfo();


        customerDeviceInfo.setCustomerPhoneNo(customerPhoneNo);
        customerDeviceInfo.setCustomerName(customerName);
        customerDeviceInfo.setDeviceModel(deviceModel);
        customerDeviceInfo.setDeviceVersion(deviceVersion);
        customerDeviceInfo.setDeviceManufacture(deviceManufacture);
        customerDeviceInfo.setAppVersion(appVersion);



        // saveInBackground returns before the save completes and no callback is given, so the
        // caller gets no result from it.
        customerDeviceInfo.saveInBackground();


    }
}
