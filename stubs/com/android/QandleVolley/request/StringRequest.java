/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * StringRequest: reads the answer as text in the charset the server names (ISO-8859-1 when none, as
 * HTTP has it); a body is only sent from getParams.
 */
package com.android.QandleVolley.request;

import com.android.QandleVolley.NetworkResponse;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {

    private final Response.Listener<String> mListener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected String parseNetworkResponse(NetworkResponse response) throws ParseError {
        try {
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            throw new ParseError(e.toString(), e, response);
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
