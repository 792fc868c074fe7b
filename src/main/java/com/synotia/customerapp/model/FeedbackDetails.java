/*
 * Models one trip feedback record as a Parse object of the server class named in the annotation.
 * It holds customer and driver contact data, three numeric ratings and links to a user and a
 * driver object. Each setter stages its value with put under the key it names and keeps a copy in
 * a private field. Each getter returns only that field, so it reflects just what a setter on this
 * same instance stored. Staged values reach the server only once the object is saved.
 */
package com.synotia.customerapp.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("CustomerFeedbackDetails")
public class FeedbackDetails extends ParseObject{
    private String customerName, customerNo;
    private double tripId;
    private String driverName;
    private String driverNo;
    private double feedback;
    private double driverFeedback;
    private double serviceFeedback;
    private UserDetails userDetails;
    private DriverDetails driverDetails;

    /**
     * Parse creates subclass instances through a public no-argument constructor, so this must
     * stay.
     */
    public FeedbackDetails() {
        super();
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        put("customerName", customerName);
        this.customerName = customerName;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        put("customerNo", customerNo);
        this.customerNo = customerNo;
    }

    public double getTripId() {
        return tripId;
    }

    public void setTripId(double tripId) {
        put("tripId", tripId);
        this.tripId = tripId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        put("driverName", driverName);
        this.driverName = driverName;
    }

    public String getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(String driverNo) {
        // The column is driverPhoneNo, not driverNo, so queries must use that name.
        put("driverPhoneNo", driverNo);
        this.driverNo = driverNo;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserDetails userDetails) {
        // The key is capitalized UserDetails, and putting a ParseObject stores a pointer to it.
        put("UserDetails", userDetails);
        this.userDetails = userDetails;
    }

    public DriverDetails getDriverDetails() {
        return driverDetails;
    }

    public void setDriverDetails(DriverDetails driverDetails) {
        put("driverDetails", driverDetails);
        this.driverDetails = driverDetails;
    }

    public double getFeedback() {
        return feedback;
    }

    public void setFeedback(double feedback) {
        // Written to the overallFeedback column, although the property is named feedback.
        put("overallFeedback", feedback);
        this.feedback = feedback;
    }

    public double getDriverFeedback() {
        return driverFeedback;
    }

    public void setDriverFeedback(double driverFeedback) {
        put("driverFeedback", driverFeedback);
        this.driverFeedback = driverFeedback;
    }

    public double getServiceFeedback() {
        return serviceFeedback;
    }

    public void setServiceFeedback(double serviceFeedback) {
        put("serviceFeedback", serviceFeedback);
        this.serviceFeedback = serviceFeedback;
    }
}
