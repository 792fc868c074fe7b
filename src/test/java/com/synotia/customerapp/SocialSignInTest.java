/*
 * Signs customers in with Facebook and Google under Robolectric. The account a click returns is
 * taken from the system properties facebook.account and google.account as comma-separated fields,
 * and both are cleared after each test. A new social id goes through OneTimePasswordActivity, a
 * phone number and the SMS code sent to it; then CustomerScreenActivity starts and the preferences
 * mark the customer as logged in. A known id signs in at once, and a phone that already has a
 * userDetails row gets the id added to that row instead of a new row. The last test checks that a
 * received SMS fills the code field on three screens.
 */
package com.synotia.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.parse.ParseObject;
import com.synotia.customerapp.ui.CustomerScreenActivity;
import com.synotia.customerapp.ui.LoginActivity;
import com.synotia.customerapp.ui.OneTimePasswordActivity;
import com.synotia.customerapp.ui.ResetActivity;
import com.synotia.customerapp.ui.SignUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SocialSignInTest extends AppTest {

    @Before
    public void device() {
        noContacts();
    }

    @After
    public void signOut() {
        // Clearing both accounts keeps one test's account from answering a click in the next test.
        System.clearProperty("facebook.account");
        System.clearProperty("google.account");
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * The property must be set before the click, since the click is what signs in with it.
     */
    private static void facebook(Activity screen, String account) {
        System.setProperty("facebook.account", account);
        screen.findViewById(R.id.facebook_loginId).performClick();
    }

    /**
     * The Google button starts an activity for result. Handing RESULT_OK with an empty Intent back
     * to that same request finishes the sign in, with the account read from the property.
     */
    private static void google(Activity screen, String account) {
        System.setProperty("google.account", account);
        screen.findViewById(R.id.btn_sign_in).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * Builds the OTP screen from the Intent the previous screen started, so that Intent's extras
     * reach it.
     */
    private OneTimePasswordActivity otp(String phone) {
        return otp(started(OneTimePasswordActivity.class), phone);
    }

    /**
     * Types the phone and taps next, which is what makes an SMS code go to that phone for smsCode
     * to read.
     */
    private static OneTimePasswordActivity otp(Intent intent, String phone) {
        OneTimePasswordActivity otp = Robolectric.buildActivity(OneTimePasswordActivity.class, intent).setup().get();
        ((EditText) otp.findViewById(R.id.mobileNumberTextBox)).setText(phone);
        otp.findViewById(R.id.mobileNumberNext).performClick();
        return otp;
    }

    /**
     * A sign in counts as done when CustomerScreenActivity was started and the preferences hold
     * Login true and the same phone as the Intent.
     */
    private String signedIn() {
        String phone = started(CustomerScreenActivity.class).getStringExtra("customerPhoneNo");
        assertTrue(prefs.getBoolean("Login", false));
        assertEquals(phone, prefs.getString("customerPhoneNo", null));
        return phone;
    }

    /**
     * Waits until exactly one userDetails row matches, so a duplicate row fails the wait instead
     * of passing.
     */
    private static ParseObject user(String key, String value) throws Exception {
        waitFor("user with " + key, () -> rows("userDetails", key, value).size() == 1);
        return rows("userDetails", key, value).get(0);
    }

    @Test
    public void facebookSignInCreatesUserThroughSmsCode() throws Exception {
        String phone = newPhone();
        // The Facebook account fields, in order, are id, name, email and gender.
        facebook(open(LoginActivity.class), "fb" + phone + ",Meera Nair,meera@example.com,female");
        OneTimePasswordActivity otp = otp(phone);
        ((EditText) otp.findViewById(R.id.OtpNumber)).setText(smsCode(phone));
        otp.findViewById(R.id.otpSubmit_button).performClick();

        assertEquals(phone, signedIn());
        assertEquals("Meera Nair", prefs.getString("customerName", null));
        ParseObject user = user("facebookId", "fb" + phone);
        assertEquals(phone, user.getString("mobileNo"));
        assertEquals("meera@example.com", user.getString("emailId"));
        assertEquals("female", user.getString("gender"));
        // A social sign up without a promo code stores promoCodeUsed as false.
        assertFalse(user.getBoolean("promoCodeUsed"));
    }

    @Test
    public void facebookKnownIdCancelAndPhoneLink() throws Exception {
        SignUpActivity signUp = open(SignUpActivity.class);
        // With no account set, the click is a cancelled sign in: after two seconds of looper time
        // nothing has been started.
        signUp.findViewById(R.id.facebook_loginId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());

        String known = newPhone();
        // A row already holding this facebookId signs in straight away, with no OTP screen.
        save("userDetails", "mobileNo", known, "facebookId", "fb" + known);
        facebook(signUp, "fb" + known + ",Meera Nair,meera@example.com,female");
        assertEquals(known, signedIn());

        String phone = newPhone();
        String id = save("userDetails", "mobileNo", phone, "customerName", "Meera").getObjectId();
        facebook(open(SignUpActivity.class), "fb" + phone + ",Meera Nair,meera@example.com,female");
        // Five digits get the "Required" error on the phone field, and the screen stays open for a
        // retry.
        OneTimePasswordActivity otp = otp("98765");
        assertEquals("Required", String.valueOf(((EditText) otp.findViewById(R.id.mobileNumberTextBox)).getError()));
        ((EditText) otp.findViewById(R.id.mobileNumberTextBox)).setText(phone);
        otp.findViewById(R.id.mobileNumberNext).performClick();
        String code = smsCode(phone);
        ((EditText) otp.findViewById(R.id.OtpNumber)).setText(code + "9");
        otp.findViewById(R.id.otpSubmit_button).performClick();
        assertEquals("Wrong Code!!!", String.valueOf(((EditText) otp.findViewById(R.id.OtpNumber)).getError()));
        ((EditText) otp.findViewById(R.id.OtpNumber)).setText(code);
        otp.findViewById(R.id.otpSubmit_button).performClick();
        assertEquals(phone, signedIn());
        // The Facebook id is written into the row that already held this phone, which keeps its
        // objectId.
        assertEquals(id, user("facebookId", "fb" + phone).getObjectId());
    }

    @Test
    public void googleSignInCreatesUserThroughSmsCode() throws Exception {
        String phone = newPhone();
        // The Google account fields, in order, are id, name, email, profile URL and gender.
        google(open(LoginActivity.class), "g" + phone + ",Meera Nair,meera@example.com,http://plus.example/meera,female");
        OneTimePasswordActivity otp = otp(phone);
        ((EditText) otp.findViewById(R.id.OtpNumber)).setText(smsCode(phone));
        otp.findViewById(R.id.otpSubmit_button).performClick();

        assertEquals(phone, signedIn());
        assertEquals("Meera Nair", prefs.getString("customerName", null));
        ParseObject user = user("googleId", "g" + phone);
        assertEquals(phone, user.getString("mobileNo"));
        assertEquals("http://plus.example/meera", user.getString("googleProfileURL"));
        assertEquals("female", user.getString("gender"));
    }

    @Test
    public void googleKnownIdCancelAndPhoneLink() throws Exception {
        SignUpActivity signUp = open(SignUpActivity.class);
        // An empty account is a failed Google sign in and only shows a toast.
        google(signUp, "");
        assertEquals("Unable to login please use other options!!!", ShadowToast.getTextOfLatestToast());

        String known = newPhone();
        save("userDetails", "mobileNo", known, "googleId", "g" + known);
        google(signUp, "g" + known + ",Meera Nair,meera@example.com,http://plus.example/meera,female");
        assertEquals(known, signedIn());

        String phone = newPhone();
        String id = save("userDetails", "mobileNo", phone, "customerName", "Meera").getObjectId();
        google(open(SignUpActivity.class), "g" + phone + ",Meera Nair,meera@example.com,http://plus.example/meera,male");
        OneTimePasswordActivity otp = otp(phone);
        ((EditText) otp.findViewById(R.id.OtpNumber)).setText(smsCode(phone));
        otp.findViewById(R.id.otpSubmit_button).performClick();
        assertEquals(phone, signedIn());
        ParseObject user = user("googleId", "g" + phone);
        // As with Facebook, the existing row is kept, and the Google id and profile URL are added
        // to it.
        assertEquals(id, user.getObjectId());
        assertEquals("http://plus.example/meera", user.getString("googleProfileURL"));
    }

    @Test
    public void receivedSmsFillsCodeField() {
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class,
                new Intent().putExtra("customerPhoneNo", newPhone())).setup().get();
        // recivedSms is called directly, as an incoming SMS would be. ResetActivity puts the code
        // in codeVerify and SignUpActivity puts it in code.
        reset.recivedSms("4321");
        assertEquals("4321", ((EditText) reset.findViewById(R.id.codeVerify)).getText().toString());
        SignUpActivity signUp = open(SignUpActivity.class);
        signUp.recivedSms("4322");
        assertEquals("4322", ((EditText) signUp.findViewById(R.id.code)).getText().toString());

        // The OTP screen is built from a hand-made Intent carrying registrationModule "facebook".
        OneTimePasswordActivity otp = otp(new Intent().putExtra("registrationModule", "facebook"), newPhone());
        // A received code is checked at once, without tapping submit: "1" is not the sent code, so
        // the field shows "Wrong Code!!!".
        otp.recivedSms("1");
        assertEquals("1", ((EditText) otp.findViewById(R.id.OtpNumber)).getText().toString());
        assertEquals("Wrong Code!!!", String.valueOf(((EditText) otp.findViewById(R.id.OtpNumber)).getError()));
    }
}
