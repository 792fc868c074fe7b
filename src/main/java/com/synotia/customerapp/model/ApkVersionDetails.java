/*
 * Parse object for the Apk_Details class, holding an apk version and an application URL. Its
 * getters read from the Parse data with getString, so they return server-fetched values; the
 * private fields are only ever written.
 */
package com.synotia.customerapp.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Apk_Details")
public class ApkVersionDetails extends ParseObject {



    public ApkVersionDetails(){

    }

    private String apkVersion;

    private String applicationURL;


    public String getApkVersion() {


        // Returns null when the object holds no "apkVersion" key.
        return getString("apkVersion");
    }

    public void setApkVersion(String apkVersion) {
        put("apkVersion", apkVersion);
        this.apkVersion = apkVersion;
    }

    public String getApplicationURL() {


        // Reads key "URL", the same key that setApplicationURL writes.
        return getString("URL");
    }

    public void setApplicationURL(String applicationURL) {
        put("URL", applicationURL);
        this.applicationURL = applicationURL;
    }




}
