/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * TimeoutError: the server did not answer in time.
 */
package com.android.QandleVolley.error;

import com.android.QandleVolley.NetworkResponse;

public class TimeoutError extends VolleyError {

    public TimeoutError(String message, Throwable cause, NetworkResponse networkResponse) {
        super(message, cause, networkResponse);
    }
}
