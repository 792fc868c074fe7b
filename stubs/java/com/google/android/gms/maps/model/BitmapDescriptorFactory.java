// Stand-in for Google Maps' BitmapDescriptorFactory: icons from drawable resources (decoded when the marker is added).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
