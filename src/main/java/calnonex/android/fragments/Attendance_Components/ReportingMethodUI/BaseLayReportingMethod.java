/*
 * Abstract LinearLayout base for the reporting-method panels. It passes the three standard view
 * constructors straight to LinearLayout and makes each subclass handle the host's pause and
 * resume.
 */
package calnonex.android.fragments.Attendance_Components.ReportingMethodUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseLayReportingMethod extends LinearLayout {
    public BaseLayReportingMethod(Context context) {
        super(context);
    }

    public BaseLayReportingMethod(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLayReportingMethod(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void onPause();

    public abstract void onResume();
}
