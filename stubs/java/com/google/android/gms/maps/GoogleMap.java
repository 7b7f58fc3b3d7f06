// Stand-in for the Google Maps SDK (no play-services-maps built on the support library is served):
// draws nothing; it records the markers added and the last camera update.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate camera;
    private boolean myLocationEnabled;
    private OnMyLocationChangeListener myLocationChangeListener;

    /**
     * The SDK throws SecurityException without a location permission; this stub does no check.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * Stored but never called here, unlike the SDK's map, which reports location changes.
     */
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Stand-in only: the markers on the map now. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Stand-in only: the last camera update applied. */
    public CameraUpdate getCameraUpdate() {
        return camera;
    }
}
