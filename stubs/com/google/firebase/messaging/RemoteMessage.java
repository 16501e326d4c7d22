/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging), written from the
 * project's callers: a message read from the extras of the intent that delivered it ("from" is the
 * sender, every other string extra is a data entry).
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final String mFrom;
    private final Map<String, String> mData = new HashMap<>();

    RemoteMessage(Bundle extras) {
        String from = null;
        if (extras != null) {
            from = extras.getString("from");
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!key.equals("from") && value instanceof String) {
                    mData.put(key, (String) value);
                }
            }
        }
        mFrom = from;
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getData() {
        return mData;
    }
}
