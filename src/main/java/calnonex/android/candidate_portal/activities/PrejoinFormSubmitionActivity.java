/*
 * Shows a prejoin form built from the JSON in the launching intent and posts the answers to the
 * prejoin forms endpoint. Startup goes from initView to handleForm, which keeps top-level
 * questions as visible layouts in parentQuestions and holds the others in childQuestions. The send
 * menu item runs onSubmitClick, which gathers answers through setUpSendingData and sends them with
 * post_data. A failed post can be resent unchanged through retryLoadData. For attachments, a click
 * records the target view and slug, and onActivityResult stores the picked file in fileMap under
 * that slug for upload_file's multipart request. post_data and upload_file share the canReq flag,
 * so only one request of either kind is in flight at a time.
 */
package calnonex.android.candidate_portal.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.candidate_portal.others.OnFormAttachItemListener;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.common_file_attachment.AllTypeAttachment;
import calnonex.android.customComponents.common_file_attachment.AllTypeAttachmentHandler;
import calnonex.android.customComponents.common_file_attachment.InvalidRequestCodeException;
import calnonex.android.customComponents.common_file_attachment.MyFile;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.taphere.NumberProgressBar;

public class PrejoinFormSubmitionActivity extends AbstractActBaseCustomJsonRequest implements FormQuestionLayout.QuestionChildHandler,
        OnFormAttachItemListener, AllTypeAttachmentHandler.InterfaceForAttachmentActivity {
    /**
     * Child layouts are not added to the screen by handleForm. At submit time they are collected
     * only once they sit inside some parent view.
     */
    ArrayList<FormQuestionLayout> parentQuestions, childQuestions;
    MenuItem menuItem;
    private FormHandler formHandler;
    /**
     * Kept as a field so retryLoadData can resend the same payload, and so setUpSendingData can
     * put array answers straight into it.
     */
    JSONObject objectForPut;
    LinearLayout questions_layout;
    String form_id;
    LinearLayout change_management_layout;
    /**
     * Picked attachments keyed by question slug. A later pick for the same slug replaces the
     * earlier one.
     */
    HashMap<String, MyFile> fileMap = new HashMap<>();
    NumberProgressBar progressBar;
    LoadingLayoutHandler mLayLoading, lay_loading;
    AllTypeAttachmentHandler.InterfaceForAttachmentView fileAttachmentHandler;
    /**
     * Set to false while a request is running and back to true in each success and error listener.
     */
    boolean canReq = true;
    LinearLayout top_view;
    View form_full_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_submition);

        initView();

    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);

        // lay_loading and mLayLoading are looked up from the same view id, so both names refer to
        // one loading view whose retry calls retryLoadData.
        lay_loading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        lay_loading.setReloadHandler(this);
        form_full_view = findViewById(R.id.form_full_view);
        change_management_layout = (LinearLayout) findViewById(R.id.questions_layout);

        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);

        top_view = (LinearLayout) findViewById(R.id.top_view);
        // When EXTRA_PARAM_1 is true, the top view is shown and the send menu item is hidden, both
        // here and in onCreateOptionsMenu.
        top_view.setVisibility(getIntent().getBooleanExtra(Constants.EXTRA_PARAM_1, false) ? View.VISIBLE : View.GONE);

        mLayLoading.setReloadHandler(this);
        progressBar = (NumberProgressBar) findViewById(R.id.progressBar);

        try {
            // If the EXTRA_PARAM text is not valid JSON, the error is only logged and no question
            // layouts are built.
            handleForm((new JSONObject(getIntent().getStringExtra(Constants.EXTRA_PARAM))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The menu may be created before or after this runs, so visibility is applied in both
        // places. Here it happens only if the item already exists.
        if (menuItem != null)
            menuItem.setVisible(!getIntent().getBooleanExtra(Constants.EXTRA_PARAM_1, false));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.request_leave, menu);
        // The first item of the inflated menu is treated as the send action.
        menuItem = menu.getItem(0);
        menuItem.setVisible(!getIntent().getBooleanExtra(Constants.EXTRA_PARAM_1, false));

        return true;
    }

    @Override
    public void trackerCode() {
        // Sends one screen view tagged with the company name. Custom dimension 1 is set to the
        // company, and the client id is company plus user email.
        Log.i("Analytics", getCompanyName() + " Screen: Form Submition Activity page");
        mTracker.setScreenName(getCompanyName() + " Screen: Form Submition Activity page");

        String value = getCompanyName();
        mTracker.set("&cd1", value);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Form Submition Activity page", null);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus
                                      loadingViewSetStatus, int loaderId) {
        // Resends the payload from the last submit attempt. The canReq check in post_data still
        // applies.
        post_data(objectForPut);
    }


    public void onSubmitClick() {

        // A fresh object is needed before setUpSendingData runs, because type 3 answers are
        // written into it directly during that call. Anything left from an earlier failed attempt
        // is dropped.
        objectForPut = new JSONObject();
        ArrayList<Class_KEY_Value> data_put = setUpSendingData();
        // null means a required answer was missing. The user has already been told which one, and
        // nothing is posted.
        if (data_put != null) {
            for (int i = 0; data_put.size() > i; i++) {
                try {
                    // Keys are applied in list order, so a later entry with the same key
                    // overwrites an earlier one.
                    objectForPut.put(data_put.get(i).getKey(), data_put.get(i).getVal());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {


                // form_id is taken from the first parent question. With no parent questions, the
                // payload has no form_id.
                if (parentQuestions.size() > 0) {
                    form_id = parentQuestions.get(0).formQuestion.form_id;
                    objectForPut.put("form_id", form_id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            post_data(objectForPut);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == (android.R.id.home)) {

            finish();
        } else if (item.getItemId() == R.id.send) {
            onSubmitClick();
        }
        // The home button finishes the activity, and the super call still runs for every item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks parent questions first, then child questions, and stops at the first one whose
     * getQuestionAnswer returns null, showing that question's title. For example, if the second
     * parent is unanswered, the first parent's data is discarded and the method returns null.
     */
    private ArrayList<Class_KEY_Value> setUpSendingData() {
        ArrayList<Class_KEY_Value> data_put = new ArrayList<>();
        int i = 0;
        for (i = 0; i < parentQuestions.size(); i++) {
            ArrayList<Class_KEY_Value> question_data = parentQuestions.get(i).getQuestionAnswer();
            if (question_data == null) {
                Constants.Toast(this, getString(R.string.please_fill) + " : " + parentQuestions.get(i).getQuestion_title());

                return null;
            } else if (parentQuestions.get(i).formQuestion.question_type == 3) {
                JSONArray array = null;
                Class_KEY_Value keyValue = question_data.get(0);
                try {
                    array = new JSONArray(keyValue.getVal());
                    objectForPut.put(keyValue.getKey(), array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                mergeJSON(data_put, question_data);
            }
        }

        for (i = 0; i < childQuestions.size(); i++) {
            // Only children currently attached to a parent view are validated and sent, so a child
            // that was never placed anywhere is skipped.
            if (childQuestions.get(i).getParent() != null) {
                ArrayList<Class_KEY_Value> question_data = childQuestions.get(i).getQuestionAnswer();
                if (question_data == null) {
                    Constants.Toast(this, getString(R.string.please_fill) + " : " + childQuestions.get(i).getQuestion_title());

                    return null;
                } else {
                    mergeJSON(data_put, question_data);
                }
            }
        }
        return data_put;
    }

    /**
     * Plain append: duplicate keys are kept here and resolved later by JSONObject.put.
     */
    private void mergeJSON(ArrayList<Class_KEY_Value> orig, ArrayList<Class_KEY_Value> new_temp) {
        orig.addAll(new_temp);
    }

    private void showError(String message) {
        Constants.Toast(this, message);
    }


    /**
     * FormHandler parses the response and fills the custom fields first. Every question then gets
     * a FormQuestionLayout that uses this activity as its child handler and attachment listener,
     * tagged with the question _id.
     */
    public void handleForm(final JSONObject response) {
        formHandler = new FormHandler(response, this);
        formHandler.customFields(change_management_layout, response);

        childQuestions = new ArrayList<>();
        parentQuestions = new ArrayList<>();
        int color = getResources().getColor(R.color.app_toolbar_end_color);
        if (null != formHandler.questions && formHandler.questions.size() > 0) {
            questions_layout = (LinearLayout) findViewById(R.id.questions_layout);
            questions_layout.removeAllViews();


            for (int i = 0; i < formHandler.questions.size(); i++) {
                FormQuestionLayout questionLayout = new FormQuestionLayout(this);
                questionLayout.generateFormFromQuestion(formHandler.questions.get(i),
                        this, this);
                questionLayout.setTag(formHandler.questions.get(i)._id);
                // Questions that have a parent are held back. Top-level ones get the
                // toolbar-colour strip and are added to the screen in order.
                if (formHandler.questions.get(i)
                        .hasParent) {
                    childQuestions.add(questionLayout);
                } else {
                    questionLayout.findViewById(R.id.left_view).setBackgroundColor(color);
                    parentQuestions.add(questionLayout);
                    questions_layout.addView(questionLayout, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                }
            }
        }

        // For each parent that already has answered options, its sub_questions container and those
        // options are passed to showQuestionViews.
        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<String> options = parentQuestions.get(i).answered_Options;
            if (null != options && options.size() > 0) {
                showQuestionViews(parentQuestions.get(i).sub_questions, options);
            }
        }
    }

    @Override
    public void showQuestionViews(LinearLayout sub_questions, ArrayList<String> options) {

    }

    public void post_data(JSONObject data) {


        // Drops the call while another request is in flight. The flag is cleared only by the
        // listeners below.
        if (!canReq) {
            return;
        }
        canReq = false;
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jr = new CustomJsonRequest(Request.Method.POST,
                APIConstants.PREJOIN_CANDIDATE_FORMS,
                data,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            // A reply whose status is "error" shows the server message and keeps
                            // the form open. Any other status shows success, closes the screen and
                            // broadcasts the "calnonex.refresh" action.
                            if (response.getString("status").equals("error")) {
                                Constants.showError(PrejoinFormSubmitionActivity.this,
                                        response.getString("message"));
                            } else {
                                Constants.showSuccess(PrejoinFormSubmitionActivity.this,
                                        "Success : " + response.getString("message"));
                                finish();

                                Intent intent = new Intent();
                                intent.setAction("calnonex.refresh");
                                sendBroadcast(intent);

                            }

                            // Runs after both error and success replies, so the loading view is
                            // cleared either way.
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        } catch (Exception e) {
                            // A reply without "status" or "message" ends here and puts the loading
                            // view into retry, which resends objectForPut.
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR
                                    , PrejoinFormSubmitionActivity.this));

                        }
                        canReq = true;

                    }
                }

                , new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears the busy flag first, so the retry offered by the loading view can send
                // again.
                canReq = true;

                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "",
                        error);

            }
        }, this);

        // Adding request to request queue
        jr.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A 20000 ms timeout with 0 retries, so a slow POST is not resent automatically. The
        // request is queued under the tag "Form_submitting".
        CalnonexApplication.getInstance().addToRequestQueue(jr,
                "Form_submitting");

    }

    /**
     * Sends every entry of fileMap as one multipart POST to the documents endpoint. It shares the
     * canReq guard with post_data, so neither can start while the other runs.
     */
    public void upload_file(JSONObject data) {
        if (!canReq) {
            return;
        }
        canReq = false;
        setProgressBar(true);

        CustomMultiPartRequest jr = new CustomMultiPartRequest
                (Request.Method.POST,
                        APIConstants.PREJOIN_CANDIDATE_DOCUMENTS,

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                setProgressBar(false);
                                Log.i("Myapp", response);
                                try {
                                    JSONObject json = new JSONObject(response);
                                    if (json.getString("status").equals("success")) {
                                        Constants.showSuccess(
                                                PrejoinFormSubmitionActivity.this, json.getString("message"));

                                    } else {
                                        Constants.showError(PrejoinFormSubmitionActivity.this, json.getString("message"));
                                    }

                                } catch (Exception er) {
                                    Constants.showError(PrejoinFormSubmitionActivity.this,
                                            VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,
                                                    PrejoinFormSubmitionActivity.this));
                                }
                                canReq = true;
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        canReq = true;
                        setProgressBar(false);
                        Constants.Toast(PrejoinFormSubmitionActivity.this,
                                VolleyErrorMessages.getErrorMessage(error, PrejoinFormSubmitionActivity.this));

                    }
                }, this);


        Iterator it = fileMap.keySet().iterator();
        while (it.hasNext()) {

            String key = (String) it.next();
            MyFile file = fileMap.get(key);
            // A slug whose file is null or no longer on disk is sent as an empty string field
            // instead of a file part.
            if (file != null && file.exists()) {
                jr.addFile(key, file.getPath());
            } else {
                jr.addStringParam(key, "");
            }


        }


        // Fixed-length streaming, a 20000 ms timeout with no retries, and queued under the tag
        // "posting_claims".
        jr.setFixedStreamingMode(true);
        jr.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jr, "posting_claims");

    }

    /**
     * The progress bar is toggled only when at least one file is queued.
     */
    private void setProgressBar(boolean show) {
        if (show) {
            if (fileMap.size() > 0)
                progressBar.setVisibility(View.VISIBLE);
        } else {
            if (fileMap.size() > 0)
                progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachItemClicked(View view, String slug) {
        // Tapping the attachment name opens the picker and remembers which view and slug the
        // result belongs to. Only the most recent tap is remembered. Tapping cancel drops that
        // slug's queued file.
        if (view.getId() == R.id.attachment_name) {
            attachmentView = view;
            attachmentSlug = slug;
            AllTypeAttachment attachment = new AllTypeAttachment(this);
            try {
                attachment.initialize();
                attachment.initView(this, this);
            } catch (InvalidRequestCodeException e) {
                e.printStackTrace();
            }
            // The handler is taken before the permission check, so onRequestPermissionsResult can
            // forward results to it.
            fileAttachmentHandler = attachment.getFileHandler();

            attachment.checkPermissions();
        } else if (view.getId() == R.id.cancel) {
            fileMap.remove(slug);
        }

    }

    String attachmentSlug;
    View attachmentView;



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. On success, only the first compressed file is
        // kept for the remembered slug, its name is shown in the tapped view, and the picker state
        // is reset.
        if (resultCode == Activity.RESULT_OK) {
            fileAttachmentHandler.onActivityResult(requestCode, resultCode, data);
            ArrayList<MyFile> files = fileAttachmentHandler.getCompressedAttachment();
            if (files.size() > 0) {
                fileMap.put(attachmentSlug, files.get(0));
                ((TextView) attachmentView).setText(files.get(0).getName());
                fileAttachmentHandler.resetAll();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results to the handler created by the last attachment tap.
        fileAttachmentHandler.onPermissionsResult(requestCode, permissions, grantResults);


    }

    @Override
    public void compress_file(Bitmap bmp, Bitmap.CompressFormat format, OutputStream stream) {
        // Compresses at quality 90 on Bitmap's 0 to 100 scale.
        bmp.compress(format, 90, stream);
    }
}
