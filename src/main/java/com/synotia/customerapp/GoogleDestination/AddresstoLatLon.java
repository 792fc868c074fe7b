package com.synotia.customerapp.GoogleDestination;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Geocodes a typed address with the device Geocoder.
 */
public class AddresstoLatLon {
    private static final String TAG_NAME = "AddresstoLatLon";

    /**
     * The first match's coordinates, or LatLng(0,0) when nothing is found; never null.
     */
    public LatLng getLocationFromAddress(Context context, String strAddress) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocationName(strAddress, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
            }
        } catch (Exception e) {
            Log.d(TAG_NAME, "Exception from getLocationFromAddress " + e.getMessage());
        }
        return new LatLng(0, 0);
    }
}
