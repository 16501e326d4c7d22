/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * NoConnectionError: no connection to the server could be made.
 */
package com.android.QandleVolley.error;

import com.android.QandleVolley.NetworkResponse;

public class NoConnectionError extends NetworkError {

    public NoConnectionError(String message, Throwable cause, NetworkResponse networkResponse) {
        super(message, cause, networkResponse);
    }
}
