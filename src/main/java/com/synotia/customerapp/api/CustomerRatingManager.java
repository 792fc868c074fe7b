/*
 * Saves one customer rating and issue text as a CustomerRating Parse record; the rating arrives
 * and is stored as a String.
 */
package com.synotia.customerapp.api;

import com.synotia.customerapp.model.CustomerRating;

public class CustomerRatingManager {

    public CustomerRatingManager(String customerPhoneNo, String ratingValue, String issue) {


        CustomerRating customerRating = new CustomerRating();


        customerRating.setCustomerPhoneNo(customerPhoneNo);
        customerRating.setRatingValue(ratingValue);
        customerRating.setIssue(issue);



        customerRating.saveInBackground();


    }
}
