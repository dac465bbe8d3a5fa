package com.j2.lib;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.j2.lib.utility.AppLog;

public class J2Application extends Application {

	public static final String LOG_TAG = "J2Application";

	// Instance property
	private static J2Application instance = null;

	/**
	 * Changes only through setAppInForeground; nothing in this class updates it on its own.
	 */
	private boolean isAppInForeground = false; // to check application in
												// foreground or not.

	// checking instance
	private static void checkInstance() {
		// instance is set only in onCreate, so every static helper here throws before the
		// application exists.
		if (instance == null) {
			throw new IllegalStateException("Application not created yet!");
		}
	}

	// return static instance
	public static J2Application getInstance() {
		checkInstance();
		return instance;
	}

	// on create of application
	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.showLogD(LOG_TAG, "onCreate");
		// Assigned after super.onCreate; calls made before this point get IllegalStateException.
		instance = this;
	}

	// get shared preference
	public static SharedPreferences getSharedPreference(String name, int mode) {
		SharedPreferences preferences = J2Application.getInstance().getSharedPreferences(name, mode);
		return preferences;
	}

	// get shared preference editor
	@SuppressLint("CommitPrefEdits")
	public static SharedPreferences.Editor getSharedPreferenceEditor(String name, int mode) {
		// The caller must commit or apply the returned editor, which is why the lint warning is
		// suppressed.
		SharedPreferences preferences = J2Application.getInstance().getSharedPreferences(name, mode);
		SharedPreferences.Editor editor = preferences.edit();
		return editor;
	}

	// put Url Selected Index
	public static void setSelectedUrlCode(int strSelIndex) {
		getSharedPreferenceEditor("serverUrlConfig", Context.MODE_PRIVATE).putInt("serverUrlCodeKey", strSelIndex).commit();
	}

	// get Server Url
	public static String getServerUrl() {
		// Returns an empty string when no URL has been stored yet.
		return getSharedPreference("serverUrlConfig", Context.MODE_PRIVATE).getString("serverUrlKey", "");
	}

	// put Server Url
	public static void setServerUrl(String strServerUrl) {
		// commit writes synchronously and blocks the calling thread until the value is saved.
		getSharedPreferenceEditor("serverUrlConfig", Context.MODE_PRIVATE).putString("serverUrlKey", strServerUrl).commit();
	}

	// show general toast
	public static void showGeneralToast(String strMessage) {
		// Uses the application context, so no activity is needed, but it only works after
		// onCreate.
		Toast.makeText(J2Application.getInstance(), strMessage, Toast.LENGTH_LONG).show();
	}

	// is app in foreground
	public boolean isAppInForeground() {
		return isAppInForeground;
	}

	// set app in foreground
	public void setAppInForeground(boolean isAppInForeground) {
		this.isAppInForeground = isAppInForeground;
	}
}
