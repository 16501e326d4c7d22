/*
 * Collaboration card that downloads counts from the FRAG_COLLABORATION endpoint and shows one item
 * in each of three horizontal strips. Creating the view starts the download. The response is
 * parsed into Class_Data entries, the strips are emptied and refilled from the first three
 * entries, and the loading handler moves from LOADING to SUCCESS or RETRY. A retry from the
 * handler repeats the download. A refresh broadcast switches use_cache off and rebuilds the view,
 * so the cached response is dropped before the next request.
 */
package calnonex.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments.Collaboration_Components.Class_Data;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class FragmentCollaboration extends AbstractFragment implements LoadingInterface.RetryLoadData {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    String title="Collaboration";
    /**
     * The three strips, filled by setupPeriodViewForPosition for positions 0, 1 and 2 in that
     * order.
     */
    LinearLayout scroll_view1,scroll_view2,scroll_view3;

    LoadingFrameLayoutHandler loading_handler;

    /**
     * Parsed entries of the latest response; cleared at the start of each onCardDataLoaded.
     */
    ArrayList<Class_Data> data=new ArrayList<>();

    public FragmentCollaboration() {
    }

    public static FragmentCollaboration newInstance(int sectionNumber) {
        FragmentCollaboration fragment = new FragmentCollaboration();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When IS_COMMON_CODE is set, the title reads intranet and each item's crowdsolve label
        // reads idea box.
        title=CalnonexApplication.getInstance().getFromPreference(Constants.IS_COMMON_CODE,false)? getString(R.string.intranet) : getString(R.string.collaboration);
        View rootView = inflater.inflate(R.layout.card_collaboration,container,false);
        loading_handler=rootView.findViewById(R.id.loading_handler);
        loading_handler.setReloadHandler(this);

        scroll_view1=rootView.findViewById(R.id.scroll_view1);
        scroll_view2=rootView.findViewById(R.id.scroll_view2);
        scroll_view3=rootView.findViewById(R.id.scroll_view3);

        // Under a right-to-left layout each strip is mirrored, and setupPeriodViewForPosition
        // mirrors each item too. The two 180-degree rotations cancel for the item content, which
        // appears unmirrored inside a mirrored strip.
        if(getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            scroll_view1.setRotationY(180);
            scroll_view2.setRotationY(180);
            scroll_view3.setRotationY(180);
        }
        download_Card_Data();
        return rootView;
    }


    @Override
    public void clearAndReloadData() {
        try {
            // use_cache stays false for the rest of this instance's life, so every later download,
            // including retries, bypasses the cache.
            use_cache=false;
            getFragmentManager().beginTransaction().detach(FragmentCollaboration.this).attach(FragmentCollaboration.this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitle(){
        return title;
    }

    @Override
    public int getIconID(){
        return R.drawable.ic_action_nav_collaboration;
    }

    @Override
    public int getConstId(){
        return 14;
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics",getCompanyName()+" Screen: "+"Card Collaboration");
        mTracker.setScreenName(getCompanyName()+" Screen: "+"Card Collaboration");
        String dimensionValue = getCompanyName();
        mTracker.set("&cd1", dimensionValue);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if(getActivity() != null) {
            analytics.setCurrentScreen(getActivity(),"Card Collaboration", /* class override */ null);
        }
    }

    public void download_Card_Data() {
        loading_handler.setStatus(LoadingInterface.STATUS.LOADING,null);
        // Runs before the request is queued so a removed entry cannot be served. While use_cache
        // is true, an entry survives only inside the 8-11 and 17-21 windows and while younger than
        // 16 hours.
        clearCacheForAPI(APIConstants.FRAG_COLLABORATION);
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.FRAG_COLLABORATION, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp",response.toString());
                        try{
                            JSONArray arr_card_data=null;
                            // A missing "status" key throws here, and the outer catch shows the
                            // parse-error message with RETRY.
                            if(response.getString("status").equals("error")) {
                                loading_handler.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"));
                            }else{
                                try {
                                    // If "data" is missing, the array stays null and
                                    // onCardDataLoaded throws on data.length(). The outer catch
                                    // turns that into RETRY with the parse-error message, so
                                    // SUCCESS is set only after the strips are filled.
                                    arr_card_data = response.getJSONArray("data");
                                } catch (Exception e) {
                                }
                                onCardDataLoaded(arr_card_data);
                                loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS,null);
                            }
                        }catch(Exception e){
                            Log.i("Myapp","Error "+e.getMessage());
                            loading_handler.setStatus(LoadingInterface.STATUS.RETRY,VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,getContext()));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                        // Network or server errors go to RETRY with the VolleyError object itself
                        // rather than a message string.
                        loading_handler.setStatus(LoadingInterface.STATUS.RETRY,null,error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        },FragmentCollaboration.this);

        // Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The line above sets a 20,000 ms timeout with zero retries. The response is cached so
        // that clearCacheForAPI can decide on the next call whether it is reused.
        jsonObjectRequest.setShouldCache(true);
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "Loading Social Card data");
    }

    /**
     * Example: with five entries where the second fails to parse, data holds entries 0, 2, 3 and
     * 4, so the strips show entries 0, 2 and 3; anything past the third parsed entry is not shown.
     * With fewer than three parsed entries, data.get throws inside setupPeriodViewForPosition and
     * the response listener reports RETRY.
     */
    void onCardDataLoaded(JSONArray data) {
        this.data.clear();
        scroll_view1.removeAllViews();
        scroll_view2.removeAllViews();
        scroll_view3.removeAllViews();
        for(int data_key=0;data_key<data.length();data_key++)
            try {
                this.data.add(new Class_Data(data.getJSONObject(data_key),getContext()));
            } catch (JSONException e) {
            }
        for(int data_key=0;data_key<3;data_key++) {
            setupPeriodViewForPosition(data_key);
        }
    }

    /**
     * Appends the item to the strip matching pos; positions 2 and above go to the third strip.
     * Nothing is removed here; onCardDataLoaded empties the strips before each rebuild.
     */
    private void setupPeriodViewForPosition(int pos) {
        Class_Data class_data= data.get(pos);
        View layout=View.inflate(getContext(), R.layout.lay_collaboration_item,null);

        if (getResources().getConfiguration().getLayoutDirection() == android.util.LayoutDirection.RTL) layout.setRotationY(180);

        if(CalnonexApplication.getInstance().getFromPreference(Constants.IS_COMMON_CODE,false)) {
            ((TextView) layout.findViewById(R.id.crowdsolve_title)).setText(getResources().getString(R.string.idea_box));
        }

        TextView wall_post=layout.findViewById(R.id.wall_post);
        TextView community=layout.findViewById(R.id.community);
        TextView crowd_solve=layout.findViewById(R.id.crowd_solve);

        wall_post.setText(class_data.getPost_count());
        community.setText(class_data.getTotal_communities());
        crowd_solve.setText(class_data.getCrowd_solve_count());

        Log.i("Myapp","Data "+class_data.toString());
        if(pos==0)
            scroll_view1.addView(layout);
        else if(pos==1)
            scroll_view2.addView(layout);
        else
            scroll_view3.addView(layout);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus viewSetStatus, int loader_handler_id) {
        // The status and handler id are ignored; the download restarts with use_cache as it
        // currently stands.
        download_Card_Data();
    }
}
