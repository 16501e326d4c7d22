/*
 * Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics), written from the project's
 * callers. It keeps the fields set on it (screen name, client id, custom dimensions) and sends each hit
 * with them to the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GAv4";

    private final Map<String, String> mFields = new HashMap<>();

    Tracker() {
    }

    public synchronized void set(String key, String value) {
        mFields.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setClientId(String clientId) {
        set("&cid", clientId);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mFields);
        hit.putAll(params);
        Log.d(TAG, "hit " + hit);
    }
}
