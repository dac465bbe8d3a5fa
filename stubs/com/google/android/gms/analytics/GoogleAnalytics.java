/*
 * Stand-in for Google Play services analytics (com.google.android.gms.analytics), written for this
 * project; only the members the app calls. Nothing is sent over the network.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Logger mLogger = new Logger();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public Logger getLogger() {
        return mLogger;
    }

    /** Automatic activity tracking is not modelled: nothing is recorded. */
    public void reportActivityStart(Activity activity) {
    }

    /** Automatic activity tracking is not modelled: nothing is recorded. */
    public void reportActivityStop(Activity activity) {
    }
}
