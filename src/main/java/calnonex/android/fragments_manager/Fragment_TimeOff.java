/*
 * Manager dashboard card that loads time-off figures from FRAG_MAN_TIMEOFF_DATA using the
 * manager's query parameters. It shows pending, requested, approved and availed counts, plus a
 * twelve-month stacked bar graph of availed leave by type. With direct_reportee=false in the
 * parameters, the loading handler is started with ids 22 and 23, which retryLoadData maps to two
 * request variants; otherwise one request with id 21 is sent. A "actions.refresh" broadcast,
 * registered in onResume, reloads the card by detaching and reattaching the fragment, which reruns
 * onCreateView. Tapping the pending row opens the alerts screen only when the pending count is
 * above zero.
 */
package calnonex.android.fragments_manager;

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
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.alerts.Activity_Alerts;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.ManagerAbstractParamFragment;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.graph.timeoff.Class_TimeOff_Graph_Type;
import calnonex.android.graph.timeoff.Class_Timeoff_Graph;
import calnonex.android.graph.timeoff.TimeOff_Graph;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Fragment_TimeOff extends ManagerAbstractParamFragment implements LoadingInterface.RetryLoadData, View.OnClickListener {
    TextView pending_req;
    TextView requested;
    TextView approved;
    TextView avail;
    TextView tx_today;
    LoadingFrameLayoutHandler loading_handler;
    ArrayList<Integer> colors;
    View pending_req_view;
    /**
     * Set from the response's pending_leave_count, or 0 when that key is missing; onClick reads
     * it.
     */
    int pending_req_count;
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    TimeOff_Graph graph;
    /**
     * Created once and reused across view re-creation, so onResume always unregisters the same
     * instance it registered earlier.
     */
    BroadcastReceiver broadcastReceiver;
    public Fragment_TimeOff() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static Fragment_TimeOff newInstance(int sectionNumber) {
        Fragment_TimeOff fragment = new Fragment_TimeOff();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Replaced by the localized string in onCreateView; until then getTitle returns this default.
     */
    String title ="Leave";
    Context mContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        title =getString(R.string.leave);
        mContext = getContext();
        // The null check keeps one receiver across the detach and attach reloads, which rerun this
        // method.
        if (broadcastReceiver == null) broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clearAndReloadData();
            }
        };
        View rootView = inflater.inflate(R.layout.card_manager_time_off, container, false);
        loading_handler =rootView.findViewById(R.id.loading_handler);

        loading_handler.setReloadHandler(this);

        pending_req_view = rootView.findViewById(R.id.pending_req_view);
        pending_req_view.setOnClickListener(this);

        pending_req= rootView.findViewById(R.id.pending_req);
        requested = rootView.findViewById(R.id.requested);
        approved= rootView.findViewById(R.id.approved);
        avail= rootView.findViewById(R.id.avail);

        graph = rootView.findViewById(R.id.graph);
        tx_today= rootView.findViewById(R.id.tx_today);
        // This palette supplies the bar colours in getMainData.
        colors= Constants.initialiseColors(getContext());
        ArrayList<String> months = new ArrayList<String>();
        Collections.addAll(months, getResources().getStringArray(R.array.simple_months_array));
        graph.setBottomTextList(months);
        graph.setHorizScroll((HorizontalScrollView) rootView.findViewById(R.id.horiz_scroll));
        download_data();
        return rootView;
    }
    public String getTitle() {
        return title;
    }

    public int getIconID() {
        return R.drawable.ic_alarm_off_light;
    }

    @Override
    public void clearAndReloadData() {
        try {

            // Detach followed by attach destroys and rebuilds the view, which reruns onCreateView
            // and so download_data. commitAllowingStateLoss lets the commit go through even after
            // state has been saved, and any exception is only printed.
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void download_data() {
        // The test is a plain substring match on the parameter string.
        if(getManagerParam().contains("direct_reportee=false")){
            int[] a= new int[]{22,23};
            loading_handler.startLoading(a);
        }else {
            download_data(true,true, 21);
        }
    }

    /**
     * The URL uses the manager parameters unchanged unless isDirectReportee is false and
     * callDirectReporteeAPI is true (id 22), where direct_reportee=false becomes
     * direct_reportee=true. Ids 21 and 23 therefore send the parameters as given.
     */
    public void download_data(final boolean isDirectReportee, final boolean callDirectReporteeAPI, final int request_code) {
        Log.i("Myapp","Testing Manager Params"+ APIConstants.FRAG_MAN_TIMEOFF_DATA+"?" +(isDirectReportee || !callDirectReporteeAPI ?
                getManagerParam() : getManagerParam().replace("direct_reportee=false","direct_reportee=true")));
        // Every status update carries request_code, the same id that retryLoadData switches on to
        // resend the right variant.
        loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null, request_code);
        CustomJsonRequest send_request =new CustomJsonRequest(Request.Method.GET,
                APIConstants.FRAG_MAN_TIMEOFF_DATA+"?" + (isDirectReportee || !callDirectReporteeAPI ?
                        getManagerParam() : getManagerParam().replace("direct_reportee=false","direct_reportee=true")), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());

                        try {
                            // A server "error" status shows the server's message with a retry
                            // option. A missing key throws and ends in the catch below as a parse
                            // error.
                            if (response.getString("status").equals("error")) {
                                loading_handler.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"), request_code);
                            } else {
                                JSONObject data = response.getJSONObject("data");
                                onCardDataLoaded(data,isDirectReportee,callDirectReporteeAPI);
                                loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS,null, request_code);
                            }

                        } catch (Exception e) {
                            Log.i("Myapp","Error"+e.getMessage());
                            loading_handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()),request_code);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                (loading_handler).setStatus(LoadingInterface.STATUS.RETRY, null, error,request_code);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        },this);
        // 20-second timeout and zero retries; failures are left to the loading view's retry.
        send_request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(send_request, "Load_man_timeOff_data");
    }

    /**
     * Three cases. Id 21 (true, true) fills every field. Id 22 (false, true) fills only the
     * pending count and returns. Id 23 (false, false) skips the pending count and fills the rest.
     * A missing count shows the "na" string instead of failing the whole card.
     */
    void onCardDataLoaded(JSONObject response,final boolean isDirectReportee,final boolean callDirectReporteeAPI){
        String na = getResources().getString(R.string.na);

        if(isDirectReportee || callDirectReporteeAPI) {
            try {
                pending_req_count = response.getInt("pending_leave_count");
                pending_req.setText(Constants.format2DigitString(pending_req_count) +" "+getString(R.string.pending));
            } catch (JSONException e) {
                pending_req.setText(na);
                pending_req_count = 0;
            }
        }
        if(!isDirectReportee && callDirectReporteeAPI) {
           return;
        }

        try {
            requested.setText(Constants.format2DigitString(response.getInt("requested_leave_count")));
        } catch (JSONException e) {
            requested.setText(na);
        }
        try {
            approved.setText(Constants.format2DigitString(response.getInt("approved_leave_count")));
        } catch (JSONException e) {
            approved.setText(na);
        }
        try {
            avail.setText(Constants.format2DigitString(response.getInt("availed_leave_count")));
        } catch (JSONException e) {
            avail.setText(na);
        }
        try {
            // A graph parsing failure only shows a toast; the counts set above stay on screen.
            handleGraphData(response.getJSONObject("availed_leave_detail"));
        } catch (JSONException e) {
            Constants.Toast(getContext(), getResources().getString(R.string.error_occurred_processing_time_off_graph));
        }
    }

    /**
     * "start" is a 1-based month. It becomes 0-based, and the calendar is set one month earlier.
     * For start "3" the calendar month is 1 (February in Calendar's 0-based months). The loop
     * collects February back to the previous March, and the reverse puts them oldest first, so the
     * window ends the month before start. For start "1" the month becomes -1, which the lenient
     * Calendar rolls to December of the prior year.
     */
    private void handleGraphData(JSONObject availed_leave_detail) throws JSONException {
        int current_year=Integer.parseInt(availed_leave_detail.getString("start_year")) ;
        int current_month=Integer.parseInt(availed_leave_detail.getString("start"))-1 ;
        ArrayList <String> months = new ArrayList<String>();
        Calendar cal = Calendar.getInstance();
        // Setting day 1 first stops a late day of the month, such as 31, from spilling into the
        // next month when the month field changes.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH
                , current_month-1);
        cal.set(Calendar.YEAR
                , current_year);
        for (int i =0; i <12; i++) {
            // The 0-based calendar month indexes the month-name array, and each label gets "\n-"
            // added.
            months.add(getResources().getStringArray(R.array.simple_months_array)[cal.get(Calendar.MONTH) % 12]+"\n-");

            cal.add(Calendar.MONTH, -1);
        }
        cal.add(Calendar.MONTH, 1);
        Collections.reverse(months);

        graph.setBottomTextListToWrite(months);
        tx_today.setText(getString(R.string.leave_availed_for_));
        graph.setDataList(getMainData(availed_leave_detail));
    }

    /**
     * Builds twelve empty bars. For each leave type in graph_detail, value j goes into bar j after
     * scaling by 100 to an int, so 1.5 becomes 150, and only positive values are added. Colours
     * cycle through index i % (colors.size() - 1), so with 5 colours the types use indexes 0 to 3.
     * Any exception skips the rest of that type's entry.
     */
    private ArrayList<Class_Timeoff_Graph> getMainData(JSONObject object) throws JSONException {
        ArrayList<Class_Timeoff_Graph> final_totalbar_graphList = new ArrayList<>();
        for (int i = 0; i <  12; i++) {
            final_totalbar_graphList.add(new Class_Timeoff_Graph());
        }
        JSONArray graph_detail= object.getJSONArray("graph_detail");
        for (int i = 0; i <graph_detail.length() ; i++) {
            try{
                JSONObject main_data =graph_detail.getJSONObject(i);
                String leave_name= main_data.getString("name");
                int color = colors.get( i % (colors.size() - 1));
                JSONArray data = main_data.getJSONArray("data");
                for (int j= 0; j <= data.length() - 1; j++) {
                    int graph_value=(int) (data.getDouble(j) * 100.0);
                    if (graph_value > 0)
                        final_totalbar_graphList.get(j).add(new Class_TimeOff_Graph_Type( leave_name , color, graph_value) );

                }
            }catch (Exception e){}
        }
        return final_totalbar_graphList;
    }


    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() +" Screen: Card Manager TimeOff");
        mTracker.setScreenName(getCompanyName() +" Screen: Card Manager TimeOff");
        String company=getCompanyName();
        mTracker.set("&cd1", company);
        mTracker.setClientId(getCompanyName() +"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Card Manager TimeOff", null);
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus existingStatus, int request_id) {
        // Id 22 fetches the direct-reportee variant, id 23 the unmodified parameters, and id 21
        // the single combined request. Any other id is ignored.
        if(request_id == 22){
            download_data(false, true, 22);
        } else if(request_id == 23){
            download_data(false, false, 23);
        }else if(request_id == 21){
            download_data(true, true, 21);
        }
    }

    @Override
    public void onClick(View v) {
        // Only a positive pending count opens alerts with SHOW_ALERTS set; otherwise a toast
        // explains there is nothing pending.
        if (pending_req_count > 0) {
            Intent alert_intent = new Intent(v.getContext(), Activity_Alerts.class);
            alert_intent.putExtra(Constants.SHOW_ALERTS, true);
            startActivity(alert_intent);
        } else {
            Constants.Toast(v.getContext(), getString(R.string.no_pending_rf));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps repeated resumes from registering the receiver twice. The
        // exception thrown when it was not registered is ignored.
        try { mContext.unregisterReceiver(broadcastReceiver); } catch (Exception e) {}
        try {
            // API 33 and above use the overload with an explicit export flag; older versions use
            // the two-argument call.
            if (Build.VERSION.SDK_INT >= 33) {
                mContext.registerReceiver(broadcastReceiver, new IntentFilter("actions.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(broadcastReceiver, new IntentFilter("actions.refresh"));
            }

        }catch (Exception e){

        }
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        try{
            // Errors, such as the receiver not being registered, are ignored.
            mContext.unregisterReceiver(broadcastReceiver);
        }catch (Exception e){

        }


    }

    @Override
    public int getConstId() {
        return 8;
    }
}
