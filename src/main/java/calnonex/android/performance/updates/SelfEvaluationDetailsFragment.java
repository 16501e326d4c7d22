/*
 * Displays one self-evaluation as a read-only form built from the CycleCommonDetails passed in the
 * fragment arguments. initView reads that parcel, passes its template JSON to handleForm and fills
 * in the rating header. handleForm creates a PerformanceQuestionLayout for each question, puts
 * top-level ones straight into the questions container, and keeps child questions aside in
 * childQuestions. A second pass then calls showQuestionViews to place each child under the parent
 * whose answered options list its id. The rating spinner is disabled, and the options menu only
 * broadcasts a refresh action.
 */
package calnonex.android.performance.updates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.fragments.AbstractFragment;
import calnonex.android.performance.Components.CycleCommonDetails;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class SelfEvaluationDetailsFragment extends AbstractFragment implements LoadingInterface.RetryLoadData, PerformanceQuestionLayout.QuestionChildHandler {
    LoadingLayoutHandler mLayLoading;
    View rootView;
    private Request_Updates_Form request_updates_form;
    private LinearLayout questions_layout;
    /**
     * Layouts of questions with hasParent set; they are never added to questions_layout directly,
     * only under a parent's sub-question container by showQuestionViews.
     */
    ArrayList<PerformanceQuestionLayout> childQuestions;
    /**
     * Top-level question layouts, added to questions_layout in template order.
     */
    ArrayList<PerformanceQuestionLayout> parentQuestions;
    TextView rating_title, rating_value;
    CustomJsonRequest request;
    private Spinner mRatingSpinner;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because handleForm builds each question layout with this context.
        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_self_evaluation_details, container, false);

        // In right-to-left layouts the whole root is rotated 180° around the Y axis, which mirrors
        // it horizontally.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rootView.setRotationY(180);
        }
        initView(rootView);
        return rootView;
    }

    public void initView(View rootView) {

        mLayLoading = (LoadingLayoutHandler) rootView.findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);

        questions_layout = (LinearLayout) rootView.findViewById(R.id.questions_layout);
        // Swallows touches so they don't reach the views underneath
        rootView.findViewById(R.id.top_layer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rating_title = (TextView) rootView.findViewById(R.id.rating_title);
        rating_value = (TextView) rootView.findViewById(R.id.rating_value);
        mRatingSpinner = (Spinner) rootView.findViewById(R.id.self_rating_spinner);
        // The spinner holds only the "not given yet" entry and is disabled, so the user cannot
        // pick a rating here.
        ArrayList<String> ratingList = new ArrayList<>();
        ratingList.add(getResources().getString(R.string.not_given_yet));
        ArrayAdapter<String> mSpinnerAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, ratingList);
        mRatingSpinner.setAdapter(mSpinnerAdapter);
        mRatingSpinner.setEnabled(false);

        // The arguments must hold a CycleCommonDetails under Constants.EXTRA_PARAM; without it
        // bundle is null and the next line throws.
        CycleCommonDetails bundle = getArguments().getParcelable(Constants.EXTRA_PARAM);
        handleForm(bundle.reviewee_self_evaluation.goal.template_detail);
        rating_title.setText("Self Evaluation " + bundle.goal_display_name + " Rating");
        // The numeric rating line is shown only when goal_calculation_type is 2; any other value
        // hides it.
        if (bundle.reviewee_self_evaluation.settings.goal_calculation_type == 2) {
            rating_value.setVisibility(View.VISIBLE);
            // A rating of -1 means no rating yet. Otherwise the number's string form is joined to
            // rating_text with no separator.
            if (bundle.reviewee_self_evaluation.rating_details.goal.rating != -1) {
                rating_value.setText("" + (bundle.reviewee_self_evaluation.rating_details.goal.rating + bundle.reviewee_self_evaluation.rating_details.goal.rating_text));
            } else {
                rating_value.setText("Not given yet!");
            }
        } else {
            rating_value.setVisibility(View.GONE);
        }
        // Needed so the menu is shown and onOptionsItemSelected receives the refresh item.
        setHasOptionsMenu(true);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: SelfEvaluation Details Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: SelfEvaluation Details Fragment");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "SelfEvaluation Details Fragment", null);
    }

    /**
     * Rebuilds the form from scratch on each call: fresh lists and an emptied container, so
     * repeated calls do not stack duplicate views.
     */
    public void handleForm(JSONObject bundle) {

        request_updates_form = new Request_Updates_Form(bundle, getString(R.string.your_quater_update_for));
        rootView.findViewById(R.id.form_layout).setVisibility(View.VISIBLE);
        childQuestions = new ArrayList<>();
        parentQuestions = new ArrayList<>();
        getResources().getColor(R.color.app_toolbar_end_color);
        questions_layout.removeAllViews();

        // With a null or empty question list no layouts are made, and the loading view is still
        // set to SUCCESS below.
        if (request_updates_form.questions != null && request_updates_form.questions.size() > 0) {
            for (int i = 0; i < request_updates_form.questions.size(); i++) {
                PerformanceQuestionLayout questionLayout = new PerformanceQuestionLayout(context);

                questionLayout.generateFormFromQuestion(request_updates_form.questions.get(i), this);
                // The tag is the question's _id, which showQuestionViews compares against the
                // child ids.
                questionLayout.setTag(request_updates_form.questions.get(i)._id);

                if (request_updates_form.questions.get(i).hasParent) {
                    childQuestions.add(questionLayout);
                } else {
                    parentQuestions.add(questionLayout);
                    questions_layout.addView(questionLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
        // Runs only after every layout exists, so a parent's answered options can match children
        // that come later in the template.
        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<String> answeredOptions = parentQuestions.get(i).answered_Options;
            if (answeredOptions != null && answeredOptions.size() > 0) {
                showQuestionViews(parentQuestions.get(i).mSubQuestions, answeredOptions);
            }

        }

        // Reached on every path, so the loading view always ends in the success state once the
        // form is built.
        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);

    }

    @Override
    public void showQuestionViews(LinearLayout hidingParent, ArrayList<String> child_ids) {
        if (child_ids != null && child_ids.size() > 0) {
            for (int j = 0; j < child_ids.size(); j++) {
                for (int k = 0; k < childQuestions.size(); k++) {
                    View questionlay = childQuestions.get(k);
                    if (questionlay != null && questionlay.getTag() != null && questionlay.getTag().equals(child_ids.get(j))) {
                        hidingParent.addView(childQuestions.get(k));
                    }
                }
            }
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getIconID() {
        return 0;
    }

    @Override
    public int getConstId() {
        return 0;
    }

    @Override
    public void clearAndReloadData() {

    }


    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int requestCode) {

    }

    /**
     * Refresh only broadcasts the "calnonex.refresh" action. The item is still passed on to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.refresh:
                Intent i = new Intent();
                i.setAction("calnonex.refresh");
                getContext().sendBroadcast(i);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
