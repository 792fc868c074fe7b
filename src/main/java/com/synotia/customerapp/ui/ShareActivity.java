/*
 * Shows a customer's referral code and offers several ways to send it. onCreate looks up the
 * userDetails row whose mobileNo matches the phone number passed in the intent. If that row has no
 * shareCode, randomShare builds one from the stored customer name plus a number from 1000 to
 * 10000, and shareCodeQuery checks it against other rows before it is saved. The share, WhatsApp,
 * mail and SMS handlers are attached only after the lookup succeeds, and each sends the same
 * message built from the referral field. randomShare and shareCodeQuery pass results to each other
 * through the share and shareFlag fields.
 */
package com.synotia.customerapp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.synotia.customerapp.model.UserDetails;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.Utilities;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class ShareActivity extends AppCompatActivity {
    /**
     * Phone number of the customer whose code is shown, taken from the launching intent's extras
     * rather than from preferences.
     */
    String customerPhoneNo;
    SharedPreferences sharedPreferences;
    /**
     * Logged-in number from preferences, used only to tag error reports; it is "9999999999" when
     * the preference is absent.
     */
    String loginPhoneNo;
    String customerName;
    private Tracker mTracker;
    /**
     * Code currently shown and sent by every share handler; set from the lookup result or from
     * randomShare.
     */
    private String referral;
    /**
     * Last candidate built by randomShare, kept in a field so that the returned value is the one
     * just checked.
     */
    private String share;
    /**
     * Set only by the shareCodeQuery callback: true when no row holds the candidate (the code is
     * free), false when one does. A failed query leaves it as it was.
     */
    private Boolean shareFlag = false;
    private static final String TAG_NAME = "shareActivity";

    /*Share is the referral code for other customers given by system*/
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_share);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Customer customer = (Customer) getApplication();
            mTracker = customer.getDefaultTracker();
            Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_share));
            mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_share));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            loginPhoneNo = sharedPreferences.getString("customerPhoneNo", "9999999999");
            customerName = sharedPreferences.getString("customerName", "UNKNOWN");
            final Button whatsApp_Button = (Button) findViewById(R.id.whatsApp_button);
            final Button mail_Button = (Button) findViewById(R.id.mail_button);
            final Button message_Button = (Button) findViewById(R.id.message_button);
            Bundle bundle = getIntent().getExtras();
            // If the intent carries no extras, bundle is null, and the call throws into the outer
            // catch before any query starts.
            customerPhoneNo = bundle.getString("customerPhoneNo");
            Log.d(TAG_NAME, "login no:" + customerPhoneNo);
            final TextView share_code = (TextView) findViewById(R.id.share_code);

            /* Look up the customer by mobile number */
            ParseQuery <UserDetails> query = new ParseQuery<>("userDetails");
            query.whereEqualTo("mobileNo",customerPhoneNo);
            try {

                // The callback runs after onCreate has returned, so exceptions thrown inside it
                // are caught by its own try, not by the catches below.
                query.getFirstInBackground(new GetCallback<UserDetails>() {
                    public void done(UserDetails userDetails, ParseException e) {

                        // Any lookup error, including Parse's not-found error when no row matches,
                        // skips this whole block, so no button gets a listener.
                        if (e == null) {
                            try {
                                referral = userDetails.getString("shareCode");
                                Log.d(TAG_NAME, "shareCode" + referral);
                                // A stored code is shown as is; only a row without one gets a new
                                // code generated and written back.
                                if(referral!=null){
                                    share_code.setText("Referral code is  "+referral);
                                    Log.d(TAG_NAME, "share code is not null");
                                }else {
                                    // randomShare returns null if it throws, so the text then
                                    // reads "Referral code is  null".
                                    referral = randomShare();
                                    Log.d(TAG_NAME, "ShareCode:  " + referral);
                                    userDetails.setShare(referral);
                                    // The save runs in the background without a callback, so the
                                    // code is shown before it is stored and a failed save is not
                                    // reported.
                                    userDetails.saveInBackground();
                                    share_code.setText("Referral code is  "+referral);
                                }


                                TextView share = (TextView)findViewById(R.id.share);
                                assert share != null;
                                share.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        try {
                                            // Records the click before opening the chooser, using
                                            // fresh preference reads rather than the loginPhoneNo
                                            // and customerName fields.
                                            Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "SHAREBUTTONCLICK");
                                            Intent sharingIntent = new Intent();
                                            sharingIntent.setAction(Intent.ACTION_SEND);
                                            sharingIntent.setType("text/plain");
                                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "getmi Referral Code");
                                            sharingIntent.putExtra(Intent.EXTRA_TEXT, "welcome to getmi family our Referral code is " + referral);
                                            // The chooser lets the user pick any app that accepts
                                            // ACTION_SEND with plain text.
                                            startActivity(Intent.createChooser(sharingIntent, "Share"));
                                        } catch (Exception e) {
                                            Log.d(TAG_NAME, "Exception occurred in Share Activity(share button click)");
                                            Crashlytics.logException(e);
                                            Utilities.errorLogging(loginPhoneNo, customerName, "Exception occurred in Share Activity(share button click)" + e.getMessage(), "ShareActivity", getResources().getString(R.string.appVersion));
                                        }
                                    }
                                });

                                whatsApp_Button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.setType("text/plain");
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "getmi Referral Code");
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, "welcome to getmi family our Referral code is "+referral);
                                        // Limits the intent to the WhatsApp package, so
                                        // startActivity finds a target only when that app is
                                        // installed.
                                        sendIntent.setPackage("com.whatsapp");
                                        startActivity(sendIntent);


                                    }
                                });
                                mail_Button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                        sendIntent.setType("plain/text");
                                        sendIntent.setData(Uri.parse(""));
                                        // Names the Gmail compose activity explicitly, so this
                                        // button opens Gmail rather than offering a choice of mail
                                        // apps.
                                        sendIntent.setClassName("com.google.android.gm","com.google.android.gm.ComposeActivityGmail");
                                        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "getmi Referral Code");
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, "welcome to getmi family our Referral code is "+referral);
                                        startActivity(sendIntent);

                                    }
                                });
                                message_Button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                        sendIntent.setType("vnd.android-dir/mms-sms");
                                        // Puts the message under the "sms_body" extra, which SMS
                                        // apps read as the draft text for this MIME type.
                                        sendIntent.putExtra("sms_body", "welcome to getmi family our Referral code is "+referral);
                                        startActivity(sendIntent);

                                    }
                                });

                            } catch (Exception e1) {
                                Log.d(TAG_NAME, " Exception occurred in parse query of Share Activity");
                                Crashlytics.logException(e1);
                                Utilities.errorLogging(loginPhoneNo, customerName, "Exception occurred in parse query of Share Activity" + e1.getMessage(), "ShareActivity", getResources().getString(R.string.appVersion));
                            }


                        }
                    }
                });

            } catch (Exception e1) {
                // Catches only errors raised while the lookup is being started, not errors raised
                // later inside the callback.
                Log.d(TAG_NAME, " Exception occurred in parse query of Share Activity");
                Crashlytics.logException(e1);
                Utilities.errorLogging(loginPhoneNo, customerName, "Exception occurred in parse query of Share Activity" + e1.getMessage(), "ShareActivity", getResources().getString(R.string.appVersion));
            }
        } catch (Exception e) {
            // Covers the layout and tracker setup; if it fails before the preference reads,
            // loginPhoneNo and customerName are still null when the error is logged.
            Log.d(TAG_NAME, "Exception occurred in starting of parse query before checking objects size in Share Activity");
            Crashlytics.logException(e);
            Utilities.errorLogging(loginPhoneNo, customerName, "Exception occurred in starting of parse query before checking objects size in Share Activity" + e.getMessage(), "ShareActivity", getResources().getString(R.string.appVersion));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not just the home arrow, records the back event and closes the screen.
        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "SHAREBACKBUTTON");
        finish();
        return true;
    }

    /**
     * Builds a candidate by stripping all whitespace from customerName and appending a number. It
     * repeats until shareCodeQuery reports the candidate free, and returns null if any step
     * throws.
     */
    public  String randomShare() {
        try {

            double d = Math.random();
            // Math.random gives a value in [0, 1), so temp lies in [1000, 10000). Rounding can
            // give 10000: for example, d = 0.99995 gives temp 9999.55, which rounds to 10000. As
            // another example, d = 0.5 gives 5500.
            double temp = d * 9000.0 + 1000.0; //random number between 1000 and 10000
            int codeNumber = (int) Math.round(temp);


            String random = String.valueOf(codeNumber);
            Log.d(TAG_NAME, "Random OPT value generated for share code generation:" + random);
            // With the default name "UNKNOWN" and 5500, the candidate is "UNKNOWN5500".
            share = customerName.replaceAll("\\s+","") + random;
            Log.d(TAG_NAME, "share code generated" + share);
            // This log line calls shareCodeQuery, so the candidate is looked up once here and
            // again in the test below.
            Log.d(TAG_NAME, "value is:" + shareCodeQuery(share));
            // The candidate is returned only when shareCodeQuery reports it free.
            if (shareCodeQuery(share)) {
                return share;
            } else {
                return randomShare();
            }
        } catch (Exception e) {
            Log.d(TAG_NAME, "Exception from randomShare()" + e.getMessage());
            Crashlytics.logException(e);
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from randomShare()" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));
        }
        return null;
    }

    /**
     * Searches userDetails for rows whose "shareCode" equals the candidate. The query runs before
     * the method returns, and its result is handled in the callback, which sets shareFlag.
     */
    public  boolean shareCodeQuery(final String shareCode) {
        // Queries the same userDetails table that onCreate reads, so the candidate is compared
        // against every customer's stored shareCode.
        final ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("userDetails");
        query.whereEqualTo("shareCode", shareCode);
        Utilities.findNow(query, new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    try {

                        // An empty result means no customer holds the candidate yet.
                        if (objects.size() == 0) {
                            Log.d(TAG_NAME, "saving the shareCode" + shareCode);

                            shareFlag = true;
                            Log.d("shareActivity", "share Flag"+String.valueOf(shareFlag));
                        } else {

                            // A taken candidate starts another generation round from inside the
                            // callback, before this candidate is marked as taken.
                            randomShare();
                            shareFlag = false;
                            Log.d("shareActivity", "share Flag"+String.valueOf(shareFlag));
                        }

                    } catch (Exception e7) {
                        Log.d(TAG_NAME, "Exception from shareCode()" + e7.getMessage());
                        Crashlytics.logException(e7);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from shareCode()" + e7.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));
                    }
                }
            }
        });
        // Returns the field's current value, so a query that ends in an error returns whatever an
        // earlier call left there.
        return shareFlag;

    }

}
