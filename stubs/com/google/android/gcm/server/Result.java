/*
 * Stand-in for the GCM server library (com.google.android.gcm.server.Result), written for this
 * project: the outcome of Sender.send. An error code name ("NotRegistered" when no app holds the
 * registration id), or none when the message was delivered.
 */
package com.google.android.gcm.server;

public final class Result {

    private final String mErrorCodeName;

    Result(String errorCodeName) {
        mErrorCodeName = errorCodeName;
    }

    public String getErrorCodeName() {
        return mErrorCodeName;
    }
}
