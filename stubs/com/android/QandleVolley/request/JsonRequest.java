/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * JsonRequest: the common part of the JSON requests: a JSON text body sent as UTF-8, an answer read as
 * text in the charset the server names (UTF-8 when none) and parsed by the subclass.
 */
package com.android.QandleVolley.request;

import com.android.QandleVolley.NetworkResponse;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;

abstract class JsonRequest<T> extends Request<T> {

    private final Response.Listener<T> mListener;
    private final String mRequestBody;

    JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mRequestBody = requestBody;
    }

    /** Parses the answer's text. */
    abstract T parseJson(String text) throws JSONException;

    @Override
    protected T parseNetworkResponse(NetworkResponse response) throws ParseError {
        try {
            return parseJson(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8")));
        } catch (UnsupportedEncodingException | JSONException e) {
            throw new ParseError(e.toString(), e, response);
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    protected byte[] getBody() {
        return mRequestBody == null ? null : mRequestBody.getBytes(StandardCharsets.UTF_8);
    }
}
