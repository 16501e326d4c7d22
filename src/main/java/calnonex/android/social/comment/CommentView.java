/*
 * Shows one comment and owns its likes and its replies. init fills an inflated child from the
 * comment JSON, decides which buttons show, and adds the replies found in it. Taps are handled in
 * onClick, which turns the like on or off locally before telling the LikeInterface, hands delete
 * to the DeleteInterface, and opens the reply screen for a result on the host Activity. Replies
 * added later go into the same container through the two handleReply methods.
 */
package calnonex.android.social.comment;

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
import calnonex.android.social.listener.DeleteInterface;
import calnonex.android.social.listener.LikeInterface;
import calnonex.android.social.listener.OnTouchClickListnerToPerformClick;

/**
 * One comment of a post, inflated from item_post_social_comment, with its likes, its replies and a
 * reply button that opens ReplyOnSocial. The author of the comment can delete it.
 */
public class CommentView extends LinearLayout implements View.OnClickListener {

    /**
     * Container for reply views; set only in init, so both handleReply methods must run after
     * init.
     */
    private LinearLayout reply_view;
    private TextView likes;
    private JSONObject comment;
    private String commentId;
    private String postBy;
    /**
     * Local like state, worked out in init from comment_likes and then changed by each like tap.
     */
    private boolean liked = false;
    private int likeCount;
    /**
     * Each ReplyView made in handleReplySingleView receives this value at that moment, so
     * setListener has to run before init for the first replies to get it.
     */
    private DeleteInterface listener;
    private LikeInterface likeInterface;

    public CommentView(Context context) {
        super(context);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(DeleteInterface listener) {
        this.listener = listener;
    }

    /**
     * onlyView hides the reply button; without a LikeInterface the like button is hidden.
     */
    void init(JSONObject comment, String my_user_id, String postBy, boolean onlyView, LikeInterface likeInterface) throws JSONException {
        // Each call inflates and adds another child view, so init is meant to run once per
        // instance.
        this.comment = comment;
        this.commentId = comment.getString("_id");
        this.postBy = postBy;
        this.likeInterface = likeInterface;
        // Inflated with no parent, so layout params are set by hand on the next line.
        View view = inflate(getContext(), R.layout.item_post_social_comment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        JSONObject commentedBy = comment.getJSONObject("commented_by");
        handleDisplayDetail(view, commentedBy);
        ((TextView) view.findViewById(R.id.description)).setText(comment.getString("description"));
        reply_view = (LinearLayout) view.findViewById(R.id.reply_view);

        View but_comment = view.findViewById(R.id.comment_container);
        if (onlyView) {
            but_comment.setVisibility(GONE);
        } else {
            but_comment.setOnTouchListener(new OnTouchClickListnerToPerformClick());
            but_comment.setOnClickListener(this);
        }

        likes = (TextView) view.findViewById(R.id.likes);
        JSONArray comment_likes = comment.optJSONArray("comment_likes");
        // The count is the length of the likes array, and liked is set if any entry's _id equals
        // my_user_id. Example: likes with ids a and b and my id b gives "2 likes" in the like
        // colour.
        likeCount = comment_likes == null ? 0 : comment_likes.length();
        for (int i = 0; i < likeCount; i++) {
            if (comment_likes.getJSONObject(i).optString("_id").equals(my_user_id))
                liked = true;
        }
        View but_like = view.findViewById(R.id.likes_container);
        // Likes depend only on whether a LikeInterface was given, not on onlyView.
        if (likeInterface == null) {
            but_like.setVisibility(GONE);
        } else {
            but_like.setOnTouchListener(new OnTouchClickListnerToPerformClick());
            but_like.setOnClickListener(this);
        }
        showLikes();

        ImageView delete = (ImageView) view.findViewById(R.id.delete);
        // Delete shows only when this user wrote the comment and the view is not read-only.
        if (commentedBy.getString("_id").equals(my_user_id) && !onlyView) {
            delete.setVisibility(VISIBLE);
            delete.setOnClickListener(this);
        } else {
            delete.setVisibility(GONE);
        }

        JSONArray replies = comment.optJSONArray("reply");
        // A missing "reply" array means no replies; otherwise each reply is added in array order.
        for (int i = 0; replies != null && i < replies.length(); i++) {
            handleReplySingleView(replies.getJSONObject(i), my_user_id);
        }
        addView(view);
    }

    /**
     * Adds one reply as the server returned it.
     */
    public void handleReplySingleView(JSONObject reply, String my_user_id) throws JSONException {
        // Reply from server JSON: it gets the delete listener, the container to remove itself
        // from, and the parent comment id.
        ReplyView replyView = new ReplyView(getContext());
        replyView.setListener(listener, reply_view);
        replyView.init(reply, my_user_id, commentId);
        replyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        reply_view.addView(replyView);
    }

    /**
     * Adds a reply from its text alone.
     */
    public void handleReplyView(String reply, String my_user_id) {
        // Reply made from plain text: it gets no delete listener and no comment id.
        ReplyView replyView = new ReplyView(getContext());
        replyView.init(reply, my_user_id);
        replyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        reply_view.addView(replyView);
    }

    private void showLikes() {
        // Exactly 1 takes the singular string; 0 and every other count take the plural, as in "0
        // likes".
        likes.setText(likeCount + " " + getContext().getString(likeCount == 1 ? R.string.like : R.string.likes));
        likes.setTextColor(getResources().getColor(liked ? R.color.fb_like : R.color.text_grey));
    }

    private void handleDisplayDetail(View view, JSONObject commentedBy) throws JSONException {
        ImageView profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
        // The default picture is set first and stays if the URL is empty or Picasso throws; the
        // author id is kept in the view's tag.
        profile_pic.setImageResource(R.drawable.dashboardprofile);
        profile_pic.setTag(commentedBy.getString("_id"));
        String url = commentedBy.optString("profile_pic");
        if (!Constants.TextUtils_isEmpty(url)) {
            try {
                Picasso.with(profile_pic.getContext()).load(url).placeholder(R.drawable.dashboardprofile).into(profile_pic);
            } catch (Exception e) {
            }
        }
        // The designation is item 1 of display_detail; a missing or shorter array throws
        // JSONException and leaves the text blank.
        try {
            ((TextView) view.findViewById(R.id.tv_designation)).setText(commentedBy.getJSONArray("display_detail").getString(1));
        } catch (JSONException e) {
            ((TextView) view.findViewById(R.id.tv_designation)).setText("");
        }
        ((TextView) view.findViewById(R.id.full_name)).setText(commentedBy.getString("full_name"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comment_container) {
            // Sends the whole comment JSON and the post author to ReplyOnSocial. The result
            // arrives in the host Activity under REQ_SOCIAL_POST_NEW_REPLY, so the context must be
            // an Activity.
            Intent intent = new Intent(getContext(), ReplyOnSocial.class);
            intent.putExtra(Constants.REQ_SOCIAL_COMMENTS, comment.toString());
            intent.putExtra(Constants.REQ_SOCIAL_POST_BY, postBy);
            ((Activity) getContext()).startActivityForResult(intent, Constants.REQ_SOCIAL_POST_NEW_REPLY);
            ((Activity) getContext()).overridePendingTransition(R.anim.slide_left, R.anim.stay);
        } else if (v.getId() == R.id.likes_container) {
            // The count and colour change before the callback runs. Example: not liked with 3
            // likes becomes liked with 4, then like(true, commentId) is called.
            liked = !liked;
            likeCount += liked ? 1 : -1;
            showLikes();
            likeInterface.like(liked, commentId);
        } else if (v.getId() == R.id.delete) {
            // Passes this view along with the comment so the listener can remove it from its
            // parent.
            listener.delete(comment, this);
        }
    }
}
