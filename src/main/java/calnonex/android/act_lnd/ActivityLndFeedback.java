package calnonex.android.act_lnd;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The feedback form of a training the user attended (the training's _id in EXTRA_PARAM): its
 * questions from EMP_SHOW_FEEDBACK, shown with QuestionLayout, and the answers posted to
 * EMP_SAVE_FEEDBACK. Questions with a parent appear under the option naming them in its
 * child_ids. A mandatory question left empty is named in a toast and nothing is sent. On success
 * it finishes with result 1.
 */
public class ActivityLndFeedback extends AbstractActBaseCustomJsonRequest implements QuestionLayout.QuestionChildHandler {

    LoadingFrameLayoutHandler loadingHandler;
    LinearLayout layForm;
    HashMap<String, Lnd_Question> allQuestions = new HashMap<>();
    String _id;
    boolean canSubmit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lnd_feedback);
        setTitle(R.string.training_feedback_form);
        _id = getIntent().getStringExtra(Constants.EXTRA_PARAM);
        loadingHandler = findViewById(R.id.loading_handler);
        loadingHandler.setReloadHandler(this);
        layForm = findViewById(R.id.lay_form);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });
        loadForm();
    }

    void loadForm() {
        loadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest req = new CustomJsonRequest(0, APIConstants.EMP_SHOW_FEEDBACK + "/" + _id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    if (response.getString("status").equals("error")) {
                        loadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                    } else {
                        showForm(response.getJSONObject("data"));
                        loadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }
                } catch (JSONException e) {
                    loadingHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(2, ActivityLndFeedback.this));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
            }
        }, this);
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        CalnonexApplication.getInstance().addToRequestQueue(req, "Loading training feedback form");
    }

    void showForm(JSONObject data) throws JSONException {
        ((TextView) findViewById(R.id.name)).setText(data.optString("form_name"));
        ((TextView) findViewById(R.id.description)).setText(data.optString("description"));
        layForm.removeAllViews();
        allQuestions.clear();
        JSONArray questions = data.getJSONArray("questions");
        ArrayList<Lnd_Question> top = new ArrayList<>();
        for (int i = 0; i < questions.length(); i++) {
            Lnd_Question question = new Lnd_Question(questions.getJSONObject(i));
            allQuestions.put(question._id, question);
            if (!question.hasParent) {
                top.add(question);
            }
        }
        for (Lnd_Question question : top) {
            layForm.addView(questionView(question), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    QuestionLayout questionView(Lnd_Question question) {
        QuestionLayout layout = new QuestionLayout(this);
        // The tag is the question id, which names the answer's key.
        layout.setTag(question._id);
        layout.generateFormFromQuestion(question, this);
        return layout;
    }

    @Override
    public void showQuestionViews(LinearLayout mQuestionsParent, ArrayList<String> child_questions) {
        mQuestionsParent.removeAllViews();
        for (String child_id : child_questions) {
            Lnd_Question child = allQuestions.get(child_id);
            if (child != null) {
                mQuestionsParent.addView(questionView(child));
            }
        }
    }

    /**
     * The answers of the questions and the sub-questions shown under them, or null after a toast
     * naming the first mandatory question left empty.
     */
    ArrayList<Class_KEY_Value> collectAnswers(ViewGroup questions) {
        ArrayList<Class_KEY_Value> answers = new ArrayList<>();
        for (int i = 0; i < questions.getChildCount(); i++) {
            if (!(questions.getChildAt(i) instanceof QuestionLayout)) {
                continue;
            }
            QuestionLayout layout = (QuestionLayout) questions.getChildAt(i);
            ArrayList<Class_KEY_Value> answer = layout.getQuestionAnswer();
            if (answer == null) {
                Constants.Toast(this, getString(R.string.please_fill) + " : " + layout.getQuestion_title());
                return null;
            }
            answers.addAll(answer);
            ArrayList<Class_KEY_Value> children = collectAnswers(layout.getSub_questionsLayout());
            if (children == null) {
                return null;
            }
            answers.addAll(children);
        }
        return answers;
    }

    void onSubmitClick() {
        ArrayList<Class_KEY_Value> answers = collectAnswers(layForm);
        if (answers == null || !canSubmit) {
            return;
        }
        JSONObject postData = new JSONObject();
        try {
            for (Class_KEY_Value answer : answers) {
                postData.put(answer.getKey(), answer.getVal());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        canSubmit = false;
        CustomJsonRequest req = new CustomJsonRequest(1, APIConstants.EMP_SAVE_FEEDBACK + "/" + _id, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                canSubmit = true;
                try {
                    if (response.getString("status").equals("success")) {
                        Constants.showSuccess(ActivityLndFeedback.this, response.getString("message"));
                        setResult(1);
                        finish();
                    } else {
                        Constants.showError(ActivityLndFeedback.this, response.getString("message"));
                    }
                } catch (JSONException e) {
                    Constants.showError(ActivityLndFeedback.this, getString(R.string.parse_error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canSubmit = true;
                Constants.Toast(ActivityLndFeedback.this, VolleyErrorMessages.getErrorMessage(error, ActivityLndFeedback.this));
            }
        }, this);
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        CalnonexApplication.getInstance().addToRequestQueue(req, "Saving training feedback");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int loadingViewId) {
        loadForm();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Lnd Feedback");
        mTracker.setScreenName(getCompanyName() + " Screen: Lnd Feedback");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Lnd Feedback", null);
    }
}
