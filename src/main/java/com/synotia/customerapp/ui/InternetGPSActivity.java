/*
 * Blocking screen shown when network access or GPS is missing; it closes itself as soon as both
 * are available. onCreate checks Wi-Fi or mobile data together with the GPS provider and finishes
 * at once if both are on. Otherwise it opens a dialog pointing to the settings page for whichever
 * one is off. A scheduled task repeats the combined check every two seconds, and the Refresh
 * button repeats the whole check on demand. The back key asks before leaving, and onDestroy stops
 * the polling task.
 */
package com.synotia.customerapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synotia.customerapp.R;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.Utilities;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class InternetGPSActivity extends AppCompatActivity {

    static final String TAG_NAME = "NoInternet";

    private Tracker mTracker;
    SharedPreferences sharedPreferences;
    /**
     * Cached in onCreate and used by onKeyDown's error logging; the other handlers read the
     * preferences again.
     */
    String loginPhoneNo, customerName;
    /**
     * Created in onCreate and shut down in onDestroy; it drives the two-second connectivity poll.
     */
    private ScheduledThreadPoolExecutor scheduler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_internet_gps);

            // Obtain the shared Tracker instance.
            Customer application = (Customer) getApplication();
            mTracker = application.getDefaultTracker();

            Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_internet_gps));
            mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_internet_gps));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());
            loginPhoneNo = sharedPreferences.getString("customerPhoneNo", "9999999999");
            customerName = sharedPreferences.getString("customerName", "UNKNOWN");


            Button refreshButton = (Button) findViewById(R.id.Refresh);
            // Only one task is scheduled on this pool below; onDestroy shuts it down.
            scheduler = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(5);

            final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            final LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Mobile data info is null-checked in every test below because it may be absent, for
            // example on a device without mobile radio.
            NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            NetworkInfo activeWIFIInfo = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);

            // When both are available the activity finishes, and the two alert calls below are
            // skipped by the isFinishing check in showAlertBox. When both are missing, neither
            // dialog opens, leaving only the poll and the Refresh button.
            if ((activeWIFIInfo.isConnected() || (activeNetInfo != null && activeNetInfo.isConnected()))
                    && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                finish();
            }

            // GPS is on here, so the missing part is the network
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                showAlertBox("Internet");
            }
            // the network is up here, so the missing part is GPS
            if (activeWIFIInfo.isConnected() || (activeNetInfo != null && activeNetInfo.isConnected())) {

                showAlertBox("GPS");
            }

            // Runs with no initial delay and then every 2 seconds on a pool thread, finishing the
            // activity once network and GPS are both available.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {

                    // Exceptions are caught inside run because a fixed-rate task that throws has
                    // its later runs cancelled, which would stop the polling.
                    try {
                        NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(
                                ConnectivityManager.TYPE_MOBILE);
                        NetworkInfo activeWIFIInfo = connectivityManager.getNetworkInfo(
                                ConnectivityManager.TYPE_WIFI);

                        if ((activeWIFIInfo.isConnected() || (activeNetInfo != null && activeNetInfo.isConnected()))
                                && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            finish();
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception occurred from internet checking(scheduler) " + e.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                                sharedPreferences.getString("customerName", "Default"), "Exception occurred from internet checking(scheduler) " + e.getMessage(), "InternetGPSActivity", InternetGPSActivity.this.getResources().getString(R.string.appVersion));
                    }
                }
            },
                    0,
                    2,
                    TimeUnit.SECONDS);
            // Logs an analytics event, then repeats the same finish-or-alert checks as onCreate.
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                                sharedPreferences.getString("customerName", "Default"), "INTERNETGPS_REFRESHBUTTON");
                        NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(
                                ConnectivityManager.TYPE_MOBILE);
                        NetworkInfo activeWIFIInfo = connectivityManager.getNetworkInfo(
                                ConnectivityManager.TYPE_WIFI);

                        if ((activeWIFIInfo.isConnected() || (activeNetInfo != null && activeNetInfo.isConnected()))
                                && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            finish();
                        }

                        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                            showAlertBox("Internet");
                        }
                        if (activeWIFIInfo.isConnected() || (activeNetInfo != null && activeNetInfo.isConnected())) {

                            showAlertBox("GPS");
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        Log.d(TAG_NAME, "Exception occurred from internet checking(refresh button) " + e.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                                sharedPreferences.getString("customerName", "Default"), "Exception occurred from internet checking(refresh button)" + e.getMessage(), "InternetGPSActivity", InternetGPSActivity.this.getResources().getString(R.string.appVersion));

                    }
                }
            });
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            Log.d(TAG_NAME, "Exception global occurred from internet checking " + ex.getMessage());
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                    sharedPreferences.getString("customerName", "Default"), "Exception global occurred from internet checking" + ex.getMessage(), "InternetGPSActivity", InternetGPSActivity.this.getResources().getString(R.string.appVersion));

        }
    }

    /**
     * Builds a dialog whose title and message are the same for both cases; only the settings page
     * that its positive button opens depends on status.
     */
    public void showAlertBox(final String status) {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.no_Internet);
            alertDialog.setMessage(R.string.internet_access_issue);
            alertDialog.setPositiveButton(R.string.Settings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // "GPS" opens the location source settings and "Internet" the general settings
                    // page; any other value also falls back to general settings.
                    if (status.equalsIgnoreCase("GPS")) {
                        intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    } else if (status.equalsIgnoreCase("Internet")) {
                        intent = new Intent(Settings.ACTION_SETTINGS);
                    }
                    InternetGPSActivity.this.startActivity(intent);
                    // This screen finishes once the settings page is launched, so coming back from
                    // settings does not return here.
                    finish();


                }
            });

            alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes only the dialog; the screen and its polling keep running.
                    dialog.cancel();
                }
            });
            // Skips showing the dialog when the activity is already finishing, as after the finish
            // call in onCreate's first check.
            if (!InternetGPSActivity.this.isFinishing()) {
                alertDialog.show();
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            Log.d(TAG_NAME, "Exception occurred from internet checking show Alert() " + ex.getMessage());
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                    sharedPreferences.getString("customerName", "Default"), "Exception occurred from internet checking show Alert()" + ex.getMessage(), "InternetGPSActivity", InternetGPSActivity.this.getResources().getString(R.string.appVersion));

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {

            // The repeat-count test means holding the back key opens one exit dialog, not one per
            // key repeat.
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getRepeatCount() == 0)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Exit");
                alertDialog.setMessage("Do you want to Exit");
                alertDialog.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Exit finishes only this activity; Cancel leaves the dialog closed and
                        // the screen open.
                        InternetGPSActivity.this.finish();
                    }
                });
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
                // Handled here, so the default back handling does not finish the screen.
                return true;
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            Log.d(TAG_NAME, "Exception occurred from internet checking alert alert box button clicks" + ex.getMessage());
            // Uses the fields cached in onCreate rather than reading the preferences again.
            Utilities.errorLogging(loginPhoneNo, customerName, "Exception occurred from internet checking alert alert box button clicksF" + ex.getMessage(), "InternetGPSActivity", InternetGPSActivity.this.getResources().getString(R.string.appVersion));

        }
        // Reached for every other key, so their default key handling still runs.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate failed before the pool was created;
        // shutdown stops any further poll runs.
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

}
