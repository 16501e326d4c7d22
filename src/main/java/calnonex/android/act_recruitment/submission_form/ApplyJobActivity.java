/*
 * Loads a job's application form from the server, using the id passed in the launching intent, and
 * builds one QuestionLayout per question. Questions without a parent go straight onto the screen.
 * Child questions are held back until showQuestionViews places them under a parent whose answered
 * option keys match their id tag. On send, setUpSendingData collects the answers and upload_data
 * posts them as a multipart request with an optional cv file. lastApi records which of the two
 * server calls the loading layout's retry should repeat.
 */
package calnonex.android.act_recruitment.submission_form;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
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
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.taphere.NumberProgressBar;

public class ApplyJobActivity extends AbstractActBaseCustomJsonRequest implements QuestionLayout.QuestionChildHandler, OnAttachViewClickListener, Response.ProgressListener {
    private LinearLayout questions_layout;
    LoadingLayoutHandler mLayLoading;
    /**
     * Child question views, kept here whether or not they are attached. A child counts as shown
     * only once it has a view parent, and setUpSendingData relies on that.
     */
    ArrayList<QuestionLayout> childQuestions;
    /**
     * Top-level questions in server order. Each one must be answered before the form can be sent.
     */
    ArrayList<QuestionLayout> parentQuestions;
    MenuItem sendButton;
    private TextView lastAttachView;
    private Request_Submission_Form request_submission_form;
    CustomJsonRequest request;
    JSONObject objectForPut;
    /**
     * When non-null and present on disk, this file is sent as the "cv" part and upload progress is
     * shown; otherwise "cv" is sent as an empty string.
     */
    File file;
    NumberProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_job);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enabling home-as-up makes the close icon below report android.R.id.home, which
        // onOptionsItemSelected turns into finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);

        initView();
    }

    public void initView() {
        mLayLoading = findViewById(R.id.lay_loading);
        // Registering this activity makes the layout's retry action call retryLoadData.
        mLayLoading.setReloadHandler(this);

        questions_layout = findViewById(R.id.questions_layout);
        progressBar = findViewById(R.id.progressBar);

        getData();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Apply Job Activity Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Apply Job Activity Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Fetches the form from INTERNAL_OPEN_JOBS plus the intent's id. On a "success" status,
     * handleForm builds the form and clears the loader itself. Any other status clears the loader
     * and shows the server's message. Unparseable JSON or a network error leaves the layout in its
     * retry state.
     */
    public void getData() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        request = new CustomJsonRequest(Request.Method.GET,
                APIConstants.INTERNAL_OPEN_JOBS + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d("response", jsonObject.toString());
                        try {
                            String status = jsonObject.getString("status");

                            if (status.equals("success")) {
                                handleForm(jsonObject);
                            } else {
                                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                                Constants.showError(ApplyJobActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.server_issue));

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", volleyError);
            }
        }, ApplyJobActivity.this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Marks the call to repeat on retry: 0 is the form load and 1 is the submission. validation
     * sets it to 1 only after the answers pass collection.
     */
    int lastApi = 0;

    /**
     * Disables send while the POST runs. A reply whose status is "error" shows its message. Any
     * other status shows a toast, closes the screen and broadcasts "calnonex.refresh". If reading
     * "status" throws, the catch parses again for "message" alone, and falls back to the generic
     * server_issue text if that fails too.
     */
    public void upload_data(ArrayList<Class_KEY_Value> keyValues) {
        setProgressBar(true);
        CustomMultiPartRequest customMultiPartRequest = new CustomMultiPartRequest(Request.Method.POST,
                APIConstants.INTERNAL_APPLY_JOB + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        setProgressBar(false);
                        Log.i("Myapp", s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            if (obj.getString("status").equals("error"))
                                Constants.showError(ApplyJobActivity.this, obj.getString("message"));
                            else {
                                Constants.Toast(ApplyJobActivity.this, "Success : " + obj.getString("message"));
                                finish();
                                Intent intent = new Intent();
                                intent.setAction("calnonex.refresh");
                                sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            try {
                                JSONObject obj = new JSONObject(s);
                                Constants.showError(ApplyJobActivity.this, obj.getString("message"));
                            } catch (JSONException e1) {
                                Constants.showError(ApplyJobActivity.this, getResources().getString(R.string.server_issue));
                                e1.printStackTrace();
                            }
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                setProgressBar(false);
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", volleyError);
            }
        }, ApplyJobActivity.this);

        if (file != null && file.exists()) {
            customMultiPartRequest.addFile("cv", file.getPath());
        } else {
            customMultiPartRequest.addStringParam("cv", "");
        }
        generateRequestWithParam(customMultiPartRequest, keyValues);
        // Streams the body in fixed-length mode and reports progress to onProgress on this
        // activity.
        customMultiPartRequest.setFixedStreamingMode(true);
        customMultiPartRequest.setOnProgressListener(this);


        // 20 s timeout with zero retries, so a failed POST is never resent on its own; the user
        // resends it through the retry action, which runs validation again.
        customMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(customMultiPartRequest, "applying_job");
    }

    /**
     * Adds each answer as a string part in list order, then the referral flag. Referrals also
     * carry the stored login user id as "refer_by".
     */
    private void generateRequestWithParam(CustomMultiPartRequest request, ArrayList<Class_KEY_Value> keyValues) {
        for (int i = 0; i < keyValues.size(); i++) {
            request.addStringParam(keyValues.get(i).getKey(), keyValues.get(i).getVal());
        }
        if (getIntent().getBooleanExtra("is_refer", false)) {
            request.addStringParam("is_refer", String.valueOf(true));
            request.addStringParam("refer_by", CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));
        } else {
            request.addStringParam("is_refer", String.valueOf(false));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the request_leave menu and keeps its send item so setProgressBar can enable and
        // disable it.
        getMenuInflater().inflate(R.menu.request_leave, menu);
        sendButton = menu.findItem(R.id.send);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId())
            finish();
        else if (R.id.send == item.getItemId()) {
            validation();
        }
        // The event is passed on to the superclass even after it has been handled here.
        return super.onOptionsItemSelected(item);
    }

    private void validation() {
        ArrayList<Class_KEY_Value> keyValues = setUpSendingData();
        // A null result means a required answer was missing and a toast has already named the
        // question.
        if (keyValues == null)
            return;

        lastApi = 1;
        upload_data(keyValues);
    }


    public void handleForm(JSONObject jsonObject) {
        // The intent's is_refer flag is passed into the parsed form as well as into the
        // submission.
        request_submission_form = new Request_Submission_Form(jsonObject, getIntent().getBooleanExtra("is_refer", false));
        findViewById(R.id.form_layout).setVisibility(View.VISIBLE);
        childQuestions = new ArrayList<>();
        parentQuestions = new ArrayList<>();

        int color = getResources().getColor(R.color.app_toolbar_end_color);
        questions_layout.removeAllViews();
        if (request_submission_form.questions != null && request_submission_form.questions.size() > 0) {
            for (int c = 0; c < request_submission_form.questions.size(); c++) {
                QuestionLayout question_form = new QuestionLayout(this);
                question_form.setListener(this);
                question_form.generateFormFromQuestion(request_submission_form.questions.get(c), this);
                // The question's _id becomes the view tag, which showQuestionViews matches against
                // answered option keys.
                question_form.setTag(request_submission_form.questions.get(c)._id);

                if (!request_submission_form.questions.get(c).hasParent) {
                    // Only top-level questions get the coloured left bar; children keep their
                    // default look.
                    question_form.findViewById(R.id.left_view).setBackgroundColor(color);
                    parentQuestions.add(question_form);
                    questions_layout.addView(question_form, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    // child questions are shown only under the answered option of their parent
                    childQuestions.add(question_form);
                }
            }
        }

        // Attaches children under parents that already have answered options when the form is
        // built, rather than waiting for the user to pick an option.
        for (int a = 0; a < parentQuestions.size(); a++) {
            ArrayList<String> question_keys = parentQuestions.get(a).answered_Options;
            if (question_keys != null && question_keys.size() > 0)
                showQuestionViews(parentQuestions.get(a).sub_questions, question_keys);
        }
        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);

    }

    /**
     * For each key, adds every child whose tag equals that key under the given container. For
     * example, keys ["q7"] attach the child tagged "q7". This runs from handleForm and also
     * whenever a QuestionLayout reports through QuestionChildHandler.
     */
    @Override
    public void showQuestionViews(LinearLayout sub_question_views, ArrayList<String> question_keys) {
        if (question_keys != null && question_keys.size() > 0) {
            for (int c = 0; c < question_keys.size(); c++) {
                for (int cc = 0; cc < childQuestions.size(); cc++) {
                    QuestionLayout question_Form_Layout = childQuestions.get(cc);
                    if (question_Form_Layout != null && question_Form_Layout.getTag() != null && question_Form_Layout.getTag().equals(question_keys.get(c))) {
                        sub_question_views.addView(question_Form_Layout);
                    }
                }
            }
        }
    }

    /**
     * Builds the payload with all parents first, in display order, then the attached children. It
     * returns null at the first unanswered question.
     */
    private ArrayList<Class_KEY_Value> setUpSendingData() {

        ArrayList<Class_KEY_Value> results = new ArrayList<>();
        for (int a = 0; a < parentQuestions.size(); a++) {
            /*
             * Logic
             * for each mQuestion or sub_questions' data we'll supply some key/value pair
             * mixing all key/value pair with actual result to send to server
             */
            ArrayList<Class_KEY_Value> parent_data_pair = parentQuestions.get(a).getQuestionAnswer();
            // Parents need a non-empty answer list, while children below only need a non-null one.
            if (parent_data_pair != null && parent_data_pair.size() > 0)
                mergeJSON(results, parent_data_pair);
            else {
                Constants.Toast(ApplyJobActivity.this, getString(R.string.please_fill) + " : " + parentQuestions.get(a).getQuestion_title());
                return null;
            }
        }
        for (int aa = 0; aa < childQuestions.size(); aa++) {
            // Children without a view parent are hidden and are skipped entirely, so their answers
            // are neither checked nor sent.
            if (childQuestions.get(aa).getParent() != null) {
                ArrayList<Class_KEY_Value> parent_data_pair = childQuestions.get(aa).getQuestionAnswer();
                if (parent_data_pair != null)
                    mergeJSON(results, parent_data_pair);
                else {
                    Constants.Toast(ApplyJobActivity.this, getString(R.string.please_fill) + " : " + childQuestions.get(aa).getQuestion_title());
                    return null;
                }
            }
        }

        return results;
    }

    /**
     * Plain append: keys that repeat across questions are all kept, in order.
     */
    private void mergeJSON(ArrayList<Class_KEY_Value> keyValues, ArrayList<Class_KEY_Value> parent_data_pair) {
        keyValues.addAll(parent_data_pair);
    }

    @Override
    public void attachClick(View view) {
        // Keeps the clicked attach view, cast to TextView.
        this.lastAttachView = (TextView) view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Runs only when a file is being sent. For example, 512 of 2048 bytes gives 0.25 × 100 = 25.
     * If total is 0, the float division yields NaN, which casts to 0. The update is posted to the
     * progress bar so that it runs on the UI thread.
     */
    @Override
    public void onProgress(long transferred, long total) {
        if (file == null)
            return;

        final int percentage = (int) (((float) transferred / (float) total) * 100);
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percentage);
            }
        });
    }

    /**
     * Send stays disabled between the start of the request and its response or error, which blocks
     * double submission. The bar appears only when a file is attached.
     */
    private void setProgressBar(boolean enable) {
        if (enable) {
            sendButton.setEnabled(false);
            if (file != null)
                progressBar.setVisibility(View.VISIBLE);
        } else {
            sendButton.setEnabled(true);
            if (file != null)
                progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus setStatus, int methodName) {
        // lastApi 0 reloads the form. lastApi 1 collects the answers again and resubmits them. Any
        // other value does nothing.
        if (lastApi == 0) {
            getData();
        } else if (lastApi == 1) {
            validation();
        }
    }
}
