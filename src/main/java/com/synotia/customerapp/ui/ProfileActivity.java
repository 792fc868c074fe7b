/*
 * Shows a customer's profile and lets them set a new password. onCreate takes the phone number
 * from the launching intent and starts a background lookup of the first "userDetails" record whose
 * mobileNo matches it. When that lookup returns, its callback fills in the name, email, gender and
 * phone fields. Tapping the edit button hides that button and shows the password panel. The update
 * button checks the two entries, looks up the same record again, writes the new password, saves
 * it, and reports the outcome in a dialog. Each stage catches its own exceptions and sends them to
 * Log, Crashlytics and Utilities.errorLogging, using the customer identity stored in the default
 * shared preferences.
 */
package com.synotia.customerapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.List;

public class ProfileActivity extends AppCompatActivity{
    /**
     * Read-only profile fields; only the lookup callback in onCreate writes them, and only when a
     * matching record arrives without error.
     */
    private TextView firstName, gender, emailId, phoneNo;
    /**
     * New password and its confirmation; the update handler compares them with exact string
     * equality.
     */
    private EditText password, passwordAgain;
    private Button updateButton;
    /**
     * Log tag, also passed to Utilities.errorLogging so each error report names this screen.
     */
    static final String TAG_NAME = "ProfileActivity";
    /**
     * Tracker obtained from the application object; it is used once, to report the screen view.
     */
    private Tracker mTracker;
    /**
     * Phone number from the launching intent. Both record lookups use it as the key, and the phone
     * field displays it.
     */
    String loginPhoneNo;
    /**
     * The listeners re-read customerPhoneNo and customerName from here each time they report an
     * error, so they do not depend on the two cached fields below.
     */
    SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate with the fallbacks "9999999999" and "UNKNOWN". The error handlers
     * re-read the preferences with "Default" as the name fallback.
     */
    String sharedcustomerName, sharedloginPhoneNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception thrown during setup skips the remaining steps and goes to the global
        // handler at the end of onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_profile);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Enable the Up button(back button)
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            //Google Analytics
            Customer application = (Customer) getApplication();
            mTracker = application.getDefaultTracker();
            Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_profile));
            // The screen name is sent with a "Screen Name:" prefix, followed by a single
            // screen-view hit.
            mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_profile));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            sharedloginPhoneNo = sharedPreferences.getString("customerPhoneNo", "9999999999");
            sharedcustomerName = sharedPreferences.getString("customerName", "UNKNOWN");
            // Lookups use the number from the intent extras, not the "customerPhoneNo" value
            // stored in preferences.
            loginPhoneNo = getIntent().getExtras().getString("customerPhoneNo");
            Log.d(TAG_NAME, "from profileActivity");
            Log.d(TAG_NAME, "loginPhoneNo:" + loginPhoneNo);
            // Captured as final so the focus listeners can raise the soft keyboard.
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            final Button editPassword = (Button) findViewById(R.id.passwordReset);
            final LinearLayout passwordPanel = (LinearLayout) findViewById(R.id.password_pannel);
            firstName = (TextView) findViewById(R.id.First_name);
            gender = (TextView) findViewById(R.id.gender);
            emailId = (TextView) findViewById(R.id.Email);
            phoneNo = (TextView) findViewById(R.id.phoneNo);
            password = (EditText) findViewById(R.id.Password1);
            passwordAgain = (EditText) findViewById(R.id.Password2);
            updateButton = (Button) findViewById(R.id.update);
            final TextView passwordText1 = (TextView) findViewById(R.id.passwordText1);
            final TextView passwordText2 = (TextView) findViewById(R.id.passwordText2);
            // Works as a floating label. On focus, the label reads "ENTER NEW PASSWORD" in orange
            // and the hint is cleared. On blur with an empty field, the label is cleared and the
            // hint returns. On blur with text entered, the label stays and turns black.
            password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            passwordText1.setText("ENTER NEW PASSWORD");
                            passwordText1.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.orange));
                            imm.showSoftInput(password, InputMethodManager.SHOW_IMPLICIT);
                            password.setHint("");
                        } else {
                            if (password.getText().toString().length() == 0) {
                                passwordText1.setText("");
                                password.setHint("Enter New Password");
                            } else {
                                passwordText1.setText("ENTER NEW PASSWORD");
                                passwordText1.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.black));
                            }
                        }
                    } catch (Exception ex) {
                        Log.d(TAG_NAME,"Exception in Focus new  Password in Profile Activity");
                        Crashlytics.logException(ex);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception in Focus New Password in Profile Activity" + ex.getMessage(), TAG_NAME, getResources().getString(R.string.appVersion));
                    }
                }
            });
            // Same floating-label behaviour for the confirmation field, with "RETYPE PASSWORD" as
            // the label and "Retype Password" as the empty-field hint.
            passwordAgain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            passwordText2.setText("RETYPE PASSWORD");
                            passwordText2.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.orange));
                            imm.showSoftInput(passwordAgain, InputMethodManager.SHOW_IMPLICIT);
                            passwordAgain.setHint("");
                        } else {
                            if (passwordAgain.getText().toString().length() == 0) {
                                passwordText2.setText("");
                                passwordAgain.setHint("Retype Password");
                            } else {
                                passwordText2.setText("RETYPE PASSWORD");
                                passwordText2.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.black));
                            }
                        }
                    } catch (Exception ex) {
                        Log.d(TAG_NAME,"Exception in Focus Retype Password in Profile Activity");
                        Crashlytics.logException(ex);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception in Focus Retype Password in Profile Activity" + ex.getMessage(), TAG_NAME, getResources().getString(R.string.appVersion));
                    }
                }
            });
            // Runs asynchronously, so the profile fields keep their layout values until the
            // callback runs. On an error or a null result the fields are left unchanged and the
            // user gets no message.
            ParseQuery<UserDetails> query = ParseQuery.getQuery("userDetails");
            query.whereEqualTo("mobileNo", loginPhoneNo);
            query.getFirstInBackground(new GetCallback<UserDetails>() {
                public void done(UserDetails userDetails, ParseException e) {
                    try {
                        Log.d(TAG_NAME, "from parse query");
                        if (e == null) {
                            if (userDetails != null) {
                                Log.d(TAG_NAME, "setting the values");
                                firstName.setText(userDetails.getString("customerName"));
                                emailId.setText(userDetails.getString("emailId"));
                                gender.setText(userDetails.getString("gender"));
                                // Shows the intent's number rather than a value taken from the
                                // record.
                                phoneNo.setText(loginPhoneNo);
                            }
                        }
                    } catch (Exception ex) {
                        Log.d(TAG_NAME, "Exception while setting the values");
                        Crashlytics.logException(ex);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception while setting the values" + ex.getMessage(), TAG_NAME, getResources().getString(R.string.appVersion));
                    }
                }
            });
            // One-way toggle: once tapped, the edit button stays gone and the panel stays visible
            // for the rest of this activity.
            editPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    editPassword.setVisibility(View.GONE);
                    passwordPanel.setVisibility(View.VISIBLE);
                }
            });
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The analytics event is recorded on every tap, before validation, so taps
                        // that fail validation are counted too.
                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "PROFILE_UPDATEPASSWORD");
                        final String pass1 = password.getText().toString();
                        final String pass2 = passwordAgain.getText().toString();
                        // Length is checked before the match. For example, "abc12" shows "Min 6
                        // characters" on the first field whatever the second holds. "secret1" with
                        // "secret2" passes the length check and then shows the mismatch error on
                        // the second field.
                        if (pass1.length() >= 6) {
                            if (pass2.equals(pass1)) {
                                try {

                                    // A fresh query is run here instead of reusing the record from
                                    // onCreate, so the save works on whatever the server currently
                                    // holds for that number.
                                    ParseQuery<UserDetails> query1 = ParseQuery.getQuery("userDetails");
                                    query1.whereEqualTo("mobileNo", loginPhoneNo);

                                    query1.findInBackground(new FindCallback<UserDetails>() {
                                        @Override
                                        public void done(List<UserDetails> list, ParseException e) {
                                            try {

                                                Log.d(TAG_NAME, "from query1");
                                                // Only the first record in the list is updated.
                                                // Either a query error or an empty list leads to the
                                                // failure dialog in the else branch.
                                                if (e == null && list.size() > 0) {
                                                    // Both fields are cleared before the save result is
                                                    // known, so if the save fails the user has to type
                                                    // the password again.
                                                    password.setText("");
                                                    passwordAgain.setText("");
                                                    // Changes only the local copy of the record; nothing
                                                    // reaches the server until saveInBackground runs.
                                                    list.get(0).setPassword1(pass1);

                                                    list.get(0).saveInBackground(new SaveCallback() {
                                                        @Override
                                                        public void done(ParseException e) {
                                                            final AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                                                            builder.setTitle("Profile");
                                                            // One dialog covers both outcomes, and the message
                                                            // is chosen by whether the save reported an
                                                            // exception.
                                                            builder.setMessage(e == null ? "Password updated successfully" : "failed to reset password");
                                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // The OK button only dismisses the dialog; the
                                                                    // activity stays open.
                                                                    dialog.cancel();
                                                                }
                                                            });
                                                            builder.show();
                                                        }
                                                    });

                                                } else {
                                                    // Shown when the lookup failed or no record matches
                                                    // the intent's phone number.
                                                    final AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                                                    builder.setTitle("Profile");
                                                    builder.setMessage("failed to reset password");
                                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                                    builder.show();
                                                }
                                            } catch (Exception ex) {
                                                // Catches failures while handling the query result
                                                // or starting the save, not failures reported by the
                                                // save itself.
                                                Crashlytics.logException(ex);
                                                Log.d(TAG_NAME, "Exception from inside parse query from profile page");
                                                Crashlytics.logException(ex);
                                                Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from inside parse query from profile page" + ex.getMessage(), TAG_NAME, getResources().getString(R.string.appVersion));

                                            }

                                        }


                                    });
                                } catch (Exception ex) {
                                    // Covers exceptions raised while building or starting the
                                    // query; exceptions inside its callback are handled by that
                                    // callback's own catch.
                                    Crashlytics.logException(ex);
                                    Log.d(TAG_NAME, "Exception from outside of parse query for update the password from profile page");
                                    Crashlytics.logException(ex);
                                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from outside of parse query for update the password from profile page" + ex.getMessage(), TAG_NAME, getResources().getString(R.string.appVersion));
                                }
                            } else {
                                // setError puts the message on the confirmation field; nothing is
                                // queried or saved.
                                passwordAgain.setError("Passwords mismatched");
                            }
                        } else {
                            // Too-short passwords are rejected here, before any comparison or
                            // network call.
                            password.setError("Min 6 characters");
                        }
                    } catch (Exception exx) {
                        // Outermost guard for the click handler, catching anything the inner
                        // blocks do not handle.
                        Log.d(TAG_NAME, "Exception from reset password from profile page");
                        Crashlytics.logException(exx);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from reset password from profile page" + exx.getMessage(), TAG_NAME, getResources().getString(R.string.appVersion));

                    }
                }
            });
        } catch (Exception ex) {
            // Last-resort handler for setup; the screen stays open with whatever setup had
            // finished before the exception.
            Log.d(TAG_NAME, "Global Exception from profile activity");
            Crashlytics.logException(ex);
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Global Exception from profile activity" + ex.getMessage(), TAG_NAME, getResources().getString(R.string.appVersion));

        }
    }

    /**
     * Every menu item closes the activity, including the Up button enabled in onCreate; returning
     * true marks the selection as handled.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        finish();
        return true;
    }
}
