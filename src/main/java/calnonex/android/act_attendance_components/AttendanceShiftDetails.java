/*
 * Loads the week's shift schedule from ACT_ATTENDANCE_SHIFT_DETAILS and builds one row per day
 * into a LinearLayout, while the loader frame shows loading, retry or success. onCreateView sets
 * this fragment as the loader's reload handler and starts the first load. A retry from the loader
 * calls loadData again, which clears the rows and builds them again. Each day is read through
 * ShiftDetails, and a day whose breaks are not null gets a click handler that passes the breaks,
 * as text, to the popup activity.
 */
package calnonex.android.act_attendance_components;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Shift details tab: the shifts of the week (data.week_data), one row per day with its shift
 * name and times, or the week-off mark. Tapping a day with breaks opens
 * Popup_Attendance_Shiftt_Details with that day's breaks.
 */
public class AttendanceShiftDetails extends AbstractFragBaseCustomJsonRequest implements LoadingInterface.RetryLoadData {
    /**
     * Set in onCreateView. loadData and both response callbacks write its status, so loadData must
     * not run before onCreateView has found it.
     */
    private LoadingFrameLayoutHandler loader;
    private LinearLayout list;

    public static AttendanceShiftDetails newInstance() {
        return new AttendanceShiftDetails();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_attendance_shift_details, container, false);
        loader = v.findViewById(R.id.loader);
        list = v.findViewById(R.id.list);
        // The loader calls retryLoadData on this fragment when a reload is asked for, which runs
        // loadData again.
        loader.setReloadHandler(this);
        loadData();
        return v;
    }

    private void loadData() {
        // LOADING is set first, so the frame shows progress until one of the callbacks replaces it
        // with RETRY or SUCCESS.
        loader.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.ACT_ATTENDANCE_SHIFT_DETAILS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A body with status "error" is a failure the server reported. Its message
                    // goes to the retry view and no rows are touched, so rows from an earlier load
                    // stay in place.
                    if (response.getString("status").equals("error")) {
                        loader.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                        return;
                    }
                    // A missing data object or week_data array throws JSONException here, and the
                    // catch below reports it as a parse error.
                    JSONArray week = response.getJSONObject("data").getJSONArray(APIConstants.ACT_ATTENDANCE_SHIFT_DETAILS_C.week_data);
                    showWeek(week);
                    // SUCCESS carries a message only for an empty array. For example, week_data []
                    // adds no rows and shows the nothing_to_show text; one or more days give a
                    // null message.
                    loader.setStatus(LoadingInterface.STATUS.SUCCESS, week.length() == 0 ? getString(R.string.nothing_to_show) : null);
                } catch (Exception e) {
                    // Any exception ends as RETRY with the parse-error text, including one thrown
                    // part-way through showWeek. Rows already added before the failure stay in the
                    // list.
                    loader.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.setStatus(LoadingInterface.STATUS.RETRY, null, error);
            }
        }, this);
        // A 20-second timeout with zero retries means a single attempt; any further try comes from
        // the loader's retry.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "Load Shift Details");
    }

    private void showWeek(JSONArray week) throws Exception {
        // Clearing first keeps a reload from appending a second copy of the week.
        list.removeAllViews();
        for (int i = 0; i < week.length(); i++) {
            final ShiftDetails day = new ShiftDetails(week.getJSONObject(i));
            // The row is inflated against the list but not attached (false), so its layout params
            // suit the LinearLayout. addView below attaches it.
            View row = LayoutInflater.from(getContext()).inflate(R.layout.item_attendance_shift_day, list, false);
            ((TextView) row.findViewById(R.id.date)).setText(day.getDate());
            ((TextView) row.findViewById(R.id.name)).setText(day.isIs_week_off() ? getString(R.string.week_off) : day.getShift_display_name());
            ((TextView) row.findViewById(R.id.time)).setText(day.isIs_week_off() ? "" : day.getTime());
            // Days whose breaks are null get no click listener, so tapping them does nothing.
            if (day.getBreaks() != null) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), Popup_Attendance_Shiftt_Details.class);
                        // The breaks travel as their string form, so the receiving screen gets
                        // text, not a JSON object. Each listener keeps its own final day, so every
                        // row opens its own breaks.
                        intent.putExtra(Constants.EXTRA_PARAM, day.getBreaks().toString());
                        startActivity(intent);
                    }
                });
            }
            list.addView(row);
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int retryCount) {
        loadData();
    }

    @Override
    public void trackerCode() {
        // Only writes a log line; no analytics hit is sent from this screen.
        Log.i("Analytics", "Screen: Attendance Shift Details");
    }
}
