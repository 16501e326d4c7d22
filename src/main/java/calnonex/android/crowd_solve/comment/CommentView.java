/*
 * Builds one comment row by inflating a layout, filling in the author header, the text and the
 * replies from the comment JSON, and adding that layout to itself. init must be called once after
 * construction, since it creates reply_view, which both handleReplyView methods use. Tapping the
 * comment container opens the reply screen for a result, passing the comment JSON and the post id,
 * and the hosting activity handles that result.
 */
package calnonex.android.crowd_solve.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.social.comment.ReplyView;
import calnonex.android.social.listener.OnTouchClickListnerToPerformClick;

public class CommentView extends LinearLayout implements View.OnClickListener{

    LinearLayout reply_view;
    View but_comment;
    /**
     * The comment JSON is kept as a string so it can be put into the reply-screen intent.
     */
    private String jsonObject;
    /**
     * Holds whatever id the caller passes; CommentOnCrowdSolve passes the post id here.
     */
    private String postBy;

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentView(Context context) {
        super(context);
    }

    /**
     * Requires "created_by", "description" and "reply" in the comment; a missing one throws
     * JSONException to the caller before the inflated view is added.
     */
    void init(JSONObject minimalNewsFormat, String my_user_id, String postBy, boolean onlyView) throws JSONException {

        this.jsonObject = minimalNewsFormat.toString();
        this.postBy = postBy;
        View view;
        view = inflate(getContext(), R.layout.item_post_crowd_solve_comment, null);

        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        handleDisplayDetail(view, minimalNewsFormat.getJSONObject("created_by"));

        but_comment = view.findViewById(R.id.comment_container);
        reply_view = (LinearLayout) view.findViewById(R.id.reply_view);

        // With onlyView true the reply control is hidden and no click handling is attached.
        if(onlyView){
            but_comment.setVisibility(GONE);
        }else {
            but_comment.setOnTouchListener(new OnTouchClickListnerToPerformClick());
            but_comment.setOnClickListener(this);
        }

        TextView description = (TextView) view.findViewById(R.id.description);
        description.setText(minimalNewsFormat.getString("description"));
        handleReplyView(minimalNewsFormat, my_user_id);
        addView(view);

    }

    /**
     * Clears and rebuilds all replies from the "reply" array, so it can be called again with
     * updated JSON without duplicating rows.
     */
    public void handleReplyView(JSONObject minimalNewsFormat, String my_user_id) throws JSONException{
        //clear all views
        reply_view.removeAllViews();
        JSONArray jsonArray = minimalNewsFormat.getJSONArray("reply");
        for (int i = 0; i < jsonArray.length(); i++) {
            ReplyView replyView = new ReplyView(getContext());
            replyView.init(jsonArray.getJSONObject(i), my_user_id);
            replyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            reply_view.addView(replyView);
        }
    }

    /**
     * Appends a single reply without clearing the existing ones.
     */
    public void handleReplyView(String reply, String my_user_id){
        ReplyView replyView = new ReplyView(getContext());
        replyView.init(reply, my_user_id);
        replyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        reply_view.addView(replyView);
    }


    void handleDisplayDetail(View view, JSONObject jsonObject1) throws JSONException {
        ImageView profilePic;
        TextView fullName, designation;
        String profile_pic_url = "";
        profilePic = (ImageView) view.findViewById(R.id.profile_pic);
        fullName = (TextView) view.findViewById(R.id.full_name);
        designation = (TextView) view.findViewById(R.id.tv_designation);


            profilePic.setImageResource(R.drawable.dashboardprofile);
            // "_id" and "profile_pic" are required here and throw if missing; only display_detail
            // is optional.
            profilePic.setTag(jsonObject1.getString("_id"));

            profile_pic_url = jsonObject1.getString("profile_pic");

        if (!Constants.TextUtils_isEmpty(profile_pic_url)) {
            try {
                Picasso.with(profilePic.getContext())
                        .load(profile_pic_url)
                        .placeholder(R.drawable.dashboardprofile)
                        .into(profilePic);
            } catch (Exception e) {

            }
        }

        try {
            JSONArray display_detail = jsonObject1.getJSONArray("display_detail");
            // The designation is the second element of display_detail; a missing or shorter array
            // leaves it blank.
            designation.setText(display_detail.getString(1));
        } catch (JSONException e) {
            designation.setText("");
        }

        fullName.setText(jsonObject1.getString("full_name"));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.comment_container){
            // The view's context must be an Activity; the reply screen's result returns to it
            // under REQ_SOCIAL_POST_NEW_REPLY.
            Intent intent = new Intent(getContext(), ReplyOnCrowdSolve.class);
            intent.putExtra(Constants.REQ_SOCIAL_COMMENTS, jsonObject);
            intent.putExtra(Constants.REQ_SOCIAL_POST_BY, postBy);
            ((Activity) getContext()).startActivityForResult(intent, Constants.REQ_SOCIAL_POST_NEW_REPLY);
            ((Activity) getContext()).overridePendingTransition(R.anim.slide_left, R.anim.stay);
        }
    }
}
