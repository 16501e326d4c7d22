/*
 * Shows the signed-in user's timesheets for one client and job over a date range, with a header of
 * job dates, hours and approver chain. It also lets the user add, edit and delete timesheets,
 * export a CSV header of timesheet fields, and upload a filled CSV. initView sets a default week
 * and fetches clients; setSpinnersData fills the two spinners; a spinner selection or date change
 * builds the list URL and passes it to the AbstractRecyclerFragment base. Each list response runs
 * through getDataJSONArray, which stores setting_id, project dates, currency and duration type for
 * the FAB, edit, export and upload paths to reuse. Export and upload both go through
 * checkPermissions and share the progDailog field.
 */
package calnonex.android.act_timesheet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_overview.ExportViewer;
import calnonex.android.act_okr.interfaces.onDateChanged;
import calnonex.android.act_timesheet.activities.SubmitTimeSheetActivity;
import calnonex.android.act_timesheet.activities.TimesheetDetailsActivity;
import calnonex.android.act_timesheet.adapters.TimesheetSummaryAdapter;
import calnonex.android.act_timesheet.others.Clients;
import calnonex.android.act_timesheet.others.MyTimesheetDetails;
import calnonex.android.act_timesheet.others.TimesheetItem;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.DateS2E;
import calnonex.android.customComponents.DispatchTouchEvent;
import calnonex.android.customComponents.approvers.Approvers_Layout;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class ActivityTimesheetFragment extends AbstractRecyclerFragment implements onDateChanged, SwipeRefreshLayout.OnRefreshListener,
        ClickListenerInterface.ClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener, Response.ProgressListener,
        DispatchTouchEvent.onDispatchEvent {

    /**
     * Prefix of every list URL; callData and the first-load branch of onItemSelected append
     * "<client slug>/<job slug>?end_date=...&start_date=..." to it.
     */
    String base_url = APIConstants.MY_TIMESHEETS_URL;
    DateS2E s2e;
    /**
     * Backing lists for the client and job spinner adapters; they are cleared and refilled in
     * place so the adapters keep the same list objects.
     */
    ArrayList<String> clients = new ArrayList<>(), groups = new ArrayList<>();
    TimesheetSummaryAdapter adapter;
    /**
     * Parsed clients response, set by setSpinnersData; it stays null until the clients request
     * succeeds, and every URL builder checks it before indexing by spinner position.
     */
    Clients clientDetails;
    ArrayAdapter clientsAdapter, groupsAdapter;
    /**
     * True until the first job-spinner selection, which uses loadMyData to register the URL and
     * adapter with the base class; later selections and date changes reload through callData
     * instead.
     */
    boolean isfirstTime = true;
    /**
     * Request codes shared by checkPermissions and onRequestPermissionsResult to tell an upload
     * request from a download request.
     */
    public static final int REQUEST_CODE_UPLOAD = 1234;
    public static final int REQUEST_CODE_DOWNLOAD = 123;
    private LinearLayout mLayHeader;
    private Spinner mClient, mJob;
    private TextView mStartDate, mEndDate, mHoursSpent, mBudgetedHours, mNoApprover;
    Context mContext;
    private Approvers_Layout mApproverChainLayout;
    /**
     * List handed to the adapter; onClicked reads the tapped TimesheetItem from it by adapter
     * position.
     */
    ArrayList<TimesheetItem> list_item;

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rvItems;
    int duration_type;
    /**
     * Set only in setTimesheetDetails from the last list response; the FAB, edit, field export and
     * CSV upload all build their extras or URLs from it.
     */
    String setting_id;
    /**
     * Job start and end dates from the last list response, forwarded to SubmitTimeSheetActivity by
     * the FAB and by edit.
     */
    String project_end_date, project_start_date;
    private FloatingActionButton mFab;
    private FloatingActionMenu fabMenu;
    private DispatchTouchEvent dispatchTouchEvent;

    /**
     * Currency code and duration_type, also kept from the last list response, are passed to
     * TimesheetDetailsActivity.
     */
    String currency_code;

    public ActivityTimesheetFragment() {
    }

    public static ActivityTimesheetFragment newInstance() {
        return new ActivityTimesheetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        View rootView = inflater.inflate(R.layout.fragment_activity_timesheet, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // Sizes the refresh layout to the container height minus the status-bar dimension, so the
        // parent container must already be laid out when the view is created.
        swipeRefreshLayout.getLayoutParams().height = container.getHeight() - getResources().getDimensionPixelOffset(R.dimen.statusbar_height);
        initView(rootView);
        setHasOptionsMenu(true);
        return rootView;
    }

    public void initView(View rootView) {
        dispatchTouchEvent = (DispatchTouchEvent) rootView.findViewById(R.id.dispatch_event);
        dispatchTouchEvent.setDispatchEvent(this);
        fabMenu = (FloatingActionMenu) rootView.findViewById(R.id.fabmenu);
        mLayHeader = (LinearLayout) rootView.findViewById(R.id.lay_header);
        // The header stays hidden until setTimesheetDetails has data to show; the FAB is hidden
        // for the same reason at the mFab setup below.
        mLayHeader.setVisibility(View.GONE);
        list_item = new ArrayList<>();
        rvItems = (RecyclerView) rootView.findViewById(R.id.listview);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        // The fragment is passed twice, once as each of two listener interfaces; tap events come
        // back through onClicked.
        adapter = new TimesheetSummaryAdapter(rvItems, list_item, this, this);
        rvItems.setAdapter(adapter);
        this.adapter.updateData(list_item);
        Resources resources = getResources();
        adapter.setColors(resources.getColor(R.color.graph_green_color), resources.getColor(R.color.graph_red_color), resources.getColor(R.color.button_color));

        mClient = (Spinner) rootView.findViewById(R.id.client);
        mJob = (Spinner) rootView.findViewById(R.id.job);
        // Raw ArrayAdapters over the clients and groups lists, so notifyDataSetChanged after a
        // refill is enough to update the spinners.
        clientsAdapter = new ArrayAdapter(getContext(), R.layout.mediam_text_dropdown_item, clients);
        groupsAdapter = new ArrayAdapter(getContext(), R.layout.mediam_text_dropdown_item, groups);
        mClient.setAdapter(clientsAdapter);
        mJob.setAdapter(groupsAdapter);
        mClient.setOnItemSelectedListener(this);
        mJob.setOnItemSelectedListener(this);
        mStartDate = rootView.findViewById(R.id.start_date);
        mEndDate = rootView.findViewById(R.id.end_date);
        mHoursSpent = rootView.findViewById(R.id.hours_spent);
        mBudgetedHours = rootView.findViewById(R.id.budgeted_hours);
        mFab = rootView.findViewById(R.id.fab);
        mFab.setVisibility(View.GONE);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setting_id is null until a timesheet list has loaded; the FAB is also hidden
                // until then, so the error branch covers the gap.
                if (setting_id != null) {
                    Intent intent = new Intent(getContext(), SubmitTimeSheetActivity.class);
                    intent.putExtra(Constants.EXTRA_PARAM, setting_id);
                    intent.putExtra("project_start_date", project_start_date);
                    intent.putExtra("project_end_date", project_end_date);
                    startActivity(intent);
                } else
                    Constants.showError(getContext(), getResources().getString(R.string.some_error_accrued));
                fabMenu.close(true);
            }
        });

        FloatingActionButton btnDownload = rootView.findViewById(R.id.download_csv);
        Drawable ic_download = getResources().getDrawable(R.drawable.ic_download);
        Drawable ic_upload = getResources().getDrawable(R.drawable.ic_file_upload);
        ic_download.setColorFilter(getResources().getColor(R.color.blackish_resource), PorterDuff.Mode.MULTIPLY);
        ic_upload.setColorFilter(getResources().getColor(R.color.blackish_resource), PorterDuff.Mode.MULTIPLY);

        btnDownload.setImageDrawable(ic_download);
        btnDownload.setOnClickListener(this);

        FloatingActionButton btnUpload = rootView.findViewById(R.id.upload_csv);
        btnUpload.setImageDrawable(ic_upload);
        btnUpload.setOnClickListener(this);

        mNoApprover = rootView.findViewById(R.id.no_approver);
        mApproverChainLayout = rootView.findViewById(R.id.approver_chain_layout);
        s2e = (DateS2E) rootView.findViewById(R.id.s2e);
        s2e.setDateChanged(this);
        s2e.setHint(getResources().getString(R.string.start_date), getResources().getString(R.string.end_date));
        s2e.setLimit(0);
        // Default range: Monday of this week to the following Sunday
        Calendar cal_second = Calendar.getInstance();
        Calendar cal_first = Calendar.getInstance();
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7 and MONDAY is 2. On a Wednesday (4) the
        // start moves by 2-4=-2 days to Monday and the end by 1-4+7=4 days to Sunday. On a Sunday
        // (1) the start moves +1 and the end +7, so the range becomes the next Monday to the
        // Sunday after it.
        int day = cal_second.get(Calendar.DAY_OF_WEEK);
        cal_second.add(Calendar.DATE, Calendar.MONDAY - day);
        cal_first.add(Calendar.DATE, Calendar.SUNDAY - day + 7);
        s2e.setValues(Constants.timeStampToDate(cal_second.getTimeInMillis() / 1000, Constants.DD_MM_YYYY),
                Constants.timeStampToDate(cal_first.getTimeInMillis() / 1000, Constants.DD_MM_YYYY));
        // The clients request goes out last, after the spinners, adapters and date range it fills
        // or reads are ready.
        getAllClientsData();
    }

    public void loadMyData(String baseurl) {
        // Registers the list URL and adapter with the base class as a single-page, non-reversed
        // list; only the first job selection calls it.
        super.setURLAndAdapter(new BaseParameters().withURL(baseurl).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false));
        setHasOptionsMenu(true);
    }

    @Override
    public void clearAndReloadData() {
        super.clearAndReloadData();
    }

    /**
     * Fetches the client and job lists. A "success" status fills the spinners; any other status
     * shows the server message. Any exception while parsing or filling, such as an empty client
     * list, shows the generic parse error.
     */
    public void getAllClientsData() {
        String url = APIConstants.TIMESHEET_CLIENTS_URL;
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Response " + response.toString());
                        try {
                            if (response.getString("status").equals("success"))
                                setSpinnersData(response.getJSONObject("data"));
                            else
                                Constants.showError(getContext(), response.getString("message"));
                        } catch (Exception e) {
                            Constants.showError(getContext(), VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(error, getContext()));
            }
        }, this);
        // 20-second timeout with no retries; the delete, fields and upload requests use the same
        // policy.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "Get Data");
    }

    public void setSpinnersData(JSONObject jsonObject) {
        // The job list starts out as the groups of the first client, matching the client spinner's
        // default position 0; with no clients, get(0) throws and the caller's catch reports it.
        clientDetails = new Clients(jsonObject);
        clients.clear();
        groups.clear();
        clients.addAll(clientDetails.getClients());
        groups.addAll(clientDetails.getJobGroup().get(clients.get(0)));
        clientsAdapter.notifyDataSetChanged();
        groupsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu before inflating so only the refresh item shows while this fragment is
        // visible.
        menu.clear();//removes all the options
        inflater.inflate(R.menu.act_menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            Intent intent = new Intent();
            // Refresh sends the "calnonex.refresh" broadcast instead of reloading this list
            // directly.
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void trackerCode() {
        // Reports the screen to both trackers: the screen name and custom dimension 1 carry the
        // company name, and the client id is "<company>-<email>".
        Log.i("Analytics", getCompanyName() + " Screen: Emp Timesheet Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Emp Timesheet Page");
        String companyname = getCompanyName();
        mTracker.set("&cd1", companyname);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Emp Timesheet Page", null);
        }
    }

    @Override
    public void onStartDateChanged(String date) {
        // Both date callbacks ignore the passed date and rebuild the whole URL from the current
        // s2e values and spinner positions.
        callData();
    }

    @Override
    public void onEndDateChanged(String date) {
        callData();
    }

    /**
     * Does nothing until clients have loaded. The client slug comes from the client spinner
     * position; the job slug is looked up by client name and then indexed by the job spinner
     * position. With client slug "c1" and job slug "j1" the URL is base_url +
     * "c1/j1?end_date=<end>&start_date=<start>", with both dates converted from DD_MM_YYYY to
     * DD_MM_YYYY1.
     */
    private void callData() {
        if (clientDetails != null && clientDetails.getClients().size() > 0) {
            String data = base_url + clientDetails.getClient_slugs().get(mClient.getSelectedItemPosition()) + "/" +
                    clientDetails.getJobSlug().get(clientDetails.getClients().get(mClient.getSelectedItemPosition())).get(mJob.getSelectedItemPosition()) +
                    "?end_date=" + Constants.StringToDate(s2e.getEndDate(), Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1) + "&start_date=" + Constants.StringToDate(s2e.getStartDate(), Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1);
            clearAndReloadDataWithURL(data);
        }
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObjResp) throws JSONException {
        // Each list response stops the pull-to-refresh indicator, refreshes the header and stored
        // job settings from "data", and returns the "timesheets" array as the list rows.
        swipeRefreshLayout.setRefreshing(false);
        JSONObject jsonObject_data = jsonObjResp.getJSONObject("data");
        setTimesheetDetails(jsonObject_data);
        return jsonObject_data.getJSONArray("timesheets");
    }

    @Override
    protected void doWhateverWithList(ArrayList list) {
    }

    @Override
    protected Object getRequiredObject(JSONObject jsonObject) throws JSONException {
        // One TimesheetItem is built from each JSON object returned as a row.
        return new TimesheetItem(jsonObject);
    }

    @Override
    public void onRefresh() {
        // Reloads only when the job spinner has entries, since no list URL exists otherwise; in
        // that case it just stops the refresh indicator.
        if (mJob.getAdapter() != null && !mJob.getAdapter().isEmpty())
            clearAndReloadData();
        else
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClicked(int viewResId, String timesheetId, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
        // Both the details button and a tap on the row body open TimesheetDetailsActivity with the
        // same extras.
        if (viewResId == R.id.view_details) {
            Intent in = new Intent(getContext(), TimesheetDetailsActivity.class);
            in.putExtra(Constants.EXTRA_PARAM, list_item.get(position));
            in.putExtra("duration_type", duration_type);
            in.putExtra("currency_code", currency_code);
            startActivity(in);
        } else if (viewResId == R.id.edit) {
            Intent intent = new Intent(getContext(), SubmitTimeSheetActivity.class);
            // Editing sends setting_id and the timesheet id joined by "/" as one extra, where the
            // FAB sends setting_id alone.
            intent.putExtra(Constants.EXTRA_PARAM, setting_id + "/" + timesheetId);
            intent.putExtra("project_start_date", project_start_date);
            intent.putExtra("project_end_date", project_end_date);
            startActivity(intent);
        } else if (viewResId == R.id.delete) {
            // The list reloads only after the server confirms the delete.
            deleteTimesheet(timesheetId);
        } else if (viewResId == R.id.main_layout) {
            Intent inn = new Intent(getContext(), TimesheetDetailsActivity.class);
            inn.putExtra(Constants.EXTRA_PARAM, list_item.get(position));
            inn.putExtra("duration_type", duration_type);
            inn.putExtra("currency_code", currency_code);
            startActivity(inn);
        }
    }

    @Override
    public void onLongClicked(int viewResId, String timesheetId, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {

    }

    public void setTimesheetDetails(JSONObject jsonObject) {
        // Every value stored here comes from the latest list response and overwrites the previous
        // job's values, so switching client or job changes what edit, export and upload target.
        MyTimesheetDetails timesheetDetails = new MyTimesheetDetails(jsonObject);
        this.setting_id = timesheetDetails.getSetting_id();
        project_start_date = timesheetDetails.getJob_start_date();
        project_end_date = timesheetDetails.getJob_end_date();
        adapter.setBasicDetails(timesheetDetails.isCan_edit(), timesheetDetails.getCurrency_code(), timesheetDetails.getDuration_type());
        currency_code = timesheetDetails.getCurrency_code();
        duration_type = timesheetDetails.getDuration_type();
        mLayHeader.setVisibility(View.VISIBLE);
        mFab.setVisibility(View.VISIBLE);
        String placeholder = getResources().getString(R.string.na);
        // The approver chips are rebuilt and then shrunk by resizeChipContent only when there is
        // an approver chain; otherwise the "no approver" text is shown instead, in the block
        // below.
        if (timesheetDetails.isHasApprover()) {
            mApproverChainLayout.generateApproversLayout(getApprovers(timesheetDetails.getApprover_chain()));
            resizeChipContent();
        }
        if (timesheetDetails.getJob_start_date() != null)
            mStartDate.setText(Constants.StringToDate(timesheetDetails.getJob_start_date(), Constants.DD_MM_YYYY, Constants.DD_MMM_YY));
        else
            mStartDate.setText(placeholder);
        if (timesheetDetails.getJob_end_date() != null)
            mEndDate.setText(Constants.StringToDate(timesheetDetails.getJob_end_date(), Constants.DD_MM_YYYY, Constants.DD_MMM_YY));
        else
            mEndDate.setText(placeholder);
        if (timesheetDetails.getHours_spent() != null)
            mHoursSpent.setText(timesheetDetails.getHours_spent());
        else
            mHoursSpent.setText(placeholder);
        // Budgeted hours fall back to the placeholder when null or empty, while hours spent fall
        // back only when null.
        if (timesheetDetails.getBudgeted_hours() != null && !Constants.TextUtils_isEmpty(timesheetDetails.getBudgeted_hours()))
            mBudgetedHours.setText(timesheetDetails.getBudgeted_hours());
        else
            mBudgetedHours.setText(placeholder);
        if (timesheetDetails.isHasApprover()) {
            mApproverChainLayout.setVisibility(View.VISIBLE);
            mNoApprover.setVisibility(View.GONE);
        } else {
            mApproverChainLayout.setVisibility(View.GONE);
            mNoApprover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // A client change swaps the job list for that client's groups; during the first load it
        // does not fetch, leaving that to the first job selection.
        if (adapterView.getId() == R.id.client) {
            groups.clear();
            groups.addAll(clientDetails.getJobGroup().get(clients.get(i)));
            groupsAdapter.notifyDataSetChanged();
            // If the old job position is past the end of the new client's list, it resets to 0 so
            // the job-slug lookup in callData stays in range.
            if (mJob.getSelectedItemPosition() >= groups.size())
                mJob.setSelection(0);
            if (!isfirstTime) {
                callData();
            }
        } else {
            if (isfirstTime) {
                isfirstTime = false;
                if (clientDetails != null && clientDetails.getClients().size() > 0) {
                    // The same URL shape as callData, but passed to loadMyData so the base class
                    // receives the adapter along with the first URL.
                    loadMyData(base_url + clientDetails.getClient_slugs().get(mClient.getSelectedItemPosition()) + "/" +
                            clientDetails.getJobSlug().get(clientDetails.getClients().get(mClient.getSelectedItemPosition())).get(mJob.getSelectedItemPosition()) +
                            "?end_date=" + Constants.StringToDate(s2e.getEndDate(), Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1) +
                            "&start_date=" + Constants.StringToDate(s2e.getStartDate(), Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1)
                    );
                }
            } else {
                callData();
            }
        }

    }

    @Override
    protected void notifyError() {
        // A failed list load must stop the refresh indicator, which would otherwise keep spinning.
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_timesheet);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_requests_you_can_request);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Turns the approver chain into one list per level from each element's "approver_list"; empty
     * levels are dropped, and an element that fails to parse is skipped. For example,
     * [{approver_list:[a,b]},{approver_list:[]}] gives [[a,b]].
     */
    private ArrayList<ArrayList<JSONObject>> getApprovers(JSONArray list) {
        ArrayList<ArrayList<JSONObject>> approver_list = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            try {
                JSONArray list1 = ((JSONObject) list.get(i)).getJSONArray("approver_list");
                ArrayList<JSONObject> innerApprover = new ArrayList<>();
                for (int j = 0; j < list1.length(); j++) {
                    innerApprover.add((JSONObject) list1.get(j));
                }
                if (innerApprover.size() > 0)
                    approver_list.add(innerApprover);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return approver_list;
    }

    private void deleteTimesheet(String id) {
        // DELETE to TIMESHEETS_DELETE_URL/<id>. Unlike the clients request, only an "error" status
        // counts as failure, and any other status is taken as success and triggers a reload.
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.DELETE,
                APIConstants.TIMESHEETS_DELETE_URL + "/" + id,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    if (response.getString("status").equals("error"))
                        Constants.showError(getContext(), response.getString("message"));
                    else {
                        Constants.showSuccess(getContext(), "Success : " + response.getString("message"));
                        clearAndReloadData();
                    }
                } catch (Exception e) {
                    Constants.showError(getContext(), getString(R.string.error_processing_message));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.Toast(getContext(), getString(R.string.error_sending_data));
            }
        }, this);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq,
                "delete timesheet item");
    }

    /**
     * Gives every approver chip an 84×84 pixel image, since (int)(80*1.05) is 84, and fixed name
     * and designation text sizes of 15 and 11 scaled pixels.
     */
    private void resizeChipContent() {
        for (int i = 0; i < mApproverChainLayout.getChildCount(); i++) {
            TextView mName = mApproverChainLayout.getChildAt(i).findViewById(R.id.name);
            TextView mDesignation = mApproverChainLayout.getChildAt(i).findViewById(R.id.designation);
            ImageView mIvPerson = mApproverChainLayout.getChildAt(i).findViewById(R.id.iv_ch_person);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (80 * 1.05), (int) (80 * 1.05));
            mIvPerson.setLayoutParams(layoutParams);
            mName.setTextSize(15f);
            mDesignation.setTextSize(11f);
        }
    }

    /**
     * One progress dialog is shared by export and upload; each flow shows a new one and dismisses
     * it on every exit path.
     */
    ProgressDialog progDailog;

    /**
     * The progress dialog opens before the fields request and is dismissed by download_Form or
     * export once the request or the write finishes.
     */
    public void exportDetailsInCSV() throws IOException {
        // The file goes in the app-specific Downloads directory. mkdir creates only the last
        // "Calnonex" level. Its result is just printed.
        File filedir = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + "Calnonex");
        boolean success = false;
        if (!filedir.exists()) {
            success = filedir.mkdir();
        }
        System.out.println(success + "");
        String filePath = filedir.toString() + "/" + "timesheet_fields.csv";
        String titleName = getString(R.string.app_name);
        progDailog = ProgressDialog.show(getContext(), titleName, getResources().getString(R.string.exporting___), true);
        download_Form(filePath);
    }

    private void showDialog(String filePath, String fileDir) {
        ExportViewer viewer = new ExportViewer(getContext());
        viewer.setData(filePath, fileDir);
        viewer.show();
    }

    /**
     * Below API 30 a missing write permission triggers a request, and onRequestPermissionsResult
     * calls back into this method with the same code once it is granted. With the permission
     * already held, or from API 30 on, it goes straight to the upload picker or the CSV export.
     */
    public void checkPermissions(int requestPermission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {//checking whether the version of api is below api level 30 or not
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestPermission);
            else if (requestPermission == REQUEST_CODE_UPLOAD) {//if the request is to upload the timesheet form
                upLoadCSV();
            } else if (requestPermission == REQUEST_CODE_DOWNLOAD) {//if the request is to download the timesheet form
                try {
                    this.exportDetailsInCSV();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {//api level 30 or above, no storage permission needed
            if (requestPermission == REQUEST_CODE_UPLOAD) {
                upLoadCSV();
            } else if (requestPermission == REQUEST_CODE_DOWNLOAD) {
                try {
                    this.exportDetailsInCSV();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Closes the FAB menu right after launching the picker; the rest of the upload continues in
     * onActivityResult.
     */
    public void upLoadCSV() {
        pickFile();
        fabMenu.close(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.upload_csv) {
            checkPermissions(REQUEST_CODE_UPLOAD);
        } else if (view.getId() == R.id.download_csv) {
            checkPermissions(REQUEST_CODE_DOWNLOAD);
            // Only the download button closes the menu here; the upload path closes it in
            // upLoadCSV.
            fabMenu.close(true);
        }
    }

    /**
     * Fetches the field definitions for the current setting_id; on success export writes them, and
     * every failure path dismisses the progress dialog.
     */
    public void download_Form(final String filePath) {
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.TIMESHEET_FIELDS_URL + "/" + this.setting_id,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    if (response.getString("status").equals("error")) {
                        Constants.showError(getContext(), response.getString("message"));
                        progDailog.dismiss();
                    } else {
                        export(filePath, response.getJSONObject("data"));
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error" + e.getMessage());
                    Constants.showError(getContext(), e.getMessage());
                    progDailog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.showError(getContext(), VolleyErrorMessages.getErrorMessage(error, getContext()));
                VolleyLog.d("Error", "Error: " + error.getMessage());
                progDailog.dismiss();


            }

        }, this);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq,
                "getting_list");
    }

    /**
     * The Handler is created on the thread that calls export, so the result toast and ExportViewer
     * run there. Message 0 means the file was written and 1 means it failed.
     */
    public void export(final String filePath, final JSONObject data) {
        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                if (message.what != 0) {
                    Constants.showError(getContext(), getResources().getString(R.string.some_error_accrued));
                    return;
                }
                Constants.Toast(getContext(), "Exported to Sd Card/Calnonex/timesheet_fields.csv");
                // ExportViewer receives the bare file name and the full path of the written file.
                showDialog("timesheet_fields.csv", filePath);
            }
        };
        // The file is written on a new thread, and the result is reported back through the
        // handler, not shown from this thread.
        new Thread() {
            public void run() {
                try {
                    FileWriter fileWriter = new FileWriter(filePath);
                    JSONArray fields = data.getJSONArray("fields");
                    // Writes one header line of field slugs separated by commas, with no quoting.
                    // For fields [{slug:"date"},{slug:"hours"}] the file holds "date,hours\n". An
                    // empty array writes just a newline.
                    for (int i = 0; i < fields.length(); i++) {
                        JSONObject field = fields.getJSONObject(i);
                        if (i != 0) {
                            fileWriter.append(",");
                        }
                        fileWriter.append(field.getString("slug"));
                    }
                    fileWriter.append("\n");
                    fileWriter.close();
                } catch (Exception e) {
                    // Any failure, such as missing "fields" or "slug" or an IO error, reports
                    // message 1 and skips the success message.
                    handler.sendEmptyMessage(1);
                    progDailog.dismiss();
                    return;
                }
                // The success message and dismissal follow the try/catch and run only when the
                // write succeeded.
                handler.sendEmptyMessage(0);
                progDailog.dismiss();
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK is treated as a picked file; cancelling the picker does
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri;
            uri = data.getData();
            // The display name keeps the uploaded copy's name close to the user's file; the copy
            // is then uploaded.
            String fileNameOfUri = getFileNameByUri(uri);
            copyUriToExternalFilesDir(uri, fileNameOfUri, requestCode);
        }
    }

    private void pickFile() {
        // Opens a picker for any MIME type and a single file; its result arrives in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the current time in milliseconds as the name when the query returns no cursor
     * or no rows. getColumnIndexOrThrow throws if the provider has no DISPLAY_NAME column.
     */
    private String getFileNameByUri(Uri selectedFileUri) {
        String fileName = "" + System.currentTimeMillis();//Create file name using timestamp
        Cursor cursor = getContext().getContentResolver().query(selectedFileUri, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
            fileName = cursor.getString(columnIndex);
            cursor.close();//close cursor
        }
        return fileName;
    }

    /**
     * Copies the picked content into the app's external "temp" directory and then uploads the
     * copy. If the stream or directory is unavailable, nothing is copied or uploaded.
     */
    private void copyUriToExternalFilesDir(final Uri uri, final String fileName, final int i) {
        InputStream fileInputStream = null;
        try {
            final Context activityContext = getContext();
            fileInputStream = activityContext.getContentResolver().openInputStream(uri);
            File sdCardDirectory = activityContext.getExternalFilesDir("temp");

            if (fileInputStream != null && sdCardDirectory != null) {
                // Keep only the last path segment so the name cannot leave the target directory
                final File myFile = new File(sdCardDirectory, new File(fileName).getName());
                FileOutputStream output = new FileOutputStream(myFile);

                BufferedInputStream reader = new BufferedInputStream(fileInputStream);
                BufferedOutputStream writer = new BufferedOutputStream(output);
                byte[] buf = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at the end. A 2500-byte file is
                // written as 1024, 1024 and 452 bytes.
                int read = reader.read(buf);
                while (read > 0) {
                    writer.write(buf, 0, read);
                    writer.flush();
                    read = reader.read(buf);
                }
                // The streams are closed before upload_csv is queued, so the upload reads a
                // complete file.
                writer.close();
                output.close();

                ((Activity) activityContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // upload_csv shows a dialog, so it is run on the UI thread of the host
                        // activity.
                        upload_csv(myFile);
                    }
                });
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The input stream is closed on every path, including when opening the output file
            // fails.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the file as the multipart part "timesheet_csv" to UPLOAD_TIMESHEETS_URL/<setting_id>,
     * so the upload goes to the job of the last loaded list.
     */
    public void upload_csv(File file) {
        progDailog = ProgressDialog.show(getContext(), getResources().getString(R.string.csv_file), getResources().getString(R.string.uploading___), true);
        CustomMultiPartRequest multipartRequest = new CustomMultiPartRequest(Request.Method.POST, APIConstants.UPLOAD_TIMESHEETS_URL + "/" + this.setting_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progDailog.dismiss();
                Log.i("Myapp", response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("error")) {
                        Constants.showError(getContext(), jsonObject.getString("message"));
                    } else {
                        Constants.showSuccess(getContext(), "Success : " + jsonObject.getString("message"));
                        // The list reloads only when a job is available to build it from, the same
                        // guard as onRefresh.
                        if (mJob.getAdapter() != null && !mJob.getAdapter().isEmpty())
                            clearAndReloadData();
                    }
                } catch (Exception e) {
                    Constants.showError(getContext(), VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progDailog.dismiss();
                Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(error, getContext()));

            }
        }, this);
        multipartRequest.addFile("timesheet_csv", file.getAbsolutePath());
        // Fixed-length streaming and the progress listener are set before queuing; the listener's
        // onProgress ignores the reported bytes.
        multipartRequest.setFixedStreamingMode(true);
        multipartRequest.setOnProgressListener(this);
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(multipartRequest, "");
    }

    @Override
    public void onProgress(long transferredBytes, long totalSize) {

    }

    /**
     * Any touch dispatched through the DispatchTouchEvent view closes the FAB menu.
     */
    @Override
    public void dispatchEvent(MotionEvent motionEvent) {
        if (fabMenu != null)
            fabMenu.close(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When permission is granted, it goes back through checkPermissions with the same code,
        // which now finds the permission held and goes on with the upload or export. An empty
        // result, as when the request is cancelled, does nothing.
        if ((requestCode == REQUEST_CODE_UPLOAD || requestCode == REQUEST_CODE_DOWNLOAD)) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == REQUEST_CODE_UPLOAD) {
                        checkPermissions(REQUEST_CODE_UPLOAD);
                    } else {
                        try {
                            checkPermissions(REQUEST_CODE_DOWNLOAD);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // On denial only a toast is shown, and the upload or export does not start.
                    Constants.Toast(getContext(), getResources().getString(R.string.file_access_permission_required));
                }
            }
        }
    }
}
