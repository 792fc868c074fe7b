/*
 * Inflates the notification layout and writes the phone-number extra to the debug log; nothing
 * else is read or shown. A missing extra is logged as the text null, because string concatenation
 * turns a null reference into "null".
 */
package com.synotia.customerapp.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.synotia.customerapp.R;

/**
 * The drawer's Notifications screen, started with extra customerPhoneNo.
 */
public class Notification extends AppCompatActivity {
    private static final String TAG_NAME = "Notification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Log.d(TAG_NAME, "login phone number" + getIntent().getStringExtra("customerPhoneNo"));
    }
}
