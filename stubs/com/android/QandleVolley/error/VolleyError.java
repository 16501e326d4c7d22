/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * VolleyError: why a request failed; networkResponse is the server's answer, or null when none came.
 */
package com.android.QandleVolley.error;

import com.android.QandleVolley.NetworkResponse;

public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError(String message, Throwable cause, NetworkResponse networkResponse) {
        super(message, cause);
        this.networkResponse = networkResponse;
    }
}
