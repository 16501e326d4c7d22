/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * Volley: makes the app's request queue (a started Volley 1.2.1 queue with the fork's network stack).
 */
package com.android.QandleVolley.toolbox;

import android.content.Context;

import com.android.QandleVolley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(context);
    }
}
