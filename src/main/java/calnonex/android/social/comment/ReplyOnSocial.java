/*
 * Shows one social comment with the people who liked it, and lets the signed-in user post or
 * delete replies to it. onCreate parses the comment JSON passed in the intent and hands it to
 * initialise, which builds a CommentView, the header line and the strip of liker pictures; a parse
 * failure closes the screen. Sending a reply disables the send button, POSTs the text with the
 * comment id and, on success, has the CommentView add the returned reply and scrolls down. Reply
 * rows call back through DeleteInterface to issue a DELETE request. new_replied is set by the
 * reply path and read by finish, which reports it to the caller.
 */
package calnonex.android.social.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.AdaptersMenuView;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.peoples_frame_scroller.MyFrameLayout;
import calnonex.android.graph.MyUtils;
import calnonex.android.social.listener.DeleteInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Acts as the send button's click listener and as the DeleteInterface that the CommentView and its
 * reply rows call back into.
 */
public class ReplyOnSocial extends AbstractActBaseCustomJsonRequest implements View.OnClickListener, DeleteInterface {
    private String TAG = "SOCIAL REPLIES";
    private TextView replies_to;
    private ScrollView scrollView;
    private EditText input_text;
    private AdaptersMenuView send;
    LinearLayout post_data,liked_by;
    MyFrameLayout layout_2;
    private CommentView commentView;
    /**
     * Becomes true once a reply has been added in this visit; setResult passes it back to the
     * opening screen.
     */
    private boolean new_replied = false;
    LayoutInflater inflater;
    private String my_user_id;
    /**
     * Read from the comment's "_id" in initialise and sent as "comment_id" with each new reply.
     */
    private String commentId;
    HorizontalScrollView horiz_scroll;
    /**
     * Pixel distance that each arrow button scrolls the liker strip, set in onCreate from
     * MyUtils.dip2px with 100.
     */
    int scrollBy=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_reply);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        post_data = (LinearLayout) findViewById(R.id.post_data);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        replies_to = (TextView) findViewById(R.id.replies_to);
        inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
        liked_by = (LinearLayout) findViewById(R.id.liked_by);
        layout_2 = (MyFrameLayout) findViewById(R.id.people_peers_pics);
        horiz_scroll = (HorizontalScrollView) findViewById(R.id.horiz_scroll);

        // Both arrow listeners below read this field, so it must be set before either button can
        // be tapped.
        scrollBy = MyUtils.dip2px(this,100);
        layout_2.setScrollLayout(horiz_scroll,findViewById(R.id.forward_scroll),findViewById(R.id.backward_scroll));
        findViewById(R.id.forward_scroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horiz_scroll.smoothScrollBy(scrollBy,0);
            }
        });
        findViewById(R.id.backward_scroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horiz_scroll.smoothScrollBy(-scrollBy,0);
            }
        });
        JSONObject jsonObject;
        String commentString;
        Intent intent = getIntent();
        // Without the comment extra there is nothing to show, so the screen closes at once; the
        // overridden finish still sends RESULT_OK with new_replied false.
        if (!intent.hasExtra(Constants.REQ_SOCIAL_COMMENTS)) {
            Constants.Toast(this, getString(R.string.post_data_not_found));
            finish();
            return;
        } else {
            String postBy="";
            try {
                // The anonymous label stays as the author name unless the intent carries
                // REQ_SOCIAL_POST_BY.
                postBy = getString(R.string.anonymous);
                commentString = intent.getStringExtra(Constants.REQ_SOCIAL_COMMENTS);
                if(intent.hasExtra(Constants.REQ_SOCIAL_POST_BY))
                    postBy = intent.getStringExtra(Constants.REQ_SOCIAL_POST_BY);
                jsonObject = new JSONObject(commentString);

                // A JSONException thrown here, for example from a missing "_id" or
                // "commented_by.full_name", reaches the catch below and closes the screen.
                initialise(postBy,jsonObject);
                // Keeps the soft keyboard hidden when the screen opens, even though the reply box
                // is an EditText.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            } catch (JSONException e) {
                Constants.Toast(this, getString(R.string.post_data_not_found));
                finish();
                return;
            }

        }
    }



    private void initialise(String postBy,  JSONObject data) throws JSONException {

        // Used both to mark which replies are the user's own and to tag replies the user adds
        // later.
        my_user_id = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);

        input_text = (EditText) findViewById(R.id.input_text);
        send = (AdaptersMenuView) findViewById(R.id.send);
        send.setOnClickListener(this);

        commentView = new CommentView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        commentView.setLayoutParams(params);
        commentView.setListener(this);
        // The listener must be set before init, so rows built during init can already call back
        // for deletion.
        commentView.init(data,my_user_id,postBy,true,null);
        commentId = data.getString("_id");
        replies_to.setText(getSpannedText(this,data.getJSONObject("commented_by").getString("full_name"),postBy));

        post_data.addView(commentView);

        try {
            // A missing "comment_likes" array is caught here and only logged, so the screen still
            // opens without the liker strip.
            initializeImageView(data.getJSONArray("comment_likes"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the liker strip: every entry becomes a picture view tagged with that user's _id. An
     * entry that fails to parse is skipped without a message, while the visibility of liked_by
     * depends only on the array length.
     */
    public void initializeImageView(JSONArray people_likes) {
        layout_2.removeAllViews();
        for (int i = 0; i < people_likes.length(); i++) {
            try {
                final JSONObject dataObj = people_likes.getJSONObject(i);
                View view = inflater.inflate(R.layout.peoples_peers_pics, layout_2, false);
                view.setTag(dataObj.getString("_id"));
                layout_2.addNewView(view, dataObj.getString("profile_pic"));
            } catch (JSONException e) {

            }
        }
        if((people_likes.length())>0)
            liked_by.setVisibility(View.VISIBLE);
        else
            liked_by.setVisibility(View.GONE);
        // checkIfSizeGTS runs 200 ms later on this thread's Handler, not straight after the views
        // are added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_2.checkIfSizeGTS();
            }
        }, 200);

    }
    /**
     * Builds the header from five pieces in textstyle2: the replies_to label plus a space, the
     * commenter name in red, the s_comment_on label plus a space, the post author in button_color,
     * and the s_post label. For commenter A and author B the text reads "<replies_to>
     * A<s_comment_on> B<s_post>". No space is added after either name, so any spacing there comes
     * from the resource strings.
     */
    private final static SpannableStringBuilder getSpannedText(Context c, String username, String postBy) {
        SpannableStringBuilder ss = new SpannableStringBuilder(c.getString(R.string.replies_to) + " ");
        ss.setSpan(new TextAppearanceSpan(c, R.style.textstyle2), 0, ss.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder uname = new SpannableStringBuilder(username);
        uname.setSpan(new TextAppearanceSpan(c, R.style.textstyle2), 0, uname.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        uname.setSpan(new ForegroundColorSpan(Color.RED), 0, uname.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder ms = new SpannableStringBuilder(c.getString(R.string.s_comment_on) +" ");
        ms.setSpan(new TextAppearanceSpan(c, R.style.textstyle2), 0, ms.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableStringBuilder ss2 = new SpannableStringBuilder(postBy);
        ss2.setSpan(new TextAppearanceSpan(c, R.style.textstyle2), 0, ss2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss2.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.button_color)), 0, ss2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder st = new SpannableStringBuilder(c.getString(R.string.s_post));
        st.setSpan(new TextAppearanceSpan(c, R.style.textstyle2), 0, st.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // TextUtils.concat keeps each piece's spans, so the two colours stay on the two names.
        Spanned newSB = (Spanned) TextUtils.concat(ss, uname, ms, ss2, st);
        return new SpannableStringBuilder(newSB);
    }

    @Override
    public void trackerCode() {
        // Sends a screen view to the analytics tracker with the company name as custom dimension 1
        // and "company-email" as the client id, then names the screen on the analytics field as
        // well.
        Log.i("Analytics", (getCompanyName() + " Screen: Social Post Replies"));
        mTracker.setScreenName(getCompanyName() +" Screen: Social Post Replies");
        String companyName = getCompanyName();
        mTracker.set("&cd1",companyName);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        analytics.setCurrentScreen(this, "Social Post Replies", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen by the same path as back, so the result is
        // always set; the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // The result has to be set before super.finish, or the caller would not receive it.
        setResult();
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_right);
    }

    /**
     * TextUtils.isEmpty rejects only empty text, so whitespace-only replies are sent. The box is
     * cleared before the request goes out, and the text is put back if the request fails.
     */
    private void send_reply(){
        // Trimming is not applied, so the text is sent exactly as typed.
        String comment_text = input_text.getText().toString();
        if(TextUtils.isEmpty(comment_text))
            Constants.Toast(this, getString(R.string.comment_box_cannot_be_empty));
        else{
            input_text.setText("");
            try {
                send_reply(comment_text);
            } catch (JSONException e) {
                Constants.Toast(this, getString(R.string.error_sending_comment));
            }
        }
    }

    /**
     * The button stays disabled until the request ends either way. On a network error the typed
     * text is put back into the box. On a non-success status only the server message is shown, and
     * the text is not restored.
     */
    private void send_reply(String comment_text) throws JSONException {
        JSONObject data = new JSONObject();

        data.put("description",comment_text);
        data.put("comment_id",commentId);
        handleSendButton(false);

        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.POST, APIConstants.ACT_SOCIAL_ADD_REPLY, data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The button is re-enabled first, so a malformed response that throws below still
                // leaves it usable.
                handleSendButton(true);
                try {
                    if(response.getString("status").equals("success"))
                        addReplyView(response.getJSONObject("data"));
                    else
                        Constants.Toast(ReplyOnSocial.this,getString(R.string.error_while_pr)+":\n"+response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleSendButton(true);
                input_text.setText(comment_text);
                Constants.Toast(ReplyOnSocial.this,VolleyErrorMessages.getErrorMessage(error,ReplyOnSocial.this));
                error.printStackTrace();
                Log.d(TAG,"Error Loading posts");
            }
        }, this);
        // The tag "send_social_comments" is given with the request to the shared request queue.
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest,"send_social_comments");
    }

    /**
     * The CommentView adds the returned reply. The scroll is deferred by 300 ms instead of running
     * right after the view is added.
     */
    private void addReplyView(JSONObject returned_data) throws JSONException {
        new_replied = true;
        commentView.handleReplySingleView(returned_data, my_user_id);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 300);
    }
    private void addReplyView(String description) throws JSONException {
        new_replied = true;
        commentView.handleReplyView(description, my_user_id);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 300);
    }

    /**
     * Distance still hidden below the viewport: the last child's bottom plus the bottom padding,
     * minus the viewport's bottom edge. For a bottom of 1500, padding 20, scrollY 400 and height
     * 800, it scrolls 1520 − 1200 = 320 px down.
     */
    private void scrollToBottom() {
        int scrollDifference = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()
                + scrollView.getPaddingBottom() - (scrollView.getScrollY() + scrollView.getHeight());
        scrollView.smoothScrollBy(0, scrollDifference);
    }
    /**
     * The DELETE URL is the reply endpoint, then "/", then replyId. A ReplyView passes its
     * replyPath here, so the URL is "<endpoint>/<commentPath>/<reply _id>". On success it
     * broadcasts "comment.refresh" and removes the row view from its container. A non-success
     * status or a network error is only logged, and the row stays.
     */
    public void deleteReply(String replyId,final LinearLayout child,final View view){
        String commentStr = APIConstants.ACT_SOCIAL_ADD_REPLY;
        String url = commentStr + "/" + replyId;

        Log.d(TAG, "URL " + url);

        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.DELETE, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getString("status").equals("success")){
                        Intent intent = new Intent();
                        intent.setAction("comment.refresh");
                        sendBroadcast(intent);
                        child.removeView(view);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d(TAG,"Error posting comment");
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest,"send_social_comments_like");
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.send:
                send_reply();
                break;
        }
    }

    /**
     * Always returns RESULT_OK; the REQ_SOCIAL_POST_NEW_REPLY_TAG extra tells the caller whether
     * any reply was added.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra(Constants.REQ_SOCIAL_POST_NEW_REPLY_TAG,new_replied);
        setResult(RESULT_OK,intent);
    }

    private void handleSendButton(boolean status){
        send.setEnabled(status);
    }

    @Override
    public void delete(JSONObject data, View view) {

    }

    /**
     * Reached when a ReplyView's delete icon is tapped, with that row's replyPath, its container
     * and the row itself.
     */
    @Override
    public void deleteReplay(String replyId, LinearLayout child,View view) {
        deleteReply(replyId,child,view);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus callback, int page) {

    }
}
