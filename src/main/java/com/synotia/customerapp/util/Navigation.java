package com.synotia.customerapp.util;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Camera helpers for the map screen.
 */
public class Navigation {
    // Street level, close enough to pick a pickup point.
    public static final float STREET_ZOOM = 16;

    /**
     * Centres the map on latLng at street zoom.
     */
    public static void updateZoom(GoogleMap googleMap, LatLng latLng) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, STREET_ZOOM));
    }
}
