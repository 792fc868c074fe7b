/*
 * Lists the signed-in customer's past trips in a table and shows one trip's details in a dialog
 * when its row is tapped. onCreate works out the customer number, shows a progress dialog and
 * starts a background Parse query on "tripDetails". The callback builds one row per trip and
 * stores each trip id as its row's view id. A row click reads that id back and runs a second query
 * on "tripId" to fill the details dialog. Every failure path reports to Crashlytics, the log and
 * Utilities.errorLogging instead of rethrowing.
 */
package com.synotia.customerapp.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synotia.customerapp.R;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.Utilities;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class HistoryActivity extends AppCompatActivity {
    static private final String TAG_NAME = "HistoryActivity";
    private Tracker mTracker;
    SharedPreferences sharedPreferences;
    boolean colorFlag = false;
    /**
     * driverName_text is overwritten for each row built, so after the loop it holds the driver of
     * the last row added.
     */
    String customerPhoneNo, driverName_text;
    /**
     * Holds the detail text built in the latest successful click query; each click overwrites it
     * before it is shown.
     */
    String finalResult;
    List<Address> addresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_history);
            // The application object is cast to Customer to reach its shared analytics tracker.
            Customer application = (Customer) getApplication();
            mTracker = application.getDefaultTracker();
            Log.d(TAG_NAME, "on create");

            Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_history));
            mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_history));
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Kept in a field because the error and analytics calls, including those inside the
            // callbacks, read the stored number and name from it.
            sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());

            Bundle extras = getIntent().getExtras();
            customerPhoneNo = extras.getString("customerPhoneNo");
            // A missing number in the extras falls back to the stored one, and to ten nines when
            // none is stored, so the query always has a value to match.
            if (customerPhoneNo == null)
                customerPhoneNo = sharedPreferences.getString("customerPhoneNo", "9999999999");


            Log.d(TAG_NAME, "login no:" + customerPhoneNo);
            // Shown before the query starts and dismissed in the result and failure paths below.
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Fetching Records");
            dialog.show();

            // Only trips whose customerNo equals this number are fetched; setLimit caps the result
            // at 1000, so trips past that are not listed.
            ParseQuery<ParseObject> query1 = new ParseQuery<ParseObject>("tripDetails");


            query1.whereEqualTo("customerNo", customerPhoneNo);
            query1.setLimit(1000);
            Log.d(TAG_NAME, "customer PhoneNo" + customerPhoneNo);

            query1.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {

                    try {
                        // The callback has three outcomes: trips found (build rows), no trips
                        // (dismiss and tell the user), or a query error (dismiss and log only).
                        if (e == null) {
                            if (objects.size() > 0) {
                                Log.d(TAG_NAME, "objects size=" + objects.size());
                                dialog.show();
                                // Walks the list from the last element to the first, so rows
                                // appear in the reverse of the order the query returned them.
                                for (int i = objects.size() - 1; i >= 0; i--) {
                                    Log.d(TAG_NAME, "History inside Objects" + objects.size());
                                    TextView driverName = new TextView(HistoryActivity.this);
                                    driverName_text = objects.get(i).getString("driver");
                                    driverName.setText(driverName_text);

                                    // The same table is looked up on every pass; each trip adds a
                                    // row and then a separator to it.
                                    TableLayout tbl = (TableLayout) findViewById(R.id.history_table);

                                    TableRow newRow = new TableRow(HistoryActivity.this);
                                    newRow.setPadding(10, 10, 10, 10);

                                    TextView tripId = new TextView(HistoryActivity.this);
                                    // The "##" pattern prints no fraction digits, so a stored 17.0
                                    // shows as "17"; this text is parsed back into the row id
                                    // further down.
                                    tripId.setText(new DecimalFormat("##").format(objects.get(i).getDouble(
                                            "tripId")));
                                    Log.d(TAG_NAME, "TripId" + new DecimalFormat("##").format(objects.get(i).getDouble(
                                            "tripId")));
                                    newRow.addView(tripId);

                                    TextView distance = new TextView(HistoryActivity.this);
                                    // Distance is rounded to a whole number here, while the
                                    // details dialog shows up to two fraction digits.
                                    distance.setText(new DecimalFormat("##").format(objects.get(i).getDouble(
                                            "distance")));
                                    Log.d(TAG_NAME, "TripId" + new DecimalFormat("##").format(objects.get(i).getDouble(
                                            "distance")));
                                    // The driver view is added after the trip id, giving the
                                    // column order trip id, driver, distance, amount.
                                    newRow.addView(driverName);
                                    newRow.addView(distance);

                                    TextView amount = new TextView(HistoryActivity.this);
                                    // Amount uses the same whole-number rounding as the trip id.
                                    amount.setText(new DecimalFormat("##").format(objects.get(i).getDouble(
                                            "amount")));


                                    Log.d(TAG_NAME, "TripId" + objects.get(i).getDouble("amount"));

                                    newRow.addView(amount);


                                    // The row goes in before its separator, so each trip is
                                    // followed by its own divider.
                                    tbl.addView(newRow);
                                    View line = new View(HistoryActivity.this);
                                    // A full-width view 1 pixel high with a dark grey fill acts as
                                    // the divider line.
                                    line.setLayoutParams(new ActionBar.LayoutParams
                                            (ActionBar.LayoutParams.MATCH_PARENT, 1));

                                    //set background color
                                    line.setBackgroundColor(Color.rgb(51, 51, 51));

                                    tbl.addView(line);
                                    // The rounded trip id text is read back as an int; if parsing
                                    // throws, the outer catch ends the loop and the rows after it
                                    // are not built.
                                    int myId = Integer.parseInt(tripId.getText().toString());

                                    // the row id carries the trip id for the detail lookup on click
                                    newRow.setId(myId);
                                    Log.d(TAG_NAME, "tap any record to view details");
                                    // Each row gets its own listener, but the listener uses only
                                    // the clicked view's id, not captured row data.
                                    newRow.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            try {

                                                Log.d(TAG_NAME, "clicked on a single record");
                                                final AlertDialog.Builder builder = new AlertDialog.Builder(HistoryActivity.this);
                                                builder.setTitle("History Details");
                                                // Recovers the trip id stored as the row's view id
                                                // when the row was built.
                                                final int tripId = v.getId();
                                                Log.d(TAG_NAME, "clicked on the trip id" + tripId);
                                                ParseQuery<ParseObject> query1 = new ParseQuery<ParseObject>("tripDetails");

                                                Log.d(TAG_NAME, "query1 object created");
                                                // Matches on the integer trip id; only the first
                                                // object returned is read below.
                                                query1.whereEqualTo("tripId", tripId);


                                                query1.findInBackground(new FindCallback<ParseObject>() {
                                                    @Override
                                                    public void done(List<ParseObject> objects, ParseException e) {
                                                        if (e == null) {
                                                            try {

                                                                Log.d(TAG_NAME, "checking e==null");
                                                                // If the list is empty, get(0) throws, the catch
                                                                // below logs it, and no dialog appears.
                                                                double amount = objects.get(0).
                                                                        getDouble("amount");
                                                                double distance = objects.get(0).
                                                                        getDouble("distance");
                                                                String driver = objects.get(0).
                                                                        getString("driver");
                                                                String driverNo = objects.get(0).
                                                                        getString("driverNo");
                                                                // Travelled time and discount are read as ints and
                                                                // shown unformatted.
                                                                int travelledTime = objects.get(0).
                                                                        getInt("travelledTime");
                                                                int discount = objects.get(0).
                                                                        getInt("discount");
                                                                double serviceTax = objects.get(0).
                                                                        getDouble("serviceTax");
                                                                // "##.##" keeps at most two fraction digits and
                                                                // drops trailing zeros, so 12.5 prints as "12.5" and
                                                                // 5.0 as "5".
                                                                DecimalFormat df = new DecimalFormat("##.##");
                                                                String finalServiceTax = df.format(serviceTax);
                                                                Log.d(TAG_NAME, finalServiceTax);
                                                                String finalDistance = df.format(distance);
                                                                Log.d(TAG_NAME, finalDistance);
                                                                // "##" rounds the amount as the table row does, so
                                                                // 149.99 shows as 150 in both.
                                                                finalResult = "Trip Id             : " + tripId + "\n" + "Amount          : " + new DecimalFormat("##").format(amount) + "\n" +
                                                                        "Distance         : " + finalDistance + "\n" + "Driver              : " + driver + "\n" + "DriverNo         : " + driverNo + "\n" +
                                                                        "Time                : " + travelledTime + "\n" + "Discount         : " + discount + "\n" + "ServiceTax      : " + finalServiceTax;
                                                                Log.d(TAG_NAME, "result" + finalResult);

                                                                Log.d(TAG_NAME, "query completed");
                                                                Log.d(TAG_NAME, "After query code");
                                                                // The message is set only once data arrives, so the
                                                                // dialog opens only after a successful query; on a
                                                                // query error nothing is shown.
                                                                builder.setMessage(finalResult);
                                                                Log.d(TAG_NAME, "printer result");
                                                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {

                                                                        Log.d(TAG_NAME, "OK button clicked");
                                                                        // OK only cancels the details dialog; the history
                                                                        // table stays as it is.
                                                                        dialog.cancel();
                                                                    }
                                                                });

                                                                builder.show();
                                                            } catch (Exception e1) {
                                                                // Covers failures while reading fields or showing
                                                                // the dialog for a tapped trip.
                                                                Crashlytics.logException(e1);
                                                                Log.d(TAG_NAME, "Exception from inner parse query of record selection in History Activity" + e1.getMessage());
                                                                Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                                                                        sharedPreferences.getString("customerName", "Default"), "Exception from inner parse query of record selection in History Activity" +
                                                                                e1.getMessage(), TAG_NAME, HistoryActivity.this.getResources().getString(R.string.appVersion));

                                                            }
                                                        }
                                                    }


                                                });
                                            }
                                            catch (Exception ex) {
                                                // Covers failures while setting up the detail query,
                                                // before any result arrives.
                                                Crashlytics.logException(ex);
                                                Log.d(TAG_NAME, "Exception from on click record of History Activity" + ex.getMessage());
                                                Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                                                        sharedPreferences.getString("customerName", "Default"), "Exception from on click record of History Activity" +
                                                                ex.getMessage(), TAG_NAME, HistoryActivity.this.getResources().getString(R.string.appVersion));

                                            }

                                        }
                                    });


                                }

                                // The progress dialog is closed only after every row has been
                                // added.
                                dialog.dismiss();

                            } else {
                                Log.d(TAG_NAME, "History inside Objects" + objects.size());
                                // With zero trips the progress dialog closes and a plain message
                                // dialog opens instead of a table.
                                dialog.dismiss();
                                android.app.AlertDialog.Builder historyDialog = new android.app.AlertDialog.Builder(HistoryActivity.this);
                                historyDialog.setTitle("History Details");
                                historyDialog.setMessage("No Trips done so far!!!");
                                historyDialog.setPositiveButton("OK", new
                                        DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                historyDialog.show();
                            }
                        } else {
                            // A failed query is logged and the progress dialog closed; no message is shown.
                            Log.d(TAG_NAME, "History inside Objects" + e.getLocalizedMessage());
                            dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        // Any exception while building rows skips the dismiss calls above, so the
                        // progress dialog stays open.
                        Crashlytics.logException(ex);
                        Log.d(TAG_NAME, "Exception from parse query of History Activity" + ex.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                                sharedPreferences.getString("customerName", "Default"), "Exception from parse query of History Activity" +
                                        ex.getMessage(), TAG_NAME, HistoryActivity.this.getResources().getString(R.string.appVersion));

                    }
                }
            });


        }
        catch (Exception ex) {
            // Catches failures in onCreate itself, such as reading the extras or starting the
            // query.
            Crashlytics.logException(ex);
            Log.d(TAG_NAME, "Global Exception from History Activity" + ex.getMessage());
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                    sharedPreferences.getString("customerName", "Default"), "Global Exception from History Activity" +
                            ex.getMessage(), TAG_NAME, HistoryActivity.this.getResources().getString(R.string.appVersion));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, records an analytics event
        // and closes this screen.
        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                sharedPreferences.getString("customerName", "Default"), "HISTORYBACKBUTTON");

        finish();
        return true;
    }


}
