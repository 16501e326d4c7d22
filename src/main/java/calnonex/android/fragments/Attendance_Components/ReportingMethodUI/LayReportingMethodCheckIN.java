/*
 * Holds a check-in panel by adding the view passed to initialize at full width and content height.
 */
package calnonex.android.fragments.Attendance_Components.ReportingMethodUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import calnonex.android.fragments.Attendance_Components.Clock.Class_ClockInTime;
import calnonex.android.volleyCustomRequests.CallLoginActivity;

/**
 * Holder of a check-in panel: it shows the given view full-width under the reporting method.
 */
public class LayReportingMethodCheckIN extends LinearLayout {
    public LayReportingMethodCheckIN(Context context) {
        super(context);
    }

    public LayReportingMethodCheckIN(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call appends another child, so calling it twice leaves two views stacked in this
     * layout.
     */
    public void initialize(View v, Class_ClockInTime clockInTime, CallLoginActivity fragment) {
        addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
