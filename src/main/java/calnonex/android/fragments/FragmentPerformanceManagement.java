/*
 * Shows a performance card with counts of feedback given and received and the latest past and next
 * upcoming meeting. initView binds six text views and one shared loading handler, then starts
 * three independent GET requests. Each request sets LOADING when it starts, writes its own text
 * view on success, and on any failure sets mLoadFailed and shows RETRY. Only the two feedback
 * callbacks ever report SUCCESS; the meeting callback passes its array to setMeetingDetails and
 * leaves the status unchanged. clearAndReloadData rebuilds the view, which runs all three requests
 * again.
 */
package calnonex.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class FragmentPerformanceManagement extends AbstractFragment implements LoadingInterface.RetryLoadData {


    public static final String ARG_SECTION_NUMBER = "section_number";
    String title = "Performance";
    TextView mLastMeeting, mLastUpdate, mNextMeeting, mNextUpdate, mTotalGiven, mTotalReceived;
    LoadingFrameLayoutHandler mLoadingHandler;
    /**
     * Once true, the feedback callbacks stop setting SUCCESS. It is reset only in initView, so
     * each rebuilt view starts with no failure recorded.
     */
    boolean mLoadFailed;

    public static FragmentPerformanceManagement newInstance(int sectionNumber) {
        FragmentPerformanceManagement fragment = new FragmentPerformanceManagement();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentPerformanceManagement() {
    }

    /**
     * Has to run after inflation because the callbacks write into the views looked up here; each
     * of the three calls sets LOADING before it queues its request.
     */
    public void initView(View rootView) {
        mLastMeeting = (TextView) rootView.findViewById(R.id.last_meeting);
        mNextMeeting = (TextView) rootView.findViewById(R.id.next_meeting);
        mLastUpdate = (TextView) rootView.findViewById(R.id.last_update);
        mNextUpdate = (TextView) rootView.findViewById(R.id.next_update);
        mTotalGiven = (TextView) rootView.findViewById(R.id.total_given);
        mTotalReceived = (TextView) rootView.findViewById(R.id.total_received);
        mLoadingHandler = (LoadingFrameLayoutHandler) rootView.findViewById(R.id.loading_handler);

        // The three requests run at once and share mLoadingHandler, so the status shown is
        // whichever callback ran last, except that a SUCCESS never replaces a RETRY set by another.
        mLoadFailed = false;
        getGivenFeedback();
        getReceivedFeedback();
        getMeetingDetails();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        title = getString(R.string.performance);
        View rootView = inflater.inflate(R.layout.card_performance_management, container,
                false);
        initView(rootView);
        return rootView;
    }


    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_trending_up_light;
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus reloadType, int position) {

    }

    @Override
    public void clearAndReloadData() {
        // Detach and attach rebuild the view, so onCreateView and initView run again and all three
        // requests restart; exceptions here are only printed.
        try {
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: " + "Card Performance Management");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "Card Performance Management");
        String cd1 = getCompanyName();
        mTracker.set("&cd1", cd1);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Card Performance Management", null /* class override */);
    }


    /**
     * Shows how many entries the given-feedback "data" array holds: 3 entries show "03", an empty
     * array shows "00". String.format is called without a locale, so the default locale formats
     * the digits.
     */
    public void getGivenFeedback() {
        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET, APIConstants.PERFORMANCE_FEEDBACK_GIVEN_URL, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    String status = response.getString("status");
                    if (status.equals("error")) {
                        mLoadFailed = true;
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));

                    } else {
                        // A missing or non-array "data" throws JSONException, which the catch
                        // below turns into a parse-error RETRY.
                        JSONArray dataArr = response.getJSONArray("data");
                        int length = dataArr.length();

                        mTotalGiven.setText(String.format("%02d", length));
                        if (!mLoadFailed)
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }

                } catch (Exception e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    mLoadFailed = true;
                    String message = VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext());
                    mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, message);
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadFailed = true;
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }

        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq,
                "Loading Given Feedback data");
    }

    /**
     * Same flow as getGivenFeedback for received feedback, except that its parse-error message
     * comes from the parse_error string resource instead of VolleyErrorMessages.
     */
    public void getReceivedFeedback() {
        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET, APIConstants.PERFORMANCE_FEEDBACK_RECEIVED_URL, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    String status = response.getString("status");
                    if (status.equals("error")) {
                        mLoadFailed = true;
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));

                    } else {
                        JSONArray dataArr = response.getJSONArray("data");
                        int length = dataArr.length();

                        mTotalReceived.setText(String.format("%02d", length));
                        if (!mLoadFailed)
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }

                } catch (Exception e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    mLoadFailed = true;
                    String message = getResources().getString(R.string.parse_error);
                    mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, message);
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadFailed = true;
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }

        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq,
                "Loading Given Feedback data");
    }

    /**
     * On success, passes the meeting array to setMeetingDetails and leaves the status as the
     * feedback requests set it, or at LOADING while they are still pending.
     */
    public void getMeetingDetails() {
        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET, APIConstants.MEETING_INDIVIDUAL_URL, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    String status = response.getString("status");
                    if (status.equals("error")) {
                        mLoadFailed = true;
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));

                    } else {
                        JSONArray dataArr = response.getJSONArray("data");

                        setMeetingDetails(dataArr);
                    }

                } catch (JSONException e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    mLoadFailed = true;
                    String message = getResources().getString(R.string.parse_error);
                    mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, message);
                } catch (Exception e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    mLoadFailed = true;
                    String message = VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext());
                    mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, message);
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadFailed = true;
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }

        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq,
                "Loading Given Feedback data");
    }

    /**
     * For each meeting, converts schedule_date and schedule_time from milliseconds to seconds,
     * formats them separately, joins them as "date - time" and parses the joined string back to
     * milliseconds to compare with now. If either field is missing, its part is skipped and the
     * rest is still parsed. Zero means no meeting found: for two past meetings at t1 < t2 the last
     * meeting becomes t2, and for two future ones at t3 < t4 the next becomes t3. An empty array
     * leaves both at zero.
     */
    public void setMeetingDetails(JSONArray dataArr) {
        Long nextMeetingTime = 0l, lastMeetingTime = 0l;

        for (int i = 0; i < dataArr.length(); i++) {
            try {
                JSONObject meeting = dataArr.getJSONObject(i);
                String date = "";

                try {
                    date += Constants.timeStampToDate(meeting.getLong("schedule_date") / 1000, Constants.MMM_DD);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    date += " - " + Constants.timeStampToDate(meeting.getLong("schedule_time") / 1000, Constants.HH_MM_A);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // latest past meeting and earliest upcoming meeting
                Long timeInMillis = Constants.StringToTimeInMillis(date, Constants.MMM_DD_HH_MM_A);
                // A meeting at exactly the current millisecond counts as past.
                if (timeInMillis <= Calendar.getInstance().getTimeInMillis()) {
                    if (lastMeetingTime == 0l || lastMeetingTime < timeInMillis)
                        lastMeetingTime = timeInMillis;
                } else {
                    if (nextMeetingTime == 0l || nextMeetingTime > timeInMillis)
                        nextMeetingTime = timeInMillis;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Zero shows the not_available text; otherwise the stored milliseconds are divided by
        // 1000, because timeStampToDate takes seconds here just as in the loop above.
        if (lastMeetingTime == 0l) {
            mLastMeeting.setText(getResources().getString(R.string.not_available));
        } else {
            mLastMeeting.setText(Constants.timeStampToDate(lastMeetingTime / 1000, Constants.MMM_DD_HH_MM_A));
        }

        if (nextMeetingTime == 0l) {
            mNextMeeting.setText(getResources().getString(R.string.not_available));
        } else {
            mNextMeeting.setText(Constants.timeStampToDate(nextMeetingTime / 1000, Constants.MMM_DD_HH_MM_A));
        }

    }
    @Override
    public int getConstId() {
        return 16;
    }
}
