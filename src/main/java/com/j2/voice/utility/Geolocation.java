package com.j2.voice.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationServices;
import com.j2.voice.view.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Location helper whose state is all static, so the process shares one client and one cached last
 * location.
 */
public class Geolocation {

	private static final String TAG = "Geolocation";

	private static GoogleApiClient mGoogleApiClient;
	/**
	 * Overwritten both by the connect callback and by getLastLocation(); it may be null when no
	 * fix is known.
	 */
	private static Location mLastLocation;
	public static final String ACTION_LOCATION_CLIENT_CONNECTED = "ACTION_LOCATION_CLIENT_CONNECTED";

	/**
	 * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
	 * LocationServices API.
	 */
	private synchronized static void buildGoogleApiClient(final Context context) {

		// The context given on the first call is kept by the callback for the broadcast. Contexts
		// passed on later calls are not used for building.
		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

					@Override
					public void onConnected(Bundle connectionHint) {

						Log.d(TAG, "GoogleApiClient onConnected()");

						mLastLocation = LocationServices.FusedLocationApi
								.getLastLocation(mGoogleApiClient);

						if (mLastLocation != null) {

							Log.d(TAG,
									"GoogleApiClient onConnected() Latitude: "
											+ mLastLocation.getLatitude());
							Log.d(TAG,
									"GoogleApiClient onConnected() Longitude: "
											+ mLastLocation.getLongitude());
						}

						// Sent even when mLastLocation is null, so receivers must read and check
						// the location themselves.
						LocalBroadcastManager.getInstance(context)
								.sendBroadcast(
										new Intent(
												ACTION_LOCATION_CLIENT_CONNECTED));
					}

					@Override
					public void onConnectionSuspended(int cause) {

						Log.d(TAG, "GoogleApiClient onConnectionSuspended()");

					}
				}).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

					@Override
					public void onConnectionFailed(
							ConnectionResult connectionResult) {

						Log.d(TAG, "GoogleApiClient onConnectionFailed()");

					}
				}).build();
	}

	/** Returns the location client, building it and starting to connect it if needed */
	public synchronized static GoogleApiClient getLocationClient(Context context) {

		// Built only once. After that the same client is reused for every caller.
		if (mGoogleApiClient == null) {

			buildGoogleApiClient(context);
		}

		// connect() is asynchronous, so the returned client may not be connected yet. Completion
		// is signalled by the ACTION_LOCATION_CLIENT_CONNECTED broadcast.
		if (!mGoogleApiClient.isConnected()) {

			mGoogleApiClient.connect();
		}

		return mGoogleApiClient;
	}

	/** Get and return last location */
	public static Location getLastLocation(Context context) {

		// May return null when no fix is known or the client is not connected yet; callers must
		// check before use.
		GoogleApiClient client = getLocationClient(context);
		if (!client.isConnected()) {
			return null;
		}
		mLastLocation = LocationServices.FusedLocationApi
				.getLastLocation(client);

		if (mLastLocation != null) {
			Log.d(TAG, "getLastLocation() Latitude: "
					+ mLastLocation.getLatitude() + ", Longitude: "
					+ mLastLocation.getLongitude());
		}

		return mLastLocation;
	}

	/** Get and return a formatted timestamp for the given location */
	public static String getFormattedTimestamp(Context context,
			Location curLocation) {

		Log.d(TAG,
				"getFormattedTimestamp() TimeZone: "
						+ TimeZone.getDefault().getDisplayName());
		Log.d(TAG,
				"getFormattedTimestamp() TimeZone Short: "
						+ TimeZone.getDefault().getDisplayName(true,
								TimeZone.SHORT, Locale.getDefault()));

		// Uses the default time zone, and Z appends a numeric offset, e.g. 14:03:09-0500.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ssZ");

		long time = getTime(curLocation);
		String formattedTime = formatter.format(new Date(time));

		Log.d(TAG, "getFormattedTimestamp() Location time: " + time);
		Log.d(TAG, "getFormattedTimestamp() Location formattedTime: "
				+ formattedTime);
		Log.d(TAG, "getFormattedTimestamp() System currentTimeMillis: "
				+ System.currentTimeMillis());
		Log.d(TAG,
				"getFormattedTimestamp() System formatted currentTimeMillis: "
						+ formatter.format(new Date(System
								.currentTimeMillis())));

		return formattedTime;
	}

	/**
	 * Elapsed time since boot, not wall-clock time. Nanoseconds to milliseconds: 5,000,000,000 /
	 * 1,000,000 = 5000.
	 */
	@TargetApi(17)
	private static long getTimeAPI17(Location location) {

		return location.getElapsedRealtimeNanos() / 1000000;
	}

	private static long getTimePreAPI17(Location location) {

		return location.getTime();
	}

	/** Get and return the time of the given location in milliseconds */
	public static long getTime(Location curLocation) {

		// Wall-clock UTC milliseconds from the location fix; curLocation must not be null.
		return getTimePreAPI17(curLocation);
	}

	/**
	 * Check if location information is available from the FusedLocationApi.
	 * Return true if available and false if not.
	 */
	public static boolean isLocationAvailable(Context context) {

		GoogleApiClient client = getLocationClient(context);
		if (!client.isConnected()) {
			return false;
		}
		LocationAvailability locationAvailability = LocationServices.FusedLocationApi
				.getLocationAvailability(client);

		// A null result counts as location being unavailable.
		if (locationAvailability == null) {
			return false;
		}

		return locationAvailability.isLocationAvailable();

	}

	/**
	 * Call this method before trying something that requires location services
	 * to be enabled. If location information is not available, this method
	 * shows the location services dialog. It returns true if location
	 * information is available.
	 */
	public static boolean checkLocationAvailability(final Context context) {

		// The dialog is shown on every call that finds location unavailable.
		if (!isLocationAvailable(context)) {

			DialogHelper.showLocationServicesDialog(context);
			return false;
		}

		return true;
	}

	/**
	 * Uses a Geocoder to get the country code string from the location service.
	 * Compare this against the network country or SIM country code if you want
	 * to differentiate between a real subscriber's location, versus someone
	 * traveling abroad.
	 */
	public static String getCountryCode(Context context, Location curLocal) {

		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		List<Address> addresses = null;

		try {
			// Asks for at most one address. Any exception gives null, the same as no match. This
			// includes a null curLocal, whose NullPointerException is caught here.
			addresses = geocoder.getFromLocation(curLocal.getLatitude(),
					curLocal.getLongitude(), 1);
		} catch (Exception ex) {
			return null;
		}

		if (addresses == null || addresses.isEmpty()) {
			return null;
		}

		Log.d(TAG, "getCountryCode(): " + addresses.get(0).getCountryCode());

		return addresses.get(0).getCountryCode();
	}

	/**
	 * Determines if US using location. This method uses a reverse geocode and
	 * should not be called from the UI thread
	 * 
	 * @param context
	 * @return true if in US
	 */
	public static boolean isUSLocation(Context context) {

		Log.d(TAG, "isUSLocation()  Locale.US.getCountry(): "
				+ Locale.US.getCountry());
		// This log line does its own location read and reverse geocode, so each call does the
		// lookup twice. The two results can differ.
		Log.d(TAG,
				"isUSLocation()  getCountryCode(): "
						+ getCountryCode(context, getLastLocation(context)));

		// The constant is the receiver, so a null country code gives false instead of throwing.
		return Locale.US.getCountry().equalsIgnoreCase(
				getCountryCode(context, getLastLocation(context)));
	}

	/**
	 * Determines if US locale by checking locale country
	 * 
	 * @return true if in US locale
	 */
	public static boolean isUSLocale() {

		// Uses the device locale setting, not the position. A locale with no country gives false.
		return Locale.getDefault().getCountry()
				.equalsIgnoreCase(Locale.US.getCountry());
	}

	/**
	 * Determines if we are US by checking user location first, and device
	 * locale as a fallback
	 * 
	 * @param context
	 * @return true if US
	 */
	public static boolean isUS(Context context) {

		boolean isUS;

		// When location is available but the geocode fails, the result is false and the locale is
		// not consulted.
		if (Geolocation.isLocationAvailable(context)) {

			isUS = Geolocation.isUSLocation(context);
			
		} else {
			isUS = Geolocation.isUSLocale();
		}

		Log.d(TAG, "isUS() isUS: " + isUS);
		return isUS;
	}

	/**
	 * Determines if CA using location. This method uses a reverse geocode and
	 * should not be called from the UI thread
	 * 
	 * @param context
	 * @return true if in Canada
	 */
	public static boolean isCALocation(Context context) {

		Log.d(TAG, "isCALocation()  Locale.CANADA.getCountry(): "
				+ Locale.CANADA.getCountry());
		Log.d(TAG,
				"isCALocation()  getCountryCode(): "
						+ getCountryCode(context, getLastLocation(context)));

		return Locale.CANADA.getCountry().equalsIgnoreCase(
				getCountryCode(context, getLastLocation(context)));
	}

	/**
	 * Determines if Canada locale by checking locale country
	 * 
	 * @return true if in Canada locale
	 */
	public static boolean isCALocale() {

		return Locale.getDefault().getCountry()
				.equalsIgnoreCase(Locale.CANADA.getCountry());
	}

	/**
	 * Determines if we are CA by checking user location first, and device
	 * locale as a fallback
	 * 
	 * @param context
	 * @return true if Canada
	 */
	public static boolean isCA(Context context) {

		boolean isCA;

		// When location is available but the geocode fails, the result is false and the locale is
		// not consulted.
		if (Geolocation.isLocationAvailable(context)) {

			isCA = Geolocation.isCALocation(context);

		} else {
			isCA = Geolocation.isCALocale();
		}

		Log.d(TAG, "isCA() isCA: " + isCA);
		return isCA;
	}

}
