/*
 * Sends one GET for the account details and turns the answer into a flat map for the DataLoader
 * callback. The group names in "data" are dropped and only each group's name and value pairs are
 * kept, so a name that occurs in two groups keeps the later value. The call returns at once, and
 * results arrive through the callback on the response.
 */
package calnonex.android.fragments.Compensation_Components;

import android.util.Log;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Loads the employee's account details for the compensation card. Each entry of "data" has a
 * "name" and its "details", a list of name and value pairs; the pairs of all entries are handed
 * to the listener as one map. Failures show RETRY on the handler; success is the listener's to
 * report.
 */
public class Compensation_Data_Loader_BankDetail {

    /**
     * Static, so each call starts its own request and no state is shared between calls.
     */
    public static void LoadData(final LoadingFrameLayoutHandler loading_handler,
                                CallLoginActivity callLoginActivity,
                                final DataLoader dataLoader) {
        // Once onDataLoaded runs, the caller is the one to move this status on from LOADING.
        loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.COMPENSATION_CARD_ACC_DET, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            if (response.getString("status").equals("error")) {
                                loading_handler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                // A HashMap, so the order of the pairs is not kept.
                                HashMap<String, String> values = new HashMap<>();
                                JSONArray data = response.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    // Every entry must have a details array, or the whole load
                                    // fails with a parse error.
                                    JSONArray details = data.getJSONObject(i).getJSONArray(APIConstants.COMPENSATION_CARD_ACC_DET_C.details);
                                    for (int j = 0; j < details.length(); j++) {
                                        JSONObject detail = details.getJSONObject(j);
                                        // name is required, while value defaults to empty. A
                                        // repeated name overwrites: groups {a:1} then {a:2} leave
                                        // a = 2.
                                        values.put(detail.getString(APIConstants.COMPENSATION_CARD_ACC_DET_C.name),
                                                detail.optString(APIConstants.COMPENSATION_CARD_ACC_DET_C.value));
                                    }
                                }
                                // Called only after the whole array has parsed. An exception
                                // thrown by the listener itself is caught below and shown as a
                                // parse error.
                                dataLoader.onDataLoaded(values);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            // The context comes from the loading view because this class holds
                            // none.
                            loading_handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, loading_handler.getContext()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading_handler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, callLoginActivity);
        // A 20 s timeout with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Always cacheable, unlike the compensation card's requests, whose caching is switchable.
        request.setShouldCache(true);
        CalnonexApplication.getInstance().addToRequestQueue(request, "Loading_account_details");
    }

    public interface DataLoader {
        void onDataLoaded(HashMap<String, String> values);
    }
}
