/*
 * Runs the screen for filing a new loan or salary advance request, or editing one passed in the
 * "data" extra. Opening the screen calls getData, which loads the form settings (limit,
 * instructions, permission and approver chain) and hands them to setBasicDetails. Pressing send
 * runs validation and then generateObject, which builds the JSON body and passes it to newRequest.
 * lastApi records which of the two network calls ran last so that retryLoadData repeats it, and
 * canReq blocks a second submit while one is pending. A successful submit broadcasts
 * "calnonex.refresh" and closes the screen.
 */
package calnonex.android.act_compensation.loans_advances;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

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
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.approvers.Approvers_Layout;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.customComponents.status.Status;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Popup_Loans_Advances_Request extends AbstractActBaseCustomJsonRequest {
    private EditText mAmount;
    private TextView mLimit;
    private EditText mComment;
    private LinearLayout mDetail, mLayInstructions;
    private LoadingLayoutHandler mLayLoading;
    private TextView mInstructions;
    private LinearLayout mLayLimit;
    /**
     * The record being edited, read from the "data" extra in setBasicDetails. It stays null for a
     * new request, so generateObject reads it only when that extra is present.
     */
    private SalaryAdvance details;
    /**
     * Highest accepted amount. It stays 0 until setBasicDetails runs, and with 0 every amount
     * fails validation because it must be both above 0 and at most 0.
     */
    private int maxLimit = 0;
    MenuItem sendButton;
    public Status status;
    /**
     * 0 means getData ran last and 1 means newRequest ran last; retryLoadData branches on it.
     */
    int lastApi = 0;
    Approvers_Layout mApproverChain;
    LinearLayout mApproverChainLayout;
    /**
     * Set to false while a submit is pending. newRequest returns at once while it is false, and
     * both of its callbacks set it back to true.
     */
    boolean canReq = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_loans_advances_req);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        setTitle(getString(R.string.add_new_request));
        // initView also starts the first data load.
        initView();
    }
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: PopUp Request Loans & Advances" );
        mTracker.setScreenName(getCompanyName() + " Screen: PopUp Request Loans & Advances");
        // Sends the company name as custom dimension 1, and builds the client id from the company
        // name and the user email.
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "PopUp Request Loans & Advances", null);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The inflated menu must contain an item with id send, which onOptionsItemSelected
        // handles.
        inflater.inflate(R.menu.request_leave, menu);
        sendButton = menu.findItem(R.id.send);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close icon finishes without submitting. super is still called for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.send) {
            // Nothing is sent when any field is invalid. Otherwise the request runs asynchronously
            // and its result arrives in newRequest's callbacks.
            if (validation()){
                generateObject();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int code) {
        if (lastApi == 0){
            getData();
        } else if (lastApi == 1){
            generateObject();
        }
    }

    private void initView() {
        mAmount = (EditText) findViewById(R.id.amount);
        mLimit = (TextView) findViewById(R.id.limit);
        mComment = (EditText) findViewById(R.id.comment);
        mDetail  = (LinearLayout) findViewById(R.id.detail);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        mLayLimit  = (LinearLayout) findViewById(R.id.lay_limit);
        mLayInstructions  = (LinearLayout) findViewById(R.id.lay_instructions);
        mInstructions = (TextView) findViewById(R.id.instructions);
        mApproverChainLayout = (LinearLayout) findViewById(R.id.approver_chain_layout);
        mApproverChain = (Approvers_Layout) findViewById(R.id.approver_chain);




        // Registers this screen so that the loading layout's retry control reaches retryLoadData.
        mLayLoading.setReloadHandler(this);
        // The presence of the "data" extra marks edit mode; setBasicDetails and generateObject
        // check the same extra.
        if (getIntent().hasExtra("data")) {
            setTitle(getString(R.string.update_request));
        }
        getData();

    }

    /**
     * Fills the form from the "data" object of the GET response. A missing max_limit,
     * can_view_max_limit or instructions key throws a JSONException, which skips every later step,
     * including the approver chain.
     */
    public void setBasicDetails(JSONObject respDetails) {
        try{
            maxLimit = respDetails.getInt("max_limit");
            if (getIntent().hasExtra("data")){
                details = getIntent().getParcelableExtra("data");
                mAmount.setText(String.valueOf(details.getAmount()));
                mComment.setText(details.getDescription());
                // In edit mode the request's own amount is added to the limit. For example,
                // max_limit 5000 with an existing amount of 2000 gives 7000, so the amount can be
                // raised up to 7000.
                maxLimit = maxLimit +details.getAmount();
            }

            if (respDetails.getBoolean("can_view_max_limit") ){
                mLayLimit.setVisibility(View.VISIBLE);
                // Shows the adjusted limit, not the raw max_limit.
                mLimit.setText(String.valueOf(maxLimit));
            } else {
                mLayLimit.setVisibility(View.GONE);
            }
            if (!Constants.TextUtils_isEmpty(respDetails.getString("instructions"))){
                mLayInstructions.setVisibility(View.VISIBLE);
                mInstructions.setText(respDetails.getString("instructions"));
            } else {
                mLayInstructions.setVisibility(View.GONE);
            }
            // The approver section becomes visible only for a non-empty list; a null or empty
            // result leaves it as inflated.
            ArrayList<ArrayList<JSONObject>> approverList = null;
            try {
                approverList = getApprovers(respDetails);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (approverList != null && approverList.size() > 0) {
                mApproverChain.generateApproversLayout(approverList);
                mApproverChainLayout.setVisibility(View.VISIBLE);
            }

        } catch (JSONException jsonExcp){
            jsonExcp.printStackTrace();
        }
    }

    /**
     * Flags every invalid field at once instead of stopping at the first. Amount must be positive
     * and no more than maxLimit.
     */
    private boolean validation() {
        boolean isValid = true;
        if (Constants.TextUtils_isEmpty(mAmount.getText().toString())) {
            mAmount.setError(getString(R.string.this_field_is_required));
            isValid = false;
        } else {
            try {
                // With maxLimit 7000, "7000" passes while "7001" and "0" fail. Text that is not an
                // integer, or is beyond int range, throws and shows that exception's message
                // instead.
                if (Integer.parseInt(mAmount.getText().toString()) > maxLimit || Integer.parseInt(mAmount.getText().toString()) <= 0){
                    mAmount.setError(getResources().getString(R.string.between_min_max));
                    isValid = false;
                }
            } catch (NumberFormatException nfExcp){
                mAmount.setError(nfExcp.getMessage());
                isValid = false;
            } catch (Exception excp){
                mAmount.setError(excp.getMessage());
                isValid = false;
            }
        }
        if (Constants.TextUtils_isEmpty(mComment.getText().toString())){
            mComment.setError(getString(R.string.this_field_is_required));
            isValid = false;
        }
        return isValid;
    }

    /**
     * Each put has its own try, so a failure on one key does not drop the others. The amount is
     * parsed here without checking it again, so the field is expected to have passed validation.
     */
    private void generateObject() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("amount", Integer.parseInt(mAmount.getText().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonBody.put("description", mComment.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonBody.put("request_from", 1); //Hard coded
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonBody.put("request_type", 2); //Hard coded
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // In edit mode the id goes into both the body and the URL path, and method code 2 is used
        // instead of 1.
        if (getIntent().hasExtra("data")){
            try {
                jsonBody.put("_id", details.get_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            newRequest(jsonBody, 2, APIConstants.ACT_LOAN_ADVANCE_REQUEST + "/" +details._id);
        } else {
            newRequest(jsonBody, 1, APIConstants.ACT_LOAN_ADVANCE_REQUEST);
        }
    }

    /**
     * Loads the settings for request type 2, the same type that generateObject sends. The loading
     * layout shows the outcome, and failures leave it in RETRY so the user can call it again.
     */
    public void getData(){
        lastApi = 0;
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING , null);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.ACT_LOAN_ADVANCE_NEW_REQUEST + "/2", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            // The three failure cases end in RETRY with different messages: an
                            // error status shows the server message, a false
                            // can_request_loan_advance shows the permission text, and any
                            // exception, such as a missing key, shows the parse-error text.
                            if (response.getString("status").equals("error")){
                                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY , response.getString("message"));
                            } else if (response.getJSONObject("data").getBoolean("can_request_loan_advance")){
                                JSONObject jsonObject = response.getJSONObject("data");
                                setBasicDetails(jsonObject);
                                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS , null);
                            } else {
                                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY , getResources().getString(R.string.permission_required));
                            }
                        } catch (Exception e){
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY , VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR , Popup_Loans_Advances_Request.this));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY , null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        },this);


        // Uses a 20-second timeout and no automatic retries, so repeating is left to the loading
        // layout's retry control.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "Loading Loans & Advances  data");
    }


    /**
     * Sends the request body with the given method code to api. It sets lastApi to 1 so that a
     * retry resubmits instead of reloading.
     */
    public void newRequest(JSONObject obj,int method,  String api) {
        if (!canReq){
            return;
        }
        canReq = false;
        lastApi = 1;
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(method,
                api, obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        Log.d("response", response.toString());
                        try {
                            // On success it broadcasts, shows the feedback prompt, closes the
                            // screen and then shows the server message.
                            if (response.getString("status").equals("success")) {
                                // Lets screens listening for "calnonex.refresh" reload after a
                                // change.
                                Intent intent = new Intent();
                                intent.setAction("calnonex.refresh");
                                sendBroadcast(intent);
                                Constants.showAppFeedback(Popup_Loans_Advances_Request.this);
                                finish();
                                Constants.showSuccess(Popup_Loans_Advances_Request.this, response.getString("message"));
                            } else {
                                Constants.showError(Popup_Loans_Advances_Request.this, response.getString("message"));
                            }
                            // The layout returns to SUCCESS for an error status as well, so the
                            // form stays editable and the user can correct it and send again.
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        } catch (JSONException e){
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY , VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR , Popup_Loans_Advances_Request.this));
                            e.printStackTrace();
                        }
                        // Runs after the JSONException path too, because that catch does not
                        // return.
                        canReq = true;

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canReq = true;
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);


        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "NO Data");
    }

    /**
     * Returns null when "approver_chain" is absent or is not an array. Otherwise it returns one
     * inner list per chain step, built from that step's "approver_list". Steps with an empty list
     * or a parse failure are skipped, so [{approver_list:[a,b]},{approver_list:[]}] gives [[a,b]].
     */
    private ArrayList<ArrayList<JSONObject>> getApprovers(JSONObject respDetails) {
        ArrayList<ArrayList<JSONObject>> approversList = null;
        if (respDetails.has("approver_chain")) {
            JSONArray respApivoverList;
            try {
                respApivoverList = respDetails.getJSONArray("approver_chain");
                approversList = new ArrayList<>();
            } catch (JSONException e) {
                return approversList;
            }

            for (int i = 0; i < respApivoverList.length(); i++) {
                try {
                    JSONArray approverlist = ((JSONObject) respApivoverList.get(i)).getJSONArray("approver_list");
                    ArrayList<JSONObject> approvals = new ArrayList<>();
                    for (int j = 0; j < approverlist.length(); j++) {
                        approvals.add((JSONObject) approverlist.get(j));
                    }
                    if (approvals.size() > 0) {
                        approversList.add(approvals);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return approversList;
    }

}
