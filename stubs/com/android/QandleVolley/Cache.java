/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * Cache: the request queue's response cache, handed on to Volley's cache. The key of a GET request
 * is its URL.
 */
package com.android.QandleVolley;

public class Cache {

    private final com.android.volley.Cache mCache;

    Cache(com.android.volley.Cache cache) {
        mCache = cache;
    }

    /** The entry stored under key, or null when there is none. */
    public Entry get(String key) {
        com.android.volley.Cache.Entry entry = mCache.get(key);
        return entry == null ? null : new Entry(entry.serverDate);
    }

    public void remove(String key) {
        mCache.remove(key);
    }

    public static class Entry {
        /** The Date the server sent with the answer, in ms since the epoch. */
        public long serverDate;

        Entry(long serverDate) {
            this.serverDate = serverDate;
        }
    }
}
