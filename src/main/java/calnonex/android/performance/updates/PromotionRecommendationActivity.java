/*
 * onCreate parses the recommendation and builds one PerformanceQuestionLayout per template
 * question, with the same parent/child split as DetailsFeedbackCommonFragment.showForm. The
 * questions are editable unless "readonly" is set. Child questions reach the screen through
 * showQuestionViews, which uses showChildren with this activity's childQuestions. Save runs
 * getAnswers, stores the result in objectForPut and calls putRecommendation. A failed send puts
 * the loading layout in RETRY, and its retry calls putRecommendation again with the same stored
 * body.
 */
package calnonex.android.performance.updates;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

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
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The promotion recommendation form of a reviewee (EXTRA_PARAM: the cycle's recommendation_details
 * as JSON text, whose template_detail holds the questions). Saving sends the answers for the
 * cycle, reviewee and relationship, then asks the evaluation screen to reload ("goal.refresh" with
 * EXTRA_PARAM 1) and closes. Opened with "readonly" the form is only shown.
 */
public class PromotionRecommendationActivity extends AbstractActBaseCustomJsonRequest implements PerformanceQuestionLayout.QuestionChildHandler {
    /**
     * The top-level questions, added to the layout in onCreate.
     */
    private ArrayList<PerformanceQuestionLayout> parentQuestions = new ArrayList<>();
    /**
     * The child questions, attached under a parent only when its answered options name them.
     */
    private ArrayList<PerformanceQuestionLayout> childQuestions = new ArrayList<>();
    private LoadingLayoutHandler mLayLoading;
    private JSONObject recommendation;
    /**
     * Kept in a field so that a retry resends exactly the body that passed validation.
     */
    private JSONObject objectForPut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_recommendation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mLayLoading = findViewById(R.id.lay_loading);
        // The retry button of the loading layout calls retryLoadData below.
        mLayLoading.setReloadHandler(this);

        boolean readonly = getIntent().getBooleanExtra("readonly", false);
        // Malformed JSON falls back to an empty object, so no questions are shown and
        // recommendation_id is sent as "".
        try {
            recommendation = new JSONObject(getIntent().getStringExtra(Constants.EXTRA_PARAM));
        } catch (JSONException e) {
            recommendation = new JSONObject();
        }
        LinearLayout questions_layout = findViewById(R.id.questions_layout);
        JSONObject template = recommendation.optJSONObject("template_detail");
        // Request_Updates_Form uses the object itself when it has no "data"; with no "questions"
        // the list stays empty.
        Request_Updates_Form form = new Request_Updates_Form(template == null ? new JSONObject() : template, "");
        for (int i = 0; i < form.questions.size(); i++) {
            PerformanceQuestionLayout question = new PerformanceQuestionLayout(this);
            question.setReadonly(readonly);
            question.generateFormFromQuestion(form.questions.get(i), this);
            question.setTag(form.questions.get(i)._id);
            if (form.questions.get(i).hasParent) {
                childQuestions.add(question);
            } else {
                parentQuestions.add(question);
                questions_layout.addView(question);
            }
        }
        // Runs after every question is built, so each child exists before a parent asks for it.
        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<String> answered = parentQuestions.get(i).answered_Options;
            if (answered != null && answered.size() > 0) {
                showQuestionViews(parentQuestions.get(i).mSubQuestions, answered);
            }
        }

        View save = findViewById(R.id.save);
        // Hidden in read-only mode, so nothing can be sent.
        save.setVisibility(readonly ? View.GONE : View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result means a question was unanswered and a toast was already shown;
                // nothing is sent.
                objectForPut = getAnswers();
                if (objectForPut != null) {
                    putRecommendation();
                }
            }
        });
    }

    /**
     * The answers of the shown questions, or null after a toast naming the first unanswered one.
     */
    private JSONObject getAnswers() {
        JSONObject object = new JSONObject();
        // Only children that are currently attached are checked; hidden child questions are
        // neither validated nor sent.
        ArrayList<PerformanceQuestionLayout> all = new ArrayList<>(parentQuestions);
        for (PerformanceQuestionLayout child : childQuestions) {
            if (child.getParent() != null) {
                all.add(child);
            }
        }
        try {
            for (PerformanceQuestionLayout question : all) {
                // A null answer stops validation at the first unanswered question. Otherwise each
                // key/value pair becomes a top-level key of the body, and a later question with
                // the same key overwrites an earlier one.
                ArrayList<Class_KEY_Value> answer = question.getQuestionAnswer(false);
                if (answer == null) {
                    Constants.Toast(this, getString(R.string.please_fill) + " : " + question.getQuestion_title());
                    return null;
                }
                for (Class_KEY_Value value : answer) {
                    object.put(value.getKey(), value.getVal());
                }
            }
            // Put after the answers, so these two keys win over an answer key of the same name.
            object.put("relationship", getIntent().getStringExtra("relationship"));
            object.put("recommendation_id", recommendation.optString("recommendation_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private void putRecommendation() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        // The URL is the base path, then "/" + cycle_id + "/" + revieweeId, so cycle "c1" and
        // reviewee "r9" give ".../c1/r9". A missing extra becomes the text "null" in the path.
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.PUT, APIConstants.PERFORMANCE_PROMOTION_RECOMMENDATION_URL + "/" + getIntent().getStringExtra("cycle_id") + "/" + getIntent().getStringExtra("revieweeId"), objectForPut,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The loading state is cleared before the status check, so a failed
                            // reply does not leave the spinner up.
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            // Only "success" refreshes the evaluation screen and closes; any other
                            // status shows the server message and keeps the form open for another
                            // save.
                            if (response.getString("status").equals("success")) {
                                Constants.Toast(PromotionRecommendationActivity.this, response.getString("message"));
                                Intent intent = new Intent();
                                intent.setAction("goal.refresh");
                                // setPackage limits the broadcast to this app's receivers.
                                intent.setPackage(getPackageName());
                                intent.putExtra(Constants.EXTRA_PARAM, 1);
                                sendBroadcast(intent);
                                finish();
                            } else {
                                Constants.showError(PromotionRecommendationActivity.this, response.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A reply without "status" or "message" goes to RETRY, whose retry
                            // resends objectForPut.
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, PromotionRecommendationActivity.this));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors also go to RETRY with the error attached.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    @Override
    public void showQuestionViews(LinearLayout mSubQuestions, ArrayList<String> answered_Options) {
        DetailsFeedbackCommonFragment.showChildren(mSubQuestions, answered_Options, childQuestions);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int id) {
        // Resends the stored body unchanged; the answers are not read again.
        putRecommendation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes without saving or broadcasting.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Promotion Recommendation Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: Promotion Recommendation Activity");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Promotion Recommendation Activity", null);
    }
}
