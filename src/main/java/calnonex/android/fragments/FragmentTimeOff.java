/*
 * Shows a leave screen by sending two independent GET requests, one for card data (leave balances,
 * upcoming leaves and holidays) and one for per-month graph data. Each request has its own loading
 * handler, status and retry path. Card data becomes a Class_TimeOff whose holidays are kept in a
 * field and re-filtered into a 7, 30 or 90 day window whenever the segmented period control
 * changes or new data arrives. Graph data gives a start and end month and year, from which month
 * labels and one bucket of positive per-leave-type values per month are built. clearAndReloadData
 * detaches and reattaches the fragment, so onCreateView runs again and repeats both downloads.
 */
package calnonex.android.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.LeftRightArrowView;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments.TimeOff_Components.Class_TimeOff;
import calnonex.android.fragments.TimeOff_Components.Class_Upcoming_Holidays;
import calnonex.android.fragments.TimeOff_Components.TimeOffLeaveBalanceAdapter;
import calnonex.android.fragments.TimeOff_Components.TimeOffUpcomHoliAdapter;
import calnonex.android.graph.timeoff.Class_TimeOff_Graph_Type;
import calnonex.android.graph.timeoff.Class_Timeoff_Graph;
import calnonex.android.graph.timeoff.TimeOff_Graph;
import calnonex.android.request_leave.Request_LeaveBaseCustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Implementing RetryLoadData lets timeoff_loading_handler call back into retryLoadData, which
 * reloads only the card data; the graph handler gets its own anonymous callback.
 */
public class FragmentTimeOff extends AbstractFragment implements LoadingInterface.RetryLoadData {

    /**
     * Bundle key under which newInstance stores the section number in the fragment arguments.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Placeholder until onCreateView replaces it with the localized R.string.leave text returned
     * by getTitle.
     */
    String title = "Leave";

    /**
     * Shows loading, success or retry for the card request only.
     */
    LoadingFrameLayoutHandler timeoff_loading_handler;
    /**
     * Shows loading, success or retry for the graph request only.
     */
    LoadingFrameLayoutHandler loading_handler;
    private TimeOff_Graph graph;
    private TextView upcoming_holidays,upcoming_leaves;
    private ViewPager Leave_balance, upcom_holi;
    TextView tx_today;
    private View backward_scroll,forward_scroll,upcom_holi_backward_scroll, upcom_holi_forward_scroll, lay_upcom_holi, lay_my_leaves;
    SegmentedButtonGroup period;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay
     * even though it is empty.
     */
    public FragmentTimeOff(){
    }

    /**
     * Builds the fragment and attaches the section number as an argument instead of passing it to
     * a constructor, so it survives recreation.
     */
    public static FragmentTimeOff newInstance(int sectionNumber) {
        FragmentTimeOff fragment = new FragmentTimeOff();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        title = getString(R.string.leave);
        View rootView = inflater.inflate(R.layout.card_timeoff, container, false);
        timeoff_loading_handler = (LoadingFrameLayoutHandler) rootView.findViewById(R.id.timeoff_loading_handler);
        loading_handler = (LoadingFrameLayoutHandler) rootView.findViewById(R.id.loading_handler);
        graph = (TimeOff_Graph) rootView.findViewById(R.id.graph);
        upcoming_holidays = (TextView) rootView.findViewById(R.id.upcoming_holidays);
        upcoming_leaves = (TextView) rootView.findViewById(R.id.upcoming_leaves);
        Leave_balance = (ViewPager) rootView.findViewById(R.id.viewpager_leave_balance);
        upcom_holi = (ViewPager) rootView.findViewById(R.id.upcom_holi);
        tx_today = (TextView) rootView.findViewById(R.id.tx_today);
        backward_scroll =  rootView.findViewById(R.id.backward_scroll);
        forward_scroll =  rootView.findViewById(R.id.forward_scroll);

        // Every change of the period selection rebuilds the holiday pager from
        // upcoming_holidays_data, with no new request.
        period = (SegmentedButtonGroup) rootView.findViewById(R.id.period);
        period.setOnPositionChangedListener(new SegmentedButtonGroup.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int position) {
                setupPeriodViewForPosition(position);
            }
        });
        upcom_holi_backward_scroll =  rootView.findViewById(R.id.upcom_holi_backward_scroll);
        upcom_holi_forward_scroll =  rootView.findViewById(R.id.upcom_holi_forward_scroll);
        lay_upcom_holi =  rootView.findViewById(R.id.lay_upcom_holi);
        lay_my_leaves =  rootView.findViewById(R.id.lay_my_leaves);

        // The plain month names are the graph's default bottom labels until onCardGraphDataLoaded
        // supplies labels for the real range.
        ArrayList<String> monthNames = new ArrayList<>();
        Collections.addAll(monthNames, getResources().getStringArray(R.array.simple_months_array));
        graph.setBottomTextList(monthNames);
        graph.setHorizScroll((HorizontalScrollView) rootView.findViewById(R.id.horiz_scroll));

        // The preference defaults to false, so the request button stays visible when the flag was
        // never stored; the click listener below is attached either way.
        if(CalnonexApplication.getInstance().getFromPreference(Constants.employee_can_not_apply_leave, false)){
            rootView.findViewById(R.id.but_request_leave).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.but_request_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), Request_LeaveBaseCustomJsonRequest.class));
            }
        });

        // Both requests are queued at once and complete independently, each updating only its own
        // loading handler.
        download_Card_Data();
        download_Graph_Data();
        timeoff_loading_handler.setReloadHandler(this);
        // A retry from the graph loading view re-runs only the graph download.
        loading_handler.setReloadHandler(new LoadingInterface.RetryLoadData(){
            @Override
            public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int viewId) {
                download_Graph_Data();
            }
        });
        return rootView;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_alarm_off_light;
    }

    @Override
    public void clearAndReloadData() {
        try {
            // Detaching and reattaching destroys and rebuilds the view, which re-runs onCreateView
            // and both downloads; commitAllowingStateLoss lets this commit even after state is
            // saved, and any failure here is only printed.
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /*
  Override Functions
*/
    @Override
    public int getConstId() {
        // Fixed identifier this fragment reports through getConstId.
        return 1;
    }

    /*
      Volley Requests
    */
    public void download_Card_Data() {
        // The card view enters the loading state before the request is queued, so a repeated call
        // resets any earlier retry or success view.
        timeoff_loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        clearCacheForAPI(APIConstants.FRAG_TIME_OFF);
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.FRAG_TIME_OFF, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    // A status of "error" shows the server message with a retry option; any other
                    // status counts as success, and a missing status field throws and ends in the
                    // parse-error retry below.
                    String status = response.getString("status");
                    if (status.equals("error")) {
                        timeoff_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                    } else {
                        JSONObject data;
                        try {
                            // A missing or non-object "data" is turned into null rather than
                            // failing, and that null is handed on to onCardDataLoaded.
                            data = response.getJSONObject("data");
                        } catch (Exception e) {
                            data = null;
                        }
                        onCardDataLoaded(data);
                        timeoff_loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }
                } catch (Exception exception) {
                    Log.i("Myapp", "Error " + exception.getMessage());
                    timeoff_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                timeoff_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        // 20000 ms timeout with zero retries, so one slow or failed attempt goes straight to the
        // error listener.
        customJsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        customJsonRequest.setShouldCache(true);
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "Loading TimeOff Card data");
    }

    public void download_Graph_Data() {
        Calendar calendar = Calendar.getInstance();
        String api = APIConstants.FRAG_TIME_OFF_GRAPH;
        // Calendar.MONTH is zero-based, so month index 2 becomes "3", giving "3/" followed by the
        // four-digit year, which is formatted into the graph endpoint.
        String startmonth_year = calendar.get(Calendar.MONTH) + 1 + "/" + calendar.get(Calendar.YEAR);
        api = String.format(api, startmonth_year);

        loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        clearCacheForAPI(api);
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.GET, api, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    String status = response.getString("status");
                    if (status.equals("error")) {
                        loading_handler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                    } else {
                        JSONObject data;
                        try {
                            data = response.getJSONObject("data");
                        } catch (Exception e) {
                            data = null;
                        }
                        // A null data object makes the first getString in onCardGraphDataLoaded
                        // throw a non-JSON exception; it is not caught there, so it reaches the
                        // catch below and shows the parse-error retry.
                        onCardGraphDataLoaded(data);
                        loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }
                } catch (Exception exception) {
                    Log.i("Myapp", "Error " + exception.getMessage());
                    loading_handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading_handler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        customJsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        customJsonRequest.setShouldCache(true);
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "Loading TimeOff Graph data");
    }


    /*
     Data Manupulation
   */
    private void onCardGraphDataLoaded(JSONObject response) {
        try {
            String start_year,start_month,end_year,end_month;

            // The server sends months 1 to 12 as strings; they are turned into zero-based indexes
            // below.
            start_year = response.getString("start_year");
            start_month = response.getString("start");
            end_year = response.getString("end_year");
            end_month = response.getString("end");

            // Example: start month 11 with end month 2 of the next year gives indexes 10 and 1, so
            // 11-10+1+1 = 3, and the increment below makes 4 months (11, 12, 1, 2); within one
            // year, months 3 to 7 give |6-2| = 4, then 5.
            int startIndex = Integer.parseInt(start_month) -1,endIndex= Integer.parseInt(end_month) -1, startYear =Integer.parseInt(start_year),endYear =Integer.parseInt(end_year),monthCount = 0;
            if(startYear <endYear){
                monthCount = monthCount+11-startIndex+0+1+endIndex;
            }else if(startYear >endYear) {
                monthCount = monthCount+11-endIndex+0+1+startIndex;
            }else {
                monthCount = Math.abs(endIndex-startIndex);
            }
            // Makes the count inclusive, so both the start month and the end month get a slot.
            monthCount++;

            ArrayList<String> list = new ArrayList<>();
            Calendar calendar1 = Calendar.getInstance();
            // Pinning the day to 1 before setting the month keeps later month additions from
            // rolling a day like 31 into the following month.
            calendar1.set(Calendar.DAY_OF_MONTH, 1);
            calendar1.set(Calendar.MONTH,startIndex);
            calendar1.set(Calendar.YEAR,startYear);
            // Label of the first month in the range, used as the left half of the range text.
            String calendarToday = getResources().getStringArray(R.array.simple_months_array)[calendar1.get(Calendar.MONTH) % 12]+" "+calendar1.get(Calendar.YEAR);
            for (int i = 0; i < monthCount; i++) {
                // Each label is the month name and the year on two lines, one per graph column, in
                // the same order as the buckets from getMainData.
                list.add(getResources().getStringArray(R.array.simple_months_array)[calendar1.get(Calendar.MONTH) % 12]+ "\n" + calendar1.get(Calendar.YEAR));
                calendar1.add(Calendar.MONTH, 1);
            }
            // The loop leaves the calendar one month past the range, so stepping back gives the
            // last month for the right half of the range text.
            calendar1.add(Calendar.MONTH, -1);
            graph.setBottomTextListToWrite(list);
            tx_today.setText(calendarToday+" - "+getResources().getStringArray(R.array.simple_months_array)[calendar1.get(Calendar.MONTH) % 12]+ " " + calendar1.get(Calendar.YEAR));

            //Set Main Data
            graph.setDataList(getMainData(response,monthCount));

        } catch (JSONException e) {
            // Any JSON error only shows a toast; the caller still sets the graph handler to
            // SUCCESS because the exception does not leave this method.
            Constants.Toast(getContext(),getString(R.string.some_error_optogd));
        }
    }

    /**
     * Returns monthCount buckets in range order; each leave_details entry adds one typed value per
     * month where its value is positive, colored by the entry name lowercased with spaces turned
     * into underscores.
     */
    private ArrayList<Class_Timeoff_Graph> getMainData(JSONObject response,int monthCount)throws JSONException  {
        ArrayList<Class_Timeoff_Graph> class_timeoff_graphs  = new ArrayList<>();
        for (int i = 0; i < monthCount; i++) {
            class_timeoff_graphs.add(new Class_Timeoff_Graph());
        }

        JSONArray jsonArray = response.getJSONArray("leave_details");
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                // For example, a name such as "Sick Leave" is looked up as "sick_leave".
                String colorKey = name.replace(" ", "_").toLowerCase();
                int color = Color.parseColor(Constants.getLeaveColor(colorKey));

                JSONArray data = jsonObject.getJSONArray("data");
                int dlength = data.length()-1;
                // The loop runs to the longer of the entry's data length and monthCount; an index
                // past either end throws, the catch below drops the rest of that entry, and values
                // already added stay.
                for (int j = 0; j <=dlength||j<monthCount; j++) {
                    // Values are scaled by 100 and truncated, so 1.5 becomes 150 and 0.004 becomes
                    // 0, which is then skipped.
                    int value = (int) (data.getDouble(j) * 100.0);
                    if(value>0)
                        class_timeoff_graphs.get(j).add(new Class_TimeOff_Graph_Type(name,color,value));
                }
            } catch (Exception e) {
            }
        }

        return class_timeoff_graphs;
    }

    void onCardDataLoaded(JSONObject response){
        try {
            // The hours and days strings are passed so Class_TimeOff can build its unit text; a
            // JSON error is only logged, and the caller still marks the card view as SUCCESS.
            onNewDataLoaded(new Class_TimeOff(response,false,getString(R.string.hours),getString(R.string.days)));
        } catch (JSONException e) {
            Log.i("Myapp", "Error Creating class for Peoples card data " + e.getMessage());
        }
    }

    void onNewDataLoaded(Class_TimeOff class_timeOff){
        // The new holidays must be stored before the period view is rebuilt, because the filter
        // reads this field. The list is always rebuilt with the selected period's window.
        upcoming_holidays_data = class_timeOff.getUpcoming_holidays();
        setupPeriodViewForPosition(period.getPosition());
        // Zero-padded to two digits, so 5 shows as "05"; Locale.US keeps the digits ASCII whatever
        // the device locale.
        String tex = String.format(Locale.US, "%02d", class_timeOff.getUpcoming_leaves());
        upcoming_leaves.setText(tex);
        // With no balances the section is hidden and the pager keeps whatever adapter it had
        // before.
        if(class_timeOff.getLeave_balances().size()>0) {
            lay_my_leaves.setVisibility(View.VISIBLE);
            TimeOffLeaveBalanceAdapter LeaveAdapter = new TimeOffLeaveBalanceAdapter(getContext(), class_timeOff.getLeave_balances());
            Leave_balance.setAdapter(LeaveAdapter);
        }else {
            lay_my_leaves.setVisibility(View.GONE);
        }
        // The arrow controls are bound to the balance pager on every load, even when the section
        // is hidden.
        LeftRightArrowView set_arro = new LeftRightArrowView();
        set_arro.setViews(Leave_balance, backward_scroll, forward_scroll);
    }

    /**
     * Starts empty so the period listener can filter before any data arrives; filteredHolidays
     * also tolerates it being null.
     */
    ArrayList<Class_Upcoming_Holidays> upcoming_holidays_data = new ArrayList<>();
    private void setupPeriodViewForPosition(int position){
        ArrayList<Class_Upcoming_Holidays> list = new ArrayList<>();
        list.addAll(filteredHolidays(position));
        // The count shown is the number of holidays inside the selected window, not the total
        // received.
        String tex = String.format(Locale.US, "%02d", list.size());
        upcoming_holidays.setText(tex);

        // With nothing in the window the section is hidden and the previous adapter and arrow
        // binding are left unchanged.
        if(list.size()>0) {
            lay_upcom_holi.setVisibility(View.VISIBLE);
            TimeOffUpcomHoliAdapter upholi = new TimeOffUpcomHoliAdapter(getContext(), list);
            upcom_holi.setAdapter(upholi);
            LeftRightArrowView set_arro2 = new LeftRightArrowView();
            set_arro2.setViews(upcom_holi, upcom_holi_backward_scroll, upcom_holi_forward_scroll);
        }else {
            lay_upcom_holi.setVisibility(View.GONE);
        }
    }

    /*
         Listeners & CallBack
    */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int viewId) {
        // Only the card request is repeated; the graph request has its own retry callback set in
        // onCreateView.
        download_Card_Data();
    }

    private ArrayList<Class_Upcoming_Holidays> filteredHolidays(int position){
        ArrayList<Class_Upcoming_Holidays> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        // Times are compared in seconds, so holiday getTime values must be epoch seconds; today is
        // the current instant, not the start of the day.
        long today = (calendar.getTimeInMillis()/1000);
        // Position 0 means 7 days ahead, 1 means 30 days, and any other position means 90 days.
        if(position==0)
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        else if(position==1)
            calendar.add(Calendar.DAY_OF_MONTH, 30);
        else
            calendar.add(Calendar.DAY_OF_MONTH, 90);
        long next = (calendar.getTimeInMillis()/1000);

        if(upcoming_holidays_data!=null) {
            for (int i = 0; i < upcoming_holidays_data.size(); i++) {
                // Both ends are inclusive, so a holiday exactly at now or exactly at the window
                // end is kept.
                if (upcoming_holidays_data.get(i).getTime() >= today && upcoming_holidays_data.get(i).getTime() <= next) {
                    list.add(upcoming_holidays_data.get(i));
                }
            }
        }
        return list;
    }

    @Override
    public void trackerCode() {
        // The screen name is prefixed with the company name, which is also sent as custom
        // dimension 1, and the client id joins company and user email with a hyphen.
        Log.i("Analytics", getCompanyName()+" Screen: " + "Card TimeOff");
        mTracker.setScreenName(getCompanyName()+" Screen: " + "Card TimeOff");
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // setCurrentScreen needs an Activity, so it is skipped while the fragment is detached.
        if(getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Card TimeOff", null);
    }
}
