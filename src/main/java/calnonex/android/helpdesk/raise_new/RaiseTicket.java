/*
 * Screen for raising a help-desk ticket. It loads the priority list, then the categories, then the
 * subcategories of whichever category is picked, and finally posts the form as a multipart request
 * with attachments and notify contacts. Loading is a chain of GET requests whose handlers set
 * loaded_priority and loaded_cat, and retryLoadData reads these flags to resume at the step that
 * failed. Spinner listeners link the steps: a category fetches or hides subcategories, a
 * subcategory may preselect a priority, and a priority redraws the PriorityView. The canReq and
 * canSendFile flags block a second post while one is in flight.
 */
package calnonex.android.helpdesk.raise_new;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.common_file_attachment.AllTypeAttachment;
import calnonex.android.customComponents.common_file_attachment.AllTypeAttachmentHandler;
import calnonex.android.customComponents.common_file_attachment.InvalidRequestCodeException;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.graph.PriorityView;
import calnonex.android.notify.ActBaseCustomJsonRequestNotify;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.taphere.NumberProgressBar;

/**
 * The progress listener receives upload progress from the multipart request built in Upload_data,
 * and the attachment interface supplies compress_file for bitmaps the attachment widget writes
 * out.
 */
public class RaiseTicket extends AbstractActBaseCustomJsonRequest implements Response.ProgressListener, AllTypeAttachmentHandler.InterfaceForAttachmentActivity {
    Spinner spinner_cat_types, spinner_sub_cat_types;
    ArrayList<Ticket_Category> main_categories;
    EditText subject, issue;
    ChipsView chipsView;
    TextView notify_click;
    Spinner spinner_priority;
    /**
     * loaded_priority and loaded_cat become true once their lists are handled and are never reset,
     * so retryLoadData uses them to pick the step to repeat. canSendFile is false while the upload
     * progress bar is shown.
     */
    boolean loaded_cat = false, loaded_priority = false, canSendFile = true;
    AllTypeAttachmentHandler.InterfaceForAttachmentView fileAttachmentHandler;
    Context context;
    LoadingLayoutHandler lay_loading;
    ArrayList<Ticket_Priority> priorities;
    PriorityView priority_view;
    /**
     * Holds the number of loaded priorities. It stays -1 until then, and generatePriorityView
     * treats -1 as a one-level scale.
     */
    int maxPriority = -1;
    /**
     * Both priority flags start true and keep that value when the priority response omits them.
     * canReq is cleared while a ticket post is in flight, so Upload_data ignores repeat calls.
     */
    boolean can_edit_priority = true, enable_prioritisation = true, canReq = true;
    NumberProgressBar progressBar;
    View ticket_sub_cat_lay, disable_priority, priority_full_view;
    /**
     * The last category whose subcategories were requested, so a retry after a failed subcategory
     * load asks for the same one.
     */
    String selected_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_request);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        lay_loading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        subject = (EditText) findViewById(R.id.subject);
        ticket_sub_cat_lay = findViewById(R.id.ticket_sub_cat_lay);
        issue = (EditText) findViewById(R.id.issue);
        progressBar = (NumberProgressBar) findViewById(R.id.progressBar);
        priority_view = (PriorityView) findViewById(R.id.priority_view);
        disable_priority = findViewById(R.id.disable_priority);
        priority_full_view = findViewById(R.id.priority_full_view);
        AllTypeAttachment fileu = (AllTypeAttachment) findViewById(R.id.choose_file);
        // If initialize throws, fileAttachmentHandler stays null. Upload_data checks for null
        // before adding files.
        try {
            fileu.initialize(30, "ticket_attachment", "", true, false, true, false, true);
            fileu.initView(this, this);
            fileAttachmentHandler = fileu.getFileHandler();
        } catch (InvalidRequestCodeException e) {
            e.printStackTrace();
        }
        // Kept for the network callbacks, which need a Context to build list items and show
        // messages.
        context = this;
        lay_loading.setReloadHandler(this);
        // The loading layout stays in LOADING until the request chain started by
        // initialiseForRequest ends in SUCCESS or RETRY, and its reload handler is this activity's
        // retryLoadData.
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);
        initialiseForRequest();
        generateNotifyView();
    }


    /**
     * Reports this screen to the Google Analytics tracker. The company name goes in custom
     * dimension 1, and the client id is company-email. The screen is then also named on the
     * analytics instance.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: " + "Raise Ticket Page");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "Raise Ticket Page");
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Raise Ticket Page", null);
    }

    private void initialiseForRequest() {
        spinner_cat_types = (Spinner) findViewById(R.id.spinner_cat_types);
        spinner_sub_cat_types = (Spinner) findViewById(R.id.spinner_sub_cat_types);
        spinner_priority = (Spinner) findViewById(R.id.spinner_priority);
        // Fires for each category selection, including the first one after handleCategories fills
        // the spinner.
        spinner_cat_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Categories that have subcategories fetch them. Any other category hides the
                // subcategory row, which also keeps Upload_data from sending a subcategory.
                if (main_categories.get(position).sub_cat) {
                    getSubCatFormData(main_categories.get(position).id);
                } else {
                    ticket_sub_cat_lay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_sub_cat_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The subcategory's priority string is compared with each loaded priority number.
                // For example, "2" matches the entry with priority 2 at index 1, and
                // setSelection(1) then redraws the PriorityView at level 2. An empty string leaves
                // the current priority alone. The loop has no break, so the last match wins.
                String priority = curr_sel_subcategories.get(position).getPriority();
                if (!priority.equals("")) {
                    int count = 0;
                    for (Ticket_Priority t : priorities) {
                        if (String.valueOf(t.getPriority()).equals(priority)) {
                            spinner_priority.setSelection(count);
                        }
                        count++;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_priority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions start at 0 and levels start at 1, so position 0 draws level 1
                // of maxPriority.
                generatePriorityView(position + 1, maxPriority);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        getPriority_data();
    }

    private void generatePriorityView(int prior, int max_priority) {
        // Normalises the inputs. An unloaded scale (-1) gives 1 of 1, a level of -1 means the top
        // level, and a level above the scale is capped. With 3 priorities, position 1 gives 2 of
        // 3, and a level of 5 would be drawn as 3 of 3.
        prior = max_priority == -1 ? 1 : prior == -1 ? max_priority : prior;
        max_priority = max_priority == -1 ? 1 : max_priority;
        prior = prior > max_priority ? max_priority : prior;
        // The view gets its values with setData, rebuilds from them with initialiseFromData, and
        // invalidate then triggers the redraw.
        priority_view.setData(prior, max_priority);
        priority_view.initialiseFromData();
        priority_view.invalidate();
    }

    private void generateNotifyView() {
        chipsView = (ChipsView) findViewById(R.id.notify_chip_view);
        // The mask view inside the chip view acts as the notify prompt. Tapping it opens the
        // picker with the chips already chosen, and the picked list comes back through
        // onActivityResult under REQ_NOTIFY_CODE.
        chipsView.clearAllChips();
        notify_click = chipsView.getMaskView();
        notify_click.setText(getString(R.string.notify_to_));
        notify_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RaiseTicket.this, ActBaseCustomJsonRequestNotify.class);
                intent.putExtra(Constants.REQ_NOTIFY_LIST, chipsView.getSelectedChips());
                intent.putExtra(Constants.LOGIN_SECOND_PARAM, getString(R.string.start_typing_names_taeantatt));
                startActivityForResult(intent, Constants.REQ_NOTIFY_CODE);
            }
        });
        // For a legal entity the notify row is hidden, so no contacts can be picked and none are
        // sent.
        if (Constants.isLegalEntity()) {
            chipsView.setVisibility(View.GONE);
        } else {
            chipsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.request_leave, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. Send is ignored while canSendFile is false, that is while the
        // upload bar is visible. Both cases still fall through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.send && canSendFile) {
            Upload_data();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the ticket categories. It is called from handlePriorities, and retryLoadData calls it
     * again until loaded_cat is set.
     */
    public void getFormData() {
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest postData = new CustomJsonRequest(com.android.QandleVolley.Request.Method.GET, APIConstants.RAISE_TICKET_CATEGORY, null, new com.android.QandleVolley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    // A status of "error" shows the server message in the retry state. Any other
                    // status is parsed as a "data" array.
                    if (response.getString("status").equals("error")) {
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                    } else {
                        JSONArray catarray = response.getJSONArray("data");
                        ArrayList<Ticket_Category> categories = new ArrayList<>();
                        for (int i = 0; i < catarray.length(); i++) {
                            // Entries whose constructor throws, such as one without "_id", are
                            // skipped rather than failing the whole list.
                            try {
                                Ticket_Category cat = new Ticket_Category((JSONObject) catarray.get(i), context);
                                categories.add(cat);
                            } catch (Exception e) {
                                continue;
                            }
                        }
                        handleCategories(categories);
                        lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, RaiseTicket.this));
                }
            }
        }, new com.android.QandleVolley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.QandleVolley.error.VolleyError error) {
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }

        }, this);
        // Uses a 20 second timeout with no automatic retries. Retries go through the loading
        // layout and retryLoadData instead.
        postData.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(postData, "getting_all_form_data");

    }

    /**
     * First request of the load chain. Its response handler calls handlePriorities, which in turn
     * starts getFormData.
     */
    public void getPriority_data() {
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest postData = new CustomJsonRequest(com.android.QandleVolley.Request.Method.GET, APIConstants.RAISE_TICKET_PRIORITY, null, new com.android.QandleVolley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    ArrayList<Ticket_Priority> priorities = new ArrayList<>();
                    // A status other than "success" still passes an empty list to
                    // handlePriorities. The chain then moves on to categories with no priorities
                    // and maxPriority 0.
                    if (response.getString("status").equals("success")) {
                        JSONObject databody = response.getJSONObject("data");
                        // Both flags are optional in the response, and a missing key keeps the
                        // current value.
                        try {
                            can_edit_priority = databody.getBoolean("can_decide_ticket_priority");
                        } catch (JSONException e) {
                        }
                        try {
                            enable_prioritisation = databody.getBoolean("enable_prioritisation");
                        } catch (JSONException e) {
                        }
                        JSONArray catarray = databody.getJSONArray("priority");
                        for (int i = 0; i < catarray.length(); i++) {
                            try {
                                Ticket_Priority cat = new Ticket_Priority((JSONObject) catarray.get(i), context);
                                priorities.add(cat);
                            } catch (Exception e) {
                                continue;
                            }
                        }
                    }
                    handlePriorities(priorities);
                    lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (Exception e) {
                    lay_loading.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.unable_to_load_priority_list));
                }
            }
        }, new com.android.QandleVolley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.QandleVolley.error.VolleyError error) {
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }

        }, this);
        postData.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(postData, "getting_all_priority_data");
    }

    /**
     * Fetches the subcategories of one category by appending its id to the URL. An empty id
     * returns before selected_id or the loading state change.
     */
    public void getSubCatFormData(String category_id) {
        if (Constants.TextUtils_isEmpty(category_id)) return;
        selected_id = category_id;
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest postData = new CustomJsonRequest(com.android.QandleVolley.Request.Method.GET, APIConstants.RAISE_TICKET_SUB_CATEGORY + category_id, null, new com.android.QandleVolley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    if (response.getString("status").equals("error")) {
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                    } else {
                        ArrayList<Ticket_SubCategory> categories = new ArrayList<>();
                        // A missing data.sub_category array is swallowed and gives an empty list.
                        // The subcategory row is still shown, with nothing to pick.
                        try {
                            JSONArray catarray = response.getJSONObject("data").getJSONArray("sub_category");
                            for (int i = 0; i < catarray.length(); i++) {
                                try {

                                    Ticket_SubCategory cat = new Ticket_SubCategory((JSONObject) catarray.get(i), context);
                                    categories.add(cat);
                                } catch (Exception e) {
                                    continue;
                                }
                            }

                        } catch (JSONException e) {
                        }
                        handleSubCategories(categories);
                        lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, RaiseTicket.this));
                }
            }
        }, new com.android.QandleVolley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.QandleVolley.error.VolleyError error) {
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }

        }, this);
        postData.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(postData, "getting_sub_form_data");
    }

    ArrayList<Ticket_SubCategory> curr_sel_subcategories;

    /**
     * Sets loaded_cat before filling the spinner. The adapter shows each item's toString, which is
     * the category name.
     */
    private void handleCategories(ArrayList<Ticket_Category> categories) {
        loaded_cat = true;
        main_categories = categories;
        ArrayAdapter<Ticket_Category> categoryAdapter = new ArrayAdapter<Ticket_Category>(this, R.layout.req_leave_spinner, categories);
        spinner_cat_types.setAdapter(categoryAdapter);
    }

    private void handlePriorities(ArrayList<Ticket_Priority> priorityList) {

        priorities = priorityList;
        loaded_priority = true;
        // When the server forbids changing the priority, clicks on disable_priority only show a
        // toast.
        if (!can_edit_priority) {
            disable_priority.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.Toast(RaiseTicket.this, getResources().getString(R.string.not_allowed_to_modify_ticket));
                }
            });
        }
        // With prioritisation off, the priority section is hidden and Upload_data also leaves
        // priority out of the post.
        if (!enable_prioritisation) {
            priority_full_view.setVisibility(View.GONE);
        }
        // Categories are requested only once priorities are stored, so the subcategory listener
        // can match a default priority against this list.
        getFormData();
        // The scale is the list length. For example, 4 priorities give a scale of 4, which matches
        // position + 1 in the priority listener.
        maxPriority = priorityList.size();
        ArrayAdapter<Ticket_Priority> priority = new ArrayAdapter<Ticket_Priority>(this, R.layout.req_leave_spinner, priorityList);
        spinner_priority.setAdapter(priority);
        priority_view.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces both the subcategory list and its adapter. The subcategory listener indexes
     * curr_sel_subcategories by spinner position, so the two must change together.
     */
    private void handleSubCategories(ArrayList<Ticket_SubCategory> categories) {
        ticket_sub_cat_lay.setVisibility(View.VISIBLE);
        curr_sel_subcategories = categories;
        ArrayAdapter<Ticket_SubCategory> subcatarray = new ArrayAdapter<Ticket_SubCategory>(this, R.layout.req_leave_spinner, categories);
        spinner_sub_cat_types.setAdapter(subcatarray);


    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus callback_setstatus, int status) {
        if (!loaded_priority) {
            getPriority_data();
        } else if (!loaded_cat)
            getFormData();
        else getSubCatFormData(selected_id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped, both from the notify picker and from attachments.
        if (resultCode == RESULT_CANCELED) return;
        // The picked contacts replace all existing chips. The prompt text is cleared when some are
        // picked and restored when none are.
        if (requestCode == Constants.REQ_NOTIFY_CODE && data != null && data.hasExtra(Constants.REQ_NOTIFY_LIST)) {
            chipsView.clearAllChips();
            final ArrayList<Contact> contacts = (ArrayList<Contact>) data.getSerializableExtra(Constants.REQ_NOTIFY_LIST);
            for (Contact contact : contacts) {
                chipsView.addChip(contact);
            }
            if (contacts.size() > 0) {
                notify_click.setText("");
            } else {
                notify_click.setText(getString(R.string.notify_to_));
            }
        } else if (resultCode == RESULT_OK)
            fileAttachmentHandler.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the ticket as a multipart request. canReq blocks a second call until one of the
     * listeners resets it, and setProgressBar(true) also makes the send menu item ignored.
     */
    public void Upload_data() {
        if (!canReq) return;
        canReq = false;
        setProgressBar(true);
        String url = APIConstants.RAISE_TICKET_POST;
        CustomMultiPartRequest apiCall = new CustomMultiPartRequest(com.android.QandleVolley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                setProgressBar(false);
                Log.i("Myapp", s);
                try {
                    JSONObject jobj = new JSONObject(s);
                    if (jobj.getString("status").equals("error")) {
                        Constants.showError(context, jobj.getString("message"));
                    } else {
                        Constants.showSuccess(context, getResources().getString(R.string.success) + " : " + jobj.getString("message"));
                        // On success the screen closes and a "calnonex.refresh" broadcast is sent,
                        // so receivers can reload.
                        finish();
                        Intent refresh = new Intent();
                        refresh.setAction("calnonex.refresh");
                        sendBroadcast(refresh);
                        Constants.showAppFeedback(RaiseTicket.this);
                    }
                } catch (Exception e) {
                    Constants.showError(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, RaiseTicket.this));
                }
                canReq = true;
            }
        }, new com.android.QandleVolley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.QandleVolley.error.VolleyError error) {
                canReq = true;
                setProgressBar(false);
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, RaiseTicket.this));
            }

        }, this);
        // Each attachment key is the handler's file id plus a running index that counts only files
        // present on disk. If the middle one of three files is missing, the keys are key[0] and
        // key[1].
        if (fileAttachmentHandler != null && fileAttachmentHandler.getAllAttachmentCount() > 0) {
            String key = fileAttachmentHandler.getFileId();
            int i = 0;
            for (File file : fileAttachmentHandler.getCompressedAttachment()) {
                if (file != null && file.exists()) {
                    apiCall.addFile(key + "[" + i + "]", file.getPath());
                    i++;
                }
            }
        }

        // Category is always sent. Subcategory is sent only when its row is visible and has a
        // selection. Priority is sent only when prioritisation is enabled.
        apiCall.addStringParam("category", ((Ticket_Category) spinner_cat_types.getSelectedItem()).id);
        if (ticket_sub_cat_lay.getVisibility() == View.VISIBLE && spinner_sub_cat_types.getSelectedItem() != null) {
            apiCall.addStringParam("subcategory", ((Ticket_SubCategory) spinner_sub_cat_types.getSelectedItem()).id);
        }
        apiCall.addStringParam("subject", subject.getText().toString());
        apiCall.addStringParam("issue", issue.getText().toString());
        if (enable_prioritisation)
            apiCall.addStringParam("priority", String.valueOf(((Ticket_Priority) spinner_priority.getSelectedItem()).priority));
        // Each chosen contact id is sent as also_notify_employee[i], with i counted from 0.
        ArrayList<Contact> cont = chipsView.getSelectedChips();
        for (int i = 0; i < cont.size(); i++) {
            apiCall.addStringParam("also_notify_employee[" + i + "]", cont.get(i).getId());
        }
        apiCall.setFixedStreamingMode(true);
        // onProgress receives the upload progress of this request.
        apiCall.setOnProgressListener(this);
        apiCall.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(apiCall, "posting_helpdesk_ticket");
    }


    @Override
    public void onProgress(long done, long total) {
        // Converts byte counts to a percentage through float division. For example, 512 of 2048
        // gives 25.
        int progress = (int) (((float) done / (float) total) * 100);
        final int finalProgress = progress;
        // post runs the update on the progress bar's UI thread, whichever thread reports progress.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(finalProgress);
            }
        });
        Log.i("HelpDeskEMP ", "Uploading Progress : " + progress);
    }

    /**
     * Ties canSendFile to the bar's visibility, so send is accepted only while no upload bar is
     * shown.
     */
    private void setProgressBar(boolean visibility) {
        if (visibility) {
            canSendFile = false;
            progressBar.setVisibility(View.VISIBLE);
        } else {
            canSendFile = true;
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void compress_file(Bitmap source, Bitmap.CompressFormat format, OutputStream outputStream) {
        // Bitmaps from the attachment widget are compressed at quality 90 in the format the widget
        // passes in.
        source.compress(format, 90, outputStream);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the attachment widget can continue after a permission prompt it raised.
        fileAttachmentHandler.onPermissionsResult(requestCode, permissions, grantResults);
    }
}
