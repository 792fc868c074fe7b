/*
 * Robolectric tests for the network and GPS checks in Utilities and for the InternetGPSActivity
 * screen those checks open. The network and gps helpers set the shadowed mobile and Wi‑Fi state
 * and the GPS provider. Each test calls internetCheck or gpsCheck with a plain Activity as the
 * caller, then drives the opened screen through its back key, its settings dialog and its Refresh
 * button. The tests also bring the missing service back and wait for the screen to finish without
 * further input.
 */
package com.synotia.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.synotia.customerapp.ui.InternetGPSActivity;
import com.synotia.customerapp.util.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class InternetGPSTest extends AppTest {

    /**
     * Gives the mobile and Wi‑Fi entries of the shadow ConnectivityManager the same state, so a
     * later check sees the device as fully online or fully offline.
     */
    private void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // After the detailed state, newInstance takes the network type, a subtype of 0, an
            // available flag of true and the coarse state that matches on.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    private void gps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * Checks that the dialog is the no‑Internet one and accepts it, then returns the action of the
     * activity the click started, so callers can tell which settings page opened.
     */
    private String settingsOpenedBy(AlertDialog dialog) {
        assertEquals(app.getString(R.string.no_Internet), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the click's posted work has run before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity().getAction();
    }

    @Test
    public void wifiAloneIsEnoughBackAsksAndAClosedScreenStopsChecking() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        gps(true);
        network(true);
        Utilities.internetCheck(caller);
        network(false);
        // Both networks are now disconnected and the mobile entry is removed, so the check must
        // fail and open InternetGPSActivity.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertFalse(Utilities.internetCheck(caller));
        InternetGPSActivity noInternet = next(InternetGPSActivity.class);
        // Back is sent as a down and up pair. The screen must stay open and show a dialog titled
        // Exit instead.
        noInternet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        noInternet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(noInternet.isFinishing());
        assertEquals("Exit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // This screen is destroyed as soon as it is set up. It must still be unfinished after
        // connectivity returns, which shows that a destroyed screen stops checking.
        InternetGPSActivity closed = Robolectric.buildActivity(InternetGPSActivity.class).setup().destroy().get();
        network(true);
        // Only Wi‑Fi is restored, with the mobile entry still removed, so Wi‑Fi alone has to count
        // as Internet for the open screen to close.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        waitFor("the screen to close", noInternet::isFinishing);
        // The 2.5 s sleep gives any checking left on the destroyed screen time to act before the
        // assertion that it stayed open.
        Thread.sleep(2500);
        assertFalse(closed.isFinishing());
        assertTrue(Utilities.internetCheck(caller));
    }

    @Test
    public void theScreenOpensOnceForWhatIsMissingRefreshesAndClosesWhenBothAreBack() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        gps(true);
        network(false);
        // GPS is on and the network is off. Accepting the dialog must open the general settings
        // page and finish the screen.
        assertFalse(Utilities.internetCheck(caller));
        InternetGPSActivity noInternet = next(InternetGPSActivity.class);
        assertEquals(Settings.ACTION_SETTINGS, settingsOpenedBy(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(noInternet.isFinishing());

        network(true);
        gps(false);
        assertFalse(Utilities.gpsCheck(caller));
        InternetGPSActivity noGps = next(InternetGPSActivity.class);
        // A second gpsCheck while the no‑GPS screen is up must not start another screen.
        assertFalse(Utilities.gpsCheck(caller));
        assertNull(shadowOf(app).getNextStartedActivity());
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Refresh must replace the dialog with a new one, whose positive button opens the location
        // source settings.
        noGps.findViewById(R.id.Refresh).performClick();
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settingsOpenedBy(ShadowAlertDialog.getLatestAlertDialog()));

        // GPS is turned on and then off again, which opens a new screen. That screen stays open
        // until GPS returns, then finishes without input.
        gps(true);
        assertTrue(Utilities.gpsCheck(caller));
        gps(false);
        assertFalse(Utilities.gpsCheck(caller));
        InternetGPSActivity waiting = next(InternetGPSActivity.class);
        assertFalse(waiting.isFinishing());
        gps(true);
        waitFor("the screen to close", waiting::isFinishing);
    }
}
