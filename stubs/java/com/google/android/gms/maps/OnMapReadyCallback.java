// Stand-in for the Google Maps SDK (no play-services-maps built on the support library is served):
// the callback SupportMapFragment.getMapAsync delivers the map to.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
