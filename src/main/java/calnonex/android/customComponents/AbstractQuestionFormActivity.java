/*
 * Shared base for question forms: it loads a question list, shows it as nested views and posts the
 * answers. loadForm fetches getFormUrl() and passes the data object to showForm, which indexes
 * every question by _id and shows only the top-level ones through questionView. The subclass's
 * question views call showQuestionViews when an option is picked, to show the child questions that
 * option names. On submit, collectAnswers walks the shown views depth-first through answerOf and
 * subQuestionsOf, postData turns the pairs into JSON for getSaveUrl(), and onSaved runs after a
 * success. canSubmit stops a second post while one is pending.
 */
package calnonex.android.customComponents;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * A form of questions loaded from getFormUrl(), one question view (L) each, whose answers are
 * posted to getSaveUrl(): the part the training and orientation feedback forms and the self-exit
 * form share. A question with hasParent is shown only under the option that names it in its
 * child_ids (showQuestionViews, the question views' child handler). A mandatory question left
 * empty is named in a toast and nothing is sent. On success the screen finishes with result 1.
 */
public abstract class AbstractQuestionFormActivity<L extends LinearLayout> extends AbstractActBaseCustomJsonRequest {

    /**
     * Shows the loading, retry and success states of the form load; its reload handler calls
     * retryLoadData, which loads the form again.
     */
    protected LoadingFrameLayoutHandler loadingHandler;
    protected LinearLayout layForm;
    /** The form's questions by their _id. */
    HashMap<String, JSONObject> allQuestions = new HashMap<>();
    /**
     * False only while a save request is pending; both save callbacks set it back.
     */
    boolean canSubmit = true;

    /**
     * The layout must contain R.id.loading_handler and R.id.lay_form; R.id.submit is optional.
     */
    protected abstract int getLayout();

    protected abstract String getFormUrl();

    protected abstract String getSaveUrl();

    /** Shows the form's name (and description) from the loaded data. */
    protected abstract void showHeader(JSONObject data);

    /** The view of one question; its tag is the question id, which names the answer's key. */
    protected abstract L questionView(JSONObject question);

    /** The question's answers, or null when a mandatory one is left empty. */
    protected abstract ArrayList<Class_KEY_Value> answerOf(L question);

    protected abstract String titleOf(L question);

    /**
     * The layout that holds the question's shown children; collectAnswers walks into it, so it
     * must only contain views of type L.
     */
    protected abstract LinearLayout subQuestionsOf(L question);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        loadingHandler = findViewById(R.id.loading_handler);
        loadingHandler.setReloadHandler(this);
        layForm = findViewById(R.id.lay_form);
        View submit = findViewById(R.id.submit);
        // A layout without R.id.submit gets no click handler here, and onSubmitClick then has to
        // be called by the subclass.
        if (submit != null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubmitClick();
                }
            });
        }
        loadForm();
    }

    void loadForm() {
        // Set before the request so the user sees progress from the start of each load, including
        // retries.
        loadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest req = new CustomJsonRequest(Request.Method.GET, getFormUrl(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    if (response.getString("status").equals("error")) {
                        // A status of error moves the loader to its retry state with the server's
                        // message.
                        loadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                    } else {
                        showForm(response.getJSONObject("data"));
                        loadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }
                } catch (JSONException e) {
                    // A reply without status or data, or a failing showForm, also ends in the
                    // retry state with the parse-error text.
                    loadingHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AbstractQuestionFormActivity.this));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
            }
        }, this);
        // 20-second timeout with no automatic retries; retrying is left to the user through the
        // retry state.
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(req, "Loading question form");
    }

    /**
     * Clears the form and the index first, so a reload replaces the questions instead of adding a
     * second copy.
     */
    void showForm(JSONObject data) throws JSONException {
        showHeader(data);
        layForm.removeAllViews();
        allQuestions.clear();
        JSONArray questions = data.getJSONArray("questions");
        ArrayList<JSONObject> top = new ArrayList<>();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            allQuestions.put(question.optString("_id"), question);
            // Questions with hasParent are indexed but not shown; they appear only when an answer
            // names them.
            if (!question.optBoolean("hasParent")) {
                top.add(question);
            }
        }
        for (JSONObject question : top) {
            layForm.addView(questionView(question), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Replaces the sub-questions of an answered option with the questions it names.
     */
    public void showQuestionViews(LinearLayout sub_questions, ArrayList<String> child_ids) {
        // Cleared first, so picking another option replaces the children of the previous choice
        // instead of stacking them.
        sub_questions.removeAllViews();
        for (String child_id : child_ids) {
            JSONObject child = allQuestions.get(child_id);
            // Ids not in the loaded form are skipped without a message.
            if (child != null) {
                sub_questions.addView(questionView(child));
            }
        }
    }

    /**
     * The answers of the questions and the sub-questions shown under them, or null after a toast
     * naming the first mandatory question left empty.
     */
    @SuppressWarnings("unchecked")
    ArrayList<Class_KEY_Value> collectAnswers(ViewGroup questions) {
        ArrayList<Class_KEY_Value> answers = new ArrayList<>();
        for (int i = 0; i < questions.getChildCount(); i++) {
            // Every child of the given group is cast to L, so only question views may be added to
            // layForm or to a sub-question layout.
            L layout = (L) questions.getChildAt(i);
            ArrayList<Class_KEY_Value> answer = answerOf(layout);
            if (answer == null) {
                Constants.Toast(this, getString(R.string.please_fill) + " : " + titleOf(layout));
                return null;
            }
            answers.addAll(answer);
            // Recurses into the shown children right after their parent, so answers come out
            // parent first: Q1 with children Q2 and Q3, then Q4, gives Q1, Q2, Q3, Q4.
            ArrayList<Class_KEY_Value> children = collectAnswers(subQuestionsOf(layout));
            if (children == null) {
                return null;
            }
            answers.addAll(children);
        }
        return answers;
    }

    /** The body posted: each answer under its key. */
    protected JSONObject postData(ArrayList<Class_KEY_Value> answers) throws JSONException {
        JSONObject postData = new JSONObject();
        for (Class_KEY_Value answer : answers) {
            // put replaces an existing key, so when two answers share a key the later one in the
            // list is posted.
            postData.put(answer.getKey(), answer.getVal());
        }
        return postData;
    }

    void onSubmitClick() {
        ArrayList<Class_KEY_Value> answers = collectAnswers(layForm);
        // Answers are checked before the pending-save guard, so an empty mandatory question is
        // reported even while a save is running.
        if (answers == null || !canSubmit) {
            return;
        }
        JSONObject postData = new JSONObject();
        try {
            postData = postData(answers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set just before sending and reset in both callbacks, so only one save can be pending at
        // a time.
        canSubmit = false;
        CustomJsonRequest req = new CustomJsonRequest(Request.Method.POST, getSaveUrl(), postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                canSubmit = true;
                try {
                    // Only a status of success counts; any other status shows the server's message
                    // and keeps the form open for correction.
                    if (response.getString("status").equals("success")) {
                        Constants.showSuccess(AbstractQuestionFormActivity.this, response.getString("message"));
                        onSaved();
                    } else {
                        Constants.showError(AbstractQuestionFormActivity.this, response.getString("message"));
                    }
                } catch (JSONException e) {
                    Constants.showError(AbstractQuestionFormActivity.this, getString(R.string.parse_error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canSubmit = true;
                Constants.Toast(AbstractQuestionFormActivity.this, VolleyErrorMessages.getErrorMessage(error, AbstractQuestionFormActivity.this));
            }
        }, this);
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(req, "Saving question form");
    }

    /**
     * Protected so a subclass can react to a save differently; by default the caller gets result
     * code 1.
     */
    protected void onSaved() {
        setResult(1);
        finish();
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int loadingViewId) {
        loadForm();
    }

    /**
     * Left empty: this base class sends no screen-view hit.
     */
    @Override
    public void trackerCode() {

    }
}
