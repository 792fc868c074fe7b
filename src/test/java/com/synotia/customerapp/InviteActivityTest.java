/*
 * Robolectric tests of InviteActivity against the Parse server. Each test saves userDetails and
 * inviteCodes rows, types a phone and an invite code, and presses invite. It then checks field
 * errors, dialogs, the inviteCodes rows saved for the code, the inviteCheck preference and the
 * move to LogoActivity. A code belongs to the userDetails row whose shareCode holds it, and each
 * inviteCodes row records one phone that used it. failNext rebuilds Parse with an OkHttp
 * interceptor that fails one chosen request, which exercises the server‑error paths.
 */
package com.synotia.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.parse.Parse;
import com.parse.ParseObject;
import com.synotia.customerapp.model.Analytics;
import com.synotia.customerapp.model.ExceptionLogging;
import com.synotia.customerapp.model.InviteDetails;
import com.synotia.customerapp.model.Promotions;
import com.synotia.customerapp.model.UserDetails;
import com.synotia.customerapp.ui.InviteActivity;
import com.synotia.customerapp.ui.LogoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class InviteActivityTest extends AppTest {
    /**
     * The invite code for this test instance is "I" followed by a value from newPhone, giving the
     * test a code of its own.
     */
    private final String code = "I" + newPhone();

    private Activity invite() {
        // Preferences are cleared first because a stored inviteCheck of true makes the screen
        // finish at once and open Logo.
        prefs.edit().clear().commit();
        return Robolectric.buildActivity(InviteActivity.class).setup().get();
    }

    private static EditText field(Activity screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    /**
     * Errors are cleared before the click, so any error read afterwards was set by this
     * submission.
     */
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

    /**
     * Collects the customerPhoneNo of every inviteCodes row for the code. The TreeSet collapses
     * repeats and keeps the phones sorted.
     */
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

    /** Parse set up anew, with the next request whose URL or body holds the word answered by a server error. */
    static void failNext(AppTest test, String word) throws Exception {
        // The flag makes only the first matching request fail: getAndSet returns false once and
        // true from then on, so later matches go through.
        AtomicBoolean failed = new AtomicBoolean();
        test.resetParse();
        Parse.initialize(new Parse.Configuration.Builder(test.app).enableLocalDataStore().clientBuilder(new OkHttpClient.Builder().addInterceptor(chain -> {
            // The request body is copied into a buffer so the word can match POST bodies as well
            // as the URL. Requests without a body match on the URL alone.
            Buffer body = new Buffer();
            if (chain.request().body() != null) {
                chain.request().body().writeTo(body);
            }
            // If the URL plus body lacks the word, or a request has already failed, the request
            // proceeds. Otherwise a 400 response with a Parse‑style JSON error is built locally,
            // and its "server down" text is what the tests expect to see.
            return !(chain.request().url() + body.readUtf8()).contains(word) || failed.getAndSet(true) ? chain.proceed(chain.request())
                    : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(400).message("Bad Request")
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{\"code\":1,\"error\":\"server down\"}")).build();
        })).build());
        // The app's ParseObject subclasses are registered on the new setup, after
        // Parse.initialize.
        for (Class<? extends ParseObject> type : List.of(UserDetails.class, InviteDetails.class, Promotions.class, Analytics.class, ExceptionLogging.class)) {
            ParseObject.registerSubclass(type);
        }
    }

    @Test
    public void aServerErrorIsShownAndTheSpinnerGoes() throws Exception {
        save("userDetails", "mobileNo", newPhone(), "shareCode", code);
        String known = newPhone();
        // This known phone has a userDetails row with inviteCodesUsed false, while the other phone
        // in the loop has no row, so both lookup branches are covered.
        save("userDetails", "mobileNo", known, "inviteCodesUsed", false);
        Activity screen = invite();
        // Each of the two words is tried with each of the two phones. Every failure must put
        // "server down" on the code field and close the spinner dialog.
        for (String word : new String[] {"shareCode", "inviteCodes"}) {
            for (String phone : new String[] {known, newPhone()}) {
                failNext(this, word);
                enter(screen, phone, code);
                Dialog spinner = ShadowDialog.getLatestDialog();
                waitFor(word + " error", () -> "server down".equals(error(screen, R.id.inviteCode)) && !spinner.isShowing());
            }
        }
        // When the mobileNo lookup fails instead, the error must appear as an alert rather than as
        // a field error.
        failNext(this, "mobileNo");
        enter(screen, known, code);
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor("lookup error", () -> "server down".equals(alertMessage()) && !spinner.isShowing());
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
        // The code already has two phones, so a third phone must hit the limit.
        save("inviteCodes", "inviteCode", code, "customerPhoneNo", newPhone());
        save("inviteCodes", "inviteCode", code, "customerPhoneNo", newPhone());
        Activity screen = invite();
        // Both a number that is too short and one containing letters must give the 10‑digit error.
        for (String bad : new String[] {"12345", "12345abcde"}) {
            enter(screen, bad, code);
            assertEquals(bad, "Please Enter 10 digit(s)", error(screen, R.id.customerPhoneNo));
        }
        enter(screen, newPhone(), "");
        assertEquals("Required", error(screen, R.id.inviteCode));
        // The X prefix gives a code that no userDetails row owns. The expected message ends with a
        // space.
        enter(screen, newPhone(), "X" + code);
        waitFor("invalid code", () -> "Invalid Invite Code ".equals(error(screen, R.id.inviteCode)));
        enter(screen, newPhone(), code);
        waitForLimitDialog();
        // Refusing a code at its limit leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCodeServesAtMostTwoPhones() throws Exception {
        save("userDetails", "mobileNo", newPhone(), "shareCode", code);
        String first = newPhone();
        String second = newPhone();
        save("inviteCodes", "inviteCode", code, "customerPhoneNo", first);
        save("userDetails", "mobileNo", second, "inviteCodesUsed", false);

        // The first phone already has a row for the code. Entering it again still opens Logo and
        // sets inviteCheck.
        enter(invite(), first, code);
        next(LogoActivity.class);
        assertTrue(prefs.getBoolean("inviteCheck", false));

        enter(invite(), second, code);
        next(LogoActivity.class);
        assertTrue(prefs.getBoolean("inviteCheck", false));
        // After the second phone, the set holds exactly the two phones, so a third phone is
        // refused and the count stays at 2.
        waitFor("second inviteCodes row", () -> phonesUsing(code).size() == 2);
        assertTrue(phonesUsing(code).contains(second));

        enter(invite(), newPhone(), code);
        waitForLimitDialog();
        assertEquals(2, phonesUsing(code).size());
    }

    @Test
    public void usedInviteOrInviteCheckGoesStraightToLogo() throws Exception {
        String phone = newPhone();
        // A phone whose userDetails row has inviteCodesUsed true goes to Logo without an
        // inviteCodes row being added.
        save("userDetails", "mobileNo", phone, "inviteCodesUsed", true);
        enter(invite(), phone, code);
        next(LogoActivity.class);
        assertTrue(phonesUsing(code).isEmpty());

        prefs.edit().putBoolean("inviteCheck", true).commit();
        // With inviteCheck true, the screen finishes during creation and opens Logo with no input.
        assertTrue(Robolectric.buildActivity(InviteActivity.class).setup().get().isFinishing());
        next(LogoActivity.class);
    }
}
