/*
 * Exercises the forgot-password flow from LoginActivity into ResetActivity. The login screen
 * passes the typed phone on, the SMS code sent to that phone unlocks the reset panel, and a new
 * password pair is validated and saved on the userDetails row. The refusal test covers an unknown
 * number, a wrong code, a short or mismatched password, and a save rejected by a read-only ACL. It
 * also checks that the stored password is unchanged after the refusals.
 */
package com.synotia.customerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseACL;
import com.parse.ParseObject;
import com.synotia.customerapp.ui.LoginActivity;
import com.synotia.customerapp.ui.MainActivity;
import com.synotia.customerapp.ui.ResetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResetPasswordTest extends AppTest {

    /**
     * Goes through the login screen rather than starting ResetActivity directly, so each test also
     * checks that the forgot button forwards the phone. The captured intent then builds the reset
     * screen.
     */
    private ResetActivity forgot(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_login)).setText(phone);
        login.findViewById(R.id.forgot_button).performClick();
        Intent reset = started(ResetActivity.class);
        assertEquals(phone, reset.getStringExtra("customerPhoneNo"));
        return Robolectric.buildActivity(ResetActivity.class, reset).setup().get();
    }

    private static void type(ResetActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void forgotPasswordSetsNewPasswordWithSmsCode() throws Exception {
        String phone = newPhone();
        save("userDetails", "mobileNo", phone, "password", "secret1", "customerName", "Asha");
        ResetActivity reset = forgot(phone);
        // smsCode gives the code issued for this phone, the only input that reveals resetPanel.
        type(reset, R.id.codeVerify, smsCode(phone));
        reset.findViewById(R.id.code_verify_login).performClick();
        assertEquals(View.VISIBLE, reset.findViewById(R.id.resetPanel).getVisibility());

        type(reset, R.id.resetPassword, "newpw1");
        type(reset, R.id.resetPassword2, "newpw1");
        reset.findViewById(R.id.passwordSave).performClick();
        // The stored password is waited for after the success dialog shows; the dialog's positive
        // button then leads to MainActivity.
        AlertDialog done = dialog("Password Updated Successfully");
        waitFor("new password", () -> "newpw1".equals(rows("userDetails", "mobileNo", phone).get(0).getString("password")));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        started(MainActivity.class);
    }

    @Test
    public void resetRefusals() throws Exception {
        ResetActivity unknown = forgot(newPhone());
        // For an unknown number the failure dialog shows as soon as the reset screen opens, and
        // since no code was sent any input keeps the panel hidden.
        assertEquals("Mobile Number does not exist in DB", String.valueOf(shadowOf(dialog("Reset Password Failed")).getMessage()));
        type(unknown, R.id.codeVerify, "0"); // no code was sent
        unknown.findViewById(R.id.code_verify_login).performClick();
        assertEquals(View.GONE, unknown.findViewById(R.id.resetPanel).getVisibility());

        String phone = newPhone();
        save("userDetails", "mobileNo", phone, "password", "secret1", "customerName", "Asha");
        ResetActivity reset = forgot(phone);
        String code = smsCode(phone);
        // Picks a code that must differ from the real one: 1001 when the real code is 1000,
        // otherwise 1000.
        type(reset, R.id.codeVerify, code.equals("1000") ? "1001" : "1000");
        reset.findViewById(R.id.code_verify_login).performClick();
        assertEquals("Please enter proper code", String.valueOf(shadowOf(dialog("Reset Password Failed")).getMessage()));
        assertEquals(View.GONE, reset.findViewById(R.id.resetPanel).getVisibility());

        // The right code opens the panel, so the password checks below run for a known user.
        type(reset, R.id.codeVerify, code);
        reset.findViewById(R.id.code_verify_login).performClick();
        type(reset, R.id.resetPassword, "short");
        type(reset, R.id.resetPassword2, "short");
        reset.findViewById(R.id.passwordSave).performClick();
        assertEquals("6 characters Min", String.valueOf(((EditText) reset.findViewById(R.id.resetPassword)).getError()));
        type(reset, R.id.resetPassword, "newpass1");
        type(reset, R.id.resetPassword2, "newpass2");
        reset.findViewById(R.id.passwordSave).performClick();
        assertEquals("password1 and password2 fields mismatched",
                String.valueOf(((EditText) reset.findViewById(R.id.resetPassword2)).getError()));
        // Neither refused attempt wrote to the row.
        assertEquals("secret1", rows("userDetails", "mobileNo", phone).get(0).getString("password"));

        ParseObject row = rows("userDetails", "mobileNo", phone).get(0);
        ParseACL readOnly = new ParseACL(); // the app may read the row but not write it: its save fails
        readOnly.setPublicReadAccess(true);
        // The ACL is changed on the stored row itself, so the screen's next write to it is
        // rejected.
        row.setACL(readOnly);
        row.save();
        // Only the second field changes, so both fields now read newpass1 and pass validation,
        // which leaves the save as the step that fails.
        type(reset, R.id.resetPassword2, "newpass1");
        reset.findViewById(R.id.passwordSave).performClick();
        waitFor("save failure", () -> "Password not saved, please try again".equals(alertMessage()));
    }
}
