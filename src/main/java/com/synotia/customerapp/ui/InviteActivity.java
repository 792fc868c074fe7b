/*
 * Shows an invite screen that lets a user continue to LogoActivity only after a phone number and
 * invite code pass a chain of Parse lookups, and skips the screen once the shared-preferences flag
 * "inviteCheck" is true. Everything is wired in onCreate: two focus listeners drive floating field
 * labels, and the button listener validates input, then nests up to three background queries
 * (userDetails by mobileNo, userDetails by shareCode, inviteCodes by inviteCode), each started
 * from the previous one's callback. The fields editor, inviteDialog and sharedPreferences are
 * shared by those callbacks, and every accepting path stores the flag, starts LogoActivity and
 * finishes.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synotia.customerapp.R;
import com.synotia.customerapp.api.InviteManager;
import com.synotia.customerapp.model.InviteDetails;
import com.synotia.customerapp.model.UserDetails;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.Utilities;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Views and preference handles are kept in fields so the anonymous listeners and Parse callbacks
 * created in onCreate can reach them after onCreate has returned.
 */
public class InviteActivity extends AppCompatActivity {
    /**
     * Input fields are read on click and again inside each Parse callback, so a later query uses
     * whatever text the fields hold when that callback runs, not what was there at the tap.
     */
    EditText inviteCodeData;
    EditText customerPhoneNoData;
    /**
     * Analytics tracker taken from the Customer application object in onCreate and used once to
     * send the screen view hit.
     */
    private Tracker mTracker;
    /**
     * Preferences editor, created fresh on each button click and used later by the Parse callbacks
     * to store the inviteCheck flag; it stays null until the first click.
     */
    SharedPreferences.Editor editor;
    /**
     * Progress dialog shown at the start of each click; the outcome branches below dismiss it, the
     * accepting ones only while the activity is not finishing.
     */
    ProgressDialog inviteDialog;
    /**
     * Snapshot of the stored inviteCheck flag, read once in onCreate; false when the key has never
     * been written.
     */
    Boolean inviteCheck;
    /**
     * App-wide default preferences; besides the flag they supply customerPhoneNo and customerName
     * for error and analytics reports, falling back to "9999999999" and "Default" when absent.
     */
    SharedPreferences sharedPreferences;
    /**
     * Log tag used by every Log call in this activity.
     */
    private static final String TAG_NAME = "invite";

    /**
     * Builds the whole screen: it either forwards at once when the invite was already accepted or
     * attaches the listeners that run the invite check. The body sits in one try so a thrown
     * Exception is reported instead of propagating out of onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_invite);

            // The cast requires the manifest's application class to be Customer; any other class
            // throws ClassCastException into the outer catch.
            Customer application = (Customer) getApplication();

            mTracker = application.getDefaultTracker();

            // Reports a screen view under the main activity's title string prefixed with "Screen
            // Name:"; the name is set before send() so the hit carries it.
            Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_main));
            mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_main));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            // Views are looked up by id in activity_invite, so these ids must exist in that
            // layout; the label TextViews are final so the anonymous listeners can capture them.
            Button inviteButton = (Button) findViewById(R.id.inviteButton);

            inviteCodeData = (EditText) findViewById(R.id.inviteCode);
            customerPhoneNoData = (EditText) findViewById(R.id.customerPhoneNo);
            final TextView customerPhoneNumberText = (TextView) findViewById(R.id.customerPhoneNumberText);
            final TextView inviteCodeText = (TextView) findViewById(R.id.inviteCodeText);

            // Keyboard service captured by both focus listeners to show the soft keyboard when a
            // field gains focus.
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


            // Floating-label behaviour for the phone field: on focus the label shows in orange and
            // the hint is cleared; on blur an empty field hides the label and restores the hint,
            // while a filled field keeps the label in black.
            customerPhoneNoData.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            customerPhoneNumberText.setText("PHONE NUMBER");
                            customerPhoneNumberText.setTextColor(ContextCompat.getColor(InviteActivity.this, R.color.orange));
                            imm.showSoftInput(customerPhoneNoData, InputMethodManager.SHOW_IMPLICIT);
                            customerPhoneNoData.setHint("");
                        } else if (customerPhoneNoData.getText().toString().length() == 0) {
                            customerPhoneNumberText.setText("");
                            customerPhoneNoData.setHint("Enter Phone Number");

                        } else {
                            customerPhoneNumberText.setText("PHONE NUMBER");
                            customerPhoneNumberText.setTextColor(ContextCompat.getColor(InviteActivity.this, R.color.black));
                        }
                    } catch (Exception e) {
                        // Failures inside the listener are sent to Crashlytics, logcat and
                        // Utilities.errorLogging with the stored customer phone and name, and the
                        // listener then returns.
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception occurred Focus phone No in Invite Activity" + e.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception occurred Focus phone No in Invite Activity" + e.getMessage(),"InviteActivity",getResources().getString(R.string.appVersion));
                    }

                }
            });


            // Same three-state label logic as the phone field, applied to the invite code field
            // and its label.
            inviteCodeData.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            inviteCodeText.setText("INVITE CODE");
                            inviteCodeText.setTextColor(ContextCompat.getColor(InviteActivity.this, R.color.orange));
                            imm.showSoftInput(inviteCodeData, InputMethodManager.SHOW_IMPLICIT);
                            inviteCodeData.setHint("");
                        } else if (inviteCodeData.getText().toString().length() == 0) {
                            inviteCodeText.setText("");
                            inviteCodeData.setHint("Enter Invite Code");

                        } else {
                            inviteCodeText.setText("INVITE CODE");
                            inviteCodeText.setTextColor(ContextCompat.getColor(InviteActivity.this, R.color.black));
                        }
                    } catch (Exception e) {
                        // Reported the same way as failures in the phone field's listener, with
                        // its own message text.
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception occurred Focus Invite code in Invite Activity" + e.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception occurred Focus invite code in Invite Activity" + e.getMessage(),"InviteActivity",getResources().getString(R.string.appVersion));
                    }

                }
            });

            // The listeners above read this field only when they run, not when they are attached,
            // so assigning it after them is enough.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // One dialog instance is reused across clicks; show() and dismiss() toggle it on each
            // attempt.
            inviteDialog = new ProgressDialog(this);
            inviteDialog.setMessage("Invitation Verifying...");
            assert inviteButton != null;
            // Once an accepting path has stored true, later launches take the else branch and
            // forward at once without attaching the button listener.
            inviteCheck = sharedPreferences.getBoolean("inviteCheck", false);
            if(!inviteCheck) {
                inviteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.d(TAG_NAME, "inside invite");

                        // Logs an INVITEBUTTONCLICK analytics event tagged with the stored
                        // customer phone and name.
                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "INVITEBUTTONCLICK");
                        // Kept in a field because the accepting paths apply it from inside nested
                        // callbacks.
                        editor = sharedPreferences.edit();

                        // The dialog appears before validation, so each local rejection below has
                        // to dismiss it again.
                        inviteDialog.show();
                        // The pattern matches any single non-digit and find() succeeds if one
                        // occurs anywhere: "98765 4321" sets numberCheck true because of the
                        // space, while "9876543210" leaves it false.
                        Pattern pattern = Pattern.compile("[^0-9]");
                        boolean numberCheck = pattern.matcher(customerPhoneNoData.getText()
                                .toString()).find();

                        // Accepts exactly ten characters that are all digits: "9876543210" passes,
                        // while "987654321" (9) or "98765432101" (11) falls through to the phone
                        // error at the end.
                        if (customerPhoneNoData.length() == 10 && !numberCheck) {
                            // An empty code keeps the user on the form with a Required error and
                            // focus on the code field; no query runs.
                            if (inviteCodeData.length() <= 0) {
                                inviteDialog.dismiss();
                                inviteCodeData.setError("Required");
                                inviteCodeData.requestFocus();
                            } else if (inviteCodeData.length() > 0) {

                                Log.d(TAG_NAME, "invite code Received" + inviteCodeData.getText());

                                Log.d(TAG_NAME, "customer PhoneNo received     " + customerPhoneNoData.getText());


                                // First lookup: userDetails rows whose mobileNo equals the entered
                                // ten-digit string.
                                ParseQuery<UserDetails> query = new ParseQuery<>("userDetails");

                                Log.d(TAG_NAME, "Customer Phone No" + customerPhoneNoData.getText());
                                // String.valueOf turns the Editable into the plain string the
                                // query compares against.
                                String customerPhoneNo = String.valueOf(customerPhoneNoData.getText());

                                query.whereEqualTo("mobileNo", customerPhoneNo);

                                // Runs the query in the background; done() is called later with
                                // either the result list or a ParseException, and all further
                                // steps continue from that callback.
                                query.findInBackground(new FindCallback<UserDetails>() {

                                    @Override
                                    public void done(List<UserDetails> objects, ParseException e) {
                                        try {
                                            // A null exception means the query succeeded; an empty
                                            // list still counts as success and leads to the branch
                                            // for unknown phones.
                                            if (e == null) {
                                                if (objects.size() > 0) {

                                                    Log.d(TAG_NAME, "object size is not zero" + objects.size() + "   " + inviteCodeData.getText());


                                                    // Only the first matching row is consulted; if its
                                                    // inviteCodesUsed is true the user is accepted
                                                    // without the entered code being checked at all.
                                                    if ((objects.get(0).getBoolean("inviteCodesUsed"))) {
                                                        // apply() writes the flag asynchronously, so the
                                                        // next launch skips this screen through the check in
                                                        // onCreate.
                                                        editor.putBoolean("inviteCheck", true);
                                                        editor.apply();

                                                        // dismiss() is skipped when the activity is already
                                                        // finishing, since this callback can arrive after
                                                        // the screen has started closing.
                                                        if (!isFinishing()) {
                                                            inviteDialog.dismiss();
                                                        }
                                                        // Calling finish() right after starting LogoActivity
                                                        // removes this screen from the back stack, so Back
                                                        // does not return to the invite form.
                                                        startActivity(new Intent(InviteActivity.this, LogoActivity.class));
                                                        finish();
                                                    } else {
                                                        Log.d(TAG_NAME, "object size is not zero" + objects.size() + "   " + inviteCodeData.getText());


                                                        // The phone is known but not marked as having used a
                                                        // code, so the entered code must first match some
                                                        // user's shareCode before inviteCodes is consulted.
                                                        ParseQuery<UserDetails> queryPromo = new ParseQuery<>("userDetails");
                                                        queryPromo.whereEqualTo("shareCode", String.valueOf(inviteCodeData.getText()));
                                                        queryPromo.findInBackground(new FindCallback<UserDetails>() {
                                                            @Override
                                                            public void done(List<UserDetails> objects, ParseException e) {
                                                                // Here the try sits inside the e == null check, so a
                                                                // query error goes straight to the else that shows
                                                                // it on the code field.
                                                                if (e == null) {
                                                                    try {
                                                                        // Zero userDetails rows with this shareCode means no
                                                                        // user owns the code, and it is rejected with
                                                                        // Invalid Invite Code.
                                                                        if (objects.size() != 0) {


                                                                            Log.d(TAG_NAME, "objects size for share code is " + objects.size());
                                                                            // Third lookup: the number of existing inviteCodes
                                                                            // rows for the entered code decides the outcome.
                                                                            ParseQuery<InviteDetails> query1 = new ParseQuery<>("inviteCodes");

                                                                            Log.d(TAG_NAME, "invite code in inner parse query" + inviteCodeData.getText());
                                                                            query1.whereEqualTo("inviteCode", String.valueOf(inviteCodeData.getText()));
                                                                            query1.findInBackground(new FindCallback<InviteDetails>() {
                                                                                @Override
                                                                                public void done(List<InviteDetails> objects, ParseException e) {

                                                                                    if (e == null) {
                                                                                        try {
                                                                                            Log.d(TAG_NAME, "objects size for invite code is:" + objects.size());

                                                                                            // Zero rows means the code has not been recorded
                                                                                            // yet; that case is handled in the else branch
                                                                                            // further down.
                                                                                            if (objects.size() != 0) {

                                                                                                // Exactly one row lets the user through; two or more
                                                                                                // show the limit alert. For example, with one row
                                                                                                // whose customerPhoneNo is 9876543210, that number
                                                                                                // is accepted directly and any other number via
                                                                                                // InviteManager; with two rows every number is
                                                                                                // refused.
                                                                                                if (objects.size() == 1) {
                                                                                                    // Compared case-insensitively with the row's
                                                                                                    // customerPhoneNo; for digit-only strings that is
                                                                                                    // the same as an exact match.
                                                                                                    String phoneNoEntered = String.valueOf(customerPhoneNoData.getText());
                                                                                                    // The same phone re-entering its own recorded code
                                                                                                    // is accepted without constructing an InviteManager.
                                                                                                    if (objects.get(0).getString("customerPhoneNo").equalsIgnoreCase(phoneNoEntered)) {
                                                                                                        Log.d(TAG_NAME, "already existing promoCode used");
                                                                                                        editor.putBoolean("inviteCheck", true);
                                                                                                        editor.apply();

                                                                                                        if (!isFinishing()) {
                                                                                                            inviteDialog.dismiss();
                                                                                                        }
                                                                                                        startActivity(new Intent(InviteActivity.this, LogoActivity.class));
                                                                                                        finish();

                                                                                                    } else {
                                                                                                        Log.d(TAG_NAME, "new promo code used");
                                                                                                        // A different phone using a code with one row
                                                                                                        // constructs an InviteManager from the code and
                                                                                                        // phone before being accepted.
                                                                                                        new InviteManager(String.valueOf(inviteCodeData.getText()), String.valueOf(customerPhoneNoData.getText()));
                                                                                                        editor.putBoolean("inviteCheck", true);
                                                                                                        editor.apply();
                                                                                                        if (!isFinishing()) {
                                                                                                            inviteDialog.dismiss();
                                                                                                        }

                                                                                                        startActivity(new Intent(InviteActivity.this, LogoActivity.class));
                                                                                                        finish();
                                                                                                    }
                                                                                                } else {
                                                                                                    // Two or more rows: the user stays on the form, sees
                                                                                                    // this alert and can edit and retry; no flag is
                                                                                                    // stored.
                                                                                                    AlertDialog.Builder builder = new AlertDialog.Builder(InviteActivity.this);
                                                                                                    builder.setTitle("Invite Failed");
                                                                                                    builder.setMessage("Promo code have reached its limit");
                                                                                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                                            dialog.cancel();
                                                                                                        }
                                                                                                    });
                                                                                                    builder.show();

                                                                                                    if (!isFinishing()) {
                                                                                                        inviteDialog.dismiss();
                                                                                                    }
                                                                                                    Log.d(TAG_NAME, " promo code limit exceeded ");

                                                                                                }
                                                                                            } else {

                                                                                                // No inviteCodes row yet: the code's first use
                                                                                                // constructs an InviteManager and accepts the user,
                                                                                                // as in the one-row case for a new phone.
                                                                                                Log.d(TAG_NAME, "new promo code used");
                                                                                                editor.putBoolean("inviteCheck", true);
                                                                                                editor.apply();
                                                                                                new InviteManager(String.valueOf(inviteCodeData.getText()), String.valueOf(customerPhoneNoData.getText()));
                                                                                                if (!isFinishing()) {
                                                                                                    inviteDialog.dismiss();
                                                                                                }

                                                                                                startActivity(new Intent(InviteActivity.this, LogoActivity.class));
                                                                                                finish();

                                                                                            }

                                                                                        } catch (Exception e1) {
                                                                                            // Exceptions while handling the inviteCodes result
                                                                                            // are only reported here; this catch shows the user
                                                                                            // no message.
                                                                                            Crashlytics.logException(e1);
                                                                                            Log.d(TAG_NAME, "Exception occurred in parse query(invite query) from Invite Activity" + e1.getMessage());
                                                                                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception occurred in parse query (invite query) from Invite Activity" + e1.getMessage(),"InviteActivity",getResources().getString(R.string.appVersion));
                                                                                        }

                                                                                    } else {
                                                                                        // The inviteCodes query failed; its Parse error
                                                                                        // message becomes the code field's error.
                                                                                        inviteDialog.dismiss();
                                                                                        inviteCodeData.setError(e.getMessage());
                                                                                    }

                                                                                }
                                                                            });
                                                                        } else {
                                                                            // No user owns this shareCode, so the code is
                                                                            // rejected on the field itself.
                                                                            if (!isFinishing()) {
                                                                                inviteDialog.dismiss();
                                                                            }
                                                                            inviteCodeData.setError("Invalid Invite Code ");
                                                                        }
                                                                    } catch (Exception e1) {
                                                                        // Reports exceptions thrown while handling the
                                                                        // shareCode result; the flow stops here.
                                                                        Crashlytics.logException(e1);
                                                                        Log.d(TAG_NAME, "Exception occurred while checking the invite code object size from Invite Activity" + e1.getMessage());
                                                                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception occurred while checking the invite code object size from Invite Activity" + e1.getMessage(),"InviteActivity",getResources().getString(R.string.appVersion));
                                                                    }

                                                                } else {
                                                                    // The shareCode query itself failed; its message is
                                                                    // shown on the code field.
                                                                    inviteDialog.dismiss();
                                                                    inviteCodeData.setError(e.getMessage());
                                                                }

                                                            }
                                                        });

                                                    }
                                                } else {

                                                    // No userDetails row has this phone number; the same
                                                    // shareCode then inviteCodes chain runs as in the
                                                    // branch above.
                                                    ParseQuery<UserDetails> queryPromo = new ParseQuery<>("userDetails");
                                                    Log.d(TAG_NAME, "object size is zero" + objects.size() + "   " + inviteCodeData.getText());
                                                    queryPromo.whereEqualTo("shareCode", String.valueOf(inviteCodeData.getText()));
                                                    queryPromo.findInBackground(new FindCallback<UserDetails>() {
                                                        @Override
                                                        public void done(List<UserDetails> objects, ParseException e) {
                                                            // Here a single try wraps the whole callback,
                                                            // including the error branch.
                                                            try {
                                                                if (e == null) {
                                                                    if (objects.size() != 0) {
                                                                        Log.d(TAG_NAME, "objects size for share code is " + objects.size());

                                                                        ParseQuery<InviteDetails> query1 = new ParseQuery<>("inviteCodes");

                                                                        Log.d(TAG_NAME, "invite code in inner parse query" + inviteCodeData.getText());
                                                                        query1.whereEqualTo("inviteCode", String.valueOf(inviteCodeData.getText()));
                                                                        query1.findInBackground(new FindCallback<InviteDetails>() {
                                                                            @Override
                                                                            public void done(List<InviteDetails> objects, ParseException e) {

                                                                                if (e == null) {
                                                                                    try {
                                                                                        Log.d(TAG_NAME, "objects size for invite code is:" + objects.size());

                                                                                        // Same count rules as the first chain: zero rows or
                                                                                        // one row accept the user, two or more refuse.
                                                                                        if (objects.size() != 0) {

                                                                                            if (objects.size() == 1) {
                                                                                                String phoneNoEntered = String.valueOf(customerPhoneNoData.getText());
                                                                                                // A match on the recorded phone means the user is
                                                                                                // re-entering their own code and is accepted
                                                                                                // directly.
                                                                                                if (objects.get(0).getString("customerPhoneNo").equalsIgnoreCase(phoneNoEntered)) {
                                                                                                    Log.d(TAG_NAME, "already existing promoCode used");
                                                                                                    editor.putBoolean("inviteCheck", true);
                                                                                                    editor.apply();
                                                                                                    if (!isFinishing()) {
                                                                                                        inviteDialog.dismiss();
                                                                                                    }
                                                                                                    startActivity(new Intent(InviteActivity.this, LogoActivity.class));
                                                                                                    finish();

                                                                                                } else {
                                                                                                    Log.d(TAG_NAME, "new promo code used");
                                                                                                    // The flag is stored before the InviteManager is
                                                                                                    // constructed here, the reverse of the matching
                                                                                                    // branch above; both happen before LogoActivity
                                                                                                    // starts.
                                                                                                    editor.putBoolean("inviteCheck", true);
                                                                                                    editor.apply();
                                                                                                    new InviteManager(String.valueOf(inviteCodeData.getText()), String.valueOf(customerPhoneNoData.getText()));
                                                                                                    if (!isFinishing()) {
                                                                                                        inviteDialog.dismiss();
                                                                                                    }

                                                                                                    startActivity(new Intent(InviteActivity.this, LogoActivity.class));
                                                                                                    finish();
                                                                                                }
                                                                                            } else {
                                                                                                // Limit alert, identical to the one in the first
                                                                                                // chain; the form stays open and no flag is stored.
                                                                                                AlertDialog.Builder builder = new AlertDialog.Builder(InviteActivity.this);
                                                                                                builder.setTitle("Invite Failed");
                                                                                                builder.setMessage("Promo code have reached its limit");
                                                                                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                                        dialog.cancel();
                                                                                                    }
                                                                                                });
                                                                                                builder.show();

                                                                                                if (!isFinishing()) {
                                                                                                    inviteDialog.dismiss();
                                                                                                }
                                                                                                Log.d(TAG_NAME, " promo code limit exceeded ");
                                                                                            }

                                                                                        } else {

                                                                                            // First use of an unrecorded code: store the flag,
                                                                                            // construct the InviteManager, then move on to
                                                                                            // LogoActivity.
                                                                                            Log.d(TAG_NAME, "new promo code used");
                                                                                            editor.putBoolean("inviteCheck", true);
                                                                                            editor.apply();
                                                                                            new InviteManager(String.valueOf(inviteCodeData.getText()), String.valueOf(customerPhoneNoData.getText()));
                                                                                            if (!isFinishing()) {
                                                                                                inviteDialog.dismiss();
                                                                                            }

                                                                                            startActivity(new Intent(InviteActivity.this, LogoActivity.class));
                                                                                            finish();

                                                                                        }

                                                                                    } catch (Exception e1) {
                                                                                        // Reports exceptions from handling this chain's
                                                                                        // inviteCodes result.
                                                                                        Crashlytics.logException(e1);
                                                                                        Log.d(TAG_NAME, "Exception occurred in second parse query from Invite Activity" + e1.getMessage());
                                                                                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception occurred in second parse query from Invite Activity" + e1.getMessage(),"InviteActivity",getResources().getString(R.string.appVersion));
                                                                                    }

                                                                                } else {
                                                                                    // The inviteCodes query failed; its message is shown
                                                                                    // on the code field.
                                                                                    inviteDialog.dismiss();
                                                                                    inviteCodeData.setError(e.getMessage());
                                                                                }

                                                                            }
                                                                        });
                                                                    } else {
                                                                        // No user has the entered code as shareCode, so it
                                                                        // is rejected as invalid.
                                                                        if (!isFinishing()) {
                                                                            inviteDialog.dismiss();
                                                                        }
                                                                        inviteCodeData.setError("Invalid Invite Code ");
                                                                    }
                                                                } else {
                                                                    // The shareCode query failed; its message is shown
                                                                    // on the code field.
                                                                    inviteDialog.dismiss();
                                                                    inviteCodeData.setError(e.getMessage());
                                                                }
                                                            } catch (Exception e2) {
                                                                // Catches anything thrown in this callback,
                                                                // including the error branch, and reports it with
                                                                // its own message.
                                                                Crashlytics.logException(e2);
                                                                Log.d(TAG_NAME, "Exception occured in outer parse query of second query from Invite Activity" + e2.getMessage());
                                                                Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception occurred in outer parse query of second query from Invite Activity" + e2.getMessage(),"InviteActivity",getResources().getString(R.string.appVersion));
                                                            }

                                                        }
                                                    });
                                                }

                                            } else {

                                                // The phone lookup itself failed; the dialog closes
                                                // and the Parse error message appears in an alert,
                                                // leaving the form open for another try.
                                                inviteDialog.dismiss();
                                                AlertDialog.Builder builder = new AlertDialog.Builder(InviteActivity.this);
                                                builder.setTitle("Invite code Failed");
                                                builder.setMessage(e.getMessage());
                                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });
                                                builder.show();


                                            }
                                        } catch (Exception e4) {
                                            // Exceptions while handling the phone lookup result
                                            // are reported to Crashlytics, logcat and
                                            // errorLogging.
                                            Crashlytics.logException(e4);
                                            Log.d(TAG_NAME, "Exception occurred in outer parse query from Invite Activity" + e4.getMessage());
                                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception occurred in outer parse query from Invite Activity" + e4.getMessage(),"InviteActivity",getResources().getString(R.string.appVersion));
                                        }

                                    }
                                });


                            } else {

                                AlertDialog.Builder builder = new AlertDialog.Builder(InviteActivity.this);
                                builder.setTitle("Invite code Failed");
                                builder.setMessage("Invalid Invite Code");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();


                            }
                        } else {
                            // The phone failed the ten-digit check: the dialog closes and the
                            // phone field shows the error and takes focus; the invite code is not
                            // examined.
                            inviteDialog.dismiss();
                            customerPhoneNoData.setError("Please Enter 10 digit(s)");
                            customerPhoneNoData.requestFocus();
                        }
                    }
                });

            } else {
                // Flag already true: go straight to LogoActivity and finish, so the invite form is
                // not shown.
                startActivity(new Intent(InviteActivity.this, LogoActivity.class));
                finish();
            }
        } catch (Exception e) {
            // Any exception during setup is reported rather than propagated; the activity stays
            // open with whatever setup had completed.
            Crashlytics.logException(e);
            Log.d(TAG_NAME, "Global Exception from Invite Activity" + e.getMessage());
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Global Exception from Invite Activity" + e.getMessage(),"InviteActivity",getResources().getString(R.string.appVersion));
        }
    }
}
