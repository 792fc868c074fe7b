// Stand-in for Google Maps' GoogleMap: keeps camera, markers and listeners in memory (getMarkers() reads markers back).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final MapView mapView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private OnCameraChangeListener cameraListener;
    private OnMyLocationButtonClickListener myLocationListener;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mapView.showMyLocationButton(enabled);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mapView.getContext().getResources());
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    /** Read-back for tests: the markers currently on the map. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        final CameraPosition moved = camera;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(moved);
                }
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once like moveCamera, whereas the real map animates the move over time.
        moveCamera(update);
    }

    /** The my-location button was clicked: the app's listener hears it. */
    void myLocationButtonClicked() {
        if (myLocationListener != null) {
            // The returned boolean is ignored; the real map centres on the user when the listener
            // returns false, this stub never moves.
            myLocationListener.onMyLocationButtonClick();
        }
    }
}
