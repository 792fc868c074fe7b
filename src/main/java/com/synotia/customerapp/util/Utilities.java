/*
 * Static helpers for the customer app: network and GPS checks that open a prompt screen, wrappers
 * that pass error and click events to manager objects, a PubNub subscribe-and-publish flow that
 * moves the customer screen through trip states, Parse lookups for driver details and a messaging
 * contact, reverse geocoding, logout, and runtime permission requests. State shared between calls
 * lives in static fields. The preferences handle is assigned by pubNubCall, contactAddition and
 * the geocoding error path, and is read later by message handlers, gotARequest and the error
 * reporting. Trip values carried from one message to the next (driver phone, trip id) are kept in
 * static fields and copied into preferences before the payment or finish screen opens. Message
 * handlers reach the UI through static fields of CustomerScreenActivity and post their view
 * changes through runOnUiThread.
 */
package com.synotia.customerapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.synotia.customerapp.R;
import com.synotia.customerapp.api.AnalyticsManager;
import com.synotia.customerapp.api.ExceptionLoggingManager;
import com.synotia.customerapp.model.Mapping;
import com.synotia.customerapp.ui.CustomerScreenActivity;
import com.synotia.customerapp.ui.FinishActivity;
import com.synotia.customerapp.ui.InternetGPSActivity;
import com.synotia.customerapp.ui.MainActivity;
import com.synotia.customerapp.ui.PaymentActivity;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and is never instantiated by the shown code; its fields act as
 * process-wide state shared by every caller and by the asynchronous callbacks created here.
 */
public class Utilities {
    /**
     * Assigned from the default preferences by pubNubCall, contactAddition and the LatLngToAddress
     * error path. gotARequest and many error handlers read it without assigning it, so one of
     * those methods must have run first in the process.
     */
    private static SharedPreferences sharedPreferences;
    private static final String TAG_NAME = "Utilities";
    /**
     * The outgoing request is rebuilt on every pubNubCall. The subscribe handler declares its own
     * local variable of the same name for incoming messages, so that handler never touches this
     * field.
     */
    private static JSONObject jsonObject;
    /**
     * Request codes passed to ActivityCompat.requestPermissions by the check methods below; the
     * activity's permission result handler gets the same code back to tell the requests apart.
     */
    public static final int MY_PERMISSIONS_CALLING = 1;
    public static final int MY_PERMISSIONS_READ_SMS = 99;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * The view fields below are looked up again inside each UI runnable before use, so they only
     * cache the customer screen's views between messages.
     */
    private static AutoCompleteTextView pickupLocationName;
    private static AutoCompleteTextView destinationLocationName;
    private static Button pickUp_Button;
    private static Button cancelTrip;
    private static TextView driverName;
    private static LinearLayout linearLayout, linearLayout1;
    /**
     * Set from each matching trip message and by gotARequest; TRIP_COMPLETED copies it into
     * preferences and intent extras, and gotARequest returns it.
     */
    private static String driverPhoneNo;
    private static String customerPhoneNo;
    /**
     * Both flags start true and record whether the last check passed. The prompt screen opens only
     * on a change from available to unavailable, not on every failing check.
     */
    static boolean internet_flag = true;
    static boolean gps_flag = true;
    /**
     * The code of the latest message on the channel, read by the handler to choose its branch.
     */
    private static String code;
    /**
     * Recreated on each NODRIVER message and filled in later by the Parse callback before show()
     * is called.
     */
    static AlertDialog.Builder alertCancelDialog;
    /**
     * Set by TRIP_STARTED and reused by the Mapping update and by TRIP_COMPLETED. If no
     * TRIP_STARTED has arrived in this process, it holds the int default 0 or the previous trip's
     * id.
     */
    private static int tripId;
    public static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 101;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_CONTACTS_STATE = 102;

    /**
     * Returns true when Wi-Fi or mobile data is connected. Trace: connected gives flag true and
     * returns true; the first disconnected call sets the flag false, opens InternetGPSActivity and
     * returns false; later disconnected calls find the flag already false, skip the launch and
     * return false.
     */
    public static boolean internetCheck(Context mContext) {

        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getNetworkInfo returns null for a network type the device lacks, which is why the mobile
        // result is null-checked before isConnected.
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifi.isConnected() || (mobile != null && mobile.isConnected())) {
            internet_flag = true;
        } else {
            if (internet_flag == true) {
                internet_flag = false;
                Log.d(TAG_NAME, "Internet is not connected");

                // The same prompt activity is used for lost GPS in gpsCheck; the caller's context
                // starts it.
                Intent intent = new Intent(mContext, InternetGPSActivity.class);
                mContext.startActivity(intent);

                return internet_flag;
            }
        }
        return internet_flag;
    }

    /**
     * Same once-per-outage pattern as internetCheck, for the GPS provider. A disabled provider
     * opens InternetGPSActivity only when the previous check passed, and enabling GPS resets the
     * flag so the next outage prompts again.
     */
    public static boolean gpsCheck(Context mContext) {

        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            if (gps_flag == true) {
                Intent intent = new Intent(mContext, InternetGPSActivity.class);
                mContext.startActivity(intent);

                gps_flag = false;
                Log.d(TAG_NAME, "GPS is disabled");
                return gps_flag;

            }
        } else {
            gps_flag = true;
        }
        return gps_flag;
    }

    //Error logging
    public static void errorLogging(String phNo, String customerName, String exception, String activity, String appVersion) {
        // The new instance is not kept, so this call relies on the constructor alone to record the
        // error report.
        new ExceptionLoggingManager(phNo, customerName, exception, activity, appVersion);
    }

    /**
     * this method is used to log the button click actions of the user
     **/
    public static void analytics(String customerPhoneNo, String customerName, String clickedButton) {
        // As with errorLogging, only the constructor runs and the instance is discarded.
        new AnalyticsManager(customerPhoneNo, customerName, clickedButton);
    }

    /**
     * Runs the query on this thread and hands its result to the callback before returning.
     **/
    public static <T extends ParseObject> void findNow(ParseQuery<T> query, FindCallback<T> callback) {
        // The list stays null if find() throws, so the callback gets (null, error) on failure and
        // (list, null) on success. Since find() blocks, calling this on the main thread blocks the
        // UI until the server answers. Exceptions other than ParseException propagate without
        // reaching the callback.
        List<T> found = null;
        ParseException error = null;
        try {
            found = query.find();
        } catch (ParseException e) {
            error = e;
        }
        callback.done(found, error);
    }

    private static String data = null;

    /**
     * Builds a JSON request from the arguments, subscribes a handler to the getmi channel, then
     * publishes the request on that same channel. srcPhoneNo is sent under the key driverPhoneNo
     * and destPhoneNo under customerPhoneNo. Every message on the channel reaches the handler,
     * which acts only on messages whose customerPhoneNo matches the number saved in preferences.
     * The returned value is the static data field.
     */
    public static String pubNubCall(final String srcPhoneNo, String destPhoneNo, String crn, String custLat, String custLng,
                                    Pubnub pubnub, final Context mContext, String codeMessage, String gender) {
        // Assigned before anything else because the subscribe callbacks and error handlers read
        // this static field later, possibly after this method has returned.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

        jsonObject = new JSONObject();
        try {
            jsonObject.put("driverPhoneNo", srcPhoneNo);
            jsonObject.put("customerPhoneNo", destPhoneNo);
            jsonObject.put("crn", crn);
            jsonObject.put("custLat", custLat);
            jsonObject.put("custLng", custLng);
            jsonObject.put("code", codeMessage);
            jsonObject.put("gender", gender);

            Log.d(TAG_NAME, "json object details" + jsonObject);
            // Subscription is asynchronous: this call only registers the callback, and
            // successCallback later runs for each message on the channel, including replies meant
            // for other customers.
            pubnub.subscribe("getmi", new Callback() {

                public void connectCallback(String channel, Object message) {
                    Log.d(TAG_NAME, ("SUBSCRIBE : CONNECT on channel:" + channel
                            + " : " + message.getClass() + " : "
                            + message.toString()));
                }

                public void disconnectCallback(String channel, Object message) {
                    Log.d(TAG_NAME,
                            "SUBSCRIBE  DISCONNECT on channel:" + channel
                                    + " : " + message.getClass() + " : "
                                    + message.toString());
                }

                public void reconnectCallback(String channel, Object message) {
                    Log.d(TAG_NAME,
                            ("SUBSCRIBE : RECONNECT on channel:" + channel
                                    + " : " + message.getClass() + " : "
                                    + message.toString()));
                }

                // Every getString and getInt below throws JSONException when its key is missing.
                // The catch at the end then drops the rest of the message, but any steps already
                // taken for it stay done.
                public void successCallback(String channel, Object message) {
                    try {
                        Log.d(TAG_NAME, "SUBSCRIBE : " + channel + " : "
                                + message.getClass() + " : " + message.toString());
                        // Incoming payloads are cast straight to JSONObject; this local shadows
                        // the static outgoing request.
                        JSONObject jsonObject = (JSONObject) message;
                        code = jsonObject.getString("code");

                        // Payment results are skipped before the customer number is read, so they
                        // never reach the branches below, whichever customer they name.
                        if (code.equalsIgnoreCase("PAYMENT_FAILED") || code.equalsIgnoreCase("PAYMENT_DONE")) {
                            return;
                        }
                        customerPhoneNo = jsonObject.getString("customerPhoneNo");
                        // Matching ignores case; the fallback literal is compared when no number
                        // has been saved.
                        if (customerPhoneNo.equalsIgnoreCase(sharedPreferences.getString("customerPhoneNo", "9999999999"))) {

                            driverPhoneNo = jsonObject.getString("driverPhoneNo");
                            Log.d(TAG_NAME, "Code value" + code);

                            // TRIP_STARTED has its own if, separate from the else-if chain below.
                            // It stores the trip id, updates the matching Mapping row in the
                            // background and marks the customer as in a trip.
                            if (code.equalsIgnoreCase("TRIP_STARTED")) {

                                tripId = jsonObject.getInt("tripId");

                                ParseQuery<Mapping> mappingQuery = new ParseQuery<Mapping>("Mapping");
                                // The CRN arrives as a string but is matched as a double, so a
                                // message value of "42" queries CRN equal to 42.0.
                                mappingQuery.whereEqualTo("CRN", Double.parseDouble(jsonObject.getString("crn")));
                                mappingQuery.whereEqualTo("driverPhoneNo", jsonObject.getString("driverPhoneNo"));
                                mappingQuery.getFirstInBackground(new GetCallback<Mapping>() {
                                    @Override
                                    public void done(Mapping objects, ParseException e) {
                                        // If the lookup reports an error, nothing is updated and
                                        // the error is not logged; only exceptions thrown while
                                        // setting fields or starting the save are reported.
                                        if (e == null) {
                                            try {
                                                objects.setTripId(tripId);
                                                // The payment mode saved on this device is copied to
                                                // the row, with the literal nothing as the fallback
                                                // when none was chosen.
                                                objects.setModeOfPayment(sharedPreferences.getString("modeOfPayment", "nothing"));
                                                objects.saveInBackground();
                                            } catch (Exception e1) {
                                                Crashlytics.logException(e1);
                                                Log.d(TAG_NAME, "Exception from mapping query" + e1.getMessage());
                                                errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                                                        sharedPreferences.getString("customerName", "Default"), "Exception from mapping query" + e1.getMessage(),
                                                        "SignUpActivity", mContext.getResources().getString(R.string.appVersion));
                                            }
                                        }
                                    }


                                });
                                //Storing shared preference value inTrip as true when the trip started
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // Runs right after the background query is started, so inTrip
                                // becomes true whether or not the Mapping update later succeeds.
                                editor.putBoolean("inTrip", true);
                                editor.apply();
                            }
                            // Accepted switches the screen from booking to trip view. Views may
                            // only be changed on the main thread, so the work is posted to the
                            // activity through runOnUiThread.
                            if (code.equalsIgnoreCase("Accepted")) {
                                CustomerScreenActivity.customerScreen.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The NODRIVER branch sets the same flag, so a request
                                        // that is answered in either way marks it true.
                                        CustomerScreenActivity.requestStatus = true;
                                        // The map dialog is dismissed only while the activity is
                                        // not finishing.
                                        if (!CustomerScreenActivity.customerScreen.isFinishing()) {
                                            CustomerScreenActivity.mapDialog.dismiss();
                                        }
                                        Log.d(TAG_NAME, "from utilites inTrip status" + sharedPreferences.getBoolean("inTrip", false));

                                        // The pickup and destination fields and the pickup button
                                        // are hidden; the two panels and the cancel button are
                                        // shown in their place.
                                        destinationLocationName = (AutoCompleteTextView) CustomerScreenActivity.customerScreen
                                                .findViewById(R.id.destinationLocation);
                                        destinationLocationName.setVisibility(View.GONE);
                                        pickupLocationName = (AutoCompleteTextView) CustomerScreenActivity.customerScreen
                                                .findViewById(R.id.pickupLocation);
                                        pickupLocationName.setVisibility(View.GONE);
                                        pickUp_Button = (Button) CustomerScreenActivity.customerScreen.findViewById(R.id.pickupButton);
                                        pickUp_Button.setVisibility(View.GONE);

                                        Log.d(TAG_NAME, "from inTrip check");
                                        linearLayout = (LinearLayout) CustomerScreenActivity.customerScreen.findViewById(R.id.panelDeck1);
                                        linearLayout.setVisibility(View.VISIBLE);
                                        linearLayout1 = (LinearLayout) CustomerScreenActivity.customerScreen.findViewById(R.id.panelDeck2);
                                        linearLayout1.setVisibility(View.VISIBLE);

                                        cancelTrip = (Button) CustomerScreenActivity.customerScreen.findViewById(R.id.cancel);
                                        cancelTrip.setVisibility(View.VISIBLE);

                                        driverName = (TextView) CustomerScreenActivity.customerScreen.findViewById(R.id.driverName);
                                        // The name comes from preferences saved by gotARequest's
                                        // driver lookup, with the fallback literal if that has not
                                        // finished or found no driver.
                                        driverName.setText(sharedPreferences.getString("driverName", "getmi"));
                                    }
                                });

                            } else if (code.equalsIgnoreCase("TRIP_COMPLETED")) {
                                Log.d(TAG_NAME, "TRIP_COMPLETED");

                                Log.d(TAG_NAME, "mode of payment value in utilities:" + sharedPreferences.getString("modeOfPayment", "cash"));
                                // Defaults to cash, so a customer who never chose a mode goes to
                                // FinishActivity.
                                String modeOfPayment = sharedPreferences.getString("modeOfPayment", "cash");
                                if (modeOfPayment.equals("paytm")) {
                                    final Intent paymentIntent = new Intent(CustomerScreenActivity.customerScreen, PaymentActivity.class);
                                    paymentIntent.putExtra("customerPhoneNo", jsonObject.getString("customerPhoneNo"));
                                    // tripId is the static value from the last TRIP_STARTED, not a
                                    // field of this message.
                                    paymentIntent.putExtra("tripId", tripId);
                                    paymentIntent.putExtra("driverPhoneNo", driverPhoneNo);

                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("driverPhoneNo", driverPhoneNo);
                                    editor.putInt("tripId", tripId);
                                    editor.apply();

                                    // startActivity is posted to the activity's UI thread, like
                                    // the view changes above.
                                    CustomerScreenActivity.customerScreen.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CustomerScreenActivity.customerScreen.startActivity(paymentIntent);
                                        }
                                    });
                                }
                                if (modeOfPayment.equals("cash")) {
                                    final Intent intent = new Intent(CustomerScreenActivity.customerScreen, FinishActivity.class);
                                    intent.putExtra("customerPhoneNo", jsonObject.getString("customerPhoneNo"));
                                    // The fallback address is used when no email has been saved.
                                    intent.putExtra("emailId", sharedPreferences.getString("emailId", "abc@gmail.com"));
                                    intent.putExtra("tripId", tripId);

                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("driverPhoneNo", driverPhoneNo);
                                    editor.putInt("tripId", tripId);
                                    editor.apply();

                                    CustomerScreenActivity.customerScreen.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CustomerScreenActivity.customerScreen.startActivity(intent);
                                        }
                                    });
                                }

                            } else if (code.equalsIgnoreCase("NODRIVER")) {
                                CustomerScreenActivity.customerScreen.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CustomerScreenActivity.requestStatus = true;
                                        destinationLocationName = (AutoCompleteTextView) CustomerScreenActivity.customerScreen
                                                .findViewById(R.id.destinationLocation);
                                        destinationLocationName.setVisibility(View.GONE);
                                        pickupLocationName = (AutoCompleteTextView) CustomerScreenActivity.customerScreen
                                                .findViewById(R.id.pickupLocation);
                                        pickupLocationName.setVisibility(View.VISIBLE);
                                        pickUp_Button = (Button) CustomerScreenActivity.customerScreen.findViewById(R.id.pickupButton);
                                        pickUp_Button.setVisibility(View.VISIBLE);

                                        alertCancelDialog = new AlertDialog.Builder(CustomerScreenActivity.customerScreen);
                                        // The same query is used by contactAddition, so both read
                                        // the company phone number from one row.
                                        ParseQuery<ParseObject> watsappQuery = new ParseQuery<ParseObject>("actinact");
                                        watsappQuery.whereEqualTo("keyword", "whatsapp");
                                        watsappQuery.whereEqualTo("status", true);
                                        watsappQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                                            @Override
                                            public void done(final ParseObject objects, ParseException e) {
                                                if (e == null) {
                                                    try {
                                                        // The yes option saves the company number as a
                                                        // contact, then opens a chat with it.
                                                        if (objects.getBoolean("status")) {

                                                            //Crafting an alert dialog with hard coded texts

                                                            alertCancelDialog.setTitle("No Driver");
                                                            alertCancelDialog.setMessage(R.string.still_need_a_ride);

                                                            alertCancelDialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    //Adding a new number
                                                                    ContentValues values = new ContentValues();
                                                                    // An empty raw contact is inserted first so that its
                                                                    // row id, parsed from the returned Uri, can link the
                                                                    // phone data row inserted next. This needs the
                                                                    // WRITE_CONTACTS permission requested by
                                                                    // checkContactWriteState.
                                                                    Uri rawContact = mContext.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
                                                                    values.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(rawContact));
                                                                    values.put(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                                                                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, objects.getString("phoneNo"));
                                                                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
                                                                    values.put(ContactsContract.CommonDataKinds.Phone.LABEL, "getmi");

                                                                    mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

                                                                    //Opening directly the whatsapp by clicking on yes
                                                                    String companyPhoneNo = objects.getString("phoneNo");
                                                                    // The stored phoneNo is used with a "+" prefixed
                                                                    // here and in contactAddition, so it is expected
                                                                    // without a leading plus. setPackage limits which
                                                                    // app can handle the smsto intent.
                                                                    Uri mUri = Uri.parse("smsto:+" + companyPhoneNo);
                                                                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, mUri);
                                                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "welcome to getmi family our Referral code is ");
                                                                    sendIntent.setPackage("com.whatsapp");
                                                                    mContext.startActivity(sendIntent);
                                                                }
                                                            });
                                                            // No only closes the dialog; the pickup fields were
                                                            // already restored before the query ran.
                                                            alertCancelDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                            if (!CustomerScreenActivity.customerScreen.isFinishing()) {
                                                                CustomerScreenActivity.mapDialog.dismiss();
                                                            }
                                                        } else {
                                                            // This branch shows a close-only dialog without the
                                                            // contact step.
                                                            alertCancelDialog.setTitle("No Driver");
                                                            alertCancelDialog.setMessage("Our Riders are busy in serving other customer please try again later!!!");
                                                            alertCancelDialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.dismiss();
                                                                }
                                                            });

                                                            if (!CustomerScreenActivity.customerScreen.isFinishing()) {
                                                                CustomerScreenActivity.mapDialog.dismiss();
                                                            }
                                                        }
                                                        //Showing the no driver dialog to the user
                                                        alertCancelDialog.show();
                                                    } catch (Exception e1) {
                                                        Crashlytics.logException(e1);
                                                        Log.d(TAG_NAME, "Exception from whats app query in pubnub" + e1.getMessage());
                                                        errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                                                                sharedPreferences.getString("customerName", "Default"), "Exception from whats app query in pubnub" + e1.getMessage(),
                                                                "SignUpActivity", mContext.getResources().getString(R.string.appVersion));
                                                    }
                                                }
                                            }

                                        });
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // A message missing an expected key is dropped here with only a stack
                        // trace, and nothing is sent to Crashlytics or errorLogging.
                        e.printStackTrace();
                    }

                }

                // Subscribe errors are only logged; the request is still published below and is
                // not retried.
                public void errorCallback(String channel, PubnubError error) {
                    Log.d(TAG_NAME, "SUBSCRIBE : ERROR on channel " + channel
                            + " : " + error.toString());
                }
            });

            // Publishing uses an empty callback, so success or failure of the send is not checked.
            pubnub.publish("getmi", jsonObject, new Callback() {

            });
        } catch (PubnubException e3) {
            // PubnubException is only logged. Any other exception, including one from building the
            // JSON, is reported to Crashlytics and errorLogging, using the preferences assigned at
            // the start.
            Log.d(TAG_NAME, e3.toString());
        } catch (Exception e1) {
            Crashlytics.logException(e1);
            Log.d(TAG_NAME, "Exception from pubnub global" + e1.getMessage());
            errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                    sharedPreferences.getString("customerName", "Default"), "Exception from pubnub global" + e1.getMessage(),
                    "SignUpActivity", mContext.getResources().getString(R.string.appVersion));
        }
        // The returned value is the static data field; the message handlers above do not assign
        // it.
        Log.d(TAG_NAME, "Driver PhoneNo" + data);
        return data;
    }


    /**
     * Records a driver's request. The driver and customer numbers are read from the message into
     * the shared static fields. The driver's details row is then fetched in the background, and
     * the driver number is returned right away, before that lookup finishes.
     */
    public static String gotARequest(JSONObject message, Pubnub pubnub) {

        try {
            // Posts a log line to the customer screen's UI thread; this needs
            // CustomerScreenActivity.customerScreen to be set.
            CustomerScreenActivity.customerScreen.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG_NAME, "from got A Request");
                }
            });


            // A missing key throws JSONException, caught below, so the method then returns
            // whatever driverPhoneNo held before.
            driverPhoneNo = message.getString("driverPhoneNo");
            customerPhoneNo = message.getString("customerPhoneNo");

            ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("driverDetails");
            query.whereEqualTo("PhoneNo", driverPhoneNo);
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> objects, ParseException e) {
                    // driverPhoneNo is read again when the callback runs, so a later message may
                    // have changed it since the query was started. An empty result or an error
                    // saves nothing.
                    if (e == null && objects.size() != 0 && driverPhoneNo != null) {
                        Log.d(TAG_NAME, "Driver PhoneNo" + driverPhoneNo);
                        // Uses the static preferences without assigning them, so an earlier
                        // pubNubCall or contactAddition must have set them.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("driverPhoneNo", driverPhoneNo);
                        // Only the first matching row is used; its Name_First becomes the driver
                        // name shown by the Accepted branch.
                        editor.putString("driverName", objects.get(0).getString("Name_First"));
                        editor.putBoolean("inTrip", true);
                        editor.apply();

                    }
                }
            });
        } catch (Exception e1) {
            Crashlytics.logException(e1);
            Log.d(TAG_NAME, "Exception from got a request in utilities" + e1.getMessage());
            // The version string is read through the customer screen, since this method has no
            // context parameter.
            errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                    sharedPreferences.getString("customerName", "Default"), "Exception from got a request in utilities "
                            + e1.getMessage(), "SignUpActivity", CustomerScreenActivity.customerScreen.getResources().getString(R.string.appVersion));
        }

        return driverPhoneNo;
    }


    /**
     * Asks the geocoder for one result and returns "subLocality,locality"; for example,
     * sub-locality Riverside and locality Springfield give "Riverside,Springfield". Missing parts
     * appear as the text null, as in "null,Springfield". Any failure, including an empty result
     * list or a geocoder I/O error, returns null.
     */
    public static String LatLngToAddress(double latitude, double longitude, Geocoder geocoder) {
        List<Address> addresses;
        String pickupAddress = null;
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // An empty list makes get(0) throw, which the catch below turns into a null return.
            String address = addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String street = addresses.get(0).getSubLocality();
            pickupAddress = street + "," + city;
        } catch (Exception e1) {
            Crashlytics.logException(e1);
            // The preferences are read through the customer screen here, so this error path needs
            // CustomerScreenActivity.customerScreen to be set.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CustomerScreenActivity.customerScreen.getApplicationContext());
            Log.d(TAG_NAME, "Exception from LatLngTo address in utilities" + e1.getMessage());
            errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                    sharedPreferences.getString("customerName", "Default"), "Exception from LatLng to address in utilities "
                            + e1.getMessage(), "SignUpActivity", CustomerScreenActivity.customerScreen.getResources().getString(R.string.appVersion));
        }

        return pickupAddress;

    }

    /**
     * Logs out the Parse user, marks the login flag false and blanks the stored phone number, then
     * opens MainActivity.
     */
    public static void logOut(Context mContext, String reason) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        ParseUser.logOut();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Login", false);
        editor.putString("phoneNo", "");
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // MainActivity already sees the cleared login flag.
        editor.apply();
        Intent intent = new Intent(mContext, MainActivity.class);
        // NEW_TASK with CLEAR_TASK replaces the whole task with MainActivity, so Back cannot
        // return to screens from the logged-out session. NEW_TASK also allows the launch from a
        // non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    //Adding the whatsapp contact if it is not saved yet
    public static void contactAddition(final Context context) {
        // Sets the shared preferences used by the error handlers below and by later callers of
        // this class.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        ParseQuery<ParseObject> watsappQuery = new ParseQuery<ParseObject>("actinact");
        watsappQuery.whereEqualTo("keyword", "whatsapp");
        watsappQuery.whereEqualTo("status", true);
        // Fetches the company number from the active whatsapp row, checks whether the phone's
        // contacts already hold it, and inserts a three-row contact only when none is found. If
        // the query reports an error, nothing happens and nothing is logged.
        watsappQuery.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject objects, ParseException e) {
                ArrayList<ContentProviderOperation> operations = null;
                try {
                    if (e == null) {

                        // PhoneLookup filters contacts by phone number; Uri.encode escapes the
                        // number so it is read as a single path segment.
                        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                Uri.encode(objects.getString("phoneNo")));
                        String[] projection = new String[]{
                                ContactsContract.PhoneLookup._ID,
                                ContactsContract.PhoneLookup.DISPLAY_NAME
                        };

                        String selection = null;
                        String[] selectionArgs = null;
                        // The sort order only affects result order; only the count is used.
                        String sortOrder = ContactsContract.PhoneLookup.DISPLAY_NAME
                                + " COLLATE LOCALIZED ASC";

                        ContentResolver cr = context.getContentResolver();
                        if (cr != null) {
                            Cursor resultCur = cr.query(uri, projection, selection, selectionArgs, sortOrder);
                            Log.d(TAG_NAME, "result cursor" + resultCur.getCount());
                            // No match means the number is not yet saved, so the batch below is
                            // built; with any match the contacts are left unchanged.
                            if (resultCur.getCount() <= 0) {

                                // Capacity 3 matches the raw contact, name and phone operations
                                // added next.
                                operations = new ArrayList<ContentProviderOperation>(3);

                                // Create the parent (contact), ContentProviderOperation.newInsert returns a builder
                                ContentProviderOperation.Builder op =
                                        ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                                                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                                                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);
                                // This insert must stay at index 0, because the two data inserts
                                // use a back reference to index 0 to get the new raw contact's id.
                                // Null account type and name make it a local contact on the
                                // device.
                                operations.add(op.build());

                                // Create the NAME
                                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                                        .withValue(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "getmi")
                                        .build());

                                // Create the phoneNo
                                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, "+" + objects.getString("phoneNo"))
                                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                        .build());

                                ContentResolver contentResolver = context.getContentResolver();
                                try {
                                    // applyBatch applies the operations in order within the
                                    // contacts provider. Each of its two checked exceptions is
                                    // reported the same way.
                                    contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
                                } catch (RemoteException e1) {
                                    Crashlytics.logException(e1);
                                    errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                                            sharedPreferences.getString("customerName", "Default"), "Could not add a new contact:"
                                                    + e1.getMessage(), "SignUpActivity", context.getResources().getString(R.string.appVersion));
                                    Log.d(TAG_NAME, "Could not add a new contact: " + e1.getMessage());
                                } catch (OperationApplicationException e2) {
                                    Crashlytics.logException(e2);
                                    Log.d(TAG_NAME, "Exception from signUp in whatsapp number" + e2.getMessage());
                                    errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                                            sharedPreferences.getString("customerName", "Default"), "Could not add a new contact:"
                                                    + e2.getMessage(), "SignUpActivity", context.getResources().getString(R.string.appVersion));
                                }
                            }
                            // The cursor is closed only on this path; an exception thrown earlier
                            // skips straight to the outer catch.
                            resultCur.close();
                        }
                    }
                } catch (Exception e1) {
                    // The outer catch covers any runtime error in the lookup or the batch, such as
                    // a null query result or a missing phoneNo.
                    Crashlytics.logException(e1);
                    Log.d(TAG_NAME, "Exception from addition in whatsapp number" + e1.getMessage());
                    errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"),
                            sharedPreferences.getString("customerName", "Default"), "Exception from signUp in whatsapp number"
                                    + e1.getMessage(), "SignUpActivity", context.getResources().getString(R.string.appVersion));
                }
            }

        });

    }

    //MARK:ChekcLocationPermission
    public static boolean checkLocationPermission(Activity mContext) {
        // Returns true only when fine location is already granted. Otherwise it requests it and
        // returns false, and the outcome arrives later in the activity's permission result handler
        // with MY_PERMISSIONS_REQUEST_LOCATION. Both rationale branches make the same request.
        boolean check = false;
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            //Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                //if user denied permission previously then we are showing the permission alert
                ActivityCompat.requestPermissions(mContext, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                //Directly Requesting user permission
                ActivityCompat.requestPermissions(mContext, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            check = true;
        }
        return check;
    }

    //    MARK:READ SMS PERMISSION for the sms to get read
    public static boolean checkReadSMS(Activity mContext) {
        // Same pattern as checkLocationPermission for READ_SMS: true only if already granted;
        // otherwise a request with MY_PERMISSIONS_READ_SMS and a false return.
        boolean check = false;
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            //Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, android.Manifest.permission.READ_SMS)) {
                //if user denied permission previously then we are showing the permission alert
                ActivityCompat.requestPermissions(mContext, new String[]{android.Manifest.permission.READ_SMS},
                        MY_PERMISSIONS_READ_SMS);
            } else {
                //Directly Requesting user permission
                ActivityCompat.requestPermissions(mContext, new String[]{android.Manifest.permission.READ_SMS},
                        MY_PERMISSIONS_READ_SMS);
            }
        } else {
            check = true;
        }
        return check;
    }

    //MARK:Permission check for Calling
    public static boolean checkCallingPermission(Activity mContext) {
        // Same pattern for CALL_PHONE, using MY_PERMISSIONS_CALLING; a false return means the
        // request dialog has just been started.
        boolean check = false;
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            //Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, android.Manifest.permission.CALL_PHONE)) {
                //if user denied permission previously then we are showing the permission alert
                ActivityCompat.requestPermissions(mContext, new String[]{android.Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_CALLING);
            } else {
                //Directly Requesting user permission
                ActivityCompat.requestPermissions(mContext, new String[]{android.Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_CALLING);
            }
        } else {
            check = true;
        }
        return check;
    }


    public static boolean checkReadState(Activity mContext) {
        // Same pattern for READ_PHONE_STATE, using MY_PERMISSIONS_REQUEST_READ_PHONE_STATE.
        boolean check = false;
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            //Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, android.Manifest.permission.READ_PHONE_STATE)) {
                //if user denied permission previously then we are showing the permission alert
                ActivityCompat.requestPermissions(mContext, new String[]{android.Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            } else {
                //Directly Requesting user permission
                ActivityCompat.requestPermissions(mContext, new String[]{android.Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            }
        } else {
            check = true;
        }
        return check;
    }

    //MARK:WRITE CONTACTS PERMISSION
    public static boolean checkContactWriteState(Activity mContext) {
        // Same pattern for WRITE_CONTACTS, using MY_PERMISSIONS_REQUEST_WRITE_CONTACTS_STATE; the
        // contact inserts in contactAddition and the NODRIVER dialog need this permission.
        boolean check = false;
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            //Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, android.Manifest.permission.WRITE_CONTACTS)) {
                //if user denied permission previously then we are showing the permission alert
                ActivityCompat.requestPermissions(mContext, new String[]{android.Manifest.permission.WRITE_CONTACTS},
                        MY_PERMISSIONS_REQUEST_WRITE_CONTACTS_STATE);
            } else {
                //Directly Requesting user permission
                ActivityCompat.requestPermissions(mContext, new String[]{android.Manifest.permission.WRITE_CONTACTS},
                        MY_PERMISSIONS_REQUEST_WRITE_CONTACTS_STATE);
            }
        } else {
            check = true;
        }
        return check;
    }
}
