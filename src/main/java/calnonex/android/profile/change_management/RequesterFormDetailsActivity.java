/*
 * Displays the details of a single profile change request. It fetches the request by the id passed
 * in the launching intent, shows the changed field with its old and new values, and renders the
 * request's form questions. After onCreate, initView binds the views and starts loadMyData. A
 * successful response flows into syncProfileFields, which hands the same data on to
 * viewFormDetails in both of its branches. Questions marked as having a parent are kept in
 * childQuestions. They reach the screen only through showQuestionViews, inside the sub-question
 * area of a top-level question whose answered options include their id.
 */
package calnonex.android.profile.change_management;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The activity passes itself to each QuestionLayout through generateFormFromQuestion, which gives
 * those layouts this handler and its showQuestionViews.
 */
public class RequesterFormDetailsActivity extends AbstractActBaseCustomJsonRequest implements QuestionLayout.QuestionChildHandler {

    private Toolbar mToolbar;
    private LinearLayout mQuestions;
    private LinearLayout mFormLayout;
    private LoadingFrameLayoutHandler mHandler;
    private LinearLayout mProfileFieldsLay;
    private TextView mFieldName;
    private TextView mOldValue;
    private TextView mNewValue;
    private LinearLayout mQuestionsLayout;
    /**
     * Layouts for questions that have a parent. The list is rebuilt on each viewFormDetails call
     * and searched by tag in showQuestionViews.
     */
    ArrayList<QuestionLayout> childQuestions;

    /**
     * Top-level question layouts, in response order. Once all layouts are built, their answered
     * options decide which children get attached.
     */
    ArrayList<QuestionLayout> parentQuestions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requester_form_details);
        initView();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Requester FormDetails Activity Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Requester FormDetails Activity Page");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Requester FormDetails Activity Page", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen, and the item is still passed to the superclass so its
        // default handling runs too.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Relies on the toolbar installed just above as the support action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mProfileFieldsLay = findViewById(R.id.profile_fields_lay);

        mQuestions = (LinearLayout) findViewById(R.id.questions);
        mQuestionsLayout = (LinearLayout) findViewById(R.id.questions_layout);
        mFormLayout = (LinearLayout) findViewById(R.id.form_layout);
        mHandler = (LoadingFrameLayoutHandler) findViewById(R.id.custom_layout);

        mFieldName = findViewById(R.id.field_name);
        mOldValue = findViewById(R.id.old_value);
        mNewValue = findViewById(R.id.new_value);

        // Binding has to finish before loading, because the response callbacks write into these
        // views.
        loadMyData();
    }

    public void loadMyData() {
        // The response and error callbacks below replace this loading state with SUCCESS or RETRY.
        mHandler.setStatus(LoadingInterface.STATUS.LOADING, null);

        // The request id comes from the intent's EXTRA_PARAM and is appended straight to the
        // detail endpoint. The activity itself is passed as the last argument.
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.GET,APIConstants.PROFILE_CHANGE_DETAIL + getIntent().getStringExtra(Constants.EXTRA_PARAM), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());


                try {

                    // A missing status or message key throws JSONException, which lands in the
                    // RETRY branch with the parse-error text.
                    if (response.getString("status").equals("success")) {
                        syncProfileFields(response.getJSONObject("data"));

                    } else {
                        Constants.showError(RequesterFormDetailsActivity.this, response.getString("message"));
                    }

                    // Reached both on success and on a server-reported failure. After a failure
                    // the error is shown and the loading overlay still clears instead of offering
                    // a retry.
                    mHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                } catch (JSONException e) {
                    mHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, RequesterFormDetailsActivity.this));
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors go to RETRY with an empty message, and the VolleyError
                // is passed on.
                mHandler.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }

        }, RequesterFormDetailsActivity.this);

        // Queues the request on the application-wide queue under the tag shown.
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "NO Data");
    }

    /**
     * Fills the changed-field row, then passes the same data to viewFormDetails. For example, data
     * with profile_field_name Title, an empty old_value and new_value Lead shows the row as Title,
     * the na string and Lead. An empty or absent profile_field_name hides the row entirely.
     */
    public void syncProfileFields(JSONObject data) {
        String field_name = data.optString("profile_field_name", "");

        if(!Constants.TextUtils_isEmpty(field_name)) {
            String str_na = getResources().getString(R.string.na);

            mProfileFieldsLay.setVisibility(View.VISIBLE);

            mFieldName.setText(field_name);
            String old_value = data.optString("old_value", "");
            if(!Constants.TextUtils_isEmpty(old_value))
                mOldValue.setText(old_value);
            else
                mOldValue.setText(str_na);

            String new_value = data.optString("new_value", "");
            if(!Constants.TextUtils_isEmpty(new_value))
                mNewValue.setText(new_value);
            else
                mNewValue.setText(str_na);
        } else {
            mProfileFieldsLay.setVisibility(View.GONE);
        }

        viewFormDetails(data);
    }


    public void viewFormDetails(JSONObject jsonArray) {
        Request_Change_Management request_change_management = new Request_Change_Management(jsonArray, RequesterFormDetailsActivity.this);
        childQuestions = new ArrayList<>();
        parentQuestions = new ArrayList<>();

        // Accent colour applied to the left strip of each top-level question.
        int color = getResources().getColor(R.color.button_color);

        // With no questions, the form area and question container are left as they were.
        if (request_change_management.questions != null && request_change_management.questions.size() > 0) {

            mFormLayout.setVisibility(View.VISIBLE);
            // Clears views from an earlier load so that a retry does not duplicate the questions.
            mQuestionsLayout.removeAllViews();

            // Top-level questions are shown directly; child questions are attached under their answered parents
            for (int i = 0; i < request_change_management.questions.size(); i++) {
                QuestionLayout questionLayout = new QuestionLayout(RequesterFormDetailsActivity.this);
                questionLayout.generateFormFromQuestion(request_change_management.questions.get(i), RequesterFormDetailsActivity.this);
                // The question _id becomes the tag that showQuestionViews compares against
                // answered options.
                questionLayout.setTag(request_change_management.questions.get(i)._id);
                if (request_change_management.questions.get(i).hasParent)
                    childQuestions.add(questionLayout);
                else {
                    questionLayout.findViewById(R.id.left_view).setBackgroundColor(color);
                    parentQuestions.add(questionLayout);
                    // Only top-level questions are added here, and they appear in response order.
                    mQuestionsLayout.addView(questionLayout, new ViewGroup.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                                    .MATCH_PARENT));
                }
            }


            // Runs after every layout is built, so a child that comes later in the response than
            // its parent can still be found.
            for (int i = 0; i < parentQuestions.size(); i++) {
                ArrayList<String> selectedOptions = parentQuestions.get(i).answered_Options;
                if (selectedOptions != null && selectedOptions.size() > 0) {
                    showQuestionViews(parentQuestions.get(i).sub_questions, selectedOptions);
                }
            }
        }

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus view, int errorType) {
        // A retry re-issues the same request from scratch.
        loadMyData();
    }

    /**
     * Attaches to lay every child layout whose tag equals one of the option strings, in option
     * order. For example, options a1 and a2 against children tagged a2 and b1 add only the a2
     * child. Null or empty options, and children without a tag, are ignored.
     */
    @Override
    public void showQuestionViews(LinearLayout lay, ArrayList<String> options) {

        if (options != null && options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                for (int j = 0; j < childQuestions.size(); j++) {
                    View questionLayout = childQuestions.get(j);
                    if (questionLayout != null && questionLayout.getTag() != null) {
                        if (questionLayout.getTag().equals(options.get(i)))
                            lay.addView(questionLayout);
                    }
                }
            }
        }
    }
}
