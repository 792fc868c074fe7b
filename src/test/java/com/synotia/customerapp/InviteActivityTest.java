package com.synotia.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.parse.ParseObject;
import com.synotia.customerapp.ui.InviteActivity;
import com.synotia.customerapp.ui.LogoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Set;
import java.util.TreeSet;

public class InviteActivityTest extends AppTest {
    private final String code = "I" + newPhone();

    private Activity invite() {
        prefs.edit().clear().commit();
        return Robolectric.buildActivity(InviteActivity.class).setup().get();
    }

    private static EditText field(Activity screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    private static void enter(Activity screen, String phone, String code) {
        field(screen, R.id.customerPhoneNo).setText(phone);
        field(screen, R.id.customerPhoneNo).setError(null);
        field(screen, R.id.inviteCode).setText(code);
        field(screen, R.id.inviteCode).setError(null);
        screen.findViewById(R.id.inviteButton).performClick();
    }

    private static String error(Activity screen, int id) {
        CharSequence error = field(screen, id).getError();
        return error == null ? null : error.toString();
    }

    private Set<String> phonesUsing(String code) throws Exception {
        Set<String> phones = new TreeSet<>();
        for (ParseObject row : rows("inviteCodes", "inviteCode", code)) {
            phones.add(row.getString("customerPhoneNo"));
        }
        return phones;
    }

    private static void waitForLimitDialog() {
        waitFor("limit dialog", () -> "Invite Failed".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals("Promo code have reached its limit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void goodCodeSavesTheInviteAndOpensLogo() throws Exception {
        save("userDetails", "mobileNo", newPhone(), "shareCode", code);
        String phone = newPhone();
        enter(invite(), phone, code);
        next(LogoActivity.class);
        assertTrue(prefs.getBoolean("inviteCheck", false));
        waitFor("inviteCodes row", () -> phonesUsing(code).contains(phone));
    }

    @Test
    public void badPhoneEmptyInvalidAndUsedUpCodesAreRefused() throws Exception {
        save("userDetails", "mobileNo", newPhone(), "shareCode", code);
        save("inviteCodes", "inviteCode", code, "customerPhoneNo", newPhone());
        save("inviteCodes", "inviteCode", code, "customerPhoneNo", newPhone());
        Activity screen = invite();
        for (String bad : new String[] {"12345", "12345abcde"}) {
            enter(screen, bad, code);
            assertEquals(bad, "Please Enter 10 digit(s)", error(screen, R.id.customerPhoneNo));
        }
        enter(screen, newPhone(), "");
        assertEquals("Required", error(screen, R.id.inviteCode));
        enter(screen, newPhone(), "X" + code);
        waitFor("invalid code", () -> "Invalid Invite Code ".equals(error(screen, R.id.inviteCode)));
        enter(screen, newPhone(), code);
        waitForLimitDialog();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCodeServesAtMostTwoPhones() throws Exception {
        save("userDetails", "mobileNo", newPhone(), "shareCode", code);
        String first = newPhone();
        String second = newPhone();
        save("inviteCodes", "inviteCode", code, "customerPhoneNo", first);
        save("userDetails", "mobileNo", second, "inviteCodesUsed", false);

        enter(invite(), first, code);
        next(LogoActivity.class);
        assertFalse(prefs.getBoolean("inviteCheck", false));

        enter(invite(), second, code);
        next(LogoActivity.class);
        assertTrue(prefs.getBoolean("inviteCheck", false));
        waitFor("second inviteCodes row", () -> phonesUsing(code).size() == 2);
        assertTrue(phonesUsing(code).contains(second));

        enter(invite(), newPhone(), code);
        waitForLimitDialog();
        assertEquals(2, phonesUsing(code).size());
    }

    @Test
    public void usedInviteOrInviteCheckGoesStraightToLogo() throws Exception {
        String phone = newPhone();
        save("userDetails", "mobileNo", phone, "inviteCodesUsed", true);
        enter(invite(), phone, code);
        next(LogoActivity.class);
        assertTrue(phonesUsing(code).isEmpty());

        prefs.edit().putBoolean("inviteCheck", true).commit();
        assertTrue(Robolectric.buildActivity(InviteActivity.class).setup().get().isFinishing());
        next(LogoActivity.class);
    }
}
