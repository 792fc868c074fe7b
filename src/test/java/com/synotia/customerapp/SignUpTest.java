/*
 * Drives the sign up form under Robolectric: each test builds SignUpActivity, fills its fields,
 * taps submit and then checks field errors, toasts, dialogs, the SMS verify panel and the Parse
 * rows that a finished sign up leaves behind. Fresh phone numbers from newPhone and a per-instance
 * IMEI keep one test's rows apart from another's. fill always submits, signUp adds a fresh
 * activity and a gender choice first, and verify types a code into the verify panel and submits
 * it, with smsCode supplying the code sent to a phone.
 */
package com.synotia.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.parse.ParseObject;
import com.synotia.customerapp.ui.CustomerScreenActivity;
import com.synotia.customerapp.ui.MainActivity;
import com.synotia.customerapp.ui.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

public class SignUpTest extends AppTest {
    /**
     * A 15-digit IMEI made of "35" and then a 13-digit zero-padded number. The remainder of the
     * UUID bits by 10^13 lies strictly between -10^13 and 10^13, so Math.abs cannot overflow and
     * the result fits 13 digits; for example, a remainder of -42 gives "350000000000042".
     */
    private final String imei = "35" + String.format("%013d", Math.abs(UUID.randomUUID().getLeastSignificantBits() % 10000000000000L));
    private SignUpActivity activity;

    /**
     * Runs before each test, so the device id is already set on the shadow TelephonyManager when
     * open() builds an activity.
     */
    @Before
    public void device() {
        noContacts();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
    }

    /**
     * Sets all five fields and taps the submit button, so each call is one full submission. It
     * reuses the current activity, which keeps whatever gender was chosen before.
     */
    private void fill(String name, String email, String phone, String password, String promo) {
        ((EditText) activity.findViewById(R.id.firstName_customer)).setText(name);
        ((EditText) activity.findViewById(R.id.email_edit_text)).setText(email);
        ((EditText) activity.findViewById(R.id.mobile_no_edit_text)).setText(phone);
        ((EditText) activity.findViewById(R.id.password_edit_text)).setText(password);
        ((EditText) activity.findViewById(R.id.promoCode)).setText(promo);
        activity.findViewById(R.id.start_CustomerScreen_activity).performClick();
    }

    private void open() {
        activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    /**
     * Always builds a new activity and picks male before submitting. Without a gender the form
     * stops at the gender toast, as fieldChecks shows.
     */
    private void signUp(String name, String phone, String promo) {
        open();
        activity.findViewById(R.id.male).performClick();
        fill(name, "ravi@example.com", phone, "secret", promo);
    }

    /**
     * String.valueOf turns a missing error into the text "null", so a comparison with a message
     * fails instead of throwing.
     */
    private String error(int id) {
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    private void waitForError(int id, String message) {
        waitFor(message, () -> message.equals(error(id)));
    }

    private void verify(String code) {
        ((EditText) activity.findViewById(R.id.code)).setText(code);
        activity.findViewById(R.id.verify_code).performClick();
    }

    @Test
    public void signUpWithSmsCodeSavesCustomer() throws Exception {
        String phone = newPhone();
        signUp("Ravi Kumar", phone, "");
        // The verify panel showing is the sign that a code was sent, so smsCode is read only after
        // it appears.
        waitFor("verify panel", () -> activity.findViewById(R.id.verifyPanel).getVisibility() == View.VISIBLE);
        verify(smsCode(phone));

        Intent screen = started(CustomerScreenActivity.class);
        assertEquals(phone, screen.getStringExtra("customerPhoneNo"));
        assertEquals("male", screen.getStringExtra("gender"));
        // Verification ends with exactly one row for the phone in each of the three tables.
        waitFor("rows", () -> rows("userDetails", "mobileNo", phone).size() == 1
                && rows("IMEIManager", "customerPhoneNo", phone).size() == 1
                && rows("CustomerDeviceInfo", "customerPhoneNo", phone).size() == 1);
        ParseObject user = rows("userDetails", "mobileNo", phone).get(0);
        assertEquals("secret", user.getString("password"));
        assertEquals("ravi@example.com", user.getString("emailId"));
        // The share code starts with the name with its space dropped: "Ravi Kumar" gives a code
        // starting "RaviKumar". shareCodeQuery then answers false for that stored code.
        assertTrue(user.getString("shareCode").startsWith("RaviKumar"));
        assertFalse("a stored shareCode is taken", activity.shareCodeQuery(user.getString("shareCode"), null));
        assertEquals(imei, rows("IMEIManager", "customerPhoneNo", phone).get(0).getString("IMEI"));
    }

    @Test
    public void fieldChecks() throws Exception {
        String phone = newPhone();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE); // still asked on first launch
        // Both the app permission and the shadow's phone state reads are refused, and the field
        // checks below must still run.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        open();
        // "Ravi 2" is refused while "Ravi Kumar" passes in another test, so the digit, not the
        // space, is what makes the name invalid.
        fill("Ravi 2", "ravi@example.com", phone, "secret1", "");
        waitForError(R.id.firstName_customer, "Required");
        // An address without "@" also gets the plain "Required" error.
        fill("Ravi", "ravi.example.com", phone, "secret1", "");
        waitForError(R.id.email_edit_text, "Required");
        // All fields now pass but no gender is picked yet, which gives a toast instead of a field
        // error. The click below keeps male selected for the remaining submissions.
        fill("Ravi", "ravi@example.com", phone, "secret1", "");
        waitFor("gender toast", () -> "Please provide your Gender".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.male).performClick();
        // Five characters, one short of the six the password needs.
        fill("Ravi", "ravi@example.com", phone, "12345", "");
        waitForError(R.id.password_edit_text, "Enter min 6 characters");
        // Five digits fail the ten-digit check.
        fill("Ravi", "ravi@example.com", "98765", "secret1", "");
        waitForError(R.id.mobile_no_edit_text, "Please Enter 10 digit");
        // None of the refused submissions sent an SMS to the phone.
        assertEquals(0, rows("SmsMessage", "to", phone).size());

        ((EditText) activity.findViewById(R.id.password_edit_text)).setText("12345");
        ((EditText) activity.findViewById(R.id.mobile_no_edit_text)).setText(phone);
        ((EditText) activity.findViewById(R.id.mobile_no_edit_text)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Pressing Done on the mobile field runs the same checks as the button, so the
        // five-character password is flagged again.
        waitForError(R.id.password_edit_text, "Enter min 6 characters");
    }

    @Test
    public void deviceCapOfThreeSignUps() throws Exception {
        // Two earlier sign ups on this IMEI still allow another, which reaches the verify panel.
        // The row saved next brings the count to three, and the following attempt is refused.
        for (int i = 0; i < 2; i++) {
            save("IMEIManager", "IMEI", imei, "customerPhoneNo", newPhone());
        }
        signUp("Ravi", newPhone(), "");
        waitFor("verify panel", () -> activity.findViewById(R.id.verifyPanel).getVisibility() == View.VISIBLE);
        save("IMEIManager", "IMEI", imei, "customerPhoneNo", newPhone());
        // signUp builds a new activity, so the panel checked below belongs to the refused attempt
        // and stays hidden.
        signUp("Ravi", newPhone(), "");
        assertEquals("we're sorry, but this device has reached the maximum sign up limit.",
                String.valueOf(shadowOf(dialog("Signup Failed")).getMessage()));
        assertEquals(View.GONE, activity.findViewById(R.id.verifyPanel).getVisibility());
    }

    @Test
    public void registeredPhoneIsRefusedAndPartialRowCompleted() throws Exception {
        String registered = newPhone();
        // A row that holds a password counts as registered. The sign up is refused with a dialog
        // and a field error, and the dialog's positive button leads to MainActivity.
        save("userDetails", "mobileNo", registered, "password", "secret1", "emailId", "a@b.c", "gender", "female");
        signUp("Ravi", registered, "");
        AlertDialog refused = dialog("Sign Up Failed");
        assertEquals("Already registered with GETMI, Please login", String.valueOf(shadowOf(refused).getMessage()));
        waitForError(R.id.mobile_no_edit_text, "This Mobile No has already been registered");
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        started(MainActivity.class);

        String partial = newPhone();
        // A row holding only a phone and a name is not treated as registered: sign up goes through
        // and fills in that same row.
        String id = save("userDetails", "mobileNo", partial, "customerName", "Hail Rider").getObjectId();
        signUp("Ravi", partial, "");
        waitFor("verify panel", () -> activity.findViewById(R.id.verifyPanel).getVisibility() == View.VISIBLE);
        verify(smsCode(partial));
        started(CustomerScreenActivity.class);
        // The password turning into "secret" marks the row as completed, since the partial row had
        // none.
        waitFor("completed row", () -> "secret".equals(rows("userDetails", "mobileNo", partial).get(0).getString("password"))
                && rows("IMEIManager", "customerPhoneNo", partial).size() == 1);
        ParseObject user = rows("userDetails", "mobileNo", partial).get(0);
        // The objectId is the same as the partial row's, with the name overwritten and the gender
        // added.
        assertEquals(id, user.getObjectId());
        assertEquals("Ravi", user.getString("customerName"));
        assertEquals("male", user.getString("gender"));
    }

    @Test
    public void promoCodeAndWrongSmsCode() throws Exception {
        String referrer = newPhone();
        String promo = "Ref" + referrer;
        save("userDetails", "mobileNo", referrer, "shareCode", promo);
        String phone = newPhone();
        // A promo code that no userDetails row holds gets an error on the promo field. fill then
        // resubmits on the same activity with the referrer's real code.
        signUp("Ravi", phone, "Nobody" + referrer);
        waitForError(R.id.promoCode, "promo code is not available with us");
        fill("Ravi", "ravi@example.com", phone, "secret1", promo);
        waitFor("verify panel", () -> activity.findViewById(R.id.verifyPanel).getVisibility() == View.VISIBLE);
        // The Promotions row for a valid code is written before the SMS code is verified, with
        // active true and referralBonus false.
        waitFor("promotion row", () -> rows("Promotions", "customerNo", phone).size() == 1);
        ParseObject promotion = rows("Promotions", "customerNo", phone).get(0);
        assertEquals(promo, promotion.getString("shareCode"));
        assertEquals(referrer, promotion.getString("customerPhoneNoUsed"));
        assertTrue(promotion.getBoolean("active"));
        assertFalse(promotion.getBoolean("referralBonus"));

        String code = smsCode(phone);
        // Appending a digit gives a code that cannot match. The error lands on the code field, and
        // the same activity accepts the right code afterwards.
        verify(code + "9");
        assertEquals("Wrong Code!!!", error(R.id.code));
        verify(code);
        started(CustomerScreenActivity.class);
        waitFor("user row", () -> rows("userDetails", "mobileNo", phone).size() == 1);
        ParseObject user = rows("userDetails", "mobileNo", phone).get(0);
        // The finished userDetails row records the promo code and marks it as used.
        assertEquals(promo, user.getString("promoCode"));
        assertTrue(user.getBoolean("promoCodeUsed"));
    }
}
