/*
 * Shows a reviewer's competency evaluation form for one reviewee and sends the answers to the
 * server. initView reads the parcelled CycleCommonDetails from the arguments. It uses that
 * object's settings to show or hide the rating, promotion, midterm and self-evaluation controls,
 * and builds the question views through handleForm and handlePotentialForm. Each button sets
 * lastApi and calls OnSaveButtonClick, which gathers answers through setUpSendingData into
 * objectForPut and PUTs them in putAnswersData; the response handler and retryLoadData branch on
 * that same lastApi. Finalizing saves a draft and opens a rating preview, and a result code of 4
 * from that screen triggers the real submit. Attachment fields pick a file, copy it into app
 * storage and record its path on the tapped view.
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
 * Implements all the listener and handler interfaces itself, so every callback lands back in this
 * fragment and reads the same shared fields, above all lastApi and the question lists.
 */
public class CompetencyReviewerEvaluationDetailsFragment extends AbstractFragment implements LoadingInterface.RetryLoadData, PerformanceQuestionLayout.QuestionChildHandler, View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnAttachViewClickListener, InterfaceSheetShowing {

    /**
     * parentQuestions are top-level question views added straight to questions_layout.
     * childQuestions are held detached until a matching parent option puts them on screen through
     * showQuestionViews. handleForm rebuilds both lists.
     */
    ArrayList<PerformanceQuestionLayout> parentQuestions, childQuestions;
    private CycleCommonDetails detail;
    private Request_Updates_Form request_updates_form;
    CustomJsonRequest request;
    /**
     * Request body, recreated at the start of each OnSaveButtonClick. setUpSendingData writes
     * array answers into it directly, so it must exist before that call.
     */
    JSONObject objectForPut;
    Context context;
    /**
     * Set by each click before saving, then read again by setUpSendingData, the response handler
     * and retryLoadData, so a retry repeats the last action; values 1 and 4 also skip the salary
     * comment check.
     */
    private int lastApi = 0;//0:finalize, 1:draft, 3:submit, 4:recommendation
    Chip save, finalize;
    TextView mViewEditRecommendation;
    /**
     * Raw list backing the rating spinner. It is filled with rating descriptions in the order of
     * detail.settings.ratings, so a spinner position is also an index into that ratings list when
     * the rating is sent.
     */
    ArrayList list = new ArrayList();
    /**
     * When false, the next checked event on the promotion switch only resets this flag to true
     * instead of saving and opening the recommendation screen; initView uses this to check the
     * switch in code without those side effects.
     */
    boolean can_show_promotion = true;
    /**
     * -1 means no potential answer is chosen; otherwise it holds the score of the chosen option.
     * It is only sent when is_potential_q is true.
     */
    int potential_answer = -1;
    /**
     * Becomes true only once handlePotentialForm has built the potential question from a non-null
     * grid setting.
     */
    boolean is_potential_q = false;

    /**
     * Fixed values: this fragment supplies no icon, no title and constant id 0.
     */
    @Override
    public int getIconID() {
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

    View rootView;
    LoadingLayoutHandler mLayLoading;
    private LinearLayout questions_layout, potential_question_layout;
    private LinearLayout mLayRecommend;
    LinearLayout lay_midterm;
    TextView not_visible_reviewee;
    LinearLayout rating_type1;
    TextView rating_type, automatic_rating;
    private Switch mPromotion;
    private Switch mRecommendedForSalaryRevision;
    private Spinner mRatingSpinner;
    private Chip save_as_draft;
    Switch self_evaluation;
    TextView mComment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_reviewer_evaluation_details, container, false);
        //handling rtl layout
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Rotating the whole root 180 degrees around the Y axis mirrors the layout when the
            // device uses right-to-left direction.
            rootView.setRotationY(180);
        }
        initView(rootView);
        return rootView;
    }

    /**
     * Requires rootView to be assigned and a CycleCommonDetails parcel under Constants.EXTRA_PARAM
     * in the arguments. The promotion and salary switch listeners are attached before the initial
     * setChecked calls below, so those calls already reach onCheckedChanged.
     */
    public void initView(View itemView) {
        mLayLoading = (LoadingLayoutHandler) itemView.findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);
        questions_layout = (LinearLayout) rootView.findViewById(R.id.questions_layout);
        potential_question_layout = (LinearLayout) rootView.findViewById(R.id.potential_question_layout);
        self_evaluation = (Switch) rootView.findViewById(R.id.self_evaluation);
        self_evaluation.setVisibility(View.GONE);
        save = (Chip) itemView.findViewById(R.id.save);
        save.setVisibility(View.VISIBLE);
        finalize = (Chip) itemView.findViewById(R.id.finalize);
        finalize.setVisibility(View.GONE);
        itemView.findViewById(R.id.save_and_next).setVisibility(View.GONE);
        save_as_draft = (Chip) itemView.findViewById(R.id.save_as_draft);
        mPromotion = (Switch) rootView.findViewById(R.id.promotion);
        mPromotion.setOnCheckedChangeListener(this);
        mRecommendedForSalaryRevision = (Switch) rootView.findViewById(R.id.recommended_for_salary_revision);
        mRecommendedForSalaryRevision.setOnCheckedChangeListener(this);
        mViewEditRecommendation = (TextView) rootView.findViewById(R.id.view_edit_recommendation);
        mViewEditRecommendation.setOnClickListener(this);
        mComment = (TextView) rootView.findViewById(R.id.comment);
        mLayRecommend = (LinearLayout) rootView.findViewById(R.id.lay_recommend);

        save.setOnClickListener(this);
        finalize.setOnClickListener(this);
        mRatingSpinner = (Spinner) rootView.findViewById(R.id.rating_spinner);
        rating_type = (TextView) rootView.findViewById(R.id.rating_type);
        lay_midterm = (LinearLayout) rootView.findViewById(R.id.lay_midterm);
        not_visible_reviewee = (TextView) rootView.findViewById(R.id.not_visible_reviewee);
        rating_type1 = (LinearLayout) rootView.findViewById(R.id.rating_type1);
        automatic_rating = (TextView) rootView.findViewById(R.id.automatic_rating);
        // The adapter keeps a reference to list, so adding descriptions later and calling
        // notifyDataSetChanged updates the spinner without a new adapter.
        ArrayAdapter myAdap = new ArrayAdapter<>(getContext(), R.layout.custom_spinner_dropdown_item, list);
        mRatingSpinner.setAdapter(myAdap);

        detail = getArguments().getParcelable(Constants.EXTRA_PARAM);

        //show the self evaluation switch only if the reviewee's template has questions
        if (detail.reviewee_self_evaluation.settings.enable_competency) {
            try {
                // A template without a questions array throws JSONException, which is only logged
                // and leaves the switch hidden.
                if (detail.reviewee_self_evaluation.competency.template_detail != null && detail.reviewee_self_evaluation.competency.template_detail.getJSONArray("questions").length() > 0) {
                    self_evaluation.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // When goals are enabled as well, finalize replaces the direct save button, so
            // submission goes through the draft save and rating preview path.
            if (detail.settings.enable_goal) {
                finalize.setVisibility(View.VISIBLE);
                save.setVisibility(View.GONE);
            }
        }

        //show the reviewee's self evaluation when switched on
        self_evaluation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only switching on opens the sheet. notifyShowing unchecks the switch when the
                // sheet closes, so the switch can be turned on again later.
                if (isChecked) {
                    showBottomSheet();
                }
            }
        });


        // Calculation type 1 is a manual rating chosen from the spinner, and type 2 only shows the
        // automatic rating label; any other value hides both.
        if (detail.settings.competency_calculation_type == 1) {
            rating_type1.setVisibility(View.VISIBLE);
            // The label is the display name plus a fixed suffix; for example, a display name of
            // "Skills" gives "Skills Rating (Manual)".
            rating_type.setText(detail.competency_display_name + " Rating (Manual)");
            if (detail.settings.ratings != null) {
                for (CycleCommonDetails.Ratings ratings :
                        detail.settings.ratings) {
                    list.add(ratings.description);
                }
                myAdap.notifyDataSetChanged();
            }
        } else {
            rating_type1.setVisibility(View.GONE);
        }

        if (detail.settings.competency_calculation_type == 2) {
            automatic_rating.setVisibility(View.VISIBLE);
        } else {
            automatic_rating.setVisibility(View.GONE);
        }


        // The second block sets the final state of the promotion switch. It ends checked only when
        // fill_recommendation is on and the recommendation status is 2; otherwise it is set
        // unchecked, even if the goal was recommended for promotion. Clearing can_show_promotion
        // before setChecked(true) stops that call from saving and launching the recommendation
        // screen.
        if (detail.settings.promotion_recommendation) {
            mLayRecommend.setVisibility(View.VISIBLE);
            if (detail.goal.recommended_for_promotion) {
                can_show_promotion = false;
                mPromotion.setChecked(true);
            } else {
                mPromotion.setChecked(false);
            }

            // If the previous step already checked the switch, setChecked(true) fires no change
            // event, so can_show_promotion is reset to true explicitly afterwards.
            if (detail.settings.fill_recommendation && detail.recommendation_details.status == 2) {
                mViewEditRecommendation.setVisibility(View.VISIBLE);
                can_show_promotion = false;
                mPromotion.setChecked(true);
                can_show_promotion = true;
            } else {
                mViewEditRecommendation.setVisibility(View.GONE);
                mPromotion.setChecked(false);
            }
        } else {
            mLayRecommend.setVisibility(View.GONE);
        }

        // An enabled midterm appraisal restores its comment and turns the salary revision switch
        // on; that switch's listener then shows the comment field.
        if (detail.settings.fill_midterm) {
            lay_midterm.setVisibility(View.VISIBLE);
            if (detail.midterm_appraisal_details.enable) {
                mComment.setText(detail.midterm_appraisal_details.comment);
                mRecommendedForSalaryRevision.setChecked(true);
            }
        } else {
            lay_midterm.setVisibility(View.GONE);
        }

        // Only a reviewee_visibility of 3 shows this notice.
        not_visible_reviewee.setVisibility(detail.reviewee_visibility == 3 ? View.VISIBLE : View.GONE);

        // A competency status of 2 hides the draft button. In every other status the button is
        // tinted white and wired to onClick.
        if (detail.competency.status == 2) {
            save_as_draft.setVisibility(View.GONE);
        } else {
            save_as_draft.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            save_as_draft.setVisibility(View.VISIBLE);
            save_as_draft.setOnClickListener(this);
        }


        // potential_answer has to be copied from detail before handlePotentialForm runs, so that
        // the matching option is pre-checked when the radio buttons are built.
        handleForm(detail.competency.template_detail);

        //handling potential question
        potential_answer = detail.potential_answer;
        handlePotentialForm(detail.potential_grid_setting);

        // Registers the menu so that onOptionsItemSelected receives the refresh item.
        setHasOptionsMenu(true);
    }


    /**
     * Builds one extra radio question from the potential grid setting, with its mandatory marker
     * always shown. Header and question text are read with optString, and a missing options array
     * only logs and yields an empty group. A null setting adds nothing and leaves is_potential_q
     * false, so no potential answer is sent.
     */
    public void handlePotentialForm(JSONObject data) {
        if (data != null) {
            String heading = data.optString("header");
            String question_des = data.optString("question");
            ArrayList<Options> options = new ArrayList<>();
            try {
                JSONArray option = data.getJSONArray("options");
                for (int i = 0; i < option.length(); i++) {
                    options.add(new Options(option.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //adding here heading and description
            ViewGroup group = (ViewGroup) View.inflate(context, R.layout.performance_form_question, null);
            TextView header = (TextView) group.findViewById(R.id.header);
            TextView mandatory_field = (TextView) group.findViewById(R.id.mandatory_field);
            mandatory_field.setVisibility(View.VISIBLE);
            TextView title = (TextView) group.findViewById(R.id.title);
            LinearLayout questions_options = (LinearLayout) group.findViewById(R.id.questions_options);

            header.setText(heading);
            title.setText(question_des);
            case2_addRadioOptions(questions_options, options);

            potential_question_layout.addView(group);
            is_potential_q = true;
        }
    }

    /**
     * Each button gets its list index as both id and tag, and is pre-checked when its score equals
     * potential_answer. Example: scores 10, 20 and 30 with potential_answer 20 check the second
     * button; picking the third then reads tag 2 and stores score 30.
     */
    public void case2_addRadioOptions(LinearLayout questions_options, ArrayList<Options> options) {
        boolean is_option_selected = potential_answer != -1;
        RadioGroup rgp = new RadioGroup(context);
        rgp.setOrientation(LinearLayout.VERTICAL);
        rgp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < options.size(); i++) {
            RadioButton rbn = new AppCompatRadioButton(context);
            rbn.setId(i);
            rbn.setText(options.get(i).description + "");
            rbn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            rbn.setPadding(20, 20, 20, 20);
            rbn.setTag(i);
            rbn.setTextSize(14);
            if (is_option_selected) {
                if (options.get(i).score == potential_answer) {
                    rbn.setChecked(true);
                }
            }

            rgp.addView(rbn);
        }


        // The listener is attached after the buttons are added, so the pre-check above does not
        // call it. It maps the chosen button back to an option through the button's tag.
        rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                potential_answer = options.get(Integer.parseInt(rb.getTag() + "")).score;
            }
        });
        questions_options.addView(rgp);
    }

    /**
     * The sheet receives the full details object and reports back through notifyShowing, because
     * this fragment is passed to it as the InterfaceSheetShowing.
     */
    private void showBottomSheet() {
        BottomSelfevelationFragment bottomSheetDialog = BottomSelfevelationFragment.newInstance();
        bottomSheetDialog.setData(detail, true);
        bottomSheetDialog.show(getChildFragmentManager(), this);
    }

    /**
     * One potential option. The description falls back to "N/A" when the key is missing, and score
     * uses optInt, so a missing or non-numeric score becomes 0.
     */
    class Options {
        String description;
        int score;

        Options(JSONObject data) {
            try {
                description = data.getString("description");
            } catch (JSONException e) {
                description = "N/A";
            }
            score = data.optInt("score");
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: CompetencyReviewerEvaluationDetailsFragment");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "CompetencyReviewerEvaluationDetailsFragment");
        String company_domain = getCompanyName();
        mTracker.set("&cd1", company_domain);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "CompetencyReviewerEvaluationDetailsFragment", null);
    }

    /**
     * PUTs the body to API/cycle_id/form_id/reviewee id, with form_id taken from the first
     * template question; if that lookup fails, form_id stays empty. Example: cycle_id "12",
     * form_id "7" and reviewee "55" give API + "/12/7/55". The loading layout shows LOADING until
     * the response or error handler replaces it.
     */
    public void putAnswersData(JSONObject object, String API) {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        String form_id = "";
        try {
            form_id = detail.competency.template_detail.getJSONArray("questions").getJSONObject(0).getString("form_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request = new CustomJsonRequest(Request.Method.PUT, API + "/" + getArguments().getString("cycle_id") + "/" + form_id + "/" + detail.reviewee._id, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        new CustomToast.Builder(context)
                                .text(response.getString("message"))
                                .textColor(Color.WHITE)
                                .backgroundColor(Color.GREEN)
                                .show();
                        // This refresh broadcast is only sent for submit and draft saves; finalize
                        // and recommendation saves keep this screen open.
                        Intent intent = new Intent();
                        intent.setAction("cycle.refresh");
                        // Finalize: the returned data is shown in RatingPreviewActivity under
                        // request code 2, and onActivityResult submits when that screen returns
                        // result code 4.
                        if (lastApi == 0) {
                            Intent i = new Intent(context, RatingPreviewActivity.class);
                            i.putExtra(Constants.EXTRA_PARAM, response.getJSONObject("data").toString());
                            startActivityForResult(i, 2);
                        } else if (lastApi == 4) {
                            // saved before opening the promotion recommendation, stay on this screen
                        } else {
                            // A submit carries status 1 only when goals are enabled and the
                            // competency status is 2; otherwise it carries no status extra. A
                            // draft save carries status 4. In both cases the host activity
                            // finishes after the broadcast.
                            if (lastApi == 3) {
                                //its submit
                                if (detail.settings.enable_goal) {
                                    // can sign off with goal
                                    if (detail.competency.status == 2) {
                                        intent.putExtra("status", 1);
                                    }
                                }
                            } else {
                                intent.putExtra("status", 4);

                            }
                            getActivity().sendBroadcast(intent);
                            getActivity().finish();
                        }

                    } else {
                        // A non-success status shows the server message. The loading layout still
                        // switches to SUCCESS below, so the form stays usable.
                        Constants.showError(context, response.getString("message"));
                    }


                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    // A missing status, message or data key lands here and offers a retry, which
                    // repeats the action stored in lastApi.
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors also switch to RETRY, which leads back to
                // retryLoadData.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus view, int id) {

        switch (lastApi) {
            case 0:
                OnSaveButtonClick(APIConstants.PERFORMANCE_APPRAISAL_ANSWERS_DRAFT_URL);
                break;
            case 1:
                OnSaveButtonClick(APIConstants.PERFORMANCE_APPRAISAL_ANSWERS_DRAFT_URL);
                break;
            case 3:
                OnSaveButtonClick(APIConstants.PERFORMANCE_APPRAISAL_ANSWERS_URL);
                break;
            case 4:
                OnSaveButtonClick(APIConstants.PERFORMANCE_APPRAISAL_ANSWERS_DRAFT_URL);
                break;
        }
    }


    @Override
    public void attachClick(View view, Boolean check) {

    }


    /**
     * Clears questions_layout and rebuilds both question lists from the template, so calling it
     * again does not duplicate views. Each view is tagged with its question _id, which
     * showQuestionViews matches against selected option ids. Parents that already have answered
     * options get their children attached straight away, and then the loading layout is set to
     * SUCCESS.
     */
    public void handleForm(JSONObject object) {
        request_updates_form = new Request_Updates_Form(object, getString(R.string.your_quater_update_for));
        rootView.findViewById(R.id.form_layout).setVisibility(View.VISIBLE);
        childQuestions = new ArrayList<>();
        parentQuestions = new ArrayList<>();

        questions_layout.removeAllViews();

        if (request_updates_form.questions != null) {
            if (request_updates_form.questions.size() > 0) {
                for (int i = 0; i < request_updates_form.questions.size(); i++) {
                    PerformanceQuestionLayout question = new PerformanceQuestionLayout(context);
                    question.setListener(this);
                    question.generateFormFromQuestion(request_updates_form.questions.get(i), this);
                    question.setTag(request_updates_form.questions.get(i)._id);
                    if (request_updates_form.questions.get(i).hasParent) {
                        childQuestions.add(question);
                    } else {
                        parentQuestions.add(question);
                        questions_layout.addView(question, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            }
        }

        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<String> selected_list = parentQuestions.get(i).answered_Options;
            if (selected_list != null && selected_list.size() > 0) {
                showQuestionViews(parentQuestions.get(i).mSubQuestions, selected_list);
            }
        }
        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }

    @Override
    public void showQuestionViews(LinearLayout child_view_cont, ArrayList<String> parent_options_selected_ids) {
        if (parent_options_selected_ids != null) {
            if (parent_options_selected_ids.size() > 0) {
                for (int j = 0; j < parent_options_selected_ids.size(); j++) {
                    for (int i = 0; i < childQuestions.size(); i++) {
                        View child_view = childQuestions.get(i);

                        if (child_view != null) {
                            if (child_view.getTag() != null) {
                                if (child_view.getTag().equals(parent_options_selected_ids.get(j)))
                                    child_view_cont.addView(child_view);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns null to cancel the save. A parent with no answer blocks only a submit (lastApi 3)
     * and is skipped otherwise, while an attached child with no answer blocks any save and names
     * the question in the toast. Array-typed answers go straight into objectForPut rather than
     * into the returned list.
     */
    private ArrayList<Class_KEY_Value> setUpSendingData() {
        ArrayList<Class_KEY_Value> data = new ArrayList<>();

        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<Class_KEY_Value> data1 = parentQuestions.get(i).getQuestionAnswer(false);
            if (data1 == null) {
                if (lastApi == 3) {
                    new CustomToast.Builder(context)
                            .text("Please fill all mandatory questions to submit the form")
                            .textColor(Color.WHITE)
                            .backgroundColor(Color.RED)
                            .show();
                    return null;
                }
            } else {
                // question types 3 and 14 are sent as JSON arrays
                if (parentQuestions.get(i).q.question_type == 3 || parentQuestions.get(i).q.question_type == 14) {
                    // Only the first key-value pair is used, and its value must be JSON array
                    // text; a parse failure is logged and the answer left out.
                    Class_KEY_Value temp = data1.get(0);
                    try {
                        JSONArray myjsonarray = new JSONArray(temp.getVal());
                        objectForPut.put(temp.getKey(), myjsonarray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mergeJSON(data, data1);
                }
            }
        }


        // getParent() is non-null only for children attached under a selected parent option, so
        // hidden children are neither checked nor sent.
        for (int i = 0; i < childQuestions.size(); i++) {
            if (childQuestions.get(i).getParent() != null) {
                ArrayList<Class_KEY_Value> data1 = childQuestions.get(i).getQuestionAnswer(false);
                if (data1 == null) {
                    Constants.Toast(context, getString(R.string.please_fill) + " : " + childQuestions.get(i).getQuestion_title());
                    return null;
                }
                mergeJSON(data, data1);
            }
        }

        return data;
    }

    /**
     * Appends the answer pairs without removing duplicates. A repeated key stays twice in the
     * list, and the later put in OnSaveButtonClick wins.
     */
    private void mergeJSON(ArrayList<Class_KEY_Value> destination, ArrayList<Class_KEY_Value> newData) {
        destination.addAll(newData);

    }

    /**
     * Expects the caller to have set lastApi. Builds a new body and collects the answers. When the
     * salary switch is on, it also checks that the salary revision comment is filled, except for
     * drafts (1) and recommendation saves (4). Any failure leaves data null and no request is
     * sent; otherwise the answers, reviewee id, switch states, relationship, comments, manual
     * rating and potential answer are added and sent through putAnswersData.
     */
    public void OnSaveButtonClick(String API) {
        objectForPut = new JSONObject();
        ArrayList<Class_KEY_Value> data = setUpSendingData();

        if (mRecommendedForSalaryRevision.isChecked()) {
            if (lastApi != 1 && lastApi != 4) {
                if (Constants.TextUtils_isEmpty(mComment.getText().toString())) {
                    new CustomToast.Builder(context)
                            .text("Salary Revision comment is required")
                            .textColor(Color.WHITE)
                            .backgroundColor(Color.RED)
                            .show();
                    data = null;
                }
            }
        }


        if (data != null) {
            for (int i = 0; data.size() > i; i++) {
                try {
                    // Pairs are put as plain values after any array answers setUpSendingData
                    // already placed, and a later pair with the same key replaces the earlier one.
                    objectForPut.put(data.get(i).getKey(), data.get(i).getVal());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                objectForPut.put("emp_id", detail.reviewee._id);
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
                objectForPut.put("summary", "Sample summary for competency");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                objectForPut.put("midterm_appraisal_status", mRecommendedForSalaryRevision.isChecked());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                objectForPut.put("comment", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                objectForPut.put("midterm_appraisal_comment", mComment.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (detail.settings.competency_calculation_type == 1) {
                if (detail.settings.ratings != null) {
                    try {
                        // The spinner position indexes detail.settings.ratings because the spinner
                        // list was filled from it in the same order. Example: ratings with scores
                        // 1, 2 and 3 and the second item selected send rating 2.
                        objectForPut.put("rating", detail.settings.ratings.get(mRatingSpinner.getSelectedItemPosition()).score);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            // check if we need to show potential question
            if (is_potential_q) {
                // -1 is the unanswered marker, so this key is left out until an option is chosen
                // or a saved answer was loaded from detail.
                if (potential_answer != -1) {
                    try {
                        objectForPut.put("potential_answer", potential_answer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            putAnswersData(objectForPut, API);
        }
        // Logs the collected pairs, which are null when the save was cancelled.
        Log.i("Myapp", "Data to send " + data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                lastApi = 3;
                OnSaveButtonClick(APIConstants.PERFORMANCE_APPRAISAL_ANSWERS_URL);
                break;
            case R.id.finalize:
                lastApi = 0;
                OnSaveButtonClick(APIConstants.PERFORMANCE_APPRAISAL_ANSWERS_DRAFT_URL);
                break;
            case R.id.save_as_draft:
                lastApi = 1;
                OnSaveButtonClick(APIConstants.PERFORMANCE_APPRAISAL_ANSWERS_DRAFT_URL);
                break;
            case R.id.view_edit_recommendation:
                // The draft save is only queued here, so the recommendation screen opens at once
                // without waiting for the response; onActivityResult takes no action for request
                // code 0.
                lastApi = 4;
                OnSaveButtonClick(APIConstants.PERFORMANCE_APPRAISAL_ANSWERS_DRAFT_URL);
                Intent intent = new Intent(getContext(), PromotionRecommendationActivity.class);
                intent.putExtra(Constants.EXTRA_PARAM, detail.recommendation_details.data);
                intent.putExtra("relationship", getArguments().getString("relationship"));
                intent.putExtra("cycle_id", getArguments().getString("cycle_id"));
                intent.putExtra("revieweeId", detail.reviewee._id);

                startActivityForResult(intent, 0);
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.promotion:
                // Turning the switch on saves a draft with lastApi 4, which keeps this screen open
                // on success. At the same time it opens the recommendation screen under request
                // code 0. Turning the switch off only hides the view/edit link.
                if (detail.settings.fill_recommendation) {
                    if (isChecked) {
                        if (can_show_promotion) {
                            lastApi = 4;
                            OnSaveButtonClick(APIConstants.PERFORMANCE_APPRAISAL_ANSWERS_DRAFT_URL);
                            mViewEditRecommendation.setVisibility(View.VISIBLE);


                            Intent intent = new Intent(getContext(), PromotionRecommendationActivity.class);
                            intent.putExtra(Constants.EXTRA_PARAM, detail.recommendation_details.data);
                            intent.putExtra("relationship", getArguments().getString("relationship"));
                            intent.putExtra("cycle_id", getArguments().getString("cycle_id"));
                            intent.putExtra("revieweeId", detail.reviewee._id);
                            startActivityForResult(intent, 0);
                        } else {
                            // Consumes a check made in code by initView: this event saves nothing
                            // and resets the flag for the next user toggle.
                            can_show_promotion = true;
                        }
                    } else {
                        mViewEditRecommendation.setVisibility(View.GONE);
                    }
                }

                break;
            case R.id.recommended_for_salary_revision:
                //If Checked, comment is required as well
                if (isChecked) {
                    mComment.setVisibility(View.VISIBLE);
                } else {
                    mComment.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The attachment view tapped most recently. After a copy completes, it receives the copied
     * file's path as its tag and the file name as its text.
     */
    private TextView lastAttachView;

    @Override
    public void attachClick(View v) {
        lastAttachView = (TextView) v;
        pickFile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode != Activity.RESULT_CANCELED) {
            Uri originalUri;
            originalUri = data.getData();
            String fileName = getFileNameByUri(originalUri);
            copyUriToExternalFilesDir(originalUri, fileName, requestCode);
        } else if (requestCode == 2 && resultCode == 4) {
            lastApi = 3;
            OnSaveButtonClick(APIConstants.PERFORMANCE_APPRAISAL_ANSWERS_URL);
        }
    }

    /**
     * Opens a single-choice picker for any MIME type under request code 1. A failure to start it,
     * such as no app handling the intent, is only logged.
     */
    private void pickFile() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT")
                .setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);

        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the current time in milliseconds as a fallback name, replaced by the provider's
     * _display_name column when the query returns at least one row. getColumnIndexOrThrow throws
     * if that column is absent, and the cursor is closed in every case.
     */
    private String getFileNameByUri(Uri uri) {
        String fileName = "" + System.currentTimeMillis();
        Cursor cursor = getContext().getContentResolver()
                .query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    fileName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                }
            } finally {
                cursor.close();
            }
        }
        return fileName;
    }

    /**
     * Copies the picked content into the temp folder of the app's external files directory, then
     * updates lastAttachView on the UI thread. It returns without copying when the stream cannot
     * be opened or external storage is unavailable.
     */
    private void copyUriToExternalFilesDir(Uri uri, String fileName, int requestCode) {
        InputStream fileInputStream = null;
        try {
            Context copiedContext = getContext();

            fileInputStream = copiedContext.getContentResolver().openInputStream(uri);
            File outDir = copiedContext.getExternalFilesDir("temp");
            if (fileInputStream == null || outDir == null) {
                return;
            }
            // getName drops any directory part of the display name. isInDirectory then confirms
            // that the target's canonical parent is the temp directory itself, so the file is
            // written only directly inside it.
            final File myfile = new File(outDir, new File(fileName).getName());
            if (!isInDirectory(outDir, myfile)) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            FileOutputStream fileOutputStream = new FileOutputStream(myfile);

            BufferedInputStream reader = new BufferedInputStream(fileInputStream);
            BufferedOutputStream writer = new BufferedOutputStream(fileOutputStream);

            // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
            // For example, a 2500-byte file takes reads of 1024, 1024 and 452 bytes.
            byte[] byteChunk = new byte[1024];
            int bytesRead;

            try {
                bytesRead = reader.read(byteChunk);
                while (bytesRead > 0) {
                    writer.write(byteChunk, 0, bytesRead);
                    writer.flush();
                    bytesRead = reader.read(byteChunk);
                }
                writer.close();
                fileOutputStream.close();

                ((Activity) copiedContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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
                    writer.close();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private boolean isInDirectory(File dir, File file) {
        // Compares canonical paths so that ".." parts or links in the name are resolved before the
        // check. Any IOException while resolving them counts as not inside.
        try {
            return dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void notifyShowing(boolean isSShowing) {
        if (!isSShowing) {
            self_evaluation.setChecked(false);
        }
    }
}
