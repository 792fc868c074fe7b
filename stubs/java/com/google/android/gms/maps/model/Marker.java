// Stand-in for Google Maps' Marker: a marker on the map; its icon resource must decode to a bitmap.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class Marker {
    private final LatLng position;
    private final String title;

    /** Made by GoogleMap.addMarker with the map's resources; throws if the icon does not decode. */
    public Marker(MarkerOptions options, Resources resources) {
        BitmapDescriptor icon = options.getIcon();
        if (icon != null && decode(resources, icon.resourceId) == null) {
            throw new IllegalArgumentException("marker icon does not decode: resource 0x" + Integer.toHexString(icon.resourceId));
        }
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    private static Bitmap decode(Resources resources, int id) {
        try {
            return BitmapFactory.decodeResource(resources, id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
