/*
 * Shows an existing leave request as a read-only form, fetched by the id passed in the starting
 * intent. onCreate checks the id and calls download_Form, which sends a GET request and, on a
 * non-error reply, gives the "data" object to handleForm. handleForm builds a Request_Leave_Form
 * from it, then fills the date or hour selector, comment box, document button, notify chips,
 * approvers and questions. setStatus keeps the form hidden unless loading succeeded. retryLoadData
 * repeats the whole download whenever the loading view asks for a retry.
 */
package calnonex.android.request_leave;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.ChipsView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.approvers.Approvers_Layout;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.notify.ActBaseCustomJsonRequestNotify;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.webView.DocumentsViewer;

public class Request_LeaveBaseCustomJsonRequest_Show extends AbstractActBaseCustomJsonRequest implements QuestionLayout.QuestionChildHandler{

    /**
     * Kept so the document button's click listener can build its Intent from this activity.
     */
    Context context;
    TextView notify_click;
    FloatingActionButton mDownload;

    View form_full_view;

    LoadingFrameLayoutHandler lay_loading;
    DateOrHourSelector dateOrHourSelector;
    LinearLayout questions_layout;

    /**
     * Start and end of the range handed to the date or hour selector; onCreate sets both to the
     * current time in seconds.
     */
    Class_Selected_date selected_date;
    Request_Leave_Form request_leave_form;
    boolean modify = false;

    EditText commentBox;
    ChipsView chipsView;

    /**
     * Questions that have a parent are held here and never added to questions_layout directly;
     * showQuestionViews places them under their parent by tag.
     */
    ArrayList<QuestionLayout> childQuestions;
    ArrayList<QuestionLayout> parentQuestions;
    String modify_leave_id;
    String file_ext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_leave_show);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);


        context = this;
        modify_leave_id = getIntent().getStringExtra(Constants.MODIFY_LEAVE_ID);
        // With no id there is nothing to request, so the screen closes; the return stops the
        // loading views from being set up and the download from starting.
        if(Constants.TextUtils_isEmpty(modify_leave_id)){
            Constants.Toast(this, getString(R.string.invalid_form_id));
            finish();
            return;
        }


        lay_loading = (LoadingFrameLayoutHandler)findViewById(R.id.lay_loading);
        lay_loading.setReloadHandler(this);

        mDownload = (FloatingActionButton)findViewById(R.id.download);
        form_full_view = findViewById(R.id.form_full_view);

        // Both ends use the same instant, so the range starts out zero seconds long.
        selected_date = new Class_Selected_date(System.currentTimeMillis()/1000, System.currentTimeMillis()/1000);
        download_Form();
        modify = true;
    }



    @Override
    public void trackerCode() {
        // mTracker and analytics are not declared here, so they come from the base activity; the
        // same screen name goes to both.
        Log.i("Analytics", getCompanyName() + " Screen: " + "Request Leave View Form page");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "Request Leave View Form page");
        mTracker.set("&cd1", getCompanyName());
        // The client id joins company name and user email with a hyphen.
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Request Leave View Form page", null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.request_leave, menu);
        // The shared request_leave menu includes a send item, which is hidden here because this
        // screen only displays a request.
        MenuItem item = menu.findItem(R.id.send);
        item.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // finish() closes the screen, and the item is still passed on to the superclass
                // afterwards.
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    public void download_Form() {
        // The loading widget and the form's own visibility are set together so the form stays
        // hidden while the request runs.
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);
        setStatus(LoadingInterface.STATUS.LOADING);
        // The leave id is appended straight onto the endpoint path.
        CustomJsonRequest strmSplashReq = new CustomJsonRequest(Request.Method.GET, APIConstants.ACT_TIMEOFF_REQUESTS_MODIFY_VIEW + modify_leave_id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    JSONObject jsonObj = response;
                    // getString throws if "status" is missing, which sends a reply without it to
                    // the catch block and its generic retry message; a "status" of "error" shows
                    // the server's own message instead.
                    if (jsonObj.getString("status").equals("error")) {
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY, jsonObj.getString("message"));
                        setStatus(LoadingInterface.STATUS.RETRY);
                    } else {
                        JSONObject data = jsonObj.getJSONObject("data");
                        // The form is filled before SUCCESS is set, so it is complete when it
                        // becomes visible; any exception here shows the retry state.
                        handleForm(data);
                        lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        setStatus(LoadingInterface.STATUS.SUCCESS);
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error" + e.getMessage());
                    lay_loading.setStatus(LoadingInterface.STATUS.RETRY, getString(R.string.error_downloading_rlf));
                    setStatus(LoadingInterface.STATUS.RETRY);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures pass the VolleyError to the loading view instead of a message
                // text.
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                setStatus(LoadingInterface.STATUS.RETRY);

                VolleyLog.d("Error", "Error: " + error.getMessage());
            }

        }, this);
        // Waits up to 20000 ms with zero automatic retries; further attempts come only from
        // retryLoadData.
        strmSplashReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(strmSplashReq, "getting_list");
    }

    /**
     * Only SUCCESS shows the form; LOADING, RETRY and any other status hide it.
     */
    private void setStatus(LoadingInterface.STATUS status) {
        if(status == LoadingInterface.STATUS.LOADING){
            form_full_view.setVisibility(View.GONE);
        }else if(status == LoadingInterface.STATUS.SUCCESS){
            form_full_view.setVisibility(View.VISIBLE);
        }else {
            form_full_view.setVisibility(View.GONE);
        }
    }



    public void handleForm(JSONObject jsonObject){
        request_leave_form = new Request_Leave_Form(jsonObject);

        ((TextView)findViewById(R.id.leave_name)).setText(request_leave_form.leaveTypeName);

        LinearLayout date_or_hour_selector = (LinearLayout)findViewById(R.id.date_or_hour_selector);
        // Emptied first so a reload after retry does not stack a second selector next to the
        // first.
        date_or_hour_selector.removeAllViews();
        dateOrHourSelector =  new DateOrHourSelector(this);
        dateOrHourSelector.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dateOrHourSelector.UsedToShowOnly();
        dateOrHourSelector.generateFormFromQuestion("", request_leave_form.classDateOrHour, selected_date, this);
        date_or_hour_selector.addView(dateOrHourSelector);




        if(request_leave_form.hasComment){
            commentBox = (EditText)findViewById(R.id.comment_box).findViewById(R.id.comment_text);
            findViewById(R.id.comment_box).setVisibility(View.VISIBLE);
            int max_length = 100;
            // The server's max replaces the default 100 only when it is above 20, and only then is
            // the min/max hint set. For example, max 500 gives a 500-character filter, while max
            // 15 keeps 100 with no hint. The form defaults max to 999 when the key is absent.
            if(request_leave_form.comment != null && request_leave_form.comment.getMax() > 20){
                max_length = request_leave_form.comment.getMax();
                commentBox.setHint(AlphaNumericInputFilter.createHTMLText(String.format(request_leave_form.comment.is_mandatory()? getResources().getString(R.string.comment_min_max_with_mandatory):getResources().getString(R.string.comment_min_max), request_leave_form.comment.getMin(), request_leave_form.comment.getMax())));
            }
            commentBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_length)});
            // hasComment is only set when the form also creates comment, so comment is present
            // here.
            commentBox.setText(request_leave_form.comment.getSelected_value());
        }else {
            findViewById(R.id.comment_box).setVisibility(View.GONE);
        }

        // optString falls back to "", so a missing doc_path hides the download button.
        final String doc_path = jsonObject.optString("doc_path", "");
        if(!Constants.TextUtils_isEmpty(doc_path)){
            file_ext = Constants.getFileExtension(jsonObject.optString("doc_file_filename", ""));
            mDownload.setVisibility(View.VISIBLE);
            mDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops the first seven characters of the stored auth token and adds the rest
                    // as the access_token query parameter of the document URL.
                    String file_path = doc_path + "?access_token=" + CalnonexApplication.getInstance().getAuthToken().substring(7);
                    Intent intent = new Intent(context, DocumentsViewer.class);
                    intent.putExtra(Constants.EXTRA_PARAM, file_path);
                    // The extension taken from doc_file_filename is passed along with the URL to
                    // the viewer.
                    intent.putExtra(Constants.EXTRA_PARAM_1, file_ext);
                    startActivity(intent);
                }
            });
        }else {
            mDownload.setVisibility(View.GONE);
        }


        if(request_leave_form.notify_to){
            findViewById(R.id.notify_view).setVisibility(View.VISIBLE);
            chipsView = (ChipsView) findViewById(R.id.notify_chip_view);
            // Cleared so chips from an earlier load do not remain after a retry.
            chipsView.clearAllChips();
            notify_click = chipsView.getMaskView();
            notify_click.setText(getString(R.string.notify_to_));
            notify_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Request_LeaveBaseCustomJsonRequest_Show.this, ActBaseCustomJsonRequestNotify.class);
                    // The chips now selected go to the notify screen, which is started for a
                    // result under REQ_NOTIFY_CODE.
                    intent.putExtra(Constants.REQ_NOTIFY_LIST, chipsView.getSelectedChips());
                    startActivityForResult(intent, Constants.REQ_NOTIFY_CODE);
                }
            });
        }else {
            findViewById(R.id.notify_view).setVisibility(View.GONE);
        }

        if(request_leave_form.hasApprovers){
            findViewById(R.id.approvers_view).setVisibility(View.VISIBLE);
            Approvers_Layout approvers = (Approvers_Layout)findViewById(R.id.approvers);
            approvers.setOrientation(LinearLayout.VERTICAL);
            // approver_list holds one inner list per non-empty chain, as built by the form parser.
            approvers.generateApproversLayout(request_leave_form.approver_list);
        }else {
            findViewById(R.id.approvers_view).setVisibility(View.GONE);
        }

        findViewById(R.id.form_layout).setVisibility(View.VISIBLE);
        // Both lists are recreated on each load, so tags from a previous response cannot match.
        childQuestions = new ArrayList<QuestionLayout>();
        parentQuestions = new ArrayList<QuestionLayout>();

        final int color = getResources().getColor(R.color.app_toolbar_end_color);

        questions_layout = (LinearLayout)findViewById(R.id.questions_layout);
        questions_layout.removeAllViews();
        // questions stays null when the response has no form_detail or questions array, hence the
        // null check.
        if(request_leave_form.questions != null && request_leave_form.questions.size() > 0){
            for(int i = 0; i < request_leave_form.questions.size(); i++){
                QuestionLayout question_layout = new QuestionLayout(this);
                question_layout.generateFormFromQuestion(request_leave_form.questions.get(i), this);
                // The question _id is the tag that showQuestionViews compares with answered option
                // strings.
                question_layout.setTag(request_leave_form.questions.get(i)._id);
                if (request_leave_form.questions.get(i).hasParent) {
                    childQuestions.add(question_layout);
                }else {
                    // Only top-level questions get the coloured left bar and are added to the
                    // layout.
                    question_layout.findViewById(R.id.left_view).setBackgroundColor(color);
                    parentQuestions.add(question_layout);
                    questions_layout.addView(question_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }

        // Runs only after every question is built, so a child listed after its parent in the array
        // can still be found. For example, a parent whose answered_Options is ["q7"] receives the
        // child layout tagged "q7".
        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<String> answered_options = parentQuestions.get(i).answered_Options;
            if(answered_options != null && answered_options.size() > 0){
                showQuestionViews(parentQuestions.get(i).sub_questions, answered_options);
            }
        }
    }

    @Override
    public void showQuestionViews(LinearLayout sub_questions, ArrayList<String> questions_list) {
        if(questions_list != null && questions_list.size() > 0){
            for (int i = 0; i < questions_list.size(); i++) {
                for (int j = 0; j < childQuestions.size(); j++) {
                    View question_layout = childQuestions.get(j);
                    if (question_layout != null && question_layout.getTag() != null && question_layout.getTag().equals(questions_list.get(i))) {
                        sub_questions.addView(question_layout);
                    }
                }
            }
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus fragmentInt, int id) {
        // A retry repeats the full request, and handleForm rebuilds every section from the new
        // reply.
        download_Form();
    }
}
