/*
 * Collects a star rating and one issue choice from the customer, then builds a
 * CustomerRatingManager from them and the phone number passed in the launching intent. The issue
 * choices are loaded in the background from the Parse class CustomerIssuesTemplate. They become a
 * radio group only when that query returns rows. The rating bar and radio group listeners write
 * the shared fields customerRating and radioButtonClicked, and the submit button reads them. A
 * rating of "0.0" or no checked issue stops submit with a dialog, and the choice whose text
 * matches " others" needs typed text instead. After a submit, resetting both widgets fires those
 * listeners again, which puts the fields back to their unset values.
 */
package com.synotia.customerapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synotia.customerapp.R;
import com.synotia.customerapp.api.CustomerRatingManager;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.Utilities;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class RateUsActivity extends AppCompatActivity {
    /**
     * "0.0" is the unset value. String.valueOf on the bar's float gives "0.0" for zero stars, so
     * submit treats no rating and zero stars alike; three stars give "3.0".
     */
    String customerRating="0.0";
    /**
     * The leading space matches the " " put before every button's text, so a template "Others"
     * becomes " Others", which equals this ignoring case.
     */
    String others=" others";
    /**
     * Created only when the template query returns at least one row, and null otherwise. Submit
     * reaches rg.clearCheck only when radioButtonClicked is set, and that happens only through
     * this group's listener, so rg is non-null there.
     */
    RadioGroup rg;
    /**
     * Text of the checked option, with its leading space. Null while no option is checked.
     */
    String radioButtonClicked;
    /**
     * Read from the "customerPhoneNo" intent extra and passed with the rating. The error-logging
     * calls read the phone number from default shared preferences instead.
     */
    String loginPhoneNo;
    /**
     * Analytics tracker taken from the Customer application object and used for the single
     * screen-view hit.
     */
    private Tracker mTracker;
    SharedPreferences sharedPreferences;
    private static final String TAG_NAME = "RateUsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs inside one try, so an exception from any step jumps to the catch at the end
        // of onCreate instead of reaching the caller.
        try{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extra = getIntent().getExtras();
        // Obtain the shared Tracker instance.
        Customer customer = (Customer) getApplication();
        mTracker = customer.getDefaultTracker();
        Log.i(TAG_NAME,"Setting screen name: " + getResources().getString(R.string.title_activity_rate_us));
        mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_rate_us));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        loginPhoneNo = extra.getString("customerPhoneNo");
        Log.d(TAG_NAME,"from rate us Activity");
        Log.d(TAG_NAME,"loginPhoneNo:"+loginPhoneNo);
            // These preferences only feed the error-logging calls with a stored phone and name,
            // with fixed defaults when a key is missing.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        final EditText otherIssue = (EditText)findViewById(R.id.otherIssue);
        Button submitButton =(Button)findViewById(R.id.submitButton);
        // The free-text box stays hidden until the " others" option is checked.
        otherIssue.setVisibility(View.GONE);
        final RatingBar customerRatingBar = (RatingBar)findViewById(R.id.customerRatingBar);
            customerRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    try{
                    // Also runs when submit calls setRating(0), which sets customerRating back to
                    // "0.0" without user input.
                    customerRating= String.valueOf(rating);
                    Log.d(TAG_NAME, "rating given" + customerRating);
                }catch(Exception e){
                    Log.d(TAG_NAME, "Exception logged");
                    Crashlytics.logException(e);
                }
                }
            });

        final LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearLayout1);
        // The query runs asynchronously. Until done runs there are no options, so a rated submit
        // shows "Please select your issue".
        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("CustomerIssuesTemplate");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> objects, ParseException e) {
                // A query error or zero rows leave the layout without options and rg null.
                if (e == null) {
                    try{
                    Log.d(TAG_NAME, "objects size was=" + objects.size());
                    if (objects.size() > 0) {
                        final RadioButton[] rb = new RadioButton[(objects.size())];

                        rg = new RadioGroup(RateUsActivity.this); //create the RadioGroup
                        rg.setOrientation(RadioGroup.VERTICAL);
                        for (int i = 0; i < objects.size(); i++) {
                            try{
                            rb[i] = new RadioButton(RateUsActivity.this);
                            rg.addView(rb[i]); //the RadioButtons are added to the radioGroup instead of the layout
                               // Each button's text gets a leading space, which is why the others
                               // field carries one too.
                               rb[i].setText(" " + objects.get(i).getString("Template"));
                                // Button ids start at 100, so the template at position i gets id
                                // i+100; the third gets 102. The checked-change listener uses that
                                // id to find the button again.
                                rb[i].setId(i+100);
                        } catch(Exception e2) {
                            // A row that throws is logged, and the loop goes on with the next row.
                            Log.d(TAG_NAME,"Exception from rate us activity while retriving values from db");
                            Crashlytics.logException(e2);
                                Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from rate us activity while retriving values from db" + e2.getMessage(), "RateUsActivity", getResources().getString(R.string.appVersion));
                        }
                        }
                        // The group joins the layout only after all buttons exist, so findViewById
                        // in the listener can reach them.
                        linearLayout.addView(rg); //you add the whole RadioGroup to the layout
                        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup radiogroup, int i) {
                                try {
                                    int selectedId = rg.getCheckedRadioButtonId();
                                    // clearCheck after a submit leaves no button checked: forget the old choice.
                                    if (selectedId == -1) {
                                        radioButtonClicked = null;
                                        return;
                                    }
                                    RadioButton radioBtn = (RadioButton)findViewById(selectedId);
                                    // The stored value is the displayed text, leading space
                                    // included, and it is what submit sends for a non-others
                                    // choice.
                                    radioButtonClicked= radioBtn.getText().toString();
                                    Log.d(TAG_NAME, "radio btn clocked" + String.valueOf(radioButtonClicked.getClass()));
                                    // Checking the others option shows the box, and checking any
                                    // other option hides it again.
                                    if(radioButtonClicked.equalsIgnoreCase(others)) {
                                        Log.d(TAG_NAME, "visible");
                                        otherIssue.setVisibility(View.VISIBLE);
                                    } else {
                                        otherIssue.setVisibility(View.GONE);
                                        Log.d(TAG_NAME,"radio button value"+String.valueOf(radioButtonClicked.getClass())+"others vale"+String.valueOf(others.getClass()));
                                        Log.d(TAG_NAME,"else part");
                                    }
                                }catch (Exception e2){
                                    Log.d(TAG_NAME, "Exception from rate us activity in radio group");
                                    Crashlytics.logException(e2);
                                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo",
                                            "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from rate us activity in radio group" + e2.getMessage(), "RateUsActivity", getResources().getString(R.string.appVersion));
                                }
                            }
                        });
                    } else {
                        Log.d(TAG_NAME, "No objects in DB");
                    }
                    } catch (Exception e2) {
                        Log.d(TAG_NAME, "Exception from rate us activity in parse query");
                        Crashlytics.logException(e2);
                        Utilities.errorLogging(sharedPreferences
                                        .getString("customerPhoneNo", "9999999999"), sharedPreferences
                                        .getString("customerName", "Default"),
                                "Exception from rate us activity in parse query" + e2.getMessage(),
                                "RateUsActivity", getResources().getString(R.string.appVersion));
                    }
                }
            }

        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    Log.d(TAG_NAME, "submit button clicked");
                // The rating is checked before the issue, so with no rating the user never sees
                // the issue prompt.
                if(customerRating.equals("0.0")){
                   AlertDialog.Builder builder = new AlertDialog.Builder(RateUsActivity.this);
                    builder.setTitle("FEEDBACK");
                    builder.setMessage("Rate our Application");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    // Null both before any choice and after a submit's clearCheck, so a second
                    // submit needs a new choice.
                    if(radioButtonClicked==null){
                        AlertDialog.Builder builder = new AlertDialog.Builder(RateUsActivity.this);
                        builder.setTitle("FEEDBACK");
                        builder.setMessage("Please select your issue");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } else if(radioButtonClicked.equalsIgnoreCase(others)) {
                        // Empty text marks the field and focuses it without submitting. Rating and
                        // choice are kept, so the user can type and press submit again.
                        if(otherIssue.getText().toString().length()==0) {
                            otherIssue.setError("Required");
                            otherIssue.requestFocus();
                        } else {
                            // The typed text replaces " others" as the issue handed on.
                            radioButtonClicked =otherIssue.getText().toString();
                            // Built with phone, rating string and issue text; the object is not
                            // kept after this branch.
                            CustomerRatingManager customerRatingManager= new CustomerRatingManager(loginPhoneNo, customerRating, radioButtonClicked);

                            AlertDialog.Builder builder = new AlertDialog.Builder(RateUsActivity.this);
                            builder.setTitle("FEEDBACK");
                            builder.setMessage("Thanks you for providing your valuable feedback");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                            // Clearing the text and then clearCheck and setRating(0) fire the
                            // listeners, which set radioButtonClicked to null and customerRating
                            // to "0.0".
                            otherIssue.setText("");
                            rg.clearCheck();
                            customerRatingBar.setRating(Float.parseFloat("0.0"));
                        }
                    } else{
                        // The issue handed on here is the checked button's text, leading space
                        // included.
                        CustomerRatingManager customerRatingManager= new CustomerRatingManager(loginPhoneNo, customerRating, radioButtonClicked);
                        AlertDialog.Builder builder = new AlertDialog.Builder(RateUsActivity.this);
                        builder.setTitle("FEEDBACK");
                        builder.setMessage("Thank you for providing your valuable feedback");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                        // This reset order matches the others branch: the group is cleared, then
                        // the rating. Both listeners reset their fields.
                        rg.clearCheck();
                        customerRatingBar.setRating(Float.parseFloat("0.0"));
                    }
                }
                }catch (Exception e){
                    // The tag is written out here; it equals TAG_NAME.
                    Log.d("RateUsActivity","Exception from rate us activity when submit button clicked");
                    Crashlytics.logException(e);
                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo",
                                    "9999999999"), sharedPreferences.getString("customerName",
                                    "Default"), "Exception from rate us activity when submit button clicked"+e.getMessage(),
                            "RateUsActivity", getResources().getString(R.string.appVersion));
                }
            }
        });
        } catch (Exception e) {
            Log.d("RateUsActivity","Global Exception from rate us activity");
            Crashlytics.logException(e);
                Utilities.errorLogging(sharedPreferences
                                .getString("customerPhoneNo", "9999999999"),
                        sharedPreferences.getString("customerName", "Default"),
                        "Global Exception from rate us activity" + e.getMessage(),
                        "RateUsActivity", getResources().getString(R.string.appVersion));
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen, including the up arrow enabled in onCreate. Returning
        // true marks the item as handled.
        finish();
        return true;
    }

}
