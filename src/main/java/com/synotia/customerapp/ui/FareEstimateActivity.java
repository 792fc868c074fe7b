/*
 * Lets a customer type a source and a destination address with place suggestions, then shows a
 * fare range fetched from a Parse cloud function. onCreate reports a screen view to the analytics
 * tracker and wires focus listeners that move the label and hint text. It attaches one suggestion
 * adapter to both fields. It also sets the submit button to read both fields, check that neither
 * is empty, and call fareEstimate, whose "min,max" reply is shown as a rupee range. Listeners
 * catch their own exceptions and send them to Crashlytics and to Utilities.errorLogging, keyed by
 * the customer phone and name stored in default shared preferences.
 */
package com.synotia.customerapp.ui;

import android.content.SharedPreferences;
import android.location.Address;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synotia.customerapp.GoogleDestination.AddresstoLatLon;
import com.synotia.customerapp.R;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.PlacesAutoCompleteAdapter;
import com.synotia.customerapp.util.Utilities;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.List;

public class FareEstimateActivity extends AppCompatActivity {

    public AutoCompleteTextView sourceLocation, destinationLocation;
    public PlacesAutoCompleteAdapter adapter;
    /**
     * Each holds the last text read from its field. The submit handler rereads both fields, so it
     * overwrites any values stored by the editor-action listeners before a request is made.
     */
    String address1, address2;
    List<Address> addresses;
    /**
     * Used only to fetch the customer phone and name for error and analytics logging. It is
     * assigned partway through onCreate and stays null until that line runs.
     */
    SharedPreferences sharedPreferences;
    public final String TAG_NAME="Fare_Estimate";
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try{
            Log.d(TAG_NAME, "on create()");
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_fare_estimate);
            // Shows the up arrow in the action bar; pressing it reaches onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Customer application = (Customer) getApplication();
            mTracker = application.getDefaultTracker();
            Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_fare_estimate));
            mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_fare_estimate));
            // Sends one screen-view hit each time onCreate runs, labelled with the title string
            // prefixed by "Screen Name:".
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            sourceLocation = (AutoCompleteTextView) findViewById(R.id.sourceLocation);
            destinationLocation = (AutoCompleteTextView) findViewById(R.id.endLocation);
            final TextView fareTextView = (TextView) findViewById(R.id.fareTextView);
            Button submit = (Button) findViewById(R.id.submitButton);
            final TextView sourceText = (TextView) findViewById(R.id.sourceText);
            final TextView destinationText = (TextView) findViewById(R.id.destinationText);
            // Captured as final so both focus listeners can ask for the soft keyboard when their
            // field gains focus.
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            sourceLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    try{
                        // Three states. When the field is focused, the label is shown in orange,
                        // the keyboard is requested and the hint is cleared. When it is unfocused
                        // and empty, the label is cleared and the hint restored so the field shows
                        // its prompt. When it is unfocused with text, the label stays but turns
                        // black; for example, typing "abc" and tapping elsewhere leaves "SOURCE
                        // LOCATION" in black.
                        if (hasFocus) {
                            sourceText.setText("SOURCE LOCATION");
                            sourceText.setTextColor(ContextCompat.getColor(FareEstimateActivity.this, R.color.orange));
                            imm.showSoftInput(sourceLocation, InputMethodManager.SHOW_IMPLICIT);
                            sourceLocation.setHint("");
                        } else if (sourceLocation.getText().toString().length() == 0) {
                            sourceText.setText("");
                            sourceLocation.setHint("Enter Source Location");
                        } else {
                            sourceText.setText("SOURCE LOCATION");
                            sourceText.setTextColor(ContextCompat.getColor(FareEstimateActivity.this, R.color.black));
                        }
                    }catch(Exception ex){
                        Crashlytics.logException(ex);
                        Log.d(TAG_NAME, "Exception from Fare Estimate Activity in source location text box in Focus" + ex.getMessage());
                        // Falls back to placeholder phone and name values when preferences lack
                        // them, so an error is still logged before the customer's details are
                        // stored.
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),sharedPreferences.getString("customerName", "Default"),"Exception from Fare Estimate Activity in source location text box in Focus"+ex.getMessage(),"FareEstimateActivity",getResources().getString(R.string.appVersion));
                    }
                }
            });

            destinationLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    try{
                        // Same three states as the source field, driving the destination label and
                        // hint instead.
                        if (hasFocus) {
                            destinationText.setText("DESTINATION LOCATION");
                            destinationText.setTextColor(ContextCompat.getColor(FareEstimateActivity.this, R.color.orange));
                            imm.showSoftInput(destinationLocation, InputMethodManager.SHOW_IMPLICIT);
                            destinationLocation.setHint("");
                        } else if (destinationLocation.getText().toString().length() == 0) {
                            destinationText.setText("");
                            destinationLocation.setHint("Enter Destination Location");
                        } else {
                            destinationText.setText("DESTINATION LOCATION");
                            destinationText.setTextColor(ContextCompat.getColor(FareEstimateActivity.this, R.color.black));
                        }
                    }catch(Exception ex){
                        Crashlytics.logException(ex);
                        Log.d(TAG_NAME, "Exception from Fare Estimate Activity in destination location text box in Focus" + ex.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),sharedPreferences.getString("customerName", "Default"),"Exception from Fare Estimate Activity in destination location text box in Focus"+ex.getMessage(),"FareEstimateActivity",getResources().getString(R.string.appVersion));
                    }
                }
            });

            // One adapter instance serves both fields, so suggestions for either field come from
            // the same object.
            adapter = new PlacesAutoCompleteAdapter(this, R.layout.autocomplete_list_text);
            destinationLocation.setAdapter(adapter);
            sourceLocation.setAdapter(adapter);

            sourceLocation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int action_id, KeyEvent event) {

                    // Only the keyboard's Done action is handled; every other action goes straight
                    // to return false.
                    if (action_id == EditorInfo.IME_ACTION_DONE) {
                        try {
                            Log.d(TAG_NAME, "from source location");
                            new AddresstoLatLon();
                            address1 = String.valueOf(sourceLocation.getText());

                            Log.d(TAG_NAME, "value "+sourceLocation.getText());
                            Log.d(TAG_NAME, "address "+address1);
                            Log.d(TAG_NAME, "activity start");
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                            Log.d(TAG_NAME, "Exception from Fare Estimate Activity in source location text box" + ex.getMessage());
                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),sharedPreferences.getString("customerName", "Default"),"Global Exception from Fare Estimate Activity in source location text box"+ex.getMessage(),"FareEstimateActivity",getResources().getString(R.string.appVersion));
                        }
                    }
                    // Returning false leaves the action unconsumed, so the system's default
                    // handling for Done still runs.
                    return false;
                }
            });

            destinationLocation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int action_id, KeyEvent event) {

                    if (action_id == EditorInfo.IME_ACTION_DONE) {
                        try {
                            Log.d(TAG_NAME, "from end location");
                            new AddresstoLatLon();
                            address2 = String.valueOf(destinationLocation.getText());

                            Log.d(TAG_NAME, "value "+destinationLocation.getText());
                            Log.d(TAG_NAME, "address "+address2);
                            Log.d(TAG_NAME, "activity start");
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                            Log.d(TAG_NAME, "Exception from Fare Estimate Activity in destination location box" + ex.getMessage());
                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),sharedPreferences.getString("customerName", "Default"),"Global Exception from Fare Estimate Activity in destination location box"+ex.getMessage(),"FareEstimateActivity",getResources().getString(R.string.appVersion));
                        }
                    }
                    // Not consumed, as for the source field, so default Done handling still
                    // happens.
                    return false;
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Log.d(TAG_NAME, "button clicked");

                        // Both fields are read fresh on every click, so typed text counts even if
                        // Done was never pressed.
                        address1 = String.valueOf(sourceLocation.getText());
                        address2 = String.valueOf(destinationLocation.getText());

                        Log.d(TAG_NAME, "address1=" + address1);
                        Log.d(TAG_NAME, "address2=" + address2);

                        // The source is checked first, so with both fields empty only the source
                        // shows "Required". The request goes out only when both lengths are above
                        // zero; a single space counts as non-empty.
                        if (address1.length() == 0) {
                            sourceLocation.setError("Required");
                        } else if (address2.length() == 0) {
                            destinationLocation.setError("Required");
                        } else {
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("source", address1);
                            params.put("destination", address2);
                            // Runs the fareEstimate cloud function in the background with the two
                            // raw strings under the keys source and destination. The callback
                            // receives its String result.
                            ParseCloud.callFunctionInBackground("fareEstimate", params, new FunctionCallback<String>() {
                                @Override
                                public void done(String fareEstimateAmount, ParseException e) {
                                    // When the call fails, e is set and nothing is shown or
                                    // logged, so any fare shown earlier stays on screen.
                                    if (e == null) {
                                        try {
                                            Log.d(TAG_NAME, "fare estimate will be " + fareEstimateAmount);
                                            // Response is "min,max"
                                            String[] fare = fareEstimateAmount.split(",");
                                            Log.d(TAG_NAME, "first value=" + fare[0]);
                                            Log.d(TAG_NAME, "second value=" + fare[1]);
                                            // For example, "120.7,185.2" splits into "120.7" and
                                            // "185.2", and the int casts drop the fractions to
                                            // give "Rs.120 - Rs.185". A reply without a comma
                                            // makes fare[1] throw, and a null reply throws at
                                            // split. Both cases land in the catch below and leave
                                            // the text unchanged.
                                            double minValue = Double.parseDouble(fare[0]);
                                            double maxValue = Double.parseDouble(fare[1]);
                                            fareTextView.setText("Rs." + (int) minValue + " - Rs." + (int) maxValue);
                                        } catch (Exception ex) {
                                            Crashlytics.logException(ex);
                                            Log.d(TAG_NAME, "Global Exception from Fare Estimate Activity in parse cloud query" + ex.getMessage());
                                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),sharedPreferences.getString("customerName", "Default"),"Global Exception from Fare Estimate Activity in parse cloud query"+ex.getMessage(),"FareEstimateActivity",getResources().getString(R.string.appVersion));
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // Catches failures while reading the fields or starting the call. Failures
                        // inside the callback are caught separately, because it runs after this
                        // method has returned.
                        Crashlytics.logException(ex);
                        Log.d(TAG_NAME, "Exception from Fare Estimate Activity in submit button click" + ex.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),sharedPreferences.getString("customerName", "Default"),"Global Exception from Fare Estimate Activity in submit button click"+ex.getMessage(),"FareEstimateActivity",getResources().getString(R.string.appVersion));
                    }
                }
            });
        }catch(Exception ex){
            // The catch itself reads sharedPreferences, which the try assigns partway through.
            Crashlytics.logException(ex);
            Log.d(TAG_NAME, "Global Exception from Fare Estimate Activity"+ex.getMessage());
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo","9999999999"),sharedPreferences.getString("customerName","Default"),"Global Exception from Fare Estimate Activity"+ex.getMessage(),"FareEstimateActivity",getResources().getString(R.string.appVersion));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"),sharedPreferences.getString("customerName", "Default"),"FAREESTIMATEBACKBUTTON");
        finish();
        return true;
    }
}
