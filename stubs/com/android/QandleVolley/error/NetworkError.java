/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * NetworkError: the connection to the server failed.
 */
package com.android.QandleVolley.error;

import com.android.QandleVolley.NetworkResponse;

public class NetworkError extends VolleyError {

    public NetworkError(String message, Throwable cause, NetworkResponse networkResponse) {
        super(message, cause, networkResponse);
    }
}
