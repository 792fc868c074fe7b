/*
 * Lets a customer redeem another customer's invite code as a promotional code. Tapping submit
 * starts a chain of asynchronous Parse queries on the userDetails class. The first loads the
 * customer's own record by mobile number to read their share code and the promoCodeUsed flag. The
 * next looks the entered code up as someone else's share code. Only when exactly one record
 * matches does a final query reload the customer's record, mark the code as used and save it.
 * Exceptions at every stage go to Crashlytics and Utilities.errorLogging and are not shown to the
 * user.
 */
package com.synotia.customerapp.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synotia.customerapp.R;
import com.synotia.customerapp.api.PromotionsManager;
import com.synotia.customerapp.model.UserDetails;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.Utilities;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.List;

/**
 * The Parse callbacks set up in onCreate run after onCreate has returned, so they read the phone
 * number and preferences through these fields rather than through locals.
 */
public class PromotionsActivity extends AppCompatActivity {
    /**
     * Taken from the launching intent in onCreate and used as the mobileNo key for both lookups of
     * the customer's own record; the "customerPhoneNo" preference is only used to label analytics
     * and error reports.
     */
    String customerPhoneNo;
    private static final String TAG_NAME = "PromotionalActivity";
    /**
     * Obtained from the application object; used here for a single screen-view hit per onCreate.
     */
    private Tracker mTracker;
    /**
     * Every catch block reads it to attach the customer number and name to error reports, falling
     * back to the given defaults when a key is absent.
     */
    SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure anywhere in setup jumps straight to the final catch, so listeners that come
        // after the failing line are never attached.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_promotions);
            // Assigned right after the layout is set, so catch blocks that fire later in setup
            // find it ready.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The up arrow arrives as a menu item and is handled by onOptionsItemSelected, which
            // closes the screen.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Customer application = (Customer) getApplication();
            mTracker = application.getDefaultTracker();
            Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_promotional));
            // The screen name must be set on the tracker before the hit is built, because the hit
            // takes the tracker's current screen name.
            mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_promotional));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            // The launching intent must carry a "customerPhoneNo" extra; with no extras at all the
            // call throws, the outer catch logs it and no listeners are set up.
            customerPhoneNo = getIntent().getExtras().getString("customerPhoneNo");
            Log.d(TAG_NAME, "login no:" + customerPhoneNo);
            final EditText PromoCode = (EditText) findViewById(R.id.promoCodeTextBox);
            final TextView promoCodeText = (TextView) findViewById(R.id.promoCodeTextView);
            Button submitButton = (Button) findViewById(R.id.submitButton);
            // Declared final so the focus listener can use it to bring up the keyboard.
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            // Makes a floating label: on focus the hint moves into the orange caption above the
            // field, and on blur the caption stays in black only if text was entered.
            PromoCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    try {
                        if (b) {
                            promoCodeText.setText("PROMOTIONAL CODE");
                            promoCodeText.setTextColor(ContextCompat.getColor(PromotionsActivity.this, R.color.orange));
                            imm.showSoftInput(PromoCode, InputMethodManager.SHOW_IMPLICIT);
                            PromoCode.setHint("");
                        } else {
                            // On blur with an empty field the caption is cleared and the hint is
                            // put back, so an empty, unfocused field looks as it did at start.
                            if (PromoCode.getText().toString().length() == 0) {
                                promoCodeText.setText("");
                                PromoCode.setHint("Promotional Code");
                            } else {
                                promoCodeText.setText("PROMOTIONAL CODE");
                                promoCodeText.setTextColor(ContextCompat.getColor(PromotionsActivity.this, R.color.black));
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG_NAME, "Exception in Focus Retype Password in Profile Activity");
                        Crashlytics.logException(e);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception in Focus promotions in Promotion Activity" + e.getMessage(), "Promotional", getResources().getString(R.string.appVersion));
                    }
                }
            });

            // The listener is attached only when the layout has a submit button.
            if (submitButton != null) {
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The first lookup fetches the current customer's record. Its share
                            // code and used flag must be known before the entered code is checked
                            // against other customers.
                            ParseQuery<UserDetails> query = new ParseQuery<>("userDetails");
                            query.whereEqualTo("mobileNo", customerPhoneNo);
                            query.findInBackground(new FindCallback<UserDetails>() {
                                @Override
                                public void done(List<UserDetails> objects, ParseException e) {
                                    // When this query fails there is no else branch, so the user
                                    // sees no response to the tap.
                                    if (e == null) {
                                        try {
                                            // Reads only the first record. If no record has this
                                            // mobile number, get(0) throws, the catch below logs
                                            // it and the user sees nothing.
                                            boolean flag = objects.get(0).getBoolean("promoCodeUsed");
                                            String shareCode = objects.get(0).getString("shareCode");
                                            Log.d(TAG_NAME, "share code" + shareCode);
                                            Log.d(TAG_NAME, "promo code Entered" + PromoCode.getText().toString());
                                            // A customer record without a share code ends the
                                            // click here with no message.
                                            if (shareCode != null) {
                                                // The comparison ignores case, so with a share code
                                                // "ab12" an entry of "AB12" is also rejected as the
                                                // customer's own code.
                                                if (PromoCode.getText().toString().equalsIgnoreCase(shareCode)) {
                                                    PromoCode.setError("sorry you can't apply your own invite code");

                                                } else if (PromoCode.getText().toString().length() < 1) {
                                                    PromoCode.setError("No Promo code entered");
                                                    PromoCode.requestFocus();
                                                } else {
                                                    Log.d(TAG_NAME, "received flag" + flag);
                                                    if (PromoCode != null) {
                                                        PromoCode.setError(null);
                                                    }
                                                    // A customer who has already used a promo gets only
                                                    // this dialog, and no further query is made.
                                                    if (flag) {
                                                        final AlertDialog.Builder builder = new AlertDialog.Builder(PromotionsActivity.this);
                                                        builder.setTitle("Promotions");
                                                        builder.setMessage("Promo code offer already used!");
                                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                        builder.show();
                                                    } else {
                                                        // The submit event is recorded only when the entry
                                                        // has passed the local checks and the flag is false.
                                                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "PROMOTIONS_SUBMIT");

                                                        // Shown before the asynchronous lookups. Every
                                                        // non-exception branch below dismisses it, whether
                                                        // it ends in success, an invalid code or a query
                                                        // error.
                                                        final ProgressDialog progressDialog;
                                                        progressDialog = new ProgressDialog(PromotionsActivity.this);
                                                        progressDialog.setMessage("Validating...");
                                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                        progressDialog.show();
                                                        // The text is captured here so the nested callbacks
                                                        // save and pass on the same code even if the field
                                                        // is edited while the queries run.
                                                        final String PromoCode1 = PromoCode.getText().toString();
                                                        // Empty input shows "Required", closes the spinner
                                                        // and returns focus to the field without querying.
                                                        if (PromoCode1.length() < 1) {
                                                            progressDialog.dismiss();
                                                            PromoCode.setError("Required");
                                                            PromoCode.requestFocus();
                                                        } else {
                                                            ParseQuery<UserDetails> query1 = new ParseQuery<>("userDetails");
                                                            // The server match is exact equality. Unlike the
                                                            // earlier own-code test, "AB12" does not find a
                                                            // stored "ab12".
                                                            query1.whereEqualTo("shareCode", PromoCode1);
                                                            query1.findInBackground(new FindCallback<UserDetails>() {
                                                                @Override
                                                                public void done(final List<UserDetails> userDetails, ParseException e) {
                                                                    if (e == null) {
                                                                        try {
                                                                            // Only a single matching owner counts as valid. No
                                                                            // match or two or more records with the same share
                                                                            // code both lead to the invalid-code dialog.
                                                                            if (userDetails.size() == 1) {

                                                                                // The customer's record is fetched again by mobile
                                                                                // number so it can be updated in this callback,
                                                                                // instead of reusing the record from the first
                                                                                // query.
                                                                                ParseQuery<UserDetails> query3 = new ParseQuery<>("userDetails");
                                                                                query3.whereEqualTo("mobileNo", customerPhoneNo);
                                                                                query3.findInBackground(new FindCallback<UserDetails>() {

                                                                                    @Override
                                                                                    public void done(List<UserDetails> objects, ParseException e) {
                                                                                        if (e == null) {
                                                                                            try {
                                                                                                Log.d(TAG_NAME, "object size is 1");
                                                                                                // The code and the used flag are set on the first
                                                                                                // returned record only. The save is not awaited, so
                                                                                                // the success dialog and navigation happen whatever
                                                                                                // the save's outcome.
                                                                                                objects.get(0).setPromoCode(PromoCode1);
                                                                                                objects.get(0).setPromoCodeUsed(true);
                                                                                                objects.get(0).saveInBackground();
                                                                                                // Two PromotionsManager objects are built with the
                                                                                                // same code. The first gets the referrer's number in
                                                                                                // both number arguments with flags false then true.
                                                                                                // The second gets the current customer's number
                                                                                                // first and the referrer's number last, with flags
                                                                                                // true then false.
                                                                                                PromotionsManager promotionsManager = new PromotionsManager(PromoCode1, userDetails.get(0).getString("mobileNo"), false, true, userDetails.get(0).getString("mobileNo"));
                                                                                                PromotionsManager promotionsManager1 = new PromotionsManager(PromoCode1, objects.get(0).getString("mobileNo"), true, false, userDetails.get(0).getString("mobileNo"));
                                                                                                // The spinner is closed before the result dialog so
                                                                                                // the two dialogs do not overlap.
                                                                                                progressDialog.dismiss();
                                                                                                AlertDialog.Builder builder = new AlertDialog.Builder(PromotionsActivity.this);
                                                                                                builder.setTitle("Promotions");
                                                                                                builder.setMessage("Hurray! got a free Ride(s)");
                                                                                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                                                    @Override
                                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                                        dialog.cancel();
                                                                                                    }
                                                                                                });
                                                                                                builder.show();
                                                                                                // The field is cleared and the customer is sent to
                                                                                                // the main customer screen with the same phone
                                                                                                // number extra, which that screen needs to identify
                                                                                                // them.
                                                                                                PromoCode.setText("");
                                                                                                Intent intent = new Intent(PromotionsActivity.this, CustomerScreenActivity.class);
                                                                                                intent.putExtra("customerPhoneNo", customerPhoneNo);
                                                                                                startActivity(intent);
                                                                                                // This log runs after startActivity because starting
                                                                                                // an activity returns at once and the code after it
                                                                                                // still executes.
                                                                                                Log.d(TAG_NAME, "promoCode saved for that number" + PromoCode1);
                                                                                            } catch (Exception e6) {
                                                                                                Crashlytics.logException(e6);
                                                                                                Log.d(TAG_NAME, "Exception in inner query(query3) from Promotions Activity" + e6.getMessage());
                                                                                                Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception in inner query(query3) from Promotions Activity" + e6.getMessage(), "PromotionsActivity", getResources().getString(R.string.appVersion));
                                                                                            }
                                                                                        } else {
                                                                                            // A failed reload shows Parse's error message on the
                                                                                            // input field.
                                                                                            progressDialog.dismiss();
                                                                                            PromoCode.setError(e.getMessage());
                                                                                        }
                                                                                    }
                                                                                });
                                                                            } else {
                                                                                // An unknown or ambiguous code closes the spinner
                                                                                // and shows a dismiss-only dialog; the entry stays
                                                                                // in the field so it can be corrected.
                                                                                progressDialog.dismiss();
                                                                                AlertDialog.Builder builder = new AlertDialog.Builder(PromotionsActivity.this);
                                                                                builder.setTitle("Promotions");
                                                                                builder.setMessage("Invalid Promo code, please try another");
                                                                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                        dialog.cancel();
                                                                                    }
                                                                                });
                                                                                builder.show();
                                                                                Log.d(TAG_NAME, "Invalid promo code entered" + PromoCode1);
                                                                            }
                                                                        } catch (Exception e7) {
                                                                            Crashlytics.logException(e7);
                                                                            Log.d(TAG_NAME, "Exception in inner query(checking the share code value in db) from Promotions Activity" + e7.getMessage());
                                                                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception in inner query(checking the share code value in db) from Promotions Activity" + e7.getMessage(), "PromotionsActivity", getResources().getString(R.string.appVersion));
                                                                        }
                                                                    } else {
                                                                        // A failed share-code lookup puts Parse's error
                                                                        // message on the field as an inline error.
                                                                        progressDialog.dismiss();
                                                                        PromoCode.setError(e.getMessage());
                                                                    }
                                                                }
                                                            });
                                                        }

                                                    }
                                                }
                                            }
                                        } catch (Exception e3) {
                                            Crashlytics.logException(e3);
                                            Log.d(TAG_NAME, "Exception occurred when button clicked in parse query checking the flag value from Promotions Activity" + e3.getMessage());
                                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception occurred when button clicked in parse query checking the flag value from Promotions Activity" + e3.getMessage(), "PromotionsActivity", getResources().getString(R.string.appVersion));
                                        }
                                    }
                                }
                            });

                        } catch (Exception e1) {
                            Crashlytics.logException(e1);
                            Log.d(TAG_NAME, "Exception occurred when button clicked in parse query from Promotions Activity" + e1.getMessage());
                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception occurred when button clicked in parse query from Promotions Activity" + e1.getMessage(), "PromotionsActivity", getResources().getString(R.string.appVersion));
                        }
                    }

                });
            }
        } catch (Exception e) {
            // Catches any setup failure from onCreate, including a missing intent extra or action
            // bar, and logs it; the screen stays open, possibly without its listeners.
            Crashlytics.logException(e);
            Log.d(TAG_NAME, "Global Exception from Promotions Activity" + e.getMessage());
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Global Exception from Promotions Activity" + e.getMessage(), "PromotionsActivity", getResources().getString(R.string.appVersion));
        }
    }

    /**
     * Every menu item, not only the up arrow, logs the back event and closes the activity, and
     * returns true to mark the selection as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "PROMOTIONSBACKBUTTON");
        finish();
        return true;
    }
}
