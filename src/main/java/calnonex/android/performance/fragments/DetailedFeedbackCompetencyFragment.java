/*
 * Shows the competency part of one feedback as a read-only page. The title and rating come from
 * the CycleCommonDetails in the arguments, then DetailsFeedbackCommonFragment.showForm builds the
 * question form. When a question layout needs its sub-questions, it calls back showQuestionViews,
 * which hands showChildren the same childQuestions list that showForm filled.
 */
package calnonex.android.performance.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerFragment;
import calnonex.android.performance.Components.CycleCommonDetails;
import calnonex.android.performance.updates.DetailsFeedbackCommonFragment;
import calnonex.android.performance.updates.PerformanceQuestionLayout;

/**
 * The competency page of the feedback details: the reviewer's competency feedback, read-only,
 * with its rating.
 */
public class DetailedFeedbackCompetencyFragment extends TrackerFragment implements PerformanceQuestionLayout.QuestionChildHandler {
    /**
     * Filled through showForm and passed again to showChildren, so both work on one shared set of
     * question layouts.
     */
    private ArrayList<PerformanceQuestionLayout> childQuestions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_details_feedback, container, false);
        CycleCommonDetails detail = getArguments().getParcelable(Constants.EXTRA_PARAM);
        CycleCommonDetails.Feedback feedback = detail.competency_feedbacks;
        ((TextView) rootView.findViewById(R.id.rating_title)).setText(detail.competency_display_name);
        ((TextView) rootView.findViewById(R.id.rating_value)).setText(feedback == null || feedback.rating == null ? getString(R.string.not_given_yet) : String.valueOf(feedback.rating));
        // With no feedback or no template there is no form. Only the title and rating appear, and
        // the rating shows the not-given text when it is null.
        if (feedback != null && feedback.template_detail != null) {
            DetailsFeedbackCommonFragment.showForm(this, (LinearLayout) rootView.findViewById(R.id.questions_layout), feedback.template_detail, childQuestions);
        }
        return rootView;
    }

    /**
     * Called by a PerformanceQuestionLayout when the sub-questions for its answered options are to
     * be shown.
     */
    @Override
    public void showQuestionViews(LinearLayout mSubQuestions, ArrayList<String> answered_Options) {
        DetailsFeedbackCommonFragment.showChildren(mSubQuestions, answered_Options, childQuestions);
    }

    /**
     * Sends a screen view with the company name as custom dimension 1 and "company-email" as the
     * client id. It then sets the analytics current screen, but only while an activity is
     * attached.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Detailed Feedback Competency Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Detailed Feedback Competency Fragment");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Detailed Feedback Competency Fragment", null);
    }
}
