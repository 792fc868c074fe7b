/*
 * Records one customer button click: the constructor fills a new Analytics object and starts an
 * asynchronous Parse save, keeping no state afterwards.
 */
package com.synotia.customerapp.api;

import com.synotia.customerapp.model.Analytics;

public class AnalyticsManager {

    public AnalyticsManager(String customerPhoneNo, String customerName, String clickedButton) {


        Analytics analytics = new Analytics();


        analytics.setClickedButton(clickedButton);
        analytics.setCustomerName(customerName);
        analytics.setCustomerPhoneNo(customerPhoneNo);




        analytics.saveInBackground();


    }
}
