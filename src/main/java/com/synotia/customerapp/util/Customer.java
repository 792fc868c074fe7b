/*
 * Sets up the app process at startup: it turns on crash reporting, starts the Parse backend with a
 * local datastore, saves this device's installation record and registers the Parse model
 * subclasses. It also creates one shared analytics tracker on first use and offers a static helper
 * that switches the system auto-rotation setting. A failure anywhere in startup setup is logged
 * and swallowed rather than ending the process.
 */
package com.synotia.customerapp.util;

import android.content.Context;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.synotia.customerapp.api.ExceptionLoggingManager;
import com.synotia.customerapp.model.Analytics;
import com.synotia.customerapp.model.ApkVersionDetails;
import com.synotia.customerapp.model.CRN;
import com.synotia.customerapp.model.CustomerDeviceInfo;
import com.synotia.customerapp.model.CustomerIMEI;
import com.synotia.customerapp.model.CustomerRating;
import com.synotia.customerapp.model.ExceptionLogging;
import com.synotia.customerapp.model.FeedbackDetails;
import com.synotia.customerapp.model.InviteDetails;
import com.synotia.customerapp.model.Mapping;
import com.synotia.customerapp.model.Promotions;
import com.synotia.customerapp.model.TrackDetails;
import com.synotia.customerapp.model.UserDetails;
import com.synotia.customerapp.model.VerificationcodeDetails;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParseObject;

import io.fabric.sdk.android.Fabric;

public class Customer extends MultiDexApplication {
    public static final String APP_TAG = "customerFirst";
    private Tracker mTracker;

    /**
     * Synchronized so that callers on different threads share one Tracker; it is built on the
     * first call and reused after that.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-00000000-0");
        }
        return mTracker;
    }

    @Override
    public void onCreate() {
        // If any step below throws, the remaining steps are skipped, and the error goes to Logcat,
        // Crashlytics and ExceptionLoggingManager with "NA" user fields.
        try {
            super.onCreate();
            Fabric.with(this, new Crashlytics());
            Log.d(APP_TAG, "From Customer Class");
            // The Parse SDK needs the local datastore enabled before initialize is called, so
            // these two lines keep this order.
            Parse.enableLocalDatastore(Customer.this);
            Parse.initialize(Customer.this);
            // Saves this device's installation record in the background, so startup does not wait
            // on the network.
            ParseInstallation.getCurrentInstallation().saveInBackground();
            // Registering these subclasses lets Parse return instances of these model classes
            // instead of plain ParseObject.
            ParseObject.registerSubclass(UserDetails.class);
            ParseObject.registerSubclass(ExceptionLogging.class);
            ParseObject.registerSubclass(VerificationcodeDetails.class);
            ParseObject.registerSubclass(Analytics.class);
            ParseObject.registerSubclass(CRN.class);
            ParseObject.registerSubclass(Promotions.class);
            ParseObject.registerSubclass(InviteDetails.class);
            ParseObject.registerSubclass(CustomerIMEI.class);
            ParseObject.registerSubclass(Mapping.class);
            ParseObject.registerSubclass(TrackDetails.class);
            ParseObject.registerSubclass(FeedbackDetails.class);
            ParseObject.registerSubclass(ApkVersionDetails.class);
            ParseObject.registerSubclass(CustomerDeviceInfo.class);
            ParseObject.registerSubclass(CustomerRating.class);
        } catch (Exception e) {
            Log.d(APP_TAG, "Exception from Customer.java(parse details)");
            Crashlytics.logException(e);
            new ExceptionLoggingManager("NA", "NA", e.getMessage(), "Customer.java", "1.0");
        }
    }

    /**
     * Writes 1 for true and 0 for false to ACCELEROMETER_ROTATION. Writing system settings needs
     * the WRITE_SETTINGS permission, and the call throws if the app lacks it.
     */
    public static void setAutoOrientationEnabled(Context context, boolean enabled) {
        Settings.System.putInt(
                context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }
}
