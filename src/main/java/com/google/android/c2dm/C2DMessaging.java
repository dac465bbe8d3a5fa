package com.google.android.c2dm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;
import com.j2.lib.utility.AppLog;
import com.j2.voice.R;

/**
 * The app's push helper: registers/unregisters with GCM and keeps the push state (registration
 * id, push switch, signup flag, pending new-message counts) in the "c2dm_push" preferences.
 */
public class C2DMessaging {

	private static final String TAG = "C2DMessaging";

	private static final String PREFERENCE = "c2dm_push";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static final String KEY_PUSH_ENABLED = "push_enabled";
	/** Read directly by GCMIntentService.onRegistered. */
	private static final String KEY_SIGNUP_GCM = "signup_gcm";
	private static final String KEY_PENDING_VOICEMAIL = "pending_voicemail_notifications";
	private static final String KEY_PENDING_SMS = "pending_sms_notifications";
	private static final String KEY_PENDING_FAX = "pending_fax_notifications";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
	}

	/** Registers with GCM (enable true) or unregisters from it (enable false). */
	public static void enableGCM(Context context, boolean enable) {
		AppLog.showLogI(TAG, "enableGCM() " + enable);
		if (enable) {
			GCMRegistrar.register(context, context.getString(R.string.gcm_sender_project_id));
		} else {
			GCMRegistrar.unregister(context);
		}
	}

	/** The stored GCM registration id, "" when there is none. */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(KEY_REGISTRATION_ID, "");
	}

	public static void setRegistrationId(Context context, String registrationId) {
		getPreferences(context).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
	}

	public static void clearRegistrationId(Context context) {
		getPreferences(context).edit().remove(KEY_REGISTRATION_ID).commit();
	}

	public static boolean isPushEnabled(Context context) {
		return getPreferences(context).getBoolean(KEY_PUSH_ENABLED, false);
	}

	public static void setPushEnabled(Context context, boolean enabled) {
		getPreferences(context).edit().putBoolean(KEY_PUSH_ENABLED, enabled).commit();
	}

	/** Marks a registration started by the signup flow (see GCMIntentService.onRegistered). */
	public static void setSignupGCMEnbaled(Context context, boolean enabled) {
		getPreferences(context).edit().putBoolean(KEY_SIGNUP_GCM, enabled).commit();
	}

	/** All pending new-message notifications: voicemail + SMS + fax. */
	public static int getNumPendingNewMessageNotifications(Context context) {
		return getNumPendingNewVoicemailMessageNotifications(context)
				+ getNumPendingNewSMSMessageNotifications(context)
				+ getNumPendingNewFaxMessageNotifications(context);
	}

	public static int getNumPendingNewVoicemailMessageNotifications(Context context) {
		return getPreferences(context).getInt(KEY_PENDING_VOICEMAIL, 0);
	}

	public static int getNumPendingNewSMSMessageNotifications(Context context) {
		return getPreferences(context).getInt(KEY_PENDING_SMS, 0);
	}

	public static int getNumPendingNewFaxMessageNotifications(Context context) {
		return getPreferences(context).getInt(KEY_PENDING_FAX, 0);
	}

	public static void incrementNewVoicemailMessageNotificationCount(Context context) {
		increment(context, KEY_PENDING_VOICEMAIL);
	}

	public static void incrementNewSMSMessageNotificationCount(Context context) {
		increment(context, KEY_PENDING_SMS);
	}

	public static void incrementNewFaxMessageNotificationCount(Context context) {
		increment(context, KEY_PENDING_FAX);
	}

	private static void increment(Context context, String key) {
		SharedPreferences preferences = getPreferences(context);
		preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).commit();
	}

	/** Resets all pending new-message counts, e.g. once the messages have been fetched. */
	public static void clearPendingNewMessageNotifications(Context context) {
		getPreferences(context).edit().remove(KEY_PENDING_VOICEMAIL).remove(KEY_PENDING_SMS)
				.remove(KEY_PENDING_FAX).commit();
	}
}
