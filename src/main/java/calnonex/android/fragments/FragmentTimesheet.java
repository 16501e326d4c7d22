/*
 * Shows a timesheet card with hours for today and yesterday. Building the view first asks the
 * server whether the user is a timesheet approver, which shows or hides the approver chip. On any
 * readable answer to that request, it then fetches tracker data for the range from yesterday to
 * today, taking the dates from the two period text views. It fills the totals and two horizontal
 * lists that share one client list. lastApi records which request the retry button repeats, and a
 * "calnonex.refresh" broadcast, registered in onResume, re-runs only the tracker request.
 */
package calnonex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_timesheet.activities.SubmitTimeSheetActivity;
import calnonex.android.act_timesheet.activities.TimesheetApproverActivity;
import calnonex.android.act_timesheet.adapters.AdapterTimesheetItem;
import calnonex.android.act_timesheet.others.TimesheetTracker;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.performance.interfaces.RecyclerItemClick;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The fragment is the reload handler of its loading layout, the item-click listener of both
 * adapters and the click listener of the approver chip.
 */
public class FragmentTimesheet extends AbstractFragment implements LoadingInterface.RetryLoadData,RecyclerItemClick, View.OnClickListener {
    // Fragment section number
    public static final String ARG_SECTION_NUMBER = "section_number";
    //Title for card
    String title = "Timesheet";
    /**
     * Taken again each time the view is built, so "today" matches the day the view was built.
     */
    Calendar calendar1 = Calendar.getInstance();
    /**
     * Switches the card between loading, retry and success states; its retry action calls
     * retryLoadData.
     */
    private LoadingFrameLayoutHandler mLoadingHandler;
    /**
     * Empty-state card, made visible when the tracker reports no clients.
     */
    private MaterialCardView mNoDataExists;

    /**
     * mRv1 shows entries for today's date and mRv2 for yesterday's; both adapters read the same
     * clientsData list and differ only in the date given to them.
     */
    private RecyclerView mRv1,mRv2;
    /**
     * Textview1 holds today and textview2 yesterday, both in DD_MMM_YYYY; their text feeds the
     * request URL and the adapter dates, so it must stay parseable by Constants.StringToDate.
     */
    private TextView mSelectPeriodTextview1,mSelectPeriodTextview2;
    private TextView mTotalHrs,mTodayTotalHrs,mYesterdayTotalHrs;
    /**
     * Backing list for both adapters; setAllData clears and refills it in place so both adapters
     * keep seeing the same list object.
     */
    ArrayList<JSONObject> clientsData = new ArrayList<>();
    private Chip mTimesheetApprover;
    AdapterTimesheetItem adapter1,adapter2;
    /**
     * 1 while the approver check has not succeeded, 2 once it has; retryLoadData uses it to choose
     * which request to repeat.
     */
    int lastApi;


    /**
     * The section number goes into the arguments bundle so it survives fragment re-creation.
     */
    public static FragmentTimesheet newInstance(int section_number){
        FragmentTimesheet frag = new FragmentTimesheet();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, section_number);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The localized title replaces the default once the fragment is attached and resources are
        // available.
        title = getResources().getString(R.string.timesheet);

        // A "calnonex.refresh" broadcast re-fetches tracker data for the period on screen. It skips
        // the approver check.
        if (broadcastReceiver == null) broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Myapp", "Hello Refresh  please ok ");
                try{
                    // URL is tracker path / yesterday / today in DD_MM_YYYY1 format; if a date
                    // fails to parse, the exception is only printed and no request is sent.
                    download_Card_Data(APIConstants.TIMESHEET_TRACKER_URL+"/"+  Constants.StringToDate(mSelectPeriodTextview2.getText().toString(), Constants.DD_MMM_YYYY,Constants.DD_MM_YYYY1)+ "/" + Constants.StringToDate(mSelectPeriodTextview1.getText().toString(), Constants.DD_MMM_YYYY,Constants.DD_MM_YYYY1));
                }catch (Exception e){e.printStackTrace();}
            }
        };

        View rootView = inflater.inflate(R.layout.card_timesheet, container, false);
        // initView both wires the views and starts the first request.
        initView(rootView);

        return rootView;
    }

    /**
     * Order matters: views are looked up, then dates are written to the text views, then adapters
     * are built from that text, and only then does the approver request start, since each step
     * reads what the previous one set.
     */
    public void initView(View view){
        mLoadingHandler =  view.findViewById(R.id.loading_handler);
        mNoDataExists =  view.findViewById(R.id.no_data_exists);
        mTimesheetApprover = view.findViewById(R.id.timesheet_approver);
        mTimesheetApprover.setOnClickListener(this);

        mRv1 = view.findViewById(R.id.rv1);
        mRv2 = view.findViewById(R.id.rv2);
        // Each RecyclerView needs its own layout manager; one horizontal span gives a single
        // sideways-scrolling row.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mRv1.setLayoutManager(staggeredGridLayoutManager);
        StaggeredGridLayoutManager staggeredGridLayoutManager2 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mRv2.setLayoutManager(staggeredGridLayoutManager2);
        mSelectPeriodTextview1 = (TextView) view.findViewById(R.id.select_period_textview1);
        mSelectPeriodTextview2 = (TextView) view.findViewById(R.id.select_period_textview2);

        ImageView image = view.findViewById(R.id.imageView);
        TextView text = view.findViewById(R.id.textView);
        // The shared empty-state layout gets a timesheet image and the no-data text.
        image.setImageDrawable(getResources().getDrawable(R.drawable.no_timesheet));
        text.setText(getResources().getString(R.string.no_data_found));


        calendar1 = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        // Yesterday comes from subtracting one day, so on 1 March the calendar rolls back to the
        // last day of February.
        c.add(Calendar.DATE, -1);


        // timeStampToDate is given seconds, hence the millisecond time divided by 1000.
        mSelectPeriodTextview1.setText(Constants.timeStampToDate(calendar1.getTimeInMillis() / 1000, Constants.DD_MMM_YYYY));
        mSelectPeriodTextview2.setText(Constants.timeStampToDate(c.getTimeInMillis() / 1000, Constants.DD_MMM_YYYY));


        mTotalHrs = (TextView) view.findViewById(R.id.total_hrs);
        mTodayTotalHrs = view.findViewById(R.id.today_total_hrs);
        mYesterdayTotalHrs = view.findViewById(R.id.yesterday_total_hrs);

        mLoadingHandler.setReloadHandler(this);

        // Adapters receive the date in DD_MM_YYYY, while the request URLs use DD_MM_YYYY1; the two
        // formats are kept apart.
        adapter1 = new AdapterTimesheetItem(getContext(),clientsData,this, Constants.StringToDate(mSelectPeriodTextview1.getText().toString(),Constants.DD_MMM_YYYY,Constants.DD_MM_YYYY));
        adapter2 = new AdapterTimesheetItem(getContext(),clientsData,this,Constants.StringToDate(mSelectPeriodTextview2.getText().toString(),Constants.DD_MMM_YYYY,Constants.DD_MM_YYYY));

        mRv1.setAdapter(adapter1);
        mRv2.setAdapter(adapter2);
        // Set before isApprover so that a failure there makes retry repeat the approver check.
        lastApi = 1;
        isApprover();
    }

    @Override
    public int getConstId() {
        // Fixed identifier of this card, returned to AbstractFragment.
        return 19;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public int getIconID() {
        return R.drawable.icon_timesheet;
    }

    @Override
    public void clearAndReloadData(){
        // Detaching and reattaching rebuilds the view, so onCreateView and initView run again,
        // recomputing the dates and restarting both requests; commitAllowingStateLoss lets this
        // run even after state was saved, and any exception is only printed.
        try { getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void trackerCode() {
        // Sends a screen view to Google Analytics with the company name as custom dimension 1 and
        // a client id of company name, a dash and the user email.
        Log.i("Analytics", getCompanyName() + " Screen: Card Timesheet");
        mTracker.setScreenName(getCompanyName() + " Screen: Card Timesheet");
        String companyName = getCompanyName();
        mTracker.set("&cd1",companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // setCurrentScreen needs an activity, so it is skipped while the fragment is detached.
        if (getActivity() != null){
            analytics.setCurrentScreen(getActivity(), "Card Timesheet", null);
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus view, int currentStatus) {
        // Repeats the approver check if it never succeeded; otherwise rebuilds the tracker URL
        // from the current period text and repeats that request.
        if(lastApi ==1)
            isApprover();
        else
            download_Card_Data(APIConstants.TIMESHEET_TRACKER_URL + "/" +  Constants.StringToDate(mSelectPeriodTextview2.getText().toString(), Constants.DD_MMM_YYYY,Constants.DD_MM_YYYY1)+ "/" + Constants.StringToDate(mSelectPeriodTextview1.getText().toString(), Constants.DD_MMM_YYYY,Constants.DD_MM_YYYY1));

    }

    /**
     * Runs first so the chip visibility is settled before card data appears; an "error" status
     * only hides the chip and loading still continues to the tracker request.
     */
    public void isApprover(){
        // Before making request show progress layout
        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);

        // Create and try fetching data
        CustomJsonRequest req = new CustomJsonRequest(Request.Method.GET, APIConstants.TIMESHEETS_IS_APPROVER_URL,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp",response.toString());
                try {
                    // A missing "status" key throws JSONException, which lands in the catch below
                    // and shows the parse-error retry state.
                    if(response.getString("status").equals("error")){
                        mTimesheetApprover.setVisibility(View.GONE);                    }
                    else {
                        mTimesheetApprover.setVisibility(View.VISIBLE);
                    }
                    // Switched before the download so a failing tracker request retries only
                    // itself, not the approver check.
                    lastApi = 2;
                    download_Card_Data(APIConstants.TIMESHEET_TRACKER_URL+"/"+  Constants.StringToDate(mSelectPeriodTextview2.getText().toString(), Constants.DD_MMM_YYYY,Constants.DD_MM_YYYY1)+ "/" + Constants.StringToDate(mSelectPeriodTextview1.getText().toString(), Constants.DD_MMM_YYYY,Constants.DD_MM_YYYY1));

                } catch (Exception e) {
                    Log.i("Myapp","Error "+  e.getMessage());

                    mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Handle failed response and show error message with retry button
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        /* Add your Requests to the volley request queue */
        CalnonexApplication.getInstance().addToRequestQueue(req,"Loading Timesheet isApprover Card data");
    }

    /**
     * GETs the given URL; a response whose status is not "error" passes its "data" object to
     * setAllData, while an "error" status shows the server's message with a retry option.
     */
    public void download_Card_Data(String url){

        // Before making request show progress layout
        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);

        // Create and try fetching data
        CustomJsonRequest req = new CustomJsonRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp",response.toString());
                try {
                    if(response.getString("status").equals("error")){
                        // The server-sent message is shown as the retry text; a missing "message"
                        // key falls to the outer catch instead.
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                    }
                    else {
                        try {
                            // Any exception while filling the views shows the retry state.
                            setAllData(response.getJSONObject("data"));
                        }catch (Exception e){
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                            return;
                        }
                        // SUCCESS is set only after setAllData returns without throwing; the early
                        // return above keeps the retry state.
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }
                } catch (Exception e) {
                    Log.i("Myapp","Error "+  e.getMessage());
                    mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Handle failed response and show error message with retry button
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        /* Add your Requests to the volley request queue */
        CalnonexApplication.getInstance().addToRequestQueue(req,"Loading Timesheet Card data");
    }

    /**
     * TimesheetTracker gets the data plus today and yesterday in DD_MM_YYYY, the same order as the
     * adapters use.
     */
    public void setAllData(JSONObject o) {
        TimesheetTracker tracker = new TimesheetTracker(o, Constants.StringToDate(mSelectPeriodTextview1.getText().toString(),Constants.DD_MMM_YYYY,Constants.DD_MM_YYYY),Constants.StringToDate(mSelectPeriodTextview2.getText().toString(),Constants.DD_MMM_YYYY,Constants.DD_MM_YYYY));

        // With zero clients only the empty card is shown; totals, clientsData and both lists keep
        // whatever they held before.
        if (tracker.getClientsData().size() > 0) {
            mNoDataExists.setVisibility(View.GONE);
            mTotalHrs.setText(tracker.getTotal_hours());
            mTodayTotalHrs.setText(tracker.getTodayTotalHr());
            mYesterdayTotalHrs.setText(tracker.getYesterdayTotalHr());

            // Refilled in place rather than replaced, because both adapters hold this exact list.
            clientsData.clear();
            clientsData.addAll(tracker.getClientsData());
            adapter1.notifyDataSetChanged();
            adapter2.notifyDataSetChanged();
        }
        else {
            mNoDataExists.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRecyclerItemClick(int position, String extra, String json, String entryDate ) {
        try {
            // json must be JSON containing project_start_date and project_end_date. If either key is
            // missing, or the JSON is malformed, no screen is opened.
            JSONObject jsonObject = new JSONObject(json);

            Intent myIntent = new Intent(getContext(), SubmitTimeSheetActivity.class);
            myIntent.putExtra(Constants.EXTRA_PARAM,extra);
            myIntent.putExtra("project_start_date",jsonObject.getString("project_start_date"));
            myIntent.putExtra("project_end_date",jsonObject.getString("project_end_date"));
            myIntent.putExtra("entry_date",entryDate);

            startActivity(myIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onRecyclerItemClick(int position, String extraParam, String json, int i) {

    }

    @Override
    public void onClick(View v) {
        // Only the approver chip is registered with this listener, so any click opens the approver
        // screen.
        startActivity(new Intent(getContext(), TimesheetApproverActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps repeated onResume calls from registering the receiver twice;
        // the exception when it was not yet registered is ignored.
        try { getContext().unregisterReceiver(broadcastReceiver); } catch (Exception e) {}
        try {
            // On API 33 and later the receiver is registered with RECEIVER_EXPORTED, so broadcasts
            // from other apps can reach it as well; registration errors are ignored.
            if (Build.VERSION.SDK_INT >= 33)
                getContext().registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh"), Context.RECEIVER_EXPORTED);
            else getContext().registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh"));
        }catch (Exception e){
        }
    }

    @Override
    public void onDestroy() {
        // The receiver stays registered through onPause and is removed only here; an exception,
        // such as when it is not registered, is ignored.
        super.onDestroy();
        try {
            getContext().unregisterReceiver(broadcastReceiver);
        }catch (Exception e){
        }
    }
}
