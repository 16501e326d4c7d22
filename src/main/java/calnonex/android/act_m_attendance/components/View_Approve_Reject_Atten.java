/*
 * Screen where a manager approves or rejects pending attendance requests for a set of selected
 * employees. onCreate reads the employee list from the launching intent and builds one section per
 * employee, passing itself as the Request handler. When a card's button is tapped, handle turns
 * the choice into a JSON body and upload_data sends it as a PUT keyed by the request id. A server
 * error, an unreadable reply or a network failure reports success false back to the card's
 * Response; otherwise the card gets true.
 */
package calnonex.android.act_m_attendance.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Emp_Info;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class View_Approve_Reject_Atten extends AbstractActBaseCustomJsonRequest implements ApproveRejectInterface.Request {
    Context context;
    ArrayList<JSONObject> emp_selected;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_appr_reject_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        Intent intent = getIntent();
        context = this;
        // Precondition: the intent must carry an Emp_Info under Constants.USERS_DATA. Its employee
        // list decides which sections are built.
        emp_selected = ((Emp_Info) intent.getSerializableExtra(Constants.USERS_DATA)).getEmps();
        initialiseView();
    }

    private void initialiseView(){
        LinearLayout main_layout = (LinearLayout) findViewById(R.id.main_layout);
        // Sections are appended in list order. An employee with nothing pending adds no views,
        // because Initialise returns false before adding any.
        for (JSONObject data : emp_selected) {
            new EmpViewsApprove_Reject().Initialise(this, main_layout, data);
        }
    }
    @Override
    public void trackerCode() {
        // Reports the screen view. The screen name and custom dimension 1 carry the company name,
        // and the client id joins the company name and the user email with a dash.
        Log.i("Analytics", getCompanyName() + " Screen: Manager Approve/Reject leave page");
        mTracker.setScreenName(getCompanyName() + " Screen: Manager Approve/Reject leave page");
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Manager Approve/Reject leave page", null);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's close icon acts as home, so tapping it closes the screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handle(String request_id, boolean approved, ApproveRejectInterface.Response responseHandler) {
        JSONObject object = new JSONObject();
        try {
            // Approval is sent as status 3 and rejection as status 2, with a fixed comment string.
            object.put("status", approved?3:2);
            object.put("comment", "null");
            upload_data(request_id, object, responseHandler, approved);
        }catch (Exception e){
            Constants.Toast(this, getString(R.string.error_occurred_while_pdts));
        }
    }

    public void upload_data(String id, JSONObject data, final ApproveRejectInterface.Response responseHandler, final boolean approved) {
        // The request id is appended to the endpoint constant, so the path targets that one
        // request.
        CustomJsonRequest jsObjRequest = new CustomJsonRequest(Request.Method.PUT, APIConstants.ACT_MAN_ATTEN_OFF_APPR_REJ+id, data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    // A reply without a "status" field throws here and is handled like an
                    // unreadable reply below.
                    if(response.getString("status").equals("error")){
                        Constants.Toast(context, response.getString("message"));
                        responseHandler.handle(false, approved);
                    }else {
                        responseHandler.handle(true, approved);
                    }
                } catch (Exception e) {
                    responseHandler.handle(false, approved);
                    Constants.Toast(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, context));
                responseHandler.handle(false, approved);
            }
        }, this);
        // Adding request to request queue
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The timeout of 20000 ms with zero retries set above means a slow reply fails once and is
        // not sent again. The tag groups this request in the queue.
        CalnonexApplication.getInstance().addToRequestQueue(jsObjRequest, "posting_appr_rej_req");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int retryNumber) {

    }
}
