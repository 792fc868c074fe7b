/*
 * Parse object for the CustomerRating class, holding a phone number, a rating value and an issue
 * text. Each setter stores its value under a Parse key of the same name and caches it.
 */
package com.synotia.customerapp.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("CustomerRating")
public class CustomerRating extends ParseObject {

    public CustomerRating() {


    }

    private String customerPhoneNo;
    /**
     * Kept as a String, so no numeric range is enforced here.
     */
    private String ratingValue;
    private String issue;




    public String getCustomerPhoneNo() {


        return customerPhoneNo;
    }

    public void setCustomerPhoneNo(String customerPhoneNo) {
        put("customerPhoneNo", customerPhoneNo);
        this.customerPhoneNo = customerPhoneNo;
    }

    public String getRatingValue() {


        // Returns the cached value only.
        return ratingValue;
    }

    public void setRatingValue(String ratingValue) {
        put("ratingValue", ratingValue);
        this.ratingValue = ratingValue;
    }

    public String getIssue() {


        return issue;
    }

    public void setIssue(String issue) {
        // Empty or null issue text is stored as given.
        put("issue", issue);
        this.issue = issue;
    }
}
