/*
 * Fetches the investment guideline data with a GET request and hands the response's "data" object
 * to a DataLoader callback, while driving a LoadingFrameLayoutHandler. LoadData sets LOADING,
 * builds the request, gives it a 20 second timeout with no retries, and queues it under its own
 * tag. A reply whose status is "error" shows the server's message with RETRY. A network failure
 * passes the VolleyError with RETRY. A missing or non-object "data" key shows the parse error with
 * RETRY. On success no status is set here, so the callback must move the layout out of LOADING.
 */
package calnonex.android.act_compensation.manage_tax;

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

public class Compensation_ManageTax_Data_loader {


    /**
     * The URL is the fixed guideline endpoint and takes no id.
     */
    public static void LoadData(final LoadingFrameLayoutHandler manage_tax_loader_lay,
                                 final DataLoader loader,
                                final CallLoginActivity activity){

        manage_tax_loader_lay.setStatus(LoadingInterface.STATUS.LOADING, null);

        final CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.ACT_INVESTMENT_GUIDELINE, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    // A missing "status", or an error reply without "message", makes getString
                    // throw, and the outer catch shows the parse error with RETRY.
                    if( response.getString("status").equals("error")){
                        manage_tax_loader_lay.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                    }
                    else{
                        try{
                            // Read as an object; the callback runs only when a loader was given.
                            JSONObject _object = response.getJSONObject("data");
                            if(loader != null)
                                loader.onDataLoaded( _object );
                        }
                        catch(Exception e){
                            // Covers a missing or non-object "data" key and any exception thrown
                            // by the callback; each one shows the localized parse error with
                            // RETRY.
                            manage_tax_loader_lay.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, manage_tax_loader_lay.getContext()));
                        }
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error "+e.getMessage());
                    manage_tax_loader_lay.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, manage_tax_loader_lay.getContext()));

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The message is null and the VolleyError is passed, so the layout can build its
                // text from the error.
                manage_tax_loader_lay.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, activity);

        //Timeout without retries
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000, //time we want for timeout
                0,  //maxNumRetries
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Uses a tag distinct from the two detail loaders, so these requests can be told apart in
        // the queue.
        CalnonexApplication.getInstance().addToRequestQueue(request, "Loading_manage_tax_inv_data");


    }



    /**
     * Receives the reply's "data" object as parsed.
     */
    public interface DataLoader{
        void onDataLoaded(JSONObject object);
    }
}
