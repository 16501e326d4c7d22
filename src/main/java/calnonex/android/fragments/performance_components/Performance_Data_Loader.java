/*
 * Issues GET requests through the application queue and reports the outcome to a loading layout
 * and a DataLoader callback. Each method sets LOADING before sending. A response whose status is
 * "error" shows RETRY with the server's message. Otherwise the data is built and handed to the
 * callback, and any exception while handling shows RETRY with a parse-error message. A network
 * error shows RETRY carrying the error itself. LoadRevisedData fetches the period list, and
 * LoadData fetches the cost breakup from the own or team endpoint.
 */
package calnonex.android.fragments.performance_components;

import android.util.Log;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Performance_Data_Loader {
    /**
     * Requests the list of review periods offered in the spinner.
     */
    public static void LoadRevisedData(
            final LoadingFrameLayoutHandler ctc_loading_handler,
            final DataLoader dataLoader,
            CallLoginActivity callLoginActivity
    ) {
        ctc_loading_handler.setStatus(LoadingInterface.STATUS.LOADING,null);
        CustomJsonRequest loading_ctc_request=new CustomJsonRequest(
                Request.Method.GET,
                APIConstants.COMPENSATION_CARD_CTC_REV,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp",response.toString());
                        try {
                            // A missing "status" or "message" key throws and lands in the outer
                            // catch as a parse error.
                            if (response.getString("status").equals("error")){//Contact Server
                                ctc_loading_handler.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"));
                            }else {
                                try {
                                    // only checks that a data array is present; the entries below are fixed
                                    response.getJSONArray("data");
                                    // The three entries use the month, quarter and year labels
                                    // with fixed ids, and their first argument is always null.
                                    ArrayList<Class_Rev_Dates> data=new ArrayList<>();
                                    data.add(new Class_Rev_Dates(null,ctc_loading_handler.getContext().getString(R.string.month),"rwdrr667eydhyu"));
                                    data.add(new Class_Rev_Dates(null,ctc_loading_handler.getContext().getString(R.string.quater),"sdafg"));
                                    data.add(new Class_Rev_Dates(null,ctc_loading_handler.getContext().getString(R.string.year),"dsfghfdsgfdg"));
                                    // With a null dataLoader the request still runs, but after a
                                    // good response the layout stays in LOADING because nothing
                                    // else sets its status.
                                    if (dataLoader!=null){
                                        dataLoader.onRevDataLoaded(data);
                                    }
                                } catch (Exception e) {
                                    // An absent data array takes this path and shows RETRY without
                                    // a message, unlike the outer catch.
                                    ctc_loading_handler.setStatus(LoadingInterface.STATUS.RETRY,null);
                                }
                            }
                        } catch (Exception e) {
                            Log.i("Myapp","Error "+e.getMessage());
                            ctc_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,ctc_loading_handler.getContext()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ctc_loading_handler.setStatus(LoadingInterface.STATUS.RETRY,null,error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        },callLoginActivity);
        // A 20-second timeout and zero retries mean a single failure goes straight to the error
        // listener.
        loading_ctc_request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(
                loading_ctc_request,"Loading_ctc_data_rev_dates");
    }

    /**
     * Requests the cost breakup; self_data picks the own or team endpoint.
     */
    public static void LoadData(final LoadingFrameLayoutHandler ctc_loading_handler,
                                final DataLoader dataLoader,
                                CallLoginActivity callLoginActivity,
                                String id,
                                boolean self_data) {
        ctc_loading_handler.setStatus(LoadingInterface.STATUS.LOADING,null);
        CustomJsonRequest loading_ctc_request=new CustomJsonRequest(
                Request.Method.GET,
                self_data?Constants.PERFORMANCE_CARD_OWN: Constants.PERFORMANCE_CARD_TEAM,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp",response.toString());
                        try {
                            if (response.getString("status").equals("error")){//Contact Server
                                ctc_loading_handler.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"));
                            }else {
                                // A missing data object leaves this null. Class_Performance then
                                // throws a NullPointerException, which it does not catch, so the
                                // outer catch shows the parse-error RETRY.
                                JSONObject dataObject=null;
                                try {
                                    dataObject = response.getJSONObject("data");
                                } catch (Exception e) {
                                }
                                Class_Performance class_performance=new Class_Performance(dataObject);
                                if (dataLoader!=null){
                                    // Any exception thrown inside the callback also ends in the
                                    // outer catch as a parse error.
                                    dataLoader.onDataLoaded(class_performance);
                                }
                            }
                        } catch (Exception e) {
                            Log.i("Myapp","Error "+e.getMessage());
                            ctc_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,ctc_loading_handler.getContext()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ctc_loading_handler.setStatus(LoadingInterface.STATUS.RETRY,null,error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        },callLoginActivity);
        // Same policy as the period request: a 20-second timeout and no automatic retry; retrying
        // is left to the layout's retry handler.
        loading_ctc_request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(
                loading_ctc_request,"Loading_ctc_data");
    }

    /**
     * Implemented by PerformanceLay: onRevDataLoaded receives the period list and onDataLoaded the
     * parsed breakup, both on successful responses only.
     */
    public interface DataLoader{
        void onDataLoaded(Class_Performance data);
        void onRevDataLoaded(ArrayList<Class_Rev_Dates> data);
    }
}
