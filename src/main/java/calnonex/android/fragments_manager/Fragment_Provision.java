/*
 * Shows a team's assets as a swipeable card pager with an "N of M" position label. Loading takes
 * two requests in a fixed order. First the provision type definitions are fetched and stored in a
 * map keyed by "_id". Then the team's provisions are fetched, and each one is built with the type
 * found under its own "_id". The loadingProvision flag records which stage a retry must restart,
 * and one loading handler shows loading, retry or success for both stages.
 */
package calnonex.android.fragments_manager;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.ManagerAbstractParamFragment;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.fragments_manager.Provision_components.ClassProvision;
import calnonex.android.fragments_manager.Provision_components.ClassProvisionTypes;
import calnonex.android.fragments_manager.Provision_components.MyCubeOutTransformer;
import calnonex.android.fragments_manager.Provision_components.ProvisionAdapter;
import calnonex.android.graph.MyUtils;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Fragment_Provision extends ManagerAbstractParamFragment implements LoadingInterface.RetryLoadData {

    public static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Replaced by a localized string in onCreateView, so getTitle returns "Asset" only before the
     * view is first created.
     */
    String title = "Asset";

    private View provision_layout;
    private TextView tv_position;

    /**
     * Item count of the current adapter and the denominator of the position label; it stays 0
     * until handleProvisionList runs.
     */
    private int maxAdapterValue = 0;

    LoadingLayoutHandler provision_loading_handler;

    ViewPager vpPager;

    ArrayList<ClassProvision> provisionList;

    /**
     * Type definitions keyed by "_id", filled by onProvisionDataLoaded and read in onDataLoaded. A
     * duplicate id overwrites the earlier entry. It is recreated in each onCreateView, so a reload
     * starts from an empty map.
     */
    HashMap<String, ClassProvisionTypes> provision_list;
    /**
     * True until the types response has been handed to onProvisionDataLoaded; retryLoadData uses
     * it to pick which request to repeat.
     */
    boolean loadingProvision = true;

    /**
     * The section number goes into the arguments bundle, which Android keeps when the fragment is
     * recreated.
     */
    public static Fragment_Provision newInstance(int sectionNumber) {

        Fragment_Provision fragment = new Fragment_Provision();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        title = getString(R.string.asset);
        View view = inflater.inflate(R.layout.card_man_provision, container, false);
        provision_loading_handler = view.findViewById(R.id.provision_loading_handler);
        vpPager = view.findViewById(R.id.pager);
        // Mirrors the pager around the Y axis when the layout direction is right-to-left.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            vpPager.setRotationY(180);
        }

        tv_position = view.findViewById(R.id.position);
        provision_layout = view.findViewById(R.id.provision_layout);
        vpPager.setClipToPadding(false);

        View no_provision_layout = view.findViewById(R.id.no_provision);
        // The lookup is scoped to the no-provision layout, so it gets that layout's own text view
        // with this id rather than tv_position.
        TextView no_provision_text = no_provision_layout.findViewById(R.id.position);
        no_provision_text.setText(getResources().getString(R.string.your_team_has_noAssets));

        // Lets the retry action in the loading view call retryLoadData on this fragment.
        this.provision_loading_handler.setReloadHandler(Fragment_Provision.this);
        provision_list = new HashMap<>();

        // The negative margin pulls neighbouring pages 80 dp closer, so they overlap the current
        // page instead of sitting beside it.
        vpPager.setPageMargin(-MyUtils.dip2px(getContext(), 80));
        // Passing true tells the ViewPager to draw pages in reverse order for this transformer.
        vpPager.setPageTransformer(true, new MyCubeOutTransformer());
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position is 0-based, so with five items page 0 shows as "1 of 5".
                tv_position.setText(String.format(getResources().getString(R.string._of_), position + 1, maxAdapterValue));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The two-stage load starts on every view creation, so the detach/attach in
        // clearAndReloadData repeats it from the type request.
        getAllProvisions();
        return view;
    }

    @Override
    public void clearAndReloadData() {
        try {
            // Detaching and reattaching destroys and rebuilds the view, which runs onCreateView
            // again. The state-loss commit avoids an exception after state is saved, and any other
            // exception is only printed, so no reload happens.
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAllProvisions() {
        provision_loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsObjRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.PROVISIONS_TYPE, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            // A missing "status" key throws here and ends in the parse-error retry
                            // below.
                            if (response.getString("status").equals("error")) {
                                provision_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                // A missing or non-array "data" leaves this null;
                                // onProvisionDataLoaded then throws, and the outer catch shows the
                                // parse-error retry.
                                JSONArray data = null;
                                try {
                                    data = response.getJSONArray("data");
                                } catch (Exception e) {
                                }
                                onProvisionDataLoaded(data);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            provision_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                provision_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        // The 20-second timeout with zero retries sends any failure straight to the retry view.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(jsObjRequest, "Loading Asset data");
    }

    private void onProvisionDataLoaded(JSONArray provisions) throws JSONException {
        // This is set before the loop, so a failure while parsing the types still sends the next
        // retry to the team request.
        loadingProvision = false;
        for (int i = 0; i < provisions.length(); i++) {
            // A non-object element throws ClassCastException, which also reaches the caller's
            // parse-error branch.
            JSONObject provision = (JSONObject) provisions.get(i);
            String key = provision.getString("_id");
            ClassProvisionTypes provisionTypes = new ClassProvisionTypes(provision);
            provision_list.put(key, provisionTypes);
        }
        // The team request starts only after every type is stored, so the lookups in onDataLoaded
        // see the full map.
        download_data();
    }

    public void download_data() {
        provision_loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        // The team request is filtered by the manager parameter from the base class.
        CustomJsonRequest jsObjRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.PROVISIONS_TEAM + "?" + getManagerParam(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            if (response.getString("status").equals("error")) {
                                provision_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                JSONArray data = null;
                                try {
                                    data = response.getJSONArray("data");
                                } catch (Exception e) {
                                }
                                // Unlike the types request, a null "data" here gives an empty
                                // list, which hides the card but still ends in SUCCESS.
                                onDataLoaded(data);
                                provision_loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            provision_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                provision_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(jsObjRequest, "Loading Asset data");
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_provision_light;
    }

    public void handleProvisionList(ArrayList<ClassProvision> provisionList) {
        this.provisionList = new ArrayList<>();
        this.provisionList.clear();
        // The items are copied into the fragment's own list, which is the list the adapter
        // receives, so later changes to the caller's list do not reach the pager.
        this.provisionList.addAll(provisionList);

        maxAdapterValue = this.provisionList.size();
        // The label is set here for the first page because the page listener fires only on page
        // changes. With three items it reads "1 of 3".
        if (maxAdapterValue > 0) {
            tv_position.setText(String.format(getResources().getString(R.string._of_), 1, maxAdapterValue));
            ProvisionAdapter myAdapter = new ProvisionAdapter(getContext(), this.provisionList);
            vpPager.setAdapter(myAdapter);
            provision_layout.setVisibility(View.VISIBLE);
        } else {
            // With no items the label is cleared and the card layout is hidden; the no-provision
            // view is not touched here.
            tv_position.setText("");
            provision_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int msg_id) {
        // Before the types are processed a retry restarts the whole chain; after that it only
        // repeats the team request and reuses provision_list.
        if (loadingProvision) {
            getAllProvisions();
        } else {
            download_data();
        }
    }

    public void onDataLoaded(JSONArray resp) {
        ArrayList<ClassProvision> provisionList = new ArrayList<>();
        // Null or empty input gives an empty list, so handleProvisionList hides the layout.
        if (resp != null && resp.length() > 0) {

            for (int i = 0; i < resp.length(); i++) {
                try {
                    JSONObject jsonObject = (JSONObject) resp.get(i);
                    // An id with no matching type passes null as the type. An element that fails
                    // to parse is skipped, and the rest are still shown.
                    provisionList.add(new ClassProvision(jsonObject, provision_list.get(jsonObject.getString("_id"))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        handleProvisionList(provisionList);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Card Manager Asset");
        mTracker.setScreenName(getCompanyName() + " Screen: Card Manager Asset");
        String companyName = getCompanyName();
        // Custom dimension 1 carries the company name, and the client id joins company and user
        // email with a hyphen.
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The analytics screen is set only while the fragment has an activity.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Card Manager Asset", null);
    }

    @Override
    public int getConstId() {
        return 10;
    }
}
