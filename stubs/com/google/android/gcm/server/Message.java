/*
 * Stand-in for the GCM server library (com.google.android.gcm.server.Message), written for this
 * project: a message's data, for the back-end stand-in to push with Sender.
 */
package com.google.android.gcm.server;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Message {

    public static final class Builder {
        private final Map<String, String> mData = new LinkedHashMap<String, String>();

        public Builder addData(String key, String value) {
            mData.put(key, value);
            return this;
        }

        public Message build() {
            return new Message(new LinkedHashMap<String, String>(mData));
        }
    }

    private final Map<String, String> mData;

    private Message(Map<String, String> data) {
        mData = data;
    }

    Map<String, String> getData() {
        return mData;
    }
}
