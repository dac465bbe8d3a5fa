/*
 * Stand-in for the Google Play services API base
 * (com.google.android.gms.common.api.PendingResult), written for this project; only the members
 * the app calls.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {

    /** The callback gets the result on the main thread; time and unit bound the wait. */
    public abstract void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit);
}
