/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * ClientError: the server answered with a client error status (4xx other than 401 and 403); its message is null.
 */
package com.android.QandleVolley.error;

import com.android.QandleVolley.NetworkResponse;

public class ClientError extends ServerError {

    public ClientError(String message, Throwable cause, NetworkResponse networkResponse) {
        super(message, cause, networkResponse);
    }
}
