/*
 * Lets a manager approve or reject, in one request, the chosen leave requests of the employees
 * passed in through the launching intent. onCreate builds one EmpViews row per employee object and
 * keeps only the rows whose Initialise returns true; if none are kept it shows a toast and closes.
 * Selection changes come back through update(), which recounts the chosen leaves for the
 * confirmation text. The send menu item turns the current selections into a JSON array and posts
 * it, and the canReq flag blocks a second post until the first one is answered or fails.
 */
package calnonex.android.act_m_timeoff.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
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
import calnonex.android.customComponents.Emp_Info;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonArrayResJsonObjectRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Mutiple_Approve_Reject_Leave extends AbstractActBaseCustomJsonRequest  implements UpdateSelectInterface{
    /**
     * Read from the intent with true as the default, so a missing extra means approve. It decides
     * the title, the status code sent (3 to approve, 2 to reject) and whether a comment is
     * required.
     */
    boolean approve;
    LoadingLayoutHandler lay_loading;
    Context context;
    ArrayList<JSONObject> emp_selected;
    EditText comment;
    LinearLayout emp_view;
    ArrayList<EmpViews>empViewses;
    MenuItem sendButton;
    /**
     * Set to false by upload_data and back to true in both response callbacks, so send taps made
     * while a post is in flight are ignored.
     */
    boolean canReq=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_appr_reject);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);

        Intent intent = getIntent();
        context=this;
        // Each object describes one employee and is handed to its own EmpViews row in
        // initialiseView.
        emp_selected=((Emp_Info)intent.getSerializableExtra(Constants.USERS_DATA)).getEmps();
        approve=intent.getBooleanExtra(Constants.APPROVE_REJECT,true);
        setTitle(getString(approve ?R.string.approve:R.string.reject));

        lay_loading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        lay_loading.setReloadHandler(this);

        emp_view = (LinearLayout) findViewById(R.id.emp_view);
        comment=(EditText)findViewById(R.id.comment);
        empViewses=new ArrayList<EmpViews>();



        initialiseView();

        // Only rows that initialised count here; with none there is nothing to act on, so the
        // screen closes at once instead of showing an empty list.
        if(empViewses.size()>0) {
            getSelectedInfo();
        }else{
            Constants.Toast(this,getString(R.string.no_pending_rffes));
            finish();
        }


    }

    /**
     * Rows whose Initialise returns false are dropped, so the counting and the sending both skip
     * those employees.
     */
    private void initialiseView() {
        LinearLayout main_layout=(LinearLayout) findViewById(R.id.emp_view);

        for(JSONObject jsonObject:emp_selected){
            EmpViews empViews=new EmpViews();
            if(empViews.Initialise(main_layout,jsonObject,this)){
                empViewses.add(empViews);
            }
        }
    }

    /**
     * An employee counts only when its row is selected and at least one of its leaves is selected.
     * Example: A is selected with 2 of 3 leaves ticked, B is selected with none ticked, and C is
     * unselected with 1 ticked; the result is 2 requests of 1 employee.
     */
    private void getSelectedInfo() {
        int selected_employees=0;
        int selected_leaves=0;
        for(EmpViews empViews:empViewses){
            if(empViews.isSelected()){
                int sleaves=0;
                for(LeavesViews leavesViews:empViews.getLeavesViewses()){
                    if(leavesViews.isSelected()){
                        sleaves++;
                    }
                }
                if(sleaves>0) {
                    selected_employees++;
                    selected_leaves += sleaves;
                }
            }
        }


        // The prompt is built from string resources with the two counts inserted, and it is
        // rewritten on every update() call.
        TextView textView=(TextView)findViewById(R.id.count);
        textView.setText(getString(R.string.are_you_sywt)+" "+(approve?getString(R.string.approve):getString(R.string.reject))+" "+selected_leaves+" "+getString(R.string.requests_of)+
                " "+selected_employees+getString(R.string.employees_));

    }



    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int Loader_id) {

    }



    /**
     * Sends a screen view whose name and "&cd1" custom dimension carry the company name, with the
     * client id set to company and user email, then records the same screen on the analytics
     * object.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Manager Approve/Reject leave page");
        mTracker.setScreenName(getCompanyName() + " Screen: Manager Approve/Reject leave page");
        String company = getCompanyName();
        mTracker.set("&cd1", company);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //analytics code
        analytics.setCurrentScreen(this, "Manager Approve/Reject leave page", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.request_leave, menu);
        sendButton=menu.findItem(R.id.send);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // There is no return here, so after finish() control still reaches the send check and the
        // superclass call.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.send) {

            try {
                // A reject without a comment throws from setUpSendingData and ends up as a toast
                // in the catch below. An empty array means no leave is selected, which gets a
                // different toast.
                JSONArray data = setUpSendingData();
                if (data != null && data.length() > 0) {
                    upload_data(data);

                } else {
                    Constants.Toast(this, getString(R.string.please_make_sysaloroe));
                }
                Log.i("Myapp", "Data to send " + data);
            } catch (RuntimeException e) {
                Constants.Toast(this, "" + e.getMessage());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Produces one object per selected employee that has at least one selected leave. Example:
     * approving r1 and r2 of e1 gives
     * [{"employee_id":e1,"request_ids":[r1,r2],"status":3,"comment":text}]. The comment check runs
     * first, so a reject with no comment builds nothing.
     */
    private JSONArray setUpSendingData() throws  RuntimeException{
        JSONArray data=new JSONArray();
        if(!approve&& Constants.TextUtils_isEmpty(comment.getText().toString())){
           throw  new RuntimeException(getString(R.string.comment_is_mdrl));
        }
        for(EmpViews empViews:empViewses){
            JSONObject emp_left=new JSONObject();
            if(empViews.isSelected()){
                JSONArray leaves=new JSONArray();
                for(LeavesViews leavesViews:empViews.getLeavesViewses()){
                    if(leavesViews.isSelected()){
                        leaves.put(leavesViews.getReq_id());
                    }
                }
                if(leaves.length()>0){
                    try {
                        emp_left.put("employee_id",empViews.getEmp_id());
                        emp_left.put("request_ids",leaves);
                        emp_left.put("status",approve?3:2);
                        // Every employee object carries the same comment text from the single
                        // input box.
                        emp_left.put("comment",comment.getText().toString());
                    } catch (JSONException e) {
                        //If there is something wrong with id,request_ids
                    }
                    // The object is added even if one of the puts above failed, holding whatever
                    // keys were set before the failure.
                    data.put(emp_left);
                }
            }
        }
        return data;
    }


    private ArrayList<ArrayList<JSONObject>> getApprovers(JSONObject jsonObject) {
        if (jsonObject.has("approver_chain")) {
            try {
                JSONArray approver_chain = jsonObject.getJSONArray("approver_chain");
                ArrayList<ArrayList<JSONObject>> all_approvers = new ArrayList<>();
                for (int i = 0; i < approver_chain.length(); i++) {
                    try {
                        JSONArray employee_infos = ((JSONObject) approver_chain.get(i)).getJSONArray("employee_detail");
                        ArrayList<JSONObject> approvers = new ArrayList<>();
                        for (int i1 = 0; i1 < employee_infos.length(); i1++) {
                            approvers.add((JSONObject) employee_infos.get(i1));
                        }
                        if (approvers.size() > 0) {
                            all_approvers.add(approvers);
                        }
                    } catch (Exception e) {

                    }
                }
                return all_approvers;
            } catch (JSONException e) {
            }
        }
        return null;
    }



    /**
     * Recomputes the confirmation counts, so the text follows every selection change reported
     * through UpdateSelectInterface.
     */
    @Override
    public void update() {
        getSelectedInfo();
    }


    public void upload_data(JSONArray data) {
        if(!canReq){
            return;
        }
        canReq=false;
        // Posts the array to the approve/reject endpoint and expects a JSON object back.
        CustomJsonArrayResJsonObjectRequest jsonObjectRequest = new CustomJsonArrayResJsonObjectRequest(Request.Method.POST, APIConstants.ACT_MAN_TIME_OFF_APPR_REJ, data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    // An "error" status shows the server message and keeps the screen open.
                    // Otherwise the screen closes and a "calnonex.refresh" broadcast tells receivers
                    // to reload. A response missing either key ends in the catch and shows a
                    // generic message.
                    if (response.getString("status").equals("error")) {
                        Constants.Toast(context, response.getString("message"));
                    } else {
                        Constants.Toast(context, getResources().getString(R.string.success) + " : " + response.getString("message"));
                        // finish() only schedules the close, so the broadcast below still goes out
                        // from this activity.
                        finish();
                        Intent results = new Intent();
                        results.setAction("calnonex.refresh");
                        sendBroadcast(results);
                    }

                } catch (Exception e) {
                    Constants.Toast(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                }
                // Reached after both the "error" branch and the success branch, so the user can
                // send again if the screen is still open.
                canReq=true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               canReq=true;
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, context));
            }
        }, this);
        // Uses a 20-second timeout with 0 retries, so Volley never repeats this state-changing
        // post by itself.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "posting_appr_rej_leave");


    }
}
