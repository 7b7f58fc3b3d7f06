// Stand-in for the Google Maps SDK (no play-services-maps built on the support library is served):
// a camera move to a target, with a zoom level or none (NaN).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
