/*
 * Builds one ExceptionLogging record from the phone number, customer name, exception text,
 * activity and app version, and hands it to Parse for saving.
 */
package com.synotia.customerapp.api;

import com.synotia.customerapp.model.ExceptionLogging;

public class ExceptionLoggingManager {
    static final String TAG_NAME = "ExceptionLogging_Manager";

    public ExceptionLoggingManager(String phoneNo, String customerName, String exception, String activity, String appVersion) {


        ExceptionLogging exceptionLogging = new ExceptionLogging();

        exceptionLogging.setPhoneNo(phoneNo);
        exceptionLogging.setCustomerName(customerName);
        exceptionLogging.setException(exception);
        exceptionLogging.setActivity(activity);
        exceptionLogging.setAppVersion(appVersion);

        // saveEventually queues the record on the device and sends it when a connection is
        // available, unlike the saveInBackground used by the other managers.
        exceptionLogging.saveEventually();


    }
}
