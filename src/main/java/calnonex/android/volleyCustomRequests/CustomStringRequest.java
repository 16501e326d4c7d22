/*
 * A Volley string request that adds the app's session auth header and sends a form body supplied
 * by the caller. It also handles an expired session by refreshing the token. When
 * requestRefreshToken runs, this request is parked in the application's unauthenticated queue and
 * a GET to the refresh-token endpoint is queued. The CallLoginActivity passed at construction is
 * told of each stage: refreshing, success, login required, failure or no network.
 */
package calnonex.android.volleyCustomRequests;

import android.util.Log;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.AuthFailureError;
import com.android.QandleVolley.error.VolleyError;
import com.android.QandleVolley.request.StringRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.customComponents.APIConstants;

public class CustomStringRequest extends StringRequest {
    CallLoginActivity callLoginActivity;
    Map<String, String> postData;

    public CustomStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                               CallLoginActivity callLoginActivity, Map<String, String> postData) {
        super(method, url, listener, errorListener);
        this.callLoginActivity = callLoginActivity;
        this.postData = postData;
    }

    @Override
    public void requestRefreshToken() {
        callLoginActivity.notifyRefreshingToken();
        CalnonexApplication.getInstance().getRequestQueue().addToUnauthenticatedQueue(this);
        JsonObjectToRefreshToken jsonObjectRequest = new JsonObjectToRefreshToken(
                Request.Method.GET, APIConstants.REFRESH_TOKEN_URL, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                callLoginActivity.notifyRefreshingTokenSuccessful();
                Log.e("Myapp", "Refresh Token Request Gave " + response.toString());

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A 401 or 400 from the refresh endpoint sends the user to login, any other status
                // reports a failed refresh, and no response at all is treated as no connectivity.
                // In all three cases the parked requests are dropped from the unauthenticated
                // queue.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 400) {
                        callLoginActivity.startLoginAct();
                    } else {
                        callLoginActivity.notifyRefreshingTokenFailed();
                    }
                } else {
                    callLoginActivity.notifyNoInternet();
                }
                CalnonexApplication.getInstance().getRequestQueue().clearUnauthenticatedQueue();
                VolleyLog.d("Error", "Error: " + error.getMessage());

            }
        });

        // The first timeout is 10000 ms, with up to 5 retries. The backoff multiplier is 1, so
        // every retry keeps the same 10 s timeout.
        jsonObjectRequest.setRetryPolicy(new com.android.QandleVolley.DefaultRetryPolicy(10000, 5, 1f));

        // Adding request to request queue
        CalnonexApplication.getInstance().addRefreshTokenToRequestQueue(jsonObjectRequest,
                "refresh_token");
        super.requestRefreshToken();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        // Collections.emptyMap() is immutable, so an empty or null base map is swapped for a new
        // HashMap before the auth entry is put into it.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }
        // Requests to the raw GitHub content host go out without the session auth header; every
        // other URL gets it.
        if (!getUrl().startsWith("https://raw.githubusercontent.com")) {
            CalnonexApplication.getInstance().addSessionAuthCode(headers);
        }
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Supplies the postData map given at construction as this request's form parameters.
        return postData;
    }
}
