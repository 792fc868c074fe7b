/*
 * Drives CustomerScreenActivity through ride requests under Robolectric, with Parse rows for
 * users, requests and mappings, and an HTTP server on the loopback interface that answers PubNub
 * publish and subscribe paths. open() saves a user, logs in, fixes the GPS location and builds the
 * screen; request() and choose() press pickup and pick a payment mode; ride() also waits for START
 * and the app's subscription. reply() publishes driver messages, listen() records this customer's
 * messages on a background thread, and until() pumps the main looper without moving its clock. As
 * a result the 20 s search timeout fires only where a test idles the clock itself. The @After step
 * stops screen work so it cannot reach later tests.
 */
package com.synotia.customerapp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.parse.ParseObject;
import com.pubnub.api.Pubnub;
import com.synotia.customerapp.ui.CustomerScreenActivity;
import com.synotia.customerapp.ui.FinishActivity;
import com.synotia.customerapp.ui.PaymentActivity;
import com.synotia.customerapp.ui.WalletActivity;
import com.synotia.customerapp.util.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Request and follow a ride on the map screen, against the local Parse and PubNub stand-ins. */
public class RideTest extends AppTest {
    /** FAR has no rider within 5 km; south of the equator, so the rider polling (positive coordinates only) skips it. */
    private static final double LAT = 12.9716, LNG = 77.5946, FAR_LAT = -33.9249, FAR_LNG = 18.4241;
    /**
     * The Mode of Payment dialog has Paytm on its positive button and cash on its negative one;
     * choose() clicks the button with this id.
     */
    private static final int PAYTM = AlertDialog.BUTTON_POSITIVE, CASH = AlertDialog.BUTTON_NEGATIVE;
    /**
     * Filled by the listen() thread and read on the test thread, hence a copy-on-write list.
     */
    private final List<JSONObject> heard = new CopyOnWriteArrayList<>();
    /**
     * volatile so the poll thread sees stopScreen clear it; the thread also clears it itself when
     * a request fails.
     */
    private volatile boolean listening;
    private CustomerScreenActivity screen;
    private String phone;

    /** As in a fresh process: the app sets this static true on a reply and never back. */
    @Before
    public void freshProcess() {
        CustomerScreenActivity.requestStatus = false;
    }

    /** Stops this screen's rider polling and PubNub subscription, which would otherwise act in later tests. */
    @After
    public void stopScreen() throws Exception {
        listening = false;
        if (screen != null) {
            // Both fields are reached through reflection with setAccessible, as the test has no
            // other way to stop the screen's background work.
            Field inRequest = CustomerScreenActivity.class.getDeclaredField("inRequest");
            inRequest.setAccessible(true);
            inRequest.set(screen, false);
            Field pubnub = CustomerScreenActivity.class.getDeclaredField("pubnub");
            pubnub.setAccessible(true);
            ((Pubnub) pubnub.get(screen)).shutdown();
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void requestARideFromTheDestinationField() throws Exception {
        // Set before the screen opens: an empty list for here and a single Indiranagar address,
        // whose coordinates the drop marker must show later.
        DeviceGeocoder.here = new ArrayList<>();
        DeviceGeocoder.named.put("Indiranagar", Arrays.asList(DeviceGeocoder.address("Indiranagar", "Bengaluru", 12.9784, 77.6408)));
        open("female", false, LAT, LNG);
        listen();
        TextView destination = screen.findViewById(R.id.destinationLocation);
        destination.setText("Indiranagar");
        // Done on the destination field starts a request just as the pickup button does, leading
        // to the payment dialog.
        destination.onEditorAction(EditorInfo.IME_ACTION_DONE);
        choose(CASH);
        assertTrue(CustomerScreenActivity.mapDialog.isShowing());
        assertEquals("Searching", shadowOf(CustomerScreenActivity.mapDialog).getMessage().toString());
        // listen() ran before the request so START is not missed; it must carry the stored driver,
        // the crn, the pickup from currentLocation and the gender.
        JSONObject start = until("START", () -> heard("START"));
        String crn = prefs.getString("crn", null);
        LatLng pickup = screen.currentLocation;
        assertEquals(Arrays.asList(prefs.getString("driverPhoneNo", null), phone, crn, "" + pickup.latitude, "" + pickup.longitude, "female"),
                Arrays.asList(start.get("driverPhoneNo"), start.get("customerPhoneNo"), start.get("crn"),
                        start.get("custLat"), start.get("custLng"), start.get("gender")));
        assertEquals(phone, prefs.getString("customerPhoneNo", null));
        // The crn is text in preferences but a number on the CRN and Mapping rows, hence
        // Integer.valueOf.
        ParseObject request = until("CRN row", () -> rows("CRN", "CRN", Integer.valueOf(crn)).get(0));
        assertEquals(Arrays.asList(phone, "create", "female", "cash"), Arrays.asList(request.getString("customerNo"),
                request.getString("status"), request.getString("gender"), request.getString("modeOfPayment")));
        assertEquals(start.get("driverPhoneNo"), rows("Mapping", "CRN", Integer.valueOf(crn)).get(0).getString("driverPhoneNo"));
        Marker drop = ((MapView) screen.findViewById(R.id.mapview)).getMap().getMarkers().get(0);
        assertEquals("drop point", drop.getTitle());
        assertEquals(new LatLng(12.9784, 77.6408), drop.getPosition());
        // While a request is open the destination field stays visible and the pickup button is
        // hidden.
        assertTrue(visible(R.id.destinationLocation) && !visible(R.id.pickupButton));
    }

    @Test
    public void genderIsAskedWhenTheUserRowHasNone() throws Exception {
        // With no gender on the row, the request first asks for one; the positive button must save
        // male on the row and in preferences.
        open(null, false, LAT, LNG);
        request(CASH);
        AlertDialog ask = until("gender dialog", () -> shown("Gender Selection"));
        assertEquals("please select your Gender", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until("gender saved", () -> "male".equals(rows("userDetails", "mobileNo", phone).get(0).getString("gender")));
        assertEquals("male", prefs.getString("gender", null));
    }

    @Test
    public void payTmNeedsAVerifiedWallet() throws Exception {
        open("male", false, LAT, LNG);
        request(PAYTM);
        // paytmVerified is false, so Paytm opens WalletActivity instead of searching, leaves
        // modeOfPayment empty and keeps the pickup button.
        assertEquals(phone, startedNow(WalletActivity.class).getStringExtra("customerPhoneNo"));
        assertEquals("", prefs.getString("modeOfPayment", null));
        assertTrue(visible(R.id.pickupButton));
    }

    @Test
    public void driverRepliesFollowACashRide() throws Exception {
        open("male", false, LAT, LNG);
        ride(CASH);
        String crn = prefs.getString("crn", null);
        // This TRIP_STARTED names another customer, so the screen must ignore it and inTrip stays
        // false after Accepted.
        reply("TRIP_STARTED", "tripId", 41, "crn", crn, "customerPhoneNo", newPhone());
        reply("Accepted");
        // Accepted shows the driver panels and cancel and closes Searching; with no driverDetails
        // row saved the name shown is getmi.
        until("driver panels", () -> visible(R.id.panelDeck1));
        assertFalse(prefs.getBoolean("inTrip", false));
        assertTrue(visible(R.id.panelDeck2) && visible(R.id.cancel) && !visible(R.id.pickupButton));
        assertFalse(CustomerScreenActivity.mapDialog.isShowing());
        assertEquals("getmi", ((TextView) screen.findViewById(R.id.driverName)).getText().toString());
        // The matching TRIP_STARTED writes its tripId onto the Mapping row, so the lambda returns
        // null until the row shows 41, which keeps until() polling.
        reply("TRIP_STARTED", "tripId", 41, "crn", crn);
        ParseObject mapping = until("trip on the Mapping row", () -> {
            ParseObject row = rows("Mapping", "CRN", Integer.valueOf(crn)).get(0);
            return row.getInt("tripId") == 41 ? row : null;
        });
        assertEquals("cash", mapping.getString("modeOfPayment"));
        assertTrue(prefs.getBoolean("inTrip", false));
        // A cash ride ends in FinishActivity with the trip, the phone and the email read from the
        // user row.
        reply("TRIP_COMPLETED");
        Intent finish = startedNow(FinishActivity.class);
        assertEquals(41, finish.getIntExtra("tripId", 0));
        assertEquals(phone, finish.getStringExtra("customerPhoneNo"));
        assertEquals(phone + "@x.in", finish.getStringExtra("emailId"));
    }

    @Test
    public void payTmRideEndsInPayment() throws Exception {
        // A verified wallet lets Paytm search normally, and completion then leads to
        // PaymentActivity instead of FinishActivity.
        open("male", true, LAT, LNG);
        ride(PAYTM);
        assertEquals("paytm", prefs.getString("modeOfPayment", null));
        reply("TRIP_STARTED", "tripId", 42, "crn", prefs.getString("crn", null));
        reply("TRIP_COMPLETED");
        Intent payment = startedNow(PaymentActivity.class);
        assertEquals(42, payment.getIntExtra("tripId", 0));
        assertEquals(phone, payment.getStringExtra("customerPhoneNo"));
        assertEquals(prefs.getString("driverPhoneNo", null), payment.getStringExtra("driverPhoneNo"));
    }

    @Test
    public void noDriverReplyShowsTheNoDriverDialog() throws Exception {
        open("male", false, LAT, LNG);
        ride(CASH);
        // NODRIVER must close Searching, offer the No Driver dialog and return the screen to its
        // pickup state.
        reply("NODRIVER");
        until("Searching closed", () -> !CustomerScreenActivity.mapDialog.isShowing());
        AlertDialog noDriver = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(noDriver.isShowing());
        assertEquals("No Driver", shadowOf(noDriver).getTitle().toString());
        assertEquals(app.getString(R.string.still_need_a_ride), shadowOf(noDriver).getMessage().toString());
        assertEquals("yes", noDriver.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertTrue(visible(R.id.pickupButton) && visible(R.id.pickupLocation) && !visible(R.id.destinationLocation));
    }

    @Test
    public void noRiderNearbyEndsTheSearch() throws Exception {
        open("male", false, FAR_LAT, FAR_LNG);
        request(CASH);
        until("no-driver dialog", () -> shown(app.getString(R.string.no_driver_title)));
        assertFalse(CustomerScreenActivity.mapDialog.isShowing());
        assertNull(prefs.getString("crn", null));
        assertTrue(visible(R.id.pickupButton) && visible(R.id.pickupLocation) && !visible(R.id.destinationLocation));
        // Hiding the pickup button and waiting for it to reappear shows that rider polling still
        // runs after the failed search.
        screen.findViewById(R.id.pickupButton).setVisibility(View.GONE);
        until("rider polling again", () -> visible(R.id.pickupButton));
        // With the user row deleted, a new request must not leave Searching shown, even after 20 s
        // of looper clock.
        rows("userDetails", "mobileNo", phone).get(0).delete();
        request(CASH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(CustomerScreenActivity.mapDialog.isShowing());
    }

    @Test
    public void noReplyWithin20sEndsTheSearch() throws Exception {
        open("male", false, LAT, LNG);
        ride(CASH);
        // After 19 s of looper clock the search is still open; waitFor then runs until the 20 s
        // timeout closes it and the no-driver dialog shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(CustomerScreenActivity.mapDialog.isShowing());
        waitFor("the 20 s timeout", () -> !CustomerScreenActivity.mapDialog.isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(app.getString(R.string.no_driver_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(visible(R.id.pickupButton) && visible(R.id.pickupLocation) && !visible(R.id.destinationLocation));
    }

    @Test
    public void cancelOutsideATripPublishesCancel() throws Exception {
        open("male", false, LAT, LNG);
        listen();
        ride(CASH);
        reply("Accepted");
        until("driver panels", () -> visible(R.id.panelDeck1));
        // Before a trip starts, cancel publishes CANCEL with the pickup at LAT and LNG as strings,
        // then resets the screen to its pickup state.
        screen.findViewById(R.id.cancel).performClick();
        JSONObject cancel = until("CANCEL", () -> heard("CANCEL"));
        assertEquals(Arrays.asList(prefs.getString("driverPhoneNo", null), prefs.getString("crn", null), "12.9716", "77.5946", "male"),
                Arrays.asList(cancel.get("driverPhoneNo"), cancel.get("crn"), cancel.get("custLat"), cancel.get("custLng"), cancel.get("gender")));
        assertTrue(!visible(R.id.panelDeck1) && !visible(R.id.panelDeck2) && !visible(R.id.cancel) && visible(R.id.pickupButton));
    }

    @Test
    public void tripPushSetsInTripSoCancelIsRefused() throws Exception {
        open("male", false, LAT, LNG);
        ride(CASH);
        reply("Accepted");
        until("driver panels", () -> visible(R.id.panelDeck1));
        // A trip sent as a Parse push broadcast; without driverPhoneNo it leaves inTrip false, and
        // with it inTrip turns true so cancel is refused.
        String trip = "{\"customerNo\":\"" + phone + "\",\"customerLat\":\"12.97\",\"customerLng\":\"77.59\",\"CRN\":\"1234\"";
        push(trip + "}");
        assertFalse(prefs.getBoolean("inTrip", false));
        push(trip + ",\"driverPhoneNo\":\"8000000001\"}");
        assertTrue(prefs.getBoolean("inTrip", false));
        screen.findViewById(R.id.cancel).performClick();
        assertEquals("Sorry, trip can't be cancelled now!!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(visible(R.id.panelDeck1));
    }

    @Test
    public void noRiderContactByTextOrWhatsApp() throws Exception {
        // Registered under the contacts authority so the app's contact insert and phone lookup
        // reach Contacts below.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        open("male", false, FAR_LAT, FAR_LNG);
        // Expected message, built from the same currentLocation and phone that the screen holds.
        String text = "Dear Team, Below is my location" + screen.currentLocation + " & phone no" + phone + "please give me a ride.";
        // Without WhatsApp installed, the dialog's yes button falls back to an SMS intent.
        noRiderYes();
        Intent sms = startedNow(null);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(text, sms.getStringExtra("sms_body"));
        // Once WhatsApp is installed and no contact matches, the app inserts a number and shows
        // the new-contact layout; the three clicks lead to a WhatsApp send intent.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        noRiderYes();
        until("new contact", () -> visible(R.id.whatsAppRealtiveLayout2));
        assertEquals(Arrays.asList("+919000000000"), contacts.numbers);
        for (int id : new int[]{R.id.whatsAppImageView3, R.id.whatsAppImageView4, R.id.whatappNavigation_button}) {
            screen.findViewById(id).performClick();
        }
        Intent share = startedNow(null);
        assertEquals(Arrays.asList(Intent.ACTION_SEND, "com.whatsapp", text),
                Arrays.asList(share.getAction(), share.getPackage(), share.getStringExtra(Intent.EXTRA_TEXT)));
        // The third time Contacts.query finds the inserted number, so the known-contact layout
        // opens a WhatsApp chat to it.
        noRiderYes();
        until("known contact", () -> visible(R.id.whatsAppRealtiveLayout));
        screen.findViewById(R.id.imageView1).performClick();
        screen.findViewById(R.id.whatappOk_button).performClick();
        Intent chat = startedNow(null);
        assertEquals(Arrays.asList(Intent.ACTION_SENDTO, "com.whatsapp", "smsto:+919000000000"),
                Arrays.asList(chat.getAction(), chat.getPackage(), chat.getDataString()));
    }

    @Test
    public void gotARequestStoresTheDriverFromDriverDetails() throws Exception {
        String driver = newPhone();
        save("driverDetails", "PhoneNo", driver, "Name_First", "Meena");
        open("male", false, LAT, LNG);
        ride(CASH);
        // Calls gotARequest directly with a driver who has a driverDetails row, which must store
        // that driver's phone and first name; Accepted then shows the name.
        Utilities.gotARequest(new JSONObject().put("driverPhoneNo", driver).put("customerPhoneNo", phone), null);
        until("driver stored", () -> "Meena".equals(prefs.getString("driverName", null)));
        assertEquals(driver, prefs.getString("driverPhoneNo", null));
        reply("Accepted");
        until("driver name shown", () -> "Meena".equals(((TextView) screen.findViewById(R.id.driverName)).getText().toString()));
    }

    /** A customer with a userDetails row, logged in, on the map screen with the device at lat/lng. */
    private void open(String gender, boolean paytmVerified, double lat, double lng) throws Exception {
        // A fresh number for each test keeps rows apart; gender is saved in a second step only
        // when given, so null leaves the row without one.
        phone = newPhone();
        ParseObject user = save("userDetails", "mobileNo", phone, "emailId", phone + "@x.in", "paytmVerified", paytmVerified);
        if (gender != null) {
            user.put("gender", gender);
            user.save();
        }
        // Login and customerPhoneNo are in preferences before the screen is built.
        prefs.edit().putString("customerPhoneNo", phone).putBoolean("Login", true).commit();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated before the screen exists so it starts with a location; the wait on
        // emailId in preferences proves the user row has been read.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        screen = Robolectric.buildActivity(CustomerScreenActivity.class,
                new Intent(app, CustomerScreenActivity.class).putExtra("customerPhoneNo", phone)).setup().get();
        until("the user row read", () -> (phone + "@x.in").equals(prefs.getString("emailId", null)));
    }

    private void request(int mode) {
        screen.findViewById(R.id.pickupButton).performClick();
        choose(mode);
    }

    private void choose(int mode) {
        until("mode of payment", () -> shown("Mode of Payment")).getButton(mode).performClick();
        // Runs what the click posted to the main looper, such as the search start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Requests a ride and waits until START is out and the app's subscription is connected. */
    private void ride(int mode) {
        request(mode);
        // A stored crn shows that START went out, and the Utilities log line shows the app's
        // subscription is connected, so a later reply reaches it.
        until("START and the app's subscription", () -> prefs.getString("crn", null) != null
                && ShadowLog.getLogsForTag("Utilities").stream().anyMatch(l -> l.msg.startsWith("SUBSCRIBE : CONNECT")));
    }

    private void noRiderYes() {
        request(CASH);
        until("no-driver dialog", () -> shown(app.getString(R.string.no_driver_title))).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Searches newest first for a showing AlertDialog with this title; null tells until() to keep
     * waiting.
     */
    private AlertDialog shown(String title) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof AlertDialog && dialogs.get(i).isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialogs.get(i)).getTitle()))) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        return null;
    }

    private boolean visible(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The next activity intent the app started, of the given class (null: any), without moving the clock. */
    private Intent startedNow(Class<?> type) {
        // Takes started intents in order; an intent of another class is consumed and skipped, so
        // it cannot be matched later.
        return until("start of " + type, () -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            return intent != null && (type == null || type.getName().equals(intent.getComponent().getClassName())) ? intent : null;
        });
    }

    /** Publishes as the driver: code, the app's customerPhoneNo and its driverPhoneNo, then extra key/values. */
    private void reply(String code, Object... extra) throws Exception {
        // customerPhoneNo and driverPhoneNo are the values the app holds, so the message addresses
        // this ride.
        JSONObject message = new JSONObject().put("code", code).put("customerPhoneNo", phone)
                .put("driverPhoneNo", prefs.getString("driverPhoneNo", null));
        // extra alternates keys and values: ("tripId", 41, "crn", crn) adds two fields, and an odd
        // length throws on extra[i + 1]. The message is URL-encoded with spaces as %20 for the
        // publish path.
        for (int i = 0; i < extra.length; i += 2) {
            message.put((String) extra[i], extra[i + 1]);
        }
        get("/publish/demo/demo/0/getmi/0/" + URLEncoder.encode(message.toString(), "UTF-8").replace("+", "%20"));
    }

    /** Collects this customer's messages on the channel from now on. */
    private void listen() throws Exception {
        // The first subscribe with tt=0 returns only a timetoken; each later call passes the last
        // one back, so only messages published after listen() starts are collected.
        String[] tt = {new JSONObject(get("/v2/subscribe/demo/getmi/0?tt=0")).getJSONObject("t").getString("t")};
        listening = true;
        // A daemon thread, so a blocked long poll cannot keep the test JVM alive; any exception,
        // including a read timeout, ends listening.
        Thread poll = new Thread(() -> {
            try {
                while (listening) {
                    JSONObject answer = new JSONObject(get("/v2/subscribe/demo/getmi/0?tt=" + tt[0]));
                    tt[0] = answer.getJSONObject("t").getString("t");
                    JSONArray messages = answer.getJSONArray("m");
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject d = messages.getJSONObject(i).optJSONObject("d");
                        // Only data messages for this test's customer are kept.
                        if (d != null && phone.equals(d.optString("customerPhoneNo"))) {
                            heard.add(d);
                        }
                    }
                }
            } catch (Exception stopped) {
                listening = false;
            }
        });
        poll.setDaemon(true);
        poll.start();
    }

    private JSONObject heard(String code) {
        // First collected message with this code, or null so that until() keeps waiting.
        return heard.stream().filter(m -> code.equals(m.optString("code"))).findFirst().orElse(null);
    }

    private static String get(String path) throws Exception {
        // Proxy.NO_PROXY keeps the request local; the 30 s read timeout bounds a long-poll
        // subscribe.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8090" + path).openConnection(Proxy.NO_PROXY);
        connection.setReadTimeout(30000);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    private void push(String trip) throws Exception {
        // Delivers a Parse push intent with the trip JSON as its data field, then idles the looper
        // so the receiver runs before the caller asserts.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", new JSONObject().put("parsePushId", "p1").put("data", trip).toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper without moving its clock (so the 20 s timeout stays away) until a value shows. */
    @SuppressWarnings("unchecked")
    private static <T> T until(String what, Callable<T> value) {
        // 30 s of wall time, not looper time.
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            try {
                T found = value.call();
                // Both null and Boolean.FALSE mean the value is not there yet, so a caller may
                // return either a flag or an object.
                if (found != null && !Boolean.FALSE.equals(found)) {
                    return found;
                }
            } catch (Exception notYet) {
                // not there yet
            }
            // idle() runs tasks that are due without advancing the clock; the short sleep lets the
            // Parse, PubNub and listen threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws, so the return after it is never reached.
        fail("timed out waiting for " + what);
        return null;
    }

    /** The device contacts: keeps the phone numbers inserted and answers phone lookups on them. */
    public static class Contacts extends ContentProvider {
        /**
         * Numbers in insertion order; the test compares this list directly.
         */
        final List<String> numbers = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
                numbers.add(values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            return ContentUris.withAppendedId(uri, numbers.size() + 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A lookup matches by digits only, so +1 555 and 1555 match. Each match adds a row of
            // nulls in the requested projection.
            MatrixCursor found = new MatrixCursor(projection);
            for (String number : numbers) {
                if (number.replaceAll("\\D", "").equals(uri.getLastPathSegment().replaceAll("\\D", ""))) {
                    found.addRow(new Object[projection.length]);
                }
            }
            return found;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
