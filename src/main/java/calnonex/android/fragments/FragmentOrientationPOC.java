/*
 * Shows how many orientation POC items of two kinds fall in the 30 days before and the 30 days
 * after the fragment was created. initView starts the "last" request (id 1). Its success handler
 * calls setDetails with is_last true, which fills the last counts and then starts the "next"
 * request (id 2). Both requests share one loading handler, and retryLoadData re-runs whichever one
 * failed. The window bounds are Unix seconds taken from the fields, and items of type 2 are
 * counted as "off" while every other type counts as "on".
 */
package calnonex.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class FragmentOrientationPOC extends AbstractFragment implements LoadingInterface.RetryLoadData {

    /** The fragment argument representing the section number for a fragment. */
    public static final String ARG_SECTION_NUMBER = "section_number";
    String title = "Orientation POC";
    private LoadingLayoutHandler loadingHandler;
    private TextView lastOff, lastOn, nextOff, nextOn;
    String base_url = APIConstants.ORIENTATION_POC_TASKS;
    /**
     * 30 days × 86,400 seconds per day = 2,592,000 seconds.
     */
    long _30_days_in_sec = 2592000;
    /**
     * This is set once when the instance is built, not per request. Retries and detach/attach
     * reloads reuse the same fragment, so both windows stay anchored to that moment.
     */
    long current_time_sec = Calendar.getInstance().getTimeInMillis()/1000;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static FragmentOrientationPOC newInstance(int sectionNumber) {
        FragmentOrientationPOC fragment = new FragmentOrientationPOC();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    public FragmentOrientationPOC() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.card_orientation_poc, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        loadingHandler = (LoadingLayoutHandler) view.findViewById(R.id.loading_handler);
        lastOff = (TextView) view.findViewById(R.id.last_off);
        lastOn = (TextView) view.findViewById(R.id.last_on);
        nextOff = view.findViewById(R.id.next_off);
        nextOn = view.findViewById(R.id.next_on);

        loadingHandler.setReloadHandler(this);
        getOrientationLastTasks();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_action_orientation;
    }

    @Override
    public void clearAndReloadData() {
        try {
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics",getCompanyName()+" Screen: FragmentOrientationPOC");
        mTracker.setScreenName(getCompanyName()+" Screen: FragmentOrientationPOC");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void getOrientationLastTasks(){

        loadingHandler.setStatus(LoadingInterface.STATUS.LOADING,null,1);
        // The window runs from 30 days ago to now. For example, with current_time_sec =
        // 1,000,000,000 this sends from=997408000 and to=1000000000.
        String url = base_url+"?from="+(current_time_sec-_30_days_in_sec)+"&to="+(current_time_sec);
        CustomJsonRequest getRequest = new CustomJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    if(response.getString("status").equals("error")){
                        loadingHandler.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"),1);
                    } else {
                        setDetails(response.getJSONArray("data"),true);
                        loadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS,null,1);
                    }
                } catch (Exception e) {
                    Log.i("Myapp","Error " + e.getMessage());
                    loadingHandler.setStatus(LoadingInterface.STATUS.RETRY,getResources().getString(R.string.parse_error),1);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHandler.setStatus(LoadingInterface.STATUS.RETRY,null,error,1);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        },this);
        CalnonexApplication.getInstance().addToRequestQueue(getRequest,"Loading Orientation Card data");
    }

    public void getOrientationNextTasks(){

        loadingHandler.setStatus(LoadingInterface.STATUS.LOADING,null,2);
        // The window runs from now to 30 days ahead, starting at the same instant where the "last"
        // window ends.
        String url = base_url+"?from="+(current_time_sec)+"&to="+(current_time_sec+_30_days_in_sec);
        CustomJsonRequest getRequest = new CustomJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    if(response.getString("status").equals("error")){
                        loadingHandler.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"),2);
                    } else {

                        setDetails(response.getJSONArray("data"),false);

                        loadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS,null,2);
                    }
                } catch (Exception e) {
                    Log.i("Myapp","Error " + e.getMessage());
                    loadingHandler.setStatus(LoadingInterface.STATUS.RETRY,getResources().getString(R.string.parse_error),2);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHandler.setStatus(LoadingInterface.STATUS.RETRY,null,error,2);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        },this);
        CalnonexApplication.getInstance().addToRequestQueue(getRequest,"Loading Orientation Card data");
    }


    @Override
    public int getConstId() {
        return 26;
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int request_id) {
        // Retrying id 1 reloads both windows, because a successful "last" response chains the
        // "next" request.
        if(request_id == 1)
            getOrientationLastTasks();
        else
            getOrientationNextTasks();
    }

    /**
     * Counts each element by its integer "type". An element that is not an object, or has no
     * integer "type", is caught and counted in neither total. For example, types [2, 1, 2, 3] give
     * off = 2 and on = 2.
     */
    private void setDetails(JSONArray data,boolean is_last) {

        int off = 0,on = 0;
        for(int i=0;i<data.length();i++){
            try {
                JSONObject object = data.getJSONObject(i);
                if(object.getInt("type") == 2){
                    off ++;
                } else {
                    on ++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only the "last" pass starts the next request, so the "next" counts load only after the
        // "last" response has been parsed.
        if(is_last){
            // The count is turned into a String first, because TextView.setText(int) would treat a
            // bare int as a string resource id.
            lastOff.setText(""+off);
            lastOn.setText(""+on);
            getOrientationNextTasks();
        } else {
            nextOff.setText(""+off);
            nextOn.setText(""+on);
        }

    }
}
