/*
 * Runs the screen that creates a new community. On start it fetches which visibility types may be
 * used, fills the spinner with their labels and keeps their numeric codes in a parallel list,
 * while the loading layout shows progress or a retry state whose reload repeats the fetch. The
 * send menu item checks the name and the spinner choice, builds a JSON body and posts it. The
 * canReq flag blocks a second post until the first one answers; on success the screen closes and a
 * refresh broadcast is sent.
 */
package calnonex.android.community.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class CreateCommunityBaseCustomJsonRequest extends AbstractActBaseCustomJsonRequest {
    LoadingLayoutHandler lay_loading;
    Context context;
    /**
     * False while a create request is in flight; both the response and the error listener set it
     * back to true.
     */
    boolean canReq = true;
    EditText comm_name, desc;
    Spinner spinner_visibility_types;
    /**
     * Index i here is the type code for spinner entry i, so the two must be filled in the same
     * order.
     */
    ArrayList<Integer> community_types = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_community);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        lay_loading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        desc = (EditText) findViewById(R.id.desc);
        comm_name = (EditText) findViewById(R.id.comm_name);
        // Kept so the anonymous Volley listeners can reach the activity, where this would mean the
        // listener.
        context = this;
        // The retry button of the loading layout calls back into retryLoadData, which repeats the
        // fetch.
        lay_loading.setReloadHandler(this);
        initialiseForRequest();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName()+ " Screen: Create New Community Page");
        // The screen name, custom dimension 1 and client id are set on the tracker before the
        // screen view hit is sent, so the hit carries all three.
        mTracker.setScreenName("" + getCompanyName()+" Screen: Create New Community Page");
        String custom_name = getCompanyName();
        mTracker.set("&cd1", custom_name);
        mTracker.setClientId("" + getCompanyName() + "-" + getUserEmail());
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Create New Community Page", null);
    }

    private void initialiseForRequest() {
        spinner_visibility_types = (Spinner) findViewById(R.id.spinner_visibility_types);
        spinner_visibility_types.setVisibility(View.VISIBLE);
        new_comm_data();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.request_leave, menu);
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so every close, including the one after a successful post,
        // slides out to the right.
        overridePendingTransition(R.anim.stay, R.anim.slide_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two checks are independent, and the base handler still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        if (item.getItemId() == R.id.send) {
            generateAndPostData();
        }
        return super.onOptionsItemSelected(item);
    }

    public void new_comm_data() {
        // The loading state is shown before the request so the form is covered until the allowed
        // types arrive.
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.ACT_SOCIAL_COMMUNITY_NEW, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            // A status of error switches to retry with the server message;
                            // anything else is read as success.
                            if (response.getString("status").equals("error")) {
                                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                JSONObject dataObj = response.getJSONObject("data");
                                handleCommunitySettings(dataObj);
                                lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error "+e.getMessage());
                            lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        // 20000 ms timeout with 0 retries, so a failure reaches the error listener after one
        // attempt.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "getting_community_data");
    }


    /**
     * Absent flags count as false, and entries are added in public, moderated, private order.
     * Example: public false, moderate true, private true gives the labels moderated and private
     * with codes 2 and 3, so picking position 1 sends 3. With all flags false the spinner is
     * empty.
     */
    private void handleCommunitySettings(JSONObject dataObj) {
        ArrayList<String> data = new ArrayList<>();
        // community types: 1 = public, 2 = moderated, 3 = private
        if(dataObj.optBoolean("public", false)){
            data.add(getString(R.string.public_));
            community_types.add(1);
        }
        if(dataObj.optBoolean("moderate", false)){
            data.add(getString(R.string.moderate_));
            community_types.add(2);
        }
        if(dataObj.optBoolean("private", false)){
            data.add(getString(R.string.private_));
            community_types.add(3);
        }
        Community_New_Adapter adapter = new Community_New_Adapter(this, data);
        spinner_visibility_types.setAdapter(adapter);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int action_by_user) {
        new_comm_data();
    }

    private void generateAndPostData() {
        // Only a zero-length name is rejected; whitespace is counted as content.
        if(comm_name.getText().toString().length()>0) {
            int position = spinner_visibility_types.getSelectedItemPosition();
            // getSelectedItemPosition returns -1 when the spinner has no selection, such as when
            // no type was allowed, so this stops an invalid index into community_types.
            if (position < 0 || position >= community_types.size()) {
                Constants.Toast(this, getString(R.string.cannot_process_entity));
                return;
            }
            JSONObject params = new JSONObject();
            try {
                params.put("community_name", comm_name.getText().toString());
                params.put("community_type", community_types.get(position));
                params.put("description", desc.getText().toString());
                post_data(params);
            } catch (JSONException e) {
                // A JSON build failure shows a message and closes the screen.
                Constants.Toast(this, getString(R.string.cannot_process_entity));
                finish();
            }
        }else
            Constants.Toast(this, getString(R.string.community_name_cannot_be_empty));
    }

    public void post_data(JSONObject jParams) {
        // Extra taps on send while a post is pending are dropped here.
        if (!canReq) {
            return;
        }
        canReq = false;
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.POST,
                APIConstants.ACT_SOCIAL_COMMUNITY, jParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            if (response.getString("status").equals("error")) {
                                // On a server error the message is shown and the screen stays open
                                // for another attempt.
                                Constants.showError(context, response.getString("message"));
                            } else {
                                Constants.showSuccess(context, getResources().getString(R.string.success) + " : " + response.getString("message"));
                                // On success the screen closes, then a "calnonex.refresh" broadcast
                                // lets other screens reload their data.
                                finish();
                                // finish only schedules the close, so the broadcast below is still
                                // sent.
                                Intent intent = new Intent();
                                intent.setAction("calnonex.refresh");
                                sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            Constants.showError(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                        }
                        // Reset after both success and server error so the user can post again if
                        // the screen stays open.
                        canReq = true;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canReq = true;
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, context));
            }
        }, this);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The POST uses the same single attempt, 20000 ms policy as the settings fetch.
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "posting_provisions");
    }
}
