/*
 * Shows a dashboard card with the manager's team task counts: not started, ongoing, and done in
 * the last day, 7 days and 30 days. Each time the view is created it requests the counts with the
 * manager parameter, and the loading handler shows loading, retry or success. Each count is
 * written as a number of at least two digits. Tapping one of three status areas moves the hosting
 * activity's pager to its second page, then after a delay selects the matching status in that
 * page's radio button and spinner.
 */
package calnonex.android.fragments_manager;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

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
import calnonex.android.customComponents.ManagerAbstractParamFragment;
import calnonex.android.customComponents.SwipeViewPager;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class Fragment_TaskManagement extends ManagerAbstractParamFragment implements LoadingInterface.RetryLoadData, View.OnClickListener {

    public static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Replaced by the task_list string in initView, so getTitle returns this default only before
     * the view exists.
     */
    String title = "Task Management";

    TextView mNotStarted, mOngoing, mLastDayDone, mLast7DayDone, mLast30DayDone;
    LoadingFrameLayoutHandler mLoadingHandler;

    public Fragment_TaskManagement() {
        // Required empty public constructor
    }

    public static Fragment_TaskManagement newInstance(int sectionNumber) {
        Fragment_TaskManagement fragment = new Fragment_TaskManagement();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_task_management, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        TextView status = (TextView) view.findViewById(R.id.status_title);
        // Builds a heading of the form "Status (My team)" from two localized strings.
        status.setText(getResources().getString(R.string.status) + " (" + getResources().getString(R.string.my_team) + ")");

        title = getResources().getString(R.string.task_list);
        mNotStarted = (TextView) view.findViewById(R.id.not_started);
        mOngoing = (TextView) view.findViewById(R.id.ongoing);
        mLastDayDone = (TextView) view.findViewById(R.id.last_day_done);
        mLast7DayDone = (TextView) view.findViewById(R.id.last_7_day_done);
        mLast30DayDone = (TextView) view.findViewById(R.id.last_30_day_done);
        mLoadingHandler = view.findViewById(R.id.loading_handler);
        // The retry action calls retryLoadData, which simply repeats the request.
        mLoadingHandler.setReloadHandler(this);

        // Each of the three areas sends its click to onClick, which maps it to a status number.
        view.findViewById(R.id.lay_not_started).setOnClickListener(this);
        view.findViewById(R.id.lay_on_going).setOnClickListener(this);
        view.findViewById(R.id.lay_done).setOnClickListener(this);

        // The request runs on every view creation, so the detach/attach in clearAndReloadData
        // refetches the counts.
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
            // Detach then attach rebuilds the view and so reloads the counts. Any exception is
            // printed and no reload happens.
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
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

    public void download_Card_Data() {
        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        String url = APIConstants.TASK_MYTEAM_DASHBOARD_URL + "?" + getManagerParam();
        CustomJsonRequest jsObjRequest = new CustomJsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            // A missing "status" key throws and falls through to the parse-error
                            // retry below.
                            if (response.getString("status").equals("error")) {
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                // A missing or non-object "data" leaves this null. setAllData then
                                // changes nothing, and the status still becomes SUCCESS.
                                JSONObject dataArray = null;
                                try {
                                    dataArray = response.getJSONObject("data");
                                } catch (Exception e) {
                                }
                                setAllData(dataArray);
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY,
                                    getResources().getString(R.string.parse_error));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsObjRequest, "Loading Task management Card data");
    }

    public void setAllData(JSONObject dashboardTaskData) {
        if (dashboardTaskData != null) {
            // optInt returns 0 when the key is missing or not numeric. "%02d" pads to two digits,
            // so 7 shows "07", 0 shows "00" and 123 stays "123".
            mNotStarted.setText(String.format("%02d", dashboardTaskData.optInt("not_started", 0)));
            mOngoing.setText(String.format("%02d", dashboardTaskData.optInt("ongoing", 0)));
            mLastDayDone.setText(String.format("%02d", dashboardTaskData.optInt("last_day_done", 0)));
            mLast7DayDone.setText(String.format("%02d", dashboardTaskData.optInt("last_7_day_done", 0)));
            mLast30DayDone.setText(String.format("%02d", dashboardTaskData.optInt("last_30_day_done", 0)));
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int msg_id) {
        download_Card_Data();
    }

    /**
     * Status is 1 for not started, 2 for ongoing and 3 for done; it becomes spinner index
     * status-1. The outer delay of 200 ms comes before the page switch, and the inner 700 ms gives
     * the new page time before its views are looked up.
     */
    private void navigateToDetails(final int status) {
        // this make a slide animation
        Handler handler = new Handler();
        // Handler() binds to the current thread's looper; this is called from onClick, so both
        // runnables run on the main thread.
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    // Assumes the context is a GestureAct; otherwise the cast throws and the catch
                    // only prints it. The catch covers this outer runnable alone, not the inner
                    // one, which runs later.
                    SwipeViewPager pager = ((GestureAct) getContext()).vpPager;
                    pager.setCurrentItem(1);
                    Handler handlerOne = new Handler();
                    handlerOne.postDelayed(new Runnable() {
                        public void run() {
                            // This takes the pager's second child view and searches it for the
                            // status controls.
                            View currentFragment = pager.getChildAt(1);
                            RadioButton btnStatus = (RadioButton) currentFragment.findViewById(R.id.status);
                            // Each control is used only if that page has it, so a page without one
                            // of them is left as it is.
                            if (btnStatus != null)
                                btnStatus.setChecked(true);
                            Spinner spinner = (Spinner) currentFragment.findViewById(R.id.spinner_status);
                            if (spinner!=null) {
                                spinner.setSelection(status-1);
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
        // Ids other than the three status areas are ignored.
        int id = view.getId();
        if (id == R.id.lay_not_started) {
            navigateToDetails(1);
        } else if (id == R.id.lay_on_going) {
            navigateToDetails(2);
        } else if (id == R.id.lay_done) {
            navigateToDetails(3);
        }
    }

    @Override
    public int getConstId() {
        return 22;
    }
}
