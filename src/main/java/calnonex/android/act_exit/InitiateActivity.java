package calnonex.android.act_exit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_orientation.Update_Question;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The self-exit (resignation) screen. It loads the exit form the company set for self-initiated
 * exits (name, description and questions) from SELF_INITIATE_EXIT_URL, shows its top-level
 * questions with ExitQuestionLayout and posts the answers to EMPLOYEE_SELF_EXIT. Questions with a
 * parent are shown under the option that names them in its child_ids. On success it sends the
 * "exit.refresh" broadcast, so the exit lists reload, and closes.
 */
public class InitiateActivity extends AbstractActBaseCustomJsonRequest implements ExitQuestionLayout.QuestionChildHandler {

    LoadingFrameLayoutHandler loadingHandler;
    LinearLayout layForm;
    ArrayList<ExitQuestionLayout> parentQuestions = new ArrayList<>();
    HashMap<String, Update_Question> allQuestions = new HashMap<>();
    String form_id = "";
    boolean canSubmit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        setTitle(R.string.my_exit);
        loadingHandler = findViewById(R.id.loading_handler);
        loadingHandler.setReloadHandler(this);
        layForm = findViewById(R.id.lay_form);
        View submit = findViewById(R.id.submit);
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

    int getLayout() {
        return R.layout.activity_initiate;
    }

    String getFormUrl() {
        return APIConstants.SELF_INITIATE_EXIT_URL;
    }

    /** The form screen shows a request's answers and takes no input. */
    boolean isReadonly() {
        return false;
    }

    void loadForm() {
        loadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest req = new CustomJsonRequest(0, getFormUrl(), null, new Response.Listener<JSONObject>() {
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
                    loadingHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(2, InitiateActivity.this));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
            }
        }, this);
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        CalnonexApplication.getInstance().addToRequestQueue(req, "Loading exit form");
    }

    void showForm(JSONObject data) throws JSONException {
        form_id = data.optString(APIConstants.Exit._id);
        ((TextView) findViewById(R.id.name)).setText(data.optString(APIConstants.Exit.name));
        ((TextView) findViewById(R.id.description)).setText(data.optString(APIConstants.Exit.description));
        layForm.removeAllViews();
        parentQuestions.clear();
        allQuestions.clear();
        JSONArray questions = data.getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            Update_Question question = new Update_Question(questions.getJSONObject(i));
            allQuestions.put(question._id, question);
        }
        for (int i = 0; i < questions.length(); i++) {
            Update_Question question = allQuestions.get(questions.getJSONObject(i).optString("_id"));
            if (!question.hasParent) {
                ExitQuestionLayout layout = questionView(question);
                parentQuestions.add(layout);
                layForm.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    ExitQuestionLayout questionView(Update_Question question) {
        ExitQuestionLayout layout = new ExitQuestionLayout(this);
        layout.setReadonly(isReadonly());
        // The tag is the question id, which names the answer's key.
        layout.setTag(question._id);
        layout.generateFormFromQuestion(question, this);
        return layout;
    }

    /**
     * Replaces the sub-questions of an answered option with the questions it names.
     */
    @Override
    public void showQuestionViews(LinearLayout sub_questions, ArrayList<String> child_ids) {
        sub_questions.removeAllViews();
        for (String child_id : child_ids) {
            Update_Question child = allQuestions.get(child_id);
            if (child != null) {
                sub_questions.addView(questionView(child));
            }
        }
    }

    /**
     * The answers of the questions and of the sub-questions shown under them, or null after a
     * toast naming the first mandatory question left empty.
     */
    ArrayList<Class_KEY_Value> collectAnswers(ViewGroup questions) {
        ArrayList<Class_KEY_Value> answers = new ArrayList<>();
        for (int i = 0; i < questions.getChildCount(); i++) {
            if (!(questions.getChildAt(i) instanceof ExitQuestionLayout)) {
                continue;
            }
            ExitQuestionLayout layout = (ExitQuestionLayout) questions.getChildAt(i);
            ArrayList<Class_KEY_Value> answer = layout.getQuestionAnswer(false);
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
            postData.put(APIConstants.Exit.self_initiate_exit_assign_form, form_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        canSubmit = false;
        CustomJsonRequest req = new CustomJsonRequest(1, APIConstants.EMPLOYEE_SELF_EXIT, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                canSubmit = true;
                try {
                    if (response.getString("status").equals("success")) {
                        Constants.showSuccess(InitiateActivity.this, response.getString("message"));
                        Intent intent = new Intent();
                        intent.setAction("exit.refresh");
                        sendBroadcast(intent);
                        setResult(1);
                        finish();
                    } else {
                        Constants.showError(InitiateActivity.this, response.getString("message"));
                    }
                } catch (JSONException e) {
                    Constants.showError(InitiateActivity.this, getResources().getString(R.string.parse_error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canSubmit = true;
                Constants.Toast(InitiateActivity.this, VolleyErrorMessages.getErrorMessage(error, InitiateActivity.this));
            }
        }, this);
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        CalnonexApplication.getInstance().addToRequestQueue(req, "Initiate self exit");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int loadingViewId) {
        loadForm();
    }

    @Override
    public void trackerCode() {

    }
}
