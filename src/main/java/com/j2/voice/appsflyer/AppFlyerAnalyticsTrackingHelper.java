// The install-attribution ad service behind this helper is not available: it only logs what it is given.
package com.j2.voice.appsflyer;

import com.j2.lib.utility.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribution tracking calls of the app: tracking start, named events and the signup purchase.
 * Each call is logged.
 */
public class AppFlyerAnalyticsTrackingHelper {

	private static final String TAG = "AppFlyerAnalyticsTrackingHelper";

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

	private static void record(String eventName, Map<String, Object> values) {
		AppLog.showLogD(TAG, eventName + " " + values);
	}
}
