/*
 * Stand-in for Google Play services location
 * (com.google.android.gms.location.LocationAvailability), written for this project; only the
 * members the app calls.
 */
package com.google.android.gms.location;

public final class LocationAvailability {

    private final boolean mAvailable;

    LocationAvailability(boolean available) {
        mAvailable = available;
    }

    public boolean isLocationAvailable() {
        return mAvailable;
    }
}
