/*
 * Stand-in for the GCM server library (com.google.android.gcm.server.Result), written for this
 * project: the outcome of Sender.send. Either a message id, or an error code name
 * ("NotRegistered" when no app holds the registration id).
 */
package com.google.android.gcm.server;

public final class Result {

    private final String mMessageId;
    private final String mErrorCodeName;

    Result(String messageId, String errorCodeName) {
        mMessageId = messageId;
        mErrorCodeName = errorCodeName;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public String getErrorCodeName() {
        return mErrorCodeName;
    }
}
