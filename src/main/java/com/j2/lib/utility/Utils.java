package com.j2.lib.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.j2.voice.VoiceApplication;
import com.j2.voice.view.Keypad;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

/**
 * Static helpers shared by the screens: phone number cleaning and layout, dates, media timing,
 * device/app/network info, small file and crypto helpers.
 */
public class Utils {

	private static final String TAG = "Utils";

	/**
	 * Layouts tried, in order, on message dates from the server (date first, then the time). The
	 * AM/PM layouts come first so a 12-hour time is not read as a 24-hour one.
	 */
	private static final String[] SERVER_DATE_FORMATS = { "MM/dd/yyyy hh:mm:ss a",
			"MM/dd/yyyy hh:mm a", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy" };

	// ---------------------------------------------------------------- phone numbers

	/**
	 * Strips everything but digits. With digitsOnly false a leading "+" is kept, e.g.
	 * "+1 (555) 123-4567" gives "+15551234567" (false) or "15551234567" (true). Null gives "".
	 */
	public static String numberCleaner(String number, boolean digitsOnly) {
		if (number == null) {
			return "";
		}
		String trimmed = number.trim();
		String digits = trimmed.replaceAll("[^0-9]", "");
		if (!digitsOnly && trimmed.startsWith("+")) {
			return "+" + digits;
		}
		return digits;
	}

	/**
	 * Lays out a US number for display. Ten digits give "(555) 123-4567". Eleven digits with a
	 * leading 1 give "(555) 123-4567" when isUSOnly is true, and keep the country code as
	 * "1 (555) 123-4567" when it is false. Anything else is returned trimmed, as given.
	 */
	public static String numberFormatter(String number, boolean isUSOnly) {
		if (number == null) {
			return "";
		}
		String digits = numberCleaner(number, true);
		if (digits.length() == 11 && digits.startsWith("1")) {
			String national = formatTenDigits(digits.substring(1));
			return isUSOnly ? national : "1 " + national;
		}
		if (digits.length() == 10) {
			return formatTenDigits(digits);
		}
		return number.trim();
	}

	private static String formatTenDigits(String digits) {
		return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-"
				+ digits.substring(6);
	}

	/**
	 * Formats a number with libphonenumber, read as a US number when it has no "+": NATIONAL
	 * layout ("(555) 123-4567"), or INTERNATIONAL ("+1 555-123-4567") when international is true.
	 * Text that is not a number (e.g. "Anonymous") is returned unchanged.
	 */
	public static String formatPhoneNumber(String number, boolean international) {
		if (TextUtils.isEmpty(number)) {
			return number;
		}
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			Phonenumber.PhoneNumber parsed = phoneUtil.parse(number, "US");
			return phoneUtil.format(parsed, international
					? PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
					: PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
		} catch (NumberParseException e) {
			AppLog.showLogD(TAG, "formatPhoneNumber() not a number: " + number);
			return number;
		}
	}

	/** Drops one leading "1", e.g. "15551234567" gives "5551234567". */
	public static String removeLeadingOne(String number) {
		if (number != null && number.startsWith("1")) {
			return number.substring(1);
		}
		return number;
	}

	public static String removeSpaces(String text) {
		if (text == null) {
			return null;
		}
		return text.replace(" ", "");
	}

	/** Area-code layout, Keypad's: "5551" becomes "(555) 1", "5551234567" becomes "(555) 123-4567". */
	public static String getFormattedNo(String formatted) {
		return new Keypad().getFormattedNo(formatted);
	}

	/**
	 * Country-code layout, same as Keypad.getFormattedNoForOne, written into the given field:
	 * "15551234567" becomes "1 (555) 123-4567". Fewer than four digits leave the field untouched.
	 */
	public static void getFormattedNoForOne(String formatted, EditText editText) {
		String first = "";
		String second = "";
		String third = "";
		String fourth = "";
		String number = numberCleaner(formatted, true);
		if (number.length() >= 4) {
			first = number.substring(0, 1);
			second = number.substring(1, 4);
			if (number.length() >= 5) {
				if (number.length() >= 7) {
					fourth = number.substring(7, number.length());
					third = number.substring(4, 7);
					if (formatted.startsWith("+")) {
						formatted = "+" + first + " " + "(" + second + ")"
								+ " " + third + "-" + fourth;
					} else {
						formatted = first + " " + "(" + second + ")" + " "
								+ third + "-" + fourth;
					}
				} else {
					third = number.substring(4, number.length());
					if (formatted.startsWith("+")) {
						formatted = "+" + first + " " + "(" + second + ")"
								+ " " + third;
					} else {
						formatted = first + " " + "(" + second + ")" + " "
								+ third;
					}
				}
			} else {
				if (formatted.startsWith("+")) {
					formatted = "+" + first + " " + "(" + second + ")" + " ";
				} else {
					formatted = first + " " + "(" + second + ")" + " ";
				}
			}
			// "1 (555) 123-4567" is 16 characters; a twelfth digit drops the layout.
			if (formatted.startsWith("+")) {
				if (formatted.length() >= 18) {
					formatted = numberCleaner(formatted, false);
				}
			} else {
				if (formatted.length() >= 17) {
					formatted = numberCleaner(formatted, false);
				}
			}
			editText.setText(formatted);
		}
	}

	/** Number of digits in the text, e.g. "(555) 123-4567" gives 10. */
	public static int getNumberCountOnly(String text) {
		int count = 0;
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				if (Character.isDigit(text.charAt(i))) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * True when the typed recipient is a bare number: only digits and the usual separators
	 * (+, spaces, parentheses, "-", "."), with at least one digit. A contact name gives false.
	 */
	public static boolean isNumberOnlySms(String text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		String trimmed = text.trim();
		return trimmed.matches("[0-9+() .\\-]+") && getNumberCountOnly(trimmed) > 0;
	}

	/** A cleaned fax number: digits with an optional leading "+". */
	public static boolean getMatchesFaxFormat(String cleanNumber) {
		return cleanNumber != null && cleanNumber.matches("\\+?[0-9]+");
	}

	/**
	 * Looks the number up in the device contacts and returns the contact's display name, or null
	 * when no contact has that number.
	 */
	public static String getContactNameAndImage(String number) {
		if (TextUtils.isEmpty(number)) {
			return null;
		}
		String contactName = null;
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		Cursor cursor = VoiceApplication.getAppContext().getContentResolver().query(uri,
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					contactName = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		return contactName;
	}

	// ---------------------------------------------------------------- files and urls

	/** The part after the last "/", e.g. "/sdcard/fax/page1.pdf" gives "page1.pdf". */
	public static String getFileNameFromFilePath(String filePath) {
		if (filePath == null) {
			return null;
		}
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}

	/**
	 * Returns the raw (still URL-encoded) value of key in the url's query string, or null when the
	 * url is null or has no such key.
	 */
	public static String extractQSValue(String url, String key) {
		if (url == null || key == null || url.indexOf('?') < 0) {
			return null;
		}
		String query = url.substring(url.indexOf('?') + 1);
		for (String pair : query.split("[&?]")) {
			int equals = pair.indexOf('=');
			if (equals > 0 && pair.substring(0, equals).equals(key)) {
				return pair.substring(equals + 1);
			}
		}
		return null;
	}

	/** Reads the whole stream as UTF-8 text, one "\n" after each line, and closes it. */
	public static String convertStreamToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			AppLog.showLogE(TAG, "convertStreamToString() " + e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				AppLog.showLogE(TAG, "convertStreamToString() close " + e);
			}
		}
		return sb.toString();
	}

	/** Writes the list with Java serialization to fileName in the app's files directory. */
	public static void serializeObjectArrayList(String fileName, List<?> list) {
		File file = new File(VoiceApplication.getAppContext().getFilesDir(), fileName);
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(new ArrayList<Object>(list));
		} catch (IOException e) {
			AppLog.showLogE(TAG, "serializeObjectArrayList() " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					AppLog.showLogE(TAG, "serializeObjectArrayList() close " + e);
				}
			}
		}
	}

	/**
	 * Reads back a list written by serializeObjectArrayList. Returns null when the file is absent
	 * or can't be read. Java serialization restores the element types itself, so listType is only
	 * logged.
	 */
	public static Object getSavedObjectArrayList(String fileName, Class<?> listType) {
		File file = new File(VoiceApplication.getAppContext().getFilesDir(), fileName);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(file);
			in = new ObjectInputStream(fileIn);
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			AppLog.showLogE(TAG, "getSavedObjectArrayList() " + listType + " " + e);
			return null;
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(fileIn);
		}
	}

	// ---------------------------------------------------------------- dates

	/** Today less one year, in the given layout (e.g. "M-d-yyyy"). */
	public static String getOneYearAgoDate(String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -1);
		return new SimpleDateFormat(format, Locale.US).format(calendar.getTime());
	}

	/** Today plus one day, in the given layout (e.g. "M-d-yyyy"). */
	public static String getTommorowDate(String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat(format, Locale.US).format(calendar.getTime());
	}

	/**
	 * Re-lays a date from inFormat to outFormat, e.g. "03/14/2015" with "MM/dd/yyyy" and
	 * "MMMM d, yyyy" gives "March 14, 2015". A date that doesn't parse is returned unchanged.
	 */
	public static String getDateFormateFromString(String date, String inFormat, String outFormat) {
		try {
			Date parsed = new SimpleDateFormat(inFormat, Locale.US).parse(date);
			return new SimpleDateFormat(outFormat, Locale.getDefault()).format(parsed);
		} catch (ParseException | NullPointerException e) {
			AppLog.showLogE(TAG, "getDateFormateFromString() " + e);
			return date;
		}
	}

	private static Date parseServerDate(String date) {
		if (date == null) {
			return null;
		}
		for (String format : SERVER_DATE_FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
			sdf.setLenient(false);
			try {
				return sdf.parse(date.trim());
			} catch (ParseException e) {
				// try the next layout
			}
		}
		return null;
	}

	/**
	 * Date for a message row: the time ("10:05 AM") for a message from today, otherwise the date
	 * ("03/14/15"). A date that doesn't parse is shown as given.
	 */
	public static String getOrganizedDate(String date) {
		Date parsed = parseServerDate(date);
		if (parsed == null) {
			return date == null ? "" : date;
		}
		Calendar messageDay = Calendar.getInstance();
		messageDay.setTime(parsed);
		Calendar today = Calendar.getInstance();
		if (messageDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& messageDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
			return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(parsed);
		}
		return new SimpleDateFormat("MM/dd/yy", Locale.getDefault()).format(parsed);
	}

	/**
	 * The date part (the text before the first space) as "MMM dd, yyyy", e.g. "03/14/2015 10:05
	 * AM" gives "Mar 14, 2015". A date that doesn't parse gives that first part unchanged.
	 */
	public static String getStandardFormatedDate(String date) {
		if (date == null) {
			return "";
		}
		String datePart = date.trim().split(" ", 2)[0];
		Date parsed = parseServerDate(datePart);
		if (parsed == null) {
			return datePart;
		}
		return new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(parsed);
	}

	/**
	 * Splits a message date into [0] the date ("Mar 14, 2015") and [1] the time ("10:05 AM"). A
	 * date that doesn't parse is split at its first space instead.
	 */
	public static String[] getFormattedTimeStamp(String date) {
		Date parsed = parseServerDate(date);
		if (parsed == null) {
			String[] parts = (date == null ? "" : date.trim()).split(" ", 2);
			return new String[] { parts[0], parts.length > 1 ? parts[1] : "" };
		}
		return new String[] {
				new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(parsed),
				new SimpleDateFormat("h:mm a", Locale.getDefault()).format(parsed) };
	}

	// ---------------------------------------------------------------- media timing

	/** "m:ss", or "h:mm:ss" from one hour up, e.g. 75000 gives "1:15". */
	public static String milliSecondsToTimer(long milliseconds) {
		long totalSeconds = milliseconds / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

	/** Position as a percentage (0-100) of the duration; 0 when the duration is unknown. */
	public static int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0) {
			return 0;
		}
		return (int) (currentDuration * 100 / totalDuration);
	}

	/** Seek-bar percentage back to a position in milliseconds within totalDuration. */
	public static int progressToTimer(int progress, int totalDuration) {
		return (int) ((long) progress * totalDuration / 100);
	}

	// ---------------------------------------------------------------- sizes

	public static float convertDpToPixel(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	// ---------------------------------------------------------------- device, app, network

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/** The app's versionName (e.g. "1.0.0"), or null when it can't be read. */
	public static String getAppVersionName() {
		Context context = VoiceApplication.getAppContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.showLogE(TAG, "getAppVersionName() " + e);
			return null;
		}
	}

	/** The dotted numbers of the versionName without any suffix: "1.0.0-SNAPSHOT" gives "1.0.0". */
	public static String getAppVersionNumber() {
		String versionName = getAppVersionName();
		if (versionName == null) {
			return null;
		}
		return versionName.split("-")[0];
	}

	/** A snapshot (development) build is one whose versionName ends with "-SNAPSHOT". */
	public static boolean isSnapshotBuild() {
		String versionName = getAppVersionName();
		return versionName != null && versionName.toUpperCase(Locale.US).endsWith("-SNAPSHOT");
	}

	public static String getOsVersionName() {
		return Build.VERSION.RELEASE;
	}

	/** Manufacturer and model, e.g. "Google Pixel 7"; the model alone when it already names the maker. */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model != null && manufacturer != null
				&& model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
			return model;
		}
		return manufacturer + " " + model;
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceTimeZone() {
		return TimeZone.getDefault().getID();
	}

	/**
	 * The first non-loopback address of the device, IPv4 when useIPv4 is true, else IPv6 (without
	 * its zone suffix). "" when there is none.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface
					.getNetworkInterfaces());
			for (NetworkInterface networkInterface : interfaces) {
				List<InetAddress> addresses = Collections.list(networkInterface.getInetAddresses());
				for (InetAddress address : addresses) {
					if (address.isLoopbackAddress()) {
						continue;
					}
					String hostAddress = address.getHostAddress();
					boolean isIPv4 = hostAddress.indexOf(':') < 0;
					if (useIPv4 && isIPv4) {
						return hostAddress;
					}
					if (!useIPv4 && !isIPv4) {
						int zone = hostAddress.indexOf('%');
						return zone < 0 ? hostAddress.toUpperCase(Locale.US) : hostAddress
								.substring(0, zone).toUpperCase(Locale.US);
					}
				}
			}
		} catch (Exception e) {
			AppLog.showLogE(TAG, "getIPAddress() " + e);
		}
		return "";
	}

	// ---------------------------------------------------------------- crypto

	/**
	 * AES-encrypts plainText with a key made from the SHA-256 hash of key. The result is Base64 of
	 * a random 16-byte IV followed by the CBC/PKCS5 cipher text.
	 */
	public static String encrypt(String plainText, String key) throws Exception {
		byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(
				key.getBytes(StandardCharsets.UTF_8));
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		byte[] output = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, output, 0, iv.length);
		System.arraycopy(encrypted, 0, output, iv.length, encrypted.length);
		return Base64.encodeToString(output, Base64.NO_WRAP);
	}

	/** Reverses encrypt with the same key: the first 16 bytes of the decoded text are the IV. */
	public static String decrypt(String cipherText, String key) throws Exception {
		byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(
				key.getBytes(StandardCharsets.UTF_8));
		byte[] input = Base64.decode(cipherText, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(input, 0, 16));
		return new String(cipher.doFinal(input, 16, input.length - 16), StandardCharsets.UTF_8);
	}
}
