/*
 * Sends a JSON body by HTTP PUT through the application's shared request queue and hands the
 * outcome to a caller-supplied LoadDeductionData. The two Calendar values never go to the server.
 * The listeners capture them and pass them back with the reply, so a caller can tie each response
 * to the range it requested.
 */
package calnonex.android.profile.change_management;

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
     * Tag for the listeners' logs only. The request log and the queue tag use the literal
     * "loading_deductions" instead.
     */
    public static String TAG = "getting deductions";

    /**
     * The response, with startTime and endTime handed back unchanged, goes to loadDeductionData,
     * and a failure to its handleError; the request is queued under the tag "loading_deductions".
     */
    public static void download_data(String url, JSONObject dataObj, final Calendar startTime, final Calendar endTime, final LoadDeductionData loadDeductionData, CallLoginActivity callback){

        Log.i("loading_deductions", url + " "  + dataObj.toString());

        // The listeners run later, when the queue delivers a result. startTime and endTime are
        // final so the anonymous classes can capture them.
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.PUT, url, dataObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(final JSONObject response) {
                Log.d(TAG, response.toString());

                loadDeductionData.loadData(response, startTime, endTime);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                loadDeductionData.handleError(error);
            }
        }, callback );

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "loading_deductions");
    }

    public interface LoadDeductionData{

        public void loadData(JSONObject response, Calendar startTime, Calendar endTime);

        public void handleError(VolleyError error);

    }
}
