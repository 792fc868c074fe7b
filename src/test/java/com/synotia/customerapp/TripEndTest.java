/*
 * Each instance draws its own customer phone, driver phone and trip id, and tripCompleted seeds a
 * tripDetails row plus the shared preferences as a finished trip. The summary tests read the shown
 * figures back and rate the trip, which writes a CustomerFeedbackDetails row and returns to the
 * map screen. The payment tests swap PaytmPGService.gateway for a wrapper that records each order
 * before passing it on. They then wait for the outcome code the customer published to the driver,
 * polled from a local server on PubNub's subscribe and time paths.
 */
package com.synotia.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.parse.ParseObject;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.synotia.customerapp.ui.CustomerScreenActivity;
import com.synotia.customerapp.ui.FinishActivity;
import com.synotia.customerapp.ui.PaymentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** After the ride: the trip summary (FinishActivity) and paying the trip with Paytm (PaymentActivity). */
public class TripEndTest extends AppTest {
    private final String phone = newPhone();
    private final String driver = newPhone();
    private final int tripId = newTripId();

    /** The driver's side writes the trip's row before TRIP_COMPLETED; Utilities then stores driver and trip. */
    private void tripCompleted(String modeOfPayment) throws Exception {
        // figures() expects these values back in the order 5.25, tripId, 45.5, 1.5, 14, 2.25, 10.
        save("tripDetails", "tripId", tripId, "customerNo", phone, "driver", "Kiran", "driverNo", driver,
                "distance", 5.25, "amount", 45.5, "roundOff", 1.5, "travelledTime", 14, "serviceTax", 2.25, "discount", 10);
        // commit() writes synchronously, so the activities built next read these values.
        prefs.edit().putString("customerPhoneNo", phone).putString("customerName", "Asha").putString("emailId", "asha@x.in")
                .putString("modeOfPayment", modeOfPayment).putString("driverPhoneNo", driver).putInt("tripId", tripId)
                .putBoolean("inTrip", true).commit();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The id order fixes the list order: distance, trip id, amount, round off, time, service tax,
     * discount.
     */
    private static List<String> figures(Activity screen) {
        List<String> shown = new ArrayList<>();
        for (int id : new int[] {R.id.kms, R.id.tripId, R.id.price, R.id.roundOff, R.id.timeTaken, R.id.serviceTax, R.id.discount}) {
            shown.add(text(screen, id));
        }
        return shown;
    }

    private FinishActivity summary() {
        Intent intent = new Intent(app, FinishActivity.class).putExtra("customerPhoneNo", phone)
                .putExtra("emailId", "asha@x.in").putExtra("tripId", tripId);
        FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, intent).setup().get();
        // kms stays empty until the trip's figures are shown, so its text is the cue to read them.
        waitFor("the trip's figures", () -> !text(finish, R.id.kms).isEmpty());
        return finish;
    }

    @Test
    public void summaryShowsTheTripAndARatingSavesFeedback() throws Exception {
        tripCompleted("cash");
        FinishActivity finish = summary();
        assertEquals(Arrays.asList("5.25", "" + tripId, "45.5", "1.5", "14", "2.25", "10"), figures(finish));

        ((RatingBar) finish.findViewById(R.id.customerRating)).setRating(4f);
        Intent map = started();
        assertEquals(CustomerScreenActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(phone, map.getStringExtra("customerPhoneNo"));
        assertFalse(prefs.getBoolean("inTrip", true));
        waitFor("the feedback row", () -> rows("CustomerFeedbackDetails", "customerNo", phone).size() == 1);
        ParseObject feedback = rows("CustomerFeedbackDetails", "customerNo", phone).get(0);
        assertEquals(tripId, feedback.getInt("tripId"));
        assertEquals(driver, feedback.getString("driverPhoneNo"));
        assertEquals("Asha", feedback.getString("customerName"));
        assertEquals(4.0, feedback.getDouble("overallFeedback"), 0);

        // With tripId gone from the preferences the summary still finds the trip, and a second
        // rating adds a second feedback row for the same trip id.
        prefs.edit().remove("tripId").commit();
        FinishActivity byPhone = summary();
        assertEquals(Arrays.asList("5.25", "" + tripId, "45.5", "1.5", "14", "2.25", "10"), figures(byPhone));
        ((RatingBar) byPhone.findViewById(R.id.customerRating)).setRating(2f);
        waitFor("feedback on the fetched trip", () -> rows("CustomerFeedbackDetails", "tripId", tripId).size() == 2);
    }

    @Test
    public void aMissingTripRowEndsTheWaits() {
        // No tripDetails row is saved for this id, so both screens must give up: payment shows its
        // failure toast and the summary closes its progress dialog.
        prefs.edit().putInt("tripId", tripId).commit();
        Intent intent = new Intent(app, PaymentActivity.class).putExtra("tripId", tripId);
        Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        waitFor("the failure toast", () -> "Payment Transaction Failed ".equals(ShadowToast.getTextOfLatestToast()));
        Robolectric.buildActivity(FinishActivity.class, intent.setClass(app, FinishActivity.class)).setup();
        waitFor("the progress dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String pubnub(String path) throws Exception {
        // The port comes from the http.proxyPort property, or 8090 if it is unset. NO_PROXY sends
        // the request straight to the local server, and the 3-second read timeout bounds each
        // poll.
        URL url = new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort", "8090") + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        connection.setReadTimeout(3000);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The code of the message this trip's customer published to the driver on channel getmi since the time token. */
    private String published(String since) throws Exception {
        // Messages sit under "m" with their payload under "d". The first payload naming this
        // trip's driver wins, and null makes the caller's check false, so the wait goes on.
        JSONArray messages = new JSONObject(pubnub("/v2/subscribe/test/getmi/0?tt=" + since)).getJSONArray("m");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i).optJSONObject("d");
            if (message != null && driver.equals(message.optString("driverPhoneNo"))) {
                return message.getString("code");
            }
        }
        return null;
    }

    /** Opens PaymentActivity as TRIP_COMPLETED does in paytm mode, Paytm answering through the gateway. */
    private PaymentActivity pay(PaytmPGService.Gateway answer, String code, List<PaytmOrder> orders) throws Exception {
        tripCompleted("paytm");
        // The time endpoint answers with a bracketed token such as "[123]", which is stripped here
        // to "123" for the tt parameter.
        String since = pubnub("/time/0").replaceAll("[\\[\\]]", "");
        // The real gateway is restored in finally, so a failed wait does not leave the wrapper in
        // place for later tests.
        PaytmPGService.Gateway unpaid = PaytmPGService.gateway;
        PaytmPGService.gateway = (order, callback) -> {
            orders.add(order);
            // When PaytmPGService.gateway is passed as the answer, it is read before the swap, so
            // the wrapper never calls itself.
            answer.startPayment(order, callback);
        };
        try {
            Intent intent = new Intent(app, PaymentActivity.class).putExtra("customerPhoneNo", phone)
                    .putExtra("tripId", tripId).putExtra("driverPhoneNo", driver);
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
            waitFor(code + " to the driver", () -> code.equals(published(since)));
            return payment;
        } finally {
            PaytmPGService.gateway = unpaid;
        }
    }

    private void assertSummaryOpened(Intent intent) {
        assertEquals(FinishActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(phone, intent.getStringExtra("customerPhoneNo"));
        assertEquals(tripId, intent.getIntExtra("tripId", 0));
    }

    @Test
    public void unpaidTripPublishesFailureAndOpensTheSummary() throws Exception {
        List<PaytmOrder> orders = new ArrayList<>();
        PaymentActivity payment = pay(PaytmPGService.gateway, "PAYMENT_FAILED", orders);
        // The order is keyed as TRIPID plus the trip id and charges the trip row's amount, 45.5,
        // to the customer's phone.
        assertEquals("TRIPID" + tripId, orders.get(0).getRequestParamMap().get("ORDER_ID"));
        assertEquals("45.5", orders.get(0).getRequestParamMap().get("TXN_AMOUNT"));
        assertEquals(phone, orders.get(0).getRequestParamMap().get("CUST_ID"));
        assertSummaryOpened(started());
        // Only the summary was started.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Payment Transaction Failed ", ShadowToast.getTextOfLatestToast());

        // Pressing back on the payment screen opens the summary again.
        payment.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertSummaryOpened(started());
    }

    @Test
    public void paidTripPublishesDone() throws Exception {
        // An answer that reports success at once with an empty Bundle leads to PAYMENT_DONE and
        // the success toast.
        pay((order, callback) -> callback.onTransactionSuccess(new Bundle()), "PAYMENT_DONE", new ArrayList<>());
        assertSummaryOpened(started());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Payment Transaction is  successful ", ShadowToast.getTextOfLatestToast());
    }
}
