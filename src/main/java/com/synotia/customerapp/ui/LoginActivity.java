/*
 * Signs a customer in by phone number and password checked against the userDetails class in Parse,
 * or through Facebook or Google sign-in. A match on any route writes the Login flag,
 * customerPhoneNo and customerName to the default SharedPreferences, then starts
 * CustomerScreenActivity with the phone number and finishes; a Facebook or Google account with no
 * matching row goes to OneTimePasswordActivity with its profile fields instead. Both social routes
 * come back through onActivityResult, which hands Facebook results to the callback manager and
 * Google results to getProfileInformation. Google sign-in shares one GoogleApiClient whose state
 * is tracked by the flag fields below.
 */
package com.synotia.customerapp.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.synotia.customerapp.R;
import com.synotia.customerapp.api.CustomerDeviceInfoManager;
import com.synotia.customerapp.model.UserDetails;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.Utilities;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the connection callbacks and the failure listener of its own GoogleApiClient,
 * registered in onCreate.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG_NAME = "login";
    /**
     * Request code for a Play services resolution started by resolveSignInError; onActivityResult
     * handles it apart from every other code. Its value is 0, the same code passed to the error
     * dialog in onConnectionFailed, so that dialog's result lands in the same branch.
     */
    private static final int RC_SIGN_IN = 0;
    /**
     * Request code for the Google sign-in intent from signInWithGplus; onActivityResult turns its
     * result into a GoogleSignInResult.
     */
    private static final int RC_SIGN_IN_GOOGLE = 1;

    private EditText code;
    private Button codeVerify;
    private String codeValue;
    public UserDetails userDetails;
    //google login fields
    private GoogleSignInOptions gso;
    // Google client to interact with Google API
    private GoogleApiClient mGoogleApiClient;
    /**
     * A flag indicating that a PendingIntent is in progress and prevents us
     * from starting further intents.
     */
    private boolean mIntentInProgress;
    /**
     * True once the user has started Google sign-in, which lets onConnectionFailed go on to
     * resolve failures; cleared in onConnected and when a resolution returns without RESULT_OK.
     */
    private boolean mSignInClicked = false;
    /**
     * Connection failure with a resolution, stored by onConnectionFailed while no resolution is
     * running and used by resolveSignInError; nothing sets it back to null, so later sign-in
     * clicks start that same resolution again.
     */
    private ConnectionResult mConnectionResult;
    // A Google sign-in result that waits for the client to connect (the Plus person needs it)
    private GoogleSignInResult mSignInResult;
    // facebook login fields
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    //Facebook Raw Data
    private String facebookId;
    private String facebookName;
    /**
     * Default sent on to registration when the profile response has no email; the response
     * overwrites it only when its email field is present and not null.
     */
    private String facebookEmail = "abc@gmail.com";
    /**
     * Default gender, kept by optString when the profile response has no gender.
     */
    private String facebookGender = "na";
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    private String facebookShareCode = " ";
    @InjectView(R.id.username_login)
    EditText usernameEditText;
    @InjectView(R.id.password_login)
    EditText passwordEditText;
    @InjectView(R.id.userNameText)
    TextView userNameText;
    @InjectView(R.id.passwordText)
    TextView passwordText;
    @InjectView(R.id.facebook_loginId)
    Button facebookLoginId;
    boolean shareFlag = false;
    // required fields
    SharedPreferences sharedPreferences;
    private Button signInButton;
    /**
     * Set by login and the forgot-password listener from the edit texts; the Parse callback in
     * login reads these fields when it runs, so a later login call changes what that callback
     * compares.
     */
    private String username;
    private String password;
    private String share;
    private String randomValue;
    /**
     * Analytics tracker taken from the Customer application object in onCreate.
     */
    private Tracker mTracker;
    /**
     * Device details read from android.os.Build in onCreate and passed to
     * CustomerDeviceInfoManager after a password login.
     */
    private String deviceModel;
    private String deviceVersion;
    private String deviceManufacture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because the layout holds the Facebook LoginButton found
        // below, and the Facebook SDK has to be initialized before its views are created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);


        // Fills the @InjectView fields; it must follow setContentView, since the views are looked
        // up in the inflated layout, and precede the listeners below that use those fields.
        ButterKnife.inject(this);

        //google analytics
        Customer customer = ((Customer) getApplication());
        // The cast requires the app's Application object to be a Customer; its tracker receives
        // the screen view sent below.
        mTracker = customer.getDefaultTracker();

        //  Enabling action bar home icon and behaving it as toggle button

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
           
        }
        Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_login1));
        mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_login1));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Asks for the email so acct.getEmail has a value in getProfileInformation. The client
        // built next uses these options plus the Plus API; enableAutoManage ties its connection to
        // this activity's lifecycle, with this activity as both failure listener and connection
        // callbacks.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();

        // Initializing google plus api client
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                                   .enableAutoManage(this, this).addConnectionCallbacks(this)
                                   .addApi(Auth.GOOGLE_SIGN_IN_API, gso).addApi(Plus.API).build();


        // This button starts the Google route; the Facebook route is started from facebookLoginId
        // below.
        signInButton = (Button) findViewById(R.id.btn_sign_in);

        signInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                signInWithGplus();
            }
        });

        facebookLoginId.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwards the click to the Facebook LoginButton, which runs the Facebook login;
                // loginButton is assigned further down in onCreate, before any click can arrive.
                loginButton.performClick();
            }
        });


        // For Facebook - callbackManager handles each API response
        callbackManager = CallbackManager.Factory.create();

        // For Facebook:
        // 1. Set CallbackManager
        // 2. Set readPermissions
        // 3. Register callback function to Facebook login button
        // 4. Override FacebookCallback

        loginButton = (LoginButton) findViewById(R.id.login_button);
        // Captured by the Parse callback below, which dismisses it on both branches before leaving
        // the screen.
        final ProgressDialog loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("Loading..");
        loadingDialog.setCanceledOnTouchOutside(false);
        assert loginButton != null;
        // Read permissions are set three times; the last call, with the list, asks for
        // public_profile and email together.
        loginButton.setReadPermissions("public_profile");
        // facebook email permission
        loginButton.setReadPermissions("email");
        //used this method to get extra data from facebook sdk
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));

        // Facebook results reach this callback only through callbackManager.onActivityResult,
        // called from onActivityResult. On success the profile is fetched with a Graph me request;
        // cancel and error are only logged, leaving the user on this screen.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                Log.d(TAG_NAME, "successfully logged in facebook sdk");

                Utilities.checkContactWriteState(LoginActivity.this);
                Utilities.contactAddition(LoginActivity.this);

                // The me request runs asynchronously with the fields set below; onCompleted gets a
                // null object when the request fails, and otherwise the parsed profile.
                GraphRequest request = GraphRequest
                                               .newMeRequest(loginResult.getAccessToken()
                                                       , new GraphRequest.GraphJSONObjectCallback() {
                                                   @Override
                                                   public void onCompleted(JSONObject object, GraphResponse response) {
                                                       Log.d(TAG_NAME, "control in side the on success:" + response.toString());
                                                       if (object == null) { // the profile request failed
                                                           // The user stays on this screen with only this
                                                           // toast; no lookup runs.
                                                           Toast.makeText(getApplicationContext(), "Unable to login please use other options!!!", Toast.LENGTH_LONG).show();
                                                           return;
                                                       }
                                                       try {
                                                           Log.d(TAG_NAME, "email id status" + object.isNull("email"));
                                                           // isNull is true both when the key is missing and
                                                           // when its value is JSON null, so either case keeps
                                                           // the default email.
                                                           if (!object.isNull("email")) {
                                                               facebookEmail = object.getString("email");
                                                           }
                                                           facebookGender = object.optString("gender", facebookGender);
                                                           // getString throws JSONException when id or name is
                                                           // missing, which skips the Parse lookup and goes to
                                                           // the outer catch; the email and gender reads above
                                                           // never throw.
                                                           facebookId = object.getString("id");
                                                           facebookName = object.getString("name");

                                                           Log.d(TAG_NAME, "name:" + facebookName);
                                                           Log.d(TAG_NAME, "email:" + facebookEmail);
                                                           Log.d(TAG_NAME, "gender" + facebookGender);
                                                           Log.d(TAG_NAME, "id:" + facebookId);
                                                           Log.d(TAG_NAME, "all values came from fb" + facebookId);

                                                           // Looks up the customer row linked to this Facebook
                                                           // id; the first result decides the route, and a
                                                           // query error (e not null) does nothing at all,
                                                           // leaving the user here.
                                                           ParseQuery<ParseObject> query = new ParseQuery<>("userDetails");
                                                           query.whereEqualTo("facebookId", facebookId);
                                                           query.findInBackground(new FindCallback<ParseObject>() {


                                                               @Override
                                                               public void done(List<ParseObject> objects, ParseException e) {
                                                                   if (e == null) {

                                                                       try {


                                                                           Log.d(TAG_NAME, "OBJECTS size for the face book id is:" + objects.size());

                                                                           // A row means the account is already registered, and
                                                                           // its mobileNo becomes the logged-in phone number;
                                                                           // no row sends the profile fields to
                                                                           // OneTimePasswordActivity to register.
                                                                           if (objects.size() > 0) {
                                                                               String mobileNo = objects.get(0).getString("mobileNo");
                                                                               Log.d(TAG_NAME, "mobile number received:" + mobileNo);

                                                                               Log.d(TAG_NAME, "length" + mobileNo.length());

                                                                               loadingDialog.dismiss();

                                                                               // Every successful route in this class writes these
                                                                               // same three keys; here the name comes from
                                                                               // Facebook, not from the row.
                                                                               SharedPreferences.Editor editor = sharedPreferences.edit();
                                                                               editor.putBoolean("Login", true);
                                                                               Log.d(TAG_NAME, "login value setting true");
                                                                               editor.putString("customerPhoneNo", mobileNo);
                                                                               editor.putString("customerName", facebookName);

                                                                               Log.d(TAG_NAME, "customerPhoneNo :" + mobileNo);
                                                                               editor.apply();

                                                                               Intent intent = new Intent(LoginActivity.this, CustomerScreenActivity.class);
                                                                               // CLEAR_TOP closes activities above an existing
                                                                               // CustomerScreenActivity in the task instead of
                                                                               // stacking a second one on top.
                                                                               intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                               // Revokes the app's Facebook permissions and logs
                                                                               // out before leaving, so the Facebook session does
                                                                               // not outlive this screen; the app's own session
                                                                               // lives in the preferences just written.
                                                                               disconnectFromFacebook();
                                                                               Log.d(TAG_NAME, "Customer Phone No" + mobileNo);
                                                                               intent.putExtra("customerPhoneNo", mobileNo);
                                                                               startActivity(intent);
                                                                               finish();

                                                                           } else {
                                                                               loadingDialog.dismiss();
                                                                               Log.d(TAG_NAME, "in else part means objects size is 0");

                                                                               Intent intent = new Intent(LoginActivity.this, OneTimePasswordActivity.class);
                                                                               intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                                                               disconnectFromFacebook();
                                                                               // registrationModule is set to facebook alongside
                                                                               // the four Facebook fields; the Google route sends
                                                                               // googlePlus with its own key names.
                                                                               intent.putExtra("registrationModule", "facebook");
                                                                               intent.putExtra("facebookName", facebookName);
                                                                               intent.putExtra("facebookId", facebookId);
                                                                               intent.putExtra("facebookEmail", facebookEmail);
                                                                               intent.putExtra("facebookGender", facebookGender);
                                                                               startActivity(intent);
                                                                               finish();
                                                                           }

                                                                       } catch (Exception e1) {
                                                                           // Failures inside the lookup callback, such as a
                                                                           // null mobileNo reaching the length call, are
                                                                           // reported to Crashlytics and errorLogging and leave
                                                                           // the user on this screen.
                                                                           Crashlytics.logException(e1);
                                                                           Log.d(TAG_NAME, "Exception from facebook id check in login" + e1.getMessage());

                                                                           Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default")
                                                                                   , "Exception from facebook id check in login" + e1.getMessage(), "LoginActivity", getResources().getString(R.string.appVersion));
                                                                       }
                                                                   }
                                                               }
                                                           });
                                                       } catch (JSONException e) {
                                                           // Reached when id or name is missing from the
                                                           // profile; the error is reported and no lookup runs.
                                                           Crashlytics.logException(e);
                                                           Log.d(TAG_NAME, "Exception from facebook button click" + e.getMessage());

                                                           Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),
                                                                   "Exception from facebook button click" + e.getMessage(), "LoginActivity", getResources().getString(R.string.appVersion));
                                                       }
                                                       Log.d(TAG_NAME, "name:" + facebookName);

                                                   }
                                               }
                                       );
                    /*
                    for extra field from facebook
                     */
                Bundle parameters = new Bundle();
                // These fields decide what the me request returns; birthday is requested but not
                // read in onCompleted.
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

        // Both trackers only log token and profile changes; the login flow never reads them.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                Log.d(TAG_NAME, "control inside the access token tracker");
                Log.d(TAG_NAME, "old accessToken:" + oldAccessToken);
                Log.d(TAG_NAME, "current access token:" + currentAccessToken);
            }
        };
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

        // Assigned after the callbacks above are registered, which works because they all run
        // after onCreate returns; code earlier in onCreate must not read it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //getting mobile details
        try {
            deviceModel = android.os.Build.MODEL;
            deviceVersion = android.os.Build.VERSION.RELEASE;
            deviceManufacture = android.os.Build.MANUFACTURER;

        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.d(TAG_NAME, "Exception from getting device details in login" + e.getMessage());

            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default")
                    , "Exception from getting device details in login" + e.getMessage(), "LoginActivity", getResources().getString(R.string.appVersion));
        }
        Log.d(TAG_NAME, "device Model=" + deviceModel);
        Log.d(TAG_NAME, "device Version=" + deviceVersion);
        Log.d(TAG_NAME, "device Manufacture=" + deviceManufacture);


        // Shared by both focus listeners to show the keyboard when a field gains focus.
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        // Acts as a floating label: on focus the label reads PHONE NUMBER in orange and the hint
        // is cleared; on losing focus an empty field gets its hint back and an empty label, while
        // a filled one keeps the label in black.
        usernameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        userNameText.setText("PHONE NUMBER");
                        userNameText.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.orange));
                        imm.showSoftInput(usernameEditText, InputMethodManager.SHOW_IMPLICIT);
                        usernameEditText.setHint("");
                    } else {
                        if (usernameEditText.getText().toString().length() == 0) {
                            userNameText.setText("");
                            usernameEditText.setHint("Phone Number");
                        } else {
                            userNameText.setText("PHONE NUMBER");
                            userNameText.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.black));
                        }

                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    Log.d(TAG_NAME, "Exception from in focus Phone No" + e.getMessage());
                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),
                            "Exception from in focus  Phone No" + e.getMessage(), "LoginActivity", getResources().getString(R.string.appVersion));
                }
            }
        });

        // Same floating-label behaviour for the password field, with PASSWORD as the label and
        // Password as the hint.
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        passwordText.setText("PASSWORD");
                        passwordText.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.orange));
                        imm.showSoftInput(passwordEditText, InputMethodManager.SHOW_IMPLICIT);
                        passwordEditText.setHint("");
                    } else {
                        if (passwordEditText.getText().toString().length() == 0) {
                            passwordText.setText("");
                            passwordEditText.setHint("Password");
                        } else {
                            passwordText.setText("PASSWORD");
                            passwordText.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.black));
                        }

                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    Log.d(TAG_NAME, "Exception from in focus Password" + e.getMessage());
                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),
                            "Exception from in focus Password" + e.getMessage(), "LoginActivity", getResources().getString(R.string.appVersion));
                }
            }
        });


        //getting network details
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, as when both mobile data
        // and Wi-Fi are off.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo(); // if 3g and wifi are off
        if (null == activeNetwork) { // not connected to the internet

            // Only warns; the rest of onCreate still runs and the login buttons stay usable.
            showSettingsInternetAlert();
        }

        Button actionButton = (Button) findViewById(R.id.action_button);
        TextView forgotButton = (TextView) findViewById(R.id.forgot_button);
        findViewById(R.id.action_button).setBackgroundResource(R.drawable.btn_signin);
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Records the click with the phone number and name the preferences hold from an
                // earlier login, or the defaults, before any validation.
                Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "LOGINBUTTON");
                login();
            }


        });

        // Forgot password needs a valid number first: the same 10-digit check as login, then the
        // number is saved as customerPhoneNo, passed to ResetActivity, and this screen finishes.
        forgotButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Log.d(TAG_NAME, "forgot password button");
                    Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "FORGETPASSWORDTEXTCLICK");
                    username = usernameEditText.getText().toString();

                    // find returns true if any character is not a digit, so false means digits
                    // only; an empty string also gives false, which the length check then rejects.
                    Pattern p = Pattern.compile("[^0-9]");   // regex to check whether string has numbers only
                    boolean patternCheck = p.matcher(username).find();
                    usernameEditText.setError(null);

                    Log.d(TAG_NAME, "phone No count:  " + username.length());
                    Log.d(TAG_NAME, "phone No:" + username);

                    // Example: 9876543210 has 10 characters and no non-digit, so it passes;
                    // +919876543 is also 10 long but the plus sign makes patternCheck true, so it
                    // is rejected.
                    if ((username.length() == 10) && (!patternCheck)) {
                        // Writes customerPhoneNo without setting Login, so the stored number
                        // changes but no session starts.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("customerPhoneNo", username);
                        editor.apply();

                        Intent intent = new Intent(LoginActivity.this, ResetActivity.class);
                        intent.putExtra("customerPhoneNo", username);
                        startActivity(intent);
                        finish();
                    } else {
                        usernameEditText.setError("please enter 10 digit mobile number");
                        usernameEditText.requestFocus();
                    }

                } catch (Exception e) {

                    Crashlytics.logException(e);

                    Log.d(TAG_NAME, "Exception from forgot Password" + e.getMessage());

                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),
                            "Exception from forgot Password in login activity" + e.getMessage(), "LoginActivity", getResources().getString(R.string.appVersion));


                }
            }
        });

        // Lets the keyboard's action key on the password field submit the form.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                try {
                    // This analytics event is sent for every editor action, before the action id
                    // is checked.
                    Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "LOGINBUTTONCLICK");
                    // Accepts the custom login action id or IME_NULL, which arrives when Enter is
                    // pressed on a hardware keyboard; any other action returns false and is left
                    // to the system.
                    if (actionId == R.id.edittext_action_login || actionId == EditorInfo.IME_NULL) {
                        login();
                        handled = true;
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    Log.d(TAG_NAME, "Exception from edit_action_login");

                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),
                            "Exception from edit_action_login " + e.getMessage(), "LoginActivity", getResources().getString(R.string.appVersion));
                }
                return handled;
            }
        });

    }



    /*Google SignIn*/

    private void signInWithGplus() {
        // Starts the Google sign-in screen, whose result returns under RC_SIGN_IN_GOOGLE. If the
        // client is not already connecting, it also marks the sign-in as user-started, tries any
        // stored resolution and connects, so getProfileInformation can later reach the Plus API.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN_GOOGLE);

        if (!mGoogleApiClient.isConnecting()) {
            mSignInClicked = true;
            resolveSignInError();
            mGoogleApiClient.connect();

        }

    }

    /**
     * Method to resolve any signin errors
     * */
    private void resolveSignInError() {
        // With a stored failure that has a resolution, starts it under RC_SIGN_IN and sets
        // mIntentInProgress so onConnectionFailed stops storing new failures meanwhile; if the
        // intent cannot be sent, the flag is cleared and the client reconnects. With nothing
        // stored and the client connected, it disconnects and reconnects; otherwise it does
        // nothing.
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
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        }
    }

    /**
     * Validates the phone number and password, then compares the password with the first
     * userDetails row for that number. A match stores the session and opens
     * CustomerScreenActivity; a wrong password or unknown number shows the same alert; a query
     * error only closes the progress dialog.
     */
    private void login() {
        try {
            username = usernameEditText.getText().toString();
            password = passwordEditText.getText().toString();
            Pattern p = Pattern.compile("[^0-9]");   // regex to check whether string has numbers only
            boolean patterncheck = p.matcher(username).find();
            Utilities.checkContactWriteState(LoginActivity.this);
            Utilities.contactAddition(LoginActivity.this);

            // Clears errors left from an earlier attempt before new ones may be set.
            usernameEditText.setError(null);
            passwordEditText.setError(null);


            // Same rule as forgot password: exactly 10 characters, all digits; for example
            // 987654321 has only 9 and gets the error in the else branch.
            if ((username.length() == 10) && (!patterncheck)) {
                // Any non-empty password goes on to the server check; length is the only local
                // rule.
                if (password.length() <= 0) {
                    passwordEditText.setError("fill the password field");
                    passwordEditText.requestFocus();
                } else {


                    // Shown while the query runs; the failure paths dismiss it, and the success
                    // path finishes the activity.
                    final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.setMessage("Signing In");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();

                    Log.d(TAG_NAME, "phone No" + username);

                    // Reads rows typed as UserDetails from the userDetails class, filtered by the
                    // entered number; if several match, only the first is used.
                    ParseQuery<UserDetails> query = ParseQuery.getQuery("userDetails");
                    query.whereEqualTo("mobileNo", username);
                    query.findInBackground(new FindCallback<UserDetails>() {

                        @Override
                        public void done(List<UserDetails> objects, ParseException e) {
                            try {
                                if (e == null) {
                                    if (objects.size() != 0) {
                                        Log.d(TAG_NAME, "inside the login parse");
                                        // The stored password is later compared with
                                        // String.equals, so case and spaces count, against the
                                        // password field as it stands when this callback runs.
                                        String newPassword = objects.get(0).getString("password");
                                        String customerName = objects.get(0).getString("customerName");
                                        Log.d(TAG_NAME, "password from parse received, comparing with user entered password");

                                        if (newPassword.equals(password)) {
                                            try {
                                                // Same session keys as the social routes, with the
                                                // name taken from the row.
                                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                                editor.putBoolean("Login", true);
                                                Log.d(TAG_NAME, "login value setting true");
                                                editor.putString("customerPhoneNo", username);
                                                editor.putString("customerName", customerName);

                                                Log.d(TAG_NAME, "customerPhoneNo :" + username);
                                                editor.apply();

                                                // Hands the customer and the device details read in
                                                // onCreate to CustomerDeviceInfoManager; the
                                                // instance is not kept.
                                                new CustomerDeviceInfoManager(username,
                                                        customerName, deviceModel, deviceVersion, deviceManufacture, getResources().getString(R.string.appVersion));

                                                // Unlike the social routes, no CLEAR_TOP flag is
                                                // added here.
                                                Intent intent = new Intent(LoginActivity.this, CustomerScreenActivity.class);

                                                Log.d(TAG_NAME, "Customer Phone No" + username);
                                                intent.putExtra("customerPhoneNo", username);
                                                startActivity(intent);
                                                finish();
                                            } catch (Exception e1) {
                                                Crashlytics.logException(e1);
                                                Log.d(TAG_NAME, "Exception raised during customerScreen opening(intent)");
                                                Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default")
                                                        , "Exception raised during customerScreen opening(intent)" + e1.getMessage(), "LoginActivity", getResources().getString(R.string.appVersion));
                                            }
                                        } else {

                                            // Same message as for an unknown number below, so the
                                            // two cases look alike to the user.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                            builder.setTitle("Sign In Failed");
                                            builder.setMessage("Invalid username or password");
                                            builder.setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.cancel();
                                                        }
                                                    });

                                            builder.show();
                                            progressDialog.dismiss();

                                        }


                                    } else {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                        builder.setTitle("SignIn Failed");
                                        builder.setMessage("Invalid username or password");
                                        builder.setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                });

                                        builder.show();
                                        progressDialog.dismiss();
                                    }
                                } else {
                                    // A query error closes the dialog without any message to the
                                    // user.
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e1) {
                                Log.d(TAG_NAME, "Exception from parse query from login()");

                                Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),
                                        "Exception from parse query from login()" + e1.getMessage(), "LoginActivity", getResources().getString(R.string.appVersion));
                            }
                        }
                    });
                }
            } else {
                usernameEditText.setError("Please Provide mobile number correctly");
                usernameEditText.requestFocus();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.d(TAG_NAME, "Exception from Login() method");

            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),
                    "Exception from Login() method" + e.getMessage(), "LoginActivity", getResources().getString(R.string.appVersion));
        }
    }

    /**
     * Offers the system Settings screen when onCreate finds no active network. Choosing Settings
     * also finishes this activity, so it is not waiting underneath when the user returns; Cancel
     * just closes the dialog.
     */
    public void showSettingsInternetAlert() {

        // Showing Alert Message when internet connection is disabled
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);

            // Setting Dialog Title
            alertDialog.setTitle("Internet is settings");

            // Setting Dialog Message
            alertDialog
                    .setMessage("Internet is not enabled. Do you want to go to settings menu?");

            // On Pressing Setting button
            alertDialog.setPositiveButton("Settings",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                            finish();

                        }
                    });

            // On Pressing cancel button
            alertDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();


                        }
                    });

            // Showing Alert Message
            alertDialog.show();


        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.d(TAG_NAME, "Exception from showSettingsInternetAlert() method from login activity");

            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),
                    "Exception from showSettingsInternetAlert() method from login activity" + e.getMessage(), "LoginActivity", getResources().getString(R.string.appVersion));
        }

    }

    /**
     * Handles the home-up arrow enabled in onCreate; every menu item, not only home, logs the back
     * event and finishes, and returning true marks it consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "LOGINBACKBUTTON");
        finish();
        return true;
    }
    /**
     * Google plus button implementation
     * */
    @Override
    public void onConnected( @Nullable Bundle bundle) {
        // Resumes a sign-in result that getProfileInformation parked while the client was not
        // connected; the field is cleared before the call so that result is processed once.
        mSignInClicked = false;
        if (mSignInResult != null) {
            GoogleSignInResult result = mSignInResult;
            mSignInResult = null;
            getProfileInformation(result);
        }

    }


    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects straight away after any suspension, whatever the cause code.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Without a resolution only Play services' own error dialog is shown, under request code
        // 0, which equals RC_SIGN_IN; nothing is stored and no retry follows.
        if (!connectionResult.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), this,
                    0).show();
            return;
        }

        // While a resolution is running, new failures are ignored so a second one is not started
        // on top of it.
        if (!mIntentInProgress) {
           // Store the ConnectionResult for later usage
            mConnectionResult = connectionResult;

            if (mSignInClicked) {
                /**
                     * The user has already clicked 'sign-in' so we attempt to resolve all
                        * errors until the user is signed in, or they cancel.
                     */
                resolveSignInError();

            }
        }

    }


    /**
     * Fetching user's information name, email, gender
     */
    private void getProfileInformation(final GoogleSignInResult result) {

        // Turns a Google sign-in result into a login: a registered googleId stores the session and
        // opens CustomerScreenActivity, an unknown one goes to OneTimePasswordActivity with the
        // profile fields, and a failed result only shows a toast.
        try {
            // The Plus person calls below need a connected client, so a successful result arriving
            // while disconnected is parked in mSignInResult and the method returns; onConnected
            // calls it again with the same result. A failed result skips this and goes straight to
            // the toast.
            if (mGoogleApiClient != null && !mGoogleApiClient.isConnected() && result.isSuccess()) {
                mSignInResult = result; // onConnected goes on with it
                mGoogleApiClient.connect();
                return;
            }

            if (result.isSuccess()) {

                Utilities.checkContactWriteState(LoginActivity.this);
                Utilities.contactAddition(LoginActivity.this);
                GoogleSignInAccount acct = result.getSignInAccount();
                Log.d(TAG_NAME, "account details" + acct);
                Log.d(TAG_NAME, "account sucess" + result);

                // Plus supplies the profile URL and the gender; name, email and id come from the
                // sign-in account.
                Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);

                final String personName = acct.getDisplayName();

                final String personGooglePlusProfile = currentPerson.getUrl();

                final String googleEmail = acct.getEmail();


                // A second call for the same person, used for the gender.
                Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                int gender = person.getGender();
                final String googleId = acct.getId();

                Log.d(TAG_NAME, "from get information" + person);

                Log.d(TAG_NAME, "Name: " + personName + ", plusProfile: "
                        + personGooglePlusProfile + ", email: " + googleEmail
                        + "gender " + person.getGender());


                final ProgressDialog loadingDialog = new ProgressDialog(this);
                loadingDialog.setTitle("Loading..");
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                ParseQuery<ParseObject> query = new ParseQuery<>("userDetails");
                query.whereEqualTo("googleId", googleId);
                final int finalGender = gender;
                query.findInBackground(new FindCallback<ParseObject>() {

                    @Override
                    public void done(List<ParseObject> objects, ParseException e) {
                        try {
                            if (e == null) {
                                Log.d(TAG_NAME, "OBJECTS size for the google id is:" + objects.size());
                                // A row for this googleId means a registered customer; its
                                // mobileNo becomes the session phone number and the Google display
                                // name becomes customerName.
                                if (objects.size() > 0) {
                                    loadingDialog.dismiss();
                                    String mobileNo = objects.get(0).getString("mobileNo");
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putBoolean("Login", true);
                                    Log.d(TAG_NAME, "login value setting true");
                                    editor.putString("customerPhoneNo", mobileNo);
                                    editor.putString("customerName", personName);

                                    Log.d(TAG_NAME, "customerPhoneNo :" + mobileNo);
                                    editor.apply();

                                    Intent intent = new Intent(LoginActivity.this, CustomerScreenActivity.class);
                                    Log.d(TAG_NAME, "Customer Phone No" + mobileNo);
                                    intent.putExtra("customerPhoneNo", mobileNo);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    loadingDialog.dismiss();
                                    Log.d(TAG_NAME, "in else part means objects size is 0");
                                    String gg;
                                    // Gender code 0 maps to male and any other value, such as 1 or
                                    // 2, to female.
                                    if (finalGender == 0) {
                                        gg = "male";
                                    } else {
                                        gg = "female";
                                    }
                                    Log.d(TAG_NAME, "gender:" + gg);


                                    Intent intent = new Intent(LoginActivity.this, OneTimePasswordActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // googlePlus marks the registration route, followed by the
                                    // Google keys; the Facebook route uses different key names.
                                    intent.putExtra("registrationModule", "googlePlus");
                                    intent.putExtra("googleName", personName);
                                    intent.putExtra("googleId", googleId);
                                    intent.putExtra("googleEmail", googleEmail);
                                    intent.putExtra("googleGender", gg);
                                    intent.putExtra("googleProfile", personGooglePlusProfile);
                                    startActivity(intent);
                                    finish();

                                }
                            } else {
                                // A query error only dismisses the dialog; the user stays here
                                // with no message.
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e7) {
                            Crashlytics.logException(e7);
                            Log.d(TAG_NAME, "Exception from parse query getProfileInfo() in login" + e7.getMessage());

                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default")
                                    , "Exception from parse query getProfileInfo() from login" + e7.getMessage(), "LoginActivity", getResources().getString(R.string.appVersion));

                        }
                    }
                });
            } else {
                // Reached when the sign-in did not succeed; the status is written to the log.
                Toast.makeText(getApplicationContext(), "Unable to login please use other options!!!",
                        Toast.LENGTH_LONG).show();
                Log.d(TAG_NAME, "account details" + result);
                Log.d(TAG_NAME, "account fetch" + result.getSignInAccount()
                        + "   " + result.isSuccess() + "  " + result.getStatus());
                GoogleSignInAccount acct = result.getSignInAccount();
                Log.d(TAG_NAME, "account details" + acct);


            }
        } catch (Exception e7) {
            Crashlytics.logException(e7);
            Log.d(TAG_NAME, "Exception from getProfileInfo from login" + e7.getMessage());

            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default")
                    , "Exception from getProfileInfo() from login" + e7.getMessage(), "LoginActivity", getResources().getString(R.string.appVersion));
        }
    }


    /**
     * Sorts results by request code. RC_SIGN_IN is a returning Play services resolution; every
     * other code goes to the Facebook callback manager, and RC_SIGN_IN_GOOGLE is then also read as
     * a Google sign-in result, so that code reaches both handlers.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode,
                                    Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            // A cancelled or failed resolution clears mSignInClicked, so later connection failures
            // are stored but not resolved until the user clicks sign-in again.
            if (responseCode != RESULT_OK) {
                mSignInClicked = false;
            }
            mIntentInProgress = false;
            // Connects again to see whether the resolution fixed the failure; skipped if a
            // connection is already under way.
            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        }else{
            callbackManager.onActivityResult(requestCode, responseCode, intent);
        }
        Log.d(TAG_NAME, "data from intent" + intent);

        if (requestCode == RC_SIGN_IN_GOOGLE) {

            // Reads the sign-in outcome from the returned intent and hands it on, even while the
            // client is still connecting.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
           getProfileInformation(result);
        }

    }

    /**
     * Revokes all permissions granted to the app by sending DELETE to /me/permissions, then logs
     * out of the Facebook SDK once that request completes, whatever its outcome. With no current
     * token it returns at once.
     */
    public void disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                                                                                                                   .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

}
