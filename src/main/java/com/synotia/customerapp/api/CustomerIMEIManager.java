/*
 * Saves one IMEI record for a customer's phone number and name to Parse in the background; the
 * constructor does all of the work.
 */
package com.synotia.customerapp.api;

import com.synotia.customerapp.model.CustomerIMEI;

public class CustomerIMEIManager {

    public CustomerIMEIManager(String customerPhoneNo, String customerName, String imei) {


        CustomerIMEI customerIMEI = new CustomerIMEI();


        customerIMEI.setCustomerPhoneNo(customerPhoneNo);
        customerIMEI.setCustomerName(customerName);
        customerIMEI.setImei(imei);



        customerIMEI.saveInBackground();


    }
}
