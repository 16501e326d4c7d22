/*
 * Keeps the single-punch panel's counter in step with the server's clock-in state.
 * setLayoutHandler and setHandler supply the setup, views and message handler. restoreState then
 * draws the buttons, the first punch time and the date. While the employee is in, a per-frame
 * runnable adds the wall-clock time since the last frame to the worked milliseconds and sends each
 * value, with the unchanging break total, to the handler. A tap opens the punch popup; its
 * clockedIn callback sends the punch, and the reply's data replaces the state through
 * restoreState. stop pauses the counter and any open popup, and restoreState resumes both.
 */
package calnonex.android.fragments.Attendance_Components.Clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.fragments.Attendance_Components.Attendance_Punchin_Popup;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The punch clock of the single-punch panel. Every punch goes through Attendance_Punchin_Popup (at
 * a workplace when the server asks for fencing) to the clock-in/out call, and the server's answer
 * tells whether the employee is now in or out. In single-punch mode one Punch button does both;
 * otherwise Punch In and Punch Out take turns. While the employee is in, the worked time runs and
 * is posted to the handler as the other clocks post it ("msg_update_counter").
 */
public class ClockView extends LinearLayout implements Attendance_Punchin_Popup.okClockedIn, DialogInterface.OnDismissListener {

    /**
     * May stay null, in which case only the on-screen counter updates.
     */
    private Handler mHandler;
    private Activity act;
    private LoadingFrameLayoutHandler layoutHandler;
    private CallLoginActivity fragment;
    private Class_ClockInTime class_clockInTime;
    private TextView currentdate;
    private View break_duration_layout;
    /**
     * Supplied by the caller and used only to show or hide the break layout.
     */
    private boolean breaks_allowed;
    private boolean singlePunch;
    /**
     * Blocks a second punch request while one is in flight; cleared on send and set again on any
     * reply or error.
     */
    private boolean canReq = true;
    /**
     * Worked time in milliseconds, held as an int, which covers about 24 days.
     */
    private int mDisplayTimeMillis = 0;
    /**
     * Changes only when restoreState takes new server values; the frame loop never advances it.
     */
    private int mDisplayBreakTimeMillis = 0;
    /**
     * Wall-clock time of the last counter step. 0 means the server state has not been shown yet,
     * which restoreState() uses to choose between a first draw and a resume.
     */
    private long mLastTime = 0;
    private View clockin, clockout, progressbar, lay_clock_in_time;
    private TextView clock_in_time, counter_text;
    private Attendance_Punchin_Popup popup;

    private final Runnable animator = new Runnable() {
        public void run() {
            updateWatchState();
            // Drops any pending copy before reposting, so only one callback is ever queued.
            removeCallbacks(this);
            ViewCompat.postOnAnimation(ClockView.this, this);
        }
    };

    public ClockView(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        clockin = findViewById(R.id.clockin);
        clockout = findViewById(R.id.clockout);
        progressbar = findViewById(R.id.progress_bar);
        lay_clock_in_time = findViewById(R.id.lay_clock_in_time);
        clock_in_time = findViewById(R.id.clock_in_time);
        counter_text = findViewById(R.id.counter_text);
        // Both buttons open the same popup; the server's reply, not which button was tapped,
        // decides whether the employee ends up in or out.
        OnClickListener punch = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPunchPopup();
            }
        };
        clockin.setOnClickListener(punch);
        clockout.setOnClickListener(punch);
    }

    public void setSinglePunch(boolean singlePunch) {
        this.singlePunch = singlePunch;
    }

    /**
     * Needed before restoreState or a tap, since both read the setup held here.
     */
    public void setLayoutHandler(LoadingFrameLayoutHandler layoutHandler, View break_duration_layout, CallLoginActivity fragment, Class_ClockInTime clockInTime, boolean breaks_allowed, TextView currentdate) {
        this.layoutHandler = layoutHandler;
        this.break_duration_layout = break_duration_layout;
        this.fragment = fragment;
        this.class_clockInTime = clockInTime;
        this.breaks_allowed = breaks_allowed;
        this.currentdate = currentdate;
    }

    /**
     * act hosts the punch popup; handler receives the counters.
     */
    public void setHandler(Handler handler, Activity act) {
        this.mHandler = handler;
        this.act = act;
    }

    /**
     * mLastTime is left as it was, so the next resume adds the whole stopped gap to the counter.
     */
    public void stop() {
        removeCallbacks(animator);
        if (popup != null) popup.onPause();
    }

    /**
     * The first call shows the server's state; later calls resume the popup and the running time.
     */
    public void restoreState() {
        if (popup != null) popup.onResume();
        if (mLastTime == 0) {
            restoreState(class_clockInTime);
        } else {
            removeCallbacks(animator);
            // The first frame after a resume adds the time spent stopped; e.g. five minutes away
            // adds 300000 ms.
            if (isIn()) post(animator);
        }
    }

    private boolean isIn() {
        // In means the server no longer offers clock-in; with no setup the view counts as out.
        return class_clockInTime != null && !class_clockInTime.isCan_clock_in();
    }

    public void restoreState(Class_ClockInTime clockInTime) {
        if (clockInTime == null) return;
        class_clockInTime = clockInTime;
        // The local clock runs from now, since the server's seconds already count up to its reply.
        mLastTime = System.currentTimeMillis();
        // E.g. 3600 seconds from the server shows as 01:00:00.
        mDisplayTimeMillis = clockInTime.getClock_in_second() * 1000;
        mDisplayBreakTimeMillis = clockInTime.getBreak_second() * 1000;
        boolean in = isIn();
        // Single-punch mode keeps only the first button, which serves both directions.
        if (singlePunch) {
            clockin.setVisibility(VISIBLE);
            clockout.setVisibility(GONE);
        } else {
            clockin.setVisibility(in ? GONE : VISIBLE);
            clockout.setVisibility(in ? VISIBLE : GONE);
        }
        // The first punch of the day, once there is one.
        if (clockInTime.getClock_in_time() > 0) {
            lay_clock_in_time.setVisibility(VISIBLE);
            clock_in_time.setText(new SimpleDateFormat(Constants.HH_MM_SS, Locale.US).format(new Date(clockInTime.getClock_in_time() * 1000L)));
        } else {
            lay_clock_in_time.setVisibility(GONE);
        }
        if (break_duration_layout != null) break_duration_layout.setVisibility(breaks_allowed ? VISIBLE : GONE);
        if (currentdate != null) {
            // Shows the day of the first punch when there is one, else today.
            long day = clockInTime.getClock_in_time() > 0 ? clockInTime.getClock_in_time() * 1000L : System.currentTimeMillis();
            currentdate.setText(new SimpleDateFormat(Constants.EEEE_MMMM_DD_YYYY, Locale.getDefault()).format(new Date(day)));
        }
        // Sends the server's values at once, so the handler gets them even when the employee is
        // out and no frame loop runs.
        broadcastClockTime();
        // Any earlier loop is removed so drawing again never starts a second one.
        removeCallbacks(animator);
        if (in) post(animator);
    }

    private void updateWatchState() {
        long now = System.currentTimeMillis();
        // Adds the real elapsed time rather than a fixed frame length, so late or skipped frames
        // do not slow the counter.
        mDisplayTimeMillis += now - mLastTime;
        // A negative total, e.g. after the device clock is set back, is held at zero.
        if (mDisplayTimeMillis < 0) mDisplayTimeMillis = 0;
        mLastTime = now;
        broadcastClockTime();
    }

    private void broadcastClockTime() {
        // The seconds are drawn smaller than hours and minutes.
        counter_text.setText(TimeUtils.createStyledSpannableString(getContext(), mDisplayTimeMillis, true));
        if (mHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("msg_update_counter", true);
            // Doubles under the same keys as the other clocks, so one handler can serve them all.
            bundle.putDouble("msg_new_time_double", mDisplayTimeMillis);
            bundle.putDouble("msg_new_break_time_double", mDisplayBreakTimeMillis);
            Message msg = mHandler.obtainMessage();
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    private void showPunchPopup() {
        // Each workplace goes to the popup as a copy of the JSON it was built from; one that
        // cannot be copied is left out.
        JSONArray locations = new JSONArray();
        for (Class_location location : class_clockInTime.getFencing_locations()) {
            try {
                locations.put(location.getJSON());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A new popup on each tap; the field lets stop and restoreState reach it until it is
        // dismissed.
        popup = new Attendance_Punchin_Popup(act, R.style.DragDropDialogTheme);
        popup.setClockData(this, locations.toString());
        // Fencing as the server set it for this method.
        popup.setFencingLocation(class_clockInTime);
        popup.setOnDismissListener(this);
        popup.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        popup = null;
    }

    @Override
    public void clockedIn(JSONObject punch) {
        // With device timestamps on, the device's time is added to the punch as attendance_time;
        // otherwise the punch is sent as the popup built it.
        if (class_clockInTime.isCapture_device_timestamp()) {
            long time = getTimestamp();
            // Refused: the dialog asking for automatic time is on screen.
            if (time <= 0) return;
            try {
                punch.put(APIConstants.FRAG_ATTENDANCE_CLOCK_INOUT_C.attendance_time, time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        punch(punch);
    }

    /**
     * The device time, as the other clocks take it: only with automatic date, time and time zone,
     * else 0 after asking for them.
     */
    private long getTimestamp() {
        // Both settings must read 1; a setting that is not found reads as 0.
        boolean autoTime = Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        boolean autoTimeZone = Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1;
        if (autoTime && autoTimeZone) return Constants.getConvertetedTimeZoneTimestamp(true);
        new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.date_amp_time_issue))
                .setMessage(getContext().getString(R.string.first_please_enable_automatic_time_and_time_zone_after_try_to_punch))
                .setPositiveButton(getResources().getString(R.string.got_it), null)
                .show();
        // 0 tells clockedIn to drop the punch.
        return 0;
    }

    private void punch(JSONObject punch) {
        // A punch made while a request is in flight is ignored.
        if (!canReq) return;
        canReq = false;
        progressbar.setVisibility(VISIBLE);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, APIConstants.FRAG_ATTENDANCE_CLOCK_INOUT, punch, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An error status leaves the shown state as it was and shows the server's
                    // message instead.
                    if (response.getString("status").equals("error")) {
                        Constants.Toast(getContext(), response.getString("message"));
                    } else {
                        // The data block is the state after the punch, so it replaces the shown
                        // state and starts or stops the counter.
                        restoreState(new Class_ClockInTime(response.getJSONObject("data"), getContext()));
                    }
                } catch (Exception e) {
                    // A reply without status or data, or with data that cannot be read into a
                    // setup, ends up here.
                    Log.i("Myapp", VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                    Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }
                // Re-enabled whatever the outcome, so the next punch can be sent.
                canReq = true;
                progressbar.setVisibility(GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canReq = true;
                progressbar.setVisibility(GONE);
                Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(error, getContext()));
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, fragment);
        // 20 s timeout and no retries, so the queue never sends the same punch twice.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "Punch");
    }
}
