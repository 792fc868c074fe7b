package com.synotia.customerapp;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The device geocoder for tests. Robolectric's ShadowGeocoder is fed per instance and the app makes
 * a new Geocoder for each lookup, so every Geocoder answers from these lists instead.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    static List<Address> here = new ArrayList<>();
    static final Map<String, List<Address>> named = new HashMap<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return here;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        return named.getOrDefault(name, new ArrayList<>());
    }

    static Address address(String subLocality, String city, double lat, double lng) {
        Address a = new Address(Locale.getDefault());
        a.setSubLocality(subLocality);
        a.setLocality(city);
        a.setAddressLine(0, subLocality + ", " + city);
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }
}
