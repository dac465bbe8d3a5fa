/*
 * Stand-in for Google Play services analytics (com.google.android.gms.analytics.Tracker), written
 * for this project; only the members the app calls. Hits are not sent anywhere: each one is only
 * logged, merged with the tracker's own values.
 */
package com.google.android.gms.analytics;

import com.j2.lib.utility.AppLog;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> mValues = new HashMap<String, String>();

    Tracker(String trackingId) {
        mValues.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        mValues.put("&cd", screenName);
    }

    public void set(String key, String value) {
        mValues.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(mValues);
        hit.putAll(params);
        AppLog.showLogD("Tracker", String.valueOf(hit));
    }
}
