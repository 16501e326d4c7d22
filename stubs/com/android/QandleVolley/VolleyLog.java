/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * VolleyLog: debug logging, handed on to Volley's VolleyLog.
 */
package com.android.QandleVolley;

public class VolleyLog {

    public static void d(String format, Object... args) {
        com.android.volley.VolleyLog.d(format, args);
    }
}
