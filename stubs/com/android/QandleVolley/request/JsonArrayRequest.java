/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * JsonArrayRequest: sends a JSON array (no body when it is null) and reads the answer as a JSON array.
 */
package com.android.QandleVolley.request;

import com.android.QandleVolley.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequest extends JsonRequest<JSONArray> {

    public JsonArrayRequest(int method, String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener,
            Response.ErrorListener errorListener) {
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    JSONArray parseJson(String text) throws JSONException {
        return new JSONArray(text);
    }
}
