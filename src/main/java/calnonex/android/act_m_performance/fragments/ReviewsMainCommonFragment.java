/*
 * Shows one kind of performance review parameter, chosen by the EXTRA_PARAM argument, for a review
 * cycle picked from a spinner inside a parent Fragment_M_ReviewsMain. Creating the view starts a
 * GET for the cycle list. setSpinnerData then fills the spinner, and loadMyProvisions gives the
 * base recycler fragment a detail URL for the first cycle, while later spinner picks reload with
 * another cycle's URL. When detail data arrives, getDataJSONArray takes the display name, relabels
 * the parent's tab and returns the rows. The loading layout shows progress, success or retry, and
 * its retry action requests the cycle list again.
 */
package calnonex.android.act_m_performance.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_performance.adapters.AdapterReviewsCommon;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.performance.activities.ParameterDetailsActivity;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.social.models_listeners.OnPostLikeCommentListener;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class ReviewsMainCommonFragment extends AbstractRecyclerFragment<JSONObject> implements ClickListenerInterface.SocialPostListener, BaseRecyclerAdapter.LoadNewData, LoadingInterface.RetryLoadData{

    /**
     * Row list created in onCreateView and handed to the adapter in loadMyProvisions; onClicked
     * reads the clicked row from this same instance by position.
     */
    private ArrayList<JSONObject> list;
    Context context;
    Spinner cycles;
    AdapterReviewsCommon adapter;
    ArrayAdapter cyclesAdapter;
    RecyclerView rvItems;
    Fragment_M_ReviewsMain fragment_m_reviewsMain;
    private String url = APIConstants.M_TEMPLATE_REVIEWS_URL;
    /**
     * Parallel lists: entry i of cycleList is the label shown at spinner position i, and entry i
     * of cycleIds is the id used in URLs for that position.
     */
    ArrayList<String> cycleList=new ArrayList<>();
    ArrayList<String> cycleIds=new ArrayList<>();
    /**
     * Display name taken from the detail response; it starts empty, so the adapter built in
     * loadMyProvisions before any detail response gets an empty name.
     */
    String name="";
    /**
     * Lets the spinner's first selection callback pass without a reload, because loadMyProvisions
     * already loads the first cycle.
     */
    boolean firstTime=true;
    LoadingLayoutHandler mLayLoading;
    CustomJsonRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context =getContext();
        View view = inflater.inflate(R.layout.fragment_reviews_main_common, container, false);
        // In right-to-left layouts the whole inflated view is mirrored around its vertical axis.
        if(getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        list = new ArrayList<>();
        rvItems = view.findViewById(R.id.listview);

        mLayLoading=view.findViewById(R.id.lay_loading);
        // The loading layout calls retryLoadData on this fragment when a retry is requested.
        mLayLoading.setReloadHandler(this);
        cycles=view.findViewById(R.id.cycles);
        // The adapter wraps cycleList itself, so setSpinnerData only has to change that list and
        // notify.
        cyclesAdapter= new ArrayAdapter<String>(getContext(), R.layout.custom_spinner_dropdown_item, cycleList);
        cycles.setAdapter(cyclesAdapter);
        cycles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the first selection is fired by the spinner itself when it is filled
                if(!firstTime)
                    clearAndReloadDataWithURL(APIConstants.M_PARAMETER_DETAILS_URL+"/"+getArguments().getString(Constants.EXTRA_PARAM)+"/"+cycleIds.get(position)+"?"+getManagerParam());
                else
                    firstTime=false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only the cycle list is requested here; the detail request starts once a cycle id is
        // known.
        download_list_data();
        return view;
    }


    /**
     * Builds a fresh adapter over list and points the base class at the detail URL for one cycle.
     * Example: EXTRA_PARAM "11", id "c7" and manager parameters "m=1" give M_PARAMETER_DETAILS_URL
     * + "/11/c7?m=1". The data is loaded as a single page in its given order.
     */
    private void loadMyProvisions(String id) {
        adapter = new AdapterReviewsCommon(rvItems, list, this, this, getArguments().getString(Constants.EXTRA_PARAM),name);
        rvItems.setAdapter(adapter);
        BaseParameters baseParameters=new BaseParameters()
                .withURL(APIConstants.M_PARAMETER_DETAILS_URL+"/"+getArguments().getString(Constants.EXTRA_PARAM)+"/"+id+"?"+getManagerParam())
                .withBaseRecyclerAdapter(adapter)//add it, if you have extended the BaseRecycleAdapter
                .withSinglePageData(true)//add this, if multiple Pages need not be loaded
                .withShowReversed(false)
                ;
        setURLAndAdapter(baseParameters);
        // The options menu, and with it the refresh item, is turned on only after a cycle has been
        // loaded.
        setHasOptionsMenu(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh sends an app-wide "calnonex.refresh" broadcast instead of reloading here, and
        // the item is still passed on to super.
        if (item.getItemId() == R.id.refresh) {
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> list) {
    }

    /**
     * Sends a screen view to the Google Analytics tracker, with the company name as custom
     * dimension 1 and "company-email" as client id. It then names the current screen in the other
     * analytics object when an activity is attached.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName()+" Screen: Performance Reviews Fragment");
        mTracker.setScreenName(getCompanyName()+" Screen: "  + "Performance Reviews Fragment");
        String companyName = getCompanyName();
        mTracker.set("&cd1",companyName);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if(getActivity()!=null)
            analytics.setCurrentScreen(getActivity(), "Performance Reviews Fragment", null);
    }

    /**
     * The display name is read from goal_display_name and reported as tab 0 when EXTRA_PARAM is
     * "11"; otherwise it comes from competency_display_name and is reported as tab 1. A failure
     * here, such as a missing key or a parent reference that onResume has not set yet, is printed
     * and skipped. With a null parent, name is still updated but the tab is not relabeled. The
     * rows come from data.csv_param, and a missing data or csv_param throws JSONException to the
     * caller.
     */
    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        try {
            if(getArguments().getString(Constants.EXTRA_PARAM).equals("11")){
                name=response.getJSONObject("data").getString("goal_display_name");
                fragment_m_reviewsMain.onTabNameChanged(0, name);
            }
            else{
                name=response.getJSONObject("data").getString("competency_display_name");
                fragment_m_reviewsMain.onTabNameChanged(1, name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.setName(name);
        return response.getJSONObject("data").getJSONArray("csv_param");
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject response) throws JSONException {
        // The whole response is returned unchanged.
        return response;
    }

    @Override
    protected void notifyError() {

    }

    /**
     * Only view_details is handled: it opens ParameterDetailsActivity with the clicked row as JSON
     * text and the current name. EXTRA_PARAM is reused to carry a label, so for the name "Goals"
     * the new activity receives "View Goals" under that key.
     */
    @Override
    public void onClicked(int id, String type, ClickListenerInterface.HandleModifyOrCancel cancel, int position) {
        switch (id){
            case R.id.view_details:
                Intent intent = new Intent(getContext(), ParameterDetailsActivity.class);
                intent.putExtra("type", getArguments().getString(Constants.EXTRA_PARAM));
                intent.putExtra("name", name);
                intent.putExtra("data", list.get(position).toString());
                intent.putExtra(Constants.EXTRA_PARAM,"View "+name);
                getContext().startActivity(intent);
                break;
        }

    }

    @Override
    public void onLongClicked(int id, String type, ClickListenerInterface.HandleModifyOrCancel cancel, int position) {
    }

    @Override
    public void onPostClick(View v, final int pos, OnPostLikeCommentListener listener) {
    }

    /**
     * A retry always starts over from the cycle list, whatever code is passed, so the spinner and
     * the detail adapter are rebuilt.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewsSetAgain,int code) {
        download_list_data();
    }

    /**
     * Returns the query string supplied by the host GestureAct. If the activity is of another type
     * or absent, the result is "" and URLs end with a bare "?".
     */
    public String getManagerParam(){
        try {
            return ((GestureAct)getActivity()).getManagerParams();
        }
        catch (Exception e){
            return "";
        }
    }

    /**
     * Requests the cycle list. A "status" of "error" shows the server's message with a retry
     * option. Any exception while handling a good response, including an empty cycle list, shows
     * the parse error message instead.
     */
    void download_list_data() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING,null);
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    if (response.getString("status").equals("error")) {
                        mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"));
                    } else {
                        setSpinnerData(response.getJSONArray("data"));
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS,null);
                    }

                } catch (Exception e) {

                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));

                    Log.i("Myapp", "Error" + e.getMessage());
                }
            }
        };

        Response.ErrorListener errorListner = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, null, error);

            }
        };

        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, url+"?"+getManagerParam(), null,
                listener, errorListner,this);

        // Timeout of 20 seconds with no automatic retries; a timeout reaches the error listener
        // and shows the retry state.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(request,
                "getting_list");
    }
    public void setSpinnerData(JSONArray cycles){
        // Both lists are cleared and then refilled here. An entry whose cycle_name or cycle_id is
        // missing adds nothing to either list.
        cycleList.clear();
        cycleIds.clear();
        for(int i=0;i<cycles.length();i++){
            try {
                JSONObject cycle= cycles.getJSONObject(i);
                String cycleName=cycle.getString("cycle_name");
                String cycleId=cycle.getString("cycle_id");
                cycleList.add(cycleName);
                cycleIds.add(cycleId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // If no cycle was parsed, get(0) throws IndexOutOfBoundsException, which reaches the
        // response listener's catch and shows the retry state.
        cyclesAdapter.notifyDataSetChanged();
        loadMyProvisions(cycleIds.get(0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The parent reference is set here rather than when the view is created, and
        // getDataJSONArray needs it to relabel tabs.
        fragment_m_reviewsMain= (Fragment_M_ReviewsMain) getParentFragment();
    }
}
