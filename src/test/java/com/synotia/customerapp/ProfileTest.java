/*
 * Drives ProfileActivity under Robolectric against saved userDetails rows. One test checks that
 * the profile fields fill from the row for the phone passed as the customerPhoneNo extra, and that
 * a matching password pair is written back. The other checks that bad input and failed saves show
 * up as field errors or dialogs. The helpers build a set-up activity, type both password fields
 * and press update, and read a TextView's text. Each test saves its rows before opening the
 * screen.
 */
package com.synotia.customerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseACL;
import com.synotia.customerapp.ui.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileTest extends AppTest {

    /**
     * Builds the activity through its whole lifecycle with the phone in the customerPhoneNo extra,
     * which is how the screen finds the row to show.
     */
    private static ProfileActivity profile(String phone) {
        return Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("customerPhoneNo", phone)).setup().get();
    }

    private static void change(ProfileActivity profile, String password, String again) {
        ((EditText) profile.findViewById(R.id.Password1)).setText(password);
        ((EditText) profile.findViewById(R.id.Password2)).setText(again);
        profile.findViewById(R.id.update).performClick();
    }

    private static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsUserAndChangesPassword() throws Exception {
        String phone = newPhone();
        save("userDetails", "mobileNo", phone, "password", "secret1", "customerName", "Asha", "emailId", "asha@example.com", "gender", "female");
        ProfileActivity profile = profile(phone);
        // The row arrives asynchronously, so the test waits for the first name and takes the other
        // fields as filled by then.
        waitFor("profile", () -> text(profile, R.id.First_name).equals("Asha"));
        assertEquals("asha@example.com", text(profile, R.id.Email));
        assertEquals("female", text(profile, R.id.gender));
        assertEquals(phone, text(profile, R.id.phoneNo));

        // passwordReset only reveals the panel; the new password is sent by the update click
        // inside change().
        profile.findViewById(R.id.passwordReset).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.password_pannel).getVisibility());
        change(profile, "newpw1", "newpw1");
        assertEquals("Password updated successfully", String.valueOf(shadowOf(dialog("Profile")).getMessage()));
        // The dialog is asserted at once, but the stored password is waited for, so the test does
        // not depend on when the write lands.
        waitFor("new password", () -> "newpw1".equals(rows("userDetails", "mobileNo", phone).get(0).getString("password")));

        String readOnly = newPhone();
        // A row whose ACL grants only public read lets the screen load it but makes the password
        // write fail, which must end in the failure message.
        ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(true);
        save("userDetails", "mobileNo", readOnly, "password", "secret1", "ACL", acl);
        change(profile(readOnly), "newpw1", "newpw1");
        waitFor("the save refused", () -> "failed to reset password".equals(alertMessage()));
    }

    @Test
    public void passwordChangeRefusals() {
        ProfileActivity profile = profile(newPhone());
        profile.findViewById(R.id.passwordReset).performClick();
        // Five characters breaks the six-character minimum on the first field; the mismatched pair
        // below then errors on the second field.
        change(profile, "short", "short");
        assertEquals("Min 6 characters", String.valueOf(((EditText) profile.findViewById(R.id.Password1)).getError()));
        change(profile, "newpass1", "newpass2");
        assertEquals("Passwords mismatched", String.valueOf(((EditText) profile.findViewById(R.id.Password2)).getError()));
        // No userDetails row exists for this phone, so a password that passes both checks still
        // ends in the failure dialog.
        change(profile, "newpw1", "newpw1");
        assertEquals("failed to reset password", String.valueOf(shadowOf(dialog("Profile")).getMessage()));
    }
}
