/*
 * Handles Parse push notifications. On receipt it reads a nested JSON payload (customer number,
 * coordinates, CRN, driver phone) and then sets the "inTrip" flag in the default shared
 * preferences. Opening a notification only reads the payload's "data" field, and any error there
 * is logged and dropped.
 */
package com.synotia.customerapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.preference.PreferenceManager;
import android.util.Log;

import com.synotia.customerapp.ui.CustomerScreenActivity;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class PushIntentReceiver extends ParsePushBroadcastReceiver {
    private static final String TAG_NAME = "PushNotification";
    Ringtone ringtone;
    @Override
    protected void onPushOpen(Context context, Intent intent) {
        try {
            String data = intent.getStringExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA);
            JSONObject pushData = new JSONObject(data);
            String actionKey = pushData.getString("data");

        } catch (Exception e) {
            Log.d(TAG_NAME, "Exception from Push Receiver");
        }
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        // Reads the "com.parse.Data" extra directly for logging, so this line needs the intent to
        // carry extras.
        Log.i(TAG_NAME, "onReceive " + intent.getExtras().getString("com.parse.Data"));
        try {
            //Getting data from push notification:--start
            String data = intent.getStringExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA);
            // "data" holds a JSON string, not an object, so it is parsed a second time below, as
            // in {"parsePushId":"x","data":"{\"customerNo\":\"1\",...}"}. If any key is missing,
            // getString throws a JSONException, and inTrip is then left unchanged.
            JSONObject pushData = new JSONObject(data);
            String parsePushId = pushData.getString("parsePushId");
            String details = pushData.getString("data");
            JSONObject jsnDetails = new JSONObject(details);
            String customerNo = jsnDetails.getString("customerNo");
            String latitude = jsnDetails.getString("customerLat");
            String longitude = jsnDetails.getString("customerLng");
            String crnNumber = jsnDetails.getString("CRN");
            String driverPhoneNo = jsnDetails.getString("driverPhoneNo");
            //Getting data from push notification:--end


            Log.d(TAG_NAME, "Got a request");
            SharedPreferences myPrefs;
            SharedPreferences.Editor edit;
            // Gets its context from the static CustomerScreenActivity.customerScreen, which must
            // be set when a push arrives.
            myPrefs = PreferenceManager.getDefaultSharedPreferences(CustomerScreenActivity.customerScreen.getApplicationContext());
            edit = myPrefs.edit();
            edit.putBoolean("inTrip", true);
            // apply writes asynchronously, so the receiver returns without waiting on disk.
            edit.apply();
        } catch (JSONException e) {
            Log.d(TAG_NAME, "Json Exception from Push Receiver");
        }
    }
}
