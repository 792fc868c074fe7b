/*
 * Drives the wallet and Paytm selection screens under Robolectric against rows saved through the
 * AppTest helpers. The first test seeds userDetails and Promotions rows and opens WalletActivity
 * for a verified, an unknown and an unverified customer, checking the free-ride count, the
 * already-chosen dialog and the intent to PaymentSelectionActivity. The second test confirms Paytm
 * twice through confirm, which swaps the static PaytmPGService.gateway for a recording wrapper and
 * restores it afterwards. The first pass keeps the installed gateway, after which nothing starts
 * and the row stays unverified. The second reports success, and the test then checks that the skip
 * button opens the map.
 */
package com.synotia.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.synotia.customerapp.ui.CustomerScreenActivity;
import com.synotia.customerapp.ui.PaymentSelectionActivity;
import com.synotia.customerapp.ui.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The wallet screen and verifying a Paytm wallet with a paid rupee. */
public class WalletTest extends AppTest {

    private WalletActivity wallet(String phone) {
        // The phone is set both in the preferences and as the extra, and each call overwrites the
        // preference left by the previous customer.
        prefs.edit().putString("customerPhoneNo", phone).commit();
        Intent intent = new Intent(app, WalletActivity.class).putExtra("customerPhoneNo", phone);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        // setup() takes the activity through resume, and clicks made later on the Paytm icon rely
        // on it already being visible.
        waitFor("the Paytm option", () -> wallet.findViewById(R.id.paytm_icon).getVisibility() == View.VISIBLE);
        return wallet;
    }

    @Test
    public void walletCountsFreeRidesAndSendsUnverifiedUsersToVerify() throws Exception {
        String verified = newPhone();
        String unverified = newPhone();
        save("userDetails", "mobileNo", verified, "paytmVerified", true, "emailId", "v@x.in", "gender", "female");
        save("userDetails", "mobileNo", unverified, "paytmVerified", false, "emailId", "u@x.in", "gender", "male");
        // Two active promotions and one inactive one are saved for the verified customer, and the
        // expected label 2Free Ride(s)* counts only the active ones.
        for (boolean active : new boolean[] {true, true, false}) {
            save("Promotions", "customerNo", verified, "active", active, "shareCode", "X" + verified);
        }
        WalletActivity wallet = wallet(verified);
        TextView freeRides = wallet.findViewById(R.id.free_rides);
        waitFor("the free rides", () -> freeRides.getVisibility() == View.VISIBLE);
        assertEquals("2Free Ride(s)*", freeRides.getText().toString());
        wallet.findViewById(R.id.paytm_icon).performClick();
        waitFor("the already-chosen dialog",
                () -> "Thanks, you have already chosen paytm as your wallet option!".equals(alertMessage()));

        wallet(newPhone()).findViewById(R.id.paytm_icon).performClick(); // no userDetails row: no crash
        wallet(unverified).findViewById(R.id.paytm_textView).performClick();
        Intent verify = started();
        assertEquals(PaymentSelectionActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(unverified, verify.getStringExtra("customerPhoneNo"));
        assertEquals("u@x.in", verify.getStringExtra("emailId"));
        assertEquals("male", verify.getStringExtra("gender"));
    }

    private PaymentSelectionActivity selection(String phone) {
        // The e-mail and gender extras are fixed, and the second test expects the same gender,
        // male, on the map intent.
        Intent intent = new Intent(app, PaymentSelectionActivity.class).putExtra("customerPhoneNo", phone)
                .putExtra("emailId", "u@x.in").putExtra("gender", "male");
        return Robolectric.buildActivity(PaymentSelectionActivity.class, intent).setup().get();
    }

    /** Confirms Paytm on the screen and waits until the gateway has answered. */
    private PaytmOrder confirm(PaymentSelectionActivity selection, PaytmPGService.Gateway answer) {
        List<PaytmOrder> orders = new ArrayList<>();
        // The installed gateway is saved and put back in finally, so a failed assertion does not
        // leave the wrapper in place for later tests.
        PaytmPGService.Gateway unpaid = PaytmPGService.gateway;
        // The wrapper passes the order to answer before recording it, so orders reaching size 1
        // means answer has already run.
        PaytmPGService.gateway = (order, callback) -> {
            answer.startPayment(order, callback);
            orders.add(order);
        };
        try {
            selection.findViewById(R.id.paytmButton_icon).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(selection.getString(R.string.PaytmMessage), shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor("the Paytm answer", () -> orders.size() == 1);
            return orders.get(0);
        } finally {
            PaytmPGService.gateway = unpaid;
        }
    }

    @Test
    public void aPaidRupeeVerifiesTheWalletAndSkipOpensTheMap() throws Exception {
        String phone = newPhone();
        save("userDetails", "mobileNo", phone, "paytmVerified", false);
        prefs.edit().putString("customerPhoneNo", phone).putString("emailId", "u@x.in").commit();

        PaymentSelectionActivity selection = selection(phone);
        // The gateway passed as answer is the one already installed, read before confirm swaps it.
        // The order must ask for one rupee (1.0), and without a success callback no activity
        // starts and paytmVerified stays false.
        assertEquals("1.0", confirm(selection, PaytmPGService.gateway).getRequestParamMap().get("TXN_AMOUNT"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(rows("userDetails", "mobileNo", phone).get(0).getBoolean("paytmVerified"));

        // A success with an empty Bundle must start CustomerScreenActivity with the phone and
        // gender, and paytmVerified is polled with waitFor rather than read once.
        confirm(selection, (order, callback) -> callback.onTransactionSuccess(new Bundle()));
        Intent map = started();
        assertEquals(CustomerScreenActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(phone, map.getStringExtra("customerPhoneNo"));
        assertEquals("male", map.getStringExtra("gender"));
        waitFor("paytmVerified", () -> rows("userDetails", "mobileNo", phone).get(0).getBoolean("paytmVerified"));

        // A fresh selection screen is used, and skip goes straight to the map without any payment.
        selection(phone).findViewById(R.id.skip_paytm).performClick();
        map = started();
        assertEquals(CustomerScreenActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(phone, map.getStringExtra("customerPhoneNo"));
    }
}
