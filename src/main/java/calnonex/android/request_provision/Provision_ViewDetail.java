/*
 * Activity that shows one provision record's details and submits acknowledgements for its items.
 * onCreate reads a ClassProvision from the intent, finishes if it is absent or its JSON lacks
 * provision_type_data or provisions, and otherwise passes both to ProvisionDetailLayout with
 * itself as the click listener. When the layout reports a chip tap through onClicked,
 * submitAcknowledgement posts the payload; on success it tells the handler to mark the chip,
 * broadcasts "provision.refresh" and shows the server's message.
 */
package calnonex.android.request_provision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerActivity;
import calnonex.android.fragments.Provision_components.ClassProvision;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Provision_ViewDetail extends TrackerActivity implements ClickListenerInterface.ClickListener, CallLoginActivity {
    ClassProvision provisionDetail;
    Context myContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provision_detail);
        // Kept in a field so the request callbacks below can show dialogs and send the broadcast.
        myContext = this;
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getIntent().hasExtra(Constants.PROVISION_DETAIL)) {
            provisionDetail = (ClassProvision) getIntent().getSerializableExtra(Constants.PROVISION_DETAIL);
        } else {
            finish();
            // finish only schedules closing, so the return stops onCreate from using a null
            // provisionDetail.
            return;
        }

        try {
            JSONObject js = provisionDetail.getJsonObject();
            ((ProvisionDetailLayout) findViewById(R.id.provision_detail)).generateFormProvisions(provisionDetail.getItemName(), js.getJSONObject("provision_type_data"), js.getJSONArray("provisions"), this);
        } catch (JSONException e) {
            finish();
        }
    }

    /**
     * This and the other session callbacks below are empty, so login, token and connectivity
     * events cause no reaction on this screen.
     */
    @Override
    public void startLoginAct() {

    }

    @Override
    public void notifyRefreshingToken() {

    }

    @Override
    public void notifyRefreshingTokenFailed() {

    }

    @Override
    public void notifyRefreshingTokenSuccessful() {

    }

    @Override
    public void notifyNoInternet() {

    }

    @Override
    public void trackerCode() {
        // The screen name is prefixed with the company name, and the client id joins company name
        // and user email with a hyphen.
        Log.i("Analytics", getCompanyName() + " Screen: " + "View Assets Details");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "View Assets Details");
        mTracker.set("&cd1", getCompanyName()); //setting the cd1 manually
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "View Assets Details", null /* class override */);

    }

    @Override
    public void onClicked(int id, String selected_item, ClickListenerInterface.HandleModifyOrCancel handler, int position) {
        try {
            submitAcknowledgement(new JSONObject(selected_item), handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLongClicked(int id, String selected_item, ClickListenerInterface.HandleModifyOrCancel handler, int position) {

    }

    public void submitAcknowledgement(JSONObject data, final ClickListenerInterface.HandleModifyOrCancel handler) {

        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.POST, APIConstants.PROVISIONS_MY_ACKNOWLEDGEMENT, data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    // Only a status of "error" counts as failure; any other value is treated as
                    // success, and a missing status falls to the catch below.
                    if (response.getString("status").equals("error")) {
                        Constants.showError(myContext, response.getString("message"));
                    } else {
                        // Position 0 is passed because the layout's handle ignores it and updates
                        // the last tapped chip.
                        handler.handle(0, true);
                        Intent i = new Intent();
                        i.setAction("provision.refresh");
                        myContext.sendBroadcast(i);
                        Constants.showSuccess(myContext, response.getString("message"));
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    Constants.showError(myContext, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, myContext));
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure shows the same generic server error, whatever the
                // cause.
                Constants.showError(myContext, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.SERVER_ERR, myContext));
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        // 20-second timeout with zero retries, so a slow acknowledgement is not posted twice.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjReq.setShouldCache(true);
        // Queued on the application's shared request queue under the tag "Posting data".
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "Posting data");
    }
}
