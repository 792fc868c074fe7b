/*
 * Registers a customer by one of three routes: a form confirmed by an SMS code, Facebook login, or
 * Google sign-in. For the form, signUp checks how often the device IMEI has signed up, the number
 * format, any record for that number, then the fields and promo code. It ends by generating a
 * share code and a four-digit code and showing the verify panel. The code button compares the
 * typed code, creates or updates the userDetails record and opens the customer screen. The social
 * routes look up userDetails by Facebook or Google id and either log in or hand the profile to
 * OneTimePasswordActivity.
 */
package com.synotia.customerapp.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.synotia.customerapp.R;
import com.synotia.customerapp.api.CustomerDeviceInfoManager;
import com.synotia.customerapp.api.CustomerIMEIManager;
import com.synotia.customerapp.api.PromotionsManager;
import com.synotia.customerapp.api.UserManager;
import com.synotia.customerapp.model.CustomerIMEI;
import com.synotia.customerapp.model.UserDetails;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.Utilities;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives GoogleApiClient connection callbacks itself. The fields below carry state between
 * asynchronous Parse callbacks, so signUp and its callbacks must have set randomCode and share
 * before the code button can save anything. onConnected resumes a Google sign-in whose result
 * arrived before the client connected.
 */
public class SignUpActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Passed by randomShare into shareCodeQuery.
     */
    public UserDetails userDetails;
    private static final String TAG_NAME = "signUp";
    //Donot add inject
    EditText code;
    UserManager userManager;
    @InjectView(R.id.start_CustomerScreen_activity)
    Button signUpButton;
    @InjectView(R.id.firstName_customer)
    EditText firstName;
    @InjectView(R.id.mobile_no_edit_text)
    EditText mobileNumber;
    @InjectView(R.id.promoCode)
    EditText promoCode;
    @InjectView(R.id.email_edit_text)
    EditText emailId;
    @InjectView(R.id.signUp_otpText)
    TextView signUp_otpText;
    @InjectView(R.id.signUpPanel)
    LinearLayout linearLayout;
    @InjectView(R.id.verifyPanel)
    LinearLayout verifyLayout;
    @InjectView(R.id.verify_code)
    Button codeButton;
    @InjectView(R.id.resendCode)
    TextView resendCode;
    @InjectView(R.id.gender)
    RadioGroup genderGroup;
    @InjectView(R.id.male)
    RadioButton male;
    @InjectView(R.id.female)
    RadioButton female;
    @InjectView(R.id.password_edit_text)
    EditText password1;
    @InjectView(R.id.password_text)
    TextView password_text;
    @InjectView(R.id.promoText)
    TextView promoText;
    @InjectView(R.id.firstNameText)
    TextView firstNameText;
    @InjectView(R.id.emailText)
    TextView emailText;
    @InjectView(R.id.phoneNumberText)
    TextView phoneNumberText;
    @InjectView(R.id.facebook_loginId)
    Button facebookButton;
    private Button user_verify;
    private Button start_activity_customer;
    /**
     * Written by the shareCodeQuery callback: true when no userDetails row has the share code,
     * false when one does. shareCodeQuery returns whatever this holds at the moment it returns.
     */
    boolean shareFlag = false;
    /**
     * Set by the promo code lookup in signUp. Together with newCustomerFlag and alreadyExist, it
     * chooses which save branch the code button takes and whether promoCodeValue is stored.
     */
    boolean promoAccepted;
    /**
     * Reset to false at the start of each signUp. Set true only when the single record for the
     * number has password, emailId and gender all filled; while it is true, no code is sent.
     */
    boolean alreadyExist = false;
    /**
     * Set true when no userDetails record has the entered number; it selects the code-button
     * branches that build a new user.
     */
    boolean newCustomerFlag = false;
    /**
     * Default shared preferences, assigned in onCreate. The error-logging calls in the catches
     * read the saved number and name from it.
     */
    SharedPreferences sharedPreferences;
    /**
     * Snapshots taken by signUp of the trimmed name, email, password and promo text, plus the
     * gender from the radio group and device details from onCreate. The Parse callbacks and the
     * code button read these instead of the views.
     */
    String passField1, promoCodeValue, email, firName, customerName, randomCode, gender, loginPhoneNo,
            deviceModel, deviceVersion, deviceManufacture, imei;
    /**
     * Trimmed mobile number from the form. It is the SMS destination in code() and in the resend
     * handler, and the key for the userDetails and IMEI records.
     */
    private String phoneNo;
    /**
     * Share code built by randomShare: the first name with whitespace removed plus a number. The
     * code button saves it to the user record.
     */
    private String share;
    private String customerFirstName;
    private String googleMobileNumber;
    //Google Plus
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 101;
    /**
     * Request code for the Google sign-in intent started in signInWithGplus; onActivityResult
     * turns the returned data into a GoogleSignInResult.
     */
    private static final int RC_SIGN_IN_GOOGLE = 1;
    /* Request code used to invoke sign in user interactions. */
    private static final int RC_SIGN_IN = 0;
    /**
     * Google sign-in button found by id in onCreate; a click starts signInWithGplus.
     */
    private Button signInButton;
    /**
     * Asks for the email on top of the default sign-in data; getProfileInformation reads it
     * through getEmail.
     */
    private GoogleSignInOptions gso;
    /* Google client to interact with Google API */
    private GoogleApiClient mGoogleApiClient;
    /* A flag indicating that a PendingIntent is in progress and prevents
                   * us from starting further intents.
                   */
    private boolean mIntentInProgress = false;
    /**
     * Read by resolveSignInError, which launches its resolution under RC_SIGN_IN when one is
     * offered.
     */
    private ConnectionResult mConnectionResult;
    // A Google sign-in result that waits for the client to connect (the Plus person needs it)
    private GoogleSignInResult mSignInResult;
    //Facebook
    private AccessTokenTracker accessTokenTracker;

//Google ANalytics
    private Tracker mTracker;

    /**
     * Builds the whole screen: views, the Google and Facebook clients, analytics, network and
     * device checks, and every listener. All of it sits in one try, so an exception in any step
     * skips the rest of the setup and is only logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The Facebook SDK is initialised before the layout is inflated, because the layout
            // contains a Facebook LoginButton.
            FacebookSdk.sdkInitialize(getApplicationContext());
            setContentView(R.layout.activity_sign_up);
            // Must follow setContentView: the generated injector looks the views up in the
            // inflated layout and throws if a required id is absent.
            ButterKnife.inject(this);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            //Checking Permissions
            if (Build.VERSION.SDK_INT >= 23) {
                // On API 23 and later, checkReadState asks for READ_PHONE_STATE and
                // Utilities.checkReadState runs a separate helper. A grant restarts this activity
                // through onRequestPermissionsResult.
                checkReadState();
                Utilities.checkReadState(this);
            }
            // The code field is found by hand here, and it must exist before its focus and editor
            // listeners are attached further down.
            code = (EditText) findViewById(R.id.code);
            //Google Plus Setup
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            // enableAutoManage ties the client to this activity's lifecycle and sends unresolved
            // connection failures to onConnectionFailed. Plus.API is added because
            // getProfileInformation reads the Plus person, which needs a connected client.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addConnectionCallbacks(this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addApi(Plus.API)
                    .build();
            //Redirecting Facebook Button to original button in the login layout.
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on the styled button are forwarded to the Facebook LoginButton.
                    // loginButton is assigned later in onCreate, which finishes before any click
                    // can arrive.
                    loginButton.performClick();
                }
            });

            //Google ANalytics
            Customer application = (Customer) getApplication();
            // One screen-view hit is sent per creation of this activity, so a restart after a
            // permission grant is counted again.
            mTracker = application.getDefaultTracker();
            Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_sign_up));
            // The screen name comes from the title resource, so changing that string changes the
            // reported name.
            mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_sign_up));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            //Google Plus
            // Find the Google+ sign in button.
            signInButton = (Button) findViewById(R.id.btn_sign_in);
            // Set a listener to connect the user when the G+ button is clicked.
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts Google sign-in; the result returns through onActivityResult.
                    signInWithGplus();
                }
            });

            //Facebook
            callbackManager = CallbackManager.Factory.create();
            loginButton = (LoginButton) findViewById(R.id.login_button);
            assert loginButton != null;
            // The last of the three calls requests public_profile and email together, which
            // matches the email field read from the Graph response.
            loginButton.setReadPermissions("public_profile");
            loginButton.setReadPermissions("email");
            loginButton.setReadPermissions(Arrays.asList(
                    "public_profile", "email"));

            // Registered on the LoginManager, so this callback handles logins started by
            // loginButton. Results arrive only after onActivityResult passes them to
            // callbackManager.
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.d(TAG_NAME, "successfully logged in");
                            // A Facebook login also runs the contact permission check and contact
                            // addition, as the form and Google routes do.
                            Utilities.checkContactWriteState(SignUpActivity.this);
                            Utilities.contactAddition(SignUpActivity.this);
                            // Fetches the logged-in user's profile; the requested fields are set
                            // on the request just before it is executed asynchronously.
                            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(final JSONObject object,
                                                                GraphResponse response) {
                                            Log.d(TAG_NAME, "control in side the on success:" + response.toString());
                                            if (object == null) { // the profile request failed
                                                Toast.makeText(getApplicationContext(), "Unable to login please use other options!!!", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            try {
                                                // email is absent when the user withholds it, and
                                                // then facebookEmail keeps its default. gender uses
                                                // optString for the same reason. A missing id or
                                                // name makes getString throw JSONException, which
                                                // ends the handler in the catch below.
                                                if (!object.isNull("email")) {
                                                    facebookEmail = object.getString("email");
                                                }
                                                facebookGender = object.optString("gender", facebookGender);
                                                facebookId = object.getString("id");
                                                facebookName = object.getString("name");
                                                Log.d(TAG_NAME, "name:" + facebookName);
                                                Log.d(TAG_NAME, "email:" + facebookEmail);
                                                Log.d(TAG_NAME, "gender" + facebookGender);
                                                Log.d(TAG_NAME, "id:" + facebookId);
                                                Log.d(TAG_NAME, "all values came from fb" + facebookId);
                                                //Query for facebook id check in parse platform
                                                ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("userDetails");
                                                query.whereEqualTo("facebookId", facebookId);
                                                query.findInBackground(new FindCallback<ParseObject>() {
                                                    @Override
                                                    public void done(List<ParseObject> objects, ParseException e) {
                                                        if (e == null) {
                                                            try {
                                                                Log.d(TAG_NAME, "OBJECTS size for the face book id is:" + objects.size());
                                                                if (objects.size() > 0) {
                                                                    String mobileNo;
                                                                    mobileNo = objects.get(0).getString("mobileNo");
                                                                    Log.d(TAG_NAME, "mobile number received:" + mobileNo);
                                                                    // If the row has no mobileNo, length() throws; the
                                                                    // catch below logs it and the user stays on this
                                                                    // screen.
                                                                    Log.d(TAG_NAME, "length" + mobileNo.length());

                                                                    //SharedPreference Storing
                                                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                                                    // Stores the login flag, the stored phone number and
                                                                    // the Facebook name in default preferences before
                                                                    // leaving.
                                                                    editor.putBoolean("Login", true);
                                                                    Log.d(TAG_NAME, "login value setting true");
                                                                    editor.putString("customerPhoneNo", mobileNo);
                                                                    editor.putString("customerName", facebookName);
                                                                    Log.d(TAG_NAME, "customerPhoneNo :" + mobileNo);
                                                                    editor.apply();
                                                                    // Moving to the CustomerScreen
                                                                    Intent intent = new Intent(SignUpActivity.this, CustomerScreenActivity.class);
                                                                    // CLEAR_TOP closes any activities above an existing
                                                                    // CustomerScreenActivity. disconnectFromFacebook
                                                                    // then revokes the Facebook permissions and logs out
                                                                    // of the SDK.
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                    disconnectFromFacebook();
                                                                    Log.d(TAG_NAME, "Customer Phone No" + mobileNo);
                                                                    intent.putExtra("customerPhoneNo", mobileNo);
                                                                    startActivity(intent);
                                                                    // finish removes sign-up from the back stack once
                                                                    // the customer screen starts; the new-user branch
                                                                    // below does the same.
                                                                    finish();
                                                                } else {
                                                                    Log.d(TAG_NAME, "in else part means objects size is 0");
                                                                    //Moving to one time activity
                                                                    Intent intent = new Intent(SignUpActivity.this, OneTimePasswordActivity.class);
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                    disconnectFromFacebook();
                                                                    intent.putExtra("registrationModule", "facebook");
                                                                    intent.putExtra("facebookName", facebookName);
                                                                    intent.putExtra("facebookId", facebookId);
                                                                    intent.putExtra("facebookEmail", facebookEmail);
                                                                    intent.putExtra("facebookGender", facebookGender);
                                                                    startActivity(intent);
                                                                    finish();
                                                                }
                                                            } catch (Exception e2) {
                                                                Crashlytics.logException(e2);
                                                                Log.d(TAG_NAME, "Exception from facebook id check in signup" + e2.getMessage());
                                                                Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from facebook id check in signup" + e2.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));

                                                            }
                                                        }
                                                    }
                                                    //query end of facebook id check ends here

                                                });
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                                Crashlytics.logException(e1);
                                            }
                                            Log.d(TAG_NAME, "name:" + facebookName);
                                        }
                                    });
                            Bundle parameters = new Bundle();
                            // id and name must come back, since the callback reads them with
                            // getString; email and gender may be missing.
                            parameters.putString("fields", "id,name,email,gender,birthday");
                            request.setParameters(parameters);
                            request.executeAsync();

                        }

                        @Override
                        public void onCancel() {
                            Log.d(TAG_NAME, "facebook got cancelled");
                        }

                        @Override
                        public void onError(FacebookException e) {
                            Log.d(TAG_NAME, "facebook got exception" + e);

                        }
                    });
            // The token tracker and the profile tracker below only log old and new values.
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    Log.d(TAG_NAME, "control inside the access token tracker");
                    Log.d(TAG_NAME, "old accessToken:" + oldAccessToken);
                    Log.d(TAG_NAME, "current access token:" + currentAccessToken);

                }
            };
            // The current token is only logged; a token left from an earlier session does not skip
            // the login.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            Log.d(TAG_NAME, "Access Token" + accessToken);
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    Log.d(TAG_NAME, "control inside the profile");
                    Log.d(TAG_NAME, "old profile:" + oldProfile);
                    Log.d(TAG_NAME, "current profile:" + currentProfile);
                }
            };

            //Network check
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network means no connection at all, and the alert offers to open
            // system settings. The check runs once per creation.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork == null) {
                showSettingsInternetAlert();
            }
            // Assigned here, after the listeners above are built but before any of them can run.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            //Device Configuration details
            try {
                // Build values are stored and later passed to CustomerDeviceInfoManager once the
                // code is verified.
                deviceModel = Build.MODEL;
                deviceVersion = Build.VERSION.RELEASE;
                deviceManufacture = Build.MANUFACTURER;
            } catch (Exception e) {
                Crashlytics.logException(e);
                Log.d(TAG_NAME, "Exception from getting device details in sign up" + e.getMessage());
                Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from getting device details in sign up" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));
            }
            Log.d(TAG_NAME, "device Model=" + deviceModel);
            Log.d(TAG_NAME, "device Version=" + deviceVersion);
            Log.d(TAG_NAME, "device Manufacture=" + deviceManufacture);

            //IMEI Manager
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE, imei stays null and signUp then queries IMEIManager with a
            // null IMEI.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = tm.getDeviceId(); // else read by the screen started once the permission is granted
            }
            Log.d(TAG_NAME, "imei number is:" + imei);

            //Text Input mode
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            //Customer FirstName focus click
            firstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // Every field below follows the same focus pattern. Gaining focus shows the
                // upper-case label in orange, opens the keyboard and clears the hint. Losing focus
                // with empty text clears the label and restores the hint; losing focus with text
                // keeps the label in black. Any exception is logged and ignored.
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            firstNameText.setText("NAME");
                            firstNameText.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.orange));
                            imm.showSoftInput(firstName, InputMethodManager.SHOW_IMPLICIT);
                            firstName.setHint("");
                        } else if ((firstName.getText().toString().length() == 0)) {
                            firstNameText.setText("");
                            firstName.setHint("Name");
                        } else {
                            firstNameText.setText("NAME");
                            firstNameText.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.black));
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception from signUp in First Name focus" + e.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from signUp in First Name focus" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));

                    }
                }
            });

            //Customer Email Id on focus change
            emailId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // The email label and hint follow the same pattern; the address format is checked
                // only in signUp.
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            emailText.setText("EMAIL ID");
                            emailText.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.orange));
                            imm.showSoftInput(emailId, InputMethodManager.SHOW_IMPLICIT);
                            emailId.setHint("");
                        } else if ((emailId.getText().toString().length() == 0)) {
                            emailText.setText("");
                            emailId.setHint("name@example.com");
                        } else {
                            emailText.setText("EMAIL ID");
                            emailText.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.black));
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception from signUp in Email id focus" + e.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from signUp in Email id focus" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));

                    }
                }
            });


            //Customer Mobile No onFocusChange
            mobileNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // The mobile field uses the same pattern; its length and digits are checked only
                // in signUp.
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            phoneNumberText.setText("MOBILE NUMBER");
                            phoneNumberText.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.orange));
                            imm.showSoftInput(mobileNumber, InputMethodManager.SHOW_IMPLICIT);
                            mobileNumber.setHint("");
                        } else if ((mobileNumber.getText().toString().length() == 0)) {
                            phoneNumberText.setText("");
                            mobileNumber.setHint("(9848)777-777");
                        } else {
                            phoneNumberText.setText("MOBILE NUMBER");
                            phoneNumberText.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.black));
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception from signUp in Mobile No focus" + e.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from signUp in Mobile No focus" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));

                    }
                }
            });

            //Customer Password on Focus Change
            password1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // The password field uses the same pattern; the six-character minimum is applied
                // in signUp.
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            password_text.setText("PASSWORD");
                            password_text.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.orange));
                            imm.showSoftInput(password1, InputMethodManager.SHOW_IMPLICIT);
                            password1.setHint("");
                        } else if ((password1.getText().toString().length() == 0)) {
                            password_text.setText("");
                            password1.setHint("Password");
                        } else {
                            password_text.setText("PASSWORD");
                            password_text.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.black));
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception from signUp in Password focus" + e.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from signUp in Password focus" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));

                    }
                }
            });

            //Customer PromoCode on Focus Change
            promoCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // The promo field uses the same pattern; leaving it empty skips the promo lookup
                // in signUp.
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            promoText.setText("PROMO CODE");
                            promoText.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.orange));
                            imm.showSoftInput(promoCode, InputMethodManager.SHOW_IMPLICIT);
                            promoCode.setHint("");
                        } else if ((promoCode.getText().toString().length() == 0)) {
                            promoText.setText("");
                            promoCode.setHint("PromoCode(optional)");
                        } else {
                            promoText.setText("PROMO CODE");
                            promoText.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.black));
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception from signUp in PROMOCode focus" + e.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from signUp in PROMOCode focus" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));

                    }
                }
            });

            //OPT on FocusChange
            code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // The OTP field uses the same pattern with signUp_otpText as its label.
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (hasFocus) {
                            signUp_otpText.setText("ENTER OTP");
                            signUp_otpText.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.orange));
                            imm.showSoftInput(code, InputMethodManager.SHOW_IMPLICIT);
                            code.setHint("");
                        } else if ((code.getText().toString().length() == 0)) {
                            signUp_otpText.setText("");
                            code.setHint("Enter the OTP");
                        } else {
                            signUp_otpText.setText("ENTER OTP");
                            signUp_otpText.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.black));
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception from signUp in OTP focus" + e.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from signUp in OTP focus" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));

                    }
                }
            });


//Mobile and OTP Keyboard click simulation
            mobileNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                // The keyboard Done action on the mobile field acts as a press of the sign-up
                // button. Returning false leaves the event unconsumed, so the default Done
                // handling still runs.
                @Override
                public boolean onEditorAction(TextView v, int action_id, KeyEvent event) {
                    if (action_id == EditorInfo.IME_ACTION_DONE) {
                        // Perform action on key press
                        signUpButton.performClick();
                    }
                    return false;
                }
            });

            code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                // Done on the code field presses the verify button in the same way.
                @Override
                public boolean onEditorAction(TextView v, int action_id, KeyEvent event) {
                    if (action_id == EditorInfo.IME_ACTION_DONE) {
                        // Perform action on key press
                        codeButton.performClick();
                    }
                    return false;
                }
            });

            // SigninButton click action
            signUpButton.setOnClickListener(new View.OnClickListener() {
                // Logs the click to the analytics helper, then validates. signUp catches its own
                // exceptions, so this catch mainly covers the analytics call.
                @Override
                public void onClick(View v) {
                    try {
                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "SIGNUPBUTTONCLICK");
                        signUp();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception from signUp() calling button onclick" + e.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from signUp() calling button onclick" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));

                    }
                }
            });

            //OnChecking the gender radio button
            genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                // Only the two known radio ids set gender. If none is checked, gender stays null,
                // and signUp stops on getCheckedRadioButtonId before any code is sent.
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.male) {
                        gender = "male";

                    }
                    if (checkedId == R.id.female) {
                        gender = "female";

                    }
                }
            });

//OTP Resend
            resendCode.setOnClickListener(new View.OnClickListener() {
                // Resends the code already generated instead of making a new one, so the code
                // button still compares against the same randomCode. The success dialog is shown
                // before the send is attempted.
                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
                        builder.setTitle("Sign Up")
                                .setMessage("OTP Resend Success")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        builder.show();
                        // If signUp has not yet produced a code, randomCode is null,
                        // Integer.parseInt throws and the catch below logs it. A code string such
                        // as 4821 is sent as the number 4821 in amount.
                        int codeValue = Integer.parseInt(randomCode);
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        // Same parameters as in code(): the destination number, a fixed template
                        // id and the code as amount. The cloud function's result is only logged.
                        params.put("to", phoneNo);
                        params.put("tempId", "42600");
                        params.put("amount", codeValue);
                        //Call Permission check for OTP reading
                        Utilities.checkReadSMS(SignUpActivity.this);
                        ParseCloud.callFunctionInBackground("sendRegularMessage2", params, new FunctionCallback<Integer>() {
                            @Override
                            public void done(Integer result, ParseException e) {
                                if (result != null) {
                                    Log.d(TAG_NAME, "Message was successfully sent" + result);
                                }
                            }
                        });
                    } catch (Exception e) {
                        Log.d(TAG_NAME, "Exception resend button click from signUpActivity" + e.getMessage());
                        Crashlytics.logException(e);
                        Utilities.errorLogging(sharedPreferences.getString("phoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception resend button click from signUpActivity" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));

                    }
                }
            });

            //OTP Verification click event
            codeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "SIGNUP_CODEVERIFY");
                        Log.d(TAG_NAME, "random code check" + "  " + code);
                        // The trimmed input is compared without regard to case; randomCode holds
                        // only digits, so the case rule does not change the outcome. A mismatch
                        // leaves the user on the verify panel with an error.
                        if (randomCode.equalsIgnoreCase(code.getText().toString().trim())) {
                            //SharedPreference Storing
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Stores the verified number, email, name and gender before choosing
                            // how to save the user.
                            editor.putString("customerPhoneNo", phoneNo);
                            editor.putString("emailId", email);
                            editor.putString("firstName", firName);
                            editor.putString("gender", gender);
                            editor.apply();
                            //For new Customer Details
                            if ((promoAccepted) && (newCustomerFlag)) {
                                // Only the constructors of UserManager and CustomerIMEIManager are
                                // called; the objects are not kept.
                                UserManager userManager = new UserManager(firName, email, phoneNo, passField1, share, gender, promoCodeValue, promoAccepted, false);
                                CustomerIMEIManager customerIMEIManager = new CustomerIMEIManager(phoneNo, firName, imei);
                            } else if ((!(promoAccepted)) && (newCustomerFlag)) {

                                UserManager userManager = new UserManager(firName, email, phoneNo, passField1, share, gender, "", promoAccepted, false);
                                CustomerIMEIManager customerIMEIManager = new CustomerIMEIManager(phoneNo, firName, imei);
                            } else if ((promoAccepted) && (!(alreadyExist))) {
                                //For alreadyExist customer
                                ParseQuery<UserDetails> query = ParseQuery.getQuery("userDetails");
                                query.whereEqualTo("mobileNo", phoneNo);
                                query.getFirstInBackground(new GetCallback<UserDetails>() {
                                    @Override
                                    public void done(UserDetails userDetails, ParseException e) {
                                        if (e == null) {
                                            try {
                                                CustomerIMEIManager customerIMEIManager = new CustomerIMEIManager(phoneNo, firName, imei);
                                                userDetails.setMobileNo(phoneNo);
                                                userDetails.setEmailId(email);
                                                userDetails.setCustomerName(firName);
                                                userDetails.setGender(gender);
                                                userDetails.setPassword1(passField1);
                                                userDetails.setPromoCode(promoCodeValue);
                                                userDetails.setPromoCodeUsed(promoAccepted);
                                                userDetails.setShare(share);
                                                userDetails.setPaytmVerified(false);
                                                userDetails.saveInBackground();
                                            } catch (Exception e9) {
                                                try {
                                                    Log.d(TAG_NAME, "Exception from parse query for condition promoAccepted && (!alreadyExist) signUpActivity" + e9.getMessage());
                                                    Crashlytics.logException(e9);

                                                    Utilities.errorLogging(sharedPreferences.getString("phoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from parse query for condition promoAccepted && (!alreadyExist) signUpActivity" + e9.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));

                                                } catch (Exception e1) {
                                                    Log.d(TAG_NAME, "Exception code button click in parse query from signUpActivity" + e1.getMessage());
                                                    Crashlytics.logException(e1);

                                                    Utilities.errorLogging(sharedPreferences.getString("phoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception code button click in parse query from signUpActivity" + e1.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));

                                                }
                                            }
                                        }
                                    }

                                    //Parse End
                                });


                            } else if ((!(promoAccepted)) && (!(alreadyExist))) {
                                //For alreadyExist customer
                                ParseQuery<UserDetails> query = ParseQuery.getQuery("userDetails");
                                query.whereEqualTo("mobileNo", phoneNo);
                                query.findInBackground(new FindCallback<UserDetails>() {
                                    @Override
                                    public void done(List<UserDetails> objects, ParseException e) {
                                        if (e == null) {
                                            try {
                                                CustomerIMEIManager customerIMEIManager = new CustomerIMEIManager(phoneNo, firName, imei);
                                                objects.get(0).setMobileNo(phoneNo);
                                                objects.get(0).setEmailId(email);
                                                objects.get(0).setCustomerName(firName);
                                                objects.get(0).setGender(gender);
                                                objects.get(0).setPassword1(passField1);
                                                objects.get(0).setPromoCode("");
                                                objects.get(0).setShare(share);
                                                objects.get(0).setPromoCodeUsed(promoAccepted);
                                                objects.get(0).setPaytmVerified(false);
                                                objects.get(0).saveInBackground();
                                            } catch (Exception e9) {
                                                Log.d(TAG_NAME, "Exception from parse query for condition (!promoAccepted) && (!alreadyExist) signUpActivity" + e9.getMessage());
                                                Crashlytics.logException(e9);
                                                Utilities.errorLogging(sharedPreferences.getString("phoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from parse query for condition (!promoAccepted) && (!alreadyExist) signUpActivity" + e9.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));
                                            }
                                        }
                                    }
                                });
                            } else {
                                // Reached when newCustomerFlag is false and alreadyExist is true;
                                // nothing is saved here, but the steps below still run.
                                Log.d(TAG_NAME, "some thing went wrong");
                            }
                            // Runs for every branch once the code matches. It records the device
                            // details, then opens the customer screen without waiting for the
                            // background saves above. NEW_TASK with CLEAR_TASK empties the task
                            // first, so back does not return to sign-up.
                            CustomerDeviceInfoManager customerDeviceInfoManager = new CustomerDeviceInfoManager(phoneNo, firName, deviceModel, deviceVersion, deviceManufacture, getResources().getString(R.string.appVersion));
                            Intent intent = new Intent(SignUpActivity.this, CustomerScreenActivity.class);
                            intent.putExtra("customerPhoneNo", phoneNo);
                            intent.putExtra("emailId", email);
                            intent.putExtra("gender", gender);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Log.d(TAG_NAME, "random code check" + "  " + code);
                            // A wrong or empty code only puts an error on the field; the user can
                            // type again or resend.
                            code.setError("Wrong Code!!!");
                        }
                    } catch (Exception e) {
                        Log.d(TAG_NAME, "Exception code button click from signUpActivity" + e.getMessage());
                        Crashlytics.logException(e);
                        Utilities.errorLogging(sharedPreferences.getString("phoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception code button click from signUpActivity" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));

                    }
                }

            });
        } catch (Exception e) {
            // Catches anything thrown during setup. The remaining setup steps are skipped, so
            // later listeners may be missing.
            Log.d(TAG_NAME, "Global Exception from signUpActivity" + e.getMessage());
            Crashlytics.logException(e);
            Utilities.errorLogging(sharedPreferences.getString("phoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Global Exception from signUpActivity" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));

        }

    }

    //Sign Up Block


    private void signUp() {
        // Validates the form, generates the share code and verification code, and swaps to the
        // verify panel. The checks run inside nested Parse callbacks: device IMEI count, then
        // number format, then the lookup by number, then name, email, gender, password and promo.
        // The method returns as soon as the first query starts, and the rest happens on callback.
        try {
            // Reset so that a complete record found in an earlier attempt does not block a
            // different number now.
            alreadyExist = false;
            Log.d(TAG_NAME, "value of already registered in beginning of signup() is:" + alreadyExist);
            //Shared Preferences to store the Values Locally
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("customerPhoneNo", mobileNumber.getText().toString().trim());
            editor.putString("customerName", firstName.getText().toString().trim());
            editor.apply();
            Log.d(TAG_NAME, "signup()");
            // Later callbacks read these snapshots, so editing the form while the queries run does
            // not change what is checked.
            firName = firstName.getText().toString().trim();
            email = emailId.getText().toString().trim();
            passField1 = password1.getText().toString().trim();
            phoneNo = mobileNumber.getText().toString().trim();
            promoCodeValue = promoCode.getText().toString().trim();
            // Matches any character other than an ASCII letter or a space. For 'Ab Cd'
            // stringCheck1 is false and the name passes; for 'Ab3' it is true and the name is
            // rejected.
            Pattern p = Pattern.compile("[^a-z A-Z]");
            Boolean stringCheck1 = p.matcher(firName).find();
            Boolean stringCheck2 = Pattern.matches("^a-zA-Z", firName);
            //Adding contact
            Utilities.checkContactWriteState(SignUpActivity.this);
            Utilities.contactAddition(SignUpActivity.this);
            final ProgressDialog progressDialog = new ProgressDialog(SignUpActivity.this);
            progressDialog.setMessage("Signing Up");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // Touching outside cancels the spinner; otherwise the decision paths below dismiss it.
            progressDialog.setCanceledOnTouchOutside(true);

            firstName.setError(null);
            emailId.setError(null);
            password1.setError(null);
            Pattern p1 = Pattern.compile("[^0-9]");
            // numberCheck is true when the number has any non-digit: '0123456789' gives false,
            // while '01234-6789' and '0123 56789' give true.
            final boolean numberCheck = p1.matcher(phoneNo).find();
            progressDialog.setMessage("Signing Up");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // Counts IMEIManager rows with this device's IMEI before anything else. Fewer than
            // three lets the sign-up continue: 0, 1 or 2 rows pass, and 3 or more block the
            // device.
            ParseQuery<CustomerIMEI> query = ParseQuery.getQuery("IMEIManager");
            query.whereEqualTo("IMEI", imei);
            query.findInBackground(new FindCallback<CustomerIMEI>() {
                @Override
                public void done(List<CustomerIMEI> objects, ParseException e) {
                    try {
                        Log.d(TAG_NAME, "checking imei ");
                        if (e == null) {
                            try {
                                Log.d(TAG_NAME, "objects size for the imei matches are: " + objects.size());
                                if (objects.size() < 3) {
                                    Log.d(TAG_NAME, "object size for imei matches are:" + objects.size());
                                    //IMEI based check is made before Phone no, phone no has been moved as nested to imei check
//Mobile No Format check
                                    try {
                                        // The number must be exactly ten characters, all digits.
                                        // '0123456789' passes; '012345678' (nine) or '+123456789'
                                        // fails, and the field shows an error.
                                        if ((phoneNo.length() == 10) && (!(numberCheck))) {

                                            //New Parse Query
                                            ParseQuery<UserDetails> query = ParseQuery.getQuery("userDetails");
                                            query.whereEqualTo("mobileNo", phoneNo);
                                            query.findInBackground(new FindCallback<UserDetails>() {
                                                public void done(List<UserDetails> objects, ParseException e) {
                                                    try {
                                                        if (e == null) {
                                                            //New Customer
                                                            if (objects.size() == 0) {
                                                                Log.d(TAG_NAME, "inside parse Query");
                                                                newCustomerFlag = true;
                                                                progressDialog.dismiss();

                                                            } else if (objects.size() == 1) {
                                                                Log.d(TAG_NAME, "inside parse Query with one record");
                                                                progressDialog.dismiss();
                                                                if (objects.get(0).getString("password") != null) {
                                                                    if (objects.get(0).getString("emailId") != null) {
                                                                        if (objects.get(0).getString("gender") != null) {
                                                                            alreadyExist = true;
                                                                            //Customer Already Exist
                                                                            Log.d(TAG_NAME, "Already registered customer");
                                                                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                                                                    SignUpActivity.this);
                                                                            builder.setTitle("Sign Up Failed")
                                                                                    .setMessage("Already registered with GETMI, Please login")
                                                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                            // OK sends the user to MainActivity; this screen is
                                                                                            // not finished and stays under it.
                                                                                            startActivity(new Intent(SignUpActivity.this, MainActivity.class));
                                                                                            dialog.cancel();
                                                                                        }
                                                                                    });
                                                                            builder.show();
                                                                        } else {
                                                                            alreadyExist = false;
                                                                            Log.d(TAG_NAME, " registered customer through hail gender problem");
                                                                        }
                                                                    } else {
                                                                        alreadyExist = false;
                                                                        Log.d(TAG_NAME, " registered customer through hail email id problem");
                                                                    }
                                                                } else {
                                                                    alreadyExist = false;
                                                                    Log.d(TAG_NAME, " registered customer through hail ");
                                                                }
                                                            } else {
                                                                // More than one row with the number is only logged;
                                                                // both flags keep their values and validation goes
                                                                // on.
                                                                Log.d(TAG_NAME, "MOBILE NUMBER REPEATED MORE THAN ONCE");
                                                            }
                                                            // Validation still runs when the number is taken, so
                                                            // the other fields can show their errors. The
                                                            // branches below send no code while alreadyExist is
                                                            // true.
                                                            if (alreadyExist) {
                                                                mobileNumber.setError("This Mobile No has already been registered");
                                                            }
                                                            // The name must be non-empty and contain only
                                                            // letters or spaces (stringCheck1 false).
                                                            if (((firName.length() > 0)) && (!(stringCheck1))) {
                                                                // The email needs text on both sides of an @: 'a@b'
                                                                // passes, while '@b' and 'ab' fail.
                                                                if (((email.length() > 0)) && ((Pattern.matches("^(.+)@(.+)$", email)))) {
//Code for verify the gender radio button has been pressed or not
                                                                    if (genderGroup.getCheckedRadioButtonId() == -1) {
                                                                        Toast.makeText(SignUpActivity.this, "Please provide your Gender", Toast.LENGTH_LONG).show();
                                                                    }
//For Password
                                                                    else if (passField1.length() < 6) {
                                                                        password1.setError("Enter min 6 characters");
                                                                        password1.requestFocus();
                                                                        progressDialog.dismiss();
                                                                    }
//For Promo Code
                                                                    else if (promoCodeValue.length() != 0) {
// Check the promo code against the existing share codes
                                                                        ParseQuery<UserDetails> query = ParseQuery.getQuery("userDetails");
                                                                        query.whereEqualTo("shareCode", promoCodeValue);
                                                                        query.findInBackground(new FindCallback<UserDetails>() {
                                                                            @Override
                                                                            public void done(List<UserDetails> objects, ParseException e) {
                                                                                try {
                                                                                    if ((e == null) && (promoCodeValue != null)) {
                                                                                        // No user has that share code: promoAccepted is
                                                                                        // false, the promo field shows an error, and no code
                                                                                        // is sent.
                                                                                        if (objects.size() == 0) {
                                                                                            promoAccepted = false;
                                                                                            Log.d(TAG_NAME, "Promo Not available please try again");
                                                                                            Log.d(TAG_NAME, "displaying promo code is not available with us and promocode value is" + promoAccepted);
                                                                                            promoCode.setError("promo code is not available with us");
                                                                                            promoCode.requestFocus();
                                                                                        } else if (alreadyExist) {
                                                                                            mobileNumber.setError("This Mobile No has already been registered");
                                                                                        } else {
                                                                                            promoAccepted = true;
                                                                                            Log.d(TAG_NAME, "log in promoAccepted condition");
                                                                                            // Only the constructor is called, with the promo
                                                                                            // code, the new number, two booleans and the first
                                                                                            // matching user's mobileNo.
                                                                                            PromotionsManager promotionsManager = new PromotionsManager(promoCodeValue, phoneNo, true, false, objects.get(0).getString("mobileNo"));
// OTP Generation and verification Layouts Enable
                                                                                            randomShare();
                                                                                            randomCode = code();
                                                                                            verifyLayout.setVisibility(View.VISIBLE);
                                                                                            // Hides the form panel and shows the verify panel;
                                                                                            // from here the verify and resend handlers take
                                                                                            // over.
                                                                                            linearLayout.setVisibility(View.GONE);
                                                                                            progressDialog.dismiss();
                                                                                        }
                                                                                    }
                                                                                } catch (Exception e1) {
                                                                                    Log.d(TAG_NAME, "exception from promo code" + e1.getMessage());
                                                                                    Crashlytics.logException(e1);
                                                                                    Utilities.errorLogging(loginPhoneNo, customerName, "exception from promo code" + e1.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));
                                                                                }
                                                                            }// promoQuery end
                                                                        });// promoQuery end
                                                                        // Logged as soon as the promo query starts, before
                                                                        // its result.
                                                                        Log.d(TAG_NAME, "promoCodeValue is" + promoCodeValue);
                                                                    }// promoCode check end
                                                                    else if (alreadyExist) {
                                                                        mobileNumber.setError("This Mobile No has already been registered");
                                                                    } else {
                                                                        Log.d(TAG_NAME, "Log in regular validation of signup");
// OTP Generation and verification Layouts Enable
                                                                        randomShare();
                                                                        randomCode = code();
                                                                        verifyLayout.setVisibility(View.VISIBLE);
                                                                        linearLayout.setVisibility(View.GONE);
                                                                        progressDialog.dismiss();
                                                                    }
                                                                }// email check end
                                                                else {
                                                                    // Reached for an empty email or one without text
                                                                    // around an @.
                                                                    emailId.setError("Required");
                                                                    emailId.requestFocus();
                                                                    progressDialog.dismiss();
                                                                }
                                                            } //name check end
                                                            else {
                                                                // Reached for an empty name or one with a character
                                                                // outside letters and spaces.
                                                                firstName.setError("Required");
                                                                firstName.requestFocus();
                                                                progressDialog.dismiss();
                                                            }
                                                            Log.d(TAG_NAME, "from signup");
                                                        } else {
                                                            //Error
                                                            Log.d(TAG_NAME, "Exception from parse Query in signUp()" + e.getMessage());
                                                            Crashlytics.logException(e);
                                                            Utilities.errorLogging(loginPhoneNo, customerName, "Exception from parse query" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));
                                                        }
                                                    } catch (Exception e1) {
                                                        Log.d(TAG_NAME, "Exception from parse Query in signUp()page" + e1.getMessage());
                                                        Crashlytics.logException(e1);
                                                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from parse Query in signUp()page" + e1.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));
                                                    }
                                                }

                                            });//New Parse Query end
                                        } else {
                                            // Wrong length or a non-digit: the number field shows
                                            // the error and the lookup by number is not run.
                                            progressDialog.dismiss();
                                            mobileNumber.setError("Please Enter 10 digit");
                                            mobileNumber.requestFocus();
                                        }
                                    } catch (Exception e8) {
                                        Crashlytics.logException(e8);
                                        Log.d(TAG_NAME, "Exception from userVerify button click" + e8.getMessage());
                                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from userVerify button click" + e8.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));
                                    }
                                } else {
                                    // The device already has three or more IMEIManager rows, so
                                    // the sign-up stops with a dialog.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            SignUpActivity.this);
                                    builder.setTitle("Signup Failed")
                                            .setMessage("we're sorry, but this device has reached the maximum sign up limit.")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();

                                                }
                                            });
                                    builder.show();
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e1) {
                                Log.d(TAG_NAME, "exception from imei checking in signup" + e1.getMessage());
                                Crashlytics.logException(e1);
                                Utilities.errorLogging(loginPhoneNo, customerName, "exception from imei checking in signup" + e1.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));
                            }
                        }

                    } catch (Exception e1) {
                        Log.d(TAG_NAME, "Exception imei check from signUpActivity" + e1.getMessage());
                        Crashlytics.logException(e1);
                        Utilities.errorLogging(sharedPreferences.getString("phoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception imei check from signUpActivity" + e1.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG_NAME, "Global Exception from signUp()" + e.getMessage());
            Crashlytics.logException(e);
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Global Exception from signUp()" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));
        }


    }


    //randomCode generation
    public String code() {
        // nextDouble lies in [0, 1), so rand lies in [1000, 10000) and the cast truncates it to
        // 1000..9999, always four digits. For example, 0.5 gives 5500 and 0.99999 gives 9999.
        double rand = new SecureRandom().nextDouble() * 9000 + 1000;
        final int random = (int) rand;
        Log.d(TAG_NAME, "Random OPT value generated");
        // The send is started and not awaited: the code is returned at once, and the callback only
        // logs a non-null result.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("to", phoneNo);
        params.put("tempId", "42600");
        params.put("amount", random);
        //Call Permission check for OTP reading
        Utilities.checkReadSMS(this);
        ParseCloud.callFunctionInBackground("sendRegularMessage2", params, new FunctionCallback<Integer>() {
            @Override
            public void done(Integer result, ParseException e) {
                if (result != null) {
                    Log.d(TAG_NAME, "Message was successfully sent" + result);
                }
            }
        });
        // The returned string becomes randomCode, which the code button and the resend handler
        // use.
        return String.valueOf(random);

    }

    //Share Value Random Generate
    public String randomShare() {
        try {
            // Math.round is used instead of a cast: rand in [1000, 10000) rounds to 1000..10000.
            // The suffix has four digits, except that rand of 9999.5 or more gives 10000; for
            // example, 1234.6 becomes 1235.
            double rand = Math.random() * 9000 + 1000;
            final int random = (int) Math.round(rand);
            String randomShareCode = String.valueOf(random);
            Log.d(TAG_NAME, "Random OPT value generated for share code generation:" + randomShareCode);
            // The share code is the raw first-name text with all whitespace removed plus the
            // number: 'Ab Cd' and 1235 give 'AbCd1235'.
            share = firstName.getText().toString().replaceAll("\\s+", "") + randomShareCode;
            Log.d(TAG_NAME, "share code generated" + share);
            // shareCodeQuery runs twice per attempt, once inside this log message and once for the
            // decision below; both run the same lookup.
            Log.d(TAG_NAME, "value is:" + shareCodeQuery(share, userDetails));
            // true means no user holds this share code, so it is kept. Otherwise a new code is
            // drawn by recursion, which also overwrites share.
            if (shareCodeQuery(share, userDetails)) {
                return share;
            }
            return randomShare();
        } catch (Exception e) {
            Log.d(TAG_NAME, "Exception from randomShare()" + e.getMessage());
            Crashlytics.logException(e);
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from randomShare()" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));
        }
        // Returned only after an exception. The callers in signUp ignore the return value and use
        // the share field.
        return null;
    }

    //Share Value Query
    public boolean shareCodeQuery(String shareCode, UserDetails userDetails) {
        // Looks up userDetails rows with this shareCode through Utilities.findNow. Its callback
        // sets shareFlag true when no row matches and false when one does.
        try {
            ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("userDetails");
            query.whereEqualTo("shareCode", shareCode);
            Utilities.findNow(query, new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    if (e == null) {
                        try {
                            if (objects.size() == 0) {
                                Log.d(TAG_NAME, "saving the shareCode" + shareCode);

                                Log.d(TAG_NAME, "share Flag" + shareFlag);
                                shareFlag = true;
                            } else {
                                // A taken code triggers another randomShare from inside the
                                // callback, which draws a new share before shareFlag is set false.
                                randomShare();
                                Log.d(TAG_NAME, "share Flag" + shareFlag);
                                shareFlag = false;
                            }
                        } catch (Exception e7) {
                            Log.d(TAG_NAME, "Exception from shareCode()" + e7.getMessage());
                            Crashlytics.logException(e7);
                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from shareCode()" + e7.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG_NAME, "Exception from randomShare() query calling" + e.getMessage());
            Crashlytics.logException(e);
            Utilities.errorLogging(loginPhoneNo, customerName, "Exception from randomShare() query calling" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));
        }
        // Reflects this query only if the callback has already run; otherwise the value left by an
        // earlier call is returned.
        return shareFlag;
    }

    //OTP automatic reading
    public void recivedSms(String message) {
        try {

            // Puts the received text into the code field as is; the verify button trims it before
            // comparing.
            code.setText(message);
        } catch (Exception e) {
            Log.d("TAG", "Error from main activity" + e.getMessage());
        }
    }

//Settings Navigate
    public void showSettingsInternetAlert() {
        // Settings opens the system settings screen and finishes this activity. Cancel only closes
        // the dialog and leaves this screen open.
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignUpActivity.this);
            alertDialog.setTitle("Internet is settings");
            alertDialog.setMessage("Internet is not enabled. Do you want to go to settings menu?");
            alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    finish();
                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            Log.d(TAG_NAME, "Exception from showSettingsInternetAlert() method from sign up activity");
            Crashlytics.logException(e);
            Utilities.errorLogging(loginPhoneNo, customerName, "Exception from showSettingsInternetAlert() method from sign up activity" + e.getMessage(), "SignUpActivity", getResources().getString(R.string.appVersion));
        }

    }
    //Android M onbard device permission checking

    public boolean checkReadState() {
        // Returns true only when READ_PHONE_STATE is already granted. Both branches of the
        // rationale check make the same request, so the user is asked either way. The answer
        // arrives in onRequestPermissionsResult, and this method returns false in the meantime.
        int permissionCheck = 0;
        boolean permissionFlag = false;
        permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
//Permission has not been granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

            } else {
//Need to request for the permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

            }
        } else {
//Permission has been already granted
            permissionFlag = true;
        }
        return permissionFlag;
    }

//onRequestPermissionResult
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant restarts this activity so that onCreate runs again and can read the IMEI. A
        // refusal, or an empty result when the request is interrupted, closes the screen. Other
        // request codes pass through the switch with no action.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startActivity(new Intent(SignUpActivity.this, SignUpActivity.class));
                    finish();
                } else {
                    finish();
                    // Your permission denied

                }
            }
            return;
        }
    }

    /**
     * Every menu item, including the action-bar up arrow enabled in onCreate, logs an analytics
     * event and closes the screen; returning true marks it handled.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "SIGNUPBACKBUTTON");
        finish();
        return true;
    }

    //Facebook
    private CallbackManager callbackManager;
    /**
     * The Facebook LoginButton from the layout; facebookButton forwards its clicks here.
     */
    private LoginButton loginButton;
    /**
     * Filled from the Graph response and passed to OneTimePasswordActivity for a new Facebook
     * user.
     */
    private String facebookId, facebookName;
    private String facebookMobileNumber;
    /**
     * Only logs profile changes.
     */
    private ProfileTracker profileTracker;

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // RC_SIGN_IN comes back from a connection resolution started in resolveSignInError. The
        // in-progress flag is cleared, and the client reconnects unless it is already connecting.
        if (requestCode == RC_SIGN_IN) {
            if (responseCode != RESULT_OK) {
                mSignInClicked = false;
            }

            mIntentInProgress = false;

            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        } else {
            // Every other request code, including the Google sign-in code, is passed to the
            // Facebook callbackManager first.
            callbackManager.onActivityResult(requestCode, responseCode, intent);
        }
        Log.d(TAG_NAME, "data from intent" + intent);
        // The Google sign-in result is then parsed from the returned intent and handed to
        // getProfileInformation.
        if (requestCode == RC_SIGN_IN_GOOGLE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            getProfileInformation(result);

        }
    }

    //Facebook Disconnect
    public void disconnectFromFacebook() {
        // Without a current token there is nothing to revoke.
        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }
        // DELETE on /me/permissions/ removes the app's permissions for the user, and only after
        // that request completes does LoginManager log out locally.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

    //Google Plus Get Information
    private void getProfileInformation(GoogleSignInResult result) {
        try {
            // A successful result that arrives before the client is connected is parked in
            // mSignInResult while the client connects; onConnected then calls this method again.
            // The Plus person calls below need that connection.
            if (mGoogleApiClient != null && !mGoogleApiClient.isConnected() && result.isSuccess()) {
                mSignInResult = result; // onConnected goes on with it
                mGoogleApiClient.connect();
                return;
            }
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                Log.d(TAG_NAME, "account details" + acct);
                Log.d(TAG_NAME, "account sucess" + result);
// Get user's information
                Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                String personName = acct.getDisplayName();
                String personGooglePlusProfile = currentPerson.getUrl();
                String googleEmail = acct.getEmail();
                //Adding contact
                Utilities.checkContactWriteState(SignUpActivity.this);
                Utilities.contactAddition(SignUpActivity.this);

                Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                int gender = person.getGender();
                String googleId = acct.getId();
                Log.d(TAG_NAME, "from get information" + person);
                Log.d(TAG_NAME, "Name: " + personName + ", plusProfile: "
                        + personGooglePlusProfile + ", email: " + googleEmail + "gender " + person.getGender());
////////////////////////////// Check Gplus in the database
                final ProgressDialog loadingDialog = new ProgressDialog(SignUpActivity.this);
                loadingDialog.setTitle("Loading..");
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("userDetails");
                // A userDetails row with this googleId means an earlier Google registration, and
                // its mobileNo is used to log in.
                query.whereEqualTo("googleId", googleId);
                query.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> objects, ParseException e) {
                        try {
                            if (e == null) {
                                Log.d(TAG_NAME, "OBJECTS size for the google id is:" + objects.size());

                                if (objects.size() > 0) {
                                    loadingDialog.dismiss();
                                    String mobileNo;
                                    mobileNo = objects.get(0).getString("mobileNo");

                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putBoolean("Login", true);
                                    Log.d(TAG_NAME, "login value setting true");
                                    editor.putString("customerPhoneNo", mobileNo);
                                    editor.putString("customerName", personName);
                                    Log.d(TAG_NAME, "customerPhoneNo :" + mobileNo);
                                    editor.apply();

                                    // Moving to the CustomerScreen
                                    Intent intent = new Intent(SignUpActivity.this, CustomerScreenActivity.class);
                                    Log.d(TAG_NAME, "Customer Phone No" + mobileNo);
                                    intent.putExtra("customerPhoneNo", mobileNo);
                                    // Unlike the Facebook route, no intent flags are added here
                                    // and the Google client stays connected.
                                    startActivity(intent);
                                    finish();

                                } else {
                                    loadingDialog.dismiss();
                                    Log.d(TAG_NAME, "in else part means objects size is 0");
                                    String googlePlusGender;
                                    // Plus gender 0 is mapped to male and every other value to
                                    // female.
                                    if (gender == 0) {
                                        googlePlusGender = "male";
                                    } else {
                                        googlePlusGender = "female";

                                    }
                                    Log.d(TAG_NAME, "gender:" + googlePlusGender);
                                    //Moving to one time activity
                                    Intent intent = new Intent(SignUpActivity.this, OneTimePasswordActivity.class);
                                    // New Google user: OneTimePasswordActivity receives the
                                    // profile with registrationModule set to googlePlus.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("registrationModule", "googlePlus");
                                    intent.putExtra("googleName", personName);
                                    intent.putExtra("googleId", googleId);
                                    intent.putExtra("googleEmail", googleEmail);
                                    intent.putExtra("googleGender", googlePlusGender);
                                    intent.putExtra("googleProfile", personGooglePlusProfile);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e7) {
                            Crashlytics.logException(e7);
                            Log.d(TAG_NAME, "Exception from parse query getProfileInfo() in login" + e7.getMessage());
                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from parse query getProfileInfo() from login" + e7.getMessage(), "LoginActivity", getResources().getString(R.string.appVersion));
                        }
                    }
                });

            } else {
                // A failed or cancelled sign-in only shows a toast and logs the status.
                Toast.makeText(getApplicationContext(), "Unable to login please use other options!!!", Toast.LENGTH_LONG).show();
                Log.d(TAG_NAME, "account details" + result);
                Log.d(TAG_NAME, "account fetch" + result.getSignInAccount() + "   " + result.isSuccess() + "  " + result.getStatus());
                GoogleSignInAccount acct = result.getSignInAccount();
                Log.d(TAG_NAME, "account details" + acct);
            }
        } catch (Exception e7) {
            Crashlytics.logException(e7);
            Log.d(TAG_NAME, "Exception from getProfileInfo from login" + e7.getMessage());
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from getProfileInfo() from login" + e7.getMessage(), "LoginActivity", getResources().getString(R.string.appVersion));
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // mSignInClicked is cleared on every connection.
        mSignInClicked = false;
        // The pending result is cleared before it is used, so a later reconnect does not process
        // the same sign-in twice.
        if (mSignInResult != null) {
            GoogleSignInResult result = mSignInResult;
            mSignInResult = null;
            getProfileInformation(result);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is simply reconnected.
        mGoogleApiClient.connect();
    }

    /**
     * With enableAutoManage, unresolved connection errors are delivered here, and they are
     * ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    private void signInWithGplus() {
        // Launches the account chooser. Unless a connection is already in progress, it also
        // connects the client, so the client may be connected by the time the result arrives.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN_GOOGLE);
        if (!mGoogleApiClient.isConnecting()) {
            mSignInClicked = true;
            mGoogleApiClient.connect();
        }
    }


    private void resolveSignInError() {
        // If a stored failure has a resolution, it is launched under RC_SIGN_IN and an intent is
        // marked in progress; if launching fails, the flag is cleared and the client reconnects.
        // With no stored failure and a connected client, the default account is cleared and the
        // client reconnects.
        if (mConnectionResult != null) {
            if (mConnectionResult.hasResolution()) {
                try {
                    mIntentInProgress = true;
                    mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
                } catch (IntentSender.SendIntentException e) {
                    mIntentInProgress = false;
                    mGoogleApiClient.connect();
                }
            }
        } else if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        }
    }

    /**
     * Set when sign-in starts while the client is not already connecting; cleared on connection
     * and on a non-OK resolution result.
     */
    private boolean mSignInClicked = false;
    /**
     * Fallback used when the Graph response has no email.
     */
    private String facebookEmail = "abc@gmail.com";
    /**
     * Kept when the Graph response has no gender field, because optString returns it as the
     * default.
     */
    private String facebookGender = "na";
    private String facebookShareCode = " ";

}
