/*
 * Parse object for the Exception_log class, holding a phone number, customer name, exception text,
 * activity and app version for one logged error. Each setter first writes the value to the Android
 * debug log under the Exception_log tag, then puts it under a Parse key of the same name and
 * caches it. Getters return the cached fields.
 */
package com.synotia.customerapp.model;

import android.util.Log;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Exception_log")
public class ExceptionLogging extends ParseObject {


    /**
     * Log tag that every setter here uses; it matches the Parse class name.
     */
    static final String TAG_NAME = "Exception_log";

    /**
     * Parse needs this public no-argument constructor to create instances.
     */
    public ExceptionLogging() {
    }


    private String phoneNo;
    private String customerName;
    private String exception;
    private String activity;

    private String appVersion;

    public String getPhoneNo() {
        // Returns only what setPhoneNo set on this instance.
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        // The label and value are joined with no separator, e.g. "phoneNo" followed directly by
        // the number.
        Log.d(TAG_NAME,"phoneNo"+ phoneNo);
        put("phoneNo",phoneNo);
        this.phoneNo = phoneNo;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        // The full exception text is logged before it is stored.
        Log.d(TAG_NAME,"exception"+ exception);
        put("exception",exception);
        this.exception = exception;
    }


    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        Log.d(TAG_NAME,"customerName"+ customerName);

        put("customerName",customerName);
        this.customerName = customerName;
    }

    /**
     * Returns the activity name set on this instance.
     */
    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        Log.d(TAG_NAME,"activity"+ activity);

        put("activity",activity );
        this.activity = activity;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        // Logged before the put, so the log entry appears even if the save later fails.
        Log.d(TAG_NAME,"appVersion"+ appVersion);

        put("appVersion",appVersion);
        this.appVersion = appVersion;
    }



}
