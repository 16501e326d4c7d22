/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * NetworkResponse: what the server answered to a request, with the URL the request was sent to.
 */
package com.android.QandleVolley;

import java.util.Map;

public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final String url;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, String url) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.url = url;
    }
}
