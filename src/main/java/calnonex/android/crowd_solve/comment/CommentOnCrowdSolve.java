/*
 * Shows one crowd-solve issue passed in as JSON through the launching intent, lists its comments
 * fetched from the server, and posts new comments. onCreate parses the intent extra and hands it
 * to initialise, which fills the issue header through initialisePrevView and then calls
 * retrieve_comments. Loaded comments and each newly posted one become CommentView rows inside
 * comment_box. The retry callback of comment_box and a reply-screen result that reports a new
 * reply both call retrieve_comments again to rebuild the list. The canReq flag allows only one
 * comment post in flight at a time.
 */
package calnonex.android.crowd_solve.comment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.android.webView.DocumentsViewer;

/*
 * CommentOnCrowdSolve is used to make, read and reply comment of crowd issue.
 */
public class CommentOnCrowdSolve extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {


    private EditText input_text;
    private ScrollView scrollView;
    private String my_user_id;
    private View send;
    private String post_id;
    private String TAG = "CROWD SOLVE";

    /**
     * Parses the issue's end_date string; a value that does not match the Constants.DD_MM_YYYY
     * pattern leaves the issue shown as active.
     */
    SimpleDateFormat format = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
    /**
     * Set to today at midnight in initialise and compared with calendar1 to decide whether the
     * issue is still active.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Holds the parsed end date, also truncated to midnight, in initialisePrevView.
     */
    Calendar calendar1 = Calendar.getInstance();

    LinearLayout post_data;
    LoadingLayoutHandler comment_box;

    /**
     * Filled from the post JSON in initialisePrevView and read later by the attachment click
     * handler and download.
     */
    String attachmentURL;
    String attachmentExt;
    /**
     * Loaded in initialise before initialisePrevView runs, which uses these colors for the status
     * label.
     */
    int green_color;
    int red_color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_social_crowd_comment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        post_data = (LinearLayout) findViewById(R.id.post_data);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // comment_box both hosts the comment rows and shows loading, success and retry states;
        // registering this activity as reload handler routes its retry action to retryLoadData.
        comment_box = (LoadingLayoutHandler) findViewById(R.id.comment);

        comment_box.setReloadHandler(this);


        Intent intent = getIntent();
        // Without the post JSON extra, or with JSON lacking "_id", the screen shows a toast and
        // closes; post_id is needed by every comment request.
        if (!intent.hasExtra(Constants.REQ_SOCIAL_COMMENTS)) {
            Constants.Toast(this, getString(R.string.post_data_not_found));
            finish();
        } else {
            String postData = intent.getStringExtra(Constants.REQ_SOCIAL_COMMENTS);
            try {
                JSONObject jsonObject = new JSONObject(postData);
                post_id = jsonObject.getString("_id");
                initialise(jsonObject);
            } catch (JSONException e) {
                Constants.Toast(this, getString(R.string.post_data_not_found));
                finish();
            }
        }
        // Keeps the keyboard hidden when the screen opens, even though the comment field is on
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    private void initialise(JSONObject jsonObject) {


        // Truncates today to midnight so the active check compares whole days rather than times of
        // day.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);


        Resources resources = getResources();
        green_color = resources.getColor(R.color.graph_green_color);
        red_color = resources.getColor(R.color.graph_red_color);

        // Must run after the colors above are read, since it colors the status label with them.
        initialisePrevView(jsonObject);


        //init comments
        my_user_id = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);

        input_text = (EditText) findViewById(R.id.input_text);
        send = findViewById(R.id.send);
        send.setOnClickListener(this);

        retrieve_comments();
    }

    void initialisePrevView(JSONObject jsonObject) {
        ImageView profilePic;
        TextView fullName, title, designation, description, responses, status, end_date, reward;
        View attachment_lay;
        // Defaults used when the matching JSON fields are missing; the name falls back to
        // R.string.na.
        String profile_pic_url = "";
        String profile_pic_id = "";
        String full_name_text = getString(R.string.na);
        String designation_text = "";
        String attachment_text = "";

        boolean canActive = true;

        profilePic = (ImageView) findViewById(R.id.profile_pic);
        fullName = (TextView) findViewById(R.id.full_name);
        title = (TextView) findViewById(R.id.title);
        designation = (TextView) findViewById(R.id.tv_designation);
        description = (TextView) findViewById(R.id.description);
        responses = (TextView) findViewById(R.id.responses);
        status = (TextView) findViewById(R.id.status);
        end_date = (TextView) findViewById(R.id.end_date);
        reward = (TextView) findViewById(R.id.reward);
        attachment_lay = findViewById(R.id.attachment_lay);

        // A missing "attachment" leaves attachment_text empty, which hides the attachment row
        // below.
        try {
            attachment_text = jsonObject.getString("attachment");
        } catch (JSONException e) {
        }
        try {
            attachmentURL = jsonObject.getString("attachmentURL");
        } catch (JSONException e) {
            attachmentURL = "";
        }

        //extract extension
        attachmentExt = "";
        // The extension is the text after the last dot, only when that dot is not the first
        // character: "report.pdf" gives index 6 and "pdf", ".pdf" gives index 0 and no extension,
        // and a name with no dot gives -1 and none.
        int index = attachment_text.lastIndexOf('.');
        if (index > 0) {
            attachmentExt = attachment_text.substring(index + 1);
        }

        // The attachment row is shown only when both a file name and a URL are present.
        if (TextUtils.isEmpty(attachment_text) || TextUtils.isEmpty(attachmentURL)) {
            attachment_lay.setVisibility(View.GONE);
        } else {
            attachment_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download(attachmentURL);
                }
            });

            TextView attachment = (TextView) findViewById(R.id.attachment);
            attachment.setText("" + attachment_text);
        }


        try {
            title.setText(jsonObject.getString("issue_name"));
        } catch (JSONException e) {
            title.setText(getString(R.string.na));
        }
        try {
            // A missing reward hides the whole reward row as well as setting the fallback text.
            reward.setText(jsonObject.getString("reward"));
        } catch (JSONException e) {
            findViewById(R.id.reward_lay).setVisibility(View.GONE);

            reward.setText(getString(R.string.na));
        }
        // A missing end_date gives an empty string, which skips the active check below and leaves
        // the issue active.
        String end_date_text = jsonObject.optString("end_date", "");
        end_date.setText(end_date_text);
        try {
            description.setText(jsonObject.getString("description"));
        } catch (JSONException e) {
            description.setText(getString(R.string.na));
        }

        // Author fields are read in order and the first missing one stops the rest, leaving their
        // defaults in place.
        try {
            JSONObject jsonObject1 = jsonObject.getJSONObject("postedBy");
            full_name_text = jsonObject1.getString("full_name");
            profile_pic_id = jsonObject1.getString("_id");
            try {
                profile_pic_url = jsonObject1.optString("profile_pic", "");
                // The designation is the second entry of display_detail; a short or missing array
                // leaves it empty, while profile_pic has already been read.
                JSONArray display_detail = jsonObject1.getJSONArray("display_detail");
                designation_text = display_detail.getString(1);
            } catch (JSONException e) {
            }
        } catch (JSONException e) {

        }
        // The default avatar is set first so it stays if there is no URL or Picasso fails; the tag
        // carries the author id.
        profilePic.setImageResource(R.drawable.dashboardprofile);
        profilePic.setTag(profile_pic_id);

        if (!Constants.TextUtils_isEmpty(profile_pic_url)) {
            try {
                Picasso.with(profilePic.getContext())
                        .load(profile_pic_url)
                        .placeholder(R.drawable.dashboardprofile)
                        .into(profilePic);
            } catch (Exception e) {

            }
        }

        designation.setText(designation_text);
        fullName.setText(full_name_text);
        int responseCount = jsonObject.optInt("responseCount", 0);
        // Only counts above one use the plural string: 0 and 1 both use R.string.response, while 2
        // gives "2 " plus R.string.responses.
        if (responseCount > 1)
            responses.setText(responseCount + " " + getString(R.string.responses));
        else
            responses.setText(responseCount + " " + getString(R.string.response));
        if (!TextUtils.isEmpty(end_date_text)) {
            try {
                calendar1.setTime(format.parse(end_date_text));
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);
                calendar1.set(Calendar.HOUR_OF_DAY, 0);
                // Active while today is on or before the end date: an end date of today gives
                // equal midnights and stays active, while yesterday's date makes it inactive.
                canActive = calendar.getTimeInMillis() <= calendar1.getTimeInMillis();
            } catch (ParseException e) {
                // an unparseable end date leaves the issue active
                e.printStackTrace();
            }
        }
        if (canActive) {
            status.setTextColor(green_color);
            status.setText(getString(R.string.active));
        } else {
            status.setTextColor(red_color);
            status.setText(getString(R.string.inactive));
        }
    }

    /**
     * Opens the attachment in the document viewer, with the access token appended to its url
     *
     * @param attachment_url url of the attachment
     */
    private void download(String attachment_url) {
        // Drops the first seven characters of the stored auth token and appends the rest as an
        // access_token query parameter; the viewer receives that full URL plus the extension found
        // in initialisePrevView.
        String authToken = "?access_token=" + CalnonexApplication.getInstance().getAuthToken().substring(7);

        String complete_url = attachment_url + authToken;

        Intent documentsViewer = new Intent(this, DocumentsViewer.class);
        documentsViewer.putExtra(Constants.EXTRA_PARAM, complete_url);
        documentsViewer.putExtra(Constants.EXTRA_PARAM_1, attachmentExt);
        startActivity(documentsViewer);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Crowd Solve Post Comment");
        mTracker.setScreenName(getCompanyName() + " Screen: Crowd Solve Post Comment");

        String sCompanyName = getCompanyName();

        // The company name goes into custom dimension 1 and, joined with the user email, forms the
        // client id before the screen-view hit is sent.
        mTracker.set("&cd1", sCompanyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Crowd Solve Post Comment", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes the screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every finish, including the early exits in onCreate, so the screen always
        // leaves with the same slide animation.
        overridePendingTransition(R.anim.stay, R.anim.slide_right);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send) {
            send_comment();
        }

    }

    private void send_comment() {
        String text = input_text.getText().toString();
        // Empty input is rejected with a toast; the field is cleared before sending and refilled
        // by the error callback of send_comment(String).
        if (TextUtils.isEmpty(text)) {
            Constants.Toast(this, getString(R.string.comment_box_cannot_be_empty));
            return;
        }
        input_text.setText("");
        try {
            send_comment(text);
        } catch (JSONException e) {
            Constants.Toast(this, getString(R.string.error_sending_comment));
        }
    }

    private void retrieve_comments() {
        // Removes existing rows so a reload after a retry or a new reply rebuilds the list instead
        // of duplicating it.
        comment_box.removeAllViews();
        comment_box.setStatus(LoadingInterface.STATUS.LOADING, null);

        // post_id is appended directly to the comments endpoint path.
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.ACT_SOCIAL_CROWD_COMMENT + post_id, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d(TAG, jsonObject.toString());
                        // The success status is set before rows are added; a response without a
                        // "data" array shows an empty list.
                        comment_box.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        ArrayList<JSONObject> NewsdataList = parseResult(jsonObject);
                        showList(NewsdataList);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // RETRY shows the error message and lets comment_box call retryLoadData when the
                // user retries.
                comment_box.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(error, CommentOnCrowdSolve.this));
                Log.d(TAG, "Error Loading posts");
            }
        }, CommentOnCrowdSolve.this);
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "loading_social_comments");

    }

    /**
     * False while a comment POST is pending; set back to true in both callbacks, including when
     * the response lacks "data".
     */
    boolean canReq = true;

    private void send_comment(String text) throws JSONException {

        // A second tap while a post is pending is ignored with no message, and the input has
        // already been cleared by the caller.
        if (!canReq)
            return;
        canReq = false;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("description", text);
        jsonObject.put("issue_id", post_id);
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.POST, APIConstants.ACT_SOCIAL_CROWD_COMMENT_REP, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // The comment returned by the server is appended as a new row and
                            // scrolled into view, without reloading the full list.
                            addCommentView(jsonObject.getJSONObject("data"), true);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        canReq = true;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canReq = true;
                // Restores the text that send_comment() cleared so the user can try again.
                input_text.setText(text);
                Constants.Toast(CommentOnCrowdSolve.this, getString(R.string.error_posting_data) + VolleyErrorMessages.getErrorMessage(error, CommentOnCrowdSolve.this));
                error.printStackTrace();
                Log.d(TAG, "Error Loading posts");
            }
        }, CommentOnCrowdSolve.this);
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "send_social_comments");

    }

    private void showList(ArrayList<JSONObject> newsdataList) {
        for (int i = 0; i < newsdataList.size(); i++) {
            try {
                // Each row is added separately and its failure is swallowed, so one malformed
                // comment is skipped without stopping the rest.
                addCommentView(newsdataList.get(i), false);
            } catch (Exception e) {

            }
        }
    }

    private void addCommentView(JSONObject minimalNewsFormat, boolean isNew) throws JSONException {

        CommentView commentView = new CommentView(this);

        commentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // post_id is passed as the postBy argument and onlyView is false, so every row can open
        // the reply screen.
        commentView.init(minimalNewsFormat, my_user_id, post_id, false);

        comment_box.addView(commentView);

        if (isNew) {

            // Scrolling is delayed by 300 ms so it runs after the new row has had time to be laid
            // out and measured.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                }
            }, 300);
        }

    }

    private ArrayList<JSONObject> parseResult(JSONObject jsonObject) {

        ArrayList<JSONObject> list = new ArrayList<>();
        // Null input or a missing "data" array gives an empty list; an error part-way keeps the
        // objects already added.
        if (jsonObject == null) {
            return list;
        }

        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getJSONObject(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void scrollToBottom() {
        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        // Distance from the bottom of the viewport to the last child's bottom plus padding: bottom
        // 2000, padding 0, scrollY 500 and height 1200 give a 300-pixel scroll down.
        int diff = (view.getBottom() + scrollView.getPaddingBottom()) - (scrollView.getScrollY() + scrollView.getHeight());
        scrollView.smoothScrollBy(0, diff);
    }


    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int i) {
        retrieve_comments();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the reply screen launched from a CommentView; when it reports a new reply, the
        // whole list is reloaded.
        if (Constants.REQ_SOCIAL_POST_NEW_REPLY == requestCode) {
            if (RESULT_OK == resultCode) {
                boolean isNew = data.getBooleanExtra(Constants.REQ_SOCIAL_POST_NEW_REPLY_TAG, false);
                if (isNew) {
                    retrieve_comments();
                }
            }
        }
    }
}
