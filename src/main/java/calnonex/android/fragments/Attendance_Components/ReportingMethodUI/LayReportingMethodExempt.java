/*
 * Exempt panel with no clock: it inflates reporting_method_exempt, puts today's date in the device
 * locale on its date line and adds the view. With no timer or listener to manage, the lifecycle
 * hooks do nothing.
 */
package calnonex.android.fragments.Attendance_Components.ReportingMethodUI;

import android.content.Context;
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

/**
 * Panel of an employee exempt from reporting attendance: it shows today's date and the exempt
 * note, and has no clock.
 */
public class LayReportingMethodExempt extends BaseLayReportingMethod {

    public LayReportingMethodExempt(Context context) {
        super(context);
    }

    public LayReportingMethodExempt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize() {
        // A null root drops the XML layout params, so full-width params are set on the next line.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.reporting_method_exempt, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((TextView) view.findViewById(R.id.currentdate)).setText(new SimpleDateFormat(Constants.EEEE_MMMM_DD_YYYY, Locale.getDefault()).format(new Date()));
        // The date is written only here, so a panel left open past midnight keeps showing the
        // earlier day.
        addView(view);
    }

    /**
     * Empty because the panel holds no timer, handler or receiver that would need stopping or
     * restoring.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
