/*
 * Shows a single-punch attendance clock built on ClockView, together with today's date. initialize
 * must run first: it inflates the layout, switches the clock view to single-punch mode, wires it,
 * and creates the Handler that receives elapsed work and break times. Accepted messages store both
 * totals and pass them to setTime. onPause stops the clock view and onResume asks it to restore
 * its state.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.fragments.Attendance_Components.Clock.Class_ClockInTime;
import calnonex.android.fragments.Attendance_Components.Clock.ClockView;
import calnonex.android.fragments.Attendance_Components.Clock.TimeUtils;
import calnonex.android.volleyCustomRequests.CallLoginActivity;

public class LayReportingMethodSinglePunch extends BaseLayReportingMethod {
    private TextView mBreakText;
    private ClockView mStopwatchView;
    private Context context;
    private LayoutInflater layoutInflater;
    private TextView currentdate;
    private View break_duration_layout;
    private Handler updateHandler;
    /**
     * Last times received from the clock view, in milliseconds; they stay at zero until the first
     * update message arrives.
     */
    private double mCurrentTimeMillis = 0, mCurrentBreakTimeMillis = 0;

    public LayReportingMethodSinglePunch(Context context) {
        super(context);
        init();
    }

    public LayReportingMethodSinglePunch(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public LayReportingMethodSinglePunch(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    private void init() {
        context = getContext();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void initialize(Activity activity, CallLoginActivity fragment, Class_ClockInTime clock, boolean web_enabled, boolean breaks_allowed, LoadingFrameLayoutHandler loadingHandler){
        View view = layoutInflater.inflate(R.layout.reporting_method_single_punch, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        // Nothing in this class hides this view again, so when web use is off it keeps whatever
        // visibility the layout gives it.
        if (web_enabled) view.findViewById(R.id.case_web_only).setVisibility(VISIBLE);

        currentdate = (TextView) view.findViewById(R.id.currentdate);
        mStopwatchView = (ClockView) view.findViewById(R.id.swview);
        // Set before setLayoutHandler and setHandler, so the clock view is already in single-punch
        // mode when it is wired.
        mStopwatchView.setSinglePunch(true);
        break_duration_layout =view.findViewById(R.id.break_duration_layout);
        // No break row visibility is toggled in this class; breaks_allowed is only forwarded to
        // the clock view.
        mStopwatchView.setLayoutHandler(loadingHandler, break_duration_layout,  fragment, clock, breaks_allowed, currentdate);

        // This class writes the date label only here, once, in the device's default locale; the
        // same label reference was already passed to the clock view above.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.EEEE_MMMM_DD_YYYY, Locale.getDefault());
        String sDate = simpleDateFormat.format(new Date());
        currentdate.setText(sDate);

        // Receives elapsed work and break times from the clock view
        updateHandler  = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages without this flag set to true are ignored, leaving the stored times
                // unchanged.
                boolean update = msg.getData().getBoolean("msg_update_counter", false);
                if (update) {
                    mCurrentTimeMillis = msg.getData().getDouble("msg_new_time_double");
                    mCurrentBreakTimeMillis = msg.getData().getDouble("msg_new_break_time_double");
                    setTime(mCurrentTimeMillis, mCurrentBreakTimeMillis);
                }
            }
        };

        // The inflated view is attached last, once the clock view has both its layout handler and
        // its update Handler.
        mStopwatchView.setHandler(updateHandler, activity);
        addView(view);
    }

    @Override
    public void onPause() {
        // Requires initialize to have run first, because mStopwatchView is assigned only there.
        mStopwatchView.stop();
    }

    @Override
    public void onResume() {
        mStopwatchView.restoreState();
    }

    /**
     * Only the break time is drawn here; the work total in millis is received but not shown by
     * this method.
     */
    private void setTime(double millis, double break_millis) {
        if (mBreakText != null)
            mBreakText.setText(TimeUtils.createStyledSpannableString(getContext(), (break_millis),true));
    }
}
