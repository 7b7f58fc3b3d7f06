/*
 * The constructor runs getLocation immediately. getLocation needs a LocationManager, at least one
 * location permission and at least one enabled provider; any failed check returns and leaves
 * canGetLocation false. Otherwise it registers this object for updates and seeds the coordinates
 * from the last known fix through onLocationChanged, the same callback that applies later updates.
 */
package com.lanvivo.pimember.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Reads the device position from the GPS or network provider. canGetLocation is true once a
 * provider is enabled and location permission is granted; latitude and longitude then hold the
 * last known fix (0.0 until one exists) and follow later updates.
 */
public class GpsTracker implements LocationListener {

    /**
     * Updates come at most once every 60000 ms, which is one minute.
     */
    private static final long MIN_TIME_BW_UPDATES = 60000;
    /**
     * An update also needs a movement of 10 metres.
     */
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context context;
    private LocationManager locationManager;
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public GpsTracker(Context context) {
        this.context = context;
        getLocation();
    }

    private void getLocation() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // Returns only when neither permission is granted; either one is enough.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!isGpsEnabled && !isNetworkEnabled) {
            return;
        }
        canGetLocation = true;
        // GPS is chosen when both providers are enabled.
        String provider = isGpsEnabled ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
        // This may be null when the provider has no fix yet; the coordinates then stay 0.0.
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            onLocationChanged(location);
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * canGetLocation is set only in getLocation, so it reflects provider and permission state at
     * construction; these provider callbacks change nothing.
     */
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
