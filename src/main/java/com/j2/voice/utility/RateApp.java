/*
 * Keeps the counters and flags that decide when to offer a rate-the-app prompt, all in the private
 * preferences file rateAppPreferences. Logins count launches and stamp the first launch time, user
 * events count events and mark that one just happened, and shouldBuildRateDialog consumes that
 * mark and checks the thresholds. remindMeLater and suppressRatePopup rewrite the same keys to
 * postpone or block the prompt.
 */
package com.j2.voice.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.j2.lib.utility.Utils;

public class RateApp {

	private static final int LAUNCHES_BEFORE_PROMPT 	= 5;
	private static final int TOTAL_USER_EVENTS_BEFORE_PROMPT = 10;
	
	private static final long DAYS_BEFORE_PROMPT 		= 5; 
	private static final long DAYS_BEFORE_REMIND_ME_LATER 	= 7;
	
	public static void successfulLogin(Context mContext) {		
		
		SharedPreferences sharedpreferences = mContext.getSharedPreferences("rateAppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		
		long firstLaunchTimestamp = sharedpreferences.getLong ( "firstLaunchTimestamp", 0);
		// Zero means no launch is recorded yet, so the first login stamps the time and later
		// logins keep it.
		if( firstLaunchTimestamp == 0) {
			//Set to current timestamp
			firstLaunchTimestamp = System.currentTimeMillis();
			editor.putLong("firstLaunchTimestamp", firstLaunchTimestamp);
			editor.commit();			
		}
		
		long numLaunches = sharedpreferences.getLong("numLaunches", 0);
		numLaunches++;
		editor.putLong("numLaunches", numLaunches);
		editor.commit();
	}
	
	public static void successfulUserEvent(Context mContext) {
		
		SharedPreferences sharedpreferences = mContext.getSharedPreferences("rateAppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();
		
		long numUserEvents = sharedpreferences.getLong("numUserEvents", 0);
		numUserEvents++;
		
		editor.putLong("numUserEvents", numUserEvents);
		
		// shouldBuildRateDialog reads the stored values, not this uncommitted editor, so it sees
		// the previous numUserEvents, and its own commits land before this editor's commit below.
		if (numUserEvents >= TOTAL_USER_EVENTS_BEFORE_PROMPT) {
			
			//Only prompt if all criteria is met
			if (shouldBuildRateDialog(mContext)) {
				
				editor.putBoolean("showOnTabChange", true);
			}
		}
		
		// This is committed after shouldBuildRateDialog cleared the flag, so the next check sees
		// true.
		editor.putBoolean("justPerformedEvent", true);
		
		editor.commit();
	}
	
	public static boolean shouldBuildRateDialog(Context mContext) {
		
		boolean shouldPrompt = false;
		
		SharedPreferences sharedpreferences = mContext.getSharedPreferences("rateAppPreferences", Context.MODE_PRIVATE);
		
		boolean justPerformedEvent = sharedpreferences.getBoolean("justPerformedEvent", false);
		
		// Without an event since the last check nothing is evaluated, and clearing the flag allows
		// one full check per event.
		if (!justPerformedEvent) {
			
			return false;
		}
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putBoolean("justPerformedEvent", false);		
		editor.commit();
		
		boolean suppressRatePopup = sharedpreferences.getBoolean("suppressRatePopup", false);
		if (suppressRatePopup) {
			
			return false;
		}
				
		boolean showOnTabChange = sharedpreferences.getBoolean("showOnTabChange", false);
		// A flag set by successfulUserEvent skips the thresholds and is cleared so it yields true
		// once.
		if (showOnTabChange) {
			
			//Unflag here
			editor = sharedpreferences.edit();
			editor.putBoolean("showOnTabChange", false);
			editor.commit();
			
			return true;
		}		
		
		long numLaunches = sharedpreferences.getLong("numLaunches", 0);
		
		Long firstLaunchTimestamp = sharedpreferences.getLong("firstLaunchTimestamp", 0);		
		
		long numUserEvents = sharedpreferences.getLong("numUserEvents", 0);
		
		// In snapshot builds a non-zero devConfig override replaces the five-day wait with that
		// many seconds, e.g. "30" needs 30,000 ms after firstLaunchTimestamp; a non-numeric value
		// makes Long.parseLong throw NumberFormatException.
		if(Utils.isSnapshotBuild() && !SharedPrefsHelper.getRateAppTimeoutOverride(mContext).equals("0")) {
			
			Long numSecondsBeforePopup = Long.parseLong(SharedPrefsHelper.getRateAppTimeoutOverride(mContext));
		
			if (numLaunches >= LAUNCHES_BEFORE_PROMPT &&
					System.currentTimeMillis() >= firstLaunchTimestamp + numSecondsBeforePopup * 1000) {
				shouldPrompt = true;
			} else if (numUserEvents == TOTAL_USER_EVENTS_BEFORE_PROMPT) {
				shouldPrompt = true;
			}
		} else {
			// Five days is 432,000,000 ms, computed in long because DAYS_BEFORE_PROMPT is long;
			// the event test needs exactly ten.
			if (numLaunches >= LAUNCHES_BEFORE_PROMPT &&
					System.currentTimeMillis() >= firstLaunchTimestamp + DAYS_BEFORE_PROMPT*24*60*60*1000) {
				shouldPrompt = true;
			} else if (numUserEvents == TOTAL_USER_EVENTS_BEFORE_PROMPT) {
				shouldPrompt = true;
			}
		}			
	
		return shouldPrompt;		
	}
	
	public static long getNumLaunches(Context mContext) {
		
		SharedPreferences sharedpreferences = mContext.getSharedPreferences("rateAppPreferences", Context.MODE_PRIVATE);
		
		return sharedpreferences.getLong("numLaunches", 0);
	}

	/**
	 * Compares dot-separated numeric parts left to right: "2.10" against "2.9" is true at the
	 * second part; matching shared parts, as "2.1.1" against "2.1", or a null current version give
	 * false.
	 */
	private static boolean isNewerAppVersion(String compareAgainstAppVersion) {

		if(Utils.getAppVersionNumber() != null) {
			
		    String[] currentAppVersionArray = Utils.getAppVersionNumber().split("\\.");
		    String[] storedAppVersionArray = compareAgainstAppVersion.split("\\.");
	
		    // Compare current app version with the given version, part by part
	        for (int i = 0; i < currentAppVersionArray.length && i < storedAppVersionArray.length; i++) {
	            if (Integer.parseInt(currentAppVersionArray[i]) > Integer.parseInt(storedAppVersionArray[i])) {
	                return true;
	            } else if (Integer.parseInt(currentAppVersionArray[i]) < Integer.parseInt(storedAppVersionArray[i])) {
	                return false;
	            }
	        }
	    }
	
	    return false;
	}	
	
	public static void remindMeLater(Context context) {

		SharedPrefsHelper.setLong(context, "rateAppPreferences", "numLaunches", LAUNCHES_BEFORE_PROMPT);
		
		//For snapshot builds test faster than normal
		if (Utils.isSnapshotBuild() && !SharedPrefsHelper.getRateAppTimeoutOverride(context).equals("0")) {
		
			SharedPrefsHelper.setLong(context, "rateAppPreferences", "firstLaunchTimestamp", System.currentTimeMillis());
		} else {
				
			// Moves the start forward by 7 - 5 = 2 days, so with numLaunches at the threshold the
			// time test passes 7 days from now.
			SharedPrefsHelper.setLong(context, "rateAppPreferences", "firstLaunchTimestamp", System.currentTimeMillis() + ((DAYS_BEFORE_REMIND_ME_LATER - DAYS_BEFORE_PROMPT)*24*60*60*1000));
		}
		
		// Eleven keeps the exact-ten event test from firing again.
		SharedPrefsHelper.setLong(context, "rateAppPreferences", "numUserEvents", TOTAL_USER_EVENTS_BEFORE_PROMPT + 1);
	}
	
	public static void suppressRatePopup(Context context) {
		
		SharedPrefsHelper.setBoolean(context, "rateAppPreferences", "suppressRatePopup", true);
	}
}
