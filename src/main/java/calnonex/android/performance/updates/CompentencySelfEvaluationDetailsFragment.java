/*
 * Shows a read-only competency self-evaluation form as a full fragment. The CycleCommonDetails
 * comes from the fragment arguments. initView runs once from onCreateView. It builds the
 * competency template's questions, attaching each child question beneath the parent option it
 * answers, and fills in the rating title and value. The options menu's refresh item is turned into
 * a broadcast.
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

public class CompentencySelfEvaluationDetailsFragment extends AbstractFragment implements LoadingInterface.RetryLoadData, PerformanceQuestionLayout.QuestionChildHandler{
    View rootView;
    Context context;
    CustomJsonRequest request;
    LoadingLayoutHandler mLayLoading;
    private LinearLayout questions_layout;
    private Request_Updates_Form request_updates_form;
    private Spinner mRatingSpinner;
    TextView rating_title,rating_value;
    ArrayList<PerformanceQuestionLayout> childQuestions;
    ArrayList<PerformanceQuestionLayout> parentQuestions;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_self_evaluation_details, container, false);
        // A 180 degree rotation about the Y axis mirrors the whole view horizontally for
        // right-to-left layouts.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
            rootView.setRotationY(180);
        }
        initView(rootView);
        return rootView;
    }

    public void initView(View view){
        mLayLoading = view.findViewById(R.id.lay_loading);
        // Registers this fragment as the loading area's retry handler.
        mLayLoading.setReloadHandler(this);
        questions_layout = rootView.findViewById(R.id.questions_layout);
        // Swallow clicks on the top layer
        rootView.findViewById(R.id.top_layer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        rating_title = rootView.findViewById(R.id.rating_title);
        rating_value = rootView.findViewById(R.id.rating_value);
        mRatingSpinner = rootView.findViewById(R.id.self_rating_spinner);
        final ArrayList<String> mRatingValues = new ArrayList<>();
        mRatingValues.add(getResources().getString(R.string.not_given_yet));
        ArrayAdapter<String> mRatingAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item,
                mRatingValues);
        mRatingSpinner.setAdapter(mRatingAdapter);
        mRatingSpinner.setEnabled(false);

        Bundle bundle = getArguments();
        // The arguments must hold a CycleCommonDetails parcelable under Constants.EXTRA_PARAM. A
        // missing bundle or entry makes the next lines throw NullPointerException.
        CycleCommonDetails cycleCommonDetails = bundle.getParcelable(Constants.EXTRA_PARAM);

        handleForm(cycleCommonDetails.reviewee_self_evaluation.competency.template_detail);
        rating_title.setText("Self Evaluation "+cycleCommonDetails.competency_display_name+" Rating");
        // A calculation type of 2 shows the rating. A rating of -1 displays "Not given yet!", and
        // any other rating is followed directly by rating_text with no separator.
        if (cycleCommonDetails.reviewee_self_evaluation.settings.competency_calculation_type == 2){
            rating_value.setVisibility(View.VISIBLE);
            if (cycleCommonDetails.reviewee_self_evaluation.rating_details.competency.rating != -1){
                rating_value.setText(cycleCommonDetails.reviewee_self_evaluation.rating_details.competency.rating+cycleCommonDetails.reviewee_self_evaluation.rating_details.competency.rating_text);
            } else {
                rating_value.setText("Not given yet!");
            }
        } else {
            rating_value.setVisibility(View.GONE);
        }
        // Needed for this fragment's onOptionsItemSelected to receive menu clicks.
        setHasOptionsMenu(true);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: CompentencySelfEvaluation Details Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: CompentencySelfEvaluation Details Fragment");
        String companyName = getCompanyName();
        // Custom dimension 1 carries the company name on the hits this tracker sends.
        mTracker.set("&cd1", companyName);
        // The client id is the company name and the user's email joined by a hyphen.
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "CompentencySelfEvaluation Details Fragment", null);
        }
    }

    @Override
    public int getIconID() {
        // The icon id, title and const id are 0, null and 0 for this fragment.
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getConstId() {
        return 0;
    }

    @Override
    public void clearAndReloadData() {

    }


    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int statusCode) {

    }

    /**
     * Parses the template and resets both question lists, then clears the layout so a repeat call
     * does not duplicate views. Top-level questions are added directly, while children are kept
     * until showQuestionViews attaches those whose tag matches an answered option of a parent.
     * Loading is marked successful at the end.
     */
    public void handleForm(JSONObject jsonObject) {
        request_updates_form = new Request_Updates_Form(jsonObject, getString(R.string.your_quater_update_for));
        rootView.findViewById(R.id.form_layout).setVisibility(View.VISIBLE);

        childQuestions = new ArrayList<>();
        parentQuestions = new ArrayList<>();

        questions_layout.removeAllViews();
        if (request_updates_form.questions != null && request_updates_form.questions.size() > 0) {
            for (int i = 0; i < request_updates_form.questions.size(); i++) {
                PerformanceQuestionLayout _questionLayout = new PerformanceQuestionLayout(context);
                _questionLayout.generateFormFromQuestion(request_updates_form.questions.get(i), this);
                _questionLayout.setTag(request_updates_form.questions.get(i)._id);
                if (request_updates_form.questions.get(i).hasParent) {
                    childQuestions.add(_questionLayout);
                } else {
                    parentQuestions.add(_questionLayout);
                    questions_layout.addView(_questionLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }

        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<String> optionIds = parentQuestions.get(i).answered_Options;
            if (optionIds != null && optionIds.size() > 0) {
                showQuestionViews(parentQuestions.get(i).mSubQuestions, optionIds);
            }
        }


        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }


    /**
     * Each option id is compared with every child's tag, which is its question _id, and each match
     * is added under parentLayout. Because a view can have only one parent, a child matched a
     * second time makes addView throw.
     */
    @Override
    public void showQuestionViews(LinearLayout parentLayout, ArrayList<String> mOptions) {
        if (mOptions != null && mOptions.size() > 0){
            for (int i=0;i< mOptions.size();i++){
                for (int j=0;j< childQuestions.size();j++){
                    View view = childQuestions.get(j);
                    if (view != null && view.getTag() != null && view.getTag().equals(mOptions.get(i))) {
                        parentLayout.addView(view);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh is sent as the "calnonex.refresh" broadcast. The super result is still returned,
        // so the item is not marked handled here.
        if (item.getItemId() == R.id.refresh){
            // The intent names only an action, so it reaches every receiver registered for that
            // action.
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
