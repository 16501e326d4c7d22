/*
 * Shows a timesheet approver summary list for a date range that can be narrowed by client and job
 * group. On creation the range defaults to one month ago through today, the summary URL is built
 * from those dates and passed to setURLAndAdapter, and the client list is fetched. Picking a
 * client fetches its job groups, which resets the job spinner and reloads with a client and job
 * query, while changing either date rebuilds the URL path. Spinner positions index into parallel
 * name and id lists, and a row click opens a details screen with that row and the date heads from
 * the latest response.
 */
package calnonex.android.act_timesheet.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_okr.interfaces.onDateChanged;
import calnonex.android.act_timesheet.activities.TimesheetSummaryItemDetailsActivity;
import calnonex.android.act_timesheet.adapters.TimesheetEmployeeSummaryAdapter;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.DateS2E;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class TimesheetEmployeeSummaryFragment extends AbstractRecyclerFragment implements ClickListenerInterface.ClickListener, onDateChanged, AdapterView.OnItemSelectedListener {
    TimesheetEmployeeSummaryAdapter adapter;
    /**
     * The start and end dates are appended as path segments in DD_MM_YYYY1 format, giving base_url
     * + start + "/" + end.
     */
    String base_url = APIConstants.TIMESHEETS_APPROVER_SUMMARY_URL + "/";
    DateS2E s2e;
    private Spinner mClient, mJob;
    private LoadingLayoutHandler mLayLoading;
    private RecyclerView mListview;
    String url;
    ArrayList<JSONObject> list_item;
    ArrayAdapter clientsAdapter, jobsAdapter;
    /**
     * Parallel lists: index i in clients is the display name and index i in client_ids is the id
     * of the same client, matching the client spinner position; both are cleared and refilled
     * together.
     */
    ArrayList<String> clients = new ArrayList<>(), client_ids = new ArrayList<>();
    /**
     * Same pairing for the job spinner: jobs holds the job_group label and job_slug the slug sent
     * in the filter query.
     */
    ArrayList<String> jobs = new ArrayList<>(), job_slug = new ArrayList<>();

    public static TimesheetEmployeeSummaryFragment newInstance() {
        return new TimesheetEmployeeSummaryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timesheet_employee_summary, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mClient = (Spinner) view.findViewById(R.id.client);
        mJob = (Spinner) view.findViewById(R.id.job);
        mListview = (RecyclerView) view.findViewById(R.id.listview);
        mLayLoading = (LoadingLayoutHandler) view.findViewById(R.id.lay_loading);


        list_item = new ArrayList<>();
        adapter = new TimesheetEmployeeSummaryAdapter(mListview, list_item, this, this);
        Resources res = getResources();

        // Moved back one month to form the default start date, while a fresh
        // Calendar.getInstance() supplies today as the end; for example a view opened on the 15th
        // starts on the 15th of the previous month.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        s2e = (DateS2E) view.findViewById(R.id.s2e);
        s2e.setDateChanged(this);
        s2e.setLimit(0);
        // The picker shows DD_MM_YYYY while the URL uses DD_MM_YYYY1, and callData converts
        // between the two; milliseconds are divided by 1000 because timeStampToDate is given
        // seconds.
        s2e.setValues(Constants.timeStampToDate(calendar.getTimeInMillis() / 1000, Constants.DD_MM_YYYY), Constants.timeStampToDate(Calendar.getInstance().getTimeInMillis() / 1000, Constants.DD_MM_YYYY));
        url = base_url + Constants.timeStampToDate(calendar.getTimeInMillis() / 1000, Constants.DD_MM_YYYY1) + "/" + Constants.timeStampToDate(Calendar.getInstance().getTimeInMillis() / 1000, Constants.DD_MM_YYYY1);

        adapter.setColors(res.getColor(R.color.graph_green_color), res.getColor(R.color.graph_red_color), res.getColor(R.color.button_color));
        // Must run after url is built, because loadMyData passes url to setURLAndAdapter.
        loadMyData();

        // The adapters wrap the clients and jobs lists themselves, so the download callbacks
        // refill those lists and call notifyDataSetChanged instead of creating new adapters.
        clientsAdapter = new ArrayAdapter<>(getContext(), R.layout.mediam_text_dropdown_item, clients);
        jobsAdapter = new ArrayAdapter<>(getContext(), R.layout.mediam_text_dropdown_item, jobs);
        mClient.setAdapter(clientsAdapter);
        mJob.setAdapter(jobsAdapter);
        // One listener serves both spinners; onItemSelected tells them apart by view id.
        mClient.setOnItemSelectedListener(this);
        mJob.setOnItemSelectedListener(this);

        download_list_data();
    }

    public void download_list_data() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        // Lists are cleared before parsing, so an exception partway through the loop leaves them
        // partly filled; notifyDataSetChanged still runs on every path through the listener.
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.TIMESHEETS_APPROVER_CLIENTS_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                clients.clear();
                client_ids.clear();
                try {
                    if (result.getString("status").equals("error"))
                        mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, result.getString("message"));
                    else {
                        JSONArray array = result.getJSONArray("data");
                        if (array != null) {
                            int len = array.length();

                            for (int i = 0; i < len; i++) {
                                clients.add(array.getJSONObject(i).getString("client_name"));
                                client_ids.add(array.getJSONObject(i).getString("_id"));
                            }
                        }
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                    }
                } catch (Exception e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }
                clientsAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
            }
        }, this);
        // 20-second timeout with zero retries, so a failure goes straight to the RETRY state.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "getting_list");
    }
    public void download_jobgroups_data(String s) {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        // The client id is added as a path segment to fetch that client's job groups.
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.TIMESHEETS_APPROVER_JOBS_URL+"/"+s, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                jobs.clear();
                job_slug.clear();
                try {
                    if (result.getString("status").equals("error"))
                        mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, result.getString("message"));
                    else {
                        JSONArray array = result.getJSONArray("data");
                        if (array != null) {
                            int len = array.length();

                            for (int i = 0; i < len; i++) {
                                jobs.add(array.getJSONObject(i).getString("job_group"));
                                job_slug.add(array.getJSONObject(i).getString("job_slug"));
                            }
                        }
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                    }
                } catch (Exception e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }
                jobsAdapter.notifyDataSetChanged();
                jobsAdapter.notifyDataSetChanged();
                // Resetting to the first job and applying the filter reloads the summary for the
                // new client; when no job groups come back, ApplyFilter does nothing because
                // job_slug is empty.
                mJob.setSelection(0);
                ApplyFilter();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
            }
        }, this);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "getting_list");

    }

    /**
     * Turns the selected spinner positions into ids through the parallel lists, so with client_ids
     * ["a1"], job_slug ["dev"] and both positions 0 it requests "?client=a1&job=dev"; nothing is
     * requested while either list is empty.
     */
    public void ApplyFilter() {
        if(client_ids.size()>0 && job_slug.size()>0)
            clearAndReloadData("?client=" + client_ids.get(mClient.getSelectedItemPosition()) + "&job=" + job_slug.get(mJob.getSelectedItemPosition()));
    }
    public void loadMyData() {
        // Attaches the adapter and registers the current url with the base class as single-page
        // data shown reversed.
        mListview.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(true));
        setHasOptionsMenu(true);
    }

    @Override
    protected void notifyError() {

    }

    @Override
    public void trackerCode() {
        // Screen name and client id are prefixed with the company name, custom dimension cd1
        // carries the company name, and the client id joins company and user email with a hyphen.
        Log.i("Analytics", getCompanyName() + " Screen: Timesheet Employee Summary Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Timesheet Employee Summary Page");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The Firebase-style screen call needs an Activity, so it is skipped when the fragment is
        // detached.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Timesheet Employee Summary Page", null);
        }
    }

    /**
     * Holds each summary object of the most recent response; dates holds its date heads for the
     * details screen.
     */
    ArrayList<JSONObject> list_item_original = new ArrayList<>();
    JSONObject dates;

    @Override
    protected JSONArray getDataJSONArray(JSONObject obj) throws JSONException {
        list_item_original.clear();
        dates = obj.getJSONObject("data").getJSONObject("heads").getJSONObject("dates");
        JSONArray array = obj.getJSONObject("data").getJSONArray("summary");
        int len = array.length();

        for (int i = 0; i < len; i++) {
            list_item_original.add(array.getJSONObject(i));
        }

        return array;
    }

    @Override
    protected Object getRequiredObject(JSONObject objects) throws JSONException {
        // Each summary entry is used as the list item unchanged.
        return objects;
    }

    @Override
    protected void doWhateverWithList(ArrayList arrayList) {

    }

    @Override
    public void onClicked(int viewId, String itemId, ClickListenerInterface.HandleModifyOrCancel action, int position) {
        if (viewId == R.id.main_layout || viewId == R.id.view_details) {
            Intent i = new Intent(getContext(), TimesheetSummaryItemDetailsActivity.class);
            i.putExtra(Constants.EXTRA_PARAM, String.valueOf(list_item.get(position)));
            i.putExtra("dates",String.valueOf(dates));
            startActivity(i);
        }
    }


    @Override
    public void onLongClicked(int vewId, String item, ClickListenerInterface.HandleModifyOrCancel action, int position) {

    }

    @Override
    public void onStartDateChanged(String startDate) {
        callData();
    }

    @Override
    public void onEndDateChanged(String endDate) {
        callData();
    }

    /**
     * Converts both picker dates from DD_MM_YYYY to DD_MM_YYYY1 and reloads with the rebuilt date
     * path; if conversion throws, the reload call is skipped and the error is only printed.
     */
    private void callData() {
        try {
            String start_date = Constants.StringToDate(s2e.getStartDate(), Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1);
            String end_date = Constants.StringToDate(s2e.getEndDate(), Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1);
            clearAndReloadDataWithURL(base_url + start_date + "/" + end_date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(parent.getId() == R.id.client) {
            download_jobgroups_data(client_ids.get(position));
        }
        else{
            ApplyFilter();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_timesheet);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_data_available);
    }
}
