/*
 * Wraps one JSON request. download_data logs the URL and body, builds a CustomJsonRequest with the
 * PUT method, and adds it to the application request queue under the tag loading_deductions. The
 * call returns at once, and the outcome arrives later through the LoadDeductionData callback that
 * the caller supplies.
 */
package calnonex.android.request_leave;

import android.util.Log;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;

import java.util.Calendar;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class DataLoader {

    /**
     * Used by both the success logging and the error logging below. It is a public non-final
     * static, so other code can change it.
     */
    public static String TAG = "getting deductions";

    /**
     * Posts params to url. On success, the response goes to loadData together with the same
     * startTime and endTime, so the callback knows which range it answers. Failures are logged
     * and passed to handleError.
     */
    public static void download_data(String url, JSONObject params,
                                     final Calendar startTime, final Calendar endTime,
                                     final LoadDeductionData loadDeductionData,
                                     CallLoginActivity activity) {
        // params.toString() runs before the request is built, so a null params fails here and
        // nothing is queued.
        Log.i("loading_deductions", url+" "+params.toString());
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.PUT,
                url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        // startTime and endTime are the caller's own Calendar objects, so the
                        // callback sees any changes made to them after the call.
                        loadDeductionData.loadData(response, startTime, endTime);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                loadDeductionData.handleError(error);
            }
        }, activity);

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "loading_deductions");
    }

    public interface LoadDeductionData {
        void loadData(JSONObject jsonObject, Calendar startdate, Calendar enddate);

        void handleError(VolleyError error);

    }
}
