/*
 * Shows one social post in full with its comment thread, and lets the user like the post, share
 * it, add comments, and act on individual comments. onCreate reads the post from the launching
 * intent, and initialise inflates a layout for the post's type. Each add*View binder chains into
 * addStatusView and setDetails, so the header is filled before retrieve_comments loads the thread.
 * Comment rows are CommentView instances that call back into this activity through LikeInterface
 * and DeleteInterface, and those callbacks issue the network requests. The shared social_post
 * object holds the like count, the reaction and the comment count, all changed locally; finish
 * reports them to the caller as the result. A "comment.refresh" broadcast, registered in onResume,
 * reloads the thread.
 */
package calnonex.android.social.comment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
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

import java.util.ArrayList;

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
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.customComponents.peoples_frame_scroller.MyFrameLayout;
import calnonex.android.graph.MyUtils;
import calnonex.android.social.listener.DeleteInterface;
import calnonex.android.social.listener.LikeInterface;
import calnonex.android.social.listener.OnTouchClickListnerToPerformClick;
import calnonex.android.social.models_listeners.Badge;
import calnonex.android.social.models_listeners.Social_Post;
import calnonex.android.social.share.ShareSocialPost;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.taphere.Utils;

/**
 * Serves as the click listener for the like, share and send controls, and as the listener handed
 * to every CommentView, so actions on a comment are routed to the request methods below.
 */
public class CommentOnSocial extends AbstractActBaseCustomJsonRequest implements View.OnClickListener, LikeInterface, DeleteInterface {


    /**
     * Holds the CommentView rows and the loading/retry status. Its reload handler is this
     * activity, so a retry calls retryLoadData, which calls retrieve_comments.
     */
    LoadingLayoutHandler comment_box;
    /**
     * Strip of liker profile pictures, shown inside horiz_scroll and filled by
     * initializeImageView.
     */
    MyFrameLayout layout_2;
    /**
     * Created in onCreate, registered in onResume and unregistered in onDestroy. Any broadcast it
     * receives reloads the whole comment list.
     */
    BroadcastReceiver deleteHandler;

    ImageView badge_image;
    TextView message;
    ImageView profile_pic;
    TextView full_name;
    TextView tv_designation;
    ImageView emotion;
    TextView reactions;
    TextView likes;
    ImageView profile_image;
    TextView badge_text;
    TextView name;
    TextView data;
    LinearLayout post_data;
    AdaptersMenuView adaptersMenuView;
    private TextView message_shared;
    LayoutInflater inflater;
    HorizontalScrollView horiz_scroll;
    private TextView full_name_share;
    private TextView tv_designation_share;
    private ImageView profile_pic_share;
    private TextView tv_share;
    private ScrollView scrollView;
    private EditText input_text;
    /**
     * Read from preferences in initialise and passed to each CommentView when it is initialised.
     */
    private String my_user_id;
    private AdaptersMenuView send;
    /**
     * The post being shown. The like toggle, adding a comment and deleting a comment all change
     * its counters, and setResult reports those counters back.
     */
    Social_Post social_post;
    LinearLayout liked_by;
    /**
     * Taken from the intent with a default of 0 and echoed back in setResult, so the caller knows
     * which item changed.
     */
    private int position;


    View but_like;
    View but_comment;
    View but_share;

    /**
     * Assigned by whichever add*View binder inflated a media layout; it is left unset for status
     * and badge posts.
     */
    ImageView photo;
    /**
     * Pixel distance for one tap of the forward or backward arrow; set in onCreate from
     * MyUtils.dip2px(this, 100).
     */
    int scrollBy = 0;
    /**
     * Author name, set by setDetails and passed to each CommentView. It stays empty if the header
     * was never bound.
     */
    private String postBy = "";
    private String TAG = "SOCIAL COMMENTS";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is only created here. It is registered later in onResume, after initialise
        // has set social_post and comment_box, which retrieve_comments needs.
        deleteHandler=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                retrieve_comments();
            }
        };
        setContentView(R.layout.activity_social_comment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        post_data = findViewById(R.id.post_data);

        scrollView = findViewById(R.id.scrollView);
        comment_box = findViewById(R.id.comment);
        // Connects the retry action of the loading layout to this activity.
        comment_box.setReloadHandler(this);

        horiz_scroll = findViewById(R.id.horiz_scroll);
        scrollBy = MyUtils.dip2px(this, 100);


        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        liked_by = findViewById(R.id.liked_by);
        layout_2 = findViewById(R.id.people_peers_pics);
        // Passes the scroll view and both arrow views to the likers strip; the arrows' click
        // handlers are set just below.
        layout_2.setScrollLayout(horiz_scroll, findViewById(R.id.forward_scroll), findViewById(R.id.backward_scroll));


        findViewById(R.id.forward_scroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horiz_scroll.smoothScrollBy(scrollBy, 0);
            }
        });
        findViewById(R.id.backward_scroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horiz_scroll.smoothScrollBy(-scrollBy, 0);
            }
        });


        Intent intent = getIntent();
        // Without the post extra there is nothing to show. finish() runs with social_post still
        // null, so no result is set.
        if (!intent.hasExtra(Constants.REQ_SOCIAL_COMMENTS)) {
            Constants.Toast(this, getString(R.string.post_data_not_found));
            finish();
        } else {
            // The post is only bound and loaded when the extra is present.
            social_post = (Social_Post) intent.getSerializableExtra(Constants.REQ_SOCIAL_COMMENTS);
            position = intent.getIntExtra(Constants.REQ_SOCIAL_POS, 0);
            initialise();
        }

        // Keeps the soft keyboard hidden when the screen opens, even though the comment input is
        // on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }


    /**
     * Builds the post header first because setDetails sets postBy, which retrieve_comments passes
     * to every CommentView. A type not listed in the switch adds no post view.
     */
    private void initialise() {

        // Setup Post
        switch (this.social_post.getType()) {
            case STATUS:
                post_data.addView(addStatusView(View.inflate(this, R.layout.item_post_status, null)));
                break;
            case STATUS_BADGE:
                post_data.addView(addBadgeView(View.inflate(this, R.layout.item_post_badge, null)));
                break;
            case PHOTO:
                post_data.addView(addPhotoView(View.inflate(this, R.layout.item_post_photo, null)));

                break;
            case VIDEO:
                post_data.addView(addVideoView(View.inflate(this, R.layout.item_post_video, null)));

                break;
            case SHARED_STATUS:
                post_data.addView(addSStatusView(View.inflate(this, R.layout.item_post_status_shared, null)));

                break;
            case SHARED_PHOTO:
                post_data.addView(addSPhotoView(View.inflate(this, R.layout.item_post_photo_shared, null)));
                break;
            case SHARED_VIDEO:

                post_data.addView(addSVideoView(View.inflate(this, R.layout.item_post_video_shared, null)));
                break;
            default:
                break;
        }


        my_user_id = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);
        input_text = findViewById(R.id.input_text);
        send = findViewById(R.id.send);
        // Only the send button is wired here; the like and share controls are wired in setDetails.
        this.send.setOnClickListener(this);

        // Like Section
        try {
            // getLikedBy is parsed as a JSON array string. If parsing fails, the likers row is
            // hidden instead of shown half-filled.
            JSONArray likes = new JSONArray(social_post.getLikedBy());
            initializeImageView(likes);
        } catch (JSONException exp) {
            liked_by.setVisibility(View.GONE);
        }


        // Runs last, after my_user_id and postBy have been set, because each CommentView needs
        // both.
        retrieve_comments();
    }

    /**
     * Loads the media thumbnail and then builds the shared-post header; the body matches
     * addSPhotoView.
     */
    private View addSVideoView(View v) {
        photo = v.findViewById(R.id.photo);
        Picasso.with(v.getContext()).load(social_post.getPicture()).placeholder(R.drawable.company_logo).into(photo);
        return addSStatusView(v);
    }

    private View addSPhotoView(View v) {
        photo = v.findViewById(R.id.photo);
        Picasso.with(v.getContext()).load(social_post.getPicture()).placeholder(R.drawable.company_logo).into(photo);
        return addSStatusView(v);
    }


    /**
     * The shared-section fields must be assigned before setShareDetails reads them. The view is
     * then passed on to addStatusView for the parts common to all posts.
     */
    private View addSStatusView(View v) {
        message_shared = v.findViewById(R.id.message_shared);
        full_name_share = v.findViewById(R.id.full_name_share);
        tv_designation_share = v.findViewById(R.id.tv_designation_share);
        tv_share = v.findViewById(R.id.tv_share);
        profile_pic_share = v.findViewById(R.id.profile_pic_share);
        setShareDetails(social_post);
        return addStatusView(v);

    }

    /**
     * Video posts show only the picture from getPicture here, with the same binding as a photo
     * post.
     */
    private View addVideoView(View v) {

        photo = v.findViewById(R.id.photo);

        Picasso.with(v.getContext()).load(social_post.getPicture()).placeholder(R.drawable.company_logo).into(photo);
        return addStatusView(v);
    }

    private View addPhotoView(View v) {
        photo = v.findViewById(R.id.photo);
        Picasso.with(v.getContext()).load(social_post.getPicture()).placeholder(R.drawable.company_logo).into(photo);
        return addStatusView(v);
    }

    /**
     * Badge posts hide the close button. They bind the badge image, text and profile, and then
     * fall through to the common status binding.
     */
    private View addBadgeView(View v) {
        v.findViewById(R.id.close).setVisibility(View.GONE);
        badge_image = v.findViewById(R.id.image);
        profile_image = v.findViewById(R.id.profile_image);
        badge_text = v.findViewById(R.id.text);
        name = v.findViewById(R.id.name);
        data = v.findViewById(R.id.data);

        Badge bd = this.social_post.getBadge();
        if (!Constants.TextUtils_isEmpty(bd.getBadge_url())) {
            Log.i("Contoso", "URL is " + bd.getBadge_url());
            try {

                // A badge URL that already contains API_URL is used as it is; any other value is
                // treated as relative and prefixed. For example, "/b/x.svg" becomes API_URL +
                // "/b/x.svg".
                if (bd.getBadge_url().contains(APIConstants.API_URL)) {

                    Utils.fetchSvg(this, bd.getBadge_url(), badge_image);

                } else {
                    String url = APIConstants.API_URL + bd.getBadge_url();
                    Utils.fetchSvg(this, url, badge_image);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        badge_text.setText(bd.getBadge_message());
        // The default drawable is set first, so it shows when there is no profile URL or the load
        // fails.
        profile_image.setImageResource(R.drawable.dashboardprofile);
        profile_image.setTag(bd.get_id());
        String image = bd.getProfile_pic();
        if (!Constants.TextUtils_isEmpty(image)) {
            try {
                Picasso.with(profile_image.getContext())
                        .load(image)
                        .placeholder(R.drawable.dashboardprofile)
                        .into(profile_image);
            } catch (Exception exp) {

            }
        }

        name.setText(bd.getFull_name());
        data.setText(bd.getSecond_name());


        return addStatusView(v);
    }


    /**
     * Binds the header and footer views shared by every post layout. It hides reactions, the
     * comment button, the footer and the pop menu on this screen, then calls setDetails, which
     * needs all of these fields assigned. It returns the same view so the binders can chain.
     */
    private View addStatusView(View v) {
        profile_pic = v.findViewById(R.id.profile_pic);
        full_name = v.findViewById(R.id.full_name);
        tv_designation = v.findViewById(R.id.tv_designation);
        message = v.findViewById(R.id.message);
        reactions = v.findViewById(R.id.reactions);
        reactions.setVisibility(View.GONE);
        likes = v.findViewById(R.id.likes);
        emotion = v.findViewById(R.id.emotion);
        but_like = v.findViewById(R.id.likes_container);
        but_comment = v.findViewById(R.id.comment_container);
        but_comment.setVisibility(View.GONE);
        but_share = v.findViewById(R.id.share_container);
        View root = v.findViewById(R.id.footer);
        root.setVisibility(View.GONE);

        adaptersMenuView = v.findViewById(R.id.pop_menu);
        adaptersMenuView.setVisibility(View.GONE);

        setDetails(social_post);

        return v;
    }


    /**
     * Sends a screen view to Analytics, using the company name as custom dimension 1 and
     * "company-email" as the client id. It also sets the current screen on the analytics object.
     */
    @Override
    public void trackerCode() {


        Log.i("Analytics", getCompanyName() + " Screen: Social Post Comment");
        mTracker.setScreenName(getCompanyName() + " Screen: Social Post Comment");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Social Post Comment", null);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Finishing goes through the overridden finish, so the result is set before the
                // activity closes.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void finish() {
        // A result is written only when a post was loaded. The slide-right exit animation is
        // applied after super.finish.
        if (social_post != null) setResult();
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_right);

    }


    /**
     * Shows the placeholder picture first and lets Picasso replace it; a load exception leaves the
     * placeholder. The message row is hidden when the text is empty. The view tag carries the
     * author's profile id.
     */
    protected void setDetails(final Social_Post socialPost) {
        profile_pic.setImageResource(R.drawable.dashboardprofile);
        profile_pic.setTag(socialPost.getUser_profile_data().getProfile_id());
        String url = socialPost.getUser_profile_data().getProfile_url();
        if (!Constants.TextUtils_isEmpty(url)) {
            try {
                Picasso.with(profile_pic.getContext()).load(url).placeholder(R.drawable.dashboardprofile).into(profile_pic);
            } catch (Exception exp) {

            }
        }

        tv_designation.setText(socialPost.getUser_profile_data().getSecond_data());
        full_name.setText(socialPost.getUser_profile_data().getName());
        postBy = socialPost.getUser_profile_data().getName();

        if (TextUtils.isEmpty(socialPost.getMessage())) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
            message.setText(socialPost.getMessage());
        }


        // on controls
        but_like.setOnTouchListener(new OnTouchClickListnerToPerformClick());
        but_like.setOnClickListener(this);


        but_share.setOnTouchListener(new OnTouchClickListnerToPerformClick());
        but_share.setOnClickListener(this);

        // set reactions
        HandleReaction(socialPost.getMyReaction());


        // The menu gets a click listener even though addStatusView hides it.
        adaptersMenuView.setOnClickListener(this);

    }

    /**
     * Binds the header of the original post inside a shared post. The "shared %s's post" line uses
     * the name from getUser_profile_data, while the name, designation and picture below it come
     * from getSharedProfileData.
     */
    protected void setShareDetails(final Social_Post socialPost) {

        profile_pic_share.setImageResource(R.drawable.dashboardprofile);
        profile_pic_share.setTag(socialPost.getSharedProfileData().getProfile_id());
        String url = socialPost.getSharedProfileData().getProfile_url();
        if (!Constants.TextUtils_isEmpty(url)) {
            try {
                Picasso.with(profile_pic_share.getContext()).load(url).placeholder(R.drawable.dashboardprofile).into(profile_pic_share);
            } catch (Exception exp) {

            }
        }

        tv_share.setText(String.format("shared %s's post", socialPost.getUser_profile_data().getName()));
        tv_designation_share.setText(socialPost.getSharedProfileData().getSecond_data());
        full_name_share.setText(socialPost.getSharedProfileData().getName());
        if (TextUtils.isEmpty(socialPost.getShare_description())) {
            message_shared.setVisibility(View.GONE);
        } else {
            message_shared.setVisibility(View.VISIBLE);
            message_shared.setText(socialPost.getShare_description());
        }


    }


    /**
     * Only NONE and LIKE change the label colour and icon. Any other reaction leaves the current
     * display as it is.
     */
    public void HandleReaction(Social_Post.Reaction reaction) {
        switch (reaction) {
            case NONE:
                likes.setText(likes.getContext().getString(R.string.like));
                // NONE shows black text and the plain thumb icon; LIKE uses the fb_like colour and
                // the blue thumb icon.
                likes.setTextColor(Color.parseColor("#000000"));
                emotion.setImageResource(R.drawable.ic_thumb_up);
                break;
            case LIKE:
                likes.setText(likes.getContext().getString(R.string.like));
                likes.setTextColor(likes.getContext().getResources().getColor(R.color.fb_like));
                emotion.setImageResource(R.drawable.ic_thumb_up_blue_24dp);
                break;
            default:
                break;

        }


    }


    @Override
    public void onClick(View v) {

        // Any reaction other than NONE is treated as liked. A tap switches it to NONE and
        // decrements the count; from NONE a tap sets LIKE and adds one. In the shown code this
        // changes only the local post and its display, and the new count reaches the caller
        // through setResult.
        if (v.getId() == R.id.likes_container) {
            if (this.social_post.getMyReaction() == Social_Post.Reaction.NONE) {
                // Enable Like
                this.social_post.setMyReaction(Social_Post.Reaction.LIKE);
                this.social_post.setLikeCount(this.social_post.getLikeCount() + 1);
                this.onPostLiked_UnLiked(social_post);

            } else {
                // Disable all existing
                this.social_post.setMyReaction(Social_Post.Reaction.NONE);
                this.social_post.setLikeCount(this.social_post.getLikeCount() - 1);

                this.onPostLiked_UnLiked(social_post);

            }


        } else if (v.getId() == R.id.share_container) {

            // Opens ShareSocialPost with the same post extra, using a slide-left enter animation.
            Intent intent = new Intent(this,ShareSocialPost.class);

            intent.putExtra(Constants.REQ_SOCIAL_COMMENTS, this.social_post);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left, R.anim.stay);

        } else if (v.getId() == R.id.send) {

            send_comment();


        }
    }

    /**
     * Rejects empty input with a toast. Otherwise the text is passed to the overload that builds
     * and queues the POST request.
     */
    private void send_comment() {
        // Send Actual Comment
        String text = input_text.getText().toString();
        if (TextUtils.isEmpty(text)) {
            Constants.Toast(this, getString(R.string.comment_box_cannot_be_empty));
        } else {

            // The input is cleared before the request is queued. It is put back if the request
            // fails.
            input_text.setText("");

            try {
                send_comment(text);
            } catch (JSONException exp) {
                Constants.Toast(this, getString(R.string.error_sending_comment));
            }

        }
    }




    /**
     * Refreshes the like label and icon, and sets the reactions text, even though that view is
     * hidden on this screen.
     */
    public void onPostLiked_UnLiked(Social_Post socialPost) {

        this.HandleReaction(socialPost.getMyReaction());
        this.reactions.setText(socialPost.getReactions(this));

    }

    /**
     * Removes the existing rows first, so a reload or retry does not duplicate comments. It then
     * GETs ACT_SOCIAL_COMMENT plus the post id and adds one row for each entry in the response's
     * "data" array. On error the box switches to RETRY and keeps the error, so the user can reload
     * through retryLoadData.
     */
    private void retrieve_comments() {

        comment_box.removeAllViews();
        comment_box.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest req_conn = new CustomJsonRequest(Request.Method.GET, APIConstants.ACT_SOCIAL_COMMENT + social_post.get_id(),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        comment_box.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        ArrayList<JSONObject> result = parseResult(response);
                        showList(result);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                comment_box.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                Log.d(TAG, "Error Loading posts");
            }
        }, this);

//Adding request to the queue
        CalnonexApplication.getInstance().addToRequestQueue(req_conn, "loading_social_comments");


    }

    /**
     * Sends {"description": s, "post_id": id} to ACT_SOCIAL_ADD_COMMENT. The send button is
     * disabled until the request succeeds or fails, which blocks double submits.
     */
    private void send_comment(String s) throws JSONException {
        // Construct The Object
        JSONObject obj = new JSONObject();
        obj.put("description", s);
        obj.put("post_id", social_post.get_id());


        handleSendButton(false);

        CustomJsonRequest req_conn = new CustomJsonRequest(Request.Method.POST, APIConstants.ACT_SOCIAL_ADD_COMMENT,
                obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleSendButton(true);
                        try {
                            // The server must return the new comment under "data"; it is appended
                            // with added=true, which scrolls to it and increments the comment
                            // count.
                            addCommentView(response.getJSONObject("data"), true);
                        } catch (JSONException exp) {
                            Constants.Toast(CommentOnSocial.this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, CommentOnSocial.this));
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                handleSendButton(true);
                // Puts the text that send_comment() cleared back into the input, so the user can
                // try again.
                input_text.setText(s);
                Constants.Toast(CommentOnSocial.this, VolleyErrorMessages.getErrorMessage(error, CommentOnSocial.this));
                error.printStackTrace();
                Log.d(TAG, "Error Loading posts");
            }
        }, this);

//Adding request to the queue
        CalnonexApplication.getInstance().addToRequestQueue(req_conn, "send_social_comments");
    }

    private void handleSendButton(boolean b) {
        send.setEnabled(b);

    }

    /**
     * A row whose JSON fails to bind is skipped, so one bad comment does not stop the rest from
     * showing.
     */
    private void showList(ArrayList<JSONObject> result) {
        // add All views
        for (int i = 0; i < result.size(); i++) {
            try {
                addCommentView(result.get(i), false);
            } catch (Exception exp) {

            }
        }

    }

    /**
     * Builds a CommentView with this activity as its listener, the current user id and the post
     * author. Rows loaded from the server pass added=false and leave the comment count as it is.
     * Only a newly posted comment scrolls into view and adds one to the count.
     */
    private void addCommentView(JSONObject object, boolean added) throws JSONException {
        CommentView last_Post = new CommentView(this);
        last_Post.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        last_Post.setListener(this);
        last_Post.init(object, my_user_id, postBy, false,this);
        comment_box.addView(last_Post);
        if (added) {
            Handler handler = new Handler();
            // The 300 ms delay gives the new row time to be laid out before the bottom is
            // measured.
            handler.postDelayed(new Runnable() {
                public void run() {
                    scrollToBottom();
                }
            }, 300);
            social_post.setCommentCount(social_post.getCommentCount() + 1);
        }
    }


    /**
     * A null response gives an empty list. If "data" is missing or an element is not an object,
     * the loop stops and the entries parsed so far are returned. For example, if the third element
     * is bad, only the first two come back.
     */
    private ArrayList<JSONObject> parseResult(JSONObject jsonObject) {
        ArrayList<JSONObject> result = new ArrayList<>();
        if (jsonObject == null) {
            return result;
        } else {
            JSONArray jsonArray;
            try {
                jsonArray = jsonObject.getJSONArray("data");

                int i = 0;
                while (i < jsonArray.length()) {
                    result.add(jsonArray.getJSONObject(i));
                    i++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }
    }


    /**
     * Scrolls by the distance from the bottom of the visible area to the bottom of the last child,
     * plus bottom padding. For example, with a child bottom of 2000, padding 20, scrollY 800 and
     * height 1000, it scrolls by 2020 - 1800 = 220 px.
     */
    private void scrollToBottom() {

        View lastChild = scrollView.getChildAt(scrollView.getChildCount() - 1);
        int bottom = lastChild.getBottom() + scrollView.getPaddingBottom() - (scrollView.getScrollY() + scrollView.getHeight());
        scrollView.smoothScrollBy(0, bottom);

    }


    /**
     * Reached from the RETRY state of comment_box; it reloads the whole list.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int pos) {
        retrieve_comments();

    }


    /**
     * Clears the strip and adds one picture per liker. An entry without "_id" or "profile_pic" is
     * skipped. The likers row is shown only when the array is not empty.
     */
    public void initializeImageView(JSONArray descArr) {

        this.layout_2.removeAllViews();
        for (int i = 0; i < descArr.length(); i++) {
            try {
                JSONObject obj = descArr.getJSONObject(i);
                View view = inflater.inflate(R.layout.peoples_peers_pics, layout_2, false);
                view.setTag(obj.getString("_id"));
                layout_2.addNewView(view, obj.getString("profile_pic"));
            } catch (JSONException exp) {

            }
        }

        if (descArr.length() > 0) {
            liked_by.setVisibility(View.VISIBLE);
        } else {
            liked_by.setVisibility(View.GONE);
        }


        // checkIfSizeGTS runs after 200 ms, once the added views have been laid out.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                layout_2.checkIfSizeGTS();
            }
        }, 200);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the comments only when the reply request code returns RESULT_OK with the
        // new-reply flag set to true.
        if (Constants.REQ_SOCIAL_POST_NEW_REPLY == requestCode) {
            if (resultCode == Activity.RESULT_OK && data.getBooleanExtra(Constants.REQ_SOCIAL_POST_NEW_REPLY_TAG, false))
                retrieve_comments();
        }

    }

    /**
     * Called by a CommentView; the string is passed on unchanged as the path segment of the like
     * request.
     */
    @Override
    public void like(boolean like, String jo) {
        addLike_Dislike(like, jo);
    }

    /**
     * Builds ACT_SOCIAL_COMMENT_LIKE + id + "/1" for a like and "/2" for an unlike; for example,
     * like(false, "abc") PUTs to ".../abc/2". The response body is not read, and an error is only
     * logged.
     */
    private void addLike_Dislike(boolean like, String jo) {
        String url = APIConstants.ACT_SOCIAL_COMMENT_LIKE + jo + "/" + (like ? "1" : "2");
        Log.d(TAG, "URL " + url);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.PUT, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d(TAG, "Error posting comment");
            }
        }, this);

        // add to queue
        CalnonexApplication.getInstance().addToRequestQueue(request, "send_social_comments_like");


    }


    /**
     * PUTs the given JSON object to ACT_SOCIAL_ADD_COMMENT. The row is removed and the comment
     * count lowered by one only when the response has status "success"; any other status leaves
     * both as they are.
     */
    public void deleteComment(final JSONObject jo, final View view) {
        String url = APIConstants.ACT_SOCIAL_ADD_COMMENT ;
        Log.d(TAG, "URL " + url);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.PUT, url,
                jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (response.getString("status").equals("success")) {
                                comment_box.removeView(view);
                                social_post.setCommentCount(social_post.getCommentCount() - 1);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d(TAG, "Error posting comment");
            }
        }, this);

        // add to queue
        CalnonexApplication.getInstance().addToRequestQueue(request, "send_social_comments_like");
    }

    /**
     * DELETEs ACT_SOCIAL_ADD_REPLY/reply_id. On "success" it removes the reply view from its
     * parent and reloads the full comment list.
     */
    public void deleteReply(final String reply_id, final LinearLayout linearLayout, final View view){
        String url = APIConstants.ACT_SOCIAL_ADD_REPLY+"/"+reply_id;
        Log.d(TAG, "URL " + url);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.DELETE, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("status").equals("success")) {
                                linearLayout.removeView(view);
                                retrieve_comments();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d(TAG, "Error posting comment");
            }
        }, this);

        // add to queue
        CalnonexApplication.getInstance().addToRequestQueue(request, "send_social_comments_like");
    }


    /**
     * Packs "position,likeCount,commentCount" into one string. For example, position 3 with 12
     * likes and 5 comments gives "3,12,5".
     */
    private void setResult() {
        Intent data = new Intent();
        data.putExtra(Constants.REQ_SOCIAL_POST_NEW_COMMENT_TAG, position + "," + social_post.getLikeCount() + "," + social_post.getCommentCount());
        setResult(Activity.RESULT_OK, data);
    }


    /**
     * DeleteInterface callback from a CommentView; it forwards to deleteComment with the same row
     * view.
     */
    @Override
    public void delete(JSONObject jo,View view) {
        deleteComment(jo, view);
    }

    /**
     * DeleteInterface callback for a reply; it forwards to deleteReply.
     */
    @Override
    public void deleteReplay(String reply_id, LinearLayout linear, View view) {
        deleteReply(reply_id, linear, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first stops repeated resumes from registering the receiver twice. The
        // catch absorbs the exception thrown when it is not registered yet.
        try { unregisterReceiver(deleteHandler); } catch (Exception e) {}
        try{
            // On API 33 and above the call takes the export flag; older versions use the
            // two-argument form.
            if(Build.VERSION.SDK_INT>=33){
                registerReceiver(deleteHandler,new IntentFilter("comment.refresh"),Context.RECEIVER_EXPORTED);
            }else{
                registerReceiver(deleteHandler,new IntentFilter("comment.refresh"));
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // The catch covers an activity destroyed before onResume ever registered the receiver.
            unregisterReceiver(deleteHandler);
        }catch (Exception e){
        }
    }
}
