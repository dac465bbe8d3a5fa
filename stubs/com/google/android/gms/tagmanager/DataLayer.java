/*
 * Stand-in for Google Tag Manager (com.google.android.gms.tagmanager.DataLayer), written for this
 * project; only the members the app calls. Pushed events are only kept in a list.
 */
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataLayer {

    private final List<Map<String, Object>> mPushed = new ArrayList<Map<String, Object>>();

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

    /** Keeps the update with the event name under "event". */
    public synchronized void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> pushed = new HashMap<String, Object>(update);
        pushed.put("event", eventName);
        mPushed.add(pushed);
    }
}
