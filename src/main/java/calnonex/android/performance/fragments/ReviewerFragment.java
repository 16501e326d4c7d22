/*
 * Builds the reviewer page of one review cycle: the pending-task count, then a title and an
 * AdapterReviewer list for each relation key under as_reviewer.to_others. Row clicks come back
 * through onRecyclerItemClick. It opens GoalAndCompetencyActivity to evaluate the person,
 * ViewFeedbackDetailsActivity to see the feedback given, or asks for confirmation and sends a PUT
 * that declines a peer request. A successful decline shows the server's message and broadcasts
 * "cycle.refresh".
 */
package calnonex.android.performance.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.performance.Components.AsReviewer;
import calnonex.android.performance.Components.EmpReviewCycle;
import calnonex.android.performance.activities.GoalAndCompetencyActivity;
import calnonex.android.performance.activities.ViewFeedbackDetailsActivity;
import calnonex.android.performance.adapters.AdapterReviewer;
import calnonex.android.performance.interfaces.RecyclerItemClick;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The cycle seen as a reviewer: the pending tasks and one list per relation of the people to
 * review. A row's complete-now or in-progress opens their evaluation, its feedback opens the
 * feedback given, and a peer's decline turns the peer request down after a confirmation; the
 * cycle screen then reloads on "cycle.refresh".
 */
public class ReviewerFragment extends AbstractFragBaseCustomJsonRequest implements RecyclerItemClick {

    /**
     * Set in onCreateView. The click handlers and rejectPeerRequest read its cycle id.
     */
    private EmpReviewCycle cycle;
    /**
     * Maps relation keys to display names; a key with no entry is shown as the raw key.
     */
    private HashMap<String, String> relationship;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reviewer, container, false);
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        cycle = getArguments().getParcelable(Constants.EXTRA_PARAM);
        relationship = (HashMap<String, String>) getArguments().getSerializable("relationship");

        // as_reviewer is parsed only when it is present, so a null reviewer means the cycle has no
        // reviewer data.
        AsReviewer reviewer = cycle.getAs_reviewer() == null ? null : new AsReviewer(cycle.getAs_reviewer());
        // The empty state only turns on no_data and returns before any list is built.
        if (reviewer == null || !reviewer.isTo_others()) {
            view.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            return view;
        }
        ((TextView) view.findViewById(R.id.pending_tasks)).setText(String.valueOf(reviewer.getPending_tasks()));

        LinearLayout relations = view.findViewById(R.id.relations);
        // Read from the raw as_reviewer JSON, not from the parsed AsReviewer. The key order of
        // this object sets the order of the sections.
        JSONObject toOthers = cycle.getAs_reviewer().optJSONObject("to_others");
        Iterator<String> keys = toOthers.keys();
        while (keys.hasNext()) {
            String relation = keys.next();
            TextView title = new TextView(getContext());
            title.setText(relationship.containsKey(relation) ? relationship.get(relation) : relation);
            title.setPadding(16, 16, 16, 8);
            relations.addView(title);
            RecyclerView list = new RecyclerView(getContext());
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            // Nested scrolling is turned off so the page's scrolling parent handles the scroll.
            list.setNestedScrollingEnabled(false);
            // The adapter gets this fragment as its click target, along with the relation key,
            // accepted config and cycle status.
            list.setAdapter(new AdapterReviewer(getContext(), toOthers.optJSONArray(relation), this, relation, cycle.getAccepted_config(), cycle.getCycle_status()));
            relations.addView(list);
        }
        return view;
    }

    @Override
    public void onRecyclerItemClick(int flag, final String id, String relation, int position) {
        // Complete-now and in-progress open the same evaluation screen. Its URL ends in
        // "/cycleId/id", where id is the person being reviewed.
        if (flag == R.id.compete_now || flag == R.id.in_progress) {
            Intent intent = new Intent(getContext(), GoalAndCompetencyActivity.class);
            intent.putExtra(Constants.EXTRA_PARAM, APIConstants.PERFORMANCE_APPRAISAL_EVALUATION_DETAILS_URL + "/" + cycle.getCycle_id() + "/" + id);
            intent.putExtra("relationship", relation);
            intent.putExtra("cycle_id", cycle.getCycle_id());
            startActivity(intent);
        } else if (flag == R.id.view_feedback) {
            // Uses the feedback-details URL for the row and copies the manager flag from the
            // arguments, which is false when absent.
            Intent intent = new Intent(getContext(), ViewFeedbackDetailsActivity.class);
            intent.putExtra(Constants.EXTRA_PARAM, APIConstants.PERFORMANCE_APPRAISAL_FEEDBACK_DETAILS_URL + "/" + cycle.getCycle_id() + "/" + id);
            intent.putExtra("relationship", relation);
            intent.putExtra("cycle_id", cycle.getCycle_id());
            intent.putExtra("manager", getArguments().getBoolean("manager"));
            startActivity(intent);
        } else if (flag == R.id.decline) {
            // For the decline chip the third value is the peer's name.
            new AlertDialog.Builder(getContext())
                    .setMessage(getString(R.string.decline) + " " + relation + "?")
                    .setPositiveButton(R.string.decline, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only when the user confirms; Cancel just closes the dialog and
                            // sends no request.
                            rejectPeerRequest(id);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    /**
     * Sends a PUT with an empty JSON body to the reject-peer endpoint, with the path
     * "/cycleId/revieweeId".
     */
    private void rejectPeerRequest(String revieweeId) {
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.PUT, APIConstants.PERFORMANCE_REJECT_PEER_REQUEST_URL + "/" + cycle.getCycle_id() + "/" + revieweeId, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only a status of exactly "success" counts as success, and any other
                            // status shows the server's message as an error. A missing status or
                            // message throws and ends in the parse-error toast.
                            if (response.getString("status").equals("success")) {
                                Constants.Toast(getContext(), response.getString("message"));
                                Intent intent = new Intent();
                                intent.setAction("cycle.refresh");
                                // The broadcast carries no extras. Any receiver registered for
                                // "cycle.refresh" does the reload.
                                getContext().sendBroadcast(intent);
                            } else {
                                Constants.showError(getContext(), response.getString("message"));
                            }
                        } catch (JSONException e) {
                            Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure, a message from VolleyErrorMessages is shown and no
                // refresh is broadcast.
                Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(error, getContext()));
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    @Override
    public void onRecyclerItemClick(int flag, String url, String id, String position) {
    }

    /**
     * Reports the screen view the same way as the other pages, under the name Reviewer Fragment.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Reviewer Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Reviewer Fragment");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Reviewer Fragment", null);
    }
}
