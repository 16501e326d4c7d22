/*
 * Shows a selfie-based attendance clock with a work-time counter and an optional break-time
 * counter, both fed by a SelfieClockView. initialize must run before onPause or onResume, because
 * it inflates the layout, wires the clock view and creates the Handler that the clock view posts
 * elapsed times to. Each accepted message stores both totals and redraws the counters through
 * setTime. onPause stops the clock view and onResume asks it to restore its state.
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
import calnonex.android.fragments.Attendance_Components.Clock.SelfieClockView;
import calnonex.android.fragments.Attendance_Components.Clock.TimeUtils;
import calnonex.android.volleyCustomRequests.CallLoginActivity;

public class LayReportingMethodSelfie extends BaseLayReportingMethod {
    private TextView mTimerText;
    private TextView mBreakText;
    private SelfieClockView mStopwatchView;
    private Context context;
    private LayoutInflater layoutInflater;
    private TextView currentdate;
    private View break_duration_layout;
    private Handler updateHandler;
    /**
     * Last elapsed work and break times received from the clock view, in milliseconds as doubles;
     * both stay at zero until the first update message arrives.
     */
    private double mCurrentTimeMillis = 0, mCurrentBreakTimeMillis = 0;

    public LayReportingMethodSelfie(Context context) {
        super(context);
        init();
    }

    public LayReportingMethodSelfie(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public LayReportingMethodSelfie(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    /**
     * Runs from every constructor so the inflater already exists when initialize inflates the
     * layout.
     */
    private void init() {
        context = getContext();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void initialize(Activity activity, CallLoginActivity fragment, Class_ClockInTime clock, boolean web_enabled, boolean breaks_allowed, LoadingFrameLayoutHandler loadingHandler){
        // Inflated with no parent, so the LinearLayout parameters set on the next line decide its
        // size once it is added to this view.
        View view = layoutInflater.inflate(R.layout.reporting_method_selfie, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        // This view is only ever made visible here, never hidden, so its layout default (hidden)
        // decides the app case.
        if (web_enabled) view.findViewById(R.id.case_web_only).setVisibility(VISIBLE);

        // GONE rather than INVISIBLE, so the break counter takes no space when breaks are off.
        if (breaks_allowed) view.findViewById(R.id.break_layout).setVisibility(VISIBLE);
        else view.findViewById(R.id.break_layout).setVisibility(GONE);

        mTimerText = (TextView) view.findViewById(R.id.counter_text);
        currentdate = (TextView) view.findViewById(R.id.currentdate);
        mBreakText = (TextView) view.findViewById(R.id.break_text);
        mStopwatchView = (SelfieClockView) view.findViewById(R.id.swview);
        break_duration_layout =view.findViewById(R.id.break_duration_layout);
        // The break-duration container and the date label are handed to the clock view here; this
        // class itself never writes to either of them.
        mStopwatchView.setLayoutHandler(loadingHandler, break_duration_layout,  fragment, clock, breaks_allowed, currentdate);


        // Receives elapsed work and break times from the clock view
        updateHandler  = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages without this flag set to true are ignored, and the stored times keep
                // their last values.
                boolean update = msg.getData().getBoolean("msg_update_counter", false);
                if (update) {
                    mCurrentTimeMillis = msg.getData().getDouble("msg_new_time_double");
                    mCurrentBreakTimeMillis = msg.getData().getDouble("msg_new_break_time_double");
                    setTime(mCurrentTimeMillis, mCurrentBreakTimeMillis);
                }
            }
        };

        // The clock view gets the update Handler only after it has been created, and the inflated
        // view is attached last, once all its children are wired.
        mStopwatchView.setHandler(updateHandler, activity);
        addView(view);
    }

    @Override
    public void onPause() {
        // Requires initialize to have run first, since mStopwatchView is assigned only there.
        mStopwatchView.stop();
    }

    @Override
    public void onResume() {
        mStopwatchView.restoreState();
    }

    /**
     * Both labels are formatted by TimeUtils from raw millisecond values; the null checks cover a
     * call made before initialize has found the views.
     */
    private void setTime(double millis, double break_millis) {
        if (mTimerText != null)
            mTimerText.setText(TimeUtils.createStyledSpannableString(getContext(), (millis),true));
        if (mBreakText != null)
            mBreakText.setText(TimeUtils.createStyledSpannableString(getContext(), (break_millis),true));
    }
}
