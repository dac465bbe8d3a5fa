package com.j2.lib.utility;

import android.util.Log;

/** Utility class to print logs.
 */ 
public class AppLog {

	/**
	 * All three flags start on and only this class can change them, so every level is logged as
	 * the code stands.
	 */
	private static boolean sFlagDebug = true;
	private static boolean sFlagInfo = true;
	private static boolean sFlagErr = true;
	
	/**
	 * Shows debug log
	 * @param aTag
	 * @param aMessage
	 */
	public static void showLogD(String aTag, String aMessage) {
		if(sFlagDebug){
			Log.d(aTag, aMessage);
		}
	}
	
	/**
	 * Shows Information log
	 * @param aTag
	 * @param aMessage
	 */
	public static void showLogI(String aTag, String aMessage) {
		if(sFlagInfo){
			Log.i(aTag, aMessage);
		}
	}

	/**
	 * Shows logs for errors.
	 * @param aTag
	 * @param aError
	 */
	public static void showLogE(String aTag, String aError) {
		// Errors pass straight to the platform log whenever sErrFlag is on.
		if(sFlagErr){
			Log.e(aTag, aError);
		}
	}

}
