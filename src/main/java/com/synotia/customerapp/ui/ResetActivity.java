/*
 * Runs a password reset for a customer identified by phone number. onCreate binds the views,
 * registers focus listeners that style the floating labels, and looks the number up in the Parse
 * userDetails class; when a row exists, it makes a random four-digit code and asks a cloud
 * function to text it. Entering that code and tapping verify swaps the code panel for the password
 * panel. Saving checks the two passwords, fetches the row again, sets and saves the new password,
 * then sends the user to MainActivity. The code lives only in otpCode, shared between the lookup
 * callback and the verify button.
 */
package com.synotia.customerapp.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synotia.customerapp.R;
import com.synotia.customerapp.api.VerificationcodeManager;
import com.synotia.customerapp.model.UserDetails;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.Utilities;
import com.parse.FindCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;

public class ResetActivity extends AppCompatActivity {
    /**
     * Filled by ResetActivity$$ViewInjector, which assigns these fields directly, so they are left
     * package-private.
     */
    @InjectView(R.id.passwordSave)
    Button savePassword;
    @InjectView(R.id.resetPassword)
    EditText passwordText;
    @InjectView(R.id.resetPassword2)
    EditText rePassword;
    @InjectView(R.id.otp_text)
    TextView otp_text;
    @InjectView(R.id.code_verify_login)
    Button codeVerify;
    @InjectView(R.id.password1Text)
    TextView password1Text;
    @InjectView(R.id.password2Text)
    TextView password2Text;
    /**
     * Raw value in the range 1000 up to but not including 10000, from which otpCode is cut.
     */
    double randomNumber;
    /**
     * Zero until the lookup callback finds the customer; the verify button treats zero as no code
     * yet.
     */
    int otpCode;
    private String randomValue;
    /**
     * Phone number used both as the lookup key and as the SMS recipient.
     */
    private String username;
    /**
     * Looked up with findViewById rather than injection; recivedSms writes into it.
     */
    EditText code;
    private static final String TAG_NAME = "Reset";
    /**
     * Null until it is assigned further down in onCreate; the listeners that read it only run
     * after that.
     */
    SharedPreferences sharedPreferences;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything in onCreate sits in one try, so a failure is reported to Crashlytics and
        // Utilities.errorLogging. The screen then stays open with whatever was set up before the
        // failing line.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_reset);

            // Must follow setContentView, because the injector finds views in the inflated layout.
            ButterKnife.inject(this);

            // Assumes the application object is a Customer, which supplies the analytics tracker.
            Customer application = (Customer) getApplication();
            mTracker = application.getDefaultTracker();

            Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_reset));
            // The screen name is prefixed and then sent as one screen-view hit each time the
            // activity is created.
            mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_reset));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            ProgressDialog progressBar = new ProgressDialog(this);
            progressBar.setMessage("Loading...");
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            code = (EditText) findViewById(R.id.codeVerify);
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Floating-label behaviour, repeated for both password fields below. On focus the
            // label appears in orange and the hint is cleared. On losing focus, an empty field
            // gets its hint back and loses the label, while a filled field keeps the label in
            // black.
            code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            otp_text.setText("ENTER OTP");
                            otp_text.setTextColor(ContextCompat.getColor(ResetActivity.this, R.color.orange));
                            // SHOW_IMPLICIT only requests the keyboard as a hint, so the system
                            // may decline.
                            imm.showSoftInput(code, InputMethodManager.SHOW_IMPLICIT);
                            code.setHint("");

                        } else if (code.getText().toString().length() == 0) {
                            otp_text.setText("");
                            code.setHint("Enter OTP");
                        } else {
                            otp_text.setText("ENTER OTP");
                            otp_text.setTextColor(ContextCompat.getColor(ResetActivity.this, R.color.black));
                        }
                    } catch (Exception e) {
                        // A failure here is reported three ways: Crashlytics, the debug log, and
                        // Utilities.errorLogging with the stored phone and name, falling back to
                        // placeholder defaults.
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception in Focus OTP in ResetActivity");
                        Utilities.errorLogging(sharedPreferences.getString("phoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception in Focus OTP in ResetActivity" + e.getMessage(), "ResetActivity", getResources().getString(R.string.appVersion));
                    }
                }

            });
            // Same label pattern as the code field, for the new password and its label
            // password1Text.
            passwordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            password1Text.setText("ENTER NEW PASSWORD");
                            password1Text.setTextColor(ContextCompat.getColor(ResetActivity.this, R.color.orange));
                            imm.showSoftInput(passwordText, InputMethodManager.SHOW_IMPLICIT);
                            passwordText.setHint("");

                        } else if (passwordText.getText().toString().length() == 0) {
                            password1Text.setText("");
                            passwordText.setHint("Enter New Password");
                        } else {
                            password1Text.setText("ENTER NEW PASSWORD");
                            password1Text.setTextColor(ContextCompat.getColor(ResetActivity.this, R.color.black));
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception in Focus New password in ResetActivity");
                        Utilities.errorLogging(sharedPreferences.getString("phoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception in Focus New password in ResetActivity" + e.getMessage(), "ResetActivity", getResources().getString(R.string.appVersion));
                    }

                }

            });
            // Same pattern for the retype field and password2Text.
            rePassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            password2Text.setText("RETYPE PASSWORD");
                            password2Text.setTextColor(ContextCompat.getColor(ResetActivity.this, R.color.orange));
                            imm.showSoftInput(rePassword, InputMethodManager.SHOW_IMPLICIT);
                            rePassword.setHint("");

                        } else if (rePassword.getText().toString().length() == 0) {
                            password2Text.setText("");
                            rePassword.setHint("Retype Password");
                        } else {
                            password2Text.setText("RETYPE PASSWORD");
                            password2Text.setTextColor(ContextCompat.getColor(ResetActivity.this, R.color.black));
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception in Focus Retype password in ResetActivity");
                        Utilities.errorLogging(sharedPreferences.getString("phoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception in Focus Retype password in ResetActivity" + e.getMessage(), "ResetActivity", getResources().getString(R.string.appVersion));
                    }

                }

            });


            // Assigned after the listeners above are registered. They read it only when an event
            // fires, by which time it is set.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            Bundle extras = getIntent().getExtras();
            // The phone number comes from the customerPhoneNo extra. The stored preference of the
            // same key is the fallback when the extra is absent.
            username = extras.getString("customerPhoneNo");
            if (username == null) {
                username = sharedPreferences.getString("customerPhoneNo", "9999999999");
                Log.d(TAG_NAME, "Customer Phone No from Reset null" + username);

            }

            if (username.equals("9999999999")) {
                username = extras.getString("customerPhoneNo");
                Log.d(TAG_NAME, "Customer Phone No from Reset shared" + username);
            }
            Log.d(TAG_NAME, "Customer Phone No" + username);
            // Lookup by mobileNo: a non-empty result produces and sends a code, an empty one
            // reports that the number is unknown, and a query error shows a retry message. The
            // callback runs after onCreate returns, so otpCode stays 0 until then.
            ParseQuery<UserDetails> query = ParseQuery.getQuery("userDetails");
            query.whereEqualTo("mobileNo", username);
            query.findInBackground(new FindCallback<UserDetails>() {
                public void done(List<UserDetails> userDetails, ParseException e) {
                    if (e == null) {
                        try {
                            // An empty result list, not an exception, is what signals an unknown
                            // number.
                            if (userDetails.size() != 0) {
                                // Four-digit one-time code sent to the customer by SMS
                                randomNumber = new SecureRandom().nextDouble() * 9000 + 1000;
                                // Casting truncates, so the code runs from 1000 to 9999. For
                                // example, a draw of 0.5 gives 5500.0 and code 5500, and 0.12345
                                // gives 2111.05 and code 2111.
                                otpCode = (int) randomNumber;
                                Log.d(TAG_NAME, "Random value generated");
                                // Values go into an Object map for the cloud call; the code is
                                // stored as a boxed Integer.
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("to", username);
                                params.put("tempId", "43183");
                                params.put("code", otpCode);
                                Utilities.checkReadSMS(ResetActivity.this);
                                // The cloud function receives the recipient, a template id and the
                                // code. No callback is given, so nothing here reacts to its
                                // outcome.
                                ParseCloud.callFunctionInBackground("sendRegularMessage3", params);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ResetActivity.this);
                                builder.setTitle("Reset Password Failed");
                                builder.setMessage("Mobile Number does not exist in DB");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();

                            }
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                            Log.d(TAG_NAME, "Exception from parseQuery in ResetActivity");
                            Utilities.errorLogging(sharedPreferences.getString("phoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from parseQuery in ResetActivity" + ex.getMessage(), "ResetActivity", getResources().getString(R.string.appVersion));
                        }


                    } else {
                        new AlertDialog.Builder(ResetActivity.this).setTitle("Reset Password Failed")
                                .setMessage("Could not send the code, please try again").setPositiveButton("OK", null).show();
                    }
                }
            });

            code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Pressing Done on the keyboard runs the same check as tapping verify.
                    // Returning false leaves the action unconsumed, so the default handling still
                    // follows.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        codeVerify.performClick();
                    }
                    return false;
                }
            });


            codeVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The zero test blocks a match before any code exists. Input is trimmed and
                    // compared with the code's decimal text, so " 5500 " matches 5500. With codes
                    // from 1000 to 9999 there are no leading zeros, and ignoring case has no
                    // effect on digits.
                    if (otpCode != 0 && code.getText().toString().trim().equalsIgnoreCase(String.valueOf(otpCode))) {
                        // Analytics reads the phone from preferences, not from username, so the
                        // two can differ when the extra supplied the number.
                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "RESET_VERIFYCODE");
                        // A correct code hides the code panel and shows the password panel in the
                        // same activity; nothing else records that verification passed.
                        LinearLayout layout = (LinearLayout) findViewById(R.id.codePanel);
                        layout.setVisibility(View.GONE);
                        LinearLayout layout2 = (LinearLayout) findViewById(R.id.resetPanel);
                        layout2.setVisibility(View.VISIBLE);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ResetActivity.this);
                        builder.setTitle("Reset Password Failed");
                        builder.setMessage("Please enter proper code");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                }
            });

            // Saving validates locally first and contacts the server only when both checks pass.
            savePassword.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    try {
                        Log.d(TAG_NAME, "in Save process");
                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "RESET_SAVEPASSWORD");
                        // Appending an empty string turns the Editable into a String. A
                        // five-character entry such as abc12 fails the length check below; six or
                        // more characters with an identical retype go on to the save.
                        final String passwordField = passwordText.getText() + "";
                        String passwordField2 = rePassword.getText() + "";
                        if (passwordField.length() < 6) {
                            passwordText.setError("6 characters Min");
                            Log.d(TAG_NAME, "please enter password of 6 characters");
                            passwordText.requestFocus();
                        } else if (!passwordField2.equals(passwordField)) {
                            rePassword.setError("password1 and password2 fields mismatched");
                            rePassword.requestFocus();
                        } else {
                            // The row is fetched again at save time rather than reused from the
                            // first lookup, so its current state is what gets changed.
                            ParseQuery<UserDetails> query = ParseQuery.getQuery("userDetails");
                            Log.d(TAG_NAME, "Mobile Number " + username);
                            query.whereEqualTo("mobileNo", username);
                            query.findInBackground(new FindCallback<UserDetails>() {
                                public void done(List<UserDetails> userDetails, ParseException e) {
                                    if (e == null) {
                                        try {
                                            if (userDetails.size() > 0) {
                                                Log.d(TAG_NAME, "inside update process");
                                                // Read before setPassword1 runs on the same object,
                                                // so it holds the value as fetched.
                                                final String oldPassword=userDetails.get(0).getString("password");
                                                userDetails.get(0).setPassword1(passwordField);

                                                ParseQuery<ParseObject> query2 = ParseQuery.getQuery("Verificationcode_details");
                                                // Started before the save and runs alongside it; the
                                                // code does not order the two. Only a successful
                                                // query leads to constructing
                                                // VerificationcodeManager with the phone, the code
                                                // and both passwords. Any error there is logged, not
                                                // shown.
                                                query2.findInBackground(new FindCallback<ParseObject>() {
                                                    public void done(List<ParseObject> detail, ParseException e) {
                                                        if (e == null) {
                                                            try {
                                                                new VerificationcodeManager(username, otpCode, passwordField, oldPassword);

                                                            } catch (Exception e2) {
                                                                Crashlytics.logException(e2);
                                                                Log.d(TAG_NAME, "Exception in parse query(query2) from query2" + e2.getMessage());
                                                                Utilities.errorLogging(sharedPreferences.getString("phoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from parse query(query2)EditPassword" + e2.getMessage(), "ResetActivity", getResources().getString(R.string.appVersion));
                                                            }
                                                        }
                                                    }
                                                });
                                                // The success dialog is built now but shown only
                                                // from the save callback.
                                                final AlertDialog.Builder builder = new AlertDialog.Builder(ResetActivity.this);
                                                // Not cancelable, so the OK button is the only way
                                                // out of it, and that button always restarts at
                                                // MainActivity.
                                                builder.setCancelable(false);
                                                builder.setTitle("Password Updated Successfully");
                                                builder.setMessage("Password Updated Successfully");
                                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent(ResetActivity.this, MainActivity.class);
                                                        // NEW_TASK with CLEAR_TASK empties the task, so Back
                                                        // from MainActivity cannot reach this screen again.
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        startActivity(intent);
                                                        finish();
                                                        dialog.cancel();
                                                    }
                                                });
                                                // Saving commits the new password. A failed save
                                                // shows a retry message and leaves the user on the
                                                // password panel with the entries intact.
                                                userDetails.get(0).saveInBackground(new SaveCallback() {
                                                    public void done(ParseException e) {
                                                        if (e == null) {
                                                            builder.show();
                                                        } else {
                                                            new AlertDialog.Builder(ResetActivity.this).setTitle("Reset Password Failed")
                                                                    .setMessage("Password not saved, please try again").setPositiveButton("OK", null).show();
                                                        }
                                                    }
                                                });


                                            } else {
                                                // Covers a number that no longer matches any row
                                                // between the first lookup and the save.
                                                AlertDialog.Builder builder = new AlertDialog.Builder(ResetActivity.this);
                                                builder.setTitle("Reset Password Failed");
                                                builder.setMessage("Mobile Number does not exist in DB");
                                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                                builder.show();
                                            }

                                        } catch (Exception e1) {
                                            Crashlytics.logException(e1);
                                            Log.d(TAG_NAME, "Exception from parseQuery(query1) in editPassword" + e1.getMessage());
                                            Utilities.errorLogging(sharedPreferences.getString("phoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from parseQuery(query1) in editPassword" + e1.getMessage(), "ResetActivity", getResources().getString(R.string.appVersion));
                                        }
                                    }
                                }
                            });
                        }

                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception from EditPassword calling" + e.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("phoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from EditPassword calling" + e.getMessage(), "ResetActivity", getResources().getString(R.string.appVersion));
                    }
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.d(TAG_NAME, "Global Exception from ResetActivity");
            Utilities.errorLogging(sharedPreferences.getString("phoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Global Exception from ResetActivity" + e.getMessage(), "ResetActivity", getResources().getString(R.string.appVersion));
        }
    }

    /**
     * Places the given text into the code field so it can be verified. If the field is not set up
     * yet, the exception is only logged.
     */
    public void recivedSms(String message) {
        try {
            code.setText(message);
        } catch (Exception e) {
            Log.d("TAG", "Error from main activity" + e.getMessage());
        }
    }
}
