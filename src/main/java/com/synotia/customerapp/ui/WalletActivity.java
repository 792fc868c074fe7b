/*
 * Shows wallet options and the customer's free rides. onCreate starts two independent Parse
 * queries. One reads the "paytmmode" row of actinact and reveals the Paytm icon and label when its
 * status is true. The other counts the customer's active Promotions rows and shows or hides the
 * free-ride badge. Tapping the Paytm icon, or its label, which forwards the tap, reads the
 * customer's userDetails row. It then shows a dialog if paytmVerified is set, or opens
 * PaymentSelectionActivity in a fresh task.
 */
package com.synotia.customerapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synotia.customerapp.R;
import com.synotia.customerapp.model.Promotions;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.Utilities;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class WalletActivity extends AppCompatActivity {

    /**
     * Log tag shared by every message from this screen.
     */
    static final String TAG_NAME = "wallet";
    RadioButton paytmButton;
    private Tracker mTracker;
    SharedPreferences sharedPreferences;
    Button freeIcon;
    /**
     * Label that shows the number of active promotions; it is filled in from the Promotions query.
     */
    TextView freeRides;
    TextView offers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_wallet);
            offers= (TextView)findViewById(R.id.offers);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Customer customer = (Customer) getApplication();
            mTracker = customer.getDefaultTracker();
            mTracker = customer.getDefaultTracker();
            Log.d(TAG_NAME, "on create");
            Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_wallet));
            mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_wallet));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            final Button paytmIcon = (Button) findViewById(R.id.paytm_icon);
            final TextView paytm_textView = (TextView) findViewById(R.id.paytm_textView);
            freeIcon = (Button) findViewById(R.id.free_icon);
            freeRides=(TextView)findViewById(R.id.free_rides);
            ParseQuery<ParseObject> check = new ParseQuery<ParseObject>("actinact");
            check.whereEqualTo("keyword", "paytmmode");
            // The result arrives after onCreate returns; until then the Paytm views keep the
            // visibility they have in the layout.
            check.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> objects, ParseException e) {
                    if (e == null) {
                        Log.d(TAG_NAME, "objects size for paytm process:" + objects.size());
                        // Exactly one row is required: zero rows, several rows, or a query error
                        // leave the Paytm views unchanged.
                        if (objects.size() == 1) {
                            boolean paytmStatusFromParse = objects.get(0).getBoolean("status");
                            Log.d(TAG_NAME, "paytm status from parse:" + paytmStatusFromParse);
                            // A false status is not acted on here, so it never hides views that
                            // the layout already shows.
                            if (paytmStatusFromParse) {
                                paytmIcon.setVisibility(View.VISIBLE);
                                paytm_textView.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                }
            });
            paytm_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards label taps to the icon's listener, so both views follow the same
                    // path.
                    paytmIcon.performClick();
                }
            });
            paytmIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG_NAME, "customer mobile number=" + sharedPreferences.getString("customerPhoneNo", "9999999999"));
                    // The lookup runs on every tap, so the paytmVerified value checked is the one
                    // stored at tap time.
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("userDetails");
                    query.whereEqualTo("mobileNo", sharedPreferences.getString("customerPhoneNo", "9999999999"));
                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> objects, ParseException e) {
                            // An error or an unmatched phone number does nothing, with no message
                            // to the user.
                            if (e == null && objects.size() > 0) {
                                boolean paytmFlag = objects.get(0).getBoolean("paytmVerified");
                                final String email = objects.get(0).getString("emailId");
                                final String gender = objects.get(0).getString("gender");
                                Log.d(TAG_NAME, "email id=" + email);
                                Log.d(TAG_NAME, "gender=" + gender);
                                Log.d(TAG_NAME, "paytm verified=" + paytmFlag);
                                // A verified customer only sees a confirmation; nothing is sent to
                                // the payment screen.
                                if (paytmFlag) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(WalletActivity.this);
                                    builder.setTitle("PAYTM");
                                    builder.setMessage("Thanks, you have already chosen paytm as your wallet option!");
                                    builder.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Cancelling dismisses the dialog and leaves the
                                                    // user on this screen.
                                                    dialog.cancel();
                                                }
                                            });

                                    builder.show();
                                } else {
                                    Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "PAYTMRADIOBUTTONCLICKED");
                                    Intent intent = new Intent(WalletActivity.this, PaymentSelectionActivity.class);
                                    // Email and gender come from the row just read, and the phone
                                    // number comes from preferences; the payment screen receives
                                    // all three as extras.
                                    intent.putExtra("customerPhoneNo", sharedPreferences.getString("customerPhoneNo", "9999999999"));
                                    intent.putExtra("emailId", email);
                                    intent.putExtra("gender", gender);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // start in a new task, clearing the back stack
                                    startActivity(intent);
                                    // With the task cleared by the flags, finish removes this
                                    // screen as well, so Back from the payment screen does not
                                    // return here.
                                    finish();
                                }
                            }
                        }
                    });
                }
            });
            ParseQuery<Promotions> promotionsQuery = ParseQuery.getQuery("Promotions");
            // Both filters apply together: only rows for this customer's number that are marked
            // active are counted.
            promotionsQuery.whereEqualTo("customerNo", sharedPreferences.getString("customerPhoneNo", "9999999999"));
            Log.d(TAG_NAME, sharedPreferences.getString("customerPhoneNo", "9999999999"));
            promotionsQuery.whereEqualTo("active", true);
            promotionsQuery.findInBackground(new FindCallback<Promotions>() {
                                         public void done(List<Promotions> objects, ParseException e) {
                                             if (e == null) {
                                                 try {

                                                     Log.d(TAG_NAME, "object size" + objects.size());
                                                     if (objects.size() > 0) {
                                                         freeIcon.setVisibility(View.VISIBLE);
                                                         // The count is put directly before the text, so two
                                                         // rows display as "2Free Ride(s)*".
                                                         freeRides.setText(objects.size() + "Free Ride(s)*");
                                                         freeRides.setVisibility(View.VISIBLE);
                                                     } else {
                                                         // GONE rather than INVISIBLE, so the hidden badge
                                                         // takes no space in the layout.
                                                         freeIcon.setVisibility(View.GONE);
                                                         freeRides.setVisibility(View.GONE);

                                                     }
                                                 } catch (Exception e1) {
                                                     Crashlytics.logException(e1);
                                                     Log.d(TAG_NAME, "Exception from parse query Wallet Activity" + e1.getMessage());
                                                     Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from Wallet Activity" + e1.getMessage(), "WalletActivity", getResources().getString(R.string.appVersion));
                                                 }
                                             }
                                         }
                                     }
            );
        } catch (Exception e2) {
            // Catches only setup errors raised inside onCreate; the query callbacks run later and
            // handle their own errors.
            Crashlytics.logException(e2);
            Log.d(TAG_NAME, "Global Exception from Wallet Activity" + e2.getMessage());
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from Wallet Activity" + e2.getMessage(), "WalletActivity", getResources().getString(R.string.appVersion));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item records the back event and closes the screen, whichever item was chosen.
        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "WALLETBACKBUTTON");
        finish();
        return true;
    }


}
