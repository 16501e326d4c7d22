/*
 * Shows the full details of one job requisition. A GET by the id in the intent's EXTRA_PARAM
 * stores the response's data in the data field, and generateJson then decides how to render it. If
 * the first field with field_type 13 has a non-empty value array, that array is first sent in a
 * PUT to a preview endpoint and the answer replaces the field's value; otherwise the fields are
 * rendered as they came. setAllData then adds a requisition id row, one JobDetailsFieldLayout per
 * recruitment field, and the approver chain. lastApi tells retryLoadData whether to repeat the GET
 * (0) or the preview step (1).
 */
package calnonex.android.act_recruitment.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import calnonex.android.act_recruitment.ui.JobDetailsFieldLayout;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.approvers.Approvers_Layout;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class FullJobDetailsActivity extends AbstractActBaseCustomJsonRequest {

    private Toolbar mToolbar;
    private Approvers_Layout mApproverChainLayout;
    private LinearLayout mMainContentView;
    private LoadingLayoutHandler mLayLoading;
    private TextView mNoApprover;
    /**
     * Set only by a successful GET. generateJson and setAllData read it instead of taking it as a
     * parameter, so they must not run before the load succeeds; setAllData also edits one field's
     * value in place.
     */
    JSONObject data;
    /**
     * Becomes 1 once the preview PUT has been sent and stays 1.
     */
    int lastApi = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_job_details);
        initView();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: FullJobDetails Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: FullJobDetails Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void initView(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        mMainContentView =  (LinearLayout) findViewById(R.id.main_content_view);
        mNoApprover =  (TextView) findViewById(R.id.no_approver);
        mApproverChainLayout = (Approvers_Layout) findViewById(R.id.approver_chain_layout);
        mLayLoading =  (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);
// Starts the load as part of view setup.
getData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads steps from the object's "data" array. Each step's approver_list becomes one inner
     * list, and steps whose list is empty or cannot be read are left out. Returns null when "data"
     * is absent or is not an array.
     */
    private ArrayList<ArrayList<JSONObject>> getApprovers(JSONObject approverChainDetails) {
        ArrayList<ArrayList<JSONObject>> approversList = null;
        if (approverChainDetails.has("data")){
            try {
                JSONArray steps = approverChainDetails.getJSONArray("data");
                approversList =  new ArrayList<>();
                for (int i = 0; i < steps.length(); i++) {
                    try {
                        // A step that is not an object, lacks approver_list, or holds a non-object
                        // entry throws here and is skipped as a whole.
                        JSONArray stepApprovers = ((JSONObject) steps.get(i)).getJSONArray("approver_list");
                        ArrayList<JSONObject> temp = new ArrayList<>();
                        for (int j = 0; j < stepApprovers.length(); j++)
                            temp.add((JSONObject) stepApprovers.get(j));
                        if (temp.size()>0)
                            approversList.add(temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return approversList;
    }

    public void getData(){
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING,null);
        // The requisition id comes from the launching intent's EXTRA_PARAM and is appended after a
        // "/".
        final CustomJsonRequest customJsonRequest = new CustomJsonRequest( Request.Method.GET, APIConstants.JOB_REQUISITION+"/"+getIntent().getStringExtra(Constants.EXTRA_PARAM), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response",response.toString() );
                try {
                    // A non-success status toasts the status and clears the spinner without
                    // rendering any fields.
                    if(response.getString("status").equals("success")) {
                         data=    response.getJSONObject("data");
                                generateJson();
                    }else {
                        Toast.makeText(FullJobDetailsActivity.this, response.getString("status"), Toast.LENGTH_SHORT).show();
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS,null);

                    }
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,getResources().getString(R.string.parse_error));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,"",error);

            }
        },this);
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest,"NO Data");


    }
    /**
     * Scans recruitment_fields in order and stops at the first field with field_type 13, even when
     * its value array is empty. Only a non-empty array triggers the preview request, and that
     * request's callback renders the screen; otherwise setAllData runs with no preview. A field
     * lacking field_type, or a missing recruitment_fields, ends the method in the catch before
     * setAllData is called.
     */
    public void generateJson(){
        try {
            boolean multiEmployeeOccured=false;
            JSONArray all_data=data.getJSONArray("recruitment_fields");
            for(int i=0;i<all_data.length();i++){
                JSONObject obj=null;
                    obj= all_data.getJSONObject(i);

                int field_type = obj.getInt("field_type");
                    if(field_type==13){
                        JSONArray array = obj.getJSONArray("value");
                        if(array.length()>0){
                            multiEmployeeOccured=true;
                            // For fields [text, type 13 with ["e1","e2"], ...], this sends
                            // {"present_employee":["e1","e2"]} with pos 1.
                            JSONObject employee_ids=new JSONObject();
                            try {
                                employee_ids.put("present_employee", array);
                                multiEmployee(employee_ids,i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // only the first multi-employee field is considered
                        break;
                    }

            }

            if(!multiEmployeeOccured)
                setAllData(null,0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * When previews_data is not null, it must hold a present_employee array, which overwrites the
     * value of the field at multiEmployeePos in the stored data before the fields are rendered, so
     * that field shows the preview result. With null, multiEmployeePos is ignored. Views are
     * appended to mMainContentView and are not cleared here.
     */
    public void setAllData(JSONObject previews_data,int multiEmployeePos){
        try {


            // The requisition id is added as an extra first row, built in the same
            // name/value/field_type shape as the server's fields, with field_type 1.
            String paramVal=data.getString("requisition_id");
            JSONObject paramObj=new JSONObject();
            paramObj.put("name", "Requisition Id");
            paramObj.put("value", paramVal);
            paramObj.put("field_type", 1);
            JobDetailsFieldLayout jobFieldLayout = new JobDetailsFieldLayout(this);
            jobFieldLayout.generateLayout(paramObj);
            mMainContentView.addView(jobFieldLayout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray all_data=data.getJSONArray("recruitment_fields");
            // A preview without present_employee is logged, and the field keeps its original
            // value.
            if(previews_data!=null) try {
                all_data.getJSONObject(multiEmployeePos).put("value",previews_data.getJSONArray("present_employee"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for(int i=0;i<all_data.length();i++){
                JSONObject obj= null;
                    obj = all_data.getJSONObject(i);

                JobDetailsFieldLayout jobFieldLayout = new JobDetailsFieldLayout(this);
                jobFieldLayout.generateLayout(obj);
                mMainContentView.addView(jobFieldLayout);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A non-empty chain shows the approvers view; an empty or missing chain shows the
            // no-approver text instead.
            JSONArray approverChain = data.getJSONArray("approver_chain");
            if (approverChain.length() > 0){
                mNoApprover.setVisibility(View.GONE);
                mApproverChainLayout.setVisibility(View.VISIBLE);
                mApproverChainLayout.generateApproversLayout(getApprovers(approverChain));

            } else {
                mApproverChainLayout.setVisibility(View.GONE);
                mNoApprover.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mApproverChainLayout.setVisibility(View.GONE);
            mNoApprover.setVisibility(View.VISIBLE);
        }
        // Reached even when the blocks above failed, so the spinner clears once rendering has been
        // attempted.
        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS,null);

    }
    /**
     * lastApi is set before the request, so a failed preview is retried through generateJson,
     * which rebuilds the same body from data. The callbacks capture pos and pass it to setAllData.
     */
    public void multiEmployee(JSONObject employee_ids,final int pos){
        lastApi=1;
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING,null);
        final CustomJsonRequest customJsonRequest = new CustomJsonRequest( Request.Method.PUT, APIConstants.MULTI_EMPLOYEE_PREVIEW,employee_ids, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response",response.toString() );
                try {
                    if(response.getString("status").equals("success")) {
                        setAllData(response.getJSONObject("data"),pos);
                    }else {
                        Toast.makeText(FullJobDetailsActivity.this, response.getString("status"), Toast.LENGTH_SHORT).show();
                        // A non-success preview still renders the page, using the field's original
                        // employee ids.
                        setAllData(null,pos);
                    }
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,getResources().getString(R.string.parse_error));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,"",error);

            }
        },this);
        // 20 second timeout with no automatic resend.
        customJsonRequest.setRetryPolicy(new DefaultRetryPolicy( 20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ));
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest,"NO Data");


    }

    /**
     * Used for approver_chain: each element's approver_list becomes one step list, and steps with
     * empty lists or unreadable entries are skipped. The result can be empty but is never null.
     */
    private ArrayList<ArrayList<JSONObject>> getApprovers(JSONArray approvers) {
        ArrayList<ArrayList<JSONObject>> approversList = new ArrayList<>();
        for (int i = 0; i < approvers.length(); i++) {
            try {
                JSONArray stepApprovers = ((JSONObject) approvers.get(i)).getJSONArray("approver_list");
                ArrayList<JSONObject> temp = new ArrayList<>();
                for (int j = 0; j < stepApprovers.length(); j++)
                    temp.add((JSONObject) stepApprovers.get(j));
                if (temp.size()>0)
                    approversList.add(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return approversList;
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus previousStatus, int customStatus) {

        // 1 means the preview failed after a successful GET, so data is already loaded and only
        // generateJson is repeated.
        switch (lastApi){
            case 0:
                getData();
                break;
            case 1:
                generateJson();
                break;
        }
    }
}
