/*
 * Shows the service choices and opens the ride screen when its getmi image is tapped. onCreate
 * reads the customer name from default preferences and the phone number from the customerPhoneNo
 * extra. On the tap it passes that number on to CustomerScreenActivity and closes itself. Failures
 * are caught and reported to Crashlytics and Utilities.errorLogging instead of crashing.
 */
package com.synotia.customerapp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.synotia.customerapp.R;
import com.synotia.customerapp.util.Utilities;

public class ServicesActivity extends AppCompatActivity {

    String customerName;
    String loginPhoneNo;
    private static final String TAG_NAME = "Service";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_services);

            // Final so the click listener can read it later.
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            customerName = sharedPreferences.getString("customerName", "UNKNOWN");
            // Kept in a field so the click listener can forward it unchanged as the
            // customerPhoneNo extra.
            loginPhoneNo = getIntent().getExtras().getString("customerPhoneNo");
            Log.d(TAG_NAME, "login phone number" + loginPhoneNo);

            ImageView getmiImg = (ImageView) findViewById(R.id.getmi);
            ImageView parcelImg = (ImageView) findViewById(R.id.parcel);
            ImageView laundryImg = (ImageView) findViewById(R.id.laundry);
            ImageView foodImg = (ImageView) findViewById(R.id.food);
            ImageView bouquetImg = (ImageView) findViewById(R.id.bouquet);

            getmiImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Log.d(TAG_NAME, "GETMI-RIDE image clicked");
                        // Analytics takes the phone and name from preferences, whereas the error
                        // logging below uses the fields read in onCreate.
                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "SERVICES_GETMIRIDE");
                        Intent intent = new Intent(ServicesActivity.this, CustomerScreenActivity.class);
                        // addFlags ORs into the existing set, so CLEAR_TOP, NEW_TASK and
                        // CLEAR_TASK all end up on the intent. CLEAR_TASK empties the task, so
                        // Back from the ride screen does not return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("customerPhoneNo", loginPhoneNo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception image click from Services " + e.getMessage());
                        Utilities.errorLogging(loginPhoneNo, customerName, "Exception image click from Services" + e.getMessage(), "ServicesActivity", getResources().getString(R.string.appVersion));

                    }

                }
            });
        } catch (Exception e) {
            // loginPhoneNo and customerName may still be null here if onCreate failed before
            // setting them.
            Crashlytics.logException(e);
            Log.d(TAG_NAME, "Exception from randomActivity " + e.getMessage());
            Utilities.errorLogging(loginPhoneNo, customerName, "Exception from randomActivity" + e.getMessage(), "ServicesActivity", getResources().getString(R.string.appVersion));

        }
    }
}
