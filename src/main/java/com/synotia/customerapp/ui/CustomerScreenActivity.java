package com.synotia.customerapp.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.synotia.customerapp.GoogleDestination.AddresstoLatLon;
import com.synotia.customerapp.R;
import com.synotia.customerapp.api.CRNManager;
import com.synotia.customerapp.api.ExceptionLoggingManager;
import com.synotia.customerapp.model.TrackDetails;
import com.synotia.customerapp.model.UserDetails;
import com.synotia.customerapp.util.Customer;
import com.synotia.customerapp.util.DrawerListAdapter;
import com.synotia.customerapp.util.GPSTracker;
import com.synotia.customerapp.util.MapConstants;
import com.synotia.customerapp.util.NavItem;
import com.synotia.customerapp.util.Navigation;
import com.synotia.customerapp.util.PlacesAutoCompleteAdapter;
import com.synotia.customerapp.util.Utilities;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pubnub.api.Pubnub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Registers itself as the Play services connection and failure listener, the async map callback
 * and the fused LocationListener, so onConnected, onMapReady and onLocationChanged below are all
 * driven by the client and the MapView set up in onCreate. The map, location and Parse callbacks
 * used here arrive on the main thread; the rider TimerTask does not, and hands its view work back
 * with runOnUiThread.
 */
public class CustomerScreenActivity extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, OnMapReadyCallback, MapConstants, LocationListener {
    /**
     * Taken from mMapView.getMap() in onCreate and fetched again by pickup_button, by the request
     * flow and by onConnected. The timer, the buttons and onResume draw markers and move the
     * camera on it; onMapReady works on the map it is handed and does not store it here.
     */
    private GoogleMap googleMap;
    /**
     * pickupLocationName is overwritten with geocoded addresses by the timer, onConnected and
     * onLocationChanged unless pickupAddressTyped is set, and pickup_button geocodes its text back
     * to a LatLng. destinationLocationName stays hidden until a ride request starts, and its text
     * is geocoded into destinationLocation at that moment.
     */
    private AutoCompleteTextView pickupLocationName, destinationLocationName;
    private Location currentLocationAPI;
    /**
     * Created in onConnected and again on every onLocationChanged. The timer passes whatever it
     * holds to Utilities.LatLngToAddress, so before the first of those callbacks it is still null,
     * and any exception that causes lands in the tick's catch, which shows "No address found".
     */
    private Geocoder geocoder;
    List<Address> addresses;
    /**
     * pickUpButton (R.id.pickupButton) starts the full ride request and is hidden while one runs;
     * pickup_button (R.id.picup_btn) only geocodes the pickup text and moves the map to it. The
     * two names differ only by case and an underscore, so check which one a listener or a
     * visibility change touches before editing it.
     */
    private Button pickUpButton, pickup_button;
    @InjectView(R.id.cancel)
    Button cancelTrip;
    /**
     * callUs dials the stored driver number or the toll-free string; viewProfile opens
     * ProfileActivity with loginPhoneNo.
     */
    private TextView viewProfile, callUs, driverName;
    private AlertDialog internetDialog;
    private Pubnub pubnub;
    /**
     * loginPhoneNo comes from the "customerPhoneNo" intent extra, falling back to the preference
     * of that name. The literal "9999999999" is the preference default, and the timer treats it as
     * a missing login by offering a sign-out dialog on every tick while it stands.
     */
    String loginPhoneNo, sharedcustomerName;
    private String gender;
    /**
     * columnName names the promotions-row column whose image file suits this screen density;
     * onCreate picks it from displayMetrics.density. companyPhoneNo is copied from the whatsapp
     * row's phoneNo only when that number is already among the device contacts, and
     * whatsAppNavigationButton builds its smsto URI from it.
     */
    private String customerPhoneNo, columnName, companyPhoneNo;
    /**
     * The two WhatsApp panels. The first is shown when the service number is already a contact,
     * the second right after this screen has added it as one; each panel walks the user through
     * its images before its button sends the message.
     */
    @InjectView(R.id.whatsAppRealtiveLayout)
    RelativeLayout whatsAppRelativeLayout1;
    @InjectView(R.id.whatsAppRealtiveLayout2)
    RelativeLayout whatsAppRelativeLayout2;
    @InjectView(R.id.whatsAppImageView3)
    ImageView whatsappImage3;
    @InjectView(R.id.whatsAppImageView4)
    ImageView whatsappImage4;
    @InjectView(R.id.whatsAppImageView5)
    ImageView whatsappImage5;
    @InjectView(R.id.whatappOk_button)
    Button whatsAppNavigationButton;
    @InjectView(R.id.whatappNavigation_button)
    Button whatappNavigationButton1;
    @InjectView(R.id.imageView2)
    ImageView whatsappImage2;
    @InjectView(R.id.imageView1)
    ImageView whatsappImage1;
    /**
     * marker is shown while riderLocator returns a list, noDriverMarker while it returns null.
     * noDriverMarker's image comes from the NoRidersPointer row, and tapping it runs
     * pickUpButton's request flow.
     */
    @InjectView(R.id.marker)
    ImageView marker;
    @InjectView(R.id.marker_no_driver)
    ImageView noDriverMarker;
    /**
     * The default shared preferences. Across this screen they hold customerPhoneNo, customerName,
     * emailId, gender, inTrip, modeOfPayment, driverPhoneNo, crn and Login. onCreate reads them
     * before any remote query has answered, and the catch blocks read them again to build their
     * error reports.
     */
    SharedPreferences sharedPreferences;
    /**
     * Set by onResume from GPSTracker, by onConnected from the last fused fix, by
     * onLocationChanged while locationChanged is false, and by the camera listener to the map
     * centre after each camera move. The timer, the request chain, the cancel button and the
     * WhatsApp and SMS messages all read whatever value it holds at that moment.
     */
    public LatLng currentLocation = null;
    /**
     * The CRN returned by the CRNGeneration cloud function for the current request; it is sent as
     * "CRN" to mapRiderAvailability.
     */
    private Integer crnNumber;
    /**
     * While inRequest is true the 8-second timer polls riders; a ride request sets it false and
     * the 20-second timeout or a no-rider answer sets it back. inTrip mirrors the "inTrip"
     * preference and is re-read before each use.
     */
    private Boolean driverAvailability = true, inTrip = false, inRequest = true;
    /**
     * Request code handed to ConnectionResult.startResolutionForResult in onConnectionFailed when
     * Play services can repair the failed connection.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity customerScreen;
    /**
     * runnableRiders holds the 20-second timeout of the latest request. The timeout compares
     * itself with this field, so storing a newer runnable here silences every older one still
     * queued on its Handler.
     */
    private Runnable getmi_runnable, runnableRiders;
    private SharedPreferences.Editor editor;
    private Handler timerHandler;
    /**
     * Fixed-rate Timer started in onCreate with no delay and an 8000 ms period; onDestroy cancels
     * it, which also ends its background thread.
     */
    private Timer riderLocatorTimer;
    /**
     * Results of AddresstoLatLon.getLocationFromAddress: pickupLocation for pickup_button's text
     * and destinationLocation for the destination field when a request starts. Both feed only the
     * map markers on this screen.
     */
    public LatLng pickupLocation = null, destinationLocation = null;
    /**
     * Drawer entries in the order selectItemFromDrawer relies on: index 0 is History through index
     * 8, Sign Out. That method also reads mTitle back by the same index, so adding or reordering
     * entries here shifts both.
     */
    ArrayList<NavItem> mNavItems = new ArrayList<NavItem>();
    /**
     * Analytics tracker from the Customer application object; onCreate sends one screen-view hit
     * through it.
     */
    private Tracker mTracker;
    private PlacesAutoCompleteAdapter adapter;
    /**
     * While pickupAddressTyped is false the timer and GPS updates may overwrite the pickup field;
     * typing sets it, and the my-location button or the app's own writes clear it. locationChanged
     * true means the user moved the map, so GPS updates no longer replace currentLocation.
     */
    private Boolean pickupAddressTyped = false, popUpVisible = false, locationChanged = false;
    /**
     * Log tag, also passed as the class name to Utilities.errorLogging by several handlers.
     */
    static final String TAG_NAME = "CustomerScreenActivity";
    MapView mMapView;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private FusedLocationProviderApi fusedLocationProviderApi;
    /**
     * Built by onConnected and rebuilt by onMapReady; the my-location button registers updates
     * with whichever of the two ran last.
     */
    LocationRequest mLocationRequest;
    /**
     * Built and connected in onCreate with this activity as both callback listeners, and
     * disconnected in onDestroy.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the location-settings resolution dialog; onActivityResult finishes the
     * screen when the user cancels that dialog.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Static progress dialogs. mapDialog shows "Searching" during a request and "Locating you!!!"
     * while the contact lookup runs, and each no-driver path dismisses it; dialog is dismissed by
     * the gender buttons whenever it is non-null.
     */
    public static ProgressDialog mapDialog;
    public static ProgressDialog dialog;
    /**
     * Static and shared across instances. Each request sets it false; true means the request was
     * answered (no rider, or the driver's reply), so its 20-second timeout does nothing.
     */
    public static Boolean requestStatus = false;
    /**
     * Filled in the background by the onCreate userDetails query, by checkPaytmVerified and by the
     * request's userDetails query. The PAYTM button reads it to choose between recording "paytm"
     * and opening WalletActivity.
     */
    Boolean paytmStatus;
    /**
     * Request code for the fine-location permission prompt, matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * The two bottom panels that the cancel handler hides together with the cancel button itself.
     */
    @InjectView(R.id.panelDeck1)
    LinearLayout linearLayout;
    @InjectView(R.id.panelDeck2)
    LinearLayout linearLayout1;

    /**
     * Builds the whole screen in order: views, Play services client, background queries, map,
     * timer and every listener. All of it sits in one try, so an exception part-way stops the rest
     * of the setup and is only logged; the orientation lock after the try runs either way.
     */
    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_customer_screen);
            // Must come before the first use of an injected field, such as cancelTrip a few lines
            // down; until this call those fields are null.
            ButterKnife.inject(this);
            // Requires the manifest's application class to be Customer; any other class makes this
            // cast throw into the global catch.
            Customer customer = (Customer) getApplication();
            mTracker = customer.getDefaultTracker();
            Log.i(TAG_NAME, "Setting screen name: " + getResources().getString(R.string.title_activity_customerScreen));
            mTracker.setScreenName("Screen Name:" + getResources().getString(R.string.title_activity_customerScreen));
            // One screen-view hit per creation of this activity, sent after the screen name is set
            // on the tracker.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            customerScreen = CustomerScreenActivity.this;
            // This Pubnub client is handed to Utilities.pubNubCall for the START message sent when
            // a rider is found and for the CANCEL message from the cancel button.
            pubnub = new Pubnub("YOUR_PUBNUB_PUBLISH_KEY", "YOUR_PUBNUB_SUBSCRIBE_KEY");
            ActionBar actionBar = getSupportActionBar();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = sharedPreferences.edit();
            if (actionBar != null) {
                // Shows the home affordance that the drawer toggle uses to open and close the
                // drawer; skipped when the theme gives no action bar.
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

            // connect() returns at once; onConnected or onConnectionFailed arrives later, so
            // nothing else in onCreate may count on a connected client or a fix from it.
            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();
            final ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(5);
            final ScheduledThreadPoolExecutor executor1 = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(5);
            pickupLocationName = (AutoCompleteTextView) findViewById(R.id.pickupLocation);
            destinationLocationName = (AutoCompleteTextView) findViewById(R.id.destinationLocation);
            pickup_button = (Button) findViewById(R.id.picup_btn);
            // The destination field stays hidden until a request starts; the request flow shows it
            // and each restore path hides it again.
            destinationLocationName.setVisibility(View.GONE);
            pickUpButton = (Button) findViewById(R.id.pickupButton);
            cancelTrip.setBackgroundResource(R.drawable.btn_bottom);
            callUs = (TextView) findViewById(R.id.call_us);
            driverName = (TextView) findViewById(R.id.driverName);
            viewProfile = (TextView) findViewById(R.id.viewProfile);
            // The number is read three times: the preference, then the "customerPhoneNo" extra
            // which replaces it, then the preference again if the extra was missing. For example,
            // with no extra and no stored number the result is "9999999999". getExtras() is null
            // when the intent carries no extras, and the extras call below would then throw, so
            // this screen expects to be started with extras.
            loginPhoneNo = sharedPreferences.getString("customerPhoneNo", "9999999999");
            sharedcustomerName = sharedPreferences.getString("customerName", "Default");
            Bundle extras = getIntent().getExtras();
            loginPhoneNo = extras.getString("customerPhoneNo");

            if (loginPhoneNo == null) {
                loginPhoneNo = sharedPreferences.getString("customerPhoneNo", "9999999999");
            }
            // Loads the customer's userDetails row by mobile number to fill paytmStatus, gender
            // and the emailId preference. Its callback arrives later on the main thread, so the
            // gender check below still sees the field's initial null; a query with no matching row
            // reports an exception and changes nothing.
            ParseQuery<UserDetails> query1 = ParseQuery.getQuery("userDetails");
            Log.d(TAG_NAME, "Customer Phone No" + loginPhoneNo);
            query1.whereEqualTo("mobileNo", loginPhoneNo);
            query1.getFirstInBackground(new GetCallback<UserDetails>() {
                @Override
                public void done(UserDetails object, ParseException e) {
                    if (e == null) {
                        if (object != null) {
                            try {
                                paytmStatus = object.getBoolean("paytmVerified");
                                String emailId = object.getString("emailId");
                                gender = object.getString("gender");
                                // A local editor for this one write; it shadows the editor field,
                                // which points at the same preferences.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("emailId", emailId);
                                editor.apply();
                                Log.d(TAG_NAME, "paytm verified" + paytmStatus);
                            } catch (Exception e1) {
                                Log.d(TAG_NAME, "Exception from paytm verified status checking from customerScreen activity");
                                Crashlytics.logException(e1);
                                Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from paytm status checking from customerScreen activity"+e1.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));
                            }
                        }
                    }
                }
            });


            // Picks noDriverMarker's image from the actinact row keyed NoRidersPointer: status
            // true shows rider_not_available, false shows bike_pointer. When no such row exists
            // the query reports an exception and the layout's own image stays.
            ParseQuery<ParseObject> imageSelectionQuery = ParseQuery.getQuery("actinact");
            imageSelectionQuery.whereEqualTo("keyword", "NoRidersPointer");
            imageSelectionQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            if (object.getBoolean("status")) {
                                Log.d(TAG_NAME, "status" + object.getBoolean("status") + "   object is rider not available");
                                noDriverMarker.setImageResource(R.drawable.rider_not_available);
                            } else {
                                noDriverMarker.setImageResource(R.drawable.bike_pointer);
                            }
                        } catch (Exception e1) {
                            Log.d(TAG_NAME, "Exception from no riders pointer query from customerScreen activity");
                            Crashlytics.logException(e1);
                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception no rider pointer query from customerScreen activity"+e1.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));
                        }
                    }
                }
            });

            // The preference read replaces the extra read just before it, so gender ends up as the
            // stored "gender" preference or null; the request chain asks the user later if the
            // userDetails row has none.
            if (gender == null) {
                gender = extras.getString("gender");
                gender = sharedPreferences.getString("gender", null);
            }
            Log.d(TAG_NAME, "gender before request" + gender);
            // This request is used only to ask whether the device's location settings suit high
            // accuracy with a 30 s interval and 5 s fastest; the updates actually received are
            // requested in onConnected and by the my-location button. setAlwaysShow(true) marks
            // location as required, which changes how the system dialog is presented.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            fusedLocationProviderApi = LocationServices.FusedLocationApi;
            LocationSettingsRequest.Builder locationbuilder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            locationbuilder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, locationbuilder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    final LocationSettingsStates locationSettingsStates = result.getLocationSettingsStates();
                    // Only RESOLUTION_REQUIRED is acted on: it shows the system dialog whose
                    // answer returns to onActivityResult as REQUEST_CHECK_SETTINGS, where a
                    // refusal finishes the screen. SUCCESS, SETTINGS_CHANGE_UNAVAILABLE and any
                    // other code fall through with no action, and a failure to start the dialog is
                    // dropped.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                status.startResolutionForResult(CustomerScreenActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
								/*
								 * Ignore the error.
								 */
                            }
                            break;
                    }
                }
            });
            // Maps the density factor to a promotions column by exact comparison: 1.0 gives
            // "mdpi", 1.5 "hdpi", 2.0 "xhdpi" and 3.0 "xxhdpi". Any other factor, such as 0.75 or
            // 2.625, lands in the final branch and reads the "ldpi" column.
            float density = getResources().getDisplayMetrics().density;
            Log.d(TAG_NAME, "device screen size is " + density);
            if (density == 1.5) {
                columnName = "hdpi";
                Log.d(TAG_NAME, "column Name is set "+columnName);
            } else if (density == 2.0) {
                columnName = "xhdpi";
                Log.d(TAG_NAME, "column Name is set "+columnName);
            } else if (density == 3.0) {
                columnName = "xxhdpi";
                Log.d(TAG_NAME, "column Name is set "+columnName);
            } else if (density == 1.0) {
                columnName = "mdpi";
                Log.d(TAG_NAME, "column Name is set "+columnName);
            } else {
                columnName = "ldpi";
                Log.d(TAG_NAME, "column Name is set "+columnName);
            }

            // The promotion popup is assembled now but shown only after its image has downloaded:
            // a vertical LinearLayout holding one wrap-content ImageView, which the innermost
            // callback fills before calling show().
            final AlertDialog.Builder promotionBuilder = new AlertDialog.Builder(CustomerScreenActivity.this);
            final ImageView promotionImage = new ImageView(CustomerScreenActivity.this);
            final LinearLayout imageLayout = new LinearLayout(CustomerScreenActivity.this);
            imageLayout.setOrientation(LinearLayout.VERTICAL);
            promotionImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageLayout.addView(promotionImage);
            promotionBuilder.setView(imageLayout);
            promotionBuilder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {


                @Override
                public void onClick(DialogInterface dialog, int which) {
                    promotionBuilder.create().dismiss();
                }
            });
            // The first query only checks that some promotions row has status true. If one does,
            // the second query fetches every promotions row without the status filter and uses the
            // first one it returns for both the link and the image.
            ParseQuery<ParseObject> checkQuery = new ParseQuery<ParseObject>("actinact");
            checkQuery.whereEqualTo("keyword", "promotions");
            checkQuery.whereEqualTo("status", true);
            checkQuery.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> checkObject, ParseException e) {
                    if (e == null) {
                        try {
                            if (checkObject.size() > 0) {
                                final ParseQuery<ParseObject> objectIdQuery = new ParseQuery<ParseObject>("actinact");
                                objectIdQuery.whereEqualTo("keyword", "promotions");
                                objectIdQuery.findInBackground(new FindCallback<ParseObject>() {
                                    @Override
                                    public void done(final List<ParseObject> promotionObjects, ParseException e) {
                                        if (e == null) {
                                            try {
                                                // A tap on the popup image opens that row's URL1
                                                // with ACTION_VIEW, so the device picks the app that
                                                // handles the link.
                                                promotionImage.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        Intent i = new Intent(Intent.ACTION_VIEW,
                                                                Uri.parse(promotionObjects.get(0).getString("URL1")));
                                                        startActivity(i);
                                                    }
                                                });
                                                // Fetches the same row again by objectId so its
                                                // density-named file column can be read.
                                                final ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("actinact");

                                                query.getInBackground(promotionObjects.get(0).getObjectId(), new GetCallback<ParseObject>() {
                                                    @Override
                                                    public void done(final ParseObject promotionRow, ParseException e) {
                                                        // A failed fetch or an empty density column shows no popup.
                                                        if (e != null || promotionRow.get(columnName) == null) {
                                                            return;
                                                        }
                                                        // The file's bytes download in the background.
                                                        // BitmapFactory.decodeByteArray returns null for
                                                        // bytes it cannot decode, and the popup is then
                                                        // still shown with an empty image.
                                                        final ParseFile fileObject = (ParseFile) promotionRow.get(columnName);
                                                        fileObject.getDataInBackground(new GetDataCallback() {

                                                            @Override
                                                            public void done(byte[] data, ParseException e) {
                                                                if (e == null) {
                                                                    try {
                                                                        Log.d("test", "We've got data in data.");
                                                                        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                                                                        promotionImage.setImageBitmap(bmp);
                                                                        // Each show() builds and shows a fresh dialog from
                                                                        // the builder, holding the same ImageView.
                                                                        promotionBuilder.show();

                                                                    } catch (Exception e1) {
                                                                        Log.d("CustomerScreenActivity", "Exception from inner parse query of promotions from customerScreen activity");
                                                                        Crashlytics.logException(e1);
                                                                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from inner parse query of promotions from customerScreen activity" + e1.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));

                                                                    }
                                                                } else {
                                                                    Log.d("test",
                                                                            "There was a problem downloading the data.");
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            } catch (Exception e1) {
                                                Log.d("CustomerScreenActivity", "Exception from middle parse query of promotions from customerScreen activity");
                                                Crashlytics.logException(e1);
                                                Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from middle parse query of promotions from customerScreen activity" + e1.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));


                                            }
                                        } else {
                                            Log.d("TAG", "Database Error " + e.getLocalizedMessage());
                                        }
                                    }
                                });
                            } else {
                                Log.d("TAG", "Plese check status it is false in actinact");
                            }
                        } catch (Exception e1) {
                            Log.d("CustomerScreenActivity", "Exception outer parse query of promotions from customerScreen activity");
                            Crashlytics.logException(e1);
                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception outer parse query of promotions from customerScreen activity"+ e1.getMessage(),"CustomerScreenActivity", getResources().getString(R.string.appVersion));
                        }
                    } else {
                        Log.d("TAG", "Database Error");
                    }
                }
            });

            Log.d(TAG_NAME, "loginPhoneNo:" + loginPhoneNo);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // MapView needs its lifecycle calls forwarded: onCreate with the saved state, then
            // onResume so it starts drawing. getMap() returns the map synchronously here, and the
            // listeners attached below need it non-null.
            mMapView = (MapView) findViewById(R.id.mapview);
            if (mMapView != null) {
                mMapView.onCreate(savedInstanceState);
            }
            mMapView.onResume();
            googleMap = mMapView.getMap();
            // On API 23 and later asks for fine location at run time; the answer arrives later in
            // onRequestPermissionsResult while setup carries on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkLocationPermission();

            }
            // Move the map's my-location button to the top of the map
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) ((View) mMapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"))
                    .getLayoutParams();
            // Adding ALIGN_PARENT_TOP with anchor 0 removes any existing top rule before it is set
            // again with TRUE. setMargins takes left, top, right and bottom in pixels, so the
            // button gets 210 px top and right margins.
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            rlp.setMargins(0, 210, 210, 0);
            // Queues onMapReady. The same call is repeated after the timer is started, and each
            // call can deliver its own onMapReady.
            mMapView.getMapAsync(this);

            // Every camera move, including those started by this screen's own animateCamera calls,
            // copies the map centre into currentLocation and sets locationChanged. From then on
            // GPS fixes stop replacing currentLocation until the my-location button clears the
            // flag, and the timer looks up riders around the centre the user chose.
            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    try {
                        LatLng centerOfMap = googleMap.getCameraPosition().target;
                        currentLocation = centerOfMap;
                        locationChanged = true;
                        Log.d(TAG_NAME, "zoom from onMapReady 2"+ currentLocation);
                    } catch (Exception e1) {
                        Log.d(TAG_NAME, "Exception from on camera change from customerScreen activity");
                        Crashlytics.logException(e1);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception from on camera change from customerScreen activity"+ e1.getMessage(),"CustomerScreenActivity", getResources().getString(R.string.appVersion));

                    }
                }
            });

            // Any edit sets pickupAddressTyped, so timer ticks and GPS updates keep the typed text.
            // The app's own writes clear it again right after.
            pickupLocationName.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    pickupAddressTyped = true;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.d(TAG_NAME, "afterTextChanged:\t" + s.toString());
                    pickupAddressTyped = true;
                }
            });

            // The TimerTask runs on the Timer's own thread and only reads inRequest there;
            // everything that touches views or the map is posted to the main thread. While a
            // request is in progress inRequest is false, so a tick does nothing at all.
            riderLocatorTimer = new Timer();
            riderLocatorTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    try {
                        if (inRequest) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With the default number no real account is known, so each
                                    // tick builds and shows a new sign-out dialog, unless the
                                    // screen is finishing, until Utilities.logOut is chosen.
                                    if (loginPhoneNo.equals("9999999999")) {
                                        Log.d(TAG_NAME, "inside the driverPhoneCheck");
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(CustomerScreenActivity.this);
                                        alertDialog.setTitle("Database Error");
                                        alertDialog.setMessage("Something went Wrong please signout");
                                        alertDialog.setPositiveButton("signout", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Utilities.logOut(CustomerScreenActivity.this, "Default Number");
                                            }
                                        });
                                        if (!CustomerScreenActivity.this.isFinishing()) {
                                            alertDialog.show();
                                        }
                                    }
                                    Log.d(TAG_NAME, "pickup address status" + pickupAddressTyped);
                                    // Unless pickupAddressTyped is true, every tick overwrites the
                                    // pickup field with the geocoded address. The text watcher
                                    // sets the flag on each edit, so this write clears it after.
                                    try{if (!pickupAddressTyped) {
                                        String address = Utilities.LatLngToAddress(currentLocation.latitude,currentLocation
                                                .longitude,geocoder);
                                        Log.d(TAG_NAME, "address from customer screen" + address);
                                        // Any returned text containing the letters "null" anywhere
                                        // is shown as "No address found" instead.
                                        if (address.contains("null")) {
                                            pickupLocationName.setText("No address found");
                                        } else {
                                            pickupLocationName.setText(address);
                                        }
                                        pickupAddressTyped = false; }
                                    }catch (Exception e){
                                        Log.d(TAG_NAME, "exception in pickup address");
                                        Crashlytics.logException(e);
                                        pickupLocationName.setText("No address found");
                                        pickupAddressTyped = false;
                                    }
                                    // inTrip is re-read from the preference on each tick. Because
                                    // this runs every eight seconds, the pickup button and the
                                    // clickable no-rider marker come back within one tick of
                                    // anything that hid them, unless the "inTrip" preference is
                                    // true.
                                    inTrip = sharedPreferences.getBoolean("inTrip", false);
                                    Log.d(TAG_NAME, "in Trip Value" + inTrip);
                                    if (!inTrip) {
                                        pickUpButton.setVisibility(View.VISIBLE);
                                        noDriverMarker.setClickable(true);
                                    }
                                    final HashMap<String, Object> params = new HashMap<>();
                                    Log.d(TAG_NAME, "Location changed to new Location at scheduler " + currentLocation);
                                    // Riders are looked up only when both coordinates are strictly
                                    // positive. For example (12.97, 77.59) is sent, while the (0,
                                    // 0) of a missing fix, or any point with a negative latitude
                                    // or longitude, skips the call for that tick.
                                    if (currentLocation.latitude > 0 && currentLocation.longitude > 0) {
                                        params.put("custLat", currentLocation.latitude);
                                        params.put("custLng", currentLocation.longitude);
                                        params.put("gender", gender);
                                        Log.d(TAG_NAME, "gender after request" + gender + "and params" + params);
                                        // riderLocator takes custLat, custLng and gender and
                                        // returns either null, which shows the no-rider marker, or
                                        // a list of TrackDetails whose currentLocationLat and
                                        // currentLocationLng become bike markers. A non-null empty
                                        // list still takes the first branch: the rider marker is
                                        // shown and the map is left cleared.
                                        ParseCloud.callFunctionInBackground("riderLocator", params, new FunctionCallback<ArrayList<Object>>() {
                                            @Override
                                            public void done(ArrayList<Object> object, ParseException e) {
                                                if (e == null) {
                                                    try {
                                                        MarkerOptions options = new MarkerOptions();
                                                        if (object != null) {
                                                            marker.setVisibility(View.VISIBLE);
                                                            noDriverMarker.setVisibility(View.GONE);
                                                            // clear() removes every marker, including the pickup
                                                            // and drop markers placed by the buttons, before the
                                                            // riders are redrawn.
                                                            googleMap.clear();
                                                            for (int i = 0; i < object.size(); i++) {
                                                                TrackDetails trackDetails = (TrackDetails) object.get(i);
                                                                LatLng myLocation = new LatLng(trackDetails.getDouble("currentLocationLat"), trackDetails.getDouble("currentLocationLng"));
                                                                // One MarkerOptions is reused; addMarker takes its
                                                                // state at each call, so each rider gets its own
                                                                // marker at its own position.
                                                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.bike));
                                                                googleMap.addMarker(options.position(myLocation).title("").draggable(false));
                                                            }
                                                        } else {
                                                            Log.d(TAG_NAME, "No riders available");
                                                            marker.setVisibility(View.GONE);
                                                            noDriverMarker.setVisibility(View.VISIBLE);
                                                            googleMap.clear();
                                                        }
                                                    } catch (Exception e1) {
                                                        Log.d(TAG_NAME, "Exception googleMap.clear() from customerScreen activity");
                                                        Crashlytics.logException(e1);
                                                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception googleMap.clear() from customerScreen activity"+ e1.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));
                                                    }
                                                } else {
                                                    Log.d(TAG_NAME, "exception e is not null");
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.d(TAG_NAME, "Exception(driver marker viewing) from customerScreen activity");
                        Crashlytics.logException(e);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception(driver marker viewing) from customerScreen activity"+e.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));
                    }
                }
            }, 0, 8000);


            mMapView.getMapAsync(this);

            adapter = new PlacesAutoCompleteAdapter(this, R.layout.autocomplete_list_text);
            // The keyboard's Done action on the pickup field runs pickup_button, which geocodes
            // the typed text; returning false lets the keyboard handle Done as well.
            pickupLocationName.setOnEditorActionListener(new AutoCompleteTextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int action_id, KeyEvent event) {
                    if (action_id == EditorInfo.IME_ACTION_DONE) {
                        pickup_button.performClick();
                        Log.d(TAG_NAME, "from pickup location");
                    }
                    return false;
                }
            });

            // Cancels only while the "inTrip" preference is false, that is before a trip has
            // begun; otherwise the user gets an alert that the trip can no longer be cancelled.
            cancelTrip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Log.d(TAG_NAME, "inTrip details" + inTrip);
                        // The field may be stale, so the preference is read again before deciding.
                        inTrip = sharedPreferences.getBoolean("inTrip", false);
                        Log.d(TAG_NAME, "inTrip details after sharedPreference" + inTrip);
                        if (!inTrip) {
                            Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "CANCELTRIP");
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("inTrip", false);
                            Log.d(TAG_NAME, "in trip from cancel" + sharedPreferences.getBoolean("inTrip", false));
                            editor.apply();
                            // Hides both panels and the cancel button and brings back pickUpButton
                            // and the marker's click, returning the screen to its ready state.
                            linearLayout.setVisibility(View.GONE);
                            linearLayout1.setVisibility(View.GONE);
                            cancelTrip.setVisibility(View.GONE);
                            pickUpButton.setVisibility(View.VISIBLE);
                            noDriverMarker.setClickable(true);
                            inTrip = false;
                            Log.d(TAG_NAME, "in trip from cancel" + sharedPreferences.getBoolean("inTrip", false));
                            // Sends CANCEL through PubNub using the driverPhoneNo, customerPhoneNo
                            // and crn preferences written when mapRiderAvailability found a rider,
                            // plus currentLocation. The last argument is the literal shown here,
                            // not the gender field.
                            Utilities.pubNubCall(sharedPreferences.getString("driverPhoneNo", null), sharedPreferences.getString("customerPhoneNo", null), sharedPreferences.getString("crn", null), String.valueOf(currentLocation.latitude), String.valueOf(currentLocation.longitude), pubnub, CustomerScreenActivity.this, "CANCEL", "male");

                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CustomerScreenActivity.this);
                            builder.setTitle("Alert");
                            builder.setMessage("Sorry, trip can't be cancelled now!!!");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        }
                    } catch (Exception e1) {
                        Log.d(TAG_NAME, "Exception from cancel trip button click from customerScreen activity");
                        Crashlytics.logException(e1);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception from cancel trip button click from customerScreen activity"+e1.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));
                    }
                }
            });

            // Utilities.checkCallingPermission runs first, but the call is placed only if
            // CALL_PHONE is already granted at this tap; when it is not, this tap dials nothing.
            // It dials the stored driverPhoneNo, or the tollFree string when none is stored.
            callUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Utilities.checkCallingPermission(CustomerScreenActivity.this);
                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "CALLUSBUTTONCLICK");
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sharedPreferences.getString("driverPhoneNo", getResources().getString(R.string.tollFree))));
                        if (ActivityCompat.checkSelfPermission(CustomerScreenActivity.this, Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED) {
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        Log.d(TAG_NAME, "Exception occurred on call us button click from customerScreen activity");
                        Crashlytics.logException(e);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception occurred on call us button click from customerScreen activity"+ e.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));

                    }
                }
            });

            // Geocodes the pickup text with AddresstoLatLon, clears the map, drops a "pickup
            // point" marker there and animates and zooms to it. The progress dialog is shown and
            // dismissed within this one main-thread handler, around the synchronous geocoding.
            pickup_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "PICKUP_BUTTON");
                        final ProgressDialog dialog = new ProgressDialog(CustomerScreenActivity.this);
                        dialog.show();
                        AddresstoLatLon addresstoLatLon = new AddresstoLatLon();
                        String address = String.valueOf(pickupLocationName.getText());
                        if (pickupLocationName.getText().length() > 0 && pickupLocationName.getText().toString() != null) {
                            pickupLocation = addresstoLatLon.getLocationFromAddress(CustomerScreenActivity.this, address);
                            Log.d(TAG_NAME, pickupLocationName.toString());
                            googleMap = mMapView.getMap();
                            MarkerOptions options = new MarkerOptions();
                            // Only strictly positive coordinates are drawn, the same rule as the
                            // timer: a result of (0, 0) or any negative coordinate leaves the map
                            // unchanged.
                            if (pickupLocation.latitude > 0 && pickupLocation.longitude > 0) {
                                try {
                                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.bike);
                                    googleMap.clear();
                                    googleMap.addMarker(options.position(pickupLocation).title("pickup point").icon(icon));
                                    options.icon(icon);
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(pickupLocation));
                                    Navigation navigation = new Navigation();
                                    Log.d(TAG_NAME, "zoom from pickup button");
                                    navigation.updateZoom(googleMap, pickupLocation);
                                } catch (Exception e) {
                                    Log.d(TAG_NAME, "Exception(pickup button) from customerScreen activity creating marker options");
                                    Crashlytics.logException(e);
                                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception(pickup button) from customerScreen activity creating marker options" + e.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));
                                }
                            }
                        }
                        // Skips the dismiss on a screen that is already closing.
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        Log.d(TAG_NAME, "Exception from pick up button from outer class");
                        Crashlytics.logException(e);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "Exception from pick up button from outer class"+ e.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));
                    }
                }
            });

            // Only the destination field gets the PlacesAutoCompleteAdapter for suggestions. Done
            // on it runs pickUpButton, the full request flow, not the geocode-only pickup_button.
            adapter = new PlacesAutoCompleteAdapter(this, R.layout.autocomplete_list_text);
            destinationLocationName.setAdapter(adapter);
            destinationLocationName.setOnEditorActionListener(new AutoCompleteTextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int action_id, KeyEvent event) {
                    if (action_id == EditorInfo.IME_ACTION_DONE) {
                        pickUpButton.performClick();
                        Log.d(TAG_NAME, "from pickup location");
                    }
                    return false;
                }
            });

            // First WhatsApp panel, step one: tapping the first image swaps it for the second and
            // reveals the OK button that sends the message.
            whatsappImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        whatsappImage1.setVisibility(View.GONE);
                        whatsappImage2.setVisibility(View.VISIBLE);
                        whatsAppNavigationButton.setVisibility(View.VISIBLE);
                    } catch (Exception e1) {
                        Log.d(TAG_NAME, "Exception from whatsapp image button click from customerScreen activity");
                        Crashlytics.logException(e1);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception from whats app button click customerScreen activity" + e1.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));
                    }
                }
            });

            whatsAppNavigationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The URI is "smsto:+" followed by companyPhoneNo, and setPackage limits
                        // the intent to com.whatsapp. If that app cannot take it, startActivity
                        // throws and the catch only logs, leaving the panel open.
                        Uri mUri = Uri.parse("smsto:+"+companyPhoneNo);
                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, mUri);
                        sendIntent.setPackage("com.whatsapp");
                        startActivity(sendIntent);
                        // After handing off, the panel closes and the request controls come back
                        // so another request can be made.
                        whatsAppRelativeLayout1.setVisibility(View.GONE);
                        pickUpButton.setVisibility(View.VISIBLE);
                        noDriverMarker.setClickable(true);
                    } catch (Exception e1) {
                        Log.d(TAG_NAME, "Exception from whats app navigation from customerScreen activity");
                        Crashlytics.logException(e1);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception from whats app navigation from customerScreen activity" + e1.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));
                    }
                }
            });

            // Second WhatsApp panel: images three, four and five are revealed in turn, and the
            // last step shows the button that shares the message.
            whatsappImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        whatsappImage3.setVisibility(View.GONE);
                        whatsappImage4.setVisibility(View.VISIBLE);
                    } catch (Exception e1) {
                        Log.d(TAG_NAME, "Exception from whats app image3 click from customerScreen activity");
                        Crashlytics.logException(e1);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception from whats app image 3 click from customerScreen activity"+ e1.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));
                    }
                }
            });

            whatsappImage4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    whatsappImage4.setVisibility(View.GONE);
                    whatsappImage5.setVisibility(View.VISIBLE);
                    whatappNavigationButton1.setVisibility(View.VISIBLE);

                }
            });

            whatappNavigationButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Plain-text ACTION_SEND aimed at com.whatsapp. The text embeds
                        // currentLocation through LatLng.toString(), which reads like "lat/lng:
                        // (12.97,77.59)", and loginPhoneNo; the user picks the recipient in that
                        // app.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ridego Referral Code");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Dear Team, Below is my location" + currentLocation + " & phone no" + loginPhoneNo + "please give me a ride.");
                        sendIntent.setPackage("com.whatsapp");
                        startActivity(sendIntent);
                        whatsAppRelativeLayout2.setVisibility(View.GONE);
                        pickUpButton.setVisibility(View.VISIBLE);
                        noDriverMarker.setClickable(true);
                    } catch (Exception e1) {
                        Log.d(TAG_NAME, "Exception from whats app navigation button1 click from customerScreen activity");
                        Crashlytics.logException(e1);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception from whats app navigation button1 click from customerScreen activity" + e1.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));
                    }
                }
            });

            // Starts a ride request. The real work lives in dummyButton's listener, which runs
            // only after a payment mode is chosen or cash is assumed, so every path to a request
            // passes through the paytmmode query below.
            pickUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "PICKUP_BUTTON");
                        // checkPaytmVerified only starts a background query, so the paytmStatus
                        // logged next is still the value from before this tap.
                        checkPaytmVerified();
                        Log.d(TAG_NAME, "pick up button clicked");
                        Log.d(TAG_NAME, "paytm verified"+paytmStatus);
                        // Clicked once the mode of payment has been chosen
                        final Button dummyButton = new Button(CustomerScreenActivity.this);
                        ParseQuery<ParseObject> check=new ParseQuery<ParseObject>("actinact");
                        check.whereEqualTo("keyword", "paytmmode");
                        check.whereEqualTo("status", true);
                        // With at least one paytmmode row whose status is true the user chooses
                        // PAYTM or CASH; with none, "cash" is recorded and the request starts
                        // straight away. paytmStatusFromParse is true for every row that passed
                        // the status filter and is only logged.
                        check.findInBackground(new FindCallback<ParseObject>() {
                            @Override
                            public void done(final List<ParseObject> paytmModeRows, ParseException e) {
                                if(e==null) {
                                    try {
                                        Log.d(TAG_NAME, "Object size for actinact is "+paytmModeRows.size());
                                        if (paytmModeRows.size() > 0) {
                                            boolean paytmStatusFromParse = paytmModeRows.get(0).getBoolean("status");
                                            Log.d(TAG_NAME, "paytm status from parse:" + paytmStatusFromParse);


                                                final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(CustomerScreenActivity.this);
                                                alertBuilder.setTitle("Mode of Payment");
                                                alertBuilder.setMessage("Please choose mode of payment");
                                                alertBuilder.setPositiveButton("PAYTM", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        // A verified account records "paytm" and continues
                                                        // the request; otherwise WalletActivity opens with
                                                        // loginPhoneNo and no request is started, so the
                                                        // user must tap again after verifying.
                                                        if (paytmStatus) {
                                                            SharedPreferences.Editor editor1=sharedPreferences.edit();
                                                            editor1.putString("modeOfPayment","paytm");
                                                            editor1.apply();
                                                            dialog.dismiss();
                                                            dummyButton.performClick();
                                                        } else {
                                                            Intent intent = new Intent(CustomerScreenActivity.this, WalletActivity.class);
                                                            intent.putExtra("customerPhoneNo", loginPhoneNo);
                                                            dialog.dismiss();
                                                            startActivity(intent);
                                                        }
                                                    }
                                                });
                                                alertBuilder.setNegativeButton("CASH", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        SharedPreferences.Editor editor1=sharedPreferences.edit();
                                                        editor1.putString("modeOfPayment","cash");
                                                        editor1.apply();
                                                        dialog.dismiss();
                                                        dummyButton.performClick();
                                                    }
                                                });
                                                alertBuilder.show();
                                        }
                                        else{
                                            // No enabled paytmmode row means cash without asking.
                                            SharedPreferences.Editor editor1=sharedPreferences.edit();
                                            editor1.putString("modeOfPayment","cash");
                                            editor1.apply();
                                            dummyButton.performClick();
                                        }
                                    }
                                    catch (Exception e1){
                                        Log.d(TAG_NAME, "Exception from checking paytm mode in pick up button click from customerScreen activity");
                                        Crashlytics.logException(e1);
                                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception from checking paytm mode in pick up button click  from customerScreen activity" + e1.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));

                                    }
                                }
                                else{
                                    Log.d(TAG_NAME,"Database Error");
                                }
                            }
                        });

                        // Clears modeOfPayment first. The paytmmode callback cannot run until this
                        // handler returns, so the value chosen there replaces this empty string
                        // before the request reads it.
                        SharedPreferences.Editor editor1=sharedPreferences.edit();
                        editor1.putString("modeOfPayment","");
                        editor1.apply();
                        // The request itself: shows "Searching", pauses the timer, swaps the
                        // pickup field for the destination field and arms the 20-second timeout.
                        // It then starts the whatsapp query and the userDetails, CRNGeneration and
                        // mapRiderAvailability chain side by side, and geocodes the destination
                        // text.
                        dummyButton.setOnClickListener(new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View v) {
                                                               Log.d(TAG_NAME, "dummy button clicked...........");
                                                               Log.d(TAG_NAME, "selected mode of payment is:" + sharedPreferences.getString("modeOfPayment", "nothing"));

                                                               Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "PICKUP_BUTTON");
                                                               // The static mapDialog is replaced for each request;
                                                               // the no-rider paths and the timeout dismiss
                                                               // whichever dialog it holds at that time.
                                                               mapDialog = new ProgressDialog(CustomerScreenActivity.this);
                                                               mapDialog.setMessage("Searching");
                                                               mapDialog.show();
                                                               // Touches outside do not close the Searching dialog.
                                                               mapDialog.setCanceledOnTouchOutside(false);
                                                               // Pauses the 8-second timer's work, both rider
                                                               // markers and the address refill, for the whole
                                                               // request. The 20-second runnable or a no-rider
                                                               // answer sets it back to true.
                                                               inRequest = false;
                                                               // Each new request resets this static flag to false
                                                               // before its timeout is armed.
                                                               requestStatus = false;
                                                               // One builder serves every no-driver outcome. The
                                                               // defaults set right after the whatsapp query is
                                                               // started apply first; when that query's callback
                                                               // arrives later it overwrites the title, message and
                                                               // buttons, so the dialog shown by the timeout or a
                                                               // no-rider answer offers the WhatsApp or SMS route
                                                               // whenever the row exists.
                                                               final AlertDialog.Builder noDriversAvailable = new AlertDialog.Builder(CustomerScreenActivity.this);

                                                               // Looks up the actinact row keyed whatsapp with
                                                               // status true; when none exists the callback gets a
                                                               // non-null exception and the builder keeps its plain
                                                               // no-drivers defaults.
                                                               ParseQuery<ParseObject> watsappQuery = new ParseQuery<ParseObject>("actinact");
                                                               watsappQuery.whereEqualTo("keyword", "whatsapp");
                                                               watsappQuery.whereEqualTo("status", true);
                                                               watsappQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                                                                   @Override
                                                                   public void done(final ParseObject whatsappRow, ParseException e) {
                                                                       if (e == null) {
                                                                           try {
                                                                               if (whatsappRow.getBoolean("status")) {
                                                                                   PackageManager packageManager = getPackageManager();
                                                                                   try {
                                                                                       // getPackageInfo throws NameNotFoundException when
                                                                                       // com.whatsapp is not installed, which moves the
                                                                                       // offer over to the SMS branch in the catch below.
                                                                                       packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                                                                                       noDriversAvailable.setTitle(R.string.no_driver_title);
                                                                                       noDriversAvailable.setMessage(R.string.still_need_a_ride);
                                                                                       noDriversAvailable.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                                                                           @Override
                                                                                           public void onClick(DialogInterface dialog, int which) {


                                                                                               Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "WHATSAPP_BUTTON");
                                                                                               dialog.dismiss();
                                                                                               mapDialog = new ProgressDialog(CustomerScreenActivity.this);
                                                                                               mapDialog.setMessage("Locating you!!!");
                                                                                               mapDialog.show();
                                                                                               Utilities.checkContactWriteState(CustomerScreenActivity.this);
                                                                                               // Looks up the row's phoneNo among the device
                                                                                               // contacts. If it is found, the first WhatsApp
                                                                                               // panel, which sends to companyPhoneNo, is shown;
                                                                                               // otherwise the number is added as a new contact and
                                                                                               // the second panel, which shares a message, is shown
                                                                                               // instead.
                                                                                               Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                                                                                       Uri.encode(whatsappRow.getString("phoneNo")));

                                                                                               String[] projection = new String[]{
                                                                                                       ContactsContract.PhoneLookup._ID,
                                                                                                       ContactsContract.PhoneLookup.DISPLAY_NAME
                                                                                               };
                                                                                               String selection = null;
                                                                                               String[] selectionArgs = null;

                                                                                               String sortOrder = ContactsContract.Contacts.DISPLAY_NAME
                                                                                                       + " COLLATE LOCALIZED ASC";
                                                                                               ContentResolver cr = getContentResolver();
                                                                                               if (cr != null) {
                                                                                                   Cursor resultCur = cr.query(uri, projection, selection, selectionArgs, sortOrder);
                                                                                                   Log.d(TAG_NAME, "result cursor" + resultCur.getCount());
                                                                                                   // A count above zero means the number is already a
                                                                                                   // contact; moveToNext() positions on the first match
                                                                                                   // before the panel is shown, and the cursor is
                                                                                                   // closed on both branches.
                                                                                                   if (resultCur.getCount() > 0) {
                                                                                                       if (resultCur.moveToNext()) {
                                                                                                           if (!CustomerScreenActivity.this.isFinishing()) {
                                                                                                               mapDialog.dismiss();
                                                                                                           }
                                                                                                           // companyPhoneNo is set only here, so the first
                                                                                                           // panel's send button uses the number of the row
                                                                                                           // that was just matched.
                                                                                                           companyPhoneNo = whatsappRow.getString("phoneNo");
                                                                                                           whatsAppRelativeLayout1.setVisibility(View.VISIBLE);
                                                                                                           pickUpButton.setVisibility(View.GONE);
                                                                                                           noDriverMarker.setClickable(false);
                                                                                                       }
                                                                                                       resultCur.close();
                                                                                                   } else {
                                                                                                       resultCur.close();
                                                                                                       // The batch inserts one raw contact with null
                                                                                                       // account type and name, which keeps it as a local
                                                                                                       // device contact, then two data rows.
                                                                                                       // withValueBackReference(…, 0) fills each row's
                                                                                                       // raw-contact id from the result of operation 0, so
                                                                                                       // the three inserts must stay in this order.
                                                                                                       ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(3);
                                                                                                       ContentProviderOperation.Builder op =
                                                                                                               ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                                                                                                                       .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                                                                                                                       .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);
                                                                                                       operations.add(op.build());

                                                                                                       op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                                                                                               .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                                                                                               .withValue(ContactsContract.Data.MIMETYPE,
                                                                                                                       ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                                                                                                               .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "ridego");
                                                                                                       operations.add(op.build());

                                                                                                       // The phone row stores "+" followed by the row's
                                                                                                       // phoneNo as a mobile number.
                                                                                                       op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                                                                                               .withValueBackReference(
                                                                                                                       ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                                                                                                               .withValue(ContactsContract.Data.MIMETYPE,
                                                                                                                       ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                                                                                               .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, "+" + whatsappRow.getString("phoneNo"))
                                                                                                               .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                                                                                                       ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                                                                                                       operations.add(op.build());

                                                                                                       ContentResolver contentResolver = getContentResolver();

                                                                                                       try {
                                                                                                           // applyBatch runs the three inserts in one call; on
                                                                                                           // a RemoteException or OperationApplicationException
                                                                                                           // the failure is only logged and neither panel
                                                                                                           // appears.
                                                                                                           contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
                                                                                                           if (!CustomerScreenActivity.this.isFinishing()) {
                                                                                                               mapDialog.dismiss();
                                                                                                           }
                                                                                                           whatsAppRelativeLayout2.setVisibility(View.VISIBLE);
                                                                                                           pickUpButton.setVisibility(View.GONE);
                                                                                                           noDriverMarker.setClickable(false);
                                                                                                       } catch (RemoteException e) {
                                                                                                           Log.d(TAG_NAME, "Could not add a new contact: " + e.getMessage());
                                                                                                       } catch (OperationApplicationException e) {
                                                                                                           Log.d(TAG_NAME, "Could not add a new contact: " + e.getMessage());
                                                                                                       }
                                                                                                   }
                                                                                               }
                                                                                           }
                                                                                       });
                                                                                       noDriversAvailable.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                                                           @Override
                                                                                           public void onClick(DialogInterface dialog, int which) {
                                                                                               dialog.dismiss();
                                                                                           }
                                                                                       });
                                                                                       // The Searching dialog is closed as soon as this row
                                                                                       // arrives, while the request chain may still be
                                                                                       // waiting for a rider.
                                                                                       if (!CustomerScreenActivity.this.isFinishing()) {
                                                                                           mapDialog.dismiss();
                                                                                       }
                                                                                   } catch (PackageManager.NameNotFoundException e1) {
                                                                                       Log.d(TAG_NAME, "Yes it is working hurray!!!!");
                                                                                       noDriversAvailable.setTitle(R.string.no_driver_title);
                                                                                       noDriversAvailable.setMessage(R.string.still_need_a_ride_text_message);
                                                                                       noDriversAvailable.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                                                                           @Override
                                                                                           public void onClick(DialogInterface dialog, int which) {
                                                                                               Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "SMS_BUTTON");
                                                                                               // Opens the messaging app with the mms-sms type and
                                                                                               // an sms_body carrying currentLocation and
                                                                                               // loginPhoneNo; no recipient is set, so the user
                                                                                               // still chooses one and sends it.
                                                                                               Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                                                                                               smsIntent.setType("vnd.android-dir/mms-sms");
                                                                                               smsIntent.putExtra("sms_body", "Dear Team, Below is my location" + currentLocation + " & phone no" + loginPhoneNo + "please give me a ride.");
                                                                                               pickUpButton.setVisibility(View.VISIBLE);
                                                                                               noDriverMarker.setClickable(true);

                                                                                               startActivity(smsIntent);
                                                                                           }
                                                                                       });
                                                                                       noDriversAvailable.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                                                           @Override
                                                                                           public void onClick(DialogInterface dialog, int which) {
                                                                                               dialog.dismiss();
                                                                                           }
                                                                                       });
                                                                                   }
                                                                               } else {
                                                                                   noDriversAvailable.setTitle(R.string.no_driver_title);
                                                                                   noDriversAvailable.setMessage(R.string.no_drivers_available);
                                                                                   noDriversAvailable.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                                                                       @Override
                                                                                       public void onClick(DialogInterface dialog, int which) {
                                                                                           dialog.dismiss();
                                                                                       }
                                                                                   });

                                                                                   if (!CustomerScreenActivity.this.isFinishing()) {
                                                                                       mapDialog.dismiss();
                                                                                   }
                                                                               }
                                                                           } catch (Exception e1) {
                                                                               Log.d(TAG_NAME, "exception from whatsapp");
                                                                           }
                                                                       }
                                                                   }
                                                               });
                                                               // Defaults for the no-drivers dialog. They are set
                                                               // while the whatsapp query is still running, so its
                                                               // callback can replace them.
                                                               noDriversAvailable.setMessage(getResources().getString(R.string.no_drivers_available));
                                                               noDriversAvailable.setCancelable(true);
                                                               noDriversAvailable.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(DialogInterface dialog, int which) {
                                                                       dialog.cancel();
                                                                   }
                                                               });


                                                               // During a request the pickup field, pickUpButton
                                                               // and the marker's click are taken away and the
                                                               // destination field is shown; the no-rider paths and
                                                               // the timeout reverse exactly these four changes.
                                                               pickupLocationName.setVisibility(View.GONE);
                                                               pickUpButton.setVisibility(View.GONE);
                                                               noDriverMarker.setClickable(false);

                                                               destinationLocationName.setVisibility(View.VISIBLE);


                                                               // Created on the main thread, so the timeout also
                                                               // runs on the main thread and may touch views.
                                                               final Handler requestHandler = new Handler();
                                                               runnableRiders = new Runnable() {
                                                                   @Override
                                                                   public void run() {
                                                                       // Timeout check, 20 seconds after the request began.
                                                                       // requestStatus is set true by the no-driver
                                                                       // branches below, which already restore the screen
                                                                       // themselves, and by the driver's reply, so this
                                                                       // runnable acts only when neither has come. A later
                                                                       // request replaces runnableRiders, so an older
                                                                       // request's timeout then does nothing.
                                                                       if (!requestStatus && runnableRiders == this) {
                                                                           // The isFinishing checks keep dismiss and show from
                                                                           // running on a screen that is closing.
                                                                           if (!CustomerScreenActivity.this.isFinishing()) {
                                                                               mapDialog.dismiss();
                                                                           }
                                                                           inRequest = true;
                                                                           if (!CustomerScreenActivity.this.isFinishing()) {
                                                                               noDriversAvailable.show();
                                                                           }
                                                                           Log.d(TAG_NAME, "from runnable");
                                                                           pickupLocationName.setVisibility(View.VISIBLE);
                                                                           pickUpButton.setVisibility(View.VISIBLE);
                                                                           noDriverMarker.setClickable(true);
                                                                           destinationLocationName.setVisibility(View.GONE);
                                                                       }
                                                                   }
                                                               };

                                                               // 20000 ms after the request starts, the runnable
                                                               // above restores the screen unless an answer has set
                                                               // requestStatus by then.
                                                               requestHandler.postDelayed(runnableRiders, 20000);

                                                               Log.d(TAG_NAME, "call of parse query");
                                                               // Reloads the customer's row to refresh paytmStatus
                                                               // and gender before generating a CRN. An error or an
                                                               // empty result stops the chain here, leaving the
                                                               // 20-second timeout to restore the screen.
                                                               ParseQuery<UserDetails> userDetailsQuery = ParseQuery.getQuery("userDetails");
                                                               Log.d(TAG_NAME, "Customer Phone No" + loginPhoneNo);
                                                               userDetailsQuery.whereEqualTo("mobileNo", loginPhoneNo);
                                                               userDetailsQuery.findInBackground(new FindCallback<UserDetails>() {
                                                                   @Override
                                                                   public void done(final List<UserDetails> objects, ParseException e) {
                                                                       try {
                                                                           if (e == null) {
                                                                               if (objects.size() != 0) {
                                                                                   Log.d(TAG_NAME, "Customer PhoneNo" + loginPhoneNo);

                                                                                   paytmStatus = objects.get(0).getBoolean("paytmVerified");
                                                                                   Log.d(TAG_NAME, "paytm verified" + paytmStatus);

                                                                                   Log.d(TAG_NAME, "selected mode of payment is:" + sharedPreferences.getString("modeOfPayment", "nothing"));


                                                                                   gender = objects.get(0).getString("gender");
                                                                                   // A row without gender prompts for one. The CRN call
                                                                                   // below does not wait for the choice, so the gender
                                                                                   // sent with the request is whatever the field holds
                                                                                   // when the CRN callback runs.
                                                                                   if (gender == null) {
                                                                                       final AlertDialog.Builder genderBuilder = new AlertDialog.Builder(CustomerScreenActivity.this);
                                                                                       genderBuilder.setTitle("Gender Selection");
                                                                                       genderBuilder.setMessage("please select your Gender");

                                                                                       genderBuilder.setPositiveButton("Male", new DialogInterface.OnClickListener() {
                                                                                           @Override
                                                                                           public void onClick(DialogInterface dialogInterface, int i) {
                                                                                               if (dialog != null) {
                                                                                                   dialog.dismiss();
                                                                                               }
                                                                                               // Saves the choice to the userDetails row in the
                                                                                               // background and to the "gender" preference, so the
                                                                                               // next onCreate starts with it.
                                                                                               objects.get(0).setGender("male");
                                                                                               objects.get(0).saveInBackground();
                                                                                               SharedPreferences.Editor editor = sharedPreferences.edit();
                                                                                               editor.putString("gender", "male");
                                                                                               editor.apply();
                                                                                               gender = "male";
                                                                                               dialogInterface.cancel();
                                                                                           }
                                                                                       });
                                                                                       genderBuilder.setNegativeButton("Female", new DialogInterface.OnClickListener() {
                                                                                           @Override
                                                                                           public void onClick(DialogInterface dialogInterface, int i) {
                                                                                               if (dialog != null) {
                                                                                                   dialog.dismiss();
                                                                                               }
                                                                                               objects.get(0).setGender("female");
                                                                                               objects.get(0).saveInBackground();
                                                                                               SharedPreferences.Editor editor = sharedPreferences.edit();
                                                                                               editor.putString("gender", "female");
                                                                                               editor.apply();
                                                                                               gender = "female";
                                                                                               dialogInterface.cancel();
                                                                                           }
                                                                                       });
                                                                                       genderBuilder.show();
                                                                                   }
                                                                                   final HashMap<String, Object> params = new HashMap<>();
                                                                                   params.put("status", "create");

                                                                                   // CRNGeneration with status "create" returns a new
                                                                                   // CRN; an error ends the chain without any message
                                                                                   // and the timeout takes over.
                                                                                   ParseCloud.callFunctionInBackground("CRNGeneration", params, new FunctionCallback<Integer>() {
                                                                                       @Override
                                                                                       public void done(Integer crn, ParseException e) {
                                                                                           if (e == null) {
                                                                                               try {
                                                                                                   crnNumber = crn;
                                                                                                   // CRNManager is constructed only for the work its
                                                                                                   // constructor does with these values; the object is
                                                                                                   // not kept.
                                                                                                   new CRNManager(crn, sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("modeOfPayment", "nothing"), getResources().getString(R.string.appVersion), gender, currentLocation.latitude, currentLocation.longitude);
                                                                                                   Log.d(TAG_NAME, "crn values pushed into db");
                                                                                                   HashMap<String, Object> params1 = new HashMap<>();
                                                                                                   params1.put("custLat", currentLocation.latitude);
                                                                                                   params1.put("custLng", currentLocation.longitude);
                                                                                                   params1.put("customerPhoneNo", sharedPreferences.getString("customerPhoneNo", "9999999999"));
                                                                                                   params1.put("CRN", crnNumber);
                                                                                                   params1.put("gender", gender);
                                                                                                   // mapRiderAvailability answers with a list of
                                                                                                   // strings. A first element of "0" means no rider,
                                                                                                   // and the request is marked answered and the screen
                                                                                                   // restored at once. Otherwise elements 0 to 5 are
                                                                                                   // passed to pubNubCall in order, and elements 0, 1
                                                                                                   // and 2 are stored as driverPhoneNo, customerPhoneNo
                                                                                                   // and crn.
                                                                                                   ParseCloud.callFunctionInBackground("mapRiderAvailability", params1, new FunctionCallback<ArrayList<String>>() {
                                                                                                       @Override
                                                                                                       public void done(ArrayList<String> riderDetails, ParseException e) {
                                                                                                           try {
                                                                                                               if (e == null) {
                                                                                                                   Log.d(TAG_NAME, "Rating value" + riderDetails);
                                                                                                                   if (riderDetails != null) {
                                                                                                                       // For example ["0"] takes this branch. The other
                                                                                                                       // branch reads six elements, so a shorter answer
                                                                                                                       // throws there into the catch below and leaves the
                                                                                                                       // timeout to restore the screen.
                                                                                                                       if (String.valueOf((riderDetails.get(0))).equals("0")) {
                                                                                                                           if (!CustomerScreenActivity.this.isFinishing()) {
                                                                                                                               mapDialog.dismiss();
                                                                                                                           }
                                                                                                                           requestStatus = true;
                                                                                                                           inRequest = true;
                                                                                                                           Log.d(TAG_NAME, "no driver available");
                                                                                                                           noDriversAvailable.show();
                                                                                                                           destinationLocationName.setVisibility(View.GONE);
                                                                                                                           pickupLocationName.setVisibility(View.VISIBLE);
                                                                                                                           pickUpButton.setVisibility(View.VISIBLE);
                                                                                                                           noDriverMarker.setClickable(true);
                                                                                                                       } else {
                                                                                                                           // Sends START over PubNub to the rider.
                                                                                                                           // requestStatus stays false here, so without a reply
                                                                                                                           // the 20-second timeout still fires.
                                                                                                                           Utilities.pubNubCall(String.valueOf(riderDetails.get(0)), String.valueOf(riderDetails.get(1)), String.valueOf(riderDetails.get(2)), String.valueOf(riderDetails.get(3)), String.valueOf(riderDetails.get(4)), pubnub, CustomerScreenActivity.this, "START", String.valueOf(riderDetails.get(5)));
                                                                                                                           Log.d(TAG_NAME, "calling Riders");
                                                                                                                           SharedPreferences.Editor editor = sharedPreferences.edit();
                                                                                                                           editor.putString("driverPhoneNo", String.valueOf(riderDetails.get(0)));
                                                                                                                           // The customerPhoneNo preference is overwritten with
                                                                                                                           // element 1 of the answer; the cancel button reads
                                                                                                                           // these three keys back.
                                                                                                                           editor.putString("customerPhoneNo", String.valueOf(riderDetails.get(1)));
                                                                                                                           editor.putString("crn", String.valueOf(riderDetails.get(2)));
                                                                                                                           editor.apply();
                                                                                                                       }
                                                                                                                   } else {
                                                                                                                       // A null answer is handled like "0": dismiss, mark
                                                                                                                       // answered, show the dialog and undo the four
                                                                                                                       // request changes.
                                                                                                                       mapDialog.dismiss();
                                                                                                                       requestStatus = true;
                                                                                                                       inRequest = true;
                                                                                                                       noDriversAvailable.show();
                                                                                                                       destinationLocationName.setVisibility(View.GONE);
                                                                                                                       pickupLocationName.setVisibility(View.VISIBLE);
                                                                                                                       pickUpButton.setVisibility(View.VISIBLE);
                                                                                                                       noDriverMarker.setClickable(true);
                                                                                                                   }
                                                                                                               }
                                                                                                           } catch (Exception e6) {
                                                                                                               Log.d(TAG_NAME, "Exception occurred in inner query of gender selection from customerScreen activity");
                                                                                                               Crashlytics.logException(e6);
                                                                                                               Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),e6.getMessage(),"Exception occurred in inner query of gender selection from customerScreen activity",getResources().getString(R.string.appVersion));

                                                                                                           }
                                                                                                       }
                                                                                                   });
                                                                                               } catch (Exception e3) {
                                                                                                   Log.d(TAG_NAME, "Exception occurred in parse cloud code query of crn generation from customerScreen activity");
                                                                                                   Crashlytics.logException(e3);
                                                                                                   Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),e3.getMessage(),"Exception occurred in parse cloud code query of gender selection crn gerneration from customerScreen activity",getResources().getString(R.string.appVersion));

                                                                                               }
                                                                                           }
                                                                                       }
                                                                                   });
                                                                               }
                                                                           }
                                                                       } catch (Exception e5) {
                                                                           Log.d(TAG_NAME, "Exception occurred in outer query of gender selection from customerScreen activity");
                                                                           Crashlytics.logException(e5);
                                                                           Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),e5.getMessage(),"Exception occurred in outer query of gender selection from customerScreen activity",getResources().getString(R.string.appVersion));

                                                                       }
                                                                   }
                                                               });
                                                               // Runs straight away on this tap, not after the
                                                               // queries. It geocodes whatever the destination
                                                               // field holds at this moment and, if that is
                                                               // non-empty and resolves to positive coordinates,
                                                               // replaces every marker with a "drop point" marker
                                                               // and zooms to it.
                                                               AddresstoLatLon addresstoLatLon = new AddresstoLatLon();
                                                               String address = String.valueOf(destinationLocationName.getText());
                                                               if (destinationLocationName.getText().length() > 0 && destinationLocationName.getText().toString() != null) {
                                                                   destinationLocation = addresstoLatLon.getLocationFromAddress(CustomerScreenActivity.this, address);
                                                                   Log.d(TAG_NAME, destinationLocationName.toString());
                                                                   googleMap = mMapView.getMap();
                                                                   // The timer is paused for the request, so the rider
                                                                   // markers removed by clear() here are not redrawn
                                                                   // until inRequest is true again.
                                                                   if (googleMap != null) {
                                                                       MarkerOptions options = new MarkerOptions();
                                                                       if (destinationLocation.latitude > 0 && destinationLocation.longitude > 0) {
                                                                           try {
                                                                               BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.bike);
                                                                               googleMap.clear();
                                                                               googleMap.addMarker(options.position(destinationLocation).title("drop point").icon(icon));
                                                                               options.icon(icon);
                                                                               googleMap.animateCamera(CameraUpdateFactory.newLatLng(destinationLocation));
                                                                               Navigation navigation = new Navigation();
                                                                               Log.d(TAG_NAME, "zoom from destination");
                                                                               navigation.updateZoom(googleMap, destinationLocation);
                                                                           } catch (Exception e) {
                                                                               Log.d(TAG_NAME, "Exception(pickup button) from customerScreen activity newNavigation(marker)");
                                                                               Crashlytics.logException(e);
                                                                               Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception(pickup button) from customerScreen activity newNavigation(marker)" + e.getMessage(), "CustomerScreenActivity",getResources().getString(R.string.appVersion));

                                                                           }
                                                                       }
                                                                   }

                                                               }
                                                           }
                                                       });
                    } catch (Exception e) {
                        Log.d(TAG_NAME, "Exception(pickup button) from customerScreen activity");
                        Crashlytics.logException(e);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),e.getMessage(),"Exception(pickup button) from customerScreen activity",getResources().getString(R.string.appVersion));

                    }
                }
            });
            // Tapping the no-rider marker starts the same request as pickUpButton; the request and
            // WhatsApp paths turn its clickability off while they run.
            noDriverMarker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickUpButton.performClick();
                }
            });

            viewProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "MENU_PROFILE");
                    Intent intent = new Intent(CustomerScreenActivity.this, ProfileActivity.class);
                    // Passes the same number the screen resolved in onCreate, so the profile shows
                    // the account this screen is using.
                    intent.putExtra("customerPhoneNo", loginPhoneNo);
                    startActivity(intent);
                }
            });


            //drawer_menu

            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
            // Two toggles are built. This first one is replaced, both in mDrawerToggle and as the
            // drawer listener, by the second one below, since setDrawerListener keeps a single
            // listener, so these titles are not the ones applied.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
                @Override
                public void onDrawerClosed(View view) {
                    getSupportActionBar().setTitle((getResources().getString(R.string.customer)));
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    getSupportActionBar().setTitle((getResources().getString(R.string.app_name)));
                }
            };

            mDrawerLayout.setDrawerListener(mDrawerToggle);
            TextView userName_ham = (TextView) findViewById(R.id.userName_hamburger);
            userName_ham.setText(sharedPreferences.getString("customerName", "Default"));

            // Order matters: selectItemFromDrawer dispatches on these positions, from History at 0
            // to Sign Out at 8.
            mNavItems.add(new NavItem("History", R.drawable.history));
            mNavItems.add(new NavItem("Wallet", R.drawable.wallet));
            mNavItems.add(new NavItem("About", R.drawable.about));
            mNavItems.add(new NavItem("Notifications", R.drawable.notification));
            mNavItems.add(new NavItem("FareEstimate", R.drawable.fareestimate));
            mNavItems.add(new NavItem("Share", R.drawable.share));
            mNavItems.add(new NavItem("Promotions", R.drawable.promotion));
            mNavItems.add(new NavItem("Feedback", R.drawable.feedback));
            mNavItems.add(new NavItem("Sign Out", R.drawable.logout));

            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);


            // The toggle kept in mDrawerToggle, which onPostCreate, onConfigurationChanged and
            // onOptionsItemSelected use; it sets the same literal title on open and close.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
                @Override
                public void onDrawerClosed(View view) {
                    getSupportActionBar().setTitle("ridego");
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    getSupportActionBar().setTitle("ridego");
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
            mDrawerList = (ListView) findViewById(R.id.navList);
            // This local adapter shadows the field of the same name, which keeps the
            // PlacesAutoCompleteAdapter.
            DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
            mDrawerList.setAdapter(adapter);
            mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectItemFromDrawer(position);
                }
            });


        } catch (Exception e) {
            // Reports the failure to Crashlytics and to Utilities.errorLogging with the stored
            // phone number and name; the setup from the failing point on is skipped.
            Log.d(TAG_NAME, "Global Exception from customerScreen activity");
            Crashlytics.logException(e);
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Global Exception from customerScreen activity" + e.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));
        }

        try {
            // Outside the main try so the auto-orientation setting is applied even when setup
            // failed.
            Customer.setAutoOrientationEnabled(this, false);
        } catch (Exception e1) {
            Log.d(TAG_NAME, "Exception from auto rotation feature in customerScreen activity");
            Crashlytics.logException(e1);
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception from auto rotation feature in customerScreen activity"+ e1.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));
        }
    }

    /**
     * Refreshes paytmStatus from the first userDetails row for loginPhoneNo in the background and
     * returns at once. An empty result makes get(0) throw, which is logged and leaves paytmStatus
     * as it was; a query error changes nothing.
     */
    public void checkPaytmVerified(){
        ParseQuery<UserDetails> query = ParseQuery.getQuery("userDetails");
        Log.d(TAG_NAME, "Customer Phone No" + loginPhoneNo);
        query.whereEqualTo("mobileNo", loginPhoneNo);
        query.findInBackground(new FindCallback<UserDetails>() {
            @Override
            public void done(List<UserDetails> object, ParseException e) {
                if(e==null) {
                    try {
                        paytmStatus = object.get(0).getBoolean("paytmVerified");
                        Log.d(TAG_NAME,"paytm verified in check paytm verified function:"+paytmStatus);
                    }
                    catch (Exception e1){
                        Log.d(TAG_NAME,"Exception from in customerScreen activity");
                        Crashlytics.logException(e1);
                        Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception from  in customerScreen activity"+ e1.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));
                    }
                }
            }
        });
    }


    /**
     * Each resume replaces currentLocation with GPSTracker's fix, even after the user has moved
     * the map. With location permission it also turns on the my-location layer and recentres when
     * both coordinates are positive.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the app-events session that onPause closes.
        AppEventsLogger.activateApp(this);
        GPSTracker gps = new GPSTracker(CustomerScreenActivity.this);
        currentLocation = new LatLng(gps.getLatitude(), gps.getLongitude());
        // The local copy is the same map object as the field and only shortens the calls below.
        GoogleMap googleMap = CustomerScreenActivity.this.googleMap;
        try {
            if (googleMap != null) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    CustomerScreenActivity.this.googleMap.setMyLocationEnabled(true);
                    if (currentLocation.latitude > 0 && currentLocation.longitude > 0) {
                        try {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLng(currentLocation));
                            Log.d(TAG_NAME, "zoom from resume");
                            Navigation.updateZoom(googleMap, currentLocation);
                        } catch (Exception e) {
                            Log.d(TAG_NAME, "Exception (google maps) from customerScreen activity");
                            Crashlytics.logException(e);
                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception (google maps) from customerScreen activity"+e.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));
                        }
                    } else {
                        // Coordinates that fail the positive check are read again from the same
                        // GPSTracker.
                        currentLocation = new LatLng(gps.getLatitude(), gps.getLongitude());
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG_NAME, "Exception from google maps in customer screen activity");
            Crashlytics.logException(e);
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception from google maps in customer screen activity"+ e.getMessage(), "CustomerScreenActivity", getResources().getString(R.string.appVersion));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with activateApp in onResume for the app-events session.
        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Stops the rider polling and the location updates, and disconnects the client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (riderLocatorTimer != null) {
            riderLocatorTimer.cancel();
        }
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                // removeLocationUpdates needs a connected client, so it is skipped when the client
                // never connected or has dropped; disconnect() is called in either case.
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Returns true only when fine location is already granted. Otherwise both branches send the
     * same request and return false at once; the outcome arrives later in
     * onRequestPermissionsResult. The callers here do not use the returned value.
     */
    public boolean checkLocationPermission() {
        boolean permission = false;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);


            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else
            permission = true;
        return permission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // A grant does nothing further here, while a denial or a dismissed prompt shows a toast.
        // Location updates are requested only in onConnected and by the my-location button, each
        // time under a permission check.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                    }

                } else {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //drawer_menu
    private void selectItemFromDrawer(int position) {
        try {
            if (position == 0) {
                Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "MENU_HISTORY");
                Intent intent1 = new Intent(this, HistoryActivity.class);
                intent1.putExtra("customerPhoneNo", loginPhoneNo);
                startActivity(intent1);
            }
            if (position == 1) {
                Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "MENU_WALLET");
                Intent intent2 = new Intent(this, WalletActivity.class);
                intent2.putExtra("customerPhoneNo", loginPhoneNo);
                startActivity(intent2);
            }
            if (position == 2) {
                Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "MENU_ABOUT");
                Intent intent3 = new Intent(this, HelpActivity.class);
                intent3.putExtra("customerPhoneNo", loginPhoneNo);
                startActivity(intent3);
            }
            if (position == 3) {
                Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "MENU_NOTIFICATION");
                Intent intent4 = new Intent(this, Notification.class);
                intent4.putExtra("customerPhoneNo", loginPhoneNo);
                startActivity(intent4);
            }
            if (position == 4) {
                Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "MENU_FAREESTIMATE");
                Intent intent5 = new Intent(this, FareEstimateActivity.class);
                startActivity(intent5);
            }
            if (position == 5) {
                Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "MENU_SHARE");
                Intent intent6 = new Intent(this, ShareActivity.class);
                intent6.putExtra("customerPhoneNo", loginPhoneNo);
                startActivity(intent6);
            }
            if (position == 6) {
                Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "MENU_PROMOTIONS");
                Intent intent7 = new Intent(this, PromotionsActivity.class);
                intent7.putExtra("customerPhoneNo", loginPhoneNo);
                startActivity(intent7);
            }
            if (position == 7) {
                Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "MENU_RATE");
                Intent intent8 = new Intent(this, RateUsActivity.class);
                intent8.putExtra("customerPhoneNo", loginPhoneNo);
                startActivity(intent8);
            }
            if (position == 8) {
                Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "MENU_SIGNOUT");
                // Sign Out asks for confirmation first; the title and drawer updates after this
                // block happen before the user answers.
                final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle("SIGNOUT");
                alertBuilder.setMessage("Are you sure want to signout?");
                alertBuilder.setPositiveButton("SIGNOUT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "SIGNOUTALERT_SIGNOUT");
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Clears the login flag and the stored number, then starts MainActivity
                        // with NEW_TASK and CLEAR_TASK so the back stack is emptied, and finishes
                        // this screen.
                        editor.putBoolean("Login", false);
                        editor.putString("customerPhoneNo", "");
                        editor.apply();
                        Intent intent = new Intent(CustomerScreenActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    }
                });
                alertBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utilities.analytics(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"), "SIGNOUTALERT_CANCEL");
                        dialog.dismiss();
                    }
                });
                alertBuilder.show();
            }
            // Marks the chosen row, titles the screen with its entry and closes the drawer pane,
            // whichever screen was opened.
            mDrawerList.setItemChecked(position, true);
            setTitle(mNavItems.get(position).mTitle);
            mDrawerLayout.closeDrawer(mDrawerPane);
        }
        catch (Exception e) {
            Log.d(TAG_NAME,"Exception from selectItemFromDrawer() from customer screen activity");
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception from selectItemFromDrawer() from customer screen activity"+e.getMessage(),TAG_NAME, getResources().getString(R.string.appVersion));
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Runs once the client connects: requests high-accuracy updates every 1000 ms to this
        // listener, seeds currentLocation from the last known fix, recentres the map and writes
        // the geocoded address into the pickup field. Without location permission nothing is
        // requested.
        try {
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(1000);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                // getLastLocation can return null when the device has no recent fix; the map and
                // the pickup field are then left for onLocationChanged to fill.
                Location currentLocationAPI = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (currentLocationAPI != null) {
                    currentLocation = new LatLng(currentLocationAPI.getLatitude(), currentLocationAPI.getLongitude());
                    if (mMapView != null) {
                        try {
                            googleMap = mMapView.getMap();
                            googleMap.setMyLocationEnabled(true);
                            if (currentLocation.latitude > 0 && currentLocation.longitude > 0) {
                                try {
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(currentLocation));
                                    Log.d(TAG_NAME, "zoom from base location" + currentLocation.latitude + "  "+currentLocation.longitude);
                                    Navigation.updateZoom(googleMap, currentLocation);
                                    // The first Geocoder is created here; the timer reuses it
                                    // until onLocationChanged replaces it.
                                    geocoder = new Geocoder(this, Locale.getDefault());
                                    double latitude = currentLocation.latitude;
                                    double longitude = currentLocation.longitude;
                                    // (0, 0) counts as no location; by this point both coordinates
                                    // have already passed the positive check above.
                                    if (latitude != 0.0 && longitude != 0.0) {
                                        Log.d(TAG_NAME, "latitude" + latitude+ "\t longitude"+longitude+"\t geoder"+geocoder);
                                        String address = Utilities.LatLngToAddress(latitude, longitude, geocoder);
                                        if (address != null) {
                                            pickupLocationName.setText(address);
                                            pickupAddressTyped = false;
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.d(TAG_NAME, "Exception (google maps) from customerScreen activity");
                                    Crashlytics.logException(e);
                                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception (google maps) from customerScreen activity"+e.getMessage(),TAG_NAME,getResources().getString(R.string.appVersion));

                                }
                            }
                        } catch (Exception e) {
                            Log.d(TAG_NAME, "Exception from google maps in customer screen activity");
                            Crashlytics.logException(e);
                            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception from google maps in customer screen activity"+e.getMessage(),TAG_NAME, getResources().getString(R.string.appVersion));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG_NAME, "global Exception onConnected() from customerScreen activity");
            Crashlytics.logException(e);
            Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"global Exception onConnected() from customerScreen activity"+e.getMessage(),TAG_NAME, getResources().getString(R.string.appVersion));

        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Shows a toast for the two suspension causes defined by ConnectionCallbacks; any other
        // cause value is ignored.
        if (i == CAUSE_SERVICE_DISCONNECTED) {
            Toast.makeText(this, "Disconnected. Please re-connect.",
                    Toast.LENGTH_SHORT).show();
        } else if (i == CAUSE_NETWORK_LOST) {
            Toast.makeText(this, "Network lost. Please re-connect.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Gets the map passed by getMapAsync, possibly once for each of the two calls in onCreate.
        // With location permission it shows the my-location layer, recentres when both coordinates
        // are positive and sets up the my-location button; without it nothing happens.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            if (currentLocation.latitude > 0 && currentLocation.longitude > 0) {
                try {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(currentLocation));
                    Log.d(TAG_NAME, "zoom from onMapReady" + currentLocation);
                    Navigation.updateZoom(googleMap, currentLocation);
                } catch (Exception e) {
                    Log.d(TAG_NAME, "Exception (google maps) from customerScreen activity");
                    Crashlytics.logException(e);
                    Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"Exception (google maps) from customerScreen activity"+e.getMessage(),TAG_NAME, getResources().getString(R.string.appVersion));

                }
            }
            // Replaces the high-accuracy request built in onConnected when this callback runs
            // later; the my-location button uses this balanced 1000 ms request.
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(1000);
            mLocationRequest.setFastestInterval(1000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    // Clears both flags so GPS fixes drive currentLocation and the pickup field
                    // again, then re-registers this listener with mLocationRequest, which replaces
                    // its earlier request. Returning false lets the map move to the device's
                    // location, and that camera move fires the camera listener, which sets
                    // locationChanged again with currentLocation at the new centre.
                    if (mGoogleApiClient != null) {
                        locationChanged = false;
                        pickupAddressTyped = false;
                        checkLocationPermission();
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, CustomerScreenActivity.this);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // With a resolution, Play services shows its own repair screen; otherwise an alert says
        // location services are unavailable. A failure to start the resolution is logged three
        // ways, the last by constructing an ExceptionLoggingManager, which is not kept.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                Log.d(TAG_NAME,"exception from CONNECTION_FAILURE_RESOLUTION_REQUEST" + e.getMessage());
                Utilities.errorLogging(sharedPreferences.getString("customerPhoneNo", "9999999999"), sharedPreferences.getString("customerName", "Default"),"exception from CONNECTION_FAILURE_RESOLUTION_REQUEST" + e.getMessage(),TAG_NAME, getResources().getString(R.string.appVersion));
                e.printStackTrace();
                new ExceptionLoggingManager(loginPhoneNo, "NA", e.getMessage(), TAG_NAME, "1.0");
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(CustomerScreenActivity.this);
            builder.setTitle("Alert");
            builder.setMessage("Sorry. Location services not available to you");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of Back, with repeat count 0, opens an Exit confirmation whose Exit
        // button finishes the screen; the key event is then still passed to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(CustomerScreenActivity.this);
            alertDialog.setTitle("Exit");
            alertDialog.setMessage("Do you want to Exit");
            alertDialog.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // syncState after restore makes the toggle icon match the drawer; mDrawerToggle is null
        // when onCreate's try failed before the toggles were built.
        super.onPostCreate(savedInstanceState);
			/*
			 * Need to sync Drawer state
			 */
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();

    }

    //drawer_menu
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
			/*
			 * Need to change toggle state when theres configuration Changes
			 */
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    //drawer_menu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
			/*
			 * Delegating events to drawer_menu toggler
			 */
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            // Reached when the toggle handled the home button by opening or closing the drawer;
            // any other item goes to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    ///google api location services


    @Override
    public void onLocationChanged(Location location) {
        // Assign the new location
        if (!locationChanged) {
            this.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        }
        Log.d(TAG_NAME,"location changed to"+location +" current Location value"+currentLocation);
        // A new Geocoder is created on each fix. The address is looked up for currentLocation,
        // which is the map centre once the user has moved the map, so fixes then re-geocode that
        // centre rather than the device position; the field is written only while
        // pickupAddressTyped is false.
        geocoder = new Geocoder(this, Locale.getDefault());
        double latitude = currentLocation.latitude;
        double longitude = currentLocation.longitude;
        // (0, 0) is treated as no location; unlike the timer, this check lets negative coordinates
        // through.
        if (latitude != 0.0 && longitude != 0.0) {
            Log.d(TAG_NAME, "latitude"+latitude+"\t longitude"+longitude+"\t geoder"+geocoder);
            String address = Utilities.LatLngToAddress(latitude, longitude, geocoder);
            if (address != null && !pickupAddressTyped) {
                pickupLocationName.setText(address);
                pickupAddressTyped = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Determine which request we're responding to
        switch (requestCode) {
            // Request for location settings
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    // RESULT_OK needs no further work because updates were already requested in
                    // onConnected; refusing the settings change closes the screen.
                    case Activity.RESULT_OK:
                        break;
                    case Activity.RESULT_CANCELED:
                        finish();
                        break;
                }
                break;
        }
    }
}
