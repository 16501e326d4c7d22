/*
 * Builds a screen for writing a social post in a community: text, a "posting as" choice, and
 * either one file attachment or one badge given to a contact, all uploaded as a single multipart
 * POST. onCreate reads the community id and feature flags from the intent, fills the spinner and
 * sets up the attachment picker, then sets the starting layout. Badge state lives in three fields
 * that handleSocialBadge sets from the AddBadge result and removeSocialBadge clears, while
 * changeView keeps the badge and the attachment from being used together. Tapping the send view
 * runs submitPost, which gathers the fields for upload_data; on success the screen closes and a
 * refresh broadcast is sent.
 */
package calnonex.android.social.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.model.Contact;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.common_file_attachment.AllTypeAttachment;
import calnonex.android.customComponents.common_file_attachment.AllTypeAttachmentHandler;
import calnonex.android.customComponents.common_file_attachment.InvalidRequestCodeException;
import calnonex.android.customComponents.common_file_attachment.MyFile;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.library.ForegroundTextView;
import calnonex.taphere.NumberProgressBar;
import calnonex.taphere.Utils;

/**
 * Also receives upload progress from the request and permission and compression callbacks from the
 * attachment component.
 */
public class CreateNewPost extends AbstractActBaseCustomJsonRequest implements Response.ProgressListener, AllTypeAttachmentHandler.InterfaceForAttachmentActivity {
    Spinner spinner_posting_as;
    private String comm_id;
    NumberProgressBar progressBar;
    private static final int REQUEST_PICK_FILE = 3;
    LinearLayout attachment_lay, badge_lay;
    /**
     * Set only when media sharing is allowed and the attachment view initializes without an
     * exception; otherwise it stays null.
     */
    AllTypeAttachmentHandler.InterfaceForAttachmentView fileAttachmentHandler;
    EditText post_data;
    Button badge;
    boolean is_media_sharing_allowed;
    ForegroundTextView create_new_post;
    /**
     * Badge state read by submitPost. removeSocialBadge resets it to false, "" and -1, and
     * handleSocialBadge fills it from the chosen contact and badge.
     */
    private boolean isBadgeAdded = false;
    private String badge_profile;
    private int social_badge_selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent intent = getIntent();
        // A missing or empty community extra falls back to community "1", so the request always
        // carries a community_id.
        if (intent.hasExtra(Constants.REQ_SOCIAL_COMMUNITY)) {
            comm_id = getIntent().getStringExtra(Constants.REQ_SOCIAL_COMMUNITY);
        }
        if (TextUtils.isEmpty(comm_id)) {
            comm_id = "1";
        }
        spinner_posting_as = (Spinner) findViewById(R.id.spinner_posting_as);
        post_data = (EditText) findViewById(R.id.post_data);
        badge_lay = (LinearLayout) findViewById(R.id.badge_lay);
        badge = (Button) findViewById(R.id.badge);
        progressBar = (NumberProgressBar) findViewById(R.id.progressBar);
        ArrayList<String> social_post_type = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.social_post_type)));
        boolean is_enable_anonymos_posting = intent.getBooleanExtra("is_enable_anonymos_posting", false);
        // Index 1 of the post-type array is dropped when anonymous posting is off, leaving the
        // spinner with one fewer entry.
        if (!is_enable_anonymos_posting) {
            social_post_type.remove(1);
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, social_post_type);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_posting_as.setAdapter(spinnerArrayAdapter);

        create_new_post = (ForegroundTextView) findViewById(R.id.create_new_post);
        create_new_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    submitPost();
                } catch (JSONException e) {
                    // Only JSON errors are caught here; network and server errors reach the
                    // request's error listener instead.
                    Constants.Toast(view.getContext(), getString(R.string.error_creating_new_post));
                }
            }
        });
        attachment_lay = (LinearLayout) findViewById(R.id.attachment_lay);
        is_media_sharing_allowed = getIntent().getBooleanExtra("is_media_sharing_allowed", false);
        if (is_media_sharing_allowed) {
            AllTypeAttachment allTypeAttachment = (AllTypeAttachment) findViewById(R.id.choose_file);
            try {
                allTypeAttachment.initialize(30, "", "", true, false, true, false, true);
                allTypeAttachment.initView(this, this);
                // Clicking the attachment view shows the badge area again.
                allTypeAttachment.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        badge_lay.setVisibility(View.VISIBLE);
                    }
                });
                fileAttachmentHandler = allTypeAttachment.getFileHandler();
            } catch (InvalidRequestCodeException e) {
                e.printStackTrace();
            }
        } else {
            attachment_lay.setVisibility(View.GONE);
        }
        // Starts with no badge: this puts the "add badge" button in place and applies changeView.
        removeSocialBadge();
        changeView();
    }

    /**
     * Badge and attachment exclude each other. The badge area shows unless a compressed attachment
     * exists, and once a badge is added every attachment is reset and the attachment area hidden.
     * The checks run only when media sharing is allowed, because fileAttachmentHandler exists only
     * then.
     */
    private void changeView() {
        badge_lay.setVisibility(View.VISIBLE);
        if (is_media_sharing_allowed) {
            attachment_lay.setVisibility(View.VISIBLE);
            if (fileAttachmentHandler.getCompressedAttachment().size() > 0) {
                badge_lay.setVisibility(View.GONE);
            }
            if (isBadgeAdded) {
                fileAttachmentHandler.resetAll();
                attachment_lay.setVisibility(View.GONE);
            }
        }
    }

    private void submitPost() throws JSONException {
        ArrayList<Class_KEY_Value> map = new ArrayList<>();
        map.add(new Class_KEY_Value("description", post_data.getText().toString()));
        // The spinner position is sent one-based, so the first entry sends 1 and the third sends
        // 3. When the anonymous entry was removed, positions count within the shortened list.
        map.add(new Class_KEY_Value("posting_as", spinner_posting_as.getSelectedItemPosition() + 1));
        map.add(new Class_KEY_Value("community_id", comm_id));
        // Badge fields are sent only while a badge is attached; after removeSocialBadge none of
        // them go out.
        if (isBadgeAdded) {
            map.add(new Class_KEY_Value("is_badge", "1"));
            map.add(new Class_KEY_Value("badges_details", badge_profile));
            map.add(new Class_KEY_Value("badge_type", social_badge_selected));
        }
        upload_data(map);
    }

    /**
     * Disables the send view, builds the multipart request with its response and error listeners,
     * adds at most one file, copies every key-value pair into string parameters and queues the
     * request.
     */
    public void upload_data(ArrayList<Class_KEY_Value> map) {
        setProgressBar(true);
        CustomMultiPartRequest multipartRequest_Circle = new CustomMultiPartRequest(Request.Method.POST, APIConstants.ACT_SOCIAL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                setProgressBar(false);
                Log.i("Myapp", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    // Any status other than "error" is treated as success.
                    if (jobj.getString("status").equals("error"))
                        Constants.showError(CreateNewPost.this, jobj.getString("message"));
                    else {
                        Constants.showSuccess(CreateNewPost.this, "Success : " + jobj.getString("message"));
                        // sendBroadcast still works after finish, so listeners for
                        // "calnonex.refresh" are told to reload.
                        CreateNewPost.this.finish();
                        Intent in = new Intent();
                        in.setAction("calnonex.refresh");
                        sendBroadcast(in);
                    }
                } catch (Exception e) {
                    // A missing status or message key, or a body that is not JSON, lands here and
                    // shows the parse-error message.
                    Constants.showError(CreateNewPost.this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, CreateNewPost.this));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Re-enables the send view so the user can try again.
                setProgressBar(false);
                Constants.Toast(CreateNewPost.this, VolleyErrorMessages.getErrorMessage(error, CreateNewPost.this));
            }
        }, this);
        if (is_media_sharing_allowed) {
            // Only the first compressed attachment is uploaded. Its file type is appended to the
            // map here, before generateRequestWithParam copies the map, so "type" ends up in the
            // request.
            if (fileAttachmentHandler != null && fileAttachmentHandler.getAllAttachmentCount() > 0) {
                fileAttachmentHandler.getFileId();
                ArrayList<MyFile> link_inputs = fileAttachmentHandler.getCompressedAttachment();
                multipartRequest_Circle.addFile("attachment", link_inputs.get(0).getPath());
                String s = Constants.getFileType(link_inputs.get(0));
                if (s != null)
                    map.add(new Class_KEY_Value("type", s));
            }
        }
        generateRequestWithParam(multipartRequest_Circle, map);
        multipartRequest_Circle.setFixedStreamingMode(true);
        multipartRequest_Circle.setOnProgressListener(this);
        // A 20-second timeout with zero retries, so a failed upload is reported once and not sent
        // again.
        multipartRequest_Circle.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag "posting_new_social" names this request in the app-wide queue.
        CalnonexApplication.getInstance().addToRequestQueue(multipartRequest_Circle, "posting_new_social");
    }

    private void generateRequestWithParam(CustomMultiPartRequest multipartRequest, ArrayList<Class_KEY_Value> map) {
        for (int i = 0; i < map.size(); i++) {
            multipartRequest.addStringParam(map.get(i).getKey(), map.get(i).getVal());
        }
    }

    @Override
    public void onProgress(long current, long total) {
        // Converts bytes sent to a percentage, for example 512 of 2048 gives 0.25 * 100 = 25. With
        // a total of 0 the float division yields NaN or infinity, which casts to 0 or
        // Integer.MAX_VALUE.
        final int progress = (int) ((float) current / total * 100);
        // Posting the update onto the progress bar's view applies it on the UI thread, whatever
        // thread reports the progress.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
        Log.i("ExampleUpload ", "Uploading Progress : " + progress);
    }

    /**
     * True means an upload is running: the send view is disabled so the post cannot be submitted
     * twice, and the bar is shown. False restores both.
     */
    private void setProgressBar(boolean isOnlyProgressBar) {
        if (isOnlyProgressBar) {
            create_new_post.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            create_new_post.setEnabled(true);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Create New Social Post");
        // The screen name and client id both begin with the company name; the client id adds the
        // user email after a hyphen.
        mTracker.setScreenName(getCompanyName() + " Screen: Create New Social Post");
        String strCompanyName = getCompanyName();
        mTracker.set("&cd1", strCompanyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Create New Social Post", null);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int what) {

    }

    /**
     * Every close, whether from the up button or after a successful post, plays the stay and
     * slide-right animations.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home (up) item closes the screen but still passes the event on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A badge result needs the badge request code plus both the contact list and badge extras;
        // the badge index defaults to 0. A result with that code but without those extras, if
        // RESULT_OK, falls through to the attachment handler below.
        if (requestCode == Constants.REQ_NOTIFY_CODE && result != null && result.hasExtra(Constants.REQ_NOTIFY_LIST) && result.hasExtra(Constants.REQ_SOCIAL_BADGE)) {
            ArrayList<Contact> selected_contacts = (ArrayList<Contact>) result.getSerializableExtra(Constants.REQ_NOTIFY_LIST);
            int badge_selected = result.getIntExtra(Constants.REQ_SOCIAL_BADGE, 0);
            String badge_text = result.getStringExtra(Constants.REQ_SOCIAL_BADGE_TEXT);
            String badge_img = result.getStringExtra(Constants.REQ_SOCIAL_BADGE_IMG);
            // Only the first selected contact receives the badge; an empty list leaves the current
            // state unchanged.
            if (selected_contacts.size() > 0) {
                handleSocialBadge(selected_contacts.get(0), badge_selected, badge_text, badge_img);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            fileAttachmentHandler.onActivityResult(requestCode, resultCode, result);
            // A new attachment removes any badge, matching the exclusivity rule in changeView.
            if (fileAttachmentHandler.getCompressedAttachment().size() > 0) {
                removeSocialBadge();
            }
        }
    }

    /**
     * Replaces the badge area with a card showing the badge image and text and the contact's
     * photo, name and designation. It then records the badge state and calls changeView, which
     * clears any attachment.
     */
    private void handleSocialBadge(Contact c, int badge_selected, CharSequence badge_text, String badge_img) {
        badge_lay.removeAllViews();
        View rowView = View.inflate(this, R.layout.adapt_card_social_badge, null);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.image);
        TextView textView = (TextView) rowView.findViewById(R.id.text);
        textView.setText(badge_text);
        String image_url = c.getmImage();
        final ImageView profile_image = (ImageView) rowView.findViewById(R.id.profile_image);
        profile_image.setImageResource(R.drawable.dashboardprofile);
        profile_image.setTag(c.getId());
        if (!Constants.TextUtils_isEmpty(badge_img)) {
            Log.i("ExampleClient", "URL is " + badge_img);
            try {
                // A badge image path that already contains the API base URL is used as is;
                // otherwise it is treated as relative, so "/img/a.svg" becomes API_URL +
                // "/img/a.svg".
                if (badge_img.contains(APIConstants.API_URL)) {
                    Utils.fetchSvg(this, badge_img, imageView);
                } else {
                    Utils.fetchSvg(this, APIConstants.API_URL + badge_img, imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!Constants.TextUtils_isEmpty(image_url)) {
            try {
                // The default profile drawable set above stays if Picasso throws; the exception is
                // swallowed.
                Picasso.with(profile_image.getContext()).load(image_url).placeholder(R.drawable.dashboardprofile).into(profile_image);
            } catch (Exception e) {
            }

        }
        View cross = rowView.findViewById(R.id.close);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card's close control returns the screen to the no-badge state.
                removeSocialBadge();
            }
        });
        TextView name = (TextView) rowView.findViewById(R.id.name);
        name.setText(c.getDisplayName());
        TextView data = (TextView) rowView.findViewById(R.id.data);
        data.setText(c.getmDesignation());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rowView.setLayoutParams(param);
        badge_lay.addView(rowView);
        // State is set only after the card is added, and changeView runs last so it sees
        // isBadgeAdded as true.
        isBadgeAdded = true;
        badge_profile = c.getId();
        social_badge_selected = badge_selected;
        changeView();
    }

    /**
     * Clears the badge state and puts a fresh "add badge" button in the badge area. The button
     * opens AddBadge with REQ_NOTIFY_CODE, and onActivityResult's first branch handles its result.
     */
    private void removeSocialBadge() {
        isBadgeAdded = false;
        badge_profile = "";
        social_badge_selected = -1;
        badge_lay.removeAllViews();
        Button badge = new Button(this);
        badge.setText(getString(R.string.add_badge));
        badge.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CreateNewPost.this, AddBadge.class), Constants.REQ_NOTIFY_CODE);
            }
        });
        badge_lay.addView(badge);
        changeView();
    }

    @Override
    public void compress_file(Bitmap bmp, Bitmap.CompressFormat compressFormat, OutputStream fOut) {
        // Quality 90 on Bitmap.compress's 0 to 100 scale; formats such as PNG ignore it.
        bmp.compress(compressFormat, 90, fOut);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the attachment handler so it can continue the file pick that
        // asked for them.
        fileAttachmentHandler.onPermissionsResult(requestCode, permissions, grantResults);
    }
}
