// Stand-in for Google Play services' LocationSettingsStates: the app only holds it, never reads it.
package com.google.android.gms.location;

public final class LocationSettingsStates {
    LocationSettingsStates() {
    }
}
