/*
 * Tests MainActivity, the splash screen that routes on start. A logged‑in user goes to
 * CustomerScreenActivity with the phone. A logged‑out user goes to LogoActivity, or to
 * InviteActivity when the actinact "invite" row has status true and the phone has not used an
 * invite. Other tests cover the installation save, the location settings round trip, the update
 * dialog driven by the Apk_Details row, and the no‑network alert. Tests that change shared server
 * rows restore them in finally blocks.
 */
package com.synotia.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.synotia.customerapp.ui.CustomerScreenActivity;
import com.synotia.customerapp.ui.InviteActivity;
import com.synotia.customerapp.ui.LogoActivity;
import com.synotia.customerapp.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

public class MainActivityTest extends AppTest {

    private Activity launch(boolean login, String phone) {
        prefs.edit().putBoolean("Login", login).putString("customerPhoneNo", phone).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits without moving the clock, so the 4 s splash timer does not fire meanwhile. */
    private static void waitNow(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!Boolean.TRUE.equals(condition.call())) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static AlertDialog dialogTitled(String title) throws Exception {
        // There may be no dialog yet, so the null check comes before the title is read.
        waitNow(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startSavesTheInstallationOnTheServer() throws Exception {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // The installation is saved asynchronously, so its objectId only appears after the save. A
        // fresh fetch then checks the stored id and the device type.
        waitFor("installation saved", () -> installation.getObjectId() != null);
        ParseObject stored = ParseObject.createWithoutData("_Installation", installation.getObjectId()).fetch();
        assertEquals(installation.getInstallationId(), stored.getString("installationId"));
        assertEquals("android", stored.getString("deviceType"));
    }

    @Test
    public void loggedInOpensCustomerScreenWithThePhone() {
        String phone = newPhone();
        launch(true, phone);
        Intent next = started(CustomerScreenActivity.class);
        assertEquals(phone, next.getStringExtra("customerPhoneNo"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void acceptingTheLocationDialogOpensTheCustomerScreenOnceWithThePhone() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        String phone = newPhone();
        Activity splash = launch(true, phone);
        // With GPS off, the splash starts an activity for a result. Returning RESULT_OK for that
        // same intent acts like the user coming back from the settings page.
        waitNow("location dialog", () -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        // The queue is cleared so started sees only what the splash opens after the result
        // arrives.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(phone, started(CustomerScreenActivity.class).getStringExtra("customerPhoneNo"));
        // Six seconds is longer than the splash timer. Nothing more may start afterwards, so the
        // customer screen opens only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loggedOutRoutesByTheInviteGate() throws Exception {
        launch(false, newPhone());
        next(LogoActivity.class);

        String usedPhone = newPhone();
        save("userDetails", "mobileNo", usedPhone, "inviteCodesUsed", true);
        ParseObject gate = rows("actinact", "keyword", "invite").get(0);
        boolean was = gate.getBoolean("status");
        // The shared gate row is switched on for this check and set back to its earlier status in
        // finally.
        gate.put("status", true);
        gate.save();
        try {
            launch(false, newPhone());
            next(InviteActivity.class);
            launch(false, usedPhone);
            next(LogoActivity.class);
        } finally {
            gate.put("status", was);
            gate.save();
        }
    }

    @Test
    public void anotherVersionAsksToUpdateAndAutoUpdateBlocksRouting() throws Exception {
        ParseObject apk = rows("Apk_Details", "appName", "customer").get(0);
        String version = apk.getString("apkVersion");
        boolean auto = apk.getBoolean("autoUpdate");
        try {
            // A version of 9.9 makes the dialog appear. Without autoUpdate, routing to the
            // customer screen still goes ahead.
            apk.put("apkVersion", "9.9");
            apk.save();
            launch(true, newPhone());
            AlertDialog update = dialogTitled("Update Available");
            assertTrue(shadowOf(update).getMessage().toString().endsWith("new update available with version9.9"));
            started(CustomerScreenActivity.class);

            apk.put("autoUpdate", true);
            apk.save();
            // Dialogs are reset so dialogTitled cannot match the dialog from the first launch.
            ShadowAlertDialog.reset();
            Activity splash = launch(true, newPhone());
            update = dialogTitled("Update Available");
            // The row is restored as soon as the dialog is up, and the finally block restores it
            // again if an assertion fails first.
            apk.put("apkVersion", version);
            apk.put("autoUpdate", auto);
            apk.save();
            // Accepting the dialog opens the row's URL with ACTION_VIEW. Even six seconds later
            // nothing else may start, so autoUpdate stops routing. Declining the dialog finishes
            // the splash.
            press(update, DialogInterface.BUTTON_POSITIVE);
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(apk.getString("URL"), view.getDataString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertNull(shadowOf(app).getNextStartedActivity());
            press(update, DialogInterface.BUTTON_NEGATIVE);
            assertTrue(splash.isFinishing());
        } finally {
            apk.put("apkVersion", version);
            apk.put("autoUpdate", auto);
            apk.save();
        }
    }

    @Test
    public void noNetworkShowsTheInternetAlertAndDoesNotRoute() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash show its Internet alert. The splash must not
        // route even after the timer, and declining the alert finishes it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity splash = launch(false, newPhone());
        AlertDialog alert = dialogTitled("Internet is settings");
        assertEquals("Internet is not enabled. Do you want to go to settings menu?", shadowOf(alert).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(app).getNextStartedActivity());
        press(alert, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }
}
