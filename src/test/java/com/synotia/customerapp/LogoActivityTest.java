/*
 * Tests LogoActivity, which opens with a phone and customer name in preferences. Its login and
 * sign‑up buttons each finish it and open their screen. The screen saves analytics rows for the
 * phone. The second test also checks that Utilities.errorLogging saves one Exception_log row
 * carrying each argument in its column.
 */
package com.synotia.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.parse.ParseObject;
import com.synotia.customerapp.ui.LoginActivity;
import com.synotia.customerapp.ui.LogoActivity;
import com.synotia.customerapp.ui.SignUpActivity;
import com.synotia.customerapp.util.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Set;
import java.util.TreeSet;

public class LogoActivityTest extends AppTest {

    private Activity logo(String phone) {
        prefs.edit().putString("customerPhoneNo", phone).putString("customerName", "Logo Tester").commit();
        return Robolectric.buildActivity(LogoActivity.class).setup().get();
    }

    @Test
    public void loginAndSignUpButtonsOpenTheirScreens() {
        Activity screen = logo(newPhone());
        screen.findViewById(R.id.login_button).performClick();
        assertTrue(screen.isFinishing());
        next(LoginActivity.class);

        screen = logo(newPhone());
        screen.findViewById(R.id.sign_up_button).performClick();
        assertTrue(screen.isFinishing());
        next(SignUpActivity.class);
    }

    @Test
    public void analyticsAndErrorLoggingSaveTheirRows() throws Exception {
        String phone = newPhone();
        logo(phone).findViewById(R.id.login_button).performClick();
        // Two rows are expected: one for the screen itself and one for the login click, both
        // carrying the name from preferences.
        waitFor("analytics rows", () -> rows("analytics_customer", "customerPhoneNo", phone).size() == 2);
        Set<String> clicks = new TreeSet<>();
        for (ParseObject row : rows("analytics_customer", "customerPhoneNo", phone)) {
            // The TreeSet sorts the button and name pairs, so the asserted string has a fixed
            // order whatever order the rows come back in.
            clicks.add(row.getString("clickedButton") + "/" + row.getString("customerName"));
        }
        assertEquals("[LOGOSCREEN/Logo Tester, LOGO_LOGIN/Logo Tester]", clicks.toString());

        // The arguments are phone, customer name, exception text, activity and app version. Each
        // is read back from its column below.
        Utilities.errorLogging(phone, "Logo Tester", "boom", "LogoActivity", "1.0");
        waitFor("Exception_log row", () -> rows("Exception_log", "phoneNo", phone).size() == 1);
        ParseObject log = rows("Exception_log", "phoneNo", phone).get(0);
        assertEquals("Logo Tester|boom|LogoActivity|1.0", log.getString("customerName") + "|" + log.getString("exception")
                + "|" + log.getString("activity") + "|" + log.getString("appVersion"));
    }
}
