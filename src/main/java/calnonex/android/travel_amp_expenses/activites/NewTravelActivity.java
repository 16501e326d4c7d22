/*
 * Drives the screen for creating, updating or viewing a travel request through a chain of network
 * calls whose callbacks each start the next one. onCreate starts the chain: all travel requests,
 * then travel settings, then countries and cities, which builds the TripDetailsView and calls
 * initView, then the workflow preview that fills the approver chain. Submitting the form (POST for
 * new, PUT for edit) leads to a fetch of the saved request and the expense categories, which
 * replaces the content with a TravelPolicyView. The lastApi field records which step retryLoadData
 * repeats, and state records whether the trip details view is the one shown.
 */
package calnonex.android.travel_amp_expenses.activites;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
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
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.approvers.Approvers_Layout;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.travel_amp_expenses.customViews.TravelPolicyView;
import calnonex.android.travel_amp_expenses.fragments.TripDetailsView;
import calnonex.android.travel_amp_expenses.interFaces.callActivityForResult;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class NewTravelActivity extends AbstractActBaseCustomJsonRequest implements callActivityForResult,View.OnClickListener {
    private TextView mTravelPolicy;
    private TextView mTripDetails;
    private LinearLayout mNewTravelRequestContent;
    /**
     * Shared loading overlay; every network step sets it to LOADING, then to SUCCESS or RETRY, and
     * it holds this activity as its reload handler.
     */
    private LoadingFrameLayoutHandler mCustomLayout;
    Approvers_Layout approver_chain_layout;
    LinearLayout approver_chain_layout_parent;
    /**
     * 1 while tripDetailsView is the shown content, 0 after travelPolicy replaces it; tripDetails
     * uses it to skip rebuilding a view that is already shown.
     */
    int state = 0;
    TripDetailsView tripDetailsView;
    /**
     * Holds whichever request was built most recently; each load method overwrites it, except
     * editExistingRequest, which uses a local variable of the same name.
     */
    CustomJsonRequest request;
    private TextView mId1, mId2;

    ArrayList<String> countries;
    /**
     * Parsed copy of the last workflow preview response; travelPolicy passes it to the
     * TravelPolicyView.
     */
    private JSONObject APPROVERS_DATA;
    /**
     * Names the call retryLoadData repeats: -3 all requests, -2 travel settings, -1 countries and
     * cities, 0 workflow preview type 1, 1 create, 2 workflow preview type 2, 3 travel details, 4
     * edit, 5 travel policy details. It starts at -3 because onCreate begins with getAllTravelRequests.
     */
    public int lastApi = -3;
    /**
     * Id from the last getTravelPolicyDetails call, kept so retry case 5 can fetch the same
     * request again.
     */
    private String policyRequestId;
    /**
     * The "data" object from the travel settings response; it must be set before
     * loadCountryAndCities builds the TripDetailsView.
     */
    private JSONObject TRAVEL_SETTINGS;

    /**
     * One instance, cleared and refilled in place and never reassigned, then handed to the
     * TripDetailsView constructor.
     */
    private ArrayList<JSONObject> ALL_TRAVEL_REQUESTS = new ArrayList<>();

    private LinearLayout mTripDetailsLayout;
    private LinearLayout mTravelPolicyLayout;
    JSONObject travelObject;
    // 1 = new request, 2 = update request, 3 = view with tab switching
    int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_travel);

        mCustomLayout = (LoadingFrameLayoutHandler) findViewById(R.id.custom_layout);
        // Registers this activity with the overlay so its retry path can reach retryLoadData.
        mCustomLayout.setReloadHandler(NewTravelActivity.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Only the first link of the load chain is started here; the later steps and initView run
        // from the response callbacks.
        getAllTravelRequests();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: New Travel Activity Page");
        mTracker.setScreenName(getCompanyName() + " Screen: New Travel Activity Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The mode comes from the "type" intent extra and defaults to 1, so a missing extra is
        // treated as a new request.
        type = getIntent().getIntExtra("type", 1);
        if (type == 2) {
            setTitle(getResources().getString(R.string.update_travel_req));
        }
        analytics.setCurrentScreen(this, "New Travel Activity Page", null /* class override */);
    }

    private void initView() {
        mId1 = (TextView) findViewById(R.id.id_1);
        mTripDetails = (TextView) findViewById(R.id.trip_details);
        mTripDetailsLayout = (LinearLayout) findViewById(R.id.trip_details_layout);
        mId2 = (TextView) findViewById(R.id.id_2);
        mTravelPolicy = (TextView) findViewById(R.id.travel_policy);
        mTravelPolicyLayout = (LinearLayout) findViewById(R.id.travel_policy_layout);

        mNewTravelRequestContent = (LinearLayout) findViewById(R.id.new_travel_request_content);
        countries = new ArrayList<>();

        // Any mode except a new request pre-fills the form from the "obj_id" extra, and only view
        // mode (3) makes the two tab headers clickable.
        if(type!=1) {
            tripDetailsView.setAllData(getIntent().getStringExtra("obj_id"));
            if (type == 3) {
                mTravelPolicyLayout.setOnClickListener(this);
                mTripDetailsLayout.setOnClickListener(this);
            }
        }
        // state starts at 0, so this first call always adds tripDetailsView to the content area.
        tripDetails();

        // These views are looked up inside tripDetailsView rather than in the activity layout, so
        // tripDetailsView must already be built, which loadCountryAndCities does just before it
        // calls initView.
        approver_chain_layout_parent = (LinearLayout) tripDetailsView.findViewById(R.id.approver_chain_layout_parent);
        approver_chain_layout = (Approvers_Layout) tripDetailsView.findViewById(R.id.approver_chain_layout);
        // lastApi was set to 0 just before initView ran, so a failure here retries this same
        // preview.
        loadWorkflowPreview(1);
    }

    public void tripDetails() {
        // Example: with state 1 the trip details are already shown and the call does nothing;
        // after travelPolicy sets state to 0 the tab colours and content are rebuilt.
        if(state!=1) {
            mId1.setSelected(true);
            mId2.setSelected(false);
            mTripDetails.setTextColor(Color.parseColor("#007EE5"));
            mTravelPolicy.setTextColor(Color.parseColor("#cccccc"));
            // The content area holds a single child: either tripDetailsView or a TravelPolicyView.
            mNewTravelRequestContent.removeAllViews();
            mNewTravelRequestContent.addView(tripDetailsView);
            state = 1;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int retryCount) {
        // Values not listed here (none are assigned in this class) do nothing.
        switch (lastApi) {
            case -3:
                getAllTravelRequests();
                break;
            case -2:
                loadTravelSettings();
                break;
            case -1:
                loadCountryAndCities();
                break;
            case 0:
                loadWorkflowPreview(1);
                break;
            case 1:
                // The form is serialized again on every retry, so any edits made since the failure
                // are sent; a null result makes postNewRequest, and likewise editExistingRequest,
                // do nothing.
                postNewRequest(tripDetailsView.createJsonData());
                break;
            case 2:
                loadWorkflowPreview(2);
                break;
            case 3:
                getTravelDetails();
                break;
            case 4:
                editExistingRequest(tripDetailsView.createJsonData());
                break;
            case 5:
                getTravelPolicyDetails(policyRequestId);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes require the REQ_NOTIFY_LIST extra; a result with null data or without
        // that extra is ignored.
        if (requestCode == Constants.REQ_NOTIFY_CODE && data != null && data.hasExtra(Constants.REQ_NOTIFY_LIST)) {
            tripDetailsView.setAllSoNotifyData(data);
        } else if (requestCode == Constants.REQ_CO_TRAVELLERS_CODE && data != null && data.hasExtra(Constants.REQ_NOTIFY_LIST)) {
            tripDetailsView.setCoTravellersData(data);
        }
    }

    @Override
    public void callForResult(Intent intent, int reqCode) {
        // Lets a holder of this activity start a sub-activity; its result comes back through
        // onActivityResult above and goes to tripDetailsView.
        startActivityForResult(intent, reqCode);
    }

    public void loadWorkflowPreview(final int type){
        mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);

        // Example: type 1 with emp_id "E7" requests WORKFLOW_PREVIEW1_URL + "/1/E7"; if the extra
        // is missing, the string "null" takes the place of the id.
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.WORKFLOW_PREVIEW1_URL+"/"+type+"/"+getIntent().getStringExtra("emp_id"), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response",response.toString());
                        try {
                            // Both objects are parsed from the response text, so APPROVERS_DATA
                            // stays a separate copy from the one handed to FormHandler.
                            JSONObject responseObj = new JSONObject(String.valueOf(response));
                            APPROVERS_DATA = new JSONObject(String.valueOf(response));

                            // org.json's getString returns "null" for a JSON null, so the approver
                            // chain stays hidden when the server has no workflow; a missing "data"
                            // key throws and shows RETRY.
                            if (!responseObj.getString("data").equals("null")) {
                                approver_chain_layout_parent.setVisibility(View.VISIBLE);
                                approver_chain_layout.removeAllViews();
                                approver_chain_layout.generateApproversLayout(getApprovers(responseObj));
                            }

                            // This reads the intent extra again rather than the type field; in
                            // update mode (2) the form is filled from the stored request's details
                            // instead of the preview response.
                            if(getIntent().getIntExtra("type",1)!=2)
                                tripDetailsView.FormHandler(responseObj);
                            else {
                                lastApi = 3;
                                getTravelDetails();
                            }

                            Constants.hideKeyboard(NewTravelActivity.this);
                            mCustomLayout.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        } catch (JSONException e) {
                            mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewTravelActivity.this));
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

    /**
     * Builds one list per approval level from data[i].approver_list. Example:
     * [{approver_list:[a,b]},{approver_list:[]},{}] gives [[a,b]]; the empty level is dropped and
     * the element without the key is skipped through the inner catch.
     */
    private ArrayList<ArrayList<JSONObject>> getApprovers(JSONObject response) {
        JSONObject data = response;
        ArrayList<ArrayList<JSONObject>> approver_obj_array_higher=null;
        // With no "data" key, or when "data" is not an array, the result stays null because the
        // outer list is only created after getJSONArray succeeds.
        if(data.has("data")) {
            try {
                JSONArray approver_obj_array = data.getJSONArray("data");
                approver_obj_array_higher=new ArrayList<ArrayList<JSONObject>>();
                for (int i = 0; i < approver_obj_array.length(); i++) {
                    try {
                        JSONArray data1 = ((JSONObject) approver_obj_array.get(i)).getJSONArray("approver_list");
                        ArrayList<JSONObject> approver_obj_array_new = new ArrayList<>();
                        for (int j = 0; j < data1.length(); j++) {
                            approver_obj_array_new.add((JSONObject) data1.get(j));
                        }
                        if(approver_obj_array_new.size()>0) {
                            approver_obj_array_higher.add(approver_obj_array_new);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {}

        }
        return approver_obj_array_higher;
    }

    public void postNewRequest(JSONObject data) {
        // A null payload sends nothing, so the overlay and the proceed button stay as they were.
        if (data != null) {
            // The proceed button stays disabled until either callback turns it back on, which
            // blocks a second submit while the POST is in flight.
            tripDetailsView.enableProceed(false);
            lastApi = 1;
            mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);

            request = new CustomJsonRequest(Request.Method.POST, APIConstants.TRAVEL_REQUEST_URL, data,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("response",response.toString());
                            try {
                                JSONObject data = new JSONObject(String.valueOf(response));
                                if (data.getString("status").equals("success")) {
                                    Intent intent=new Intent();
                                    // The create path alone sends this broadcast so that receivers
                                    // listening for the action can reload; the edit path below
                                    // does not.
                                    intent.setAction("travel_list.refresh");
                                    sendBroadcast(intent);
                                    // The new request's server id comes from data._id and is used
                                    // to load its policy details.
                                    getTravelPolicyDetails(data.getJSONObject("data").getString("_id"));
                                } else {
                                    Constants.showError(NewTravelActivity.this,data.getString("message"));
                                    mCustomLayout.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                                }
                                // This runs in both branches. On success the policy response later
                                // overwrites it with 5, so until then a network failure of that
                                // policy GET retries workflow preview type 2.
                                lastApi = 2;
                            } catch (JSONException e) {
                                mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewTravelActivity.this));
                                e.printStackTrace();
                            }
                            // Runs after a success, a failure status or a parse error alike; only
                            // a network error takes the other listener.
                            tripDetailsView.enableProceed(true);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    tripDetailsView.enableProceed(true);
                    mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, "", error);
                }
            }, this);
            CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
        }
    }

    public void editExistingRequest(JSONObject data) {
        if (data != null) {
            tripDetailsView.enableProceed(false);
            lastApi = 4;
            mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);

            // PUT targets the stored request by the "obj_id" extra; lastApi stays 4 until the
            // policy response sets 5.
            CustomJsonRequest request = new CustomJsonRequest(Request.Method.PUT, APIConstants.TRAVEL_REQUEST_URL+ "/" +getIntent().getStringExtra("obj_id"), data,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("response", response.toString());
                            try {
                                JSONObject data = new JSONObject(String.valueOf(response));
                                // A success switches straight to the policy view using the id the
                                // server returns, not the id from the intent.
                                if (data.getString("status").equals("success")) {
                                    getTravelPolicyDetails(data.getJSONObject("data").getString("_id"));
                                } else {
                                    Constants.showError(NewTravelActivity.this,data.getString("message"));
                                    mCustomLayout.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                                }
                            } catch (JSONException e) {
                                mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewTravelActivity.this));
                                e.printStackTrace();
                            }
                            tripDetailsView.enableProceed(true);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    tripDetailsView.enableProceed(true);
                    mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, "", error);
                }
            }, this);

            // Initial timeout of 20000 ms with a retry count of 0, so a repeated PUT only comes
            // through retryLoadData.
            request.setRetryPolicy(new DefaultRetryPolicy(20000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
        }
    }

    public void getTravelPolicyDetails(String _ID) {
        // Stored before the request is sent, so a failure can repeat it with the same id.
        policyRequestId = _ID;
        mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);

        request = new CustomJsonRequest(Request.Method.GET, APIConstants.TRAVEL_REQUEST_URL + "/" +_ID, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response",response.toString());
                        try {
                            JSONObject data = new JSONObject(String.valueOf(response));
                            if (data.getString("status").equals("success")) {
                                // A retry after this point loads this request's policy
                                // details again.
                                lastApi = 5;
                                getExpenseCategories(data);
                            } else {
                                // The failure branch shows the status value itself rather than a
                                // message field, unlike the create and edit callbacks.
                                Constants.showError(NewTravelActivity.this,data.getString("status"));
                                mCustomLayout.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (JSONException e) {
                            mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewTravelActivity.this));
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

    /**
     * Second half of the policy load: the travel request object passed in is held by the callback
     * and paired with the category list once it arrives.
     */
    public void getExpenseCategories(final JSONObject travelDetails) {
        mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);

        request = new CustomJsonRequest(Request.Method.GET, APIConstants.EXPENSE_CATEGORIES_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response",response.toString());
                        try {
                            JSONObject data = new JSONObject(String.valueOf(response));
                            if (data.getString("status").equals("success")) {
                                // Both objects go straight on to build the policy view; no step
                                // here changes lastApi, so a failure retries the travel request
                                // fetch (case 5).
                                travelPolicy(travelDetails,data);
                            } else {
                                Constants.showError(NewTravelActivity.this,data.getString("status"));
                                mCustomLayout.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (JSONException e) {
                            mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewTravelActivity.this));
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

    public void travelPolicy(JSONObject travelDetails, JSONObject expenseCategories) {
        mId1.setSelected(false);
        mId2.setSelected(true);

        mTripDetails.setTextColor(Color.parseColor("#cccccc"));
        mTravelPolicy.setTextColor(Color.parseColor("#007EE5"));

        mNewTravelRequestContent.removeAllViews();
        // A new TravelPolicyView is created on every call, using the approvers from the most
        // recent workflow preview.
        mNewTravelRequestContent.addView(new TravelPolicyView(this,travelDetails,expenseCategories,APPROVERS_DATA));
        // Resetting state makes the next tripDetails call put tripDetailsView back in place.
        state = 0;

        mCustomLayout.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.travel_policy_layout:
                // In view mode the policy is fetched again on every tap of the tab.
                getTravelPolicyDetails(getIntent().getStringExtra("obj_id"));
                break;
            case R.id.trip_details_layout:
                // The form is refilled from "obj_id" before switching; if the trip details are
                // already shown, tripDetails leaves the view as it is.
                tripDetailsView.setAllData(getIntent().getStringExtra("obj_id"));
                tripDetails();
                break;
        }
    }

    //Prerequites API:
    public void loadCountryAndCities() {
        mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);

        request = new CustomJsonRequest(Request.Method.GET, APIConstants.COUNTRY_CITIES_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response",response.toString());
                        try {
                            JSONObject data = new JSONObject(String.valueOf(response));
                            mCustomLayout.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            lastApi = 0;
                            // A new TripDetailsView is built on every successful load, so a retry
                            // of this step replaces the previous form; it needs TRAVEL_SETTINGS
                            // and ALL_TRAVEL_REQUESTS from the two earlier steps.
                            tripDetailsView = new TripDetailsView(NewTravelActivity.this, data.getJSONArray("data"),ALL_TRAVEL_REQUESTS,TRAVEL_SETTINGS);

                            // The status is set to SUCCESS before initView, and initView starts
                            // the workflow preview, which sets LOADING again.
                            initView();
                        } catch (JSONException e) {
                            mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewTravelActivity.this));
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

    public void loadTravelSettings() {
        mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);

        request = new CustomJsonRequest(Request.Method.GET, APIConstants.TRAVEL_SETTINGS_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response",response.toString());
                        try {
                            JSONObject travelSettings = new JSONObject(String.valueOf(response));
                            // A response without a "data" object throws here, shows RETRY and
                            // leaves lastApi at -2, so this call repeats.
                            TRAVEL_SETTINGS = travelSettings.getJSONObject("data");
                            lastApi = -1;
                            // lastApi moves ahead before the next call, so a failure in the
                            // countries step retries only that step.
                            loadCountryAndCities();
                        } catch (JSONException e) {
                            mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewTravelActivity.this));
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

    public void getAllTravelRequests() {
        String travelPolicy = CalnonexApplication.getInstance().getFromPreference("system_plans_travel_expense_policy");
        // When the stored travel policy preference is empty, no request is sent and the overlay
        // asks the user to sign in again; lastApi stays -3, so retrying runs this same check.
        if(travelPolicy.equals(""))
            mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, getString(R.string.do_logout_and_login_once));
        else {
            mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);
            request = new CustomJsonRequest(Request.Method.GET, APIConstants.All_Travel_REQUEST_URL, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("response", response.toString());
                            try {
                                // Clearing first means a retried load replaces the list rather
                                // than appending a second copy.
                                ALL_TRAVEL_REQUESTS.clear();
                                // A response without a "data" array throws, shows RETRY and leaves
                                // lastApi at -3.
                                for (int i = 0; i < response.getJSONArray("data").length(); i++) {
                                    ALL_TRAVEL_REQUESTS.add(response.getJSONArray("data").getJSONObject(i));
                                }
                                // Set only after the whole list is read, so a parse failure
                                // repeats this fetch rather than the settings.
                                lastApi = -2;
                                loadTravelSettings();
                            } catch (JSONException e) {
                                mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewTravelActivity.this));
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, "", error);
                }
            }, this);
            // Same policy as the edit PUT: a 20000 ms timeout and a retry count of 0, so repeats
            // come only through the overlay's retry path.
            request.setRetryPolicy(new DefaultRetryPolicy(20000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
        }
    }

    public void getTravelDetails() {
        mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);

        // The "obj_id" extra is appended with no "/", and the constant is Travel_REQUEST_URL
        // rather than the TRAVEL_REQUEST_URL used by the other calls.
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.Travel_REQUEST_URL+ getIntent().getStringExtra("obj_id"), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response",response.toString());
                        // The raw response goes to FormHandler without parsing or a status check,
                        // and this callback never sets the overlay status itself.
                        tripDetailsView.FormHandler(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY,"",error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }
}
