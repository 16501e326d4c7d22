/*
 * Shows, in its own activity, the eligibility details of one claim whose id comes in the launching
 * intent. initView binds the close button, container and loading layout and starts the first load.
 * getEligibilityDetails clears the container, shows progress and fetches the details for that id.
 * On success the returned array is handed to ClaimEligibilityHandler with the container, which is
 * then shown; server errors, parse failures and network errors all leave the loading layout in its
 * retry state, and retryLoadData runs the same load again.
 */
package calnonex.android.act_compensation;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONArray;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.request_claim.ClaimEligibilityHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.library.ForegroundImageView;

/**
 * Registered as its loading layout's reload handler, so retries come back through retryLoadData.
 */
public class ClaimEligibilityDetails extends AbstractActBaseCustomJsonRequest {
    private ForegroundImageView mClose;
    private LoadingLayoutHandler mLayLoading;
    private LinearLayout mLayEligibility;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.popup_claim_eligibility_detail);
        initView();
    }

    private void initView() {
        mClose = (ForegroundImageView) findViewById(R.id.close);
        mLayEligibility = (LinearLayout) findViewById(R.id.lay_eligibility);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);
        // Closing only finishes the activity; nothing is returned to the caller.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClaimEligibilityDetails.this.finish();
            }
        });
        // The first load starts during onCreate, right after the views are bound.
        getEligibilityDetails();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: PopUp Claim Eligibility Detail");
        mTracker.setScreenName(getCompanyName() + " Screen: PopUp Claim Eligibility Detail");

        // Sends the company name as custom dimension 1 and a company-email client id with the
        // screen-view hit.
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void getEligibilityDetails() {
        // Hiding and emptying the container first makes every load, including a retry, start from
        // an empty container, so rows from an earlier load are not kept.
        mLayEligibility.setVisibility(View.GONE);
        mLayEligibility.removeAllViews();
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        // The claim id is read from the EXTRA_PARAM string extra and appended as a path segment.
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET,
                APIConstants.ACT_CLAIM_DETAILS + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject object) {
                        try {
                            // An "error" status shows the server's own message with a retry
                            // option; a response without a message throws and falls into the
                            // parse-error branch.
                            if (object.getString("status").equals("error")) {
                                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, object.getString("message"));
                            } else {
                                JSONArray data = object.getJSONArray("data");
                                // The handler gets the activity, the data array and the container;
                                // the container is made visible only after it returns.
                                new ClaimEligibilityHandler(ClaimEligibilityDetails.this, data, mLayEligibility);
                                mLayEligibility.setVisibility(View.VISIBLE);
                                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }

                        } catch (Exception e) {
                            Log.i("Myapp", "Error" + e.getMessage());
                            // Any exception, including a missing data array, shows the generic
                            // parse-error text.
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, ClaimEligibilityDetails.this));
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        // Sets a 20000 ms timeout with no automatic retries, so a slow server reaches the error
        // listener once and any further attempt is left to the retry button.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the application-wide request queue under its own tag.
        CalnonexApplication.getInstance().addToRequestQueue(request, "Load_Claims_Eligibility");

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus mStatus, int action) {
        // The arguments are ignored; every retry repeats the full load.
        getEligibilityDetails();
    }
}
