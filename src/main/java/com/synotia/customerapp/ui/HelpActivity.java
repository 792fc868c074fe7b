/*
 * Shows a help screen with the app version and two buttons that open web pages. onCreate records
 * an analytics screen view and an "ABOUT_PAGE" event, reads the customer's phone and name from
 * default SharedPreferences, and wires both buttons. Each button runs a background Parse query on
 * the "actinact" class for the first record with a given keyword and status true. It then opens
 * that record's URL1 with an ACTION_VIEW intent. Failures at each level go to Logcat, Crashlytics
 * and Utilities.errorLogging, tagged with the stored phone and name.
 */
package com.synotia.customerapp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synotia.customerapp.R;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.Utilities;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class HelpActivity extends AppCompatActivity {

    static final String TAG_NAME = "HelpActivity";
    /**
     * Filled in onCreate from preferences, falling back to "9999999999" for the phone and
     * "UNKNOWN" for the name.
     */
    String loginPhoneNo;
    String customerName;

    SharedPreferences sharedPreferences;
    private Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_help);

            Customer application = (Customer) getApplication();
            mTracker = application.getDefaultTracker();
            Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_help));
            mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_help));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            TextView appVersionTextView = (TextView) findViewById(R.id.appVersionTextView);
            // Java assertions are normally disabled at runtime on Android. A missing view would
            // therefore fail on the next line instead, and the outer catch would handle it.
            assert appVersionTextView != null;
            // The version text comes from the appVersion string resource, which the error reports
            // below also send.
            appVersionTextView.setText("App Version:" + getResources().getString(R.string.appVersion));


            sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            loginPhoneNo = sharedPreferences.getString("customerPhoneNo",
                    "9999999999");
            customerName = sharedPreferences.getString("customerName", "UNKNOWN");
            Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "ABOUT_PAGE");
            Button termsButton = (Button) findViewById(R.id.terms_button);
            Button aboutButton = (Button) findViewById(R.id.about_button);

            // getSupportActionBar() returns null when the theme has no action bar, hence the
            // check. The up arrow it enables is handled by onOptionsItemSelected.
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }


            termsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only a record with keyword "t&c" and status true matches. If several
                        // match, getFirst takes just one.
                        ParseQuery<ParseObject> termsandConditionsQuery = new ParseQuery<ParseObject>("actinact");
                        termsandConditionsQuery.whereEqualTo("keyword", "t&c");
                        termsandConditionsQuery.whereEqualTo("status", true);
                        termsandConditionsQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject termsRecord, ParseException e) {
                                // When nothing matches or the query fails, the callback does
                                // nothing and the user gets no message.
                                if (e == null && termsRecord != null) {
                                    try {
                                        // Uri.parse throws on a null string, so a record without
                                        // URL1 lands in the catch below. A device with no app for
                                        // the link fails at startActivity and lands there too.
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(termsRecord.getString("URL1")));
                                        startActivity(i);
                                    } catch (Exception e1) {
                                        Log.d(TAG_NAME, "Exception from terms and conditons parse query button method");
                                        Crashlytics.logException(e1);
                                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from terms and conditons parse query button method" + e1.getMessage(), "HelpActivity", getResources().getString(R.string.appVersion));
                                    }

                                }
                            }
                        });
                    } catch (Exception e) {
                        Log.d(TAG_NAME, "Exception from termsAndConditions button");
                        Crashlytics.logException(e);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from termsAndConditions button" + e.getMessage(), "HelpActivity", getResources().getString(R.string.appVersion));
                    }

                }
            });

            // Unlike the terms button, this button logs an "ABOUTGETMI" analytics event before it
            // queries. Otherwise it follows the same flow with keyword "about".
            aboutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "ABOUTGETMI");
                        ParseQuery<ParseObject> aboutQuery = new ParseQuery<ParseObject>("actinact");
                        aboutQuery.whereEqualTo("keyword", "about");
                        aboutQuery.whereEqualTo("status", true);
                        aboutQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject aboutRecord, ParseException e) {
                                // Both a query error and a missing record leave the screen
                                // unchanged.
                                if (e == null && aboutRecord != null) {
                                    try {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(aboutRecord.getString("URL1")));
                                        startActivity(i);
                                    } catch (Exception e1) {
                                        Log.d(TAG_NAME, "Exception from aboutGetmi button method inner parse query");
                                        Crashlytics.logException(e1);
                                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from aboutGetmi button method inner parse query" + e1.getMessage(), "HelpActivity", getResources().getString(R.string.appVersion));
                                    }

                                }
                            }
                        });
                    } catch (Exception e) {
                        Log.d(TAG_NAME, "Exception from aboutGetmi button method");
                        Crashlytics.logException(e);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from aboutGetmi button method" + e.getMessage(), "HelpActivity", getResources().getString(R.string.appVersion));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG_NAME, "global Exception from HelpActivity method");
            Crashlytics.logException(e);
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "global Exception from HelpActivity method" + e.getMessage(), "HelpActivity", getResources().getString(R.string.appVersion));
        }

    }

    /**
     * Every menu item, including the up arrow enabled in onCreate, closes this screen and returns
     * to the previous activity. Returning true marks the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

}
