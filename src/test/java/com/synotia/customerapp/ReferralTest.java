/*
 * Covers the promo code flow in PromotionsActivity and the referral screen ShareActivity, each
 * opened with the customer's phone in the customerPhoneNo extra after userDetails rows are saved.
 * The promo tests walk through refusals (own code, empty, unknown, already used) and a valid
 * friend's code. They then check the userDetails flags, the Promotions rows written for both sides
 * and the jump to CustomerScreenActivity. The share tests check the shown code, the text sent by
 * the chooser, WhatsApp, Gmail and SMS intents, the shareCodeQuery check, and a code built from
 * the stored name when the row has none.
 */
package com.synotia.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseObject;
import com.synotia.customerapp.ui.CustomerScreenActivity;
import com.synotia.customerapp.ui.PromotionsActivity;
import com.synotia.customerapp.ui.ShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Applying someone's promo code (PromotionsActivity) and sharing one's own (ShareActivity). */
public class ReferralTest extends AppTest {

    /**
     * Returns null while no error is set instead of calling toString on null, so the waitFor
     * predicates keep polling rather than throwing.
     */
    private static String error(EditText field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void promoCodeRulesAndAValidCodeGivesAFreeRide() throws Exception {
        String me = newPhone();
        String friend = newPhone();
        // Codes are built from the fresh phone numbers so no other test's row matches them;
        // promoCodeUsed false lets this customer apply a code once.
        String mine = "Me" + me;
        String theirs = "Fr" + friend;
        save("userDetails", "mobileNo", me, "shareCode", mine, "promoCodeUsed", false);
        save("userDetails", "mobileNo", friend, "shareCode", theirs);
        Intent intent = new Intent(app, PromotionsActivity.class).putExtra("customerPhoneNo", me);
        PromotionsActivity promotions = Robolectric.buildActivity(PromotionsActivity.class, intent).setup().get();
        EditText code = promotions.findViewById(R.id.promoCodeTextBox);

        code.setText(mine);
        promotions.findViewById(R.id.submitButton).performClick();
        // Each refusal is waited for instead of asserted at once, since the check may finish after
        // the click returns.
        waitFor("own code refused", () -> "sorry you can't apply your own invite code".equals(error(code)));
        code.setText("");
        promotions.findViewById(R.id.submitButton).performClick();
        waitFor("empty code refused", () -> "No Promo code entered".equals(error(code)));
        // The prefix No plus the phone matches no saved shareCode, so this leads to the
        // invalid-code dialog rather than a field error.
        code.setText("No" + me);
        promotions.findViewById(R.id.submitButton).performClick();
        waitFor("invalid code refused", () -> "Invalid Promo code, please try another".equals(alertMessage()));

        code.setText(theirs);
        promotions.findViewById(R.id.submitButton).performClick();
        waitFor("the free ride", () -> "Hurray! got a free Ride(s)".equals(alertMessage()));
        // A valid code moves on to the map screen for the same customer.
        Intent map = started();
        assertEquals(CustomerScreenActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(me, map.getStringExtra("customerPhoneNo"));
        waitFor("the promo code saved", () -> rows("userDetails", "mobileNo", me).get(0).getBoolean("promoCodeUsed"));
        assertEquals(theirs, rows("userDetails", "mobileNo", me).get(0).getString("promoCode"));
        // Applying a code writes one Promotions row for each side under the friend's shareCode;
        // promotion() reads each back by customerNo.
        waitFor("both Promotions rows", () -> rows("Promotions", "shareCode", theirs).size() == 2);
        // Read as [active, referralBonus, customerPhoneNoUsed]. The friend's row is inactive with
        // a referral bonus, the customer's row is active without one, and both name the friend's
        // phone.
        assertEquals(Arrays.asList(false, true, friend), promotion(friend));
        assertEquals(Arrays.asList(true, false, friend), promotion(me));

        // promoCodeUsed is now true, so reapplying the same code is refused as already used.
        code.setText(theirs);
        promotions.findViewById(R.id.submitButton).performClick();
        waitFor("a second code refused", () -> "Promo code offer already used!".equals(alertMessage()));
    }

    @Test
    public void aNumberWithAPlusGetsItsFreeRideAfterAServerError() throws Exception {
        // The phone keeps a leading plus sign here; the friend's code is derived from it only so
        // that it is unique.
        String me = "+91" + newPhone();
        String theirs = "Fr" + me;
        save("userDetails", "mobileNo", me, "shareCode", "Me" + me, "promoCodeUsed", false);
        save("userDetails", "mobileNo", newPhone(), "shareCode", theirs);
        Intent intent = new Intent(app, PromotionsActivity.class).putExtra("customerPhoneNo", me);
        PromotionsActivity promotions = Robolectric.buildActivity(PromotionsActivity.class, intent).setup().get();
        EditText code = promotions.findViewById(R.id.promoCodeTextBox);
        code.setText(theirs);
        // Arranges for the next shareCode request to fail. The first submit must then show the
        // server error on the field and the second submit must succeed.
        InviteActivityTest.failNext(this, "shareCode");
        promotions.findViewById(R.id.submitButton).performClick();
        // The retry also waits for the latest dialog to close, so the second click does not land
        // while the first attempt is still showing progress.
        waitFor("the error shown", () -> "server down".equals(error(code)) && !ShadowDialog.getLatestDialog().isShowing());
        promotions.findViewById(R.id.submitButton).performClick();
        waitFor("the free ride", () -> "Hurray! got a free Ride(s)".equals(alertMessage()));
        waitFor("the promo code saved", () -> theirs.equals(rows("userDetails", "mobileNo", me).get(0).getString("promoCode")));
    }

    /** active, referralBonus and customerPhoneNoUsed of the customer's Promotions row. */
    private static List<Object> promotion(String customerNo) throws Exception {
        // Takes the first row for this customer; the fresh numbers keep rows from other tests out.
        ParseObject row = rows("Promotions", "customerNo", customerNo).get(0);
        return Arrays.asList(row.getBoolean("active"), row.getBoolean("referralBonus"), row.getString("customerPhoneNoUsed"));
    }

    private ShareActivity share(String phone) {
        Intent intent = new Intent(app, ShareActivity.class).putExtra("customerPhoneNo", phone);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        TextView shown = share.findViewById(R.id.share_code);
        // The screen shows the code after the prefix with two spaces, so readiness is judged by
        // that prefix.
        waitFor("the referral code", () -> shown.getText().toString().startsWith("Referral code is  "));
        return share;
    }

    @Test
    public void shareShowsTheCodeAndSendsItEveryWay() throws Exception {
        String phone = newPhone();
        String code = "Sh" + phone;
        save("userDetails", "mobileNo", phone, "shareCode", code);
        ShareActivity share = share(phone);
        assertEquals("Referral code is  " + code, ((TextView) share.findViewById(R.id.share_code)).getText().toString());
        // The text every share channel must carry; after each click, started() takes the intent
        // that click launched.
        String text = "welcome to getmi family our Referral code is " + code;

        share.findViewById(R.id.share).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        share.findViewById(R.id.whatsApp_button).performClick();
        Intent whatsApp = started();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(text, whatsApp.getStringExtra(Intent.EXTRA_TEXT));
        share.findViewById(R.id.mail_button).performClick();
        Intent gmail = started();
        assertEquals("com.google.android.gm.ComposeActivityGmail", gmail.getComponent().getClassName());
        assertEquals(text, gmail.getStringExtra(Intent.EXTRA_TEXT));
        share.findViewById(R.id.message_button).performClick();
        Intent sms = started();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(text, sms.getStringExtra("sms_body"));

        // shareCodeQuery returns true when no userDetails row holds the candidate as its
        // shareCode, and false when one does.
        assertTrue("a free candidate is free", share.shareCodeQuery("Free" + phone));
        assertFalse("a candidate equal to a stored shareCode is taken", share.shareCodeQuery(code));
    }

    @Test
    public void shareMakesAndSavesACodeFromTheName() throws Exception {
        String phone = newPhone();
        save("userDetails", "mobileNo", phone);
        // The row has no shareCode, so the screen builds one from the customerName in preferences.
        // Spaces are dropped and four or five digits are appended: Asha Rao gives AshaRao plus
        // digits, which must then be saved on the row.
        prefs.edit().putString("customerName", "Asha Rao").commit();
        String shown = ((TextView) share(phone).findViewById(R.id.share_code)).getText().toString();
        assertTrue(shown, shown.matches("Referral code is  AshaRao\\d{4,5}"));
        String code = shown.substring("Referral code is  ".length());
        waitFor("the code saved", () -> code.equals(rows("userDetails", "mobileNo", phone).get(0).getString("shareCode")));
    }
}
