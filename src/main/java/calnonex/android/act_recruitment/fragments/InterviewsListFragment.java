/*
 * Lists interview candidates from a fixed endpoint in a pull-to-refresh RecyclerView and routes
 * item taps to the scorecard, job-detail or candidate-detail screens. onCreateView builds the
 * adapter over an empty list and registers it with the inherited loader through setURLAndAdapter.
 * getDataJSONArray reads the top-level data array, and it and notifyError stop the spinner.
 * putschudleDetails is a separate path: it sends a reschedule PUT request and reports the outcome
 * only as toasts, without touching the list.
 */
package calnonex.android.act_recruitment.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import calnonex.android.act_recruitment.activities.CandidateDetailsActivity;
import calnonex.android.act_recruitment.activities.CandidateScorecardActivity;
import calnonex.android.act_recruitment.activities.FullJobDetailsActivity;
import calnonex.android.act_recruitment.adapters.InterviewsListAdapter;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class InterviewsListFragment extends AbstractRecyclerFragment<JSONObject> implements BaseRecyclerAdapter.LoadNewData, SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener {

    RecyclerView rvItems;
    InterviewsListAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<JSONObject> list;

    private String TAG = "jobs";


    public static final String ARG_COMM_ID = "comm_id";


    /**
     * Attaches an empty arguments bundle, so getArguments() is non-null even though this list
     * needs no id.
     */
    public static InterviewsListFragment newInstance() {
        InterviewsListFragment fragment = new InterviewsListFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }


    public InterviewsListFragment() {

    }


    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObject) throws JSONException {
        return jsonObject;
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // The spinner is stopped before parsing, so it also stops when a missing data array makes
        // getJSONArray throw JSONException.
        swipeRefreshLayout.setRefreshing(false);
        return jsonObject.getJSONArray("data");
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> arrayList) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interviews_list, container, false);
        // In right-to-left layouts the whole view is rotated 180 degrees about its vertical axis,
        // mirroring it horizontally.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }

        list = new ArrayList<>();
        rvItems = (RecyclerView) view.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        adapter = new InterviewsListAdapter(rvItems, list, this, false, this, this);
        rvItems.setAdapter(adapter);

        // Unlike the candidate fragments, the URL is a fixed constant with no id appended.
        setURLAndAdapter(new BaseParameters().withURL(APIConstants.INTERVIEW_CANDIDATE).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false));

        return view;
    }

    @Override
    public void onRefresh() {
        // Clears and refetches. The spinner is turned off again in getDataJSONArray or
        // notifyError.
        clearAndReloadData();
    }


    @Override
    public void onClicked(int id, String data, ClickListenerInterface.HandleModifyOrCancel handleService, int feedbackPos) {
        Intent intent;
        // submit and view_detail both open the scorecard screen with the item's data. Ids not
        // listed here are ignored.
        switch (id) {
            case R.id.submit:
                intent = new Intent(getContext(), CandidateScorecardActivity.class);
                intent.putExtra(Constants.EXTRA_PARAM, data);

                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);


                break;
            case R.id.view_detail:
                intent = new Intent(getContext(), CandidateScorecardActivity.class);
                intent.putExtra(Constants.EXTRA_PARAM, data);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
                break;

            case R.id.job_details_lay:
                intent = new Intent(getContext(), FullJobDetailsActivity.class);
                intent.putExtra(Constants.EXTRA_PARAM, data);
                // Started through the context, with no transition override, unlike the other
                // branches.
                getContext().startActivity(intent);

                break;
            case R.id.candidate_details_lay:
                intent = new Intent(getContext(), CandidateDetailsActivity.class);
                intent.putExtra(Constants.EXTRA_PARAM, data);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);

                break;

        }
    }

    @Override
    public void onLongClicked(int id, String data, ClickListenerInterface.HandleModifyOrCancel handleService, int feedbackPos) {

    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: InterviewsList Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: InterviewsList Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Sends json as a PUT body to the reschedule URL with id appended, so id "7" gives
     * RESCHEDULE_INTERVIEW_URL + "/7". The outcome is only toasted, and the list is not reloaded.
     */
    public void putschudleDetails(JSONObject json, String id) {
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.PUT, APIConstants.RESCHEDULE_INTERVIEW_URL + "/" + id,
                json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                Log.i("Myapp", "" + jsonObject.toString());
                try {
                    // If the response has no message string, getString throws JSONException, and
                    // the catch shows the exception text as the toast instead.
                    Toast.makeText(getContext(), "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or server failures are toasted with the error's message and logged
                // through VolleyLog.
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        // A 20000 ms timeout with 0 retries gives a slow server a single 20-second attempt, so the
        // backoff multiplier never comes into play.
        customJsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the application-wide request queue under the tag "Loading  data".
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "Loading  data");
    }


}
