/*
 * Stand-in for AdWords conversion tracking
 * (com.google.ads.conversiontracking.AdWordsConversionReporter), written for this project; only
 * the members the app calls. Nothing is sent: each report is only kept in a list.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdWordsConversionReporter {

    /** One reported conversion, as given. */
    public static final class Report {
        public final String conversionId;
        public final String label;
        public final String value;
        public final boolean isRepeatable;

        Report(String conversionId, String label, String value, boolean isRepeatable) {
            this.conversionId = conversionId;
            this.label = label;
            this.value = value;
            this.isRepeatable = isRepeatable;
        }
    }

    private static final List<Report> sReports = new ArrayList<Report>();

    public static void reportWithConversionId(Context context, String conversionId, String label,
            String value, boolean isRepeatable) {
        synchronized (sReports) {
            sReports.add(new Report(conversionId, label, value, isRepeatable));
        }
    }
}
