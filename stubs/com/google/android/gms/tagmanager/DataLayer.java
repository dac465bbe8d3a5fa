/*
 * Stand-in for Google Tag Manager (com.google.android.gms.tagmanager.DataLayer), written for this
 * project; only the members the app calls. Pushed events are only logged.
 */
package com.google.android.gms.tagmanager;

import com.j2.lib.utility.AppLog;

import java.util.HashMap;
import java.util.Map;

public final class DataLayer {

    DataLayer() {
    }

    /** Builds a map from alternating keys and values. */
    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    /** Logs the update with its event name. */
    public void pushEvent(String eventName, Map<String, Object> update) {
        AppLog.showLogD("DataLayer", eventName + " " + update);
    }
}
