/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * JsonObjectRequest: sends a JSON object (no body when it is null) and reads the answer as a JSON object.
 */
package com.android.QandleVolley.request;

import com.android.QandleVolley.Response;

import org.json.JSONObject;
import org.json.JSONException;

public class JsonObjectRequest extends JsonRequest<JSONObject> {

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    JSONObject parseJson(String text) throws JSONException {
        return new JSONObject(text);
    }
}
