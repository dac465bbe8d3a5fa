/*
 * Stand-in for Google Play services location
 * (com.google.android.gms.location.FusedLocationProviderApi), written for this project; only the
 * members the app calls. It hands on to Android's LocationManager: the last known location of the
 * enabled providers, GPS first, then network (under Robolectric, set with ShadowLocationManager).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

    FusedLocationProviderApi() {
    }

    /** Null when no enabled provider has a location. The client need not be connected yet. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = (LocationManager) client.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        }
        return null;
    }

    /** Available when getLastLocation has a location to give. */
    public LocationAvailability getLocationAvailability(GoogleApiClient client) {
        return new LocationAvailability(getLastLocation(client) != null);
    }
}
