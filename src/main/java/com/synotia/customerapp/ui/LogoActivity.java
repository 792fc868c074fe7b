/*
 * Shows the screen where the customer chooses between logging in and signing up. First it records
 * a screen view and sends an analytics event tagged with the stored customer's phone number and
 * name. Each button sends its own analytics tag, opens the matching activity and finishes this
 * one, so pressing back does not return here. Any exception during setup or in a click handler
 * goes to Crashlytics and to Utilities.errorLogging, together with the app version string.
 */
package com.synotia.customerapp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synotia.customerapp.R;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.Utilities;

public class LogoActivity extends AppCompatActivity {
    private static final String TAG_NAME = "login";
    private Tracker mTracker;
    /**
     * Read in onCreate and kept as fields so the outer catch can log them. They stay null if setup
     * throws before the preference read.
     */
    String customerName;
    String loginPhoneNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_logo);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);


                        /*google analytics for screen name*/
            Customer application_analytics = (Customer) getApplication();
            // getApplication() is cast to Customer, so the running Application must be that class;
            // otherwise the cast throws and the outer catch logs it.
            mTracker = application_analytics.getDefaultTracker();
            Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_logo));
            mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_logo));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // These fallbacks apply when no customer is stored yet. Note that the name field falls
            // back to "UNKNOWN", while the analytics and error calls below pass "Default".
            loginPhoneNo=sharedPreferences.getString("customerPhoneNo", "9999999999");
            customerName=sharedPreferences.getString("customerName","UNKNOWN");
            // Sent once per onCreate with the tag LOGOSCREEN. The preferences are read again here
            // instead of using the two fields just set.
            Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), (sharedPreferences.getString("customerName", "Default")), "LOGOSCREEN");


            final Button login_button = (Button) findViewById(R.id.login_button);
            View login_view = findViewById(R.id.login_button);
            View sign_view = findViewById(R.id.sign_up_button);
            // The two buttons get their drawables in code, so these calls override any background
            // set in the layout.
            login_view.setBackgroundResource(R.drawable.btn_signin);
            sign_view.setBackgroundResource(R.drawable.btn_register);
            login_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Analytics runs before navigation, so if it throws, startActivity is
                        // skipped and the catch below logs the failure instead.
                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), (sharedPreferences.getString("customerName", "Default")), "LOGO_LOGIN");
                        Intent i = new Intent(LogoActivity.this, LoginActivity.class);
                        startActivity(i);
                        // finish() removes this screen from the back stack once LoginActivity is
                        // launched.
                        finish();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception from Login button(logo screen)");
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), (sharedPreferences.getString("customerName", "Default")), "Exception from Login button(logo screen)" + e.getMessage(), "LogoActivity",
                                getResources().getString(R.string.appVersion));
                    }
                }
            });

            final Button signup_button = (Button) findViewById(R.id.sign_up_button);
            signup_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Same pattern as the login button, with the LOGO_SIGNUP tag and
                        // SignUpActivity as the target.
                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), (sharedPreferences.getString("customerName", "Default")), "LOGO_SIGNUP");
                        Intent i = new Intent(LogoActivity.this, SignUpActivity.class);
                        startActivity(i);
                        finish();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception from signUp button(logo activity)");
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), (sharedPreferences.getString("customerName", "Default")), "Exception from signUp button(logo activity)" + e.getMessage(), "LogoActivity",
                                getResources().getString(R.string.appVersion));
                    }

                }
            });


        }
        catch (Exception e) {
            // The outer catch cannot reach the final preferences local declared in the try, so it
            // logs the fields read earlier.
            Crashlytics.logException(e);
            Log.d(TAG_NAME, "global Exception from LogoActivity");
            Utilities.errorLogging(loginPhoneNo,customerName, "global Exception from LogoActivity" + e.getMessage(), "LogoActivity", getResources().getString(R.string.appVersion));

        }
    }


}
