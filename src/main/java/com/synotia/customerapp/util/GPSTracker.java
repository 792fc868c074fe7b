/*
 * Registers this object as a LocationListener on each enabled provider and seeds the stored fix
 * from the providers' last known locations. Later callbacks overwrite that single field, so the
 * getters return whichever fix arrived most recently from any provider. A tracker that never got a
 * fix has a null location, and both coordinate getters then report 0.0.
 */
package com.synotia.customerapp.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Last known device location from the LocationManager, kept fresh by location updates. A
 * coordinate of 0.0 means there is no fix; nothing here throws.
 */
public class GPSTracker implements LocationListener, MapConstants {
    private static final String TAG_NAME = "GPSTracker";
    private Location location;

    public GPSTracker(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // GPS is tried before network, so when both have a last known location the GPS one is
            // kept.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Location last = locationManager.getLastKnownLocation(provider);
                    // Only the first non-null last known location is kept. A later provider cannot
                    // replace it here, only through onLocationChanged.
                    if (location == null && last != null) {
                        location = last;
                    }
                }
            }
        } catch (Exception e) {
            // A missing location permission or provider leaves the tracker without a fix.
            Log.d(TAG_NAME, "Exception from GPSTracker " + e.getMessage());
        }
    }

    public Location getLocation() {
        return location;
    }

    public double getLatitude() {
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // Updates come from every provider that was registered, and each update replaces the fix
        // whatever its accuracy or source.
        location = newLocation;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
