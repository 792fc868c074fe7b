/*
 * Opens the history, rate-us, help and fare-estimate screens the way the drawer does and checks
 * them against rows saved to and read back from the Parse server. Each test instance has its own
 * phone number, stored in preferences and passed as an extra to every screen but the fare
 * estimate. One test's trips and ratings therefore stay out of another's assertions.
 */
package com.synotia.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.parse.ParseObject;
import com.synotia.customerapp.ui.FareEstimateActivity;
import com.synotia.customerapp.ui.HelpActivity;
import com.synotia.customerapp.ui.HistoryActivity;
import com.synotia.customerapp.ui.RateUsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The drawer's history, feedback, about and fare-estimate screens, opened as the drawer opens them. */
public class DrawerTest extends AppTest {
    /**
     * JUnit builds one instance per test method, so this initializer gives each test a fresh
     * number.
     */
    private final String phone = newPhone();

    private <T extends Activity> T open(Class<T> type) {
        // The number also goes into preferences, so a screen started without the extra still has
        // it there.
        prefs.edit().putString("customerPhoneNo", phone).commit();
        Intent intent = new Intent(app, type);
        // FareEstimateActivity gets no phone extra, matching what the drawer sends in
        // CustomerScreenTest.
        if (type != FareEstimateActivity.class) {
            intent.putExtra("customerPhoneNo", phone);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The texts of a TableRow's cells, left to right; every child must be a TextView.
     */
    private static List<String> cells(View row) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((TableRow) row).getChildCount(); i++) {
            texts.add(((TextView) ((TableRow) row).getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Trips are listed newest first with the trip id, driver, distance and amount. Clicking a row
     * opens the trip's full details, and a phone without trips gets the No Trips alert.
     */
    @Test
    public void historyListsTripsNewestFirstWithDetails() throws Exception {
        int first = newTripId();
        save("tripDetails", "tripId", first, "customerNo", phone, "driver", "Kiran", "driverNo", "8000000001",
                "distance", 3.0, "amount", 30.0, "travelledTime", 10, "discount", 0, "serviceTax", 1.5);
        save("tripDetails", "tripId", first + 1, "customerNo", phone, "driver", "Suresh", "driverNo", "8000000002",
                "distance", 7.2, "amount", 65.75, "travelledTime", 21, "discount", 5, "serviceTax", 3.25);
        TableLayout table = open(HistoryActivity.class).findViewById(R.id.history_table);
        // Two trips give four table children; the trip rows sit at indexes 0 and 2.
        waitFor("two trips listed", () -> table.getChildCount() == 4);
        // In the table, a distance of 7.2 shows as 7 and an amount of 65.75 as 66, while 3.0 and
        // 30.0 show as 3 and 30.
        assertEquals(Arrays.asList("" + (first + 1), "Suresh", "7", "66"), cells(table.getChildAt(0)));
        assertEquals(Arrays.asList("" + first, "Kiran", "3", "30"), cells(table.getChildAt(2)));

        table.getChildAt(0).performClick();
        waitFor("the trip's details", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog details = ShadowDialog.getLatestDialog();
        // The details use fixed space padding after each label. The amount again reads 66, but
        // distance and service tax keep their decimals (7.2, 3.25).
        assertEquals("Trip Id             : " + (first + 1) + "\nAmount          : 66\nDistance         : 7.2\n"
                        + "Driver              : Suresh\nDriverNo         : 8000000002\nTime                : 21\n"
                        + "Discount         : 5\nServiceTax      : 3.25",
                ((TextView) details.findViewById(android.R.id.message)).getText().toString());

        // A fresh number that has no trips on the server.
        Intent intent = new Intent(app, HistoryActivity.class).putExtra("customerPhoneNo", newPhone());
        Robolectric.buildActivity(HistoryActivity.class, intent).setup();
        waitFor("no trips", () -> "No Trips done so far!!!".equals(alertMessage()));
    }

    private static RadioButton option(Activity screen, String text) {
        // Issue choices are RadioButtons with ids counting up from 100. The scan stops at the
        // first missing id and returns null when no text matches; each option text starts with a
        // space.
        for (int id = 100; screen.findViewById(id) != null; id++) {
            RadioButton option = screen.findViewById(id);
            if (option.getText().toString().equals(text)) {
                return option;
            }
        }
        return null;
    }

    /**
     * Submit checks in order for a rating, then an issue, then typed text when others is chosen.
     * Only complete submissions are saved.
     */
    @Test
    public void feedbackNeedsARatingAndAnIssue() throws Exception {
        RateUsActivity rateUs = open(RateUsActivity.class);
        // The choices appear asynchronously, so the test waits until the others choice exists.
        waitFor("the issue choices", () -> option(rateUs, " others") != null);
        assertTrue(option(rateUs, " Driver was late") != null && option(rateUs, " Rash driving") != null);
        View submit = rateUs.findViewById(R.id.submitButton);
        RatingBar rating = rateUs.findViewById(R.id.customerRatingBar);
        EditText other = rateUs.findViewById(R.id.otherIssue);

        submit.performClick();
        // Each refusal shows an alert, read through alertMessage from the latest AlertDialog.
        assertEquals("Rate our Application", alertMessage());
        rating.setRating(4f);
        submit.performClick();
        assertEquals("Please select your issue", alertMessage());
        option(rateUs, " others").performClick();
        assertEquals(View.VISIBLE, other.getVisibility());
        submit.performClick();
        // With others chosen, the extra text field is shown, and leaving it empty sets its error
        // to Required.
        assertEquals("Required", other.getError().toString());
        other.setText("Helmet was broken");
        submit.performClick();
        assertEquals("Thanks you for providing your valuable feedback", alertMessage());

        // Choosing another issue hides the others field again.
        rating.setRating(3f);
        option(rateUs, " Rash driving").performClick();
        assertEquals(View.GONE, other.getVisibility());
        submit.performClick();
        assertEquals("Thank you for providing your valuable feedback", alertMessage());
        // After a saved rating the issue must be chosen again, and this refused submission adds no
        // third row.
        rating.setRating(2f);
        submit.performClick();
        assertEquals("Please select your issue", alertMessage());
        waitFor("two ratings saved", () -> rows("CustomerRating", "customerPhoneNo", phone).size() == 2);
        List<String> saved = new ArrayList<>();
        for (ParseObject row : rows("CustomerRating", "customerPhoneNo", phone)) {
            saved.add(row.getString("ratingValue") + "|" + row.getString("issue"));
        }
        // The server's row order is not relied on, so the rows are sorted first. The rating is
        // stored as text such as 4.0, and for others the typed text is stored as the issue.
        saved.sort(null);
        assertEquals(Arrays.asList("3.0| Rash driving", "4.0|Helmet was broken"), saved);
    }

    /**
     * The help screen shows version 1.0. Its terms and about buttons open the URL1 of the actinact
     * rows with keywords t&c and about.
     */
    @Test
    public void helpShowsTheVersionAndOpensTermsAndAbout() throws Exception {
        HelpActivity help = open(HelpActivity.class);
        assertEquals("App Version:1.0", ((TextView) help.findViewById(R.id.appVersionTextView)).getText().toString());
        help.findViewById(R.id.terms_button).performClick();
        // started() waits for the next started activity of any class without creating it.
        Intent terms = started();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(Uri.parse(rows("actinact", "keyword", "t&c").get(0).getString("URL1")), terms.getData());
        help.findViewById(R.id.about_button).performClick();
        assertEquals(Uri.parse(rows("actinact", "keyword", "about").get(0).getString("URL1")), started().getData());
    }

    /** Types a place name and picks the first address line that the field suggests. */
    private static void pick(FareEstimateActivity fare, AutoCompleteTextView field, String typed) {
        field.setText(typed);
        // The adapter is filled on a worker thread, so the test waits until its first suggestion
        // starts with the typed name and a comma, as DeviceGeocoder's address line does.
        waitFor("suggestions", () -> fare.adapter.getCount() > 0 && fare.adapter.getItem(0).startsWith(typed + ", "));
        // Passing false as the filter argument fills the field without starting another lookup.
        field.setText(fare.adapter.getItem(0), false);
    }

    /**
     * Submit marks the first empty field Required, the source before the destination. With both
     * places picked, the fare range Rs.43 - Rs.58 appears.
     */
    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void fareEstimateNeedsBothPlaces() throws Exception {
        // Only this test installs DeviceGeocoder, so only these two names return addresses here.
        DeviceGeocoder.named.put("MG Road", List.of(DeviceGeocoder.address("MG Road", "Bengaluru, Karnataka 560001, India", 12.9756, 77.6067)));
        DeviceGeocoder.named.put("Majestic", List.of(DeviceGeocoder.address("Majestic", "Bengaluru, Karnataka 560009, India", 12.9767, 77.5713)));
        FareEstimateActivity fare = open(FareEstimateActivity.class);
        View submit = fare.findViewById(R.id.submitButton);
        submit.performClick();
        assertEquals("Required", fare.sourceLocation.getError().toString());
        pick(fare, fare.sourceLocation, "MG Road");
        submit.performClick();
        assertEquals("Required", fare.destinationLocation.getError().toString());
        pick(fare, fare.destinationLocation, "Majestic");
        submit.performClick();
        TextView shown = fare.findViewById(R.id.fareTextView);
        // The fare is shown asynchronously, so the test polls the text view for the range.
        waitFor("the fare", () -> "Rs.43 - Rs.58".equals(shown.getText().toString()));
    }
}
