/*
 * Turns one feed item JSON object into a serializable post model for display. The constructor
 * branches on isShared: plain posts take their author from postedBy or an anonymous Profile_Data,
 * shared posts keep both the original poster and the sharer, and each branch maps the type key to
 * a Type value. It then fills the relative time text, the like and comment counts and the viewer's
 * own reaction by comparing ids with currentId. getReactions later formats the counts through
 * string resources, so a Context is needed both when building the post and when rendering it.
 */
package calnonex.android.social.models_listeners;

import android.content.Context;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.alerts.DateDifferenceConverter;

public class Social_Post implements Serializable {

    /**
     * Author shown on the post; for a plain post whose posting_as is not "1" it holds the
     * anonymous placeholder rather than the postedBy user.
     */
    private Profile_Data user_profile_data;

    /**
     * Set only on shared posts, from sharedBy; it stays null otherwise.
     */
    private Profile_Data sharedProfileData;

    private Type type;
    private String _id, picture, message, link, description;
    /**
     * Already formatted relative time text; it has no setter and is filled only by the
     * constructor.
     */
    private String time;
    private Reaction MyReaction;
    /**
     * likedBy keeps the raw likedBy array as its JSON text, not as parsed entries.
     */
    private String likedBy, source;
    private int likeCount, commentCount;

    /**
     * True when the owning id, postedBy for plain posts and sharedBy for shared ones, equals the
     * current user's id.
     */
    private boolean isThisMyPost = false;

    private boolean isShared = false;

    private String share_description;

    /**
     * Filled only for plain posts that have no type key but do have a badge_url key; null for
     * every other post.
     */
    private Badge badge;

    /**
     * Required keys are _id, postedBy, commentCount and likedBy, plus posting_as for plain posts
     * and sharedBy for shared ones; a missing one makes the constructor throw JSONException, so
     * callers must handle an item that fails to parse.
     */
    public Social_Post(JSONObject jsonObject, String currentId, Context context) throws JSONException {

        set_id(jsonObject.getString("_id"));

        isShared = jsonObject.optBoolean("isShared", false);

        if (!isShared) {
            // will go for normal post
            String posted_as = jsonObject.getString("posting_as");

            // Only the exact string "1" uses postedBy as the shown author; any other value shows
            // the anonymous profile, although postedBy is still read below to decide ownership.
            if (posted_as.equals("1")) {
                // will go to initialise profile data that is initialise user profile data from posted by
                initialiseProfileData(jsonObject);
            } else {
                // will set  user profile data
                setUser_profile_data(new Profile_Data(context));
            }

            // check posting is from my id or not
            String userId = jsonObject.getJSONObject("postedBy").getString("_id");
            isThisMyPost = userId.equals(currentId);

            // The type key wins over badge_url, so a post with both becomes PHOTO, VIDEO or STATUS
            // and no Badge is built. Matching ignores case, so "Image" maps to PHOTO, and an
            // unknown value such as "text" falls to STATUS.
            if (jsonObject.has("type")) {
                String type = jsonObject.getString("type");

                if (type.toLowerCase().equals("image")) {
                    setType(Type.PHOTO);
                    // "N/A" is used when attachment is absent, so picture is never null for photo
                    // and video posts.
                    setPicture(jsonObject.optString("attachment", "N/A"));
                } else if (type.toLowerCase().equals("video")) {
                    setType(Type.VIDEO);
                    setPicture(jsonObject.optString("attachment", "N/A"));
                } else {
                    setType(Type.STATUS);
                }
            } else if (jsonObject.has("badge_url")) {
                setType(Type.STATUS_BADGE);
                // The Badge reads badges_details from the post object itself, so that key must be
                // present or this line throws.
                badge = new Badge(jsonObject, context);
            } else {
                setType(Type.STATUS);
            }
        } else {
            // will go for shared post
            // will go to initialise user profile data that is initialise user profile data from posted by
            initialiseProfileData(jsonObject);

            // will set shared profile data
            initialiseSharedProfileData(jsonObject);

            // check posting is from my id or not in case shared by
            String userId = jsonObject.getJSONObject("sharedBy").getString("_id");
            // Ownership of a shared post follows the sharer, so users see their own shares as
            // theirs even when someone else wrote the original.
            isThisMyPost = userId.equals(currentId);

            setShare_description(jsonObject.optString("share_description", ""));

            // Shared posts have no badge case; anything without an image or video type becomes
            // SHARED_STATUS.
            if (jsonObject.has("type")) {
                String type = jsonObject.getString("type");

                if (type.toLowerCase().equals("image")) {
                    setType(Type.SHARED_PHOTO);
                    setPicture(jsonObject.optString("attachment", "N/A"));
                } else if (type.toLowerCase().equals("video")) {
                    setType(Type.SHARED_VIDEO);
                    setPicture(jsonObject.optString("attachment", "N/A"));
                } else {
                    setType(Type.SHARED_STATUS);
                }

            } else {
                setType(Type.SHARED_STATUS);
            }
        }

        // current time in seconds, to compare with the post time
        long current = Calendar.getInstance().getTimeInMillis() / 1000;

        // postTime is read as a number and compared with the current seconds; a missing or
        // non-numeric postTime, or any exception from the converter, falls back to the generic
        // some_time_ago text.
        try {
            time = DateDifferenceConverter.getDateDifference(current, jsonObject.getLong("postTime"), context);
        } catch (Exception e) {
            time = context.getResources().getString(R.string.some_time_ago);
        }

        // message defaults to empty text, while description below stays null when the key is
        // absent, even though both come from the same description key.
        setMessage(jsonObject.optString("description", ""));
        setCommentCount(jsonObject.getInt("commentCount"));
        // Reset to NONE first, so the loop only has to promote it to LIKE.
        setMyReaction(Reaction.NONE);

        JSONArray jsonArray_likedBy = jsonObject.getJSONArray("likedBy");

        // The loop never breaks, so every entry is scanned, and a match anywhere, for example in
        // the second of three entries, gives LIKE.
        for (int i = 0; i < jsonArray_likedBy.length(); i++) {
            if (jsonArray_likedBy.getJSONObject(i).getString("_id").equals(currentId)) {
                setMyReaction(Reaction.LIKE);
            }
        }

        // The count is the array length, so three entries give likeCount 3 whether or not the
        // viewer is among them; commentCount instead comes straight from the server value.
        setLikeCount(jsonArray_likedBy.length());
        setLikedBy(jsonArray_likedBy.toString());

        // source and link stay null when their keys are absent.
        if (jsonObject.has("source")) {
            setSource(jsonObject.getString("source"));
        }

        if (jsonObject.has("link")) {
            setLink(jsonObject.getString("link"));
        }


        if (jsonObject.has("description")) {
            setDescription(jsonObject.getString("description"));
        }
    }

    /**
     * Used by both branches: plain posts with posting_as "1" and all shared posts show the
     * postedBy user as author.
     */
    private void initialiseProfileData(JSONObject jsonObject) throws JSONException {
        JSONObject postedBy = jsonObject.getJSONObject("postedBy");
        setUser_profile_data(new Profile_Data(postedBy));
    }

    private void initialiseSharedProfileData(JSONObject jsonObject) throws JSONException {
        JSONObject postedBy = jsonObject.getJSONObject("sharedBy");
        setSharedProfileData(new Profile_Data(postedBy));
    }

    public boolean isThisMyPost() {
        return isThisMyPost;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Reaction getMyReaction() {
        return MyReaction;
    }

    public void setMyReaction(Reaction myReaction) {
        MyReaction = myReaction;
    }

    /**
     * Builds the summary line from the two counts. Both being zero keeps the default "0 like, 0
     * comment" text built from the singular resources. With 2 likes and 3 comments it joins, with
     * spaces, 2, the likes resource, the and resource, 3 and the comments resource, and with 1
     * like and no comments it gives 1 and the like resource.
     */
    public String getReactions(Context context) {
        String reactions = "0 " + context.getString(R.string.like) + ", 0 " + context.getString(R.string.comment);

        // Likes take the plural resource for any count other than 1 and comments for any count
        // above 1, so for positive counts both use the singular form only at exactly one.
        if (getLikeCount() > 0 && getCommentCount() > 0) {
            reactions = "" + getLikeCount() + " " +
                    context.getString((getLikeCount() == 1) ? R.string.like : R.string.likes) + " " +
                    context.getString(R.string.and) + " " +
                    getCommentCount() + " " +
                    context.getString((getCommentCount() > 1) ? R.string.comments : R.string.comment);

        } else if (getLikeCount() > 0) {
            reactions = "" + getLikeCount() + " " + context.getString((getLikeCount() == 1) ? R.string.like : R.string.likes);

        } else if (getCommentCount() > 0) {
            reactions = "" + getCommentCount() + " " + context.getString((getCommentCount() > 1) ? R.string.comments : R.string.comment);

        }
        return reactions;
    }

    public String getLikedBy() {
        return likedBy;
    }

    public void setLikedBy(String likedBy) {
        this.likedBy = likedBy;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Profile_Data getUser_profile_data() {
        return user_profile_data;
    }

    public void setUser_profile_data(Profile_Data user_profile_data) {
        this.user_profile_data = user_profile_data;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public Profile_Data getSharedProfileData() {
        return sharedProfileData;
    }

    public void setSharedProfileData(Profile_Data sharedProfileData) {
        this.sharedProfileData = sharedProfileData;
    }

    public String getTime() {
        return time;
    }

    public boolean isShared() {
        return isShared;
    }

    public String getShare_description() {
        return share_description;
    }

    public void setShare_description(String share_description) {
        this.share_description = share_description;
    }

    public Badge getBadge() {
        return badge;
    }

    /**
     * The constructor sets LIKE only when currentId appears in likedBy and otherwise leaves NONE.
     */
    public enum Reaction {
        NONE,
        LIKE
    }

    /**
     * The SHARED_ values come only from the shared branch of the constructor, and STATUS_BADGE
     * comes only from the plain branch.
     */
    public enum Type {
        VIDEO,
        PHOTO,
        STATUS,
        STATUS_BADGE,
        LINK,
        SHARED_STATUS,
        SHARED_PHOTO,
        SHARED_VIDEO
    }
}
