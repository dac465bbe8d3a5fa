/*
 * Stand-in for the Google Play services API base (com.google.android.gms.common.api.Status),
 * written for this project; only the members the app calls.
 */
package com.google.android.gms.common.api;

public final class Status {

    /** 0 is success. */
    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public boolean isSuccess() {
        return mStatusCode == 0;
    }
}
