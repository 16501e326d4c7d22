/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * AuthFailureError: the server refused the request's credentials (401 or 403).
 */
package com.android.QandleVolley.error;

import com.android.QandleVolley.NetworkResponse;

public class AuthFailureError extends VolleyError {

    public AuthFailureError(String message, Throwable cause, NetworkResponse networkResponse) {
        super(message, cause, networkResponse);
    }
}
