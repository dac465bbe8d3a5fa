/*
 * Reads and writes single values in a named private preferences file, committing each write before
 * returning; the last two methods read developer settings from the devConfig file.
 */
package com.j2.voice.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

	/**
	 * Shared static slots reassigned on every call, so they hold only the most recent file and
	 * editor; each method uses them immediately.
	 */
	static SharedPreferences sp;
	static SharedPreferences.Editor editor;
	
	public static String getString(Context context, String fileName,
			String key, String defaultValue) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}
	
	public static boolean getBoolean(Context context, String fileName,
			String key, boolean defaultValue) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}

	public static void setString(Context context, String fileName, String key,
			String value) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putString(key, value);
		// commit writes on the calling thread and its boolean result is not checked.
		editor.commit();
	}

	public static void setLong(Context context, String fileName, String key,
			long value) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void setBoolean(Context context, String fileName,
			String key, boolean value) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * Get rate app timeout override setting stored in shared preferences 
	 * @param context
	 * @return String value stored for time interval key 
	 */	
	public static String getRateAppTimeoutOverride(Context context) {

		// The default "0" means no override; RateApp treats "0" as off and otherwise parses the
		// value as seconds.
		return SharedPrefsHelper.getString(context, "devConfig", "rateAppTimeoutOverride", "0");
	}
	
	/**
	 * Check if duplicate signups are allowed
	 * @param context
	 * @return boolean value stored for the setting 
	 */	
	public static boolean duplicateSignupsEnabled(Context context) {
		
		return SharedPrefsHelper.getBoolean(context, "devConfig", "ENABLE_DUPLICATE_SIGNUPS", false);
	}
}
