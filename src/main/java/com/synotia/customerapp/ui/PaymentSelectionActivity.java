/*
 * Shows a payment screen where the customer either skips to the customer screen or confirms a
 * Paytm payment. onCreate sends a screen view to the analytics tracker, injects the radio button
 * and attaches all click handlers. Confirming the dialog starts a chain of asynchronous steps: a
 * Parse query fetches the two gateway URLs, then an order is built and the payment transaction is
 * started. On success, a second Parse query marks the customer's userDetails record as paytm
 * verified while the app moves to the customer screen. The fields holding phone, email, gender and
 * order id are how these callbacks share state.
 */
package com.synotia.customerapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.synotia.customerapp.R;
import com.synotia.customerapp.model.UserDetails;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.Utilities;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*@desc -: Payment Screen for payment via paytm
	 * paytm SDK integration is performed here
*/
public class PaymentSelectionActivity extends AppCompatActivity {
	private static final String TAG_NAME = "Payment";
	/**
	 * These fields are written inside the Parse query callback and read later by the payment
	 * success callback, so they carry values between asynchronous steps; phoneNo is also set in
	 * onCreate for the skip link.
	 */
	String paytmUrl2, paytmUrl1, orderId, phoneNo, emailId,gender;
    private Tracker mTracker;
    SharedPreferences sharedPreferences;
    /**
     * Assigned by ButterKnife.inject through the generated injector, and null until that call
     * runs, so its listener can only be attached after injection.
     */
    @InjectView(R.id.paytm) RadioButton paytmButton;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
    	// All setup sits in one try block, so an exception at any step skips the remaining wiring
    	// and is only logged and reported.
    	try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_payment_selection);
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			// Has to run before paytmButton is used below, because this is the call that assigns
			// that field.
			ButterKnife.inject(this);
			// Get tracker.
			Customer customer = (Customer) getApplication();
			// The cast requires the application object to be a Customer; otherwise it throws and
			// the outer catch handles it.
			mTracker = customer.getDefaultTracker();
			Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_payment_selection));
			mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_payment_selection));
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			// Default preferences supply the stored phone number, name and email used for
			// analytics, error logging and the payment request.
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			TextView skip_paytm = (TextView) findViewById(R.id.skip_paytm);
			// The launching intent is expected to carry extras with customerPhoneNo; with no
			// extras at all, getExtras returns null and the next line throws into the outer catch.
			final Bundle extras = getIntent().getExtras();
			phoneNo = extras.getString("customerPhoneNo");
			// Skipping payment goes straight to the customer screen with the phone number from the
			// intent, and finishes this activity so going back does not return here.
			skip_paytm.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
		        	Log.d(TAG_NAME, "moving customer to customer screen activity");
					Intent intent = new Intent(PaymentSelectionActivity.this, CustomerScreenActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Log.d(TAG_NAME, "Customer Phone No" + phoneNo);
					intent.putExtra("customerPhoneNo", phoneNo);
					startActivity(intent);
					finish();
	            }
	        });
			// The icon button has no behavior of its own; it simulates a tap on the radio button
			// so both views open the same confirmation dialog.
			Button paytmButton_icon = (Button) findViewById(R.id.paytmButton_icon);
			paytmButton_icon.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			        paytmButton.performClick();
			      }
			});
			// Tapping the radio button only opens a confirmation dialog; nothing is sent to the
			// payment gateway until the positive button is pressed.
			paytmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivity.this);
                    builder.setTitle(getResources().getString(R.string.Paytm));
                    builder.setMessage(getResources().getString(R.string.PaytmMessage));
                    builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    	@Override
                    	public void onClick(DialogInterface dialog, int which) {
                    		// The analytics event is keyed by the stored phone number and name,
                    		// with fixed defaults when either is not stored.
                    		Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "PAYTMBUTTON_CONFIRM");
                    		// The two gateway URLs come from the Parse class actinact, looked up
                    		// by the keyword paytm, so the payment can only start once this query
                    		// returns.
                    		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("actinact");
                            query.whereEqualTo("keyword", "paytm");
                            query.findInBackground(new FindCallback<ParseObject>() {
                                public void done(final List<ParseObject> keywords, ParseException e) {
                                	try {
	                                    // If the query fails or returns no rows, the block is
	                                    // skipped and no transaction starts; when several rows
	                                    // match, only the first is read.
	                                    if (e == null && keywords.size() > 0) {
	                                    	paytmUrl1 = keywords.get(0).getString("URL1");
	                                    	paytmUrl2 = keywords.get(0).getString("URL2");
	                                    	Log.d(TAG_NAME, "status" + paytmUrl1 + "   " + paytmUrl2);
	                                    	PaytmPGService Service = PaytmPGService.getProductionService();
	                                    	Map < String, String > paramMap = new HashMap < String, String > ();
	                                    	 // Each confirmation gets a new order id: ORDER
	                                    	 // followed by a random UUID with its four hyphens
	                                    	 // removed, for example 5 plus 32 hex characters, 37
	                                    	 // characters in all.
	                                    	 orderId = "ORDER" + UUID.randomUUID().toString().replace("-", "");
	                                    	 phoneNo = sharedPreferences.getString("customerPhoneNo", "9999999999");
	                                    	 // 9999999999 is the default returned when no phone
	                                    	 // number is stored, so a match means nothing was
	                                    	 // saved and the number from the intent extras is used
	                                    	 // instead.
	                                    	 if(phoneNo.equalsIgnoreCase("9999999999"))
	                                    	 {
		                                    	 phoneNo = extras.getString("customerPhoneNo");
	                                    	 }
	                                    	 emailId = sharedPreferences.getString("emailId", "abc@xyz.com");
	                                    	 // Gender is not part of the payment request; it is
	                                    	 // only forwarded to the customer screen after a
	                                    	 // successful payment.
	                                    	 gender = extras.getString("gender");
	                                    	// These are mandatory parameters
	                                    	 paramMap.put("ORDER_ID", orderId); //Provide request id
	                                    	 paramMap.put("MID", getResources().getString(R.string.MID)); //Provide unique id provide by paytm
	                                    	 // The same phone number serves as both the customer
	                                    	 // id here and MOBILE_NO below.
	                                    	 paramMap.put("CUST_ID", phoneNo); //Provide unique id for your customer
	                                    	 paramMap.put("CHANNEL_ID", "WAP"); //Provide channel id for wap
	                                    	 paramMap.put("INDUSTRY_TYPE_ID", getResources().getString(R.string.INDUSTRY_TYPE_ID)); //Provide industry type id
	                                    	 paramMap.put("WEBSITE", "Ideawap"); //Provide website
	                                    	 paramMap.put("REQUEST_TYPE", "DEFAULT"); //Provide Request type default
	                                    	 // The amount is a fixed string, so every transaction
	                                    	 // started from this screen is for the same amount.
	                                    	 paramMap.put("TXN_AMOUNT", "1.0"); //Provide transaction amount with decimal upto 2
	                                    	 paramMap.put("THEME", getResources().getString(R.string.sample_theme));
	                                    	 paramMap.put("EMAIL", emailId);
	                                    	 paramMap.put("MOBILE_NO", phoneNo); //Provide customer mobile number
	                                    	 // The order is created only after every parameter has
	                                    	 // been put into the map.
	                                    	 PaytmOrder Order = new PaytmOrder(paramMap);
	                                    	 Log.d(TAG_NAME, "Testing");
	                                    	 //intializing paytm merchant with your service url
	                                    	 PaytmMerchant Merchant = new PaytmMerchant(paytmUrl1, paytmUrl2);
	                                    	 Log.d(TAG_NAME, "Url 1 for paytm" + paytmUrl1 + "    " + paytmUrl2);
	                                    	 //Initialize transaction
	                                    	 Service.initialize(Order, Merchant, null);
	                                    	 //Initiate transaction
	                                    	 Service.startPaymentTransaction(PaymentSelectionActivity.this, true, true, new PaytmPaymentTransactionCallback() {
		                                    	 @Override
		                                    	 public void someUIErrorOccurred(String inErrorMessage) {
		                                    		 // Some UI Error Occurred in Payment Gateway Activity.
		                                    		 // This may be due to initialization of views in
		                                    		 // Payment Gateway Activity or may be due to
		                                    		 // initialization of webview. Error Message details
		                                    		 // the error occurred.
		                                    		 Log.d(TAG_NAME, "Some Problem");
		                                    	 }
		                                    	 @Override
		                                    	 public void onTransactionSuccess(Bundle inResponse) {
		                                    		 // The userDetails record is matched by the same
		                                    		 // phone number that was sent as the customer id, so
		                                    		 // the flag lands on the customer who paid.
		                                    		 ParseQuery < UserDetails > query1 = ParseQuery.getQuery("userDetails");
		                     	                     query1.whereEqualTo("mobileNo", phoneNo);
		                     	                     // This lookup runs in the background, and navigation
		                     	                     // below does not wait for it, so the verified flag
		                     	                     // may be saved after this activity has finished.
		                     	                     query1.findInBackground(new FindCallback < UserDetails > () {
		                     	                         public void done(List < UserDetails > objects, ParseException e) {
		                     	                            try {
		                     	                                // Only the first matching record is updated; a
		                     	                                // failed query or no match leaves all records
		                     	                                // unchanged.
		                     	                                if (e == null && objects.size() > 0) {
		                     	                                	objects.get(0).setPaytmVerified(true);
		                     	                                	objects.get(0).saveInBackground();
		                     	                                }
		                     	                            } catch (Exception e1) {
		                     	                            	Log.d(TAG_NAME, "Exception from parse Query in PaymentSelectionActivity page"+e1.getMessage());
			                     	          				Crashlytics.logException(e1);
			                     	    	    			Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from parse Query in PaymentSelectionActivity page"+e1.getMessage(), "PaymentSelectionActivity", getResources().getString(R.string.appVersion));
		                     	                            }
		                     	                         }
		                     	                    });
		                                    		 // After successful transaction this method gets called.
		                                    		 // Response bundle contains the merchant response parameters.
		                                    		 Log.d(TAG_NAME, "Payment Transaction is successful " + inResponse);
		                                    		 // The customer screen receives the phone number,
		                                    		 // email and gender used for this order.
		                                    		 Intent intent = new Intent(PaymentSelectionActivity.this, CustomerScreenActivity.class);
		                                    		 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                                    		 intent.putExtra("customerPhoneNo", phoneNo);
		                                    		 intent.putExtra("emailId", emailId);
		                                    		 intent.putExtra("gender",gender);
		                                    		 // Adding NEW_TASK together with CLEAR_TASK clears
		                                    		 // the whole task, so after a successful payment the
		                                    		 // back stack holds only the customer screen.
		                                    		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		                                    		 startActivity(intent);
		                                    		 finish();
		                                    	 }
		                                    	 @Override
		                                    	 public void onTransactionFailure(String inErrorMessage, Bundle inResponse) {
		                                    		 // This method gets called if transaction failed
		                                    		 // Here in this case transaction is completed but with
		                                    		 // a failure. Error Message describes the reason for failure
		                                    		 // Response bundle contains the merchant response parameters.
		                                    		 Log.d(TAG_NAME, "Payment Transaction Failed " + inErrorMessage);
		                                    	 }
		                                    	 @Override
		                                    	 public void networkNotAvailable() {
		                                    		// If network is not available
		                                    		Log.d(TAG_NAME, "Some Problem");
		                                    	 }
		                            
		                                    	 @Override
		                                    	 public void clientAuthenticationFailed(String inErrorMessage) {
		                                    		 // This method gets called if client authentication failed.
		                                    		 // Failure may be due to following reasons:
		                                    		 // 1. Server error or downtime.
		                                    		 Log.d(TAG_NAME, "Some Problem");
		                                    	 }
		                                    	 @Override
		                                    	 public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
		                                    		 // This method gets called when unable to load the
		                                    		 // payment Gateway url.
		                                    		 Log.d(TAG_NAME, "Some Problem");
		                                    	 }
		                                    	 // This method can be called either in case of pressing
		                                    	 // back button.
		                                    	 @Override
		                                    	 public void onBackPressedCancelTransaction() {
		                                    		 Log.d(TAG_NAME, "Some Problem");
		                                    	 }
		                                     });
	                                    }
                                    } 
                                	catch (Exception e1) {
                                		// Exceptions anywhere in the query callback, including
                                		// while building the order, are logged, sent to
                                		// Crashlytics and recorded through Utilities.errorLogging,
                                		// and no navigation happens.
                                		Log.d(TAG_NAME, "Exception from in PaymentSelectionActivity page"+e1.getMessage());
		                          		Crashlytics.logException(e1);
		                    			Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from parse Query in PaymentSelectionActivity page"+e1.getMessage(), "PaymentSelectionActivity", getResources().getString(R.string.appVersion));
		                          	} 
                                }
                            });
                    	}});
                    // Cancelling records its own analytics event and only dismisses the dialog; no
                    // query or transaction is started.
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    	public void onClick(DialogInterface dialogInterface, int which) {
                    		Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "PAYTMBUTTON_CANCEL");
                    		dialogInterface.dismiss();
                    	}
                    });
                    builder.show();
		}});
    	}
        	catch (Exception e1) {
        		// Setup failures, such as missing intent extras, are reported through the same
        		// three channels: the log, Crashlytics and Utilities.errorLogging.
        		Log.d(TAG_NAME, "Global Exception from PaymentSelectionActivity page"+e1.getMessage());
        		Crashlytics.logException(e1);
    			Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Global Exception from PaymentSelectionActivity page"+e1.getMessage(), "PaymentSelectionActivity", getResources().getString(R.string.appVersion));
    	} 
    	}
}
