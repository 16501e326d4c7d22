/*
 * Shows an orientation card with this week's tasks and the employee's orientation feedback form.
 * The view is built in onCreateView and initView, which starts the task request. The task handler
 * fills the list through setTAskList, which then starts the feedback request. Its result goes to
 * setFeedDetails, which picks which chip to show. A shared LoadingLayoutHandler tracks the two
 * requests as ids 1 (tasks) and 2 (feedback), and retryLoadData re-runs the one that failed. A
 * broadcast receiver, registered in onResume and removed in onDestroy, reloads only the feedback
 * when an "orientation_feedback.refresh" intent arrives.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_orientation.ActivityOrientationFeedbackForm;
import calnonex.android.act_orientation.TaskItemLay;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.fragments_manager.Attendance_Components.Graph.GraphView.Utils.CalendarDatesUtil;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class FragmentOrientation extends AbstractFragment implements LoadingInterface.RetryLoadData {

    /** The fragment argument representing the section number for a fragment. */
    public static final String ARG_SECTION_NUMBER = "section_number";
    String title = "Orientation";
    private LoadingLayoutHandler loadingHandler;
    private TextView noData,noFeedback,planName,formName,submissionStatus;
    private LinearLayout listView;
    private CardView feedBackCard;
    private Chip feedback_open,feedback_not_open;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static FragmentOrientation newInstance(int sectionNumber) {
        FragmentOrientation fragment = new FragmentOrientation();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    public FragmentOrientation() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.card_orientation, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {

        // The receiver is built only once and kept in the field. A detach/attach in
        // clearAndReloadData rebuilds the views but reuses the same receiver, so onResume can
        // still unregister the registered instance.
        if (broadcastReceiver == null) broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getOrientationFeedback();
            }
        };
        loadingHandler = (LoadingLayoutHandler) view.findViewById(R.id.loading_handler);
        noData = (TextView) view.findViewById(R.id.no_data);
        listView = view.findViewById(R.id.list_view);
        noFeedback = (TextView) view.findViewById(R.id.no_feedback);
        feedBackCard = view.findViewById(R.id.feed_back_card);
        planName = view.findViewById(R.id.plan_name);
        formName = view.findViewById(R.id.form_name);
        submissionStatus = view.findViewById(R.id.submission_status);
        feedback_open = view.findViewById(R.id.feedback_open);
        feedback_not_open = view.findViewById(R.id.feedback_not_open);

        // The chip's tag holds the emp_orietation_id value that setFeedDetails stores. The tag is
        // passed to the feedback form as EXTRA_PARAM, so it is only filled once feedback data has
        // arrived.
        feedback_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),ActivityOrientationFeedbackForm.class);
                intent.putExtra(Constants.EXTRA_PARAM,v.getTag().toString());
                // Limits the intent to this app's own package.
                intent.setPackage(v.getContext().getPackageName());
                startActivity(intent);

            }
        });

        // The retry handler is set before the first request, so a RETRY status from either request
        // can call back into retryLoadData.
        loadingHandler.setReloadHandler(this);
        getOrientationTasks();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_action_orientation;
    }

    @Override
    public void clearAndReloadData() {
        try {
            // Detaching and re-attaching the same fragment tears down and recreates its view,
            // which re-runs initView and so both requests. commitAllowingStateLoss lets the commit
            // go through even after state has been saved.
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics",getCompanyName()+" Screen: FragmentOrientation");
        mTracker.setScreenName(getCompanyName()+" Screen: FragmentOrientation");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void getOrientationTasks(){

        // Id 1 marks the task request inside loadingHandler, so its status is kept apart from the
        // feedback request's id 2.
        loadingHandler.setStatus(LoadingInterface.STATUS.LOADING,null,1);

        CustomJsonRequest getRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.ORIENTATION_TASKS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response can arrive after the fragment is detached. Returning here avoids
                // touching views and getResources() without a host.
                if (!isAdded())
                    return;
                Log.i("Myapp", response.toString());
                try {
                    // The server signals failure with status "error". Its message is shown in the
                    // retry state instead of the generic parse error.
                    if(response.getString("status").equals("error")){
                        loadingHandler.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"),1);
                    } else {

                        // setTAskList also starts the feedback request, so that request is already
                        // queued when id 1 is marked SUCCESS.
                        setTAskList(response.getJSONObject("data"));

                        loadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS,null,1);
                    }
                } catch (Exception e) {
                    Log.i("Myapp","Error " + e.getMessage());
                    // Any failure while reading the body, such as a missing "status" or "data"
                    // key, ends in a retry with the parse_error string.
                    loadingHandler.setStatus(LoadingInterface.STATUS.RETRY,getResources().getString(R.string.parse_error),1);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHandler.setStatus(LoadingInterface.STATUS.RETRY,null,error,1);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        },this);
        CalnonexApplication.getInstance().addToRequestQueue(getRequest,"Loading Orientation Card data");
    }


    public void getOrientationFeedback(){

        loadingHandler.setStatus(LoadingInterface.STATUS.LOADING,null,2);

        CustomJsonRequest getRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.ORIENTATION_FEEDBACK_DETAILS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded())
                    return;
                Log.i("Myapp", response.toString());
                try {
                    if(response.getString("status").equals("error")){
                        loadingHandler.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"),2);
                    } else {

                        setFeedDetails(response.getJSONArray("data"));

                        loadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS,null,2);
                    }
                } catch (Exception e) {
                    Log.i("Myapp","Error " + e.getMessage());
                    loadingHandler.setStatus(LoadingInterface.STATUS.RETRY,getResources().getString(R.string.parse_error),2);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHandler.setStatus(LoadingInterface.STATUS.RETRY,null,error,2);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        },this);
        CalnonexApplication.getInstance().addToRequestQueue(getRequest,"Loading Orientation Card data");
    }


    @Override
    public int getConstId() {
        return 25;
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int request_id) {
        // Id 1 retries the task request, which chains the feedback request again. Every other id
        // retries only the feedback.
        if(request_id == 1)
            getOrientationTasks();
        else
            getOrientationFeedback();
    }

    /**
     * Only the first element of the array is shown. An empty array hides the card and shows the
     * "no feedback" text.
     */
    private void setFeedDetails(JSONArray data) {
        if(data.length()>0){
            try {
                JSONObject object =  data.getJSONObject(0);
                planName.setText(object.optString("plan_name"));
                formName.setText(object.optString("form_name"));
                submissionStatus.setText(object.optString("form_status"));
                feedback_open.setTag(object.optString("emp_orietation_id"));
                // optBoolean yields false for a missing key, so the form chip shows only when
                // "open" is true and "submited" is not true. For example, open=true with
                // submited=false shows feedback_open, while open=true with submited=true, or no
                // "open" key, shows feedback_not_open.
                if(!object.optBoolean("open") || object.optBoolean("submited")){
                    feedback_open.setVisibility(View.GONE);
                    feedback_not_open.setVisibility(View.VISIBLE);
                } else {
                    feedback_open.setVisibility(View.VISIBLE);
                    feedback_not_open.setVisibility(View.GONE);
                }
                feedBackCard.setVisibility(View.VISIBLE);
                noFeedback.setVisibility(View.GONE);
            } catch (JSONException e) {
                feedBackCard.setVisibility(View.GONE);
                noFeedback.setVisibility(View.VISIBLE);
            }

        } else {
            feedBackCard.setVisibility(View.GONE);
            noFeedback.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Keeps only the tasks dated in the week that CalendarDatesUtil.getWeekDate returns for today.
     * The first and last dates of that list form an inclusive range.
     */
    private void setTAskList(JSONObject data) {

        try {
            JSONArray tasks =  data.getJSONArray("task_details");
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int date = cal.get(Calendar.DAY_OF_MONTH);
            ArrayList<Date> week_dates = CalendarDatesUtil.getWeekDate(0,year,month,date);
            long first_date = week_dates.get(0).getTime();
            long last_date = week_dates.get(week_dates.size()-1).getTime();
            // Old rows are removed so that a reload does not stack duplicate tasks. noData starts
            // visible and is hidden as soon as one task falls in range.
            listView.removeAllViews();
            noData.setVisibility(View.VISIBLE);
            for(int i=0;i<tasks.length();i++){
                JSONObject task = tasks.getJSONObject(i);
                // The "date" string is parsed with the YYYY_MM_DD pattern into milliseconds, so it
                // compares directly with the Date.getTime() bounds.
                long task_date = Constants.StringToTimeInMillis(task.optString("date"),Constants.YYYY_MM_DD);
                if(task_date >=first_date && task_date <=last_date ) {
                    // Each in-range task is handed to TaskItemLay together with listView.
                    new TaskItemLay(getContext(),listView,task);
                    noData.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            // A bad "task_details" array or entry stops the loop early. The feedback request below
            // still runs.
            e.printStackTrace();
        }
        // The feedback request runs only after the tasks are processed, so the two requests run
        // one after the other rather than in parallel.
        getOrientationFeedback();
    }

    /**
     * Created in initView and shared by onResume and onDestroy for registration.
     */
    BroadcastReceiver broadcastReceiver;
    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps repeated onResume calls from registering the receiver twice.
        // The exception thrown when it is not yet registered is ignored.
        try { getContext().unregisterReceiver(broadcastReceiver); } catch (Exception e) {}

        try {

            // From Android 13 (TIRAMISU) on, registerReceiver takes an export flag.
            // RECEIVER_EXPORTED is passed there, and older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(broadcastReceiver,new IntentFilter("orientation_feedback.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                getContext().registerReceiver(broadcastReceiver,new IntentFilter("orientation_feedback.refresh"));
            }

        } catch (Exception e){

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is removed here rather than in onPause, so a refresh broadcast still
            // reloads the feedback while the fragment is paused.
            getContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception e){

        }
    }
}
