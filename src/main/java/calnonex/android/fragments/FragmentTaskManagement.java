/*
 * Shows a dashboard card of task counts fetched as JSON from the task dashboard endpoint, each
 * written as a two-digit number into one of five text views. Creating the view wires the widgets
 * and starts the download at once. The loading handler moves to LOADING, then to SUCCESS or RETRY,
 * and its retry callback runs the download again. A broadcast receiver, registered on resume, also
 * reloads on a "task.refresh" action. Tapping one of three summary rows switches the host
 * activity's pager to page 1 and preselects a matching status filter there.
 */
package calnonex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONObject;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.SwipeViewPager;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class FragmentTaskManagement extends AbstractFragment implements LoadingInterface.RetryLoadData, View.OnClickListener {
    /**
     * Key under which newInstance stores the section number in the arguments bundle; nothing in
     * this class reads it back.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Holds this default only until initView replaces it with the task_list string resource;
     * getTitle returns whatever is current.
     */
    String title = "Task Management";
    TextView mNotStarted;
    TextView mOngoing;
    TextView mLast7DayDone;
    TextView mLastDayDone;
    TextView mLast30DayDone;
    LoadingFrameLayoutHandler mLoadingHandler;
    BroadcastReceiver broadcastReceiver;

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static FragmentTaskManagement newInstance(int sectionNumber) {
        FragmentTaskManagement fragment = new FragmentTaskManagement();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is built once and kept, so a recreated view reuses the same instance and
        // onResume can unregister the earlier registration before registering again.
        if (broadcastReceiver == null) broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the "task.refresh" action, the one in the filter used in onResume, triggers
                // a reload.
                if (intent.getAction().equals("task.refresh")) {
                    download_Card_Data();
                }
            }
        };

        View fragmentView = inflater.inflate(R.layout.card_task_management, container, false);
        initView(fragmentView);
        return fragmentView;
    }

    private void initView(View view) {
        title = getResources().getString(R.string.task_list);

        mNotStarted = (TextView) view.findViewById(R.id.not_started);
        mOngoing = (TextView) view.findViewById(R.id.ongoing);
        mLastDayDone = (TextView) view.findViewById(R.id.last_day_done);
        mLast7DayDone = (TextView) view.findViewById(R.id.last_7_day_done);
        mLast30DayDone = (TextView) view.findViewById(R.id.last_30_day_done);
        mLoadingHandler = (LoadingFrameLayoutHandler) view.findViewById(R.id.loading_handler);
        // Retry taps on the loading view call back into retryLoadData on this fragment.
        mLoadingHandler.setReloadHandler(this);
        view.findViewById(R.id.lay_not_started).setOnClickListener(this);
        view.findViewById(R.id.lay_on_going).setOnClickListener(this);
        view.findViewById(R.id.lay_done).setOnClickListener(this);

        // The download starts only after every view field is assigned, because the response
        // callbacks write to them; each view creation therefore fetches fresh data.
        download_Card_Data();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_tasks;
    }

    @Override
    public void clearAndReloadData() {
        try {
            // Detaching and attaching destroys and recreates the view, so onCreateView and
            // initView run again and the data is downloaded anew; any exception is printed and
            // swallowed.
            getFragmentManager().beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Card TaskManagement");
        mTracker.setScreenName(getCompanyName() + " Screen: Card TaskManagement");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public int getConstId() {
        // Fixed id handed to the base class.
        return 21;
    }

    public void download_Card_Data() {

        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);

        // The cached entry for this URL is removed before requesting, so the card does not show an
        // old response, while setShouldCache below still stores the new one.
        clearCacheForAPI(APIConstants.TASK_DASHBOARD_URL);

        // 0 is the GET method
        CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.TASK_DASHBOARD_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("Myapp", response.toString());
                        try {
                            // A "status" of "error" shows the server's message with a retry
                            // option; a missing "status" key throws and lands in the catch below
                            // with the parse_error text.
                            if (response.getString("status").equals("error")) {
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {

                                JSONObject data = null;

                                // A missing or non-object "data" becomes null, which setAllData
                                // ignores, so the counters keep their previous text while the
                                // status still turns SUCCESS.
                                try {
                                    data = response.getJSONObject("data");
                                } catch (Exception e) {
                                    data = null;
                                }

                                setAllData(data);

                                mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures use the three-argument setStatus so the handler
                // receives the VolleyError itself.
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        // Adding the API to the request queue for processing
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The policy above gives each attempt 20000 ms and allows 0 retries, so a single timeout
        // goes straight to the error listener and the RETRY state.
        jsonRequest.setShouldCache(true);
        // The string passed here is the tag the request is queued under.
        CalnonexApplication.getInstance().addToRequestQueue(jsonRequest, "Loading Task management Card data");
    }

    public void setAllData(JSONObject dataObject) {

        if(dataObject != null) {
            // %02d pads to at least two digits: 7 shows as "07", 123 as "123"; a missing or
            // non-numeric key falls back to 0 and shows "00".
            mNotStarted.setText(String.format("%02d", dataObject.optInt("not_started", 0)));
            mOngoing.setText(String.format("%02d", dataObject.optInt("ongoing", 0)));
            mLastDayDone.setText(String.format("%02d", dataObject.optInt("last_day_done", 0)));
            mLast7DayDone.setText(String.format("%02d", dataObject.optInt("last_7_day_done", 0)));
            mLast30DayDone.setText(String.format("%02d", dataObject.optInt("last_30_day_done", 0)));
        }

    }


    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus nextStatus, int errorViewId) {
        // Both arguments are ignored; the download resets the handler to LOADING and requests
        // again.
        download_Card_Data();
    }


    private void navigateToDetails(int status) {

        // After 200 ms the context is cast to GestureAct to reach its pager; any exception in this
        // outer step, such as a context of another type, is printed and swallowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    final SwipeViewPager pager = ((GestureAct) getContext()).vpPager;
                    pager.setCurrentItem(1);
                    // The extra 700 ms gives the pager time to move to page 1 before its child
                    // views are searched.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Child index 1 is taken as the layout of page 1; the radio button and
                            // spinner are each touched only if found.
                            View layoutView = pager.getChildAt(1);
                            RadioButton radio = ((RadioButton) layoutView.findViewById(R.id.status));
                            if(radio != null) {
                                radio.setChecked(true);
                            }
                            Spinner spinnerFilter = (Spinner) layoutView.findViewById(R.id.spinner_status);
                            if(spinnerFilter != null) {
                                // Status codes 1 to 3 map to spinner positions 0 to 2; for example
                                // a tap on the done row passes 3 and selects position 2.
                                spinnerFilter.setSelection(status -1);
                            }
                        }
                    }, 700);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);

    }

    @Override
    public void onClick(View view) {
        // Row to status code: not started is 1, ongoing is 2, done is 3.
        int viewId = view.getId();
        if (viewId == R.id.lay_not_started) {
            navigateToDetails(1);
        } else if (viewId == R.id.lay_on_going) {
            navigateToDetails(2);
        } else if (viewId == R.id.lay_done) {
            navigateToDetails(3);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps repeated resumes from registering the same receiver twice; the
        // exception thrown when it is not yet registered is ignored.
        try { getContext().unregisterReceiver(broadcastReceiver); } catch (Exception e) {}

        try {
            // From API 33 the flag form is used with RECEIVER_EXPORTED, so broadcasts from other
            // apps can reach this receiver too; older versions use the two-argument call.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                getContext().registerReceiver(broadcastReceiver, new IntentFilter("task.refresh"), Context.RECEIVER_EXPORTED);
            }
                else {
                getContext().registerReceiver(broadcastReceiver, new IntentFilter("task.refresh"));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is removed here rather than on pause, so it stays registered while the
            // fragment is paused; a failure to unregister is ignored.
            getContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

}
