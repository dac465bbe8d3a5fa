/*
 * Stand-in for the Google Play services base (com.google.android.gms.common.ConnectionResult),
 * written for this project; only the members the app calls. The app calls none, and the
 * stand-in's connections never fail.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
