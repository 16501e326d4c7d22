/*
 * Shows one response to a crowd-solve issue, taken as JSON from the launching intent, and posts
 * the user's replies to it. onCreate parses the response, keeps its _id and builds a CommentView
 * with it, closing at once if the data can't be read. Each tap on send posts the text with that
 * _id; a successful reply clears the input, adds the reply to the CommentView and sets
 * new_replied. finish() always returns RESULT_OK carrying new_replied, so the caller learns
 * whether anything changed, whichever way the screen closes.
 */
package calnonex.android.crowd_solve.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * One response to a crowd-solve issue with its replies, where the user adds a reply. The caller
 * gets RESULT_OK with REQ_SOCIAL_POST_NEW_REPLY_TAG telling whether a reply was added.
 */
public class ReplyOnCrowdSolve extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {

    /**
     * Built in onCreate; onClick relies on it, so a reply is only possible after onCreate has got
     * past the parsing.
     */
    private CommentView commentView;
    private EditText input_text;
    private View send;
    /**
     * The user id shows which replies are the user's own; responseId is the response every reply
     * is posted to.
     */
    private String my_user_id, responseId;
    /**
     * Goes true on the first accepted reply and never back, so finish() reports whether at least
     * one reply was added.
     */
    private boolean new_replied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_reply);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The liked-by line in the shared reply layout is not used for crowd-solve responses.
        findViewById(R.id.liked_by).setVisibility(View.GONE);
        my_user_id = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);
        input_text = (EditText) findViewById(R.id.input_text);
        send = findViewById(R.id.send);
        send.setOnClickListener(this);
        try {
            // A missing _id or created_by.full_name throws JSONException, and a null along the way
            // throws NullPointerException; either one closes the screen with a toast.
            JSONObject response = new JSONObject(getIntent().getStringExtra(Constants.REQ_SOCIAL_COMMENTS));
            responseId = response.getString("_id");
            ((TextView) findViewById(R.id.replies_to)).setText(response.getJSONObject("created_by").getString("full_name"));
            commentView = new CommentView(this);
            commentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The last argument and the poster's id from the intent go to the comment view, which
            // decides how the response is shown.
            commentView.init(response, my_user_id, getIntent().getStringExtra(Constants.REQ_SOCIAL_POST_BY), true);
            ((LinearLayout) findViewById(R.id.post_data)).addView(commentView);
        } catch (JSONException | NullPointerException e) {
            Constants.Toast(this, getString(R.string.post_data_not_found));
            // finish() here still sets the result, with new_replied false, before the screen
            // closes.
            finish();
            return;
        }
        // The keyboard stays closed on opening so the response can be read first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        // Captured once and final, so the reply shown after success is the text that was sent even
        // if the user types again meanwhile.
        final String text = input_text.getText().toString();
        if (TextUtils.isEmpty(text)) {
            Constants.Toast(this, getString(R.string.comment_box_cannot_be_empty));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put(APIConstants.ACT_SOCIAL_CROWD_COMMENT_C.resp_id, responseId);
            body.put(APIConstants.ACT_SOCIAL_CROWD_COMMENT_C.description, text);
        } catch (JSONException e) {
            return;
        }
        // Disabled until either listener runs, so a second tap can't post the same reply twice
        // while the first is pending.
        send.setEnabled(false);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, APIConstants.ACT_SOCIAL_CROWD_REP_REP, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        send.setEnabled(true);
                        // The server can answer with status error in a normal response; its
                        // message is shown and the input text is kept so the user can retry.
                        if (response.optString("status").equals("error")) {
                            Constants.showError(ReplyOnCrowdSolve.this, response.optString("message"));
                        } else {
                            input_text.setText("");
                            new_replied = true;
                            commentView.handleReplyView(text, my_user_id);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                send.setEnabled(true);
                Constants.Toast(ReplyOnCrowdSolve.this, VolleyErrorMessages.getErrorMessage(error, ReplyOnCrowdSolve.this));
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "send_crowd_reply");
    }

    /**
     * Overridden so that the back arrow, the early exit in onCreate and any other close all set
     * the same result.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra(Constants.REQ_SOCIAL_POST_NEW_REPLY_TAG, new_replied);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackerCode() {
        // The screen name carries the company name so analytics can tell companies apart.
        mTracker.setScreenName(getCompanyName() + " Screen: Crowd Solve Reply");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Empty: nothing on this screen is loaded through the retry mechanism.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus callback, int request_code) {
    }
}
