/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * ParseError: the server's answer could not be read as the request's type.
 */
package com.android.QandleVolley.error;

import com.android.QandleVolley.NetworkResponse;

public class ParseError extends VolleyError {

    public ParseError(String message, Throwable cause, NetworkResponse networkResponse) {
        super(message, cause, networkResponse);
    }
}
