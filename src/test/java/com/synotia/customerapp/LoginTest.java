/*
 * Robolectric tests for LoginActivity. The login helper fills the phone and password and presses
 * the action button. A login matching a saved userDetails row must open CustomerScreenActivity
 * with the phone, store the Login flag, phone and name in preferences, save one CustomerDeviceInfo
 * row and write a company contact. The refusal test walks through each validation message and
 * checks that no screen opens.
 */
package com.synotia.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.synotia.customerapp.ui.CustomerScreenActivity;
import com.synotia.customerapp.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    /**
     * Runs before each test, so the contact provider checks start from the state that noContacts
     * sets up.
     */
    @Before
    public void device() {
        noContacts();
    }

    private LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_login)).setText(phone);
        ((EditText) activity.findViewById(R.id.password_login)).setText(password);
        activity.findViewById(R.id.action_button).performClick();
        return activity;
    }

    @Test
    public void logInOpensCustomerScreen() throws Exception {
        String phone = newPhone();
        save("userDetails", "mobileNo", phone, "password", "secret1", "customerName", "Asha");
        login(phone, "secret1");

        Intent screen = started(CustomerScreenActivity.class);
        assertEquals(phone, screen.getStringExtra("customerPhoneNo"));
        assertTrue(prefs.getBoolean("Login", false));
        assertEquals(phone, prefs.getString("customerPhoneNo", null));
        assertEquals("Asha", prefs.getString("customerName", null));
        // The device info row and the contact are written asynchronously, hence the waits. Exactly
        // one device row must exist for the phone.
        waitFor("device info row", () -> rows("CustomerDeviceInfo", "customerPhoneNo", phone).size() == 1);
        // The contact is detected in the text of the content provider operations recorded for the
        // contacts authority.
        waitFor("company contact", () -> shadowOf(app.getContentResolver())
                .getContentProviderOperations(ContactsContract.AUTHORITY).toString().contains("+919000000000"));
    }

    @Test
    public void loginRefusals() throws Exception {
        String phone = newPhone();
        save("userDetails", "mobileNo", phone, "password", "secret1", "customerName", "Asha");
        // Letters in the phone fail the local check, which sets a field error before any lookup.
        LoginActivity activity = login("98765abcde", "secret1");
        EditText phoneField = activity.findViewById(R.id.username_login);
        EditText passwordField = activity.findViewById(R.id.password_login);
        assertEquals("Please Provide mobile number correctly", String.valueOf(phoneField.getError()));

        phoneField.setText(phone);
        passwordField.setText("");
        activity.findViewById(R.id.action_button).performClick();
        assertEquals("fill the password field", String.valueOf(passwordField.getError()));

        passwordField.setText("secret2");
        activity.findViewById(R.id.action_button).performClick();
        // A wrong password for a known phone shows "Sign In Failed", while an unknown phone shows
        // "SignIn Failed". The two titles differ by a space, but the message is the same.
        assertEquals("Invalid username or password", String.valueOf(shadowOf(dialog("Sign In Failed")).getMessage()));

        phoneField.setText(newPhone());
        activity.findViewById(R.id.action_button).performClick();
        assertEquals("Invalid username or password", String.valueOf(shadowOf(dialog("SignIn Failed")).getMessage()));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        phoneField.setText("12345");
        // Forgot password with five digits gets its own lower‑case wording of the 10‑digit error.
        activity.findViewById(R.id.forgot_button).performClick();
        assertEquals("please enter 10 digit mobile number", String.valueOf(phoneField.getError()));
    }
}
