/*
 * Stand-in for the Google Play services API base
 * (com.google.android.gms.common.api.ResultCallback), written for this project; only the members
 * the app calls.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
