/*
 * Shows one helpdesk ticket to a manager and lets them reply, attach files, rate the ticket and
 * download its attachments. onCreate checks the ticket id from the intent, wires up the views and
 * starts a priority-settings request. Only when that request succeeds are the ticket details
 * loaded through the base class, so the three permission flags it sets are in place before
 * generateTicketInfo builds the layout. Replies go out as a multipart POST whose comment type
 * comes from the bookmark's Boolean tag. A successful reply sends a refresh broadcast and clears
 * the input. A download click stores the split name and path in file_name, which checkPermissions
 * reads later, possibly after a permission round trip.
 */
package calnonex.android.helpdesk_man;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.calnonex.lib.ExpandableLinearLayout;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.common_file_attachment.AllTypeAttachment;
import calnonex.android.customComponents.common_file_attachment.AllTypeAttachmentHandler;
import calnonex.android.customComponents.common_file_attachment.InvalidRequestCodeException;
import calnonex.android.customComponents.common_file_attachment.MyFile;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.helpdesk.HelpdeskPopupRateTicket;
import calnonex.android.helpdesk.Popup_Attachment_Detail;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.android.webView.DocumentsViewer;
import calnonex.taphere.NumberProgressBar;

/**
 * Implements the adapter-click, upload-progress, status-popup, attachment-widget and
 * pull-to-refresh callbacks, so the activity itself is passed as the listener to each of them.
 */
public class HelpDesk_Detail extends BaseHelpDeskDetail implements ClickListenerInterface.ClickListener, Response.ProgressListener,
        HelpdeskPopupChangeStatus.ChangeByData, AllTypeAttachmentHandler.InterfaceForAttachmentActivity, SwipeRefreshLayout.OnRefreshListener {
    private static final int REQUEST_PICK_FILE = 1;
    AllTypeAttachment attachment;
    AllTypeAttachmentHandler.InterfaceForAttachmentView fileAttachmentHandler;
    RecyclerView rvItems;
    ArrayList<JSONObject> list_item;
    /**
     * ticket_id is the id from the intent and forms every request URL. tick_id is the ticket
     * number read from the server response, used for display and for the rating popup. file_name
     * holds the last clicked attachment as {name, path}.
     */
    String tick_id,ticket_id, url = APIConstants.TICKETS_DETAILS, file_name[];
    EditText input_text;
    /**
     * colorFilter tints the bookmark in internal-note mode. maxPriority is -1 when the intent
     * carries no value and is passed unchanged to the dynamic layout.
     */
    int colorFilter, maxPriority;
    HashMap<Long, String> list = new HashMap<>();
    /**
     * These flags start true and are only overwritten by the priority response; a key missing from
     * that response leaves its flag true.
     */
    boolean can_edit_priority = true, enable_prioritisation = true, can_rate = true;
    View send_button;
    NumberProgressBar progressBar;
    ImageView bookmark;
    Context context;
    AdapterHelpDeskDynamicLayout ticket_info;
    SwipeRefreshLayout swipeRefreshLayout;
    View expandSwitch;
    ExpandableLinearLayout expandableLayout;
    LoadingFrameLayoutHandler loading_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ticket_id = getIntent().getStringExtra(Constants.TICKET_ID);
        maxPriority = getIntent().getIntExtra(Constants.TICKET_MAX_PRIORITY, -1);

        // Returning before setContentView means no view lookups run for an activity that is
        // already finishing.
        if (Constants.TextUtils_isEmpty(ticket_id)) {
            Constants.Toast(HelpDesk_Detail.this, getString(R.string.ticket_id_cannot_be));
            finish();
            return;
        }
        setContentView(R.layout.act_man_lay_helpdesk_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar title is replaced only when this preference is set; otherwise the title from
        // the layout stays.
        boolean isCommonCode = CalnonexApplication.getInstance().getFromPreference(Constants.IS_COMMON_CODE, false);
        if (isCommonCode) {
            String title;
            boolean isInstitute = Constants.myGrievances();
            if (isInstitute) {
                title = getResources().getString(R.string.helpdesk_man);
            } else {
                title = getResources().getString(R.string.grievances_man);
            }
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;

        list_item = new ArrayList<>();
        rvItems = (RecyclerView) findViewById(R.id.listview);
        input_text = (EditText) findViewById(R.id.input_text);

        attachment = (AllTypeAttachment) findViewById(R.id.attachment);

        progressBar = (NumberProgressBar) findViewById(R.id.progressBar);

        bookmark = (ImageView) findViewById(R.id.bookmark);

        expandSwitch = findViewById(R.id.expand_switch);

        expandableLayout = (ExpandableLinearLayout) findViewById(R.id.expandableLayout);

        ticket_info = (AdapterHelpDeskDynamicLayout) findViewById(R.id.ticket_info);

        loading_layout = (LoadingFrameLayoutHandler) findViewById(R.id.loading_layout);

        // Starts collapsed so the header toggle and the arrow, which begins at 0 degrees, agree
        // with the layout state.
        expandableLayout.collapse();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1,
                R.color.piechart2,
                R.color.piechart3);
        // The adapter is also stored in the inherited field, so the base class can fill it once
        // setURLAndAdapter is called from the priority response.
        Adapter_Help_Desk_Conversation adapter = new Adapter_Help_Desk_Conversation(rvItems, list_item, this, false, HelpDesk_Detail.this);
        this.adapter = adapter;
        rvItems.setAdapter(adapter);

        send_button = findViewById(R.id.send);
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty comment is rejected even when attachments are selected, so files cannot
                // be sent without text.
                if (Constants.TextUtils_isEmpty(input_text.getText().toString())) {
                    Constants.Toast(v.getContext(), getString(R.string.input_box_cbe));
                } else {
                    Upload_data();
                }

            }
        });

        // If initialize throws, the exception is ignored and fileAttachmentHandler stays null;
        // Upload_data checks for null before adding files.
        try {
            this.attachment.initialize(30, "reply_attachment", "", false, false, true, false, true);
            this.attachment.initView(this, this);
            this.fileAttachmentHandler = attachment.getFileHandler();
        } catch (InvalidRequestCodeException ignore) {
        }

        // Collapsing calls animateButton(true), which turns the arrow from 180 to 360 degrees and
        // back to its start; expanding turns it from 0 to 180.
        findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableLayout.isExpanded()) {
                    expandableLayout.collapse();
                    animateButton(true);
                } else {
                    expandableLayout.expand();
                    animateButton(false);
                }
            }
        });

        // The tag must hold a Boolean before anything casts it, because unboxing a null tag would
        // throw. false means a normal reply, and Upload_data sends it as comment_type "1"; true
        // means an internal note, sent as "2".
        bookmark.setTag(false);
        colorFilter = getResources().getColor(R.color.app_toolbar_end_color);
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean is_switch_to_internal_note = (boolean) bookmark.getTag();
                if (is_switch_to_internal_note) {
                    bookmark.setTag(false);
                    bookmark.clearColorFilter();
                    Constants.Toast(HelpDesk_Detail.this, getString(R.string.switch_to_replay));

                } else {
                    bookmark.setTag(true);
                    bookmark.setColorFilter(colorFilter);
                    Constants.Toast(HelpDesk_Detail.this, getString(R.string.switch_to_internal_note));
                }
            }
        });

        // Starts the priority-settings request; the ticket conversation is requested only after
        // this request succeeds.
        getPriority_data();

        // Tapping the widget's first child opens a review popup when compressed files already
        // exist, and its result returns to onActivityResult. Otherwise it starts the widget's
        // permission and pick flow.
        attachment.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileAttachmentHandler.getCompressedAttachment().size() > 0) {
                    ArrayList<MyFile> files = fileAttachmentHandler.getCompressedAttachment();
                    Intent intent = new Intent(context, Popup_Attachment_Detail.class);
                    intent.putExtra(Constants.EXTRA_PARAM, files);
                    startActivityForResult(intent, Constants.POPUP_ATTACHMENTS_REQUEST);
                } else {
                    attachment.checkPermissions();
                }
            }
        });
    }

    @Override
    public void trackerCode() {
        // Reports the screen view to both analytics trackers; the "&cd1" custom dimension carries
        // the company name, and the client id joins the company name with the user email.
        Log.i("Analytics", getCompanyName() + " Screen: Manager HelpDesk Detail Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Manager HelpDesk Detail Page");
        String dimension = getCompanyName();
        mTracker.set("&cd1", dimension);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Manager HelpDesk Detail Page", null);
    }

    @Override
    void generateTicketInfo(JSONObject jsonObject) {
        swipeRefreshLayout.setRefreshing(false);
        // The update URL is RAISE_TICKET_PUT plus the intent's ticket_id, so any edits made in the
        // dynamic layout go to the same ticket.
        ticket_info.generateLayout(jsonObject, APIConstants.RAISE_TICKET_PUT + ticket_id, maxPriority, this, this, can_edit_priority, enable_prioritisation, can_rate);

        TextView status = (TextView) findViewById(R.id.status);
        try {
            // Status 1 shows the comment box, so only open tickets accept replies. Status 2, any
            // other value, or a missing or non-integer status all hide it.
            int status_val = jsonObject.getInt("status");
            if (status_val == 1) {
                status.setText(getString(R.string.open_));
                status.setBackgroundColor(getResources().getColor(R.color.graph_red_color));
                findViewById(R.id.comment_view).setVisibility(View.VISIBLE);
            } else if (status_val == 2) {
                status.setText(getString(R.string.closed_));
                status.setBackgroundColor(getResources().getColor(R.color.graph_green_color));
                findViewById(R.id.comment_view).setVisibility(View.GONE);
            } else {
                status.setText(getString(R.string.na));
                status.setBackgroundColor(getResources().getColor(R.color.text_grey));
                findViewById(R.id.comment_view).setVisibility(View.GONE);
            }
        } catch (JSONException e2) {
            status.setText(getString(R.string.na));
            status.setBackgroundColor(getResources().getColor(R.color.text_grey));
            findViewById(R.id.comment_view).setVisibility(View.GONE);
        }

        try {
            // When the field is missing, tick_id becomes "", and the rating popup then receives an
            // empty number.
            tick_id = jsonObject.getString("ticket_id");
            ((TextView) findViewById(R.id.ticket_id)).setText("#" + tick_id);
        } catch (Exception e) {
            tick_id = "";
            ((TextView) findViewById(R.id.ticket_id)).setText(getString(R.string.na));
        }

        try {
            ((TextView) findViewById(R.id.subject)).setText(jsonObject.getString("subject"));
        } catch (JSONException e2) {
            ((TextView) findViewById(R.id.subject)).setText(getString(R.string.subject_na));
        }

        // The header appears only once ticket data has arrived and is handed to the expandable
        // layout as its header.
        findViewById(R.id.header).setVisibility(View.VISIBLE);
        this.expandableLayout.setHeader(findViewById(R.id.header));

        // The star appears only when the response has a rating key and the settings allow ratings
        // (can_rate).
        if (jsonObject.has("rating") && can_rate) {
            View rating = findViewById(R.id.rate);
            rating.setVisibility(View.VISIBLE);
            ImageView rateView = (ImageView) rating;
            rateView.setColorFilter(getResources().getColor(R.color.yellow_gold));
            // The star opens the rating popup; its answer is the ticket, shown again.
            rating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelpdeskPopupRateTicket popup = new HelpdeskPopupRateTicket(HelpDesk_Detail.this, R.style.DragDropDialogTheme);
                    popup.setData(tick_id, APIConstants.RAISE_TICKET_PUT + ticket_id, HelpDesk_Detail.this, new HelpdeskPopupRateTicket.ChangeByData() {
                        @Override
                        public void setData(JSONObject response) {
                            generateTicketInfo(response);
                        }
                    });
                    popup.show();
                }
            });
        }
    }

    @Override
    public void onClicked(int position, String data, ClickListenerInterface.HandleModifyOrCancel action, int operationCode) {
        // 9999: download an attachment; data holds "name||||||||path"
        if (operationCode == 9999) {
            // The regex escapes each of the eight pipes; for example "report.pdf||||||||abc123"
            // splits into ["report.pdf", "abc123"], where index 0 is the display name and index 1
            // is the server path segment.
            file_name = data.split("\\|\\|\\|\\|\\|\\|\\|\\|");
            if (file_name.length >= 2) {
                // checkPermissions either asks for storage permission or, when no request is
                // needed, starts the download straight away using file_name.
                checkPermissions();
            } else {
                Constants.Toast(this, getResources().getString(R.string.unable_to_download_file));
            }
        }
    }

    @Override
    public void onLongClicked(int position, String data, ClickListenerInterface.HandleModifyOrCancel action, int operationCode) {
    }

    public void checkPermissions() {
        // Before Android 11 (API R) writing needs WRITE_EXTERNAL_STORAGE; on R and later no check
        // is made. After a grant, onRequestPermissionsResult calls this method again, and it
        // reuses the stored file_name.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.R) && (ContextCompat.checkSelfPermission(HelpDesk_Detail.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.MY_PERMISSIONS_REQUEST);
        } else {
            // Builds download base + intent ticket id + "/" + path, e.g. ".../42/abc123" for
            // ticket 42.
            String url = APIConstants.TICKETS_DOWNLOAD_URL + ticket_id + "/" + file_name[1];
            download(url, file_name[0]);
        }
    }

    private void download(String Url, String fileName) {
        // The stored auth token, minus its first seven characters, is added as the access_token
        // query parameter because the viewer loads the plain URL.
        Url += "?access_token=" + CalnonexApplication.getInstance().getAuthToken().substring(7);
        Intent browserIntent = new Intent(HelpDesk_Detail.this, DocumentsViewer.class);
        browserIntent.putExtra(Constants.EXTRA_PARAM, Url);
        // For "report.pdf" the dot is at index 6, so the extension is "pdf". A name with no dot
        // (-1) or a leading dot only (0) sends no extension extra.
        int index = fileName.lastIndexOf('.');
        if (index > 0) {
            String extension = fileName.substring(index + 1);
            browserIntent.putExtra(Constants.EXTRA_PARAM_1, extension);
        }
        startActivity(browserIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.act_menu_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh does not reload here directly; it sends the same broadcast action that a
        // successful reply sends.
        if (id == R.id.refresh) {
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            sendBroadcast(intent);
        } else if (id == android.R.id.home) {
            finish();
        }
        // Home finishes the activity and still falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are passed to the attachment handler.
        if (resultCode == RESULT_OK) {
            fileAttachmentHandler.onActivityResult(requestCode, resultCode, data);
        }
        // When the result code matches either attachment constant, the widget is emptied first, so
        // the returned list replaces the current selection instead of adding to it. For the add
        // code, the permission flow then starts again.
        if (resultCode == Constants.ADD_ATTACHMENTS_REQUEST
                || resultCode == Constants.POPUP_ATTACHMENTS_REQUEST) {
            this.attachment.resetAll();
            ArrayList<MyFile> selected = (ArrayList<MyFile>) data.getSerializableExtra(Constants.EXTRA_PARAM);
            for (MyFile file_path : selected) {
                this.attachment.addAttachment(file_path);
            }
            if (resultCode == Constants.ADD_ATTACHMENTS_REQUEST) {
                this.attachment.checkPermissions();
            }
        }
    }

    public void Upload_data() {
        // Send stays disabled until one of the two listeners below re-enables it, which stops a
        // second tap from posting the same reply.
        setProgressBar(true);
        CustomMultiPartRequest customRequest = new CustomMultiPartRequest(Request.Method.POST, APIConstants.TICKET_POST_REPLY + ticket_id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        setProgressBar(false);
                        Log.i("Myapp", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Only the literal "error" counts as failure; any other status is
                            // treated as success. A body that isn't JSON, or that lacks these
                            // keys, shows the parse-error message.
                            if (status.equals("error")) {
                                String errorMsg = jsonObject.getString("message");
                                Constants.showError(context, errorMsg);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction("calnonex.refresh");
                                sendBroadcast(intent);
                                // The input is cleared only after the server accepts the reply, so
                                // a failed post keeps the text for another try.
                                resetView();
                            }
                        } catch (Exception e) {
                            Constants.showError(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setProgressBar(false);
                        Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, context));
                    }
                }, this);

        // Parts are named fileId[0], fileId[1] and so on. pos only advances for files that exist,
        // so if the second of three files is gone, the others are sent as [0] and [1] with no gap.
        if (fileAttachmentHandler != null && fileAttachmentHandler.getAllAttachmentCount() > 0) {
            String fileId = fileAttachmentHandler.getFileId();
            int pos = 0;
            for (File file : fileAttachmentHandler.getCompressedAttachment()) {
                if (file != null && file.exists())
                    customRequest.addFile(fileId + "[" + pos++ + "]", file.getPath());
            }
        }

        customRequest.addStringParam("comment", input_text.getText().toString());
        customRequest.addStringParam("comment_type", ((boolean) bookmark.getTag()) ? "2" : "1");
        // This screen always posts with is_close "false"; replying never closes the ticket.
        customRequest.addStringParam("is_close", "false");
        // Fixed streaming mode lets the progress listener report real bytes sent.
        customRequest.setFixedStreamingMode(true);
        customRequest.setOnProgressListener(this);
        int socketTimeout = 20000;// 20 seconds
        // A 20-second timeout with zero retries means a timed-out reply is never posted again
        // automatically.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        customRequest.setRetryPolicy(policy);
        CalnonexApplication.getInstance().addToRequestQueue(customRequest, "posting_provisions");
    }

    private void resetView() {
        input_text.setText("");
        // Clears the handler's selected files as well as the text, so the next reply starts empty.
        fileAttachmentHandler.resetAll();
    }

    @Override
    public void onProgress(long transferredBytes, final long totalSize) {
        // The float cast avoids long division, which would stay 0 until the upload completes; e.g.
        // 512 of 2048 bytes gives 0.25 × 100 = 25.
        final int percentage = (int) ((transferredBytes / (float) totalSize) * 100);
        // post queues the update on the progress bar's message queue, so the view is changed on
        // its UI thread.
        progressBar.post(
                new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(percentage);
                    }
                }
        );
        Log.i("HelpDeskMAN ", "Uploading Progress : " + percentage);
    }

    private void setProgressBar(boolean start) {
        if (start) {
            send_button.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            send_button.setEnabled(true);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the expanded details before it leaves the screen.
        if (expandableLayout.isExpanded()) {
            expandableLayout.collapse();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rotates around the view's centre. setFillAfter keeps the final angle, so the arrow stays
     * turned after the 500 ms animation.
     */
    private void animateButton(boolean rotate180) {
        RotateAnimation rotate;
        if (rotate180) {
            rotate = new RotateAnimation(180, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotate = new RotateAnimation(0, 180,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        rotate.setDuration(500);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setFillAfter(true);
        expandSwitch.startAnimation(rotate);
    }

    @Override
    public void setData(JSONObject data) {
        generateTicketInfo(data);
    }

    public void getPriority_data() {
        // The loading overlay covers the screen until the settings arrive, and on failure it
        // offers a retry with the server message or a fixed string.
        loading_layout.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest customRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.RAISE_TICKET_PRIORITY, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i("Myapp", jsonObject.toString());
                try {
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Each flag is read in its own try, so a missing or non-boolean key keeps
                        // that flag's current value and does not stop the other two from being
                        // read.
                        try {
                            can_edit_priority = data.getBoolean("can_decide_ticket_priority");
                        } catch (JSONException e4) {
                        }
                        try {
                            enable_prioritisation = data.getBoolean("enable_prioritisation");
                        } catch (JSONException e4) {
                        }
                        try {
                            can_rate = data.getBoolean("enable_Csat");
                        } catch (JSONException e4) {
                        }
                        // The ticket details URL is url + ticket_id; the flags above are already
                        // set when the base class starts loading.
                        setURLAndAdapter(url + ticket_id, adapter, "", true);
                        loading_layout.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    } else {
                        String error = jsonObject.getString("message");
                        loading_layout.setStatus(LoadingInterface.STATUS.RETRY, error);
                    }
                } catch (Exception e2) {
                    loading_layout.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.unable_to_load_priority_list));
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures pass the VolleyError to the overlay so it can show the retry
                // state.
                loading_layout.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }

        }, this);
        int socketTimeout = 20000;// 20 seconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        customRequest.setRetryPolicy(policy);
        CalnonexApplication.getInstance().addToRequestQueue(customRequest, "getting_all_priority_data");
    }

    @Override
    public void compress_file(Bitmap bm, Bitmap.CompressFormat format, OutputStream out) {
        // Selected bitmaps are compressed at quality 90 in whatever format the attachment widget
        // asks for.
        bm.compress(format, 90, out);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh hands off to the base class; generateTicketInfo stops the spinner once
        // new ticket data is shown.
        clearAndReloadData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result of this activity's own download request is checked. An empty
        // result array, as when the request is interrupted, does nothing, and all other request
        // codes go to the attachment handler.
        if (requestCode == Constants.MY_PERMISSIONS_REQUEST) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After a grant, the download is retried with the file_name stored before the
                    // request.
                    checkPermissions();
                } else {
                    Constants.Toast(HelpDesk_Detail.this, getResources().getString(R.string.file_access_permission_required));
                }
            }
        } else {
            fileAttachmentHandler.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public Drawable getNoDataImage() {
        // The base class shows this image and text when the conversation has no entries.
        return getResources().getDrawable(R.drawable.no_helpdesk);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_data_available);
    }
}
