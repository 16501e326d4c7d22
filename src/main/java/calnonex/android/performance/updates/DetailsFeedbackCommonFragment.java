/*
 * Shows one cycle goal feedback, read-only. onCreateView picks the feedback and fills the goal
 * name and rating, then hands the template to showForm. showForm lays out the top-level questions
 * and keeps the child questions aside. For every parent with answered options, it calls back
 * showQuestionViews on the fragment, which goes through showChildren to attach the matching
 * children under that parent. The fragment passed to showForm must implement QuestionChildHandler.
 * PromotionRecommendationActivity reuses showChildren.
 */
package calnonex.android.performance.updates;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerFragment;
import calnonex.android.performance.Components.CycleCommonDetails;

/**
 * The goal feedback of a cycle, read-only: the reviewee's self evaluation when the arguments'
 * EXTRA_PARAM_1 is set, else the reviewer's feedback, with its rating. Child questions are shown
 * under the options that were answered.
 */
public class DetailsFeedbackCommonFragment extends TrackerFragment implements PerformanceQuestionLayout.QuestionChildHandler {
    /**
     * Filled by showForm with the questions that have a parent; they stay detached until
     * showChildren adds them under a parent.
     */
    private ArrayList<PerformanceQuestionLayout> childQuestions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_details_feedback, container, false);
        CycleCommonDetails detail = getArguments().getParcelable(Constants.EXTRA_PARAM);
        boolean isSelf = getArguments().getBoolean(Constants.EXTRA_PARAM_1);
        // With isSelf set, reviewee_self_evaluation is dereferenced and must be non-null; feedback
        // itself may be null and is handled below.
        CycleCommonDetails.Feedback feedback = isSelf ? detail.reviewee_self_evaluation.goal : detail.goal_feedbacks;
        ((TextView) rootView.findViewById(R.id.rating_title)).setText(detail.goal_display_name);
        ((TextView) rootView.findViewById(R.id.rating_value)).setText(feedback == null || feedback.rating == null ? getString(R.string.not_given_yet) : String.valueOf(feedback.rating));
        // With no template no question views are built; the rating line above already shows "not
        // given yet" when the feedback or its rating is null.
        if (feedback != null && feedback.template_detail != null) {
            showForm(this, (LinearLayout) rootView.findViewById(R.id.questions_layout), feedback.template_detail, childQuestions);
        }
        return rootView;
    }

    /**
     * Builds the read-only questions of a form into layout. Questions with a parent are kept in
     * children and shown under the parent options that were answered.
     */
    public static void showForm(TrackerFragment fragment, LinearLayout layout, JSONObject form, ArrayList<PerformanceQuestionLayout> children) {
        Request_Updates_Form request_updates_form = new Request_Updates_Form(form, "");
        ArrayList<PerformanceQuestionLayout> parents = new ArrayList<>();
        // The cast throws ClassCastException unless the fragment implements QuestionChildHandler.
        PerformanceQuestionLayout.QuestionChildHandler handler = (PerformanceQuestionLayout.QuestionChildHandler) fragment;
        for (int i = 0; i < request_updates_form.questions.size(); i++) {
            PerformanceQuestionLayout question = new PerformanceQuestionLayout(fragment.getContext());
            question.setReadonly(true);
            question.generateFormFromQuestion(request_updates_form.questions.get(i), handler);
            // The tag is the question id, which showChildren matches against the ids in a parent's
            // answered options.
            question.setTag(request_updates_form.questions.get(i)._id);
            // Child questions are not added to the layout here; they appear only when a parent's
            // answers name them.
            if (request_updates_form.questions.get(i).hasParent) {
                children.add(question);
            } else {
                parents.add(question);
                layout.addView(question);
            }
        }
        // Runs after the whole build, so every child already sits in children when a parent looks
        // it up.
        for (int i = 0; i < parents.size(); i++) {
            ArrayList<String> answered = parents.get(i).answered_Options;
            if (answered != null && answered.size() > 0) {
                handler.showQuestionViews(parents.get(i).mSubQuestions, answered);
            }
        }
    }

    /**
     * Adds under layout the child questions whose id is in childQuestionId.
     */
    public static void showChildren(LinearLayout layout, ArrayList<String> childQuestionId, ArrayList<PerformanceQuestionLayout> children) {
        for (int j = 0; j < childQuestionId.size(); j++) {
            for (int i = 0; i < children.size(); i++) {
                // A child that already has a parent view is skipped, so a child named twice is
                // attached only once; addView would throw for a view that has a parent. For
                // example, ids ["q7"] with children tagged q5 and q7 adds only q7.
                if (children.get(i).getParent() == null && childQuestionId.get(j).equals(children.get(i).getTag())) {
                    layout.addView(children.get(i));
                }
            }
        }
    }

    @Override
    public void showQuestionViews(LinearLayout mSubQuestions, ArrayList<String> answered_Options) {
        showChildren(mSubQuestions, answered_Options, childQuestions);
    }

    @Override
    public void trackerCode() {
        // The same screen name goes to both trackers; the client id joins the company name and
        // user email with "-".
        Log.i("Analytics", getCompanyName() + " Screen: Details Feedback Common Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Details Feedback Common Fragment");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // getActivity is null once the fragment is detached; only the setCurrentScreen call needs
        // it.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Details Feedback Common Fragment", null);
    }
}
