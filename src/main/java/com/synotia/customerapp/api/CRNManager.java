/*
 * Creates one CRN record with the customer number, payment mode, app version, gender and
 * coordinates, then saves it to Parse in the background.
 */
package com.synotia.customerapp.api;

import com.synotia.customerapp.model.CRN;

public class CRNManager {

    public CRNManager(Integer crnNumber, String customerNo,String modeOfPayment,String appVersion,String gender,Double customerLat,Double customerLng) {


        CRN crn_ = new CRN();


        crn_.setCRN(crnNumber);
        crn_.setCustomerNo(customerNo);
        // Every record made here starts with status "create"; nothing here changes it later.
        crn_.setStatus("create");
        crn_.setGender(gender);
        crn_.setModeOfPayment(modeOfPayment);
        crn_.setAppVersion(appVersion);
        crn_.setCustomerLat(customerLat);
        crn_.setCustomerLng(customerLng);


        crn_.saveInBackground();


    }
}
