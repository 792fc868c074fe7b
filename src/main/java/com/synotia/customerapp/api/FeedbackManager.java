package com.synotia.customerapp.api;

import android.util.Log;

import com.synotia.customerapp.model.FeedbackDetails;

public class FeedbackManager {
    private static final String TAG_NAME = "mfeedManager";
    public FeedbackManager(int tripId,String phoneNo,String customerName,String customerPhoneNo,double overallRating) {
        Log.d(TAG_NAME,"from Feedback Manager");
        FeedbackDetails user = new FeedbackDetails();

        user.setTripId(tripId);
        user.setDriverNo(phoneNo);
        user.setCustomerName(customerName);
        user.setCustomerNo(customerPhoneNo);
        user.setFeedback(overallRating);
        user.saveInBackground();

    }
}
