/*
 * Shows a travel request's policy settings as a vertical list, built from two GET calls made one
 * after the other. onCreateView binds the views and starts getTravelPolicyDetails, which fetches
 * the request named by the "obj_id" argument. On a "success" status it stores the response, sets
 * lastApi to 2 and chains into getExpenseCategories, whose success passes both responses to
 * setAllData. Each call moves mCustomLayout through LOADING and then SUCCESS or RETRY, and
 * retryLoadData uses lastApi to repeat the failed step.
 */
package calnonex.android.travel_amp_expenses.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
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
import calnonex.android.customComponents.approvers.Approvers_Layout;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments.AbstractFragment;
import calnonex.android.travel_amp_expenses.adapters.TravelPolicyAdapter;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class TravelPolicyFragment extends AbstractFragment implements LoadingInterface.RetryLoadData {
    RecyclerView mListview;
    Approvers_Layout mApproverChainLayout;
    LinearLayout mApproverChainLayoutParent, main_content_view;
    CustomJsonRequest request;
    LoadingFrameLayoutHandler mCustomLayout;
    /**
     * Selects the fetch that retryLoadData repeats: 1 for the travel request, 2 for the expense
     * categories. It is set to 2 only after a successful travel-request response, and nothing
     * shown sets it back to 1.
     */
    int lastApi = 1;
    /**
     * Holds the last parsed travel-request response, so a retry at step 2 can pass it back into
     * getExpenseCategories; it is assigned before the status is checked.
     */
    JSONObject jsonObject;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_travel_policy, container, false);
        // In right-to-left locales the whole root view is laid out right to left.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rootView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // initView must run before the fetch, because getTravelPolicyDetails sets the loading
        // status on mCustomLayout straight away; the fragment also needs an arguments bundle
        // holding "obj_id".
        initView(rootView);
        getTravelPolicyDetails();
        return rootView;
    }

    private void initView(View rootView) {
        mListview = rootView.findViewById(R.id.listview);
        mApproverChainLayout = rootView.findViewById(R.id.approver_chain_layout);
        mApproverChainLayoutParent = rootView.findViewById(R.id.approver_chain_layout_parent);
        mCustomLayout = rootView.findViewById(R.id.custom_layout);
        // Registering this fragment lets the loading layout call back into retryLoadData.
        mCustomLayout.setReloadHandler(this);
        main_content_view=rootView.findViewById(R.id.main_content_view);
    }

    /**
     * Fills the list from travelRequest's data.category_setting_details array and hands the
     * categories response to the adapter with it. If that key is absent, the content view is
     * hidden and a centred no-data message is added to mCustomLayout. If there is no "data"
     * object, the exception is only printed and the screen is left as it was.
     */
    public void setAllData(JSONObject travelRequest, JSONObject jsonObject_catogeries) {

        try {
            if (travelRequest.getJSONObject("data").has("category_setting_details")) {
                main_content_view.setVisibility(View.VISIBLE);

                try {
                    TravelPolicyAdapter mTravelPolicyAdapter = new TravelPolicyAdapter(travelRequest.getJSONObject("data").getJSONArray("category_setting_details"), jsonObject_catogeries);
                    mListview.setAdapter(mTravelPolicyAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The layout manager is set even when building the adapter failed, in which case
                // the list has no adapter and shows nothing.
                LinearLayoutManager llm = new LinearLayoutManager(getContext());
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                mListview.setLayoutManager(llm);
            }
            else {
                main_content_view.setVisibility(View.GONE);
                TextView tvNoData= new TextView(getContext());
                tvNoData.setText(getString(R.string.policy_details_is_naftr));
                tvNoData.setTextSize(18);
                tvNoData.setGravity(Gravity.CENTER);
                mCustomLayout.addView(tvNoData);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    private ArrayList<ArrayList<JSONObject>> getApprovers(JSONObject jsonObject) {

        JSONArray steps = null;
        ArrayList<ArrayList<JSONObject>> arraylist = null;
        if (jsonObject.has("data")) {
            try {
                steps = jsonObject.getJSONArray("data");
                arraylist = new ArrayList<ArrayList<JSONObject>>();

                for (int i = 0; i < steps.length(); i++) {
                    try {
                        JSONArray list = ((JSONObject) steps.get(i)).getJSONArray("approver_list");
                        ArrayList<JSONObject> arry = new ArrayList<JSONObject>();

                        for (int j = 0; j < list.length(); j++) {
                            arry.add((JSONObject) list.get(j));
                        }

                        if (arry.size() > 0)
                            arraylist.add(arry);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arraylist;
    }


    public void getTravelPolicyDetails(){
        mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);
        // The URL is the travel-request base plus "/" plus the id, so an id "abc" gives
        // TRAVEL_REQUEST_URL + "/abc".
        request =  new CustomJsonRequest(Request.Method.GET, APIConstants.TRAVEL_REQUEST_URL + "/" + getArguments().getString("obj_id"), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    JSONObject jsonObject=new JSONObject(String.valueOf(response));
                    TravelPolicyFragment.this.jsonObject=jsonObject;
                    // A response without a "status" key throws here and lands in the catch, which
                    // shows the same parse-error retry state as a non-success status; lastApi
                    // stays 1 in both cases.
                    if (jsonObject.getString("status").equals("success")) {

                        lastApi = 2;
                        // The travel request is passed in directly for the categories listener to
                        // use; the field copy exists for retries.
                        getExpenseCategories(jsonObject);
                    } else {
                        Constants.showError(getContext(), jsonObject.getString("status"));
                        // On a non-success status lastApi stays 1, so a retry fetches the travel
                        // request again.
                        mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                    }
                } catch (JSONException e) {
                    mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures give the VolleyError itself to the loading layout
                // with an empty message, not the parse-error text used above.
                mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }


    /**
     * Fetches the expense categories and, on a "success" status, marks loading done and renders
     * them together with the given travel request. Inside the listeners, jsonObject refers to this
     * parameter and not to the field. Failures leave lastApi at 2, so a retry repeats only this
     * call.
     */
    public void getExpenseCategories(JSONObject jsonObject) {
        mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.EXPENSE_CATEGORIES_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    JSONObject jsonObject_catogeries = new JSONObject(String.valueOf(response));
                    if (jsonObject_catogeries.getString("status").equals("success")) {
                        // SUCCESS is set before rendering, so if setAllData hits a JSON error the
                        // layout still shows the success state with nothing filled in.
                        mCustomLayout.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        setAllData(jsonObject, jsonObject_catogeries);
                    } else {
                        Constants.showError(getContext(), jsonObject_catogeries.getString("status"));
                        mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                    }
                } catch (JSONException e) {

                    mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getIconID() {
        return 0;
    }

    @Override
    public int getConstId() {
        return 0;
    }

    @Override
    public void clearAndReloadData() {

    }

    /**
     * Called by the loading layout on retry; status and index are ignored and only lastApi picks
     * the call, so any value other than 1 or 2 does nothing.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int index) {

        switch (lastApi) {
            case 1:
                getTravelPolicyDetails();
                break;
            case 2:
                getExpenseCategories(jsonObject);
                break;
        }
    }



    @Override
    public void trackerCode() {

        Log.i("Analytics", getCompanyName() + " " + "Screen: " + "Travel Policy Fragment");
        mTracker.setScreenName(getCompanyName() + " " + "Screen: " + "Travel Policy Fragment");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Travel Policy Fragment", null);
        }
    }
}
