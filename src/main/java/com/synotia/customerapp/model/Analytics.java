/*
 * Parse object for the analytics_customer class. Each setter writes its value under a Parse key
 * and also copies it into a private field. Each getter returns that field, so it reports only what
 * was set on this same instance, not data loaded from the server.
 */
package com.synotia.customerapp.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("analytics_customer")
public class Analytics extends ParseObject{


    /**
     * Parse needs a public no-argument constructor to create instances of registered subclasses.
     */
    public Analytics() {

    }

    private String customerName;
    private String customerPhoneNo;
    private String clickedButton;

    public String getCustomerName() {


        return customerName;
    }

    public void setCustomerName(String customerName) {
        put("customerName", customerName);
        this.customerName = customerName;
    }

    public String getCustomerPhoneNo() {


        return customerPhoneNo;
    }

    public void setCustomerPhoneNo(String customerPhoneNo) {


        put("customerPhoneNo", customerPhoneNo);
        this.customerPhoneNo = customerPhoneNo;
    }

    public String getClickedButton() {


        return clickedButton;
    }

    public void setClickedButton(String clickedButton) {


        put("clickedButton", clickedButton);
        this.clickedButton = clickedButton;
    }
}
