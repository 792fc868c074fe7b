/*
 * Takes payment for a finished trip and then hands the customer to FinishActivity. onCreate reads
 * the customer's phone, email and trip id from shared preferences, falling back to the launching
 * intent's extras. It then runs three nested Parse lookups in order: the gateway URLs from the
 * "actinact" row whose keyword is "paytm", then the trip's "tripDetails" row for its fare. A zero
 * fare skips payment. Otherwise it builds a Paytm order and starts the transaction; each gateway
 * callback publishes a PAYMENT_DONE or PAYMENT_FAILED message with the driver's phone on the
 * "getmi" PubNub channel and opens FinishActivity. The fields carry state between onCreate, those
 * callbacks and onKeyDown.
 */
package com.synotia.customerapp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synotia.customerapp.R;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.Utilities;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Screen that runs one payment per launch; every exit path in its normal flow starts
 * FinishActivity with the same three extras: customerPhoneNo, emailId and tripId.
 */
public class PaymentActivity extends AppCompatActivity {


    /**
     * Driver's phone, read from the launching intent in onCreate and copied into every PubNub
     * status message. Because it is static, the last value set stays shared by all instances of
     * this activity until the next onCreate overwrites it.
     */
    static String driverPhoneNo;
    /**
     * Gateway URLs taken from the URL1 and URL2 columns of the first matching "actinact" row. They
     * are null until that query returns, and they are only read after it has returned, when the
     * PaytmMerchant is built.
     */
    String paytmUrl1,paytmUrl2;
    /**
     * Default shared preferences. onCreate reads identity values from them, and every error
     * handler reads them again to tag its error log with the customer's phone and name.
     */
    SharedPreferences sharedPreferences;
    /**
     * Analytics tracker taken from the application object; it is used once, to report the screen
     * view.
     */
    private Tracker mTracker;
    double amount;
    /**
     * Customer identity. Both values go to the payment gateway as CUST_ID, MOBILE_NO and EMAIL,
     * and are passed on to FinishActivity.
     */
    String phoneNo, emailId;
    /**
     * Trip key used to find the tripDetails row and passed to FinishActivity. Zero stands for "not
     * known yet" while onCreate resolves it.
     */
    int trip_id;
    public static final String TAG_NAME="payment";
    String orderId;
    /**
     * Resolves identity, reports the screen view and starts the lookup chain. onCreate returns
     * before any payment happens; everything after the first query runs later, inside the nested
     * callbacks, which capture pubnub and the fields set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // Obtain the shared Tracker instance.
        Customer application = (Customer) getApplication();
        // The application class is cast to Customer, so this screen depends on the manifest naming
        // that class as the application.
        mTracker = application.getDefaultTracker();

        // The screen name is built from the title_activity_payment string with a "Screen Name:"
        // prefix, and the screen-view hit is sent immediately.
        Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_payment));
        mTracker.setScreenName("Screen Name:"+getResources().getString(R.string.title_activity_payment));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Application-context preferences, so the same store is read here and in the callbacks
        // after this activity finishes.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Extras from the launching intent; they supply fallback values for the phone and trip id,
        // and the only source of the driver's phone.
        Bundle extras = getIntent().getExtras();

        // One PubNub client per onCreate. It is final so the anonymous payment callbacks can
        // capture it and publish the outcome on the "getmi" channel.
        final Pubnub pubnub = new Pubnub("YOUR_PUBNUB_PUBLISH_KEY", "YOUR_PUBNUB_SUBSCRIBE_KEY");
        // The default doubles as a sentinel. If the stored phone equals it, either because the key
        // is missing or because that value was stored, the phone is taken from the extras instead.
        phoneNo = sharedPreferences.getString("customerPhoneNo", "9999999999");
        if (phoneNo.equalsIgnoreCase("9999999999")){
            phoneNo = extras.getString("customerPhoneNo");}

        // Unlike the customer values, the driver's phone comes only from the extras, with no
        // preference fallback.
        driverPhoneNo = extras.getString("driverPhoneNo");
        // A stored trip id of 0 is treated as missing, and the id is then read from the extras.
        // Bundle.getInt also yields 0 when that key is absent, so trip_id can stay 0.
        trip_id =   sharedPreferences.getInt("tripId", 0);
        if (trip_id==0){
            trip_id = extras.getInt("tripId");
        }

        // Email has no extras fallback; without a stored value the fixed default is what the
        // gateway and FinishActivity receive.
        emailId = sharedPreferences.getString("emailId", "abc@xyz.com");

        Log.d(TAG_NAME,"from payment page");
        // First step of the chain: find the configuration row whose keyword column is "paytm" in
        // the "actinact" class. The result arrives asynchronously in done().
        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("actinact");
        query.whereEqualTo("keyword", "paytm");
        query.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(final List<ParseObject> paytmRows, ParseException e)
            {

                // A non-null exception means the lookup failed; that branch only shows a failure
                // toast and leaves the user on this screen.
                if (e == null) {
                    try {
                        Log.d(TAG_NAME, "inside the query");
                        // An empty result also ends in a toast. With several matches, only the
                        // first row's URLs are used.
                        if (paytmRows.size() > 0) {

                            paytmUrl1 = paytmRows.get(0).getString("URL1");
                            paytmUrl2 = paytmRows.get(0).getString("URL2");
                            Log.d(TAG_NAME, "status" + paytmUrl1 + "   " + paytmUrl2);

                            Log.d(TAG_NAME, "trip id" + trip_id);

                            // Second step, nested so the gateway URLs are already set when the
                            // order is built. It fetches the first tripDetails row whose tripId
                            // equals trip_id.
                            ParseQuery<ParseObject> tripQuery = new ParseQuery<ParseObject>("tripDetails");
                            tripQuery.whereEqualTo("tripId", trip_id);
                            tripQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                                @Override

                                public void done(final ParseObject tripDetails, ParseException e) {
                                    try {
                                        // On a lookup error the else branch below shows a toast
                                        // and stays on this screen. Any exception thrown inside
                                        // this try, including an interrupted sleep, is logged by
                                        // the catch at the end of this callback.
                                        if (e == null) {
                                            Log.d(TAG_NAME, "Distance Object size" + tripDetails);
                                            // A null row skips both payment and navigation, so the
                                            // screen stays open.
                                            if (tripDetails != null) {
                                                // Pauses one second before reading the fare. The
                                                // sleep blocks whichever thread delivers this
                                                // callback.
                                                Thread.sleep(1000);

                                                // A fare of 0 routes to the no-payment branch; any
                                                // other value continues to order creation.
                                                if (tripDetails.getDouble("amount") != 0) {
                                                    // A fare of exactly 20 triggers a second
                                                    // asynchronous fetch of the same trip, and the fare
                                                    // is copied into the amount field when it returns.
                                                    // The order below does not wait for that fetch;
                                                    // TXN_AMOUNT is read from the row already in hand.
                                                    if (tripDetails.getDouble("amount") == 20) {
                                                        ParseQuery<ParseObject> tripQuery = new ParseQuery<ParseObject>("tripDetails");
                                                        tripQuery.whereEqualTo("tripId", trip_id);
                                                        tripQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                                                            @Override

                                                            public void done(ParseObject tripDetails, ParseException e) {
                                                                if (e == null) {
                                                                    try {
                                                                        // Runs when the repeated trip fetch returns; a fetch
                                                                        // error skips this block silently, with no toast or
                                                                        // log.
                                                                        Log.d(TAG_NAME, "Distance Object size" + tripDetails);
                                                                        if (tripDetails != null)
                                                                            amount = tripDetails.getDouble("amount");
                                                                    } catch (Exception e2) {
                                                                        // Failures while copying the fare are reported to
                                                                        // Crashlytics and to the app's own error log, tagged
                                                                        // with the stored phone and name.
                                                                        Crashlytics.logException(e2);
                                                                        Log.d(TAG_NAME,"Exception occurred in parse query(tripQuery) from Payment Activity" + e2.getMessage());
                                                                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo","9999999999"), sharedPreferences.getString("customerName", "Default"),
                                                                                "Exception occurred in parse query(tripQuery) from Payment Activity" + e2.getMessage(), "PaymenttActivity", getResources().getString(R.string.appVersion));
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // For any other non-zero fare, the value is copied
                                                        // at once and the flow pauses two more seconds
                                                        // before the order is built.
                                                        amount = tripDetails.getDouble("amount");

                                                        try {
                                                            Thread.sleep(2000);
                                                        } catch (InterruptedException e2) {
                                                            // An interruption is only printed; the flow goes on
                                                            // to build the order.
                                                            System.out.println(e2);
                                                        }
                                                    }
                                                } else {
                                                    // Zero fare: go straight to FinishActivity with the
                                                    // same extras as after a payment. No cleared-task
                                                    // flags are set and no PubNub message is sent here.
                                                    Intent intent = new Intent(PaymentActivity.this, FinishActivity.class);
                                                    intent.putExtra("customerPhoneNo", phoneNo);
                                                    intent.putExtra("emailId", emailId);
                                                    intent.putExtra("tripId", trip_id);
                                                    startActivity(intent);
                                                    finish();
                                                    // Returning here keeps the code below from starting
                                                    // a payment for a zero fare.
                                                    return;
                                                }


                                                // Request parameters for the gateway, keyed by the
                                                // names the Paytm SDK expects. Merchant id, industry
                                                // type and theme come from string resources.
                                                Map<String, String> paramMap = new HashMap<String, String>();
                                                Random randomGen = new Random(System.currentTimeMillis());
                                                // Uses the SDK's production service, so transactions
                                                // started here go to the live gateway.
                                                PaytmPGService Service = PaytmPGService.getProductionService();

                                                // The order id depends only on the trip: for
                                                // example, trip 57 gives "TRIPID57". A second
                                                // payment attempt for the same trip therefore reuses
                                                // the same order id.
                                                paramMap.put("ORDER_ID", "TRIPID" + tripDetails.getInt("tripId"));
                                                paramMap.put("MID", getResources().getString(R.string.MID));
                                                // The customer's phone serves as both customer id
                                                // and mobile number.
                                                paramMap.put("CUST_ID", phoneNo);
                                                paramMap.put("CHANNEL_ID", "WAP");
                                                paramMap.put("INDUSTRY_TYPE_ID", getResources().getString(R.string.INDUSTRY_TYPE_ID));
                                                paramMap.put("WEBSITE", "Ideawap");
                                                Log.d(TAG_NAME, "amount need to be collected" + tripDetails.getDouble("amount"));
                                                // The fare is sent as a Java double string: 150
                                                // becomes "150.0" and 20.5 stays "20.5".
                                                paramMap.put("TXN_AMOUNT", "" + tripDetails.getDouble("amount"));
                                                paramMap.put("THEME", getResources().getString(R.string.sample_theme));
                                                paramMap.put("EMAIL", emailId);
                                                paramMap.put("MOBILE_NO", phoneNo);



                                                // Wraps the parameter map as the order handed to the
                                                // service.
                                                PaytmOrder Order = new PaytmOrder(paramMap);
                                                Log.d(TAG_NAME, "Testing");

                                                // The two URLs loaded from the "actinact" row are
                                                // passed to the merchant object for the gateway.
                                                PaytmMerchant Merchant = new PaytmMerchant(paytmUrl1,
                                                        paytmUrl2);

                                                // Binds order and merchant to the service; this must
                                                // happen before startPaymentTransaction is called
                                                // below.
                                                Service.initialize(Order, Merchant, null);


                                                // Starts the gateway flow with this activity as the
                                                // host. Exactly the callback that matches the
                                                // outcome reports back; each one publishes to the
                                                // driver's channel and then leaves this screen.
                                                Service.startPaymentTransaction(PaymentActivity.this, true, true,
                                                        new PaytmPaymentTransactionCallback() {
                                                            @Override
                                                            public void someUIErrorOccurred(String inErrorMessage) {
                                                                Log.d(TAG_NAME, "Some Problem");
                                                                JSONObject codeUI = new JSONObject();
                                                                try {
                                                                    codeUI.put("code", "PAYMENT_FAILED");
                                                                    codeUI.put("driverPhoneNo", driverPhoneNo);
                                                                    // Publish results are ignored, since the empty
                                                                    // Callback does nothing with them. The code
                                                                    // navigates right away, without waiting for
                                                                    // delivery.
                                                                    pubnub.publish("getmi", codeUI, new Callback() {});
                                                                    Intent intent = new Intent(PaymentActivity.this, FinishActivity.class);
                                                                    intent.putExtra("customerPhoneNo", phoneNo);
                                                                    intent.putExtra("emailId", emailId);
                                                                    intent.putExtra("tripId", trip_id);
                                                                    // NEW_TASK together with CLEAR_TASK empties the back
                                                                    // stack, so FinishActivity becomes the task root and
                                                                    // back cannot return to this payment screen.
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                    startActivity(intent);
                                                                    finish();
                                                                }catch (Exception e1){
                                                                    Crashlytics.logException(e1);
                                                                    Log.d(TAG_NAME,"Exception occurred in codeUI from Payment Activity" + e1.getMessage());
                                                                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo","9999999999"), sharedPreferences.getString("customerName", "Default"),
                                                                            "Exception occurred in codeUI from Payment Activity" + e1.getMessage(), "PaymenttActivity", getResources().getString(R.string.appVersion));
                                                                }
                                                            }

                                                            @Override
                                                            public void onTransactionSuccess(Bundle inResponse) {
                                                                // After successful transaction this method gets called.
                                                                // Response bundle contains the merchant response
                                                                // parameters.
                                                                Log.d(TAG_NAME, "Payment Transaction is successful " + inResponse);
                                                                // Success is shown to the customer before the driver
                                                                // is notified.
                                                                Toast.makeText(getApplicationContext(), "Payment Transaction is  successful ", Toast.LENGTH_LONG).show();

                                                                // PAYMENT_DONE is the only success code published;
                                                                // every other callback sends PAYMENT_FAILED.
                                                                JSONObject codeAccepeted = new JSONObject();
                                                                try{
                                                                    codeAccepeted.put("code", "PAYMENT_DONE");
                                                                    codeAccepeted.put("driverPhoneNo", driverPhoneNo);
                                                                    pubnub.publish("getmi", codeAccepeted, new Callback() {});
                                                                } catch (Exception e) {
                                                                    Crashlytics.logException(e);
                                                                    Log.d(TAG_NAME,"Exception occurred in codeAccepted from Payment Activity" + e.getMessage());
                                                                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo","9999999999"), sharedPreferences.getString("customerName", "Default"),
                                                                            "Exception occurred in codeAccepted from Payment Activity" + e.getMessage(), "PaymenttActivity", getResources().getString(R.string.appVersion));
                                                                }


                                                                // Navigation sits outside the try, so it runs
                                                                // whether or not the publish succeeded.
                                                                Intent intent = new Intent(PaymentActivity.this, FinishActivity.class);
                                                                intent.putExtra("customerPhoneNo", phoneNo);
                                                                intent.putExtra("emailId", emailId);
                                                                intent.putExtra("tripId", trip_id);

                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                startActivity(intent);
                                                                finish();

                                                            }

                                                            // Completed transaction that failed: the customer
                                                            // sees a toast, the driver gets PAYMENT_FAILED, and
                                                            // the customer still goes to FinishActivity.
                                                            @Override
                                                            public void onTransactionFailure(String inErrorMessage,
                                                                                             Bundle inResponse) {
                                                                // This method gets called if transaction failed.
                                                                // Here in this case transaction is completed, but with
                                                                // a failure. Error Message describes the reason for
                                                                // failure. Response bundle contains the merchant
                                                                // response parameters.
                                                                Log.d(TAG_NAME, "Payment Transaction Failed " + inErrorMessage);
                                                                // The gateway's response bundle is only logged;
                                                                // nothing in it changes the flow.
                                                                Log.d(TAG_NAME, "Payment Transaction is not successful " + inResponse);
                                                                Toast.makeText(getApplicationContext(), "Payment Transaction is not successful ", Toast.LENGTH_LONG).show();
                                                                Intent intent = new Intent(PaymentActivity.this, FinishActivity.class);
                                                                intent.putExtra("customerPhoneNo", phoneNo);
                                                                intent.putExtra("emailId", emailId);
                                                                intent.putExtra("tripId", trip_id);

                                                                // The intent is built before the message, and
                                                                // navigation follows the catch, so a publish error
                                                                // does not block leaving this screen.
                                                                JSONObject codeFailureRejected = new JSONObject();
                                                                try {
                                                                    codeFailureRejected.put("driverPhoneNo", driverPhoneNo);
                                                                    Log.d(TAG_NAME, "driverPhoneNo" + driverPhoneNo);
                                                                    codeFailureRejected.put("code", "PAYMENT_FAILED");
                                                                    Log.d(TAG_NAME, "Json object is" + codeFailureRejected);
                                                                    // Same channel and code as the other failure paths,
                                                                    // so the driver cannot tell this failure from the
                                                                    // others.
                                                                    pubnub.publish("getmi", codeFailureRejected, new Callback() {});
                                                                }catch (Exception e1){
                                                                    Crashlytics.logException(e1);
                                                                    Log.d(TAG_NAME,"Exception occurred in codeFailureRejected from Payment Activity" + e1.getMessage());
                                                                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo","9999999999"), sharedPreferences.getString("customerName", "Default"),
                                                                            "Exception occurred in codeFailureRejected from Payment Activity" + e1.getMessage(), "PaymenttActivity", getResources().getString(R.string.appVersion));
                                                                }
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                startActivity(intent);
                                                                finish();

                                                                // A second toast is shown after finish(), through
                                                                // the base context.
                                                                Toast.makeText(getBaseContext(), "Payment Transaction Failed ",
                                                                        Toast.LENGTH_LONG).show();

                                                            }

                                                            // No network during the transaction: the driver is
                                                            // notified and the customer moves on. An exception
                                                            // in the try skips the navigation.
                                                            @Override
                                                            public void networkNotAvailable() { // If network is not
                                                                // available, then this
                                                                // method gets called.
                                                                Log.d(TAG_NAME, "Some Problem in Network");
                                                                JSONObject codeNetwork = new JSONObject();
                                                                try {
                                                                    codeNetwork.put("code", "PAYMENT_FAILED");
                                                                    codeNetwork.put("driverPhoneNo", driverPhoneNo);
                                                                    pubnub.publish("getmi", codeNetwork, new Callback() {});

                                                                    Intent intent = new Intent(PaymentActivity.this, FinishActivity.class);
                                                                    intent.putExtra("customerPhoneNo", phoneNo);
                                                                    intent.putExtra("emailId", emailId);
                                                                    intent.putExtra("tripId", trip_id);
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                    startActivity(intent);
                                                                    finish();
                                                                }
                                                                catch (Exception e1){
                                                                    Crashlytics.logException(e1);
                                                                    Log.d(TAG_NAME,"Exception occurred in codeNetwork from Payment Activity" + e1.getMessage());
                                                                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo","9999999999"), sharedPreferences.getString("customerName", "Default"),
                                                                            "Exception occurred in codeNetwork from Payment Activity" + e1.getMessage(), "PaymenttActivity", getResources().getString(R.string.appVersion));
                                                                }

                                                            }

                                                            // Client authentication failure is handled like
                                                            // every other failure path: PAYMENT_FAILED is
                                                            // published, then the task is cleared into
                                                            // FinishActivity.
                                                            @Override
                                                            public void clientAuthenticationFailed(String inErrorMessage) {
                                                                Log.d(TAG_NAME, "Some Problem client issue");
                                                                JSONObject codeClientRejected = new JSONObject();
                                                                try {
                                                                    codeClientRejected.put("code", "PAYMENT_FAILED");
                                                                    codeClientRejected.put("driverPhoneNo", driverPhoneNo);
                                                                    pubnub.publish("getmi", codeClientRejected, new Callback() {});

                                                                    Intent intent = new Intent(PaymentActivity.this, FinishActivity.class);
                                                                    intent.putExtra("customerPhoneNo", phoneNo);
                                                                    intent.putExtra("emailId", emailId);
                                                                    intent.putExtra("tripId", trip_id);
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                    startActivity(intent);
                                                                    finish();
                                                                }
                                                                catch (Exception e1){
                                                                    Crashlytics.logException(e1);
                                                                    Log.d(TAG_NAME,"Exception occurred in codeClientRejected from Payment Activity" + e1.getMessage());
                                                                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo","9999999999"), sharedPreferences.getString("customerName", "Default"),
                                                                            "Exception occurred in codeClientRejected from Payment Activity" + e1.getMessage(), "PaymenttActivity", getResources().getString(R.string.appVersion));
                                                                }
                                                            }

                                                                    // The gateway page failed to load; the error code,
                                                                    // message and URL are not used beyond this log line.
                                                                    @Override
                                                                    public void onErrorLoadingWebPage(int iniErrorCode,
                                                                                                      String inErrorMessage, String inFailingUrl) {
                                                                        Log.d(TAG_NAME, "Some Problem on error Loading");

                                                                                JSONObject codeOnErrorRejected = new JSONObject();
                                                                                try {
                                                                                    codeOnErrorRejected.put("code", "PAYMENT_FAILED");
                                                                                    codeOnErrorRejected.put("driverPhoneNo", driverPhoneNo);
                                                                                    pubnub.publish("getmi", codeOnErrorRejected, new Callback() {
                                                                                    });

                                                                                    Intent intent = new Intent(PaymentActivity.this, FinishActivity.class);
                                                                                    intent.putExtra("customerPhoneNo", phoneNo);
                                                                            intent.putExtra("emailId", emailId);
                                                                            intent.putExtra("tripId", trip_id);
                                                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            startActivity(intent);
                                                                                finish();
                                                                            }
                                                                                catch(Exception e1){
                                                                                    Crashlytics.logException(e1);
                                                                                    Log.d(TAG_NAME,"Exception occurred in codeOnErrorRejected from Payment Activity" + e1.getMessage());
                                                                                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo","9999999999"), sharedPreferences.getString("customerName", "Default"),
                                                                                            "Exception occurred in codeOnErrorRejected from Payment Activity" + e1.getMessage(), "PaymenttActivity", getResources().getString(R.string.appVersion));
                                                                                }




                                                                    }


                                                                    // The customer backed out of the gateway screen.
                                                                    // This counts as a failed payment, not a
                                                                    // cancellation, so the driver gets PAYMENT_FAILED.
                                                                    @Override
                                                                    public void onBackPressedCancelTransaction() {

                                                                        Log.d(TAG_NAME, "Some Problem on back pressed");

                                                                JSONObject codeOnBackRejected = new JSONObject();
                                                                try {
                                                                    codeOnBackRejected.put("code", "PAYMENT_FAILED");
                                                                    codeOnBackRejected.put("driverPhoneNo", driverPhoneNo);
                                                                    pubnub.publish("getmi", codeOnBackRejected, new Callback() {});
                                                            Intent intent = new Intent(PaymentActivity.this, FinishActivity.class);
                                                            intent.putExtra("customerPhoneNo", phoneNo);
                                                            intent.putExtra("emailId", emailId);
                                                            intent.putExtra("tripId", trip_id);
                                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            startActivity(intent);
                                                            finish();
                                                                }
                                                                catch (Exception e1){
                                                                    Crashlytics.logException(e1);
                                                                    Log.d(TAG_NAME,"Exception occurred in codeOnBackRejected from Payment Activity" + e1.getMessage());
                                                                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo","9999999999"), sharedPreferences.getString("customerName", "Default"),
                                                                            "Exception occurred in codeOnBackRejected from Payment Activity" + e1.getMessage(), "PaymenttActivity", getResources().getString(R.string.appVersion));
                                                                }
                                                                    }
                                                                    });
                                            }
                                        } else {
                                            // Trip lookup error: only a toast is shown, and the
                                            // user stays on this screen.
                                            Toast.makeText(getApplicationContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    catch (Exception e2){
                                        // Reached by exceptions from the sleeps, from building the
                                        // order or from starting the transaction. They are logged,
                                        // and the user stays on this screen with no message to the
                                        // driver.
                                        Crashlytics.logException(e2);
                                        Log.d(TAG_NAME,"Exception occurred in parse query(query) from Payment Activity" + e2.getMessage());
                                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo","9999999999"), sharedPreferences.getString("customerName", "Default"),
                                                "Exception occurred in parse query(query) from Payment Activity" + e2.getMessage(), "PaymenttActivity", getResources().getString(R.string.appVersion));
                                    }
                                }
                            });
                        } else {
                            // No "paytm" configuration row was found, so no payment can start.
                            Toast.makeText(getApplicationContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
                        }
                    }
                    catch (Exception e1){
                        // Catches exceptions thrown while reading the configuration row or
                        // starting the trip lookup.
                        Crashlytics.logException(e1);
                        Log.d(TAG_NAME,"Exception occurred in outer parse query from Payment Activity" + e1.getMessage());
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo","9999999999"), sharedPreferences.getString("customerName", "Default"),
                                "Exception occurred in outer parse query from Payment Activity" + e1.getMessage(), "PaymenttActivity", getResources().getString(R.string.appVersion));
                    }
                } else {
                    // Configuration lookup failed; the chain stops before any trip lookup.
                    Toast.makeText(getApplicationContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * A back press on this screen, before or while the lookups run, leaves for FinishActivity.
     * Unlike the gateway's own back callback, it publishes nothing to the driver.
     */
    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 handles only the first key-down event, so auto-repeat from a held
        // back key does not start FinishActivity more than once.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            this.finish();

            Intent intent = new Intent(PaymentActivity.this, FinishActivity.class);
            intent.putExtra("customerPhoneNo", phoneNo);
            intent.putExtra("emailId", emailId);
            intent.putExtra("tripId", trip_id);
            // Clears the task, just like the payment callbacks, so FinishActivity becomes the only
            // screen left.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

        // Every key, including the back key already handled above, is still passed to the default
        // handling, and its result is returned.
        return super.onKeyDown(keyCode, event);
    }
}
