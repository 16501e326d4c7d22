/*
 * Shows a reviewer's evaluation form for one reviewee and sends the answers back to the server in
 * a PUT request. initView reads the CycleCommonDetails argument and uses its settings to show or
 * hide the rating, promotion, midterm and potential sections, then handleForm builds one
 * PerformanceQuestionLayout per template question and nests each child question under the parent
 * answer that reveals it. A save or draft click sets lastApi and rebuilds objectForPut from the
 * question answers and switches before putAnswersData sends it. lastApi is read again later by
 * retryLoadData and by the response handler. Attachment clicks open a file picker, copy the chosen
 * file into the app's external "temp" folder and write its path into the clicked view's tag.
 */
package calnonex.android.performance.updates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.chip.Chip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.CustomToast;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.fragments.AbstractFragment;
import calnonex.android.performance.Components.CycleCommonDetails;
import calnonex.android.performance.OnAttachViewClickListener;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The fragment handles its own callbacks: retry from the loading layout, child-question reveal
 * from each question layout, clicks, switch changes, attachment clicks and bottom sheet
 * visibility.
 */
public class ReviewerEvaluationDetailsFragment extends AbstractFragment implements LoadingInterface.RetryLoadData, PerformanceQuestionLayout.QuestionChildHandler,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnAttachViewClickListener, InterfaceSheetShowing {
    Context context;
    View rootView;
    /**
     * Parsed form built by handleForm from the goal's template JSON; its question list decides
     * which layouts exist.
     */
    private Request_Updates_Form request_updates_form;
    /**
     * Layouts whose question has a parent go in childQuestions and stay detached until a matching
     * parent answer attaches them; all other layouts go in parentQuestions and are added to
     * questions_layout directly.
     */
    ArrayList<PerformanceQuestionLayout> childQuestions,
            parentQuestions;
    private LinearLayout questions_layout;
    CycleCommonDetails _data_common_detail;
    Chip save;
    private Chip save_and_next;
    private Chip save_as_draft;
    /**
     * Recreated at the start of each save. setUpSendingData writes array-type answers straight
     * into it, so it must be assigned before that method runs.
     */
    JSONObject objectForPut;
    LoadingLayoutHandler mLayLoading;
    CustomJsonRequest _RequestForPut;
    TextView mViewEditRecommendation;
    TextView not_visible_reviewee,rating_type,mComment;
    Switch self_evaluation;
    private Switch mPromotion,mRecommendedForSalaryRevision;
    /**
     * Backs the rating spinner. It is filled from settings.ratings in the same order, so a spinner
     * position is also an index into that ratings list.
     */
    ArrayList list;
    private Spinner mRatingSpinner;
    private LinearLayout mLayRecommend,potential_question_layout;
    LinearLayout lay_midterm;
    LinearLayout rating_type1;
    TextView automatic_rating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for the toasts and for the views this fragment creates at runtime.
        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_reviewer_evaluation_details, container, false);
        // In a right-to-left layout the whole root view is mirrored by rotating it 180 degrees
        // around its vertical axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rootView.setRotationY(180);
        }
        initView(rootView);
        return rootView;
    }

    public void initView(View view) {
        // The arguments must carry a CycleCommonDetails under EXTRA_PARAM; almost every later step
        // reads fields of this object, and "relationship" and "cycle_id" are read from the same
        // arguments when saving.
        _data_common_detail = (CycleCommonDetails) getArguments().getParcelable(Constants.EXTRA_PARAM);
        mLayLoading = (LoadingLayoutHandler) view.findViewById(R.id.lay_loading);
        // Registering here makes the loading layout's retry action call retryLoadData.
        mLayLoading.setReloadHandler(this);
        questions_layout = (LinearLayout) rootView.findViewById(R.id.questions_layout);
        potential_question_layout = (LinearLayout) rootView.findViewById(R.id.potential_question_layout);
        self_evaluation = rootView.findViewById(R.id.self_evaluation);
        // The self-evaluation switch stays hidden unless the reviewee's self-evaluation template
        // has at least one question; a JSON error while checking also leaves it hidden.
        self_evaluation.setVisibility(View.GONE);
        if(_data_common_detail.reviewee_self_evaluation.goal.template_detail != null){
            try {
                if(_data_common_detail.reviewee_self_evaluation.goal.template_detail.getJSONArray("questions").length()>0){
                    self_evaluation.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only a change to checked opens the sheet. notifyShowing unchecks the switch when the
        // sheet closes, and that change is ignored here, so the switch can be used again.
        self_evaluation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showBottomSheet();
                }
            }
        });
        save = (Chip) view.findViewById(R.id.save);
        save_and_next = (Chip) view.findViewById(R.id.save_and_next);
        save_as_draft=(Chip)view.findViewById(R.id.save_as_draft);
        mPromotion = rootView.findViewById(R.id.promotion);
        mPromotion.setOnCheckedChangeListener(this);
        mRecommendedForSalaryRevision = rootView.findViewById(R.id.recommended_for_salary_revision);
        mRecommendedForSalaryRevision.setOnCheckedChangeListener(this);
        mViewEditRecommendation = rootView.findViewById(R.id.view_edit_recommendation);
        mViewEditRecommendation.setOnClickListener(this);
        mComment = rootView.findViewById(R.id.comment);
        mLayRecommend = rootView.findViewById(R.id.lay_recommend);
        mRatingSpinner = rootView.findViewById(R.id.rating_spinner);
        list = new ArrayList();
        // The adapter keeps a reference to list, so adding descriptions later and calling
        // notifyDataSetChanged updates the spinner without a new adapter.
        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.custom_spinner_dropdown_item, list);
        mRatingSpinner.setAdapter(adapter);
        rating_type = rootView.findViewById(R.id.rating_type);
        lay_midterm = rootView.findViewById(R.id.lay_midterm);
        not_visible_reviewee=(TextView)rootView.findViewById(R.id.not_visible_reviewee);
        rating_type1 = rootView.findViewById(R.id.rating_type1);
        automatic_rating = rootView.findViewById(R.id.automatic_rating);

        // goal_calculation_type 1 shows the manual rating spinner and 2 shows the automatic rating
        // label; any other value hides both.
        if(_data_common_detail.settings.goal_calculation_type==1){
            rating_type1.setVisibility(View.VISIBLE);
            rating_type.setText(_data_common_detail.goal_display_name+" Rating (Manual)");
            if(_data_common_detail.settings.ratings!=null) {
                for (CycleCommonDetails.Ratings ratings :_data_common_detail.settings.ratings) {
                    list.add(ratings.description);
                }
                adapter.notifyDataSetChanged();
            }
        }else{
            rating_type1.setVisibility(View.GONE);
        }
        if(_data_common_detail.settings.goal_calculation_type==2){
            automatic_rating.setVisibility(View.VISIBLE);
        }else {
            automatic_rating.setVisibility(View.GONE);
        }

        // The promotion and midterm sections are set up only when competency is disabled; with
        // competency enabled these views are left as the layout defines them.
        if(!_data_common_detail.settings.enable_competency){
            if(_data_common_detail.settings.promotion_recommendation){
                mLayRecommend.setVisibility(View.VISIBLE);
                // The stored choice is not the user's, so it does not open the recommendation.
                can_show_promotion = false;
                mPromotion.setChecked(_data_common_detail.goal.recommended_for_promotion);
                can_show_promotion = true;
                // Either branch replaces the stored value just applied. A filled recommendation
                // (fill_recommendation with status 2) shows the view/edit link and checks the
                // switch. Otherwise the switch is unchecked, and because the listener is attached,
                // unchecking a checked switch also hides the link.
                if(_data_common_detail.settings.fill_recommendation && _data_common_detail.recommendation_details.status==2){
                    mViewEditRecommendation.setVisibility(View.VISIBLE);
                    // The promotion listener is already attached, so the setChecked(true) below
                    // runs onCheckedChanged whenever it changes the state. Clearing this flag
                    // makes that callback skip opening PromotionRecommendationActivity. The flag
                    // is set back to true afterwards, so later checks by the user open it again.
                    can_show_promotion = false;
                    mPromotion.setChecked(true);
                    can_show_promotion = true;
                }else {
                    mViewEditRecommendation.setVisibility(View.GONE);
                    mPromotion.setChecked(false);
                }
            }else {
                mLayRecommend.setVisibility(View.GONE);
            }
            // When the midterm details are enabled, the saved comment is shown and the salary
            // revision switch is checked; its listener then makes the comment field visible.
            if(_data_common_detail.settings.fill_midterm){
                lay_midterm.setVisibility(View.VISIBLE);
                if(_data_common_detail.midterm_appraisal_details.enable){
                    mComment.setText(_data_common_detail.midterm_appraisal_details.comment);
                    mRecommendedForSalaryRevision.setChecked(true);
                }
            }else
                lay_midterm.setVisibility(View.GONE);
        }
        // reviewee_visibility 3 shows the notice that the evaluation is not visible to the
        // reviewee.
        not_visible_reviewee.setVisibility((_data_common_detail.reviewee_visibility==3)?View.VISIBLE:View.GONE);
        // A goal with status 2 offers no draft button; any other status shows it with a white tint
        // and routes its clicks to onClick.
        if(_data_common_detail.goal.status==2){
            save_as_draft.setVisibility(View.GONE);
        }else {
            save_as_draft.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            save_as_draft.setVisibility(View.VISIBLE);
            save_as_draft.setOnClickListener(this);
        }
        // Exactly one of save_and_next and save is shown, and both reach the same submit branch in
        // onClick.
        if (_data_common_detail.settings.enable_competency) {
            save_and_next.setVisibility(View.VISIBLE);
            save_and_next.setOnClickListener(this);
            save.setVisibility(View.GONE);
        } else {
            save_and_next.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
            save.setOnClickListener(this);
        }

        // The goal's question form is built first. potential_answer is set before
        // handlePotentialForm because case2_addRadioOptions preselects the option whose score
        // equals it.
        handleForm(_data_common_detail.goal.template_detail);

        if (!_data_common_detail.settings.enable_competency) {
            potential_answer=_data_common_detail.potential_answer;
            handlePotentialForm(_data_common_detail.potential_grid_setting);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: ReviewerEvaluation Details Fragment");
        mTracker.setScreenName(getCompanyName()+" Screen: ReviewerEvaluation Details Fragment");
        String page = getCompanyName();
        mTracker.set("&cd1", page);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if(getActivity()!=null) {
            analytics.setCurrentScreen(getActivity(), "ReviewerEvaluation Details Fragment", null);
        }
    }

    /**
     * The fragment passes itself as the InterfaceSheetShowing listener so that notifyShowing is
     * called when the sheet hides.
     */
    private void showBottomSheet() {
        BottomSelfevelationFragment bottomSheetFragment = BottomSelfevelationFragment.newInstance();
        bottomSheetFragment.setData(_data_common_detail,false);
        bottomSheetFragment.show(getChildFragmentManager(), this);
    }

    /**
     * Builds and sends the save body. setUpSendingData returns null and shows its own toast when a
     * required answer is missing. In that case, or when the salary comment check fails, nothing is
     * sent and the loading state is not changed.
     */
    public void OnSaveButtonClick(String method_name) {
        objectForPut = new JSONObject();
        ArrayList data = setUpSendingData();
        // Only a submit needs the salary comment: with the switch on, lastApi 0 and an empty
        // comment, a toast is shown and data is cleared. With lastApi 1 the same input is saved as
        // a draft.
        if (mRecommendedForSalaryRevision.isChecked() && lastApi!=1 && Constants.TextUtils_isEmpty(mComment.getText().toString())) {
            new CustomToast.Builder(context)
                    .text("Salary Revision comment is required").textColor(Color.WHITE)
                    .backgroundColor(Color.RED)
                    .show();
            data = null;
        }
        if (data != null) {
            // Each collected pair becomes a top-level key; when two pairs share a key,
            // JSONObject.put keeps the later value.
            for (int i = 0; data.size() > i; i++) {
                try {
                    objectForPut.put(((Class_KEY_Value) data.get(i)).getKey(), ((Class_KEY_Value) data.get(i)).getVal());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                objectForPut.put("emp_id", _data_common_detail.reviewee._id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                objectForPut.put("recommended_for_promotion", mPromotion.isChecked());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                objectForPut.put("relationship", getArguments().getString("relationship"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                objectForPut.put("summary", "Sample summary for goal");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                objectForPut.put("midterm_appraisal_status", mRecommendedForSalaryRevision.isChecked());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The same comment text is sent under both "comment" and
                // "midterm_appraisal_comment".
                objectForPut.put("comment", mComment.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                objectForPut.put("midterm_appraisal_comment", mComment.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The spinner position indexes settings.ratings: selecting the third entry sends
            // ratings.get(2).score as "rating".
            if(_data_common_detail.settings.goal_calculation_type==1 && _data_common_detail.settings.ratings!=null) {
                try {
                    objectForPut.put("rating", _data_common_detail.settings.ratings.get(mRatingSpinner.getSelectedItemPosition()).score);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // potential_answer is sent only when the potential question was built and an option
            // was chosen; -1 means no choice.
            if(!_data_common_detail.settings.enable_competency && is_potential_q ){
                if(potential_answer!=-1){
                    try {
                    objectForPut.put("potential_answer",potential_answer);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                }
            }

            // method_name is the base URL, either the answers URL or the draft URL.
            putAnswersData(objectForPut, method_name);
        }
        Log.i("Myapp", "Data to send " + data);
    }

    public void putAnswersData(JSONObject obj, String url) {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        String q_id="";
        String emp_id = _data_common_detail.reviewee._id;
        try {
            // form_id is taken from the first template question. If that lookup fails, q_id stays
            // empty and the URL gets an empty segment, such as base/cycle//emp.
            JSONArray questions = _data_common_detail.goal.template_detail.getJSONArray("questions");
            JSONObject jsonObject = questions.getJSONObject(0);
            q_id = jsonObject.getString("form_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request path is url/cycle_id/form_id/emp_id with the body built in
        // OnSaveButtonClick.
        _RequestForPut = new CustomJsonRequest(Request.Method.PUT, url+"/"+getArguments().getString("cycle_id")+"/"+q_id+"/"+emp_id, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    // Only a status of "success" counts; any other status shows the server's
                    // message and leaves the screen open.
                    if (response.getString("status").equals("success")) {
                        new CustomToast.Builder(context)
                                .text(response.getString("message")).textColor(Color.WHITE)
                                .backgroundColor(0xFF00FF00)
                                .show();
                        // With competency enabled, the goal list is asked to refresh and the goal
                        // is marked status 2 locally while this screen stays open.
                        if(_data_common_detail.settings.enable_competency){
                            Intent intent = new Intent();
                            intent.setAction("goal.refresh");
                            getContext().sendBroadcast(intent);
                            _data_common_detail.goal.status=2;
                        }else {
                            // Without competency, the cycle list is told to refresh with status 1
                            // after a submit (lastApi 0) or 4 after a draft, and the hosting
                            // activity finishes.
                            Intent intent = new Intent();
                            intent.setAction("cycle.refresh");
                            if(lastApi==0)
                                intent.putExtra("status",1);
                            else
                                intent.putExtra("status",4);
                            getActivity().sendBroadcast(intent);
                            getActivity().finish();
                        }
                    } else {
                        Constants.showError(context, response.getString("message"));
                    }

                    // Reached after both a success and a server-reported failure, so the loading
                    // overlay closes in either case.
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                } catch (JSONException e) {
                    // A response without the expected fields puts the layout into its retry state
                    // with a parse error message.
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors also show the retry state; retrying calls
                // retryLoadData, which rebuilds the body from the current views.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(_RequestForPut, "NO Data");
    }

    /**
     * 0 for a submit, 1 for a draft. A draft skips unanswered parent questions and the salary
     * comment check, and it picks the draft URL on retry and status 4 in the refresh broadcast.
     */
    int lastApi = 0;

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int whoAreYou) {
        if (lastApi == 1) {
            OnSaveButtonClick(APIConstants.PERFORMANCE_APPRAISAL_ANSWERS_DRAFT_URL);
        }else{
            OnSaveButtonClick(APIConstants.PERFORMANCE_APPRAISAL_ANSWERS_URL);
        }
    }
    //*****************************************Potential Questions**************************************************************************************
    public void handlePotentialForm(JSONObject jsonObject){
        // A null grid setting builds nothing and leaves is_potential_q false, so no
        // potential_answer is sent. A missing or bad "options" array leaves the option list empty
        // or partial, and the question is still shown.
        if(jsonObject!=null){
            String header=jsonObject.optString("header");
            String question=jsonObject.optString("question");
            ArrayList<Options> options=new ArrayList<Options>();
            try {
                JSONArray optionsArray=jsonObject.getJSONArray("options");
                for(int i=0;i<optionsArray.length();i++){
                    options.add(new Options(optionsArray.getJSONObject(i)));
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
            ViewGroup view_item_area = (ViewGroup) ViewGroup.inflate(context, R.layout.performance_form_question, null);
            TextView header_text = view_item_area.findViewById(R.id.header);
            TextView mandatory_title=view_item_area.findViewById(R.id.mandatory_field);
            // The potential question is always marked as mandatory.
            mandatory_title.setVisibility(View.VISIBLE);
            TextView question_text = view_item_area.findViewById(R.id.title);
            LinearLayout question_options=view_item_area.findViewById(R.id.questions_options);
            header_text.setText(header);
            question_text.setText(question);
            case2_addRadioOptions(question_options,options);
            potential_question_layout.addView(view_item_area);
            // Marks that a potential question exists, which OnSaveButtonClick checks before adding
            // potential_answer.
            is_potential_q=true;
        }
    }
    /**
     * Score of the selected potential option; -1 until a stored answer or a user choice sets it.
     */
    int potential_answer=-1;
    boolean is_potential_q=false;
    /**
     * When false, the next checked promotion change does not open PromotionRecommendationActivity;
     * that change sets it back to true.
     */
    boolean can_show_promotion = true;

    /**
     * Adds one radio button per option, with both the id and the tag set to its list index, and
     * wraps them in a vertical RadioGroup.
     */
    public void case2_addRadioOptions(LinearLayout layout, final ArrayList<Options> list) {
        final RadioGroup rg = new RadioGroup(context); //create the RadioGroup
        boolean has_answer=false;
        // A stored answer preselects the options whose score matches it. For example, with
        // potential_answer 3, the option scored 3 is checked.
        if(potential_answer!=-1){
            has_answer=true;
        }
        rg.setOrientation(RadioGroup.VERTICAL);
        rg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < list.size(); i++) {
            final AppCompatRadioButton rb = new AppCompatRadioButton(context);
            rb.setId(i);
            rb.setText(list.get(i).description + "");
            rb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rb.setPadding(20,20,20,20);
            rb.setTag(i);
            rb.setTextSize(14);
            if(has_answer){
                if(list.get(i).score==potential_answer) {
                    rb.setChecked(true);
                }
            }
            rg.addView(rb);
        }
        // The listener is attached after the buttons are added, so preselection does not call it;
        // potential_answer already holds the stored value.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                // The tag is parsed back to the list index. A button tagged "2" stores
                // list.get(2).score.
                potential_answer=(list.get(Integer.parseInt(checkedRadioButton.getTag().toString()))).score;
            }
        });
        layout.addView(rg);//you add the whole RadioGroup to the layout
    }
    /**
     * One potential option as read from the grid setting JSON.
     */
    class Options {
        String description;
        int score;

        /**
         * A missing description becomes "N/A", and a missing or non-numeric score becomes 0
         * through optInt.
         */
        Options(JSONObject jsonObject) {
            try {
                this.description = jsonObject.getString("description");
            } catch (JSONException e) {
                this.description = "N/A";
            }
            this.score=jsonObject.optInt("score");
        }

    }
    //*******************************Potential Questions********************************************************
    public void handleForm(JSONObject form) {
        // Rebuilds the whole form on each call: both lists are recreated and questions_layout is
        // cleared before new layouts are added.
        request_updates_form = new Request_Updates_Form(form, getString(R.string.your_quater_update_for));

        rootView.findViewById(R.id.form_layout).setVisibility(View.VISIBLE);
        childQuestions = new ArrayList<>();
        parentQuestions = new ArrayList<>();

        questions_layout.removeAllViews();

        if (request_updates_form.questions != null && request_updates_form.questions.size() > 0) {
            for (int i = 0; i < request_updates_form.questions.size(); i++) {
                PerformanceQuestionLayout questionLayout = new PerformanceQuestionLayout(context);
                questionLayout.setListener(this);
                questionLayout.generateFormFromQuestion(request_updates_form.questions.get(i), this);
                // Each layout is tagged with its question _id, and showQuestionViews matches
                // answer values against this tag to find which child to attach.
                questionLayout.setTag(request_updates_form.questions.get(i)._id);

                if (request_updates_form.questions.get(i).hasParent) {
                    childQuestions.add(questionLayout);
                } else {
                    parentQuestions.add(questionLayout);
                    questions_layout.addView(questionLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
        // Parents that already have answers reveal their children now, so stored answers show
        // their child questions as soon as the form opens.
        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<String> answered = parentQuestions.get(i).answered_Options;
            if (answered != null && answered.size() > 0) {
                showQuestionViews(parentQuestions.get(i).mSubQuestions, answered);
            }
        }
        // Ends the loading state once the form views exist.
        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }

    /**
     * Called by handleForm and by question layouts through QuestionChildHandler. For each answered
     * value, every child layout whose tag equals it is added under the given container; an empty
     * or null list adds nothing.
     */
    @Override
    public void showQuestionViews(LinearLayout layoutToAdd, ArrayList<String> answered) {
        if (answered != null && answered.size() > 0) {
            for (int j = 0; j < answered.size(); j++) {
                for (int i = 0; i < childQuestions.size(); i++) {
                    View v = childQuestions.get(i);
                    if (v != null && v.getTag() != null && v.getTag().equals(answered.get(j))) {
                        //push to the container
                        layoutToAdd.addView(v);
                    }
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item only broadcasts "calnonex.refresh"; the default handling still runs
        // because the super result is returned.
        if(item.getItemId()==R.id.refresh){
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects answers as key/value pairs. Each parent must answer unless this is a draft.
     * Array-type answers go straight into objectForPut, and other answers are added to the
     * returned list.
     */
    private ArrayList<Class_KEY_Value> setUpSendingData() {
        ArrayList<Class_KEY_Value> data = new ArrayList<>();
        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<Class_KEY_Value> qa_pair = parentQuestions.get(i).getQuestionAnswer(false);
            if (qa_pair == null) {
                // On a submit, one unanswered parent stops the whole save with a toast and a null
                // result; a draft skips that question instead.
                if (lastApi != 1) {
                    new CustomToast.Builder(context)
                            .text("Please fill all mandatory questions to submit the form").textColor(Color.WHITE)
                            .backgroundColor(Color.RED)
                            .show();
                    return null;
                }
            } else {
                // For question types 3 and 14, the first pair's value is parsed as a JSON array
                // and put under its key; if parsing fails, that answer is left out.
                if (parentQuestions.get(i).q.question_type == 3 || parentQuestions.get(i).q.question_type == 14) {
                    Class_KEY_Value kv = qa_pair.get(0);
                    try {
                        JSONArray searchArray = new JSONArray(kv.getVal());
                        objectForPut.put(kv.getKey(), searchArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mergeJSON(data, qa_pair);
                }
            }
        }

        // Only child layouts attached to a parent view, meaning revealed by an answer, are
        // collected. A missing child answer stops the save even for a draft, and the toast names
        // the question.
        for (int i = 0; i < childQuestions.size(); i++) {
            if (childQuestions.get(i).getParent() != null) {
                ArrayList<Class_KEY_Value> qa_pair = childQuestions.get(i).getQuestionAnswer(false);
                if (qa_pair == null) {
                    Constants.Toast(context, getString(R.string.please_fill) + " : " + childQuestions.get(i).getQuestion_title());
                    return null;
                } else {
                    mergeJSON(data, qa_pair);
                }
            }
        }
        return data;
    }

    /**
     * Appends the pairs as they are; duplicate keys are resolved later when they are put into
     * objectForPut.
     */
    private void mergeJSON(ArrayList<Class_KEY_Value> data, ArrayList<Class_KEY_Value> qa_pair) {
        data.addAll(qa_pair);
    }

    /**
     * lastApi is set before each save so that validation, retry and the response handler all see
     * which kind of save this was.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_and_next:
            case R.id.save:
                lastApi = 0;
                OnSaveButtonClick(APIConstants.PERFORMANCE_APPRAISAL_ANSWERS_URL);
                break;
            case R.id.save_as_draft:
                lastApi = 1;
                OnSaveButtonClick(APIConstants.PERFORMANCE_APPRAISAL_ANSWERS_DRAFT_URL);
                break;
            // Opens the recommendation screen with the stored recommendation data, relationship,
            // cycle id and reviewee id, as the promotion switch does.
            case R.id.view_edit_recommendation:
                Intent intent = new Intent(getContext(), PromotionRecommendationActivity.class);
                intent.putExtra(Constants.EXTRA_PARAM,_data_common_detail.recommendation_details.data);
                intent.putExtra("relationship",getArguments().getString("relationship"));
                intent.putExtra("cycle_id",getArguments().getString("cycle_id"));
                intent.putExtra("revieweeId",_data_common_detail.reviewee._id);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Checking the switch opens the recommendation screen only when can_show_promotion is
            // true and recommendations must be filled. Unchecking it hides the view/edit link.
            case R.id.promotion:
                if(isChecked){
                if(can_show_promotion) {
                    if(_data_common_detail.settings.fill_recommendation) {
                        mViewEditRecommendation.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(getContext(), PromotionRecommendationActivity.class);
                        intent.putExtra(Constants.EXTRA_PARAM, _data_common_detail.recommendation_details.data);
                        intent.putExtra("relationship", getArguments().getString("relationship"));
                        intent.putExtra("cycle_id", getArguments().getString("cycle_id"));
                        intent.putExtra("revieweeId", _data_common_detail.reviewee._id);
                        startActivity(intent);
                    }
                }else{
                    // Consumes a suppressed change, so the next check made by the user opens the
                    // screen again.
                    can_show_promotion=true;
                }
                }else{
                    mViewEditRecommendation.setVisibility(View.GONE);
                }
                break;
            // The comment field is shown only while salary revision is on, and that is when
            // OnSaveButtonClick requires it on a submit.
            case R.id.recommended_for_salary_revision:
                if(isChecked){
                    mComment.setVisibility(View.VISIBLE);
                }else{
                    mComment.setVisibility(View.GONE);
                }
        }
    }

    /**
     * Attachment view that started the most recent file pick; it receives the copied file's path
     * as its tag and its name as its text.
     */
    private TextView lastAttachView;

    /**
     * The clicked view must be a TextView. The picker uses request code 1, which onActivityResult
     * checks.
     */
    @Override
    public void attachClick(View v) {
        lastAttachView = (TextView) v;
        pickFile();
    }

    /**
     * The two-argument attach callback does nothing; only the one-argument form starts a file
     * pick.
     */
    @Override
    public void attachClick(View view, Boolean flag) {

    }

    @Override
    public int getConstId() {
        return 0;
    }

    @Override
    public int getIconID() {
        return 0;
    }

    @Override
    public void clearAndReloadData() {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the picker's request code. Any result other than cancelled is treated as a
        // chosen file.
        if (requestCode == 1 && resultCode != Activity.RESULT_CANCELED) {
            Uri uri = data.getData();
            copyUriToExternalFilesDir(uri, getFileNameByUri(uri), requestCode);
        }
    }

    /**
     * Accepts any MIME type and a single item; if no app can handle the intent, the exception is
     * logged and nothing happens.
     */
    private void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the provider's display name from the first row. With no row or no cursor, the name is
     * the current time in milliseconds.
     */
    private String getFileNameByUri(Uri uri) {
        String filename = "" + System.currentTimeMillis();//default fallback filename
        Cursor c = getContext().getContentResolver().query(uri, null, null, null, null);
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);

                    filename = c.getString(columnIndex);
                }
            } finally {
                c.close();
            }
        }
        return filename;
    }

    /**
     * Copies the picked content into the app's external "temp" directory under the chosen name.
     * Nothing happens when the stream or the directory is unavailable.
     */
    private void copyUriToExternalFilesDir(Uri uri, String fileName, int fileType) {
        InputStream inputStream = null;
        try {
            Context context = getContext();
            inputStream = context.getContentResolver().openInputStream(uri);
            File storageFile = context.getExternalFilesDir("temp");
            if (inputStream != null && storageFile != null) {
                final File myfile = new File(storageFile, fileName);
                // A name that resolves outside the directory, such as "../a.txt", fails this
                // check; the stream is closed and nothing is written.
                if (!isInsideDirectory(storageFile, myfile)) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                FileOutputStream fileOutStream = new FileOutputStream(myfile);

                BufferedInputStream bInStream = new BufferedInputStream(inputStream);
                BufferedOutputStream bOutStream = new BufferedOutputStream(fileOutStream);

                // Copies in 1024-byte chunks until read returns no more bytes. The attachment view
                // is updated only after the whole file is written.
                byte[] buffer = new byte[1024];
                int read;
                try {
                    read = bInStream.read(buffer);
                    while (read > 0) {
                        bOutStream.write(buffer, 0, read);
                        bOutStream.flush();
                        read = bInStream.read(buffer);
                    }
                    bOutStream.close();
                    fileOutStream.close();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread, so the view is updated there; the tag holds
                            // the full path and the text shows only the file name.
                            if (lastAttachView != null) {
                                lastAttachView.setTag(myfile.getPath());
                                lastAttachView.setText(fileName);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        bOutStream.close();
                        fileOutStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." parts and links are resolved first. The trailing separator
     * keeps a sibling such as "temp2/x" from matching the prefix "temp".
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Unchecks the self-evaluation switch when the bottom sheet hides; the switch listener reacts
     * only to checking, so this does not reopen the sheet.
     */
    @Override
    public void notifyShowing(boolean showing) {
        if (!showing)
            self_evaluation.setChecked(false);
    }
}
