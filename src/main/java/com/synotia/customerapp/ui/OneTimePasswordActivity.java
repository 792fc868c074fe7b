/*
 * Verifies a ten-digit phone number with a four-digit one-time code, then signs in the user whose
 * social profile came in the launching intent. onCreate copies that profile into fields by the
 * "registrationModule" extra and wires three listeners. Accepting a number calls code(), which
 * sends a code through a Parse cloud function and keeps it in otpCodeSent. Resend sends that same
 * code again, and submit compares the typed code, links or creates the userDetails record, saves
 * login state and opens CustomerScreenActivity. recivedSms feeds a message into the same submit
 * path, so a code must have been sent before submit or resend can succeed.
 */
package com.synotia.customerapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synotia.customerapp.R;
import com.synotia.customerapp.api.FacebookUserManager;
import com.synotia.customerapp.api.GoogleUserManager;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.Utilities;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * All flow state lives in instance fields shared by onCreate's listeners, code() and recivedSms;
 * none of it is written to the saved-instance bundle, so a recreated activity starts with no phone
 * number and no code.
 */
public class OneTimePasswordActivity extends AppCompatActivity {
    static final String TAG_NAME = "otp";
    EditText otpEditText;
    /**
     * Public and assigned to this instance in onCreate; nothing in this class reads it.
     */
    public Activity otp;
    /**
     * Only the profile fields for the module named by registrationModule are filled; the other
     * group stays null. phoneNumber is set when a valid number is accepted, and otpCodeSent right
     * after from code().
     */
    String phoneNumber, otpCodeSent, facebookName, facebookId, facebookEmail, facebookGender, googleName, googleId, googleEmail, googleGender, registrationModule, googleProfile;
    Button otpSubmitButton;
    /**
     * Taken from the Customer application object and used once to send this screen's view hit.
     */
    private Tracker mTracker;
    /**
     * Default preferences; a verified code writes Login, customerPhoneNo and customerName here,
     * and the error reports read their fallback values from it.
     */
    SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_one_time_password);

            // The cast requires the manifest to name Customer as the application class, otherwise
            // a ClassCastException reaches the outer catch.
            Customer application = (Customer) getApplication();
            mTracker = application.getDefaultTracker();
            Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_one_time_password));
            mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_one_time_password));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            otp = this;


            // The read-state check runs only on API 23 and above, where permissions are granted at
            // runtime.
            if (Build.VERSION.SDK_INT >= 23) {
                //Android Marshmallow specific permission code goes here
                Utilities.checkReadState(OneTimePasswordActivity.this);
            }

            // Assigned before the extras are read so that the outer catch can still read
            // preferences if reading the extras throws.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // If the activity was started without extras, getExtras returns null and the next line
            // throws into the outer catch, leaving no listeners wired.
            Bundle extras = getIntent().getExtras();
            registrationModule = extras.getString("registrationModule");
            assert registrationModule != null;
            // A null module makes the string switch throw NullPointerException, which the outer
            // catch handles; any value other than the two cases leaves every profile field null.
            switch (registrationModule) {
                case "facebook":
                    facebookName = extras.getString("facebookName");
                    facebookId = extras.getString("facebookId");
                    facebookEmail = extras.getString("facebookEmail");
                    facebookGender = extras.getString("facebookGender");
                    break;
                case "googlePlus":
                    googleName = extras.getString("googleName");
                    googleId = extras.getString("googleId");
                    googleEmail = extras.getString("googleEmail");
                    googleGender = extras.getString("googleGender");
                    googleProfile = extras.getString("googleProfile");
                    break;
                default:
                    Log.d(TAG_NAME, "default block");
                    break;

            }
            Log.d(TAG_NAME, "registrationModule:" + registrationModule);

            // panel1 holds number entry and panel2 holds code entry; the number listener swaps
            // them once a number passes validation.
            final LinearLayout panel1 = (LinearLayout) findViewById(R.id.mobileNoEditTextBoxPannel);
            final LinearLayout panel2 = (LinearLayout) findViewById(R.id.otpTextBoxPannel);
            otpEditText = (EditText) findViewById(R.id.OtpNumber);
            otpSubmitButton = (Button) findViewById(R.id.otpSubmit_button);
            final TextView otpResendTextView = (TextView) findViewById(R.id.otpResendTextView);


            TextView view = (TextView) findViewById(R.id.mobilNumberTextView);


            final EditText mobileNumberTextBox = (EditText) findViewById(R.id.mobileNumberTextBox);
            Button mobileNumberSubmit = (Button) findViewById(R.id.mobileNumberNext);
            assert mobileNumberTextBox != null;

            assert mobileNumberSubmit != null;
            mobileNumberSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // find() reports any non-digit character, so with the length test below
                    // "9876543210" passes, while "98765-4321" (ten characters, one dash) and
                    // "987654321" (nine digits) both get the error.
                    Pattern pattern = Pattern.compile("[^0-9]");
                    boolean patternCheckCounter = pattern.matcher(mobileNumberTextBox.getText().toString()).find();
                    if (mobileNumberTextBox.getText().toString().length() == 10 && !patternCheckCounter) {
                        assert panel1 != null;
                        assert panel2 != null;
                        panel1.setVisibility(View.GONE);
                        panel2.setVisibility(View.VISIBLE);
                        // phoneNumber must be set before code() is called, because code() reads it
                        // into the "to" parameter of the message.
                        phoneNumber = mobileNumberTextBox.getText().toString();
                        Log.d(TAG_NAME, "mobile number received" + mobileNumberTextBox.getText().toString());
                        Log.d(TAG_NAME, "mobile number received:" + phoneNumber);
                        // code() returns as soon as the send is queued, so otpCodeSent is set even
                        // when delivery later fails.
                        otpCodeSent = code();
                        Log.d(TAG_NAME, "otpSent");

                    } else {
                        mobileNumberTextBox.setError("Required");
                    }

                }
            });


            assert otpResendTextView != null;
            otpResendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {


                        // The dialog is shown before the send is made and whatever its result; its
                        // only button just dismisses it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(OneTimePasswordActivity.this);
                        builder.setTitle("Sign Up");
                        //TODO Mention the condition as per the validation result from server
                        builder.setMessage("OTP Resend Success");
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();

                                    }
                                });
                        builder.show();
                        // Reuses the code already sent instead of making a new one. Pressing
                        // resend before a number is accepted leaves otpCodeSent null, so parseInt
                        // throws NumberFormatException, which the catch logs after the dialog has
                        // appeared.
                        int codeValue = Integer.parseInt(otpCodeSent);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("to", phoneNumber);
                        params.put("tempId", "42600");
                        params.put("amount", codeValue);
                        // Same cloud function and parameters as code(); only a non-null result is
                        // logged, and a ParseException is ignored.
                        ParseCloud.callFunctionInBackground("sendRegularMessage2", params, new FunctionCallback<Integer>() {
                            public void done(Integer result, ParseException e) {
                                if (result != null) {
                                    Log.d(TAG_NAME, "Message was successfully sent" + result);
                                }
                            }
                        });


                    } catch (Exception e) {

                        Log.d(TAG_NAME, "Global Exception from signUpActivity" + e.getMessage());
                        Crashlytics.logException(e);
                        // Reads the "phoneNo" key for the report, falling back to the given
                        // constants when a key is absent.
                        Utilities.errorLogging(sharedPreferences.getString("phoneNo", "9999999999"), sharedPreferences.getString("customerName","Default"), "Global Exception from signUpActivity"+e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));


                    }
                }
            });

            assert otpSubmitButton != null;
            otpSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        assert otpEditText != null;
                        // Trims the input and compares ignoring case, so " 4821 " matches a sent
                        // "4821". If no code was sent, otpCodeSent is null and the call throws
                        // into the catch below.
                        if (otpCodeSent.equalsIgnoreCase(otpEditText.getText().toString().trim())) {


                            // Each module looks up userDetails by mobileNo to choose between
                            // linking the profile to an existing record and creating a new user.
                            switch (registrationModule) {
                                case "facebook":
                                    ParseQuery<ParseObject> mobileNumberCheck = new ParseQuery<>("userDetails");
                                    mobileNumberCheck.whereEqualTo("mobileNo", phoneNumber);
                                    mobileNumberCheck.findInBackground(new FindCallback<ParseObject>() {
                                        public void done(List<ParseObject> objects, ParseException e) {
                                            // When the query fails the callback does nothing, so
                                            // the user stays on this screen with no message.
                                            if (e == null) {
                                                Log.d(TAG_NAME, "objects size for mobile number check is:" + objects.size());
                                                if (objects.size() > 0) {
                                                    // Only the first matching record is updated;
                                                    // saveInBackground is not awaited, so navigation
                                                    // goes ahead whether or not the save succeeds.
                                                    ParseObject userDetails = objects.get(0);
                                                    userDetails.put("facebookId", facebookId);
                                                    userDetails.saveInBackground();
                                                    // Login state is written in both branches, so a
                                                    // later launch sees the user as logged in whether
                                                    // the record was linked or newly made.
                                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                                    editor.putBoolean("Login", true);
                                                    Log.d(TAG_NAME, "login value setting true");
                                                    editor.putString("customerPhoneNo", phoneNumber);
                                                    editor.putString("customerName", facebookName);
                                                    Log.d(TAG_NAME, "customerPhoneNo :" + phoneNumber);
                                                    editor.apply();


                                                    Intent intent = new Intent(OneTimePasswordActivity.this, CustomerScreenActivity.class);
                                                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above
                                                    // an existing CustomerScreenActivity in the task;
                                                    // the googlePlus branches set neither this flag nor
                                                    // a customerName extra.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    Log.d(TAG_NAME, "Customer Phone No" + phoneNumber);
                                                    intent.putExtra("customerPhoneNo", phoneNumber);
                                                    intent.putExtra("customerName", facebookName);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    // The manager is created and not kept, so all of its
                                                    // work happens inside its constructor.
                                                    new FacebookUserManager(facebookName, facebookId, facebookEmail, phoneNumber, "DEFAULT_PASSWORD_PLACEHOLDER", facebookGender, false);
                                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                                    editor.putBoolean("Login", true);
                                                    Log.d(TAG_NAME, "login value setting true");
                                                    editor.putString("customerPhoneNo", phoneNumber);
                                                    editor.putString("customerName", facebookName);
                                                    Log.d(TAG_NAME, "customerPhoneNo :" + phoneNumber);
                                                    editor.apply();

                                                    Intent intent = new Intent(OneTimePasswordActivity.this, CustomerScreenActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    Log.d(TAG_NAME, "Customer Phone No" + phoneNumber);
                                                    intent.putExtra("customerPhoneNo", phoneNumber);
                                                    intent.putExtra("customerName", facebookName);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        }
                                    });

                                    break;
                                case "googlePlus":
                                    ParseQuery<ParseObject> phoneNumberCheck = new ParseQuery<>("userDetails");
                                    phoneNumberCheck.whereEqualTo("mobileNo", phoneNumber);
                                    phoneNumberCheck.findInBackground(new FindCallback<ParseObject>() {
                                        public void done(List<ParseObject> objects, ParseException e) {
                                            if (e == null) {
                                                Log.d(TAG_NAME, "objects size is:" + objects.size());
                                                if (objects.size() > 0) {
                                                    // Besides the id, the googlePlus link also stores
                                                    // the profile value under googleProfileURL.
                                                    ParseObject googleUserDetails = objects.get(0);
                                                    googleUserDetails.put("googleId", googleId);
                                                    googleUserDetails.put("googleProfileURL", googleProfile);
                                                    googleUserDetails.saveInBackground();

                                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                                    editor.putBoolean("Login", true);
                                                    Log.d(TAG_NAME, "login value setting true");
                                                    editor.putString("customerPhoneNo", phoneNumber);
                                                    editor.putString("customerName", googleName);
                                                    Log.d(TAG_NAME, "customerPhoneNo :" + phoneNumber);
                                                    editor.apply();

                                                    // Only customerPhoneNo is passed as an extra here;
                                                    // the name reaches the next screen only through
                                                    // preferences.
                                                    Intent customerTransferPageIntent = new Intent(OneTimePasswordActivity.this, CustomerScreenActivity.class);
                                                    Log.d(TAG_NAME, "Customer Phone No" + phoneNumber);
                                                    customerTransferPageIntent.putExtra("customerPhoneNo", phoneNumber);
                                                    startActivity(customerTransferPageIntent);
                                                    finish();

                                                } else {
                                                    // As in the facebook branch, the manager instance is
                                                    // discarded once constructed, and the preferences
                                                    // and navigation below run straight after.
                                                    new GoogleUserManager(googleName, googleId, googleEmail, phoneNumber, "DEFAULT_PASSWORD_PLACEHOLDER", googleGender, false, googleProfile);
                                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                                    editor.putBoolean("Login", true);
                                                    Log.d(TAG_NAME, "login value setting true");
                                                    editor.putString("customerPhoneNo", phoneNumber);
                                                    editor.putString("customerName", googleName);
                                                    Log.d(TAG_NAME, "customerPhoneNo :" + phoneNumber);
                                                    editor.apply();

                                                    Intent intent = new Intent(OneTimePasswordActivity.this, CustomerScreenActivity.class);
                                                    Log.d(TAG_NAME, "Customer Phone No" + phoneNumber);
                                                    intent.putExtra("customerPhoneNo", phoneNumber);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        }
                                    });
                                    break;
                                // With an unknown module a correct code does nothing: no record,
                                // no preferences, no navigation.
                                default:
                                    break;
                            }


                        } else {
                            Log.d(TAG_NAME, "random code check failed");
                            // Leaves the entered text in place so the user can correct it;
                            // otpCodeSent is unchanged, so the same code stays valid.
                            otpEditText.setError("Wrong Code!!!");
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception from submit button click OTP Activity" + e.getMessage());
                        // Reports under the customerPhoneNo key, falling back to the constants
                        // when the user is not yet saved in preferences.
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from submit button click OTP Activity" + e.getMessage(), "WalletActivity", getResources().getString(R.string.appVersion));

                    }

                }
            });


        } catch (Exception e) {
            // Any exception in setup ends onCreate early, so listeners set after the failing line
            // are never attached.
            Crashlytics.logException(e);
            Log.d(TAG_NAME, "Exception from OTP Activity" + e.getMessage());
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from OTP Activity" + e.getMessage(), "WalletActivity", getResources().getString(R.string.appVersion));

        }


    }

    public String code() {
        // nextDouble lies in [0, 1), so d lies in [1000, 10000); for example 0.5 gives 5500.0, and
        // 0.99999 gives 9999.91.
        double d = new SecureRandom().nextDouble() * 9000 + 1000;
        // The cast truncates toward zero, so the code is always four digits from 1000 to 9999;
        // 9999.91 becomes 9999.
        int otpCode = (int) d;
        Log.d(TAG_NAME, "Random OPT value generated");

        HashMap<String, Object> params = new HashMap<>();
        params.put("to", phoneNumber);
        params.put("tempId", "42600");
        params.put("amount", otpCode);

        // The SMS read check runs before the send, so an incoming message can reach recivedSms.
        Utilities.checkReadSMS(OneTimePasswordActivity.this);
        ParseCloud.callFunctionInBackground("sendRegularMessage2", params, new FunctionCallback<Integer>() {
            public void done(Integer result, ParseException e) {
                if (result != null) {
                    Log.d(TAG_NAME, "Message was successfully sent" + result);
                }
            }
        });

        // Returns the code as text so the submit listener can compare it with the typed string.
        return String.valueOf(otpCode);
    }

    /**
     * Puts the message text in the code field and clicks submit, which runs the submit listener
     * right away; the whole message must equal the code after trimming, or the "Wrong Code!!!"
     * error is shown.
     */
    public void recivedSms(String message) {
        try {
            otpEditText.setText(message);
            // performClick updates views, so callers must be on the main thread; a call before
            // onCreate has found the views throws here and is only logged.
            otpSubmitButton.performClick();
        } catch (Exception e) {
            // Logs under the literal tag "TAG" rather than TAG_NAME, and is not reported to
            // Crashlytics.
            Log.d("TAG", "Error from main activity" + e.getMessage());
        }
    }


}
