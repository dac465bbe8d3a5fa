// The install-attribution ad service behind this helper is not available: it only logs and keeps what it is given.
package com.j2.voice.appsflyer;

import com.j2.lib.utility.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Attribution tracking calls of the app: tracking start, named events and the signup purchase.
 * Each call is logged and kept (the last MAX_EVENTS) in a static list.
 */
public class AppFlyerAnalyticsTrackingHelper {

	private static final String TAG = "AppFlyerAnalyticsTrackingHelper";

	private static final int MAX_EVENTS = 20;

	/** The last recorded calls, oldest first: event name and its values. */
	private static final List<Map<String, Object>> sEvents = new ArrayList<Map<String, Object>>();

	public static void startTracking() {
		record("startTracking", new HashMap<String, Object>());
	}

	public static void sendTrackingWithEvent(String eventName, Map<String, Object> eventValues) {
		record(eventName, eventValues);
	}

	/** The purchase at the end of paid signup: plan price, rate plan, chosen number, currency. */
	public static void appsFlyerTransaction(double price, String ratePlanId, String number,
			String currency) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("price", price);
		values.put("ratePlanId", ratePlanId);
		values.put("number", number);
		values.put("currency", currency);
		record("purchase", values);
	}

	private static synchronized void record(String eventName, Map<String, Object> values) {
		AppLog.showLogD(TAG, eventName + " " + values);
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("event", eventName);
		event.put("values", values);
		sEvents.add(event);
		if (sEvents.size() > MAX_EVENTS) {
			sEvents.remove(0);
		}
	}
}
