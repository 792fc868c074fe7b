/*
 * Drives the customer map screen under Robolectric against the Parse server. Each test seeds a
 * customer row and login preferences, pins the GPS fix and the geocoder's answers, then opens the
 * screen with the phone extra. Its asynchronous results (pickup text, rider markers, dialogs,
 * started intents) are awaited with waitFor before any assertion. Addresses are steered by writing
 * DeviceGeocoder's static here and named fields, which every Geocoder in these tests answers from.
 */
package com.synotia.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.synotia.customerapp.ui.CustomerScreenActivity;
import com.synotia.customerapp.ui.FareEstimateActivity;
import com.synotia.customerapp.ui.HelpActivity;
import com.synotia.customerapp.ui.HistoryActivity;
import com.synotia.customerapp.ui.MainActivity;
import com.synotia.customerapp.ui.Notification;
import com.synotia.customerapp.ui.PromotionsActivity;
import com.synotia.customerapp.ui.RateUsActivity;
import com.synotia.customerapp.ui.ShareActivity;
import com.synotia.customerapp.ui.WalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Installs DeviceGeocoder for every test in the class, so both reverse lookups and name lookups
 * come from its static lists.
 */
@Config(shadows = DeviceGeocoder.class)
public class CustomerScreenTest extends AppTest {

    /**
     * A fresh number for each test, so rows that other tests saved for their own numbers never
     * match this customer.
     */
    private String phone;

    @Before
    public void customer() throws Exception {
        phone = newPhone();
        // The customer's server row. The opening test expects its emailId to be copied into
        // preferences, which proves the screen found this row.
        save("userDetails", "mobileNo", phone, "customerName", "Asha", "emailId", phone + "@x.in", "gender", "female",
                "paytmVerified", false);
        // commit writes synchronously, so the login flag and phone are stored before the activity
        // is built.
        prefs.edit().putBoolean("Login", true).putString("customerPhoneNo", phone).putString("customerName", "Asha").commit();
        // DeviceGeocoder's fields are static and outlive a test, so they are reset here: no named
        // places, and every reverse lookup answers MG Road, Bengaluru.
        DeviceGeocoder.named.clear();
        DeviceGeocoder.here = List.of(DeviceGeocoder.address("MG Road", "Bengaluru", 12.9716, 77.5946));
        fix(12.9716, 77.5946);
    }

    /**
     * Makes GPS an enabled provider whose last known location is the given point, as read by a
     * LocationManager lookup such as GPSTracker's constructor. Tests call it before open() so the
     * new screen starts from this point.
     */
    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * setup() takes the activity through create, start and resume with the phone extra set.
     */
    private CustomerScreenActivity open() {
        Intent intent = new Intent(app, CustomerScreenActivity.class).putExtra("customerPhoneNo", phone);
        return Robolectric.buildActivity(CustomerScreenActivity.class, intent).setup().get();
    }

    private static GoogleMap map(CustomerScreenActivity screen) {
        return ((MapView) screen.findViewById(R.id.mapview)).getMap();
    }

    /**
     * Scans every shown dialog rather than only the latest, since other dialogs may be shown after
     * the wanted one. The last showing match in the list is returned.
     */
    private static AlertDialog shownDialog(String title) {
        final AlertDialog[] found = new AlertDialog[1];
        waitFor("dialog " + title, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the click handler and anything it posts before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The pickup field shows the sub-locality and the city joined by a comma with no space, and
     * the camera sits on the GPS fix at zoom 16.
     */
    @Test
    public void openingCentresTheMapOnTheDeviceAndShowsThePickupAddress() {
        CustomerScreenActivity screen = open();
        AutoCompleteTextView pickup = screen.findViewById(R.id.pickupLocation);
        waitFor("pickup address", () -> "MG Road,Bengaluru".equals(pickup.getText().toString()));
        GoogleMap map = map(screen);
        assertEquals(new LatLng(12.9716, 77.5946), map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        // The emailId comes from the customer's server row, so its arrival in preferences shows
        // the row lookup by phone succeeded.
        waitFor("emailId of the customer's row", () -> (phone + "@x.in").equals(prefs.getString("emailId", null)));

        // A reverse lookup with no sub-locality makes the field read "No address found" once the
        // lookup runs again, so the field is refreshed while the screen stays open.
        DeviceGeocoder.here = List.of(DeviceGeocoder.address(null, "Bengaluru", 12.9716, 77.5946));
        waitFor("next poll", () -> "No address found".equals(pickup.getText().toString()));
    }

    @Test
    public void theDefaultPhoneAsksToSignOutAndThePreferencePhoneIsUsedWithoutTheExtra() {
        // A null extra, not a missing one: the screen falls back to the customerPhoneNo preference
        // and still finds the row, as the copied emailId shows.
        Intent noPhone = new Intent(app, CustomerScreenActivity.class).putExtra("customerPhoneNo", (String) null);
        Robolectric.buildActivity(CustomerScreenActivity.class, noPhone).setup();
        waitFor("row of the preference phone", () -> (phone + "@x.in").equals(prefs.getString("emailId", null)));

        // With neither the extra nor the preference, a Database Error dialog appears. Its positive
        // button starts MainActivity and sets Login to false.
        prefs.edit().remove("customerPhoneNo").commit();
        ActivityController<CustomerScreenActivity> screen = Robolectric.buildActivity(CustomerScreenActivity.class, noPhone).setup();
        AlertDialog error = shownDialog("Database Error");
        assertEquals("Something went Wrong please signout", shadowOf(error).getMessage().toString());
        press(error, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.getBoolean("Login", true));
        screen.destroy(); // its timer would ask again in later tests
    }

    /**
     * Markers appear at the three seeded rider positions near the fix and at no marker at 12.97,
     * 77.599. The rider marker is visible and the no-driver marker is gone.
     */
    @Test
    public void nearbyRidersAreDrawnAndNoRiderShowsTheNoDriverMarker() {
        CustomerScreenActivity screen = open();
        GoogleMap map = map(screen);
        List<LatLng> seeded = List.of(new LatLng(12.9716, 77.5946), new LatLng(12.976, 77.601), new LatLng(12.965, 77.588));
        // containsAll tolerates other markers on the map, such as ones added while waiting.
        waitFor("seeded riders", () -> positions(map).containsAll(seeded));
        assertFalse(positions(map).contains(new LatLng(12.97, 77.599)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.marker).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.marker_no_driver).getVisibility());

        // With the fix moved to 28.6139, 77.2090, a second screen draws no rider markers. It shows
        // the no-driver marker with the rider_not_available drawable and hides the rider marker.
        fix(28.6139, 77.2090);
        CustomerScreenActivity far = open();
        ImageView noDriver = far.findViewById(R.id.marker_no_driver);
        waitFor("no-driver marker", () -> noDriver.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, far.findViewById(R.id.marker).getVisibility());
        assertTrue(map(far).getMarkers().isEmpty());
        assertEquals(R.drawable.rider_not_available, shadowOf(noDriver.getDrawable()).getCreatedFromResId());
    }

    /**
     * Marker positions in the order the map returns them.
     */
    private static List<LatLng> positions(GoogleMap map) {
        List<LatLng> at = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            at.add(m.getPosition());
        }
        return at;
    }

    /**
     * A typed pickup that the geocoder knows becomes the only marker, titled pickup point, with
     * the camera on it. This holds whether it comes from the pickup button or the keyboard's Done
     * action. An unknown name moves neither the marker nor the camera.
     */
    @Test
    public void aTypedPickupIsMarkedAndCentredWhenFound() {
        DeviceGeocoder.named.put("Koramangala", List.of(DeviceGeocoder.address("Koramangala", "Bengaluru", 12.9352, 77.6245)));
        DeviceGeocoder.named.put("Indiranagar", List.of(DeviceGeocoder.address("Indiranagar", "Bengaluru", 12.9784, 77.6408)));
        CustomerScreenActivity screen = open();
        GoogleMap map = map(screen);
        // Waits until the first markers are drawn, so the pickup checks below run after that first
        // update.
        waitFor("first poll", () -> !map.getMarkers().isEmpty());
        AutoCompleteTextView pickup = screen.findViewById(R.id.pickupLocation);

        pickup.setText("Koramangala");
        screen.findViewById(R.id.picup_btn).performClick();
        assertPickupAt(map, new LatLng(12.9352, 77.6245));

        pickup.setText("Indiranagar");
        // IME_ACTION_DONE on the field leads to the same marker-and-camera result as the button.
        pickup.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertPickupAt(map, new LatLng(12.9784, 77.6408));

        // Atlantis is not in named, so DeviceGeocoder returns an empty list. The previous pickup
        // marker and camera stay, the typed text is kept, and a later marker update replaces the
        // pickup marker as the first one.
        pickup.setText("Atlantis");
        screen.findViewById(R.id.picup_btn).performClick();
        assertPickupAt(map, new LatLng(12.9784, 77.6408));
        waitFor("next poll", () -> !"pickup point".equals(map.getMarkers().get(0).getTitle()));
        assertEquals("Atlantis", pickup.getText().toString());
    }

    /**
     * After pause, stop and destroy, neither a changed reverse lookup nor a simulated location
     * change reaches the pickup field.
     */
    @Test
    public void aClosedScreenNoLongerPollsNorFollowsTheDevice() throws Exception {
        ActivityController<CustomerScreenActivity> screen = Robolectric.buildActivity(CustomerScreenActivity.class,
                new Intent(app, CustomerScreenActivity.class).putExtra("customerPhoneNo", phone)).setup();
        AutoCompleteTextView pickup = screen.get().findViewById(R.id.pickupLocation);
        waitFor("pickup address", () -> "MG Road,Bengaluru".equals(pickup.getText().toString()));
        screen.pause().stop().destroy();
        DeviceGeocoder.here = List.of(DeviceGeocoder.address("Jayanagar", "Bengaluru", 12.9250, 77.5938));
        // Lets 8.5 s of real time pass while the reverse lookup would answer Jayanagar. The field
        // must still hold the first address afterwards.
        Thread.sleep(8500);
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(12.9250);
        moved.setLongitude(77.5938);
        // simulateLocation delivers the new fix to listeners still registered with the
        // LocationManager, and idling the looper runs anything they post.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MG Road,Bengaluru", pickup.getText().toString());
    }

    /**
     * Exactly one marker, titled pickup point, at the given point, with the camera centred on that
     * point.
     */
    private static void assertPickupAt(GoogleMap map, LatLng at) {
        assertEquals(1, map.getMarkers().size());
        assertEquals("pickup point", map.getMarkers().get(0).getTitle());
        assertEquals(at, map.getMarkers().get(0).getPosition());
        assertEquals(at, map.getCameraPosition().target);
    }

    /**
     * Two geocoder hits for the typed name become two suggestions, each being DeviceGeocoder's
     * address line "sub-locality, city", in the geocoder's order.
     */
    @Test
    public void theDestinationFieldSuggestsTheGeocodersAddresses() {
        DeviceGeocoder.named.put("Indiranagar", List.of(DeviceGeocoder.address("Indiranagar", "Bengaluru", 12.9784, 77.6408),
                DeviceGeocoder.address("HAL 2nd Stage", "Bengaluru", 12.9719, 77.6412)));
        CustomerScreenActivity screen = open();
        AutoCompleteTextView destination = screen.findViewById(R.id.destinationLocation);
        destination.setText("Indiranagar");
        // Suggestions come through the adapter's filter on a worker thread, so the test polls the
        // count.
        waitFor("suggestions", () -> destination.getAdapter().getCount() == 2);
        assertEquals("Indiranagar, Bengaluru", destination.getAdapter().getItem(0));
        assertEquals("HAL 2nd Stage, Bengaluru", destination.getAdapter().getItem(1));
    }

    /**
     * The promotion popup is an AlertDialog whose custom view is a LinearLayout with the image as
     * its first child. The bitmap is expected to be 160 px wide, and a click opens the promotions
     * row's URL1 with ACTION_VIEW.
     */
    @Test
    public void thePromotionImageOfTheScreenDensityIsShownAndOpensItsLink() throws Exception {
        open();
        final ImageView[] image = new ImageView[1];
        waitFor("promotion popup", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                View view = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getView() : null;
                if (d.isShowing() && view instanceof LinearLayout) {
                    image[0] = (ImageView) ((LinearLayout) view).getChildAt(0);
                }
            }
            return image[0] != null;
        });
        assertEquals(160, ((BitmapDrawable) image[0].getDrawable()).getBitmap().getWidth());
        image[0].performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The expected link is read back from the actinact row whose keyword is promotions.
        assertEquals(rows("actinact", "keyword", "promotions").get(0).getString("URL1"), link.getDataString());
    }

    @Test
    public void callDialsTheDriverElseTollFreeOnlyWithThePermission() {
        CustomerScreenActivity screen = open();
        View callUs = screen.findViewById(R.id.call_us);
        // Without a stored driver number, the call button's intent carries the tollFree string
        // resource as a tel: URI; only its data is checked here.
        callUs.performClick();
        assertEquals("tel:" + screen.getString(R.string.tollFree), shadowOf(app).getNextStartedActivity().getDataString());

        // With driverPhoneNo in preferences, the same button places ACTION_CALL to that number.
        prefs.edit().putString("driverPhoneNo", "8000000001").commit();
        callUs.performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:8000000001", call.getDataString());

        // Once CALL_PHONE is denied, the click starts only the permission request, and no call
        // intent follows it.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        callUs.performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Drawer rows 0 to 7 open their screens in order, row 8 asks to sign out, and Back asks to
     * exit.
     */
    @Test
    public void drawerEntriesOpenTheirScreensSignOutAsksAndBackAsksToExit() {
        CustomerScreenActivity screen = open();
        ListView drawer = screen.findViewById(R.id.navList);
        // The screen expected for each drawer row, by index 0 to 7.
        Class<?>[] opens = {HistoryActivity.class, WalletActivity.class, HelpActivity.class, Notification.class,
                FareEstimateActivity.class, ShareActivity.class, PromotionsActivity.class, RateUsActivity.class};
        for (int i = 0; i < opens.length; i++) {
            // getView builds the row view that performItemClick passes on to the list's item-click
            // listener.
            drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(opens[i].getName(), started.getComponent().getClassName());
            // Every screen except FareEstimateActivity receives the customerPhoneNo extra.
            assertEquals(opens[i] == FareEstimateActivity.class ? null : phone, started.getStringExtra("customerPhoneNo"));
        }

        // Back opens an Exit dialog, and confirming finishes the screen. The drawer is still
        // clicked afterwards, since a finishing activity keeps its views.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = shownDialog("Exit");
        assertEquals("Do you want to Exit", shadowOf(exit).getMessage().toString());
        press(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());

        // Row 8 signs out after the SIGNOUT dialog is confirmed. MainActivity starts in a new,
        // cleared task, Login becomes false and customerPhoneNo is stored as an empty string.
        drawer.performItemClick(drawer.getAdapter().getView(8, null, drawer), 8, 8);
        AlertDialog signOut = shownDialog("SIGNOUT");
        assertEquals("Are you sure want to signout?", shadowOf(signOut).getMessage().toString());
        press(signOut, DialogInterface.BUTTON_POSITIVE);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertFalse(prefs.getBoolean("Login", true));
        assertEquals("", prefs.getString("customerPhoneNo", null));
    }
}
