/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * ServerError: the server answered with an error status (5xx).
 */
package com.android.QandleVolley.error;

import com.android.QandleVolley.NetworkResponse;

public class ServerError extends VolleyError {

    public ServerError(String message, Throwable cause, NetworkResponse networkResponse) {
        super(message, cause, networkResponse);
    }
}
