/*
 * Builds the app clock-in panel from reporting_method_clockin and connects it to a
 * ClockViewWidget. The widget sends elapsed work and break times back as Bundle messages, which a
 * Handler turns into the two counter texts. initialize has to run before onPause or onResume,
 * because both use the widget it looks up. With web-only clock-in the widget is hidden but still
 * set up the same way.
 */
package calnonex.android.fragments.Attendance_Components.ReportingMethodUI;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import calnonex.android.R;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.fragments.Attendance_Components.Clock.Class_ClockInTime;
import calnonex.android.fragments.Attendance_Components.Clock.ClockViewWidget;
import calnonex.android.fragments.Attendance_Components.Clock.TimeUtils;
import calnonex.android.volleyCustomRequests.CallLoginActivity;

/**
 * App clock-in panel (also the web-only clock-in). ClockViewWidget holds the Clock In and Clock
 * Out buttons and posts elapsed work and break times through a Handler, which this panel renders.
 * The break buttons start and stop a break through the widget.
 */
public class LayReportingMethodClockIn extends BaseLayReportingMethod {
    private TextView mTimerText;
    private TextView mBreakText;
    private ClockViewWidget mStopwatchView;
    private LayoutInflater layoutInflater;

    public LayReportingMethodClockIn(Context context) {
        super(context);
        init();
    }

    public LayReportingMethodClockIn(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        // Both constructors come here, so the inflater is ready before initialize is called.
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void initialize(Activity activity, CallLoginActivity fragment, Class_ClockInTime clock, boolean web_enabled, boolean breaks_allowed, LoadingFrameLayoutHandler loadingHandler) {
        // Inflating with a null root drops the root's XML layout params, which is why full-width
        // params are set right after.
        View view = layoutInflater.inflate(R.layout.reporting_method_clockin, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Web-only clock-in shows the note and leaves the buttons out.
        if (web_enabled) {
            view.findViewById(R.id.case_web_only).setVisibility(VISIBLE);
            view.findViewById(R.id.swview).setVisibility(GONE);
        }
        // Break visibility is set separately from web_enabled, so a web-only panel can still show
        // the break row.
        view.findViewById(R.id.break_layout).setVisibility(breaks_allowed ? VISIBLE : GONE);

        mTimerText = (TextView) view.findViewById(R.id.counter_text);
        mBreakText = (TextView) view.findViewById(R.id.break_text);
        mStopwatchView = (ClockViewWidget) view.findViewById(R.id.swview);
        // The widget gets the loading handler, the host, the clock data and the date and shift
        // text views it fills in.
        mStopwatchView.setLayoutHandler(loadingHandler, fragment, clock, (TextView) view.findViewById(R.id.currentdate), (TextView) view.findViewById(R.id.shift_time));

        view.findViewById(R.id.clockbreak1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // clockbreak1 passes true and clockbreak2 passes false; handleBreakCall decides
                // what each value does.
                mStopwatchView.handleBreakCall(true);
            }
        });
        view.findViewById(R.id.clockbreak2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mStopwatchView.handleBreakCall(false);
            }
        });

        Handler updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages without the msg_update_counter flag are ignored. A missing time key is
                // read as 0.0, so that counter shows zero.
                if (msg.getData().getBoolean("msg_update_counter", false)) {
                    setTime(msg.getData().getDouble("msg_new_time_double"), msg.getData().getDouble("msg_new_break_time_double"));
                }
            }
        };
        // This is passed on only after mTimerText and mBreakText are assigned, so the first update
        // has views to write to.
        mStopwatchView.setHandler(updateHandler, activity);
        addView(view);
    }

    @Override
    public void onPause() {
        // Stopping on pause and calling restoreState on resume leaves the widget to keep the
        // timing across the gap.
        mStopwatchView.stop();
    }

    @Override
    public void onResume() {
        mStopwatchView.restoreState();
    }

    private void setTime(double millis, double break_millis) {
        // Work and break time use the same styled format, both with the flag set to true.
        mTimerText.setText(TimeUtils.createStyledSpannableString(getContext(), millis, true));
        mBreakText.setText(TimeUtils.createStyledSpannableString(getContext(), break_millis, true));
    }
}
