/*
 * Saves one trip's feedback to Parse in the background: trip id, driver number, customer name and
 * phone, and the overall rating.
 */
package com.synotia.customerapp.api;

import android.util.Log;

import com.synotia.customerapp.model.FeedbackDetails;

public class FeedbackManager {
    private static final String TAG_NAME = "mfeedManager";
    public FeedbackManager(int tripId,String driverNo,String customerName,String customerPhoneNo,double overallRating) {
        Log.d(TAG_NAME,"from Feedback Manager");
        FeedbackDetails feedbackDetails = new FeedbackDetails();

        feedbackDetails.setTripId(tripId);
        feedbackDetails.setDriverNo(driverNo);
        feedbackDetails.setCustomerName(customerName);
        // The customer's phone number goes into the field set by setCustomerNo.
        feedbackDetails.setCustomerNo(customerPhoneNo);
        // The overall rating is handed to setFeedback as a double.
        feedbackDetails.setFeedback(overallRating);
        feedbackDetails.saveInBackground();

    }
}
