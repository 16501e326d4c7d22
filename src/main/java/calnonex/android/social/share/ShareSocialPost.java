/*
 * Shows one social post in read-only form and lets the user re-share it with an optional
 * description and a spinner-chosen share target. onCreate reads the post from the launching
 * Intent, and initialise picks a layout by post type. It fills that layout through a chain of
 * helpers that store each found view in a field before setDetails, setShareDetails and
 * HandleReaction read those fields. The share button posts a JSON request through the
 * application's request queue, with a boolean flag blocking repeat taps until the response or
 * error arrives. On success it closes the screen and broadcasts a refresh action.
 */
package calnonex.android.social.share;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.AdaptersMenuView;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.social.listener.OnTouchClickListnerToPerformClick;
import calnonex.android.social.models_listeners.Badge;
import calnonex.android.social.models_listeners.Social_Post;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class ShareSocialPost extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {
    /**
     * Container that receives the single post view inflated by initialise.
     */
    LinearLayout post_data;
    /**
     * Post being shared, deserialized from the launching Intent; every fill-in helper and the
     * share request read it.
     */
    Social_Post social_post;

    ImageView profile_pic;
    TextView full_name;
    TextView tv_designation;
    TextView message;

    ImageView emotion;
    TextView reactions;
    TextView likes;

    View but_like;
    View but_comment;
    View but_share;
    /**
     * Pop-up menu view found in the inflated post; addStatusView hides it, since this screen only
     * previews the post.
     */
    AdaptersMenuView adaptersMenuView;

    Spinner spinner_share_as;
    /**
     * Free text sent as the share's "description".
     */
    EditText share_data;

    private TextView tv_share;
    private ImageView profile_pic_share;
    private TextView full_name_share;
    private TextView tv_designation_share;
    private TextView message_shared;


    /**
     * Sets up the toolbar with an up arrow and fills the spinner from the social_share_to array.
     * It then requires the post extra: without it the user sees a not-found toast and the activity
     * finishes before any view is inflated, so initialise never runs on a null post.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_social_share);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        post_data = (LinearLayout) findViewById(R.id.post_data);
        spinner_share_as = (Spinner) findViewById(R.id.spinner_share_as);
        share_data = (EditText) findViewById(R.id.share_data);
        ArrayAdapter spinnerArrayAdapter = ArrayAdapter.createFromResource
                (this, R.array.social_share_to, android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_share_as.setAdapter(spinnerArrayAdapter);

        Intent intent = getIntent();

        if (!intent.hasExtra(Constants.REQ_SOCIAL_COMMENTS)) {

            Constants.Toast(ShareSocialPost.this, this
                    .getString(R.string.post_data_not_found));
            finish();
        } else {

            social_post = (Social_Post) intent.getSerializableExtra(Constants.REQ_SOCIAL_COMMENTS);

            initialise();
        }


    }

    /**
     * Every close path goes through here (up button, missing extra, successful share), so each one
     * gets the stay/slide-right exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_right);
    }

    /**
     * Inflates exactly one layout matching the post type and adds it to post_data; a type not
     * listed in the switch adds nothing but still wires the share button. A JSONException while
     * building the request body becomes an error toast instead of crashing the click.
     */
    private void initialise() {
        switch (social_post.getType()) {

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
        }
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    share_Post();
                } catch (JSONException e) {
                    Constants.Toast(ShareSocialPost.this, ShareSocialPost.this.getString(R.string.some_error_ogd_dsp));
                }
            }
        });

        // Keeps the keyboard closed on entry so the preview is visible before the user taps the
        // description field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Shared-video variant: loads the post's picture into the photo view, showing the company logo
     * until it arrives, then fills the sharer header and the original post body via
     * addSStatusView.
     */
    private View addSVideoView(View view) {
        photo = (ImageView) view.findViewById(R.id.photo);
        Picasso.with(view.getContext())
                .load(social_post.getPicture())
                .placeholder(R.drawable.company_logo)
                .into(photo);

        return addSStatusView(view);
    }

    /**
     * Same steps as the shared-video variant; the two differ only in the layout initialise
     * inflates for them.
     */
    private View addSPhotoView(View view) {
        photo = (ImageView) view.findViewById(R.id.photo);
        Picasso.with(view.getContext())
                .load(social_post.getPicture())
                .placeholder(R.drawable.company_logo)
                .into(photo);

        return addSStatusView(view);
    }

    /**
     * Binds the sharer-header fields from this view first, because setShareDetails reads those
     * fields; it then falls through to addStatusView for the inner post body.
     */
    private View addSStatusView(View view) {

        message_shared = (TextView) view.findViewById(R.id.message_shared);

        full_name_share = (TextView) view.findViewById(R.id.full_name_share);
        tv_designation_share = (TextView) view.findViewById(R.id.tv_designation_share);
        tv_share = (TextView) view.findViewById(R.id.tv_share);
        profile_pic_share = (ImageView) view.findViewById(R.id.profile_pic_share);

        setShareDetails(social_post);
        return addStatusView(view);
    }


    /**
     * Guards against duplicate share requests: cleared when a request starts and set again in both
     * the success and error listeners.
     */
    boolean canReq = true;

    /**
     * Builds the POST body and queues it under the "share_social_post" tag. The request is
     * asynchronous, so this returns at once and the listeners run later.
     */
    private void share_Post() throws JSONException {
        if (!canReq) return;
        canReq = false;
        JSONObject jsonObject = new JSONObject();
        // Spinner positions are zero-based, so the first entry sends share_type 1, the second 2,
        // and so on.
        int share_type = spinner_share_as.getSelectedItemPosition() + 1;
        jsonObject.put("description", share_data.getText().toString());
        jsonObject.put("post_id", social_post.get_id());
        // Only share_type 1 sends the community id "1"; every other choice sends the same fixed
        // alternative value.
        jsonObject.put("community_id", share_type == 1 ? "1" : "fgshdj");
        jsonObject.put("share_type", share_type);

        CustomJsonRequest customRequest = new CustomJsonRequest(Request.Method.POST
                , APIConstants.ACT_SOCIAL_SHARE
                , jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Constants.Toast(ShareSocialPost.this, getString(R.string.post_shared));
                // Finishing first still lets the broadcast go out through this activity's context.
                // The "calnonex.refresh" action tells listening screens to reload their post lists.
                finish();
                Intent intent = new Intent();
                intent.setAction("calnonex.refresh");
                ShareSocialPost.this.sendBroadcast(intent);
                // Reset last, after the activity is already finishing, so a late tap cannot start
                // a second share first.
                canReq = true;
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Re-enables the share button and shows an error message to the user.
                canReq = true;
                error.printStackTrace();
                Log.d("SocialShare", "Error Sharing post");
                Constants.Toast(ShareSocialPost.this, getString(R.string.some_error_ogd_dsp));
            }
        }
                , ShareSocialPost.this
        );
        CalnonexApplication.getInstance().addToRequestQueue(customRequest, "share_social_post");
    }

    /**
     * Plain video post: loads the picture with the logo placeholder, then fills the common author
     * and message parts.
     */
    private View addVideoView(View view) {
        photo = (ImageView) view.findViewById(R.id.photo);
        Picasso.with(view.getContext())
                .load(social_post.getPicture())
                .placeholder(R.drawable.company_logo)
                .into(photo);

        return addStatusView(view);
    }

    /**
     * Plain photo post: same steps as addVideoView, applied to the photo layout.
     */
    private View addPhotoView(View view) {
        photo = (ImageView) view.findViewById(R.id.photo);
        Picasso.with(view.getContext())
                .load(social_post.getPicture())
                .placeholder(R.drawable.company_logo)
                .into(photo);

        return addStatusView(view);
    }

    ImageView badge_image;
    ImageView profile_image;
    TextView badge_text;
    TextView name;
    TextView data;

    /**
     * Badge post: hides the close control, shows the applause image with the badge message, and
     * shows the badge holder's name and second line. The holder's picture starts as the default
     * profile drawable and is replaced only when the badge has a non-empty picture URL. The badge
     * id is stored as the image's tag.
     */
    private View addBadgeView(View view) {
        view.findViewById(R.id.close).setVisibility(View.GONE);
        badge_image = (ImageView) view.findViewById(R.id.image);
        profile_image = (ImageView) view.findViewById(R.id.profile_image);
        badge_text = (TextView) view.findViewById(R.id.text);
        name = (TextView) view.findViewById(R.id.name);
        data = (TextView) view.findViewById(R.id.data);

        Badge badge = social_post.getBadge();


        badge_image.setImageResource(R.drawable.applause);
        badge_text.setText(badge.getBadge_message());

        profile_image.setImageResource(R.drawable.dashboardprofile);
        profile_image.setTag(badge.get_id());

        String url = badge.getProfile_pic();

        if (!Constants.TextUtils_isEmpty(url)) {
            try {
                Picasso.with(profile_image.getContext())
                        .load(url)
                        .placeholder(R.drawable.dashboardprofile)
                        .into(profile_image);
            } catch (Exception e) {
            }
        }
        name.setText(badge.getFull_name());
        data.setText(badge.getSecond_name());
        return addStatusView(view);
    }


    /**
     * Common tail of every fill-in chain: binds the author, message and reaction views, then hides
     * the reaction count, pop-up menu and footer so only the post content shows. It must bind
     * these fields before setDetails runs, because setDetails and HandleReaction use them
     * directly.
     */
    private View addStatusView(View view) {
        profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
        full_name = (TextView) view.findViewById(R.id.full_name);
        tv_designation = (TextView) view.findViewById(R.id.tv_designation);
        message = (TextView) view.findViewById(R.id.message);


        reactions = (TextView) view.findViewById(R.id.reactions);
        reactions.setVisibility(View.GONE);
        likes = (TextView) view.findViewById(R.id.likes);

        emotion = (ImageView) view.findViewById(R.id.emotion);

        but_like = view.findViewById(R.id.likes_container);
        but_comment = view.findViewById(R.id.comment_container);
        but_share = view.findViewById(R.id.share_container);
        adaptersMenuView = (AdaptersMenuView) view.findViewById(R.id.pop_menu);
        adaptersMenuView.setVisibility(View.GONE);
        view.findViewById(R.id.footer).setVisibility(View.GONE);

        setDetails(social_post);
        return view;
    }


    /**
     * Shared by every picture-bearing layout; only one layout is inflated per screen, so one field
     * is enough.
     */
    ImageView photo;


    @Override
    public void onClick(View view) {

    }


    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Social Post Share");
        mTracker.setScreenName(getCompanyName() + " Screen: Social Post Share");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Social Post Share", null /* class override */);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus result, int actionType) {

    }

    /**
     * The up arrow closes the screen; the item is still passed to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Fills the original author's header, hiding the message view when the text is empty. It
     * points the like, comment and share containers and the menu at this activity's click handler,
     * each with a touch listener that turns touches into clicks.
     */
    protected void setDetails(Social_Post item) {


        // The default drawable is set before any network load, so an empty URL or failed load
        // still shows a profile image; the profile id is kept as the view's tag.
        profile_pic.setImageResource(R.drawable.dashboardprofile);
        profile_pic.setTag(item.getUser_profile_data().getProfile_id());
        String url = item.getUser_profile_data().getProfile_url();

        if (!Constants.TextUtils_isEmpty(url)) {
            try {
                Picasso.with(profile_pic.getContext())
                        .load(url)
                        .placeholder(R.drawable.dashboardprofile)
                        .into(profile_pic);
            } catch (Exception e) {
            }
        }
        tv_designation.setText(item.getUser_profile_data().getSecond_data());
        full_name.setText(item.getUser_profile_data().getName());

        if (TextUtils.isEmpty(item.getMessage()))
            message.setVisibility(View.GONE);
        else {
            message.setVisibility(View.VISIBLE);
            message.setText(item.getMessage());
        }

        but_like.setOnTouchListener(new OnTouchClickListnerToPerformClick());
        but_like.setOnClickListener(this);
        but_comment.setOnTouchListener(new OnTouchClickListnerToPerformClick());
        but_comment.setOnClickListener(this);
        but_share.setOnTouchListener(new OnTouchClickListnerToPerformClick());
        but_share.setOnClickListener(this);


        HandleReaction(item.getMyReaction());


        adaptersMenuView.setOnClickListener(this);


    }

    /**
     * Fills the header of the person who shared the post from the shared-profile data. The "shared
     * post" caption is formatted with the post's own user name instead, and the share description
     * is hidden when empty.
     */
    protected void setShareDetails(Social_Post item) {

        profile_pic_share.setImageResource(R.drawable.dashboardprofile);
        profile_pic_share.setTag(item.getSharedProfileData().getProfile_id());
        String url = item.getSharedProfileData().getProfile_url();

        if (!Constants.TextUtils_isEmpty(url)) {
            try {
                Picasso.with(profile_pic_share.getContext())
                        .load(url)
                        .placeholder(R.drawable.dashboardprofile)
                        .into(profile_pic_share);
            } catch (Exception e) {
            }
        }
        tv_share.setText(String.format(tv_share.getContext().getString(R.string.shared_post), item.getUser_profile_data().getName()));
        tv_designation_share.setText(item.getSharedProfileData().getSecond_data());
        full_name_share.setText(item.getSharedProfileData().getName());

        if (TextUtils.isEmpty(item.getShare_description())) {
            message_shared.setVisibility(View.GONE);
        } else {
            message_shared.setVisibility(View.VISIBLE);
            message_shared.setText(item.getShare_description());
        }
    }


    /**
     * Sets the like label, colour and thumb icon for the viewer's reaction. NONE gives black text
     * with the plain thumb, and LIKE gives the fb_like colour with the blue thumb. Any other
     * reaction value leaves the views as inflated.
     */
    public void HandleReaction(Social_Post.Reaction reaction) {

        switch (reaction) {
            case NONE:
                likes.setText(likes.getContext().getString(R.string.like));
                likes.setTextColor(Color.parseColor("#000000"));
                emotion.setImageResource(R.drawable.ic_thumb_up);
                break;
            case LIKE:
                likes.setText(likes.getContext().getString(R.string.like));
                likes.setTextColor(likes.getContext().getResources().getColor(R.color.fb_like));
                emotion.setImageResource(R.drawable.ic_thumb_up_blue_24dp);
                break;
        }


    }
}
