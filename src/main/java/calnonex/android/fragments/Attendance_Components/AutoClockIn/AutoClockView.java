package calnonex.android.fragments.Attendance_Components.AutoClockIn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.fragments.Attendance_Components.Clock.Class_ClockInTime;
import calnonex.android.volleyCustomRequests.CallLoginActivity;

/**
 * The clock of the auto clock-in panel. It has no buttons: the geofence clocks the employee in and
 * out. It shows whether the employee is clocked in, from the server's state or from a check-in
 * stored on the device (LocalClassClockIn), and while clocked in runs the worked time, posted to
 * the handler as the other clocks post it ("msg_update_counter").
 */
public class AutoClockView extends LinearLayout {

    private Handler mHandler;
    private LocalClassClockIn localClassClockIn;
    private Class_ClockInTime class_clockInTime;
    private TextView currentdate, auto_status;
    private View break_duration_layout;
    private boolean breaks_allowed;
    private int mDisplayTimeMillis = 0;
    private long mLastTime = 0;

    private final Runnable animator = new Runnable() {
        public void run() {
            updateWatchState();
            removeCallbacks(this);
            ViewCompat.postOnAnimation(AutoClockView.this, this);
        }
    };

    public AutoClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        auto_status = findViewById(R.id.auto_status);
    }

    public void setLayoutHandler(LoadingFrameLayoutHandler layoutHandler, View break_duration_layout, CallLoginActivity fragment, LocalClassClockIn localClassClockIn, Class_ClockInTime clockInTime, boolean breaks_allowed, TextView currentdate) {
        this.break_duration_layout = break_duration_layout;
        this.localClassClockIn = localClassClockIn;
        this.class_clockInTime = clockInTime;
        this.breaks_allowed = breaks_allowed;
        this.currentdate = currentdate;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void stop() {
        removeCallbacks(animator);
    }

    /**
     * The first call shows the stored state; later calls only resume the running time.
     */
    public void restoreState() {
        if (mLastTime == 0) {
            mLastTime = System.currentTimeMillis();
            mDisplayTimeMillis = localClassClockIn.getClock_in_second() * 1000;
            auto_status.setText(isIn() ? R.string.att2_auto_clocked_in : R.string.att2_auto_not_clocked_in);
            if (break_duration_layout != null) break_duration_layout.setVisibility(breaks_allowed ? VISIBLE : GONE);
            currentdate.setText(new SimpleDateFormat(Constants.EEEE_MMMM_DD_YYYY, Locale.getDefault()).format(new Date()));
            broadcastClockTime();
        }
        removeCallbacks(animator);
        if (isIn()) post(animator);
    }

    /** Seconds already worked, or the server saying no clock-in is due, mean clocked in. */
    private boolean isIn() {
        return localClassClockIn.getClock_in_second() > 0 || !class_clockInTime.isCan_clock_in();
    }

    private void updateWatchState() {
        long now = System.currentTimeMillis();
        mDisplayTimeMillis += now - mLastTime;
        if (mDisplayTimeMillis < 0) mDisplayTimeMillis = 0;
        mLastTime = now;
        broadcastClockTime();
    }

    private void broadcastClockTime() {
        if (mHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("msg_update_counter", true);
            bundle.putDouble("msg_new_time_double", mDisplayTimeMillis);
            bundle.putDouble("msg_new_break_time_double", class_clockInTime.getBreak_second() * 1000);
            Message msg = mHandler.obtainMessage();
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }
}
