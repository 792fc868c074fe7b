package com.synotia.customerapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the real app (util.Customer) under Robolectric against the local
 * Parse server that stubs/start-backend.sh runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_SMS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void resetParse() throws Exception {
        java.lang.reflect.Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
    }

    /** Runs the main looper (and its clock) until the condition holds, or fails after 30 s. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < deadline) {
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity the app started, of the given class, created and resumed. */
    protected <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** A phone number of ten digits that no other test uses. */
    protected static String newPhone() {
        return "8" + String.format("%09d", Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
    }

    /** Saves a row on the server and returns it. */
    protected static ParseObject save(String className, Object... keyValues) throws ParseException {
        ParseObject row = ParseObject.create(className);
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        row.save();
        return row;
    }

    /** The rows of a class with key == value, read back from the server. */
    protected static List<ParseObject> rows(String className, String key, Object value) throws ParseException {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(className);
        query.whereEqualTo(key, value);
        List<ParseObject> found = query.find();
        assertNotNull(found);
        return found;
    }

    /** The intent of the next activity of the given class that the app started. */
    protected Intent started(Class<? extends Activity> type) {
        final Intent[] found = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The newest alert dialog, once it shows the given title. */
    protected static android.app.AlertDialog dialog(String title) {
        waitFor("dialog " + title, () -> title.equals(String.valueOf(
                shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The code of the newest SMS the server recorded for the phone. */
    protected static String smsCode(String phone) {
        final ParseObject[] sms = new ParseObject[1];
        waitFor("SMS to " + phone, () -> (sms[0] = ParseQuery.getQuery("SmsMessage").whereEqualTo("to", phone)
                .orderByDescending("createdAt").getFirst()) != null);
        return String.valueOf(sms[0].getNumber("code").intValue());
    }

    /** Robolectric's device has no contacts provider: answer the contact lookups with no contact. */
    protected void noContacts() {
        shadowOf(app.getContentResolver()).setCursor(new org.robolectric.fakes.BaseCursor() {
            @Override
            public int getCount() {
                return 0;
            }
        });
    }

    /** The intent of the latest activity the app started and not yet taken, of any class (not created). */
    protected Intent started() {
        final Intent[] next = new Intent[1];
        waitFor("a started activity", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The message of the latest android.app.AlertDialog shown, or null. */
    protected static String alertMessage() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** A tripDetails id that no other test uses. */
    protected static int newTripId() {
        return 1000000 + new java.util.Random().nextInt(1000000000);
    }
}
