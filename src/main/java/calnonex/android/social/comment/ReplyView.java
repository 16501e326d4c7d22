/*
 * A LinearLayout that holds one reply row inflated from item_post_social_comment, filled either
 * from a reply JSON object or from plain text. The JSON form fills in the author's picture, name
 * and second display detail, hides the like area, and shows a delete icon only on the signed-in
 * user's own replies. Tapping the icon hands the reply path, the parent container and this view to
 * the DeleteInterface. setListener must run before init, because init reads the listener to decide
 * whether the icon appears.
 */
package calnonex.android.social.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.social.listener.DeleteInterface;
import calnonex.android.social.listener.OnTouchClickListnerToPerformClick;
import calnonex.android.social.models_listeners.Social_Post;

public class ReplyView extends LinearLayout {

    /**
     * Holds this row so the click listener can pass it on; inside the anonymous listener, this
     * means the listener itself.
     */
    View view;
    Social_Post.Reaction input;
    String replyPath;
    /**
     * Container the row sits in, passed to the listener so that a successful delete can remove the
     * row from it.
     */
    LinearLayout reply_view;

    public ReplyView(Context context) {
        super(context);
    }
    public ReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    DeleteInterface listener;
    /**
     * replyPath is commentPath + "/" + the reply's _id and is what deletion receives. The delete
     * icon appears only when reply_by._id equals loginUser and a listener is set.
     */
    void init(JSONObject replyObject,String loginUser,String commentPath) throws JSONException {

        replyPath = commentPath+"/"+replyObject.getString("_id");
        view = this;

        // Inflated without a parent, so the layout root's params are dropped; they are set by hand
        // on the next line.
        View v = View.inflate(getContext(), R.layout.item_post_social_comment, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // A reply_by object missing "_id", "profile_pic" or "full_name" throws here, before
        // addView, so no row is added.
        handleDisplayDetail(v,replyObject.getJSONObject("reply_by"));
        v.findViewById(R.id.like_reply_view).setVisibility(GONE);

        ((TextView)v.findViewById(R.id.description)).setText(replyObject.getString("description"));


        // Stays empty if reply_by or its _id cannot be read; the equality check below then decides
        // the icon.
        String replyBy = "";
        try {
            replyBy = replyObject.getJSONObject("reply_by").getString("_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ImageView delete = (ImageView) v.findViewById(R.id.delete);
        if(replyBy.equals(loginUser) && listener != null) {
            delete.setVisibility(VISIBLE);
            delete.setOnTouchListener(new OnTouchClickListnerToPerformClick());

            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // replyPath, reply_view and view are read from the fields when the icon is
                    // tapped, not when this listener is created.
                    listener.deleteReplay(replyPath,reply_view,view);
                }
            });
        }else{
            delete.setVisibility(GONE);
        }

        addView(v);
    }
    /**
     * Row of a reply without a delete path, as crowd-solve responses show them.
     */
    public void init(JSONObject replyObject,String loginUser) throws JSONException {
        init(replyObject, loginUser, "");
    }
    /**
     * Text-only row: the author views keep their layout defaults, and both the like area and the
     * delete icon are hidden, so this form cannot be deleted.
     */
    public void init(String reply,String loginUser) {

        View v = View.inflate(getContext(), R.layout.item_post_social_comment, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        v.findViewById(R.id.like_reply_view).setVisibility(GONE);
        ((TextView)v.findViewById(R.id.description)).setText(reply);
        ImageView delete = (ImageView) v.findViewById(R.id.delete);
        delete.setVisibility(GONE);
        addView(v);
    }
    /**
     * Shows the default picture first and tags the image with the user's _id. Picasso loads the
     * URL only when it is non-empty, and any exception from it is ignored. The designation is
     * element 1 of display_detail: for ["x","y"] it shows "y". A missing array or one with fewer
     * than two entries throws JSONException, which is caught and leaves the designation blank.
     */
    void handleDisplayDetail(View v, JSONObject commentBy) throws JSONException {
        ImageView profile_pic = (ImageView)v.findViewById(R.id.profile_pic);
        TextView full_name = (TextView)v.findViewById(R.id.full_name);
        TextView tv_designation = (TextView)v.findViewById(R.id.tv_designation);

        profile_pic.setImageResource(R.drawable.dashboardprofile);
        profile_pic.setTag(commentBy.getString("_id"));

        final String profileUrl = commentBy.getString("profile_pic");
        if (!Constants.TextUtils_isEmpty(profileUrl)) {
            try {
                Picasso.with(profile_pic.getContext()).load(profileUrl).placeholder(R.drawable.dashboardprofile).into(profile_pic);
            } catch (Exception e) {
            }
        }
        try {
            tv_designation.setText(commentBy.getJSONArray("display_detail").getString(1));
        } catch (JSONException e) {
            tv_designation.setText("");
        }
        full_name.setText(commentBy.getString("full_name"));
    }

    /**
     * Must be called before the JSON init for the delete icon to appear; reply_view is later
     * passed back to the listener on delete.
     */
    public void setListener(DeleteInterface listener, LinearLayout reply_view) {
        this.listener = listener;
        this.reply_view = reply_view;
    }
}
