package calnonex.android.volleyCustomRequests;

import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.AuthFailureError;
import com.android.QandleVolley.request.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.customComponents.Constants;

/**
 * Asks the server for a new access token with the session's headers. A "success" answer's
 * data.accessToken is stored as the "Bearer " auth token before the listener runs, so the
 * requests the queue held back during the refresh go again with the new token. A refresh that
 * itself gets a 401 goes to its ErrorListener.
 */
class JsonObjectToRefreshToken extends JsonObjectRequest {

    JsonObjectToRefreshToken(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        CalnonexApplication.getInstance().addSessionAuthCode(headers);
        return headers;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (Constants.SUCCESS.equals(response.optString("status")) && data != null
                && !Constants.TextUtils_isEmpty(data.optString("accessToken"))) {
            CalnonexApplication.getInstance().checkorAddAuthToken("Bearer " + data.optString("accessToken"));
        }
        super.deliverResponse(response);
    }
}
