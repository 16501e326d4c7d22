/*
 * Sends one GET to ACT_COMP_BENEFITS and moves a LoadingFrameLayoutHandler through its states
 * around it. A response whose status is error, or one that cannot be read, puts the layout into
 * RETRY with a message. Any other response has its data object passed to DataLoader.onDataLoaded.
 * The caller's CallLoginActivity is handed to the request.
 */
package calnonex.android.act_compensation.benefits_comp;

import android.util.Log;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Fetches the benefit options and hands the "data" object to a DataLoader.
 */
public class Compensation_Benefits_Data_loader {

    /**
     * The layout is set to LOADING before the request. Every failure path moves it to RETRY, and
     * on success its status is left to the callback.
     */
    public static void LoadData(final LoadingFrameLayoutHandler benefits_loader,
                                final DataLoader loader,
                                final CallLoginActivity activity) {

        benefits_loader.setStatus(LoadingInterface.STATUS.LOADING, null);

        final CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.ACT_COMP_BENEFITS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    // Only the exact status "error" counts as a failure; any other value is
                    // treated as success.
                    if (response.getString("status").equals("error")) {
                        benefits_loader.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                    } else {
                        // An exception thrown inside onDataLoaded is also caught below and
                        // reported as a parse error.
                        loader.onDataLoaded(response.getJSONObject("data"));
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    // The parse error text is looked up with the loading layout's context.
                    benefits_loader.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, benefits_loader.getContext()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError is handed to the layout along with the RETRY status.
                benefits_loader.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, activity);

        //Timeout without retries
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag names this request in the application's queue.
        CalnonexApplication.getInstance().addToRequestQueue(request, "Loading_benefits_data");
    }

    /**
     * Receives the response's data object, and only when the status is not error.
     */
    public interface DataLoader {
        void onDataLoaded(JSONObject object);
    }
}
