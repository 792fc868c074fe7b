/*
 * Acts as a splash screen that decides where the app opens. onCreate starts several independent
 * checks: chained runtime permission prompts, a location-settings check that sets locationFlag,
 * and a Parse query on Apk_Details that may show an update dialog and set block. If a network is
 * present, a runnable posted on a Handler after timerSec reads the Login flag. It then either
 * opens CustomerScreenActivity or, for a user who is not logged in, follows Parse lookups to
 * LogoActivity or InviteActivity. locationFlag and block are shared by these asynchronous
 * callbacks, so the route depends on which ones have answered when the runnable runs.
 * onActivityResult can also route directly once the settings dialog is accepted.
 */
package com.synotia.customerapp.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.synotia.customerapp.R;
import com.synotia.customerapp.model.ApkVersionDetails;
import com.synotia.customerapp.model.UserDetails;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.GPSTracker;
import com.synotia.customerapp.util.Utilities;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG_NAME = "MainActivity";
    /**
     * Set by the runnable before the invite lookup; the nested userDetails callback reads it from
     * this field.
     */
    String customerPhoneNo;
    /**
     * Read once in onCreate and again at each runnable run and in onActivityResult, so a login
     * saved in the meantime is seen.
     */
    Boolean login;
    SharedPreferences sharedPreferences;
    GoogleApiClient mGoogleApiClient;
    /**
     * Request code passed to startResolutionForResult; onActivityResult handles only results that
     * carry this value.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Starts false, so a logged-in user is held, and the runnable keeps reposting itself until the
     * settings callback or onActivityResult sets it true.
     */
    Boolean locationFlag = false;
    /**
     * True only when GPSTracker reported nonzero latitude and longitude at creation time.
     */
    Boolean locationReceived = false;
    GPSTracker gpsTracker;
    ProgressDialog progressDialog;
    String customerName;
    String loginPhoneNo;
    /**
     * Name of a private preferences file opened into sharedpreferences. The Login flag and
     * customer fields are read from the default preferences held in sharedPreferences instead.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    /**
     * Holds the status column of the first actinact row with keyword "invite", as read by the
     * runnable's query.
     */
    private boolean status;
    String currentAppVersion;


    Handler timerHandler;
    Runnable getmi_runnable;
    private Tracker mTracker;

    private int i = 0;
    /**
     * Delay in milliseconds before the routing runnable runs. The runnable reads block and
     * locationFlag at that moment; while a logged-in user's settings check has not passed, it
     * runs again after the same delay.
     */
    private long timerSec = 4000;
    /**
     * Set from autoUpdate when the server version differs from the installed one. While true,
     * neither the runnable nor the invite callbacks start any activity, which leaves the update
     * dialog as the way forward. When autoUpdate is false the dialog is still shown, but
     * navigation is not held back.
     */
    private Boolean block=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Loaded before anything else that can fail, because the catch blocks in this class
            // read the phone number and name from it.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            loginPhoneNo = sharedPreferences.getString("customerPhoneNo", "9999999999");
            customerName = sharedPreferences.getString("customerName", "UNKNOWN");
            setContentView(R.layout.activity_main);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);


            //google analytics for screen name
            Customer application_analytics = (Customer) getApplication();
            mTracker = application_analytics.getDefaultTracker();
            Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_splash));
            mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_splash));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());


            sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            // Read from the default preferences, not from the MyPrefs file opened just above.
            login = sharedPreferences.getBoolean("Login", false);

            //google api client for location
            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext()).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();

            // request runtime permissions one after another
            if (Build.VERSION.SDK_INT >= 23) {
                if (Utilities.checkLocationPermission(this)) {
                    if (Utilities.checkCallingPermission(this)) {
                        if (Utilities.checkReadSMS(this)) {
                            Utilities.checkContactWriteState(this);
                        }
                    } else {
                        if (Utilities.checkReadSMS(this)) {
                            Utilities.checkContactWriteState(this);
                        } else {
                            Utilities.checkContactWriteState(this);
                        }
                    }
                } else {
                    if (Utilities.checkCallingPermission(this)) {
                        if (Utilities.checkReadSMS(this)) {
                            Utilities.checkContactWriteState(this);
                        }
                    } else {
                        if (Utilities.checkReadSMS(this)) {
                            Utilities.checkContactWriteState(this);
                        } else {
                            Utilities.checkContactWriteState(this);
                        }
                    }
                }
            }

            gpsTracker = new GPSTracker(this);

            // Both coordinates must be nonzero. For example, latitude 12.9 with longitude 0.0
            // leaves locationReceived false.
            if (gpsTracker.getLatitude() != 0.0 && gpsTracker.getLongitude() != 0.0) {
                locationReceived = true;
            } else {
                locationReceived = false;
            }
            final LocationRequest locationRequest = LocationRequest.create();

            // High accuracy, an interval of 30 000 ms and a fastest interval of 5 000 ms. This
            // request is only used to build the settings check below.
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);

            final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {


                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    result.getLocationSettingsStates();
                    // SUCCESS allows the logged-in route. RESOLUTION_REQUIRED opens the system
                    // dialog, whose answer arrives in onActivityResult.
                    // SETTINGS_CHANGE_UNAVAILABLE cannot be resolved here, so it lets the timer
                    // route a logged-in user as SUCCESS does.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            locationFlag = true;
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // locationFlag stays false here, so for a logged-in user the timer
                                // keeps reposting itself until onActivityResult routes or finishes
                                // the screen.
                                locationFlag = false;

                                status.startResolutionForResult(MainActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            locationFlag = true;
                            break;
                    }
                }
            });

            currentAppVersion = getString(R.string.appVersion);
            Log.d("appVersion", " from myActivity version no" + currentAppVersion);


//version update check
            currentAppVersion = getString(R.string.appVersion);
            Log.d(TAG_NAME, "internet checking");
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(MainActivity.this.CONNECTIVITY_SERVICE);
            // A null result means there is no active network. That decides below whether the
            // routing timer is posted at all.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // Runs whether or not a network is present. The first Apk_Details row whose appName is
            // "customer" supplies the version the app is expected to have.
            ParseQuery<ApkVersionDetails> query = new ParseQuery<>("Apk_Details");
            query.whereEqualTo("appName", "customer");
            query.getFirstInBackground(new GetCallback<ApkVersionDetails>() {
                @Override
                public void done(ApkVersionDetails apkDetails, ParseException e) {
                    try {
                        if (e == null && apkDetails != null) {

                            String apkVersion = apkDetails.getString("apkVersion");
                            // This is an exact string comparison, so "1.2" against "1.2.0" counts
                            // as different and shows the update dialog.
                            if (apkVersion.equals(currentAppVersion)) {
                                Log.d("appVersion", "same version installed" + currentAppVersion + "\n obtained version" + apkVersion + "timer time" + timerSec);
                            } else {
                                try {

                                    Log.d("appVersion", "from Splash else part" + block);
                                    // Only autoUpdate decides whether routing is held. The dialog
                                    // itself is shown in both cases.
                                    if (apkDetails.getBoolean("autoUpdate")) {
                                        block = true;
                                    } else {
                                        block = false;
                                    }
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                                    // Not cancelable, so the dialog closes only through its two
                                    // buttons.
                                    alertDialog.setCancelable(false);
                                    alertDialog.setTitle("Update Available");
                                    alertDialog.setMessage("currently you are using" + currentAppVersion + "\n new update available with version" + apkDetails.getString("apkVersion"));
                                    alertDialog.setPositiveButton("update", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens the URL column with ACTION_VIEW. The activity
                                            // is not finished, so with block set the screen stays
                                            // behind the opened viewer.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkDetails.getString("URL"))));
                                        }
                                    });
                                    alertDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Cancelling the update finishes the splash; onDestroy
                                            // then removes the pending runnable so it cannot route
                                            // afterwards.
                                            finish();
                                        }
                                    });
                                    // Showing a dialog on an activity that is finishing can throw
                                    // a window token error, and the runnable or another dialog may
                                    // already have finished it.
                                    if (!isFinishing()) {

                                        alertDialog.show();
                                    }
                                } catch (ActivityNotFoundException exep) {
                                    Log.d("appVersion", "No application can handle this request."
                                            + " Please install a webbrowser");
                                    exep.printStackTrace();

                                }
                            }
                        }
                    } catch (Exception e1) {
                        Crashlytics.logException(e1);
                        Log.d(TAG_NAME, "Exception from parse query in main activity " + e1.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), (sharedPreferences.getString("customerName", "Default")), "Exception from parse query in MainActivity" + e1.getMessage(), "MainActivity",
                                getResources().getString(R.string.appVersion));
                    }
                }

            });
            // Without a network no timer is posted, so the only ways out are the alert's buttons
            // or the update dialog.
            if (networkInfo == null) {
                Log.d(TAG_NAME, "not connected");
                showSettingsInternetAlert();
            } else {

                timerHandler = new Handler();
                getmi_runnable = new Runnable() {
                    public void run() {
                        try {
                            // Read when the runnable runs, not at creation, so a Login flag
                            // written during the delay is used.
                            login = sharedPreferences.getBoolean("Login", false);
                            Log.d(TAG_NAME, "Login value" + login);

                            Log.d(TAG_NAME, "login value is:" + login);
                            customerPhoneNo = sharedPreferences.getString("customerPhoneNo", "9999999999");
                            Log.d(TAG_NAME, "from splash" + customerPhoneNo);
                            // Sent on every run, so a logged-in user who waits several periods for
                            // the settings check produces one SPLASHSCREEN event per run.
                            Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), (sharedPreferences.getString("customerName", "Default")), "SPLASHSCREEN");
                            // A logged-in user proceeds only when location settings are satisfied
                            // and no update block is set. Otherwise the screen stays, this runs
                            // again while the settings check has not passed, and
                            // onActivityResult may route later.
                            if (login) {
                                if (locationFlag && !block) {
                                    Intent i = new Intent(MainActivity.this, CustomerScreenActivity.class);
                                    Log.d(TAG_NAME, "From Splash Screen customer Phone No:" + customerPhoneNo);
                                    // The phone number travels as an extra, so
                                    // CustomerScreenActivity receives the value read in this run.
                                    i.putExtra("customerPhoneNo", customerPhoneNo);
                                    startActivity(i);
                                    finish();
                                } else if (!locationFlag) {
                                    // Example: if the settings callback is still pending at 4 000
                                    // ms, the runnable reposts; if SUCCESS arrives before 8 000
                                    // ms, the second run opens CustomerScreenActivity. When
                                    // locationFlag is true and block is set, nothing is posted and
                                    // the screen waits on the update dialog.
                                    timerHandler.postDelayed(getmi_runnable, timerSec);
                                }
                            } else {
                                // Not logged in: the first actinact row with keyword "invite"
                                // decides the path. Status false goes to LogoActivity; status true
                                // looks the user up by phone. An empty result navigates nowhere;
                                // a query error shows the internet alert.
                                ParseQuery<ParseObject> inviteQuery = ParseQuery.getQuery("actinact");
                                inviteQuery.whereEqualTo("keyword", "invite");
                                inviteQuery.findInBackground(new FindCallback<ParseObject>() {
                                    @Override
                                    public void done(List<ParseObject> keywords, ParseException e) {
                                        try {
                                            if (e == null) {
                                                if (keywords.size() > 0) {
                                                    // Only the first returned row is read; any further
                                                    // rows with the same keyword do not affect routing.
                                                    status = keywords.get(0).getBoolean("status");
                                                    Log.d(TAG_NAME, "status" + status);
                                                    if (status) {

                                                        ParseQuery<UserDetails> query = ParseQuery.getQuery("userDetails");
                                                        // For a user who is not logged in, this is whatever
                                                        // phone number the preferences hold, or the fallback
                                                        // when none is stored.
                                                        query.whereEqualTo("mobileNo", customerPhoneNo);
                                                        Log.d(TAG_NAME, "customer phone no from splash" + customerPhoneNo);
                                                        query.findInBackground(new FindCallback<UserDetails>() {
                                                            @Override
                                                            public void done(List<UserDetails> users, ParseException e) {
                                                                // A query error shows the internet alert, whose
                                                                // buttons both finish.
                                                                if (e == null) {
                                                                    try {

                                                                        if (users.size() > 0) {
                                                                            // inviteCodesUsed true means the user already
                                                                            // redeemed a code and goes to the login choice.
                                                                            // False sends the user to InviteActivity, as does
                                                                            // having no matching row.
                                                                            if (users.get(0).getBoolean("inviteCodesUsed")) {
                                                                                // Each branch checks block again, because the update
                                                                                // query may have answered while these lookups were
                                                                                // in flight.
                                                                                if (!block) {
                                                                                    startActivity(new Intent(MainActivity.this, LogoActivity.class));
                                                                                    finish();
                                                                                }
                                                                            } else {
                                                                                if (!block) {
                                                                                    startActivity(new Intent(MainActivity.this, InviteActivity.class));
                                                                                    finish();
                                                                                }
                                                                            }
                                                                        } else {
                                                                            if (!block) {
                                                                                startActivity(new Intent(MainActivity.this, InviteActivity.class));
                                                                                finish();
                                                                            }
                                                                        }
                                                                    } catch (Exception e1) {
                                                                        Crashlytics.logException(e1);
                                                                        Log.d(TAG_NAME, "Exception raised in inner parse query MainActivity");
                                                                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), (sharedPreferences.getString("customerName", "Default")), "Exception raised in inner parse query MainActivity(splash)" + e1.getMessage(), "MainActivity",
                                                                                getResources().getString(R.string.appVersion));
                                                                    }
                                                                } else {
                                                                    showSettingsInternetAlert();
                                                                }
                                                            }

                                                        });
                                                    } else {
                                                        if (!block) {
                                                            startActivity(new Intent(MainActivity.this, LogoActivity.class));
                                                            finish();
                                                        }
                                                    }
                                                }
                                            } else {
                                                showSettingsInternetAlert();
                                            }
                                        } catch (Exception e1) {
                                            Crashlytics.logException(e1);
                                            Log.d(TAG_NAME, "Exception raised in parse query MainActivity");
                                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), (sharedPreferences.getString("customerName", "Default")), "Exception raised in parse query MainActivity(splash)" + e1.getMessage(), "MainActivity",
                                                    getResources().getString(R.string.appVersion));

                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            Log.d(TAG_NAME, "Exception raised in MainActivity(splash)");
                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), (sharedPreferences.getString("customerName", "Default")), "Exception raised in MainActivity(splash)" + e.getMessage(), "MainActivity",
                                    getResources().getString(R.string.appVersion));

                        }
                    }
                };
                Log.d(TAG_NAME, "logger timer" + timerSec);

                // Posted once; it posts itself again while a logged-in user waits for the settings
                // check.
                timerHandler.postDelayed(getmi_runnable, timerSec);

            }

        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.d(TAG_NAME, "Global Exception from MainActivity");
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), (sharedPreferences.getString("customerName", "Default")), "Global Exception from MainActivity" + e.getMessage(), "MainActivity",
                    getResources().getString(R.string.appVersion));
        }
    }

    /**
     * Shown when there is no network or the invite or user lookup fails. Both buttons finish the
     * splash screen. The checks only run again on a fresh launch, for example after enabling the
     * network.
     */
    public void showSettingsInternetAlert() {
        try {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Internet is settings");
            alertDialog.setMessage("Internet is not enabled. Do you want to go to settings menu?");
            alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the general settings screen and finishes at once, so coming back does
                    // not resume the splash; the checks run only on a new launch.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    finish();
                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    finish();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.d(TAG_NAME, "Exception from showSettingsInternetAlert() method from main activity");
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), (sharedPreferences.getString("customerName", "Default")), "Exception from showSettingsInternetAlert() method from main activity" + e.getMessage(), "LoginActivity",
                    getResources().getString(R.string.appVersion));
            // The toast is shown only when building or showing the dialog throws, after the error
            // has been logged.
            Toast.makeText(this, "Exception raised", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * No work is done on connection events. The settings callback in onCreate is what sets
     * locationFlag.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Removing the runnable stops a pending route from starting an activity after this screen is
     * gone. The client built in onCreate is disconnected here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerHandler != null) {
            timerHandler.removeCallbacks(getmi_runnable);
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to

        switch (requestCode) {

            case REQUEST_CHECK_SETTINGS:

                switch (resultCode) {

                    // On acceptance this routes at once without checking block, in place of the
                    // pending timer route.
                    case RESULT_OK:
                        //All required changes were successfully made
                        if (timerHandler != null) {
                            timerHandler.removeCallbacks(getmi_runnable);
                        }
                        // Re-read here because this path routes without waiting for the runnable.
                        login = sharedPreferences.getBoolean("Login", false);
                        customerPhoneNo = sharedPreferences.getString("customerPhoneNo", "9999999999");
                        if (login) {
                            // A fresh GPSTracker is created here only to log the location now that
                            // the settings were accepted.
                            GPSTracker g = new GPSTracker(this);
                            Log.d(TAG_NAME, "location" + g.getLocation());

                            Intent i = new Intent(MainActivity.this, CustomerScreenActivity.class);
                            Log.d(TAG_NAME, "From Splash Screen customer Phone No:" + customerPhoneNo);
                            i.putExtra("customerPhoneNo", customerPhoneNo);
                            startActivity(i);
                            finish();
                        } else {
                            // A user who is not logged in goes straight to LogoActivity on this
                            // path, without the invite and userDetails lookups that the runnable
                            // performs.
                            startActivity(new Intent(MainActivity.this, LogoActivity.class));
                            finish();
                        }
                        // Set after finish() has been requested; the runnable was already removed
                        // above, so nothing reads it on this path.
                        locationFlag = true;
                        break;

                    case RESULT_CANCELED:
                        // Declining the settings change closes the splash; onDestroy then clears
                        // the reposting runnable.
                        finish();
                        // The user was asked to change settings, but chose not to
                        break;

                    default:
                        break;
                }
                break;
        }
    }
}
