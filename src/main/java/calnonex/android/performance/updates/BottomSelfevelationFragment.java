/*
 * Shows a read-only self-evaluation form in a bottom sheet, for either the competency or the goal
 * template in a CycleCommonDetails. The caller creates the sheet with newInstance, supplies the
 * details with setData and then calls show. show tells the caller the sheet is open, and onDestroy
 * tells it the sheet is closed. When the dialog is set up, the template JSON becomes question
 * views. Top-level questions go straight into the layout, and child questions are attached under a
 * parent only when one of its answered option ids matches their tag.
 */
package calnonex.android.performance.updates;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.performance.Components.CycleCommonDetails;
import calnonex.android.performance.NotifyToFragment;

public class BottomSelfevelationFragment extends BottomSheetDialogFragment implements  NotifyToFragment, PerformanceQuestionLayout.QuestionChildHandler{
    private Spinner mRatingSpinner;
    View contentView;
    private LinearLayout questions_layout;
    TextView rating_title,rating_value;
    private Request_Updates_Form request_updates_form;
    LoadingLayoutHandler mLayLoading;
    /**
     * Selects the competency template, rating and calculation type when true, and the goal ones
     * when false.
     */
    boolean isCompetency = false;

    CycleCommonDetails detail;

    Context context;

    /**
     * Question views whose question has a parent, held back until a matching answered option
     * attaches them.
     */
    ArrayList<PerformanceQuestionLayout> childQuestions;
    /**
     * Top-level question views, added directly to questions_layout in template order.
     */
    ArrayList<PerformanceQuestionLayout> parentQuestions;
    /**
     * Set in show and told about open and closed states, so it stays null if the sheet is added by
     * some other route.
     */
    private InterfaceSheetShowing interfaceSheetShowing;
    public BottomSelfevelationFragment(){
    }

    /**
     * Must be called before the dialog is set up, because setupDialog reads detail without a null
     * check.
     */
    public void setData(CycleCommonDetails detail, boolean isCompetency){
        this.detail = detail;
        this.isCompetency = isCompetency;
    }

    public static BottomSelfevelationFragment newInstance() {
        BottomSelfevelationFragment frag = new BottomSelfevelationFragment();

        return frag;
    }

    /**
     * The interface passed in must not be null, since it is called right after the commit.
     */
    public void show(FragmentManager fragmentManager,
                     InterfaceSheetShowing interfaceSheetShowing2) {
        // getTag() is read before the fragment is added, so the transaction adds it under that tag
        // value.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, getTag());
        // Commits even if the manager's state is already saved, so the add can be lost if the
        // activity is later restored.
        ft.commitAllowingStateLoss();
        interfaceSheetShowing = interfaceSheetShowing2;
        interfaceSheetShowing.notifyShowing(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The context is cached here because handleForm builds every question view with it.
        context = getContext();

        contentView = View.inflate(context, R.layout.bottom_selfevelation_layout, null);

        dialog.setContentView(contentView);

        // The inflated view's parent is the sheet container inside the dialog's CoordinatorLayout,
        // and that container's layout params carry the BottomSheetBehavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if( behavior != null && behavior instanceof BottomSheetBehavior ) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
            ((BottomSheetBehavior) behavior).setPeekHeight(500);
        }

        mLayLoading = contentView.findViewById(R.id.loading_handler);
        // Gives the loading area at least 300 px of height.
        mLayLoading.setMinimumHeight(300);
        questions_layout = contentView.findViewById(R.id.questions_layout);
        rating_title = contentView.findViewById(R.id.rating_title);
        rating_value = contentView.findViewById(R.id.rating_value);
        mRatingSpinner = contentView.findViewById(R.id.self_rating_spinner);
        // The spinner gets one "not given yet" entry and is disabled, so it works only as a fixed
        // display.
        final ArrayList<String> mRatingValues = new ArrayList<>();
        mRatingValues.add(getResources().getString(R.string.not_given_yet));
        ArrayAdapter<String> mRatingAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item,
                mRatingValues);
        mRatingSpinner.setAdapter(mRatingAdapter);
        mRatingSpinner.setEnabled(false);
        // Swallow clicks on the top layer
        contentView.findViewById(R.id.top_layer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The competency and goal branches differ only in which parts of detail they read.
        if (isCompetency){
            handleForm(detail.reviewee_self_evaluation.competency.template_detail);
            rating_title.setText("Self Evaluation "+detail.competency_display_name+" Rating");
            // A rating is shown only when the calculation type equals 2; for any other type the
            // rating text is hidden.
            if (detail.reviewee_self_evaluation.settings.competency_calculation_type == 2){
                rating_value.setVisibility(View.VISIBLE);
                // A rating of -1 is treated as no rating given.
                if (detail.reviewee_self_evaluation.rating_details.competency.rating != -1){
                    // The number and rating_text are joined with no separator, so a rating of 4
                    // prints as "4" followed directly by rating_text.
                    rating_value.setText(detail.reviewee_self_evaluation.rating_details.competency.rating+detail.reviewee_self_evaluation.rating_details.competency.rating_text);
                } else {
                    rating_value.setText("Not given yet!");
                }
            } else {
                rating_value.setVisibility(View.GONE);
            }
        } else {
            handleForm(detail.reviewee_self_evaluation.goal.template_detail);
            rating_title.setText("Self Evaluation "+detail.goal_display_name+" Rating");
            if (detail.reviewee_self_evaluation.settings.goal_calculation_type == 2){
                rating_value.setVisibility(View.VISIBLE);
                if (detail.reviewee_self_evaluation.rating_details.goal.rating != -1){
                    rating_value.setText(detail.reviewee_self_evaluation.rating_details.goal.rating+detail.reviewee_self_evaluation.rating_details.goal.rating_text);
                } else {
                    rating_value.setText("Not given yet!");
                }
            } else {
                rating_value.setVisibility(View.GONE);
            }
        }
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Rebuilds the whole form from the template. It parses the JSON, splits the questions into
     * parent and child views, attaches children under answered parents and then marks loading as
     * successful.
     */
    public void handleForm(JSONObject jsonObject) {
        request_updates_form = new Request_Updates_Form(jsonObject, getString(R.string.your_quater_update_for));
        contentView.findViewById(R.id.form_layout).setVisibility(View.VISIBLE);

        childQuestions = new ArrayList<>();
        parentQuestions = new ArrayList<>();

        // Clearing the layout first keeps a repeated call from stacking a second copy of the
        // questions.
        questions_layout.removeAllViews();
        if (request_updates_form.questions != null && request_updates_form.questions.size() > 0) {
            for (int i = 0; i < request_updates_form.questions.size(); i++) {
                PerformanceQuestionLayout _questionLayout = new PerformanceQuestionLayout(context);
                _questionLayout.generateFormFromQuestion(request_updates_form.questions.get(i), this);
                _questionLayout.setTag(request_updates_form.questions.get(i)._id);
                // A child view is never added to the layout here. It only appears if
                // showQuestionViews later matches its tag.
                if (request_updates_form.questions.get(i).hasParent) {
                    childQuestions.add(_questionLayout);
                } else {
                    parentQuestions.add(_questionLayout);
                    questions_layout.addView(_questionLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }

        // Parents with no answered options, or with null options, leave their children unattached.
        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<String> optionIds = parentQuestions.get(i).answered_Options;
            if (optionIds != null && optionIds.size() > 0) {
                showQuestionViews(parentQuestions.get(i).mSubQuestions, optionIds);
            }
        }


        // Marks loading as successful only after every question view is built and attached.
        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }


    @Override
    public void showQuestionViews(LinearLayout parentLayout, ArrayList<String> mOptions) {
        if (mOptions != null && mOptions.size() > 0){
            for (int i=0;i< mOptions.size();i++){
                for (int j=0;j< childQuestions.size();j++){
                    View view = childQuestions.get(j);
                    // The tag is the child question's _id and is compared with the answered option
                    // ids.
                    if (view != null && view.getTag() != null && view.getTag().equals(mOptions.get(i))) {
                        parentLayout.addView(view);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Reports the closed state only when show set the listener.
        if (interfaceSheetShowing != null)
            interfaceSheetShowing.notifyShowing(false);
        super.onDestroy();
    }

    @Override
    public void onDataUpdate() {
        // Any data update closes the sheet.
        dismiss();
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Dismisses the fragment once the sheet is dragged fully hidden, so no empty dialog is
            // left behind; dismissAllowingStateLoss also works after state is saved.
            if (newState == BottomSheetBehavior.STATE_HIDDEN)
                dismissAllowingStateLoss();
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

}
