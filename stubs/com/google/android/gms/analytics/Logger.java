/*
 * Stand-in for Google Play services analytics (com.google.android.gms.analytics.Logger), written
 * for this project; only the members the app calls.
 */
package com.google.android.gms.analytics;

public class Logger {

    Logger() {
    }

    /** The stand-in logs nothing, so the level changes nothing. */
    public void setLogLevel(int level) {
    }
}
