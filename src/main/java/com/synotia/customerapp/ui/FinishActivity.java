/*
 * Shows the summary of a finished trip and takes the customer's rating. onCreate reads the stored
 * trip id from default SharedPreferences and queries the Parse "tripDetails" class in the
 * background for the first matching record. After a 4000 ms delay it fills the text views with
 * distance, amount, round-off, time, service tax and discount. The trip_Id field is shared by the
 * fetch callback, which overwrites it with the record's id, and the rating listener, which sends
 * it with the rating. Rating a trip clears the in-trip flag and returns to CustomerScreenActivity.
 */
package com.synotia.customerapp.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synotia.customerapp.R;
import com.synotia.customerapp.api.FeedbackManager;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.Utilities;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.DecimalFormat;

public class FinishActivity extends AppCompatActivity {
    private static final String TAG_NAME = "Finish";
    @InjectView(R.id.kms)
    TextView kms;
    @InjectView(R.id.tripId)
    TextView tripId;
    @InjectView(R.id.price)
    TextView price;
    @InjectView(R.id.roundOff)
    TextView roundText;
    @InjectView(R.id.timeTaken)
    TextView timeView;
    /**
     * These fare fields are set only inside the delayed runnable from the fetched record's
     * distance, amount, roundOff and travelledTime; until then they hold 0.0.
     */
    double distance;
    double amount;
    double roundOff;
    double totalTime;
    /**
     * Starts as the stored preference value, or 99999 when none is stored. A successful fetch
     * replaces it with the record's tripId. A rating given before that uses the starting value.
     */
    int trip_Id;
    SharedPreferences sharedPreferences;
    @InjectView(R.id.customerRating)
    RatingBar customerRatingBar;
    /**
     * Read from the record's serviceTax and discount fields alongside the other amounts, and shown
     * in their own text views.
     */
    double serviceTax;
    double discountAmount;
    @InjectView(R.id.serviceTax)
    TextView serviceTaxDisplay;
    @InjectView(R.id.discount)
    TextView discountDisplay;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_finish);
            ButterKnife.inject(this);
            Customer application = (Customer) getApplication();
            mTracker = application.getDefaultTracker();
            Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_finish));
            mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_finish));
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            Bundle extras = getIntent().getExtras();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("tripDetails");
            // 99999 is the default returned when no "tripId" key exists, and it is the value
            // tested below to choose a phone-number lookup.
            trip_Id = sharedPreferences.getInt("tripId", 99999);
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Fetching...");
            progressDialog.show();
            Log.d(TAG_NAME, "trip_id from finish" + trip_Id);
            // Without a stored trip id, look the trip up by the customer's phone number
            if (trip_Id == 99999) {
                query.whereEqualTo("customerNo", sharedPreferences.getString("customerPhoneNo", "9999999999"));
            } else {
                query.whereEqualTo("tripId", trip_Id);
            }
            // getExtras() returns null when the launching intent carried no extras. This line
            // would then throw into the outer catch, so neither the query nor the rating listener
            // would be set up.
            Log.d(TAG_NAME, "from Finish Activity amount" + trip_Id + "   " + sharedPreferences.getInt("tripId", 99999) + "  value in extras" + extras.getString("tripId"));
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(final ParseObject trip, ParseException e) {
                    // getFirstInBackground reports "no matching record" as a non-null
                    // ParseException, so that case also takes the else branch and only dismisses
                    // the dialog.
                    if (e == null) {
                        try {
                            trip_Id = trip.getInt("tripId");

                            // A Handler built with no arguments binds to the looper of the thread
                            // running this callback, so the runnable is posted back to that same
                            // thread.
                            final Handler timerHandler = new Handler();
                            Runnable getmi_runnable = new Runnable() {
                                @Override
                                public void run() {

                                    Log.d(TAG_NAME, "Distance Object size" + String.valueOf(trip));
                                    // The progress dialog stays up through the 4000 ms delay and
                                    // is dismissed here once a record came back, or at once when
                                    // the fetch fails.
                                    if (trip != null) {
                                        progressDialog.dismiss();
                                        Log.d(TAG_NAME, "" + String.valueOf(trip));
                                        Log.d(TAG_NAME, "" + trip.getDouble("distance"));
                                        Log.d(TAG_NAME, "" + trip.getDouble("amount"));
                                        distance = trip.getDouble("distance");
                                        amount = trip.getDouble("amount");
                                        roundOff = trip.getDouble("roundOff");
                                        totalTime = trip.getDouble("travelledTime");
                                        serviceTax = trip.getDouble("serviceTax");
                                        discountAmount = trip.getDouble("discount");


                                        // "##.###" keeps up to three decimals and drops trailing
                                        // zeros, so 12.34567 shows as "12.346" and 5.0 as "5".
                                        // Integer digits beyond two are still printed.
                                        kms.setText(new DecimalFormat("##.###").format(distance));
                                        // Shows the fetched record's id. "#" adds no grouping,
                                        // so 123456 shows as "123456".
                                        tripId.setText(new DecimalFormat("#############").format(trip_Id));
                                        // "##.##" rounds to two decimals: 45.678 shows as "45.68"
                                        // and 45.0 as "45".
                                        roundText.setText(new DecimalFormat("##.##").format(roundOff));
                                        price.setText(new DecimalFormat("##.##").format(amount));
                                        timeView.setText(new DecimalFormat("##.##").format(totalTime));
                                        serviceTaxDisplay.setText(new DecimalFormat("##.##").format(serviceTax));
                                        discountDisplay.setText(new DecimalFormat("##.##").format(discountAmount));
                                    }
                                }


                            };

                            // Show the trip details after a short delay
                            timerHandler.postDelayed(getmi_runnable, 4000L);

                        } catch (Exception e1) {
                            Crashlytics.logException(e1);
                            Log.d(TAG_NAME, "Exception from outer parse query of Finish Activity" + e1.getMessage());
                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from outer parse of Finish Activity" + e1.getMessage(), "FinishActivity", getResources().getString(R.string.appVersion));

                        }
                    } else {
                        progressDialog.dismiss();
                    }
                }
            });

            // fromUser is not checked, so any change of the rating value submits feedback and
            // leaves the screen.
            customerRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    try {
                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "FEEDBACK");
                        // Uses the fetched record's trip_Id once it has come back. Only
                        // constructing FeedbackManager is relied on; the instance is not kept.
                        new FeedbackManager(trip_Id, sharedPreferences.getString("driverPhoneNo", "default"), sharedPreferences.getString("customerName", "default"), sharedPreferences.getString("customerPhoneNo", "9999999999"), rating);
                        // apply() writes asynchronously, so the cleared "inTrip" flag may reach
                        // disk after the next activity starts. The in-memory preferences already
                        // show the new value.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("inTrip", false);
                        editor.apply();

                        Intent intent = new Intent(FinishActivity.this, CustomerScreenActivity.class);
                        // If a CustomerScreenActivity is already in the back stack, CLEAR_TOP
                        // removes the activities above it instead of stacking a new copy on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("customerPhoneNo", sharedPreferences.getString("customerPhoneNo", "9999999999"));
                        FinishActivity.this.startActivity(intent);
                        FinishActivity.this.finish();
                    } catch (Exception e) {
                        // A failure here is only logged, and the user stays on this screen with
                        // the rating already changed.
                        Log.d(TAG_NAME, "Exception logged");
                    }
                }
            });

        } catch (Exception e) {
            // Catches anything thrown during setup, including view injection or the query setup.
            // It reports the error through Crashlytics, Logcat and Utilities.errorLogging with the
            // stored phone and name.
            Crashlytics.logException(e);
            Log.d(TAG_NAME, "Global Exception from Finish Activity" + e.getMessage());
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Global Exception from Finish Activity" + e.getMessage(), "FinishActivity", getResources().getString(R.string.appVersion));

        }
    }

}
