/*
 * A compound LinearLayout that runs an attendance clock: clock-in, clock-out and start/stop-break
 * buttons plus a running count of worked and break time. Server state arrives as a
 * Class_ClockInTime, from setLayoutHandler, syncClock, or the replies to the clock and break
 * POSTs, and restoreState applies it: it sets the counters, picks which buttons show, and starts
 * or halts the per-frame animator. Each tick adds the elapsed wall-clock time to the counters and
 * sends them in a Bundle to the Handler given to setHandler and to an open clock-out popup. The
 * canReq flag keeps clock and break requests to one at a time. setLayoutHandler and setHandler
 * supply the layouts, loading handler, activity and initial state, so they are needed before any
 * sync, restore or button tap.
 */
package calnonex.android.fragments.Attendance_Components.Clock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments.Attendance_Components.Attendance_ClockIn_Popup_Selfie;
import calnonex.android.fragments.Attendance_Components.Attendance_ClockOut_Popup_Selfie;
import calnonex.android.fragments.Attendance_Components.ClockPopupUpdate;
import calnonex.android.sos.LocationWithAddress;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class SelfieClockView extends LinearLayout implements
        Attendance_ClockOut_Popup_Selfie.okClockedOut,
        LoadingInterface.RetryLoadData,
        Attendance_ClockIn_Popup_Selfie.okClockedIn,
        DialogInterface.OnDismissListener{
    private View progressbar;
    private TextView currentdate;

    /**
     * Worked time shown, in milliseconds; as an int it holds at most about 596 hours (2^31 ms).
     */
    private int mDisplayTimeMillis = 0;
    /**
     * Wall-clock time of the last tick; 0 means no server state has been applied yet, which
     * restoreState() checks.
     */
    private long mLastTime = 0;
    /**
     * Base for break-time deltas; it is reset together with mLastTime on every tick.
     */
    private long mLastBreakTime = 0;
    /**
     * Clock-in moment in epoch milliseconds, shown in the card and passed to the clock-out popup;
     * initializeInitial() resets it to 0.
     */
    private long clockInTime = 0;
    private int mDisplayBreakTimeMillis = 0;
    /**
     * Derived from the server in restoreState(): true when the server says a break cannot be
     * started.
     */
    private boolean isinBreak = false;
    /**
     * Set from setLayoutHandler(); when false, no break buttons are ever shown.
     */
    private boolean isBreakAllowed = false;
    Button clockin, startbreak, stopbreak, clockout, start_break_disabled;
    Attendance_ClockOut_Popup_Selfie clockout_Dialog;
    private LoadingFrameLayoutHandler layoutHandler;
    private CallLoginActivity fragment;
    private Class_ClockInTime class_clockInTime;
    private View break_duration_layout;
    private Handler mHandler;
    private Activity act;
    private ClockPopupUpdate.clockHandler clockPopUpUpdater;

    public SelfieClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both counters get the same h:m:s value in milliseconds, e.g. 1, 2, 3 gives (3600 + 120 + 3)
     * × 1000 = 3,723,000 ms. They are assigned in a posted Runnable, so they change on a later
     * pass of the UI loop, after initializeInitial() has already reset the buttons. The animator
     * is removed and not reposted, so the value stays frozen.
     */
    public void setTime(final int hours, final int minutes, final int seconds) {
        mLastTime = System.currentTimeMillis();
        removeCallbacks(animator);
        post(new Runnable() {
            @Override
            public void run() {
                isinBreak = false;
                mDisplayTimeMillis = ((hours * 60 * 60) + (minutes * 60) + (seconds)) * 1000;
                mDisplayBreakTimeMillis = ((hours * 60 * 60) + (minutes * 60) + (seconds)) * 1000;
                broadcastClockTime(mDisplayTimeMillis, mDisplayBreakTimeMillis);
            }
        });
        initializeInitial();
    }

    /**
     * Cleared when a clock or break request starts. It is set again right away on a network error,
     * right after a clock in/out reply, and one second after a break reply.
     */
    boolean canReq = true;
    /**
     * Reposts itself for the next animation frame, so the count redraws about once per display
     * frame until stop() or restoreState() removes it. Removing it first keeps only one copy
     * queued.
     */
    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            // here, update UI with new updated time
            updateWatchState();
            SelfieClockView.this.removeCallbacks(this);
            ViewCompat.postOnAnimation(SelfieClockView.this, this);
        }
    };

    // Advances the displayed work time (and break time while in a break) since the last tick
    private void updateWatchState() {
        long time = System.currentTimeMillis();
        // Adds the time since the previous tick; ticks at 10,000 and 10,016 ms add 16 ms.
        mDisplayTimeMillis += time - mLastTime;
        if (isinBreak) {
            // Because mLastBreakTime is reset with mLastTime each tick, the break delta equals the
            // work delta, and it is only added while in a break.
            mDisplayBreakTimeMillis += time - mLastBreakTime;
        }
        // A delta can be negative when the device clock is set backwards, so the totals are
        // floored at zero.
        if (mDisplayTimeMillis < 0) {
            mDisplayTimeMillis = 0;
        }
        if (mDisplayBreakTimeMillis < 0) {
            mDisplayBreakTimeMillis = 0;
        }
        broadcastClockTime(mDisplayTimeMillis, mDisplayBreakTimeMillis);
        mLastTime = time;
        mLastBreakTime = time;
    }

    // Starts ticking the clock from the current time
    private void start() {
        mLastTime = System.currentTimeMillis();
        clockInTime = System.currentTimeMillis();
        removeCallbacks(animator);
        post(animator);
    }

    private void startBreak() {
        isinBreak = true;
    }

    private void stopBreak() {
        isinBreak = false;
    }

    /**
     * The counters keep their values; only ticking stops, and any open popup is paused.
     */
    public void stop() {
        // Remove pending posts of animator
        removeCallbacks(animator);
        if (clockIn_popup != null) {
            clockIn_popup.onPause();
        }
        if (clockout_Dialog != null) {
            clockout_Dialog.onPause();
        }
    }

    /**
     * If no state has been applied yet (mLastTime is 0), the stored snapshot is applied in full.
     * Otherwise only ticking resumes, and since mLastTime was not moved while stopped, the first
     * tick adds the whole paused span, so the count catches up.
     */
    public void restoreState() {
        if (clockIn_popup != null) {
            clockIn_popup.onResume();
        }
        if (clockout_Dialog != null) {
            clockout_Dialog.onResume();
        }
        if (mLastTime == 0) {
            restoreState(this.class_clockInTime);
        } else {
            removeCallbacks(animator);
            // Same rule as in restoreState(Class_ClockInTime): tick when there is worked time or
            // the server no longer allows clocking in.
            if (mDisplayTimeMillis > 0 || !class_clockInTime.isCan_clock_in()) {
                post(animator);
            }
        }
    }

    /**
     * Converts the server's seconds to milliseconds, e.g. clock_in_second 5400 becomes 5,400,000
     * ms (1:30:00). A null snapshot changes nothing but still sends the state-change message.
     */
    public synchronized void restoreState(Class_ClockInTime class_clockInTime) {
        if (class_clockInTime != null) {
            this.class_clockInTime = class_clockInTime;
            // The server gives the clock-in time in epoch seconds; the long literal keeps the
            // product from overflowing int.
            long tempClockInTime = class_clockInTime.getClock_in_time() * 1000L;
            clockInTime = tempClockInTime;
            long systemTime = System.currentTimeMillis();
            mLastTime = systemTime;
            mLastBreakTime = systemTime;
            mDisplayTimeMillis = class_clockInTime.getClock_in_second() * 1000;
            mDisplayBreakTimeMillis = class_clockInTime.getBreak_second() * 1000;

            // The timer runs once the user is clocked in, shown by worked time above zero or by
            // clock-in no longer being allowed.
            Boolean updateTimerOn = mDisplayTimeMillis > 0 || !class_clockInTime.isCan_clock_in();
            isinBreak = !class_clockInTime.isCan_start_break();

            if (updateTimerOn) {
                // Called right after mLastTime is set, so it adds almost nothing and mainly
                // broadcasts the new values at once.
                updateWatchState();
                initializeAfterClockIn();
            } else {
                broadcastClockTime(mDisplayTimeMillis, mDisplayBreakTimeMillis);
                initializeInitial();
            }
            // Removing before posting keeps a single animator queued; when the timer is off,
            // nothing is posted and the display stays still.
            removeCallbacks(animator);
            if (updateTimerOn) {
                post(animator);
            }
        }
        notifyStateChanged();
    }

    /**
     * The Handler receives every counter and state Bundle; the activity is the owner of the
     * clock-in and clock-out popups.
     */
    public void setHandler(Handler handler, Activity activity) {
        this.mHandler = handler;
        this.act = activity;
    }

    private void notifyStateChanged() {
        Bundle b = new Bundle();
        b.putBoolean("msg_state_change", true);
        sendMessageToHandler(b);
    }

    /**
     * The Bundle carries the flag msg_update_counter and both totals as doubles; an open clock-out
     * popup is also updated directly through its updater.
     */
    private void broadcastClockTime(double time, double breaks) {
        Bundle b = new Bundle();
        b.putBoolean("msg_update_counter", true);
        b.putDouble("msg_new_time_double", time);
        b.putDouble("msg_new_break_time_double", breaks);
        if (clockPopUpUpdater != null) {
            clockPopUpUpdater.updateClock(time, breaks);
        }
        sendMessageToHandler(b);
    }

    private void sendMessageToHandler(Bundle b) {

        // With no Handler set, messages are dropped.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.setData(b);
            mHandler.sendMessage(msg);
        }

    }

    // Attach all UI using xml file
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        InitialiseViews();
    }


    /**
     * Each id must exist in the inflated layout, since findViewById returns null for a missing
     * view and setting its listener would then throw.
     */
    private void InitialiseViews() {
        clockin = (Button) findViewById(R.id.clockin);
        startbreak = (Button) findViewById(R.id.clockbreak1);
        stopbreak = (Button) findViewById(R.id.clockbreak2);
        clockout = (Button) findViewById(R.id.clockout);
        start_break_disabled = (Button) findViewById(R.id.disabled_start_break);
        progressbar = findViewById(R.id.progress_bar);
        clockin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a clock or break request is pending.
                if(canReq){
                    HitEvent("card_clockin_button_tapped");

                    // A new popup is built on every tap; it reports back through clockedIn(),
                    // which sends the request.
                    clockIn_popup =
                            new Attendance_ClockIn_Popup_Selfie(act, R.style.DragDropDialogTheme);
                    clockIn_popup.setClockData(SelfieClockView.this, class_clockInTime);
                    clockIn_popup.setOnDismissListener(SelfieClockView.this);
                    clockIn_popup.setCapture_device_timestamp(class_clockInTime.isCapture_device_timestamp());
                    clockIn_popup.show();
                }
            }
        });
        startbreak.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HitEvent("card_startbreak_button_tapped");

                handleBreakCall(true);
            }
        });
        stopbreak.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HitEvent("card_stopbreak_button_tapped");

                handleBreakCall(false);
            }
        });
        clockout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(canReq){
                    HitEvent("card_clockout_button_tapped");

                    clockout_Dialog = new Attendance_ClockOut_Popup_Selfie(act, R.style.DragDropDialogTheme);

                    // The clock-in moment is formatted in Locale.US. The popup returns an updater
                    // that broadcastClockTime() feeds while the popup is open.
                    String date = new SimpleDateFormat(Constants.EEEE_MMMM_DD_YYYY, Locale.US).format(clockInTime);
                    String time = new SimpleDateFormat(Constants.HH_MM_SS, Locale.US).format(clockInTime);
                    clockPopUpUpdater = clockout_Dialog.setClockData(date, time, SelfieClockView.this, true);
                    clockout_Dialog.isFacedetection_required = class_clockInTime.isFacedetection_required();
                    clockout_Dialog.setFencingLocation(class_clockInTime);
                    clockout_Dialog.setOnDismissListener(SelfieClockView.this);
                    clockout_Dialog.setCapture_device_timestamp(class_clockInTime.isCapture_device_timestamp());
                    clockout_Dialog.show();
                }
            }
        });
    }

    /**
     * Logs one Firebase event, manual_clockin_clockout_break, with a single parameter keyed by
     * buttonName whose value joins organization, username and the local time. It also sets the
     * user property and user ID on every call; a missing username falls back to unknown_email.
     */
    public void HitEvent(String buttonName){
        String organization = CalnonexApplication.getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME);
        String username = Preferences.readString(getContext(), Constants.TEMPUNAME, "unknown_email");
        String dtStart = new SimpleDateFormat("dd/MM/yyyy 'at' hh:mm:ssa", Locale.getDefault()).format(new Date());
        FirebaseAnalytics.getInstance(getContext()).setUserProperty("client_id", organization);
        FirebaseAnalytics.getInstance(getContext()).setUserId(organization +"-"+username);
        Bundle bundle = new Bundle();
        bundle.putString(buttonName, "For "+  organization +"-"+username +"-"+dtStart);
        FirebaseAnalytics.getInstance(getContext()).logEvent("manual_clockin_clockout_break", bundle);
    }

    // Start/Stop Break
    public void handleBreakCall(final boolean is_start) {
        // Drops the call if another request is pending, then claims the flag.
        if (!canReq) return;
        canReq = false;
        // When device timestamps are captured, the body carries attendance_break with the device
        // time; otherwise the POST has no body.
        final boolean enabled = class_clockInTime.isCapture_device_timestamp();
        JSONObject jsonObject = new JSONObject();
        if(enabled) {
            // If automatic time or time zone is off, this shows a dialog and returns 0, and no
            // request is sent.
            long time = getTimestamp();
            if (time == 0) {
                canReq = true;
                return;
            }
            try {
                jsonObject.put("attendance_break", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        progressbar.setVisibility(View.VISIBLE);
        CustomJsonRequest jsonReq = new CustomJsonRequest(Request.Method.POST, APIConstants.FRAG_ATTENDANCE_CLOCK_BREAK_INOUT, !enabled ? null : jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Clock In info Start or Stop Break");
                        try {
                            // On a server error status, only the message is shown, and the clock
                            // state stays as it was.
                            if (response.getString("status").equals("error")) {
                                String msg = response.getString("message");
                                showError(msg);
                            } else {
                                HitEvent("manual_"+(is_start ? "startbreak" : "stopbreak") +"_done");

                                JSONObject initial = response.getJSONObject("data");
                                Class_ClockInTime clockInTime = new Class_ClockInTime(initial, getContext());
                                // The reply holds the new snapshot, so restoreState() flips the
                                // break flag and swaps the start and stop buttons.
                                restoreState(clockInTime);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                            showError("Some issue occurred while trying to start/stop break.");
                        }
                        // Re-enabling one second after the reply keeps quick repeat taps from
                        // sending a second request.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canReq = true;
                            }
                        }, 1000);
                        progressbar.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network failure the flag is released at once, so the user can retry.
                canReq = true;
                showError(VolleyErrorMessages.getErrorMessage(error, getContext()));
                VolleyLog.d("Error", "Error: " + error.getMessage());
                progressbar.setVisibility(View.GONE);
            }
        }, fragment);
        // 20-second timeout with no retries, so the POST is never resent automatically.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonReq, "Load Clock Info");
    }

    // Called to intialize view
    private void initializeInitial() {

        // State before clock-in: only the clock-in button and, when breaks are allowed, the
        // disabled start-break button show.
        clockin.setVisibility(View.VISIBLE);
        if (isBreakAllowed) {
            start_break_disabled.setVisibility(View.VISIBLE);
        } else {
            start_break_disabled.setVisibility(View.GONE);
        }
        startbreak.setVisibility(View.GONE);
        stopbreak.setVisibility(View.GONE);
        clockout.setVisibility(View.GONE);
        // Uses break_duration_layout and currentdate from setLayoutHandler(), and shows today's
        // date with a zero time.
        TextView textView = (TextView) break_duration_layout.findViewById(R.id.clock_in_time);
        textView.setText("00:00:00");
        String today = new SimpleDateFormat(Constants.EEEE_MMMM_DD_YYYY, Locale.getDefault()).format(new Date());
        currentdate.setText(today);
        clockInTime = 0;
    }

    /**
     * State after clock-in: the clock-out button shows, the break buttons follow handleBreak()
     * when allowed, and the card shows the clock-in time and its date.
     */
    private void initializeAfterClockIn() {
        clockin.setVisibility(View.GONE);
        if (isBreakAllowed) {
            start_break_disabled.setVisibility(View.GONE);
            handleBreak();
        } else {
            start_break_disabled.setVisibility(View.GONE);
            startbreak.setVisibility(View.GONE);
            stopbreak.setVisibility(View.GONE);
        }
        clockout.setVisibility(View.VISIBLE);
        // Without a layout from setLayoutHandler(), the time and date labels are left as they are.
        if (break_duration_layout != null) {
            TextView tv = (TextView) break_duration_layout.findViewById(R.id.clock_in_time);
            tv.setText(new SimpleDateFormat(Constants.HH_MM_SS, Locale.US).format(clockInTime));
            String today = new SimpleDateFormat(Constants.EEEE_MMMM_DD_YYYY, Locale.getDefault()).format(clockInTime);
            currentdate.setText(today);
        }
    }

    /**
     * Exactly one of start-break and stop-break is visible, chosen by isinBreak.
     */
    private void handleBreak() {
        if (isinBreak) {
            startbreak.setVisibility(View.GONE);
            stopbreak.setVisibility(View.VISIBLE);
        } else {
            startbreak.setVisibility(View.VISIBLE);
            stopbreak.setVisibility(View.GONE);
        }
    }

    @Override
    public void clockedOut(boolean is_faceDetected, LocationWithAddress locationWithAddress) {
        HitEvent("popup_clockout_button_tapped");

        if (is_faceDetected) {
            JSONObject object = new JSONObject();
            try {
                object = locationWithAddress.getJSON(false);
            } catch (JSONException e) {
            }
            ClockInOut(object, false);
        } else {
            ClockInOut(null, false);
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int layoutType) {
        syncClock();
    }

    /**
     * Registers this view as the loading handler's reload target, and stores the views, request
     * owner, initial snapshot and break setting that the other methods read.
     */
    public void setLayoutHandler(LoadingFrameLayoutHandler layout, View break_duration_layout, CallLoginActivity fragment,
                                 Class_ClockInTime class_clockInTime, boolean isBreakAllowed, TextView currentdate) {
        this.layoutHandler = layout;
        this.currentdate = currentdate;
        layoutHandler.setReloadHandler(this);
        this.break_duration_layout = break_duration_layout;
        this.fragment = fragment;
        this.class_clockInTime = class_clockInTime;
        this.isBreakAllowed = isBreakAllowed;
    }

    /**
     * GETs the current clock state, with the loading view showing progress. A network error sets
     * RETRY, a parse failure sets RETRY with a message, and a server error status is shown as
     * SUCCESS with its message.
     */
    public void syncClock() {
        layoutHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonReq = new CustomJsonRequest(Request.Method.GET, APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", "Clock In info Loading...");
                try {
                    if (response.getString("status").equals("error")) {
                        layoutHandler.setStatus(LoadingInterface.STATUS.SUCCESS, response.getString("message"));
                    } else {
                        JSONObject initial = response.getJSONObject("data");
                        Class_ClockInTime clockInTime = new Class_ClockInTime(initial, getContext());
                        restoreState(clockInTime);
                        layoutHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }
                } catch (Exception e) {
                    layoutHandler.setStatus(LoadingInterface.STATUS.RETRY, "Unable to sync clock information");
                    Log.i("Myapp", VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layoutHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, fragment);
        // Same 20-second, no-retry policy as the POSTs.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonReq, "Load Clock Info");
    }

    /**
     * Clock-in and clock-out use the same endpoint, and the body decides what is sent; is_start
     * only picks the analytics event name. Unlike breaks, the flag is released as soon as the
     * reply is handled.
     */
    public void ClockInOut(final JSONObject jsonObject, final boolean is_start) {
        if (!canReq) return;
        canReq = false;
        progressbar.setVisibility(View.VISIBLE);
        Log.i("Myapp", "Json object " + ((jsonObject == null) ? "" : jsonObject.toString()));
        CustomJsonRequest jsonReq = new CustomJsonRequest(Request.Method.POST, APIConstants.FRAG_ATTENDANCE_CLOCK_INOUT, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Clock In info Loading... " + response.toString());
                        try {
                            if (response.getString("status").equals("error")) {
                                String msg = response.getString("message");
                                showError(msg);
                            } else {
                                HitEvent("manual_"+(is_start ? "clockin" : "clockout") +"_done");

                                JSONObject initial = response.getJSONObject("data");
                                Class_ClockInTime clockInTime = new Class_ClockInTime(initial, getContext());
                                restoreState(clockInTime);
                                // A successful clock in or out is followed by the app feedback
                                // prompt.
                                Constants.showAppFeedback(getContext());
                            }
                        } catch (Exception e) {
                            showError("Unable to sync clock information");
                            Log.i("Myapp", VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                        }
                        canReq = true;
                        progressbar.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canReq = true;
                showError(VolleyErrorMessages.getErrorMessage(error, getContext()));
                VolleyLog.d("Error", "Error: " + error.getMessage());
                progressbar.setVisibility(View.GONE);
            }
        }, fragment);
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonReq, "Load Clock Info");
    }

    public void showError(String msg) {
        Log.i("Myapp", "Error Loading Clock Data");
        Constants.Toast(getContext(), msg);
    }

    /**
     * The open clock-in popup, or null; stop() and restoreState() forward pause and resume to it.
     */
    Attendance_ClockIn_Popup_Selfie clockIn_popup;
    @Override
    public void clockedIn(JSONObject fencejson) {
        HitEvent("popup_clockin_button_tapped");

        ClockInOut(fencejson, true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (clockIn_popup != null) {
            clockIn_popup = null;
        }
        if (clockout_Dialog != null) {
            clockout_Dialog = null;
            clockPopUpUpdater = null;
        }
    }

    /**
     * A timestamp is returned only when both automatic time and automatic time zone are on (a
     * missing setting counts as off); otherwise a dialog is shown and 0 is returned, which callers
     * treat as "do not send".
     */
    public long getTimestamp() {
        if(Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1 &&
                Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1) {
            return Constants.getConvertetedTimeZoneTimestamp(class_clockInTime.isCapture_device_timestamp());
        }else{
            showEnableTimeDialog();
        }
        return 0;
    }

    /**
     * An information-only dialog; its one button just dismisses it.
     */
    public void showEnableTimeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getString(R.string.date_amp_time_issue));
        builder.setMessage(getContext().getString(R.string.first_please_enable_automatic_time_and_time_zone_after_try_to_punch));
        builder.setPositiveButton(getResources().getString(R.string.got_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
