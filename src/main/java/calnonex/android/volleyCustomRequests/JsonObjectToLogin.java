package calnonex.android.volleyCustomRequests;

import com.android.QandleVolley.Response;
import com.android.QandleVolley.request.JsonObjectRequest;

import org.json.JSONObject;

/**
 * JSON request sent before a session exists (login, SSO and Google login, forgot password). It
 * carries no session headers, and a 401 goes to its ErrorListener instead of a token refresh.
 */
public class JsonObjectToLogin extends JsonObjectRequest {

    public JsonObjectToLogin(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
