/*
 * Stand-in for AdWords conversion tracking
 * (com.google.ads.conversiontracking.AdWordsConversionReporter), written for this project; only
 * the members the app calls. Nothing is sent: each report is only logged.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

import com.j2.lib.utility.AppLog;

public class AdWordsConversionReporter {

    public static void reportWithConversionId(Context context, String conversionId, String label,
            String value, boolean isRepeatable) {
        AppLog.showLogD("AdWordsConversionReporter", conversionId + " " + label + " " + value);
    }
}
