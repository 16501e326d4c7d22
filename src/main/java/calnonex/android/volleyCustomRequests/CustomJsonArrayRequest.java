/*
 * Sends a JSON array request and gets a JSON array back, adding the session auth header to every
 * request except those to the raw GitHub content host. When asked to refresh the token, it parks
 * itself in the queue's unauthenticated queue, fires a GET to the refresh URL and reports progress
 * through the CallLoginActivity callbacks. A failed refresh clears that queue.
 */
package calnonex.android.volleyCustomRequests;

import android.util.Log;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.AuthFailureError;
import com.android.QandleVolley.error.VolleyError;
import com.android.QandleVolley.request.JsonArrayRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.customComponents.APIConstants;

/**
 * Adds the session auth header and refreshes the token when asked to.
 */

public class CustomJsonArrayRequest extends JsonArrayRequest {

	CallLoginActivity callLoginActivity;

	public CustomJsonArrayRequest(int method, String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, CallLoginActivity callLoginActivity) {
		super(method, url, jsonRequest, listener, errorListener);
		this.callLoginActivity = callLoginActivity;
	}


	/**
	 * Dereferences callLoginActivity at once and again in both handlers, so it must be set when
	 * this runs.
	 */
	@Override
	public void requestRefreshToken() {
		callLoginActivity.notifyRefreshingToken();
		CalnonexApplication.getInstance().getRequestQueue().addToUnauthenticatedQueue(this);
		JsonObjectToRefreshToken req = new JsonObjectToRefreshToken(Request.Method.GET, APIConstants.REFRESH_TOKEN_URL, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						callLoginActivity.notifyRefreshingTokenSuccessful();
						Log.e("Myapp", "Refresh Token Request succeeded");
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Status 401 or 400 leads to startLoginAct, and any other status to a refresh
				// failure; a null networkResponse, as on a timeout or lost connection, counts as
				// no internet.
				if (error.networkResponse != null) {
					if (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 400) {
						callLoginActivity.startLoginAct();
					} else {
						callLoginActivity.notifyRefreshingTokenFailed();
					}
				} else {
					callLoginActivity.notifyNoInternet();
				}
				// Every failure path drops the parked requests; the success path leaves them in
				// place.
				CalnonexApplication.getInstance().getRequestQueue().clearUnauthenticatedQueue();

				VolleyLog.d("Error", "Error: " + error.getMessage());
			}
		});
		// Starts with a 10-second timeout and allows up to five retries.
		req.setRetryPolicy(new DefaultRetryPolicy(
				10000,
				5,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// add the request object to the queue to be executed
		CalnonexApplication.getInstance().addRefreshTokenToRequestQueue(req, "refresh_token");

		super.requestRefreshToken();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String, String> headers = super.getHeaders();

		// A null or empty map from the superclass is swapped for a fresh HashMap so the auth entry
		// has a writable map to go into.
		if (headers == null || headers.equals(Collections.emptyMap())) {
			headers = new HashMap<>();
		}
		if (!getUrl().startsWith("https://raw.githubusercontent.com")) {
			CalnonexApplication.getInstance().addSessionAuthCode(headers);
		}
		return headers;
	}

}
