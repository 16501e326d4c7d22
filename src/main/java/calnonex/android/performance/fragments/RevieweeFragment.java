/*
 * Builds the reviewee page of one review cycle from the EmpReviewCycle and the relation-name map
 * in its arguments. onCreateView fills in the counts and stops at an empty state when the user is
 * not a reviewee. Otherwise it wires the self-review chips, the peer-selection and 360 buttons,
 * and adds a titled RecyclerView for each relation under from_others. Row clicks come back through
 * onRecyclerItemClick and open ViewFeedbackDetailsActivity, while the self chips open
 * GoalAndCompetencyActivity through openEvaluation.
 */
package calnonex.android.performance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.chip.Chip;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.performance.Components.AsReviewee;
import calnonex.android.performance.Components.EmpReviewCycle;
import calnonex.android.performance.activities.GoalAndCompetencyActivity;
import calnonex.android.performance.activities.My360FeedbackActivity;
import calnonex.android.performance.activities.PeerSelectionActivity;
import calnonex.android.performance.activities.ViewFeedbackDetailsActivity;
import calnonex.android.performance.adapters.AdapterReviewee;
import calnonex.android.performance.interfaces.RecyclerItemClick;

/**
 * The cycle seen as a reviewee: the reviews received and the overall rating, the self review
 * (goal and competency) with its evaluation screen, peer nomination and the 360 view when the
 * cycle allows them, and one list per relation of the feedback received from others. A row's
 * feedback, accept or decline opens the feedback details, where it is accepted or declined.
 */
public class RevieweeFragment extends AbstractFragBaseCustomJsonRequest implements RecyclerItemClick {

    /**
     * Read from the arguments in onCreateView. The click handlers and openEvaluation read its
     * cycle id later.
     */
    private EmpReviewCycle cycle;
    /**
     * Maps relation keys to display names; a key with no entry is shown as the raw key.
     */
    private HashMap<String, String> relationship;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reviewee, container, false);
        // In a right-to-left layout, the whole page is mirrored around its vertical axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        cycle = getArguments().getParcelable(Constants.EXTRA_PARAM);
        relationship = (HashMap<String, String>) getArguments().getSerializable("relationship");

        ((TextView) view.findViewById(R.id.reviews_received)).setText(String.valueOf(cycle.getReviews_received()));
        ((TextView) view.findViewById(R.id.overall_rating)).setText(String.valueOf(cycle.getOverall_rating()));
        // These three fields are set before the reviewee check, so they show even when the rest of
        // the page is empty.
        view.findViewById(R.id.promotion_recommendation).setVisibility(cycle.isPromotion_recommendation() ? View.VISIBLE : View.GONE);

        // Either condition gives the empty state. Everything below reads as_reviewee without
        // further null checks, so this return has to come first.
        if (cycle.getAs_reviewee() == null || !cycle.is_reviewee()) {
            view.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            view.findViewById(R.id.lay_reviewee).setVisibility(View.GONE);
            return view;
        }
        // A fresh AsReviewee is parsed from the as_reviewee JSON each time the view is created.
        AsReviewee reviewee = new AsReviewee(cycle.getAs_reviewee());
        ((TextView) view.findViewById(R.id.pending_tasks)).setText(String.valueOf(reviewee.getPending_tasks()));

        Chip selfGoal = view.findViewById(R.id.self_goal);
        Chip selfCompetency = view.findViewById(R.id.self_competency);
        // Both chips take the same path and differ only in the competency flag passed to
        // openEvaluation.
        if (reviewee.isHasSelfReview()) {
            selfGoal.setText(statusText(reviewee.getGoalStatus()));
            selfCompetency.setText(statusText(reviewee.getCompetencyStatus()));
            selfGoal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a self review, the logged-in user's id serves as the reviewee id.
                    openEvaluation(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID), "self_review", false);
                }
            });
            selfCompetency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEvaluation(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID), "self_review", true);
                }
            });
        } else {
            // Without a self review the whole self section is hidden, and the chips get no
            // listeners.
            view.findViewById(R.id.lay_self).setVisibility(View.GONE);
        }

        View selectPeers = view.findViewById(R.id.select_peers);
        // Shows only when the cycle allows peer review and peer_in_duration is true. The listener
        // is set either way, but a GONE view receives no clicks.
        selectPeers.setVisibility(cycle.isCan_review_peer() && cycle.isPeer_in_duration() ? View.VISIBLE : View.GONE);
        selectPeers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PeerSelectionActivity.class);
                intent.putExtra(Constants.EXTRA_PARAM, cycle.getCycle_id());
                startActivity(intent);
            }
        });
        View view360 = view.findViewById(R.id.view_360);
        // The 360 entry depends only on the reviewee's peer_view_feedback flag.
        view360.setVisibility(reviewee.isPeer_view_feedback() ? View.VISIBLE : View.GONE);
        view360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), My360FeedbackActivity.class);
                intent.putExtra(Constants.EXTRA_PARAM, cycle.getCycle_id());
                intent.putExtra("cycle_name", cycle.getCycle_name());
                startActivity(intent);
            }
        });

        LinearLayout relations = view.findViewById(R.id.relations);
        // from_others is read only when the reviewee's from_others flag is true. A null result
        // leaves the relations area empty.
        JSONObject fromOthers = reviewee.isFrom_others() ? cycle.getAs_reviewee().optJSONObject("from_others") : null;
        if (fromOthers != null) {
            // Each key adds one title and one list, in the order the JSON object returns its keys.
            // For example, two keys give two title-and-list pairs.
            Iterator<String> keys = fromOthers.keys();
            while (keys.hasNext()) {
                String relation = keys.next();
                TextView title = new TextView(getContext());
                title.setText(relationship.containsKey(relation) ? relationship.get(relation) : relation);
                // Padding is in pixels, not dp.
                title.setPadding(16, 16, 16, 8);
                relations.addView(title);
                RecyclerView list = new RecyclerView(getContext());
                list.setLayoutManager(new LinearLayoutManager(getContext()));
                // Nested scrolling is turned off so the page's scrolling parent handles the scroll
                // for these inner lists.
                list.setNestedScrollingEnabled(false);
                // The adapter gets this fragment as its click target, along with the relation key,
                // accepted config and cycle status for its rows.
                list.setAdapter(new AdapterReviewee(getContext(), fromOthers.optJSONArray(relation), this, relation, cycle.getAccepted_config(), cycle.getCycle_status()));
                relations.addView(list);
            }
        }
        return view;
    }

    /**
     * Status 1 is done, 2 not started, 4 in progress (a draft is saved).
     */
    private String statusText(int status) {
        if (status == 1) {
            return "Done";
        } else if (status == 4) {
            return "In progress";
        }
        return "Not Started";
    }

    /**
     * The URL is the evaluation-details endpoint plus "/cycleId/revieweeId". The competency flag
     * travels as EXTRA_PARAM_1, so the goal chip and the competency chip open the same screen with
     * different flags.
     */
    private void openEvaluation(String revieweeId, String relation, boolean competency) {
        Intent intent = new Intent(getContext(), GoalAndCompetencyActivity.class);
        intent.putExtra(Constants.EXTRA_PARAM, APIConstants.PERFORMANCE_APPRAISAL_EVALUATION_DETAILS_URL + "/" + cycle.getCycle_id() + "/" + revieweeId);
        intent.putExtra("relationship", relation);
        intent.putExtra("cycle_id", cycle.getCycle_id());
        intent.putExtra(Constants.EXTRA_PARAM_1, competency);
        startActivity(intent);
    }

    @Override
    public void onRecyclerItemClick(int flag, String id, String relation, int position) {
        if (flag == R.id.view_feedback || flag == R.id.accept || flag == R.id.reject) {
            Intent intent = new Intent(getContext(), ViewFeedbackDetailsActivity.class);
            intent.putExtra(Constants.EXTRA_PARAM, APIConstants.PERFORMANCE_APPRAISAL_FEEDBACK_DETAILS_URL + "/" + cycle.getCycle_id() + "/" + id);
            intent.putExtra("relationship", relation);
            intent.putExtra("cycle_id", cycle.getCycle_id());
            intent.putExtra("manager", getArguments().getBoolean("manager"));
            startActivity(intent);
        }
    }

    @Override
    public void onRecyclerItemClick(int flag, String url, String id, String position) {
    }

    /**
     * Reports the screen view the same way as the other pages, under the name Reviewee Fragment.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Reviewee Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Reviewee Fragment");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Reviewee Fragment", null);
    }
}
