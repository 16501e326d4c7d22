package calnonex.android.fragments.Attendance_Components.ReportingMethodUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_attendance_components.PendingPunchesActivity;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.database.DbForLocalClockIn;
import calnonex.android.fragments.Attendance_Components.Attendance_Punchin_Popup;
import calnonex.android.fragments.Attendance_Components.LayReportingMethod;
import calnonex.android.volleyCustomRequests.CallLoginActivity;

/**
 * Offline (local) punch panel. A punch is taken through Attendance_Punchin_Popup at one of the
 * saved workplaces and stored in DbForLocalClockIn with its time (epoch seconds); the network
 * receiver of LayReportingMethod sends the stored punches to the clock-in/out call when the network
 * is back (MyWorker too, on its runs). The panel shows the last
 * punch and how many punches still wait; tapping the count opens PendingPunchesActivity.
 */
public class LayReportingMethodLocal extends BaseLayReportingMethod implements Attendance_Punchin_Popup.okClockedIn {
    private Activity act;
    private String fencingLoc;
    private LayReportingMethod reportingMethod;
    private TextView last_punch, pending;

    public LayReportingMethodLocal(Context context) {
        super(context);
    }

    public LayReportingMethodLocal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(Activity act, CallLoginActivity fragment, String fencingLoc, long time, LayReportingMethod reportingMethod) {
        this.act = act;
        this.fencingLoc = fencingLoc;
        this.reportingMethod = reportingMethod;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.reporting_method_local, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((TextView) view.findViewById(R.id.currentdate)).setText(new SimpleDateFormat(Constants.EEEE_MMMM_DD_YYYY, Locale.getDefault()).format(new Date()));
        last_punch = view.findViewById(R.id.last_punch);
        pending = view.findViewById(R.id.pending);
        setLastPunch(time);
        view.findViewById(R.id.clockin).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Attendance_Punchin_Popup popup = new Attendance_Punchin_Popup(LayReportingMethodLocal.this.act, R.style.DragDropDialogTheme);
                popup.setClockData(LayReportingMethodLocal.this, LayReportingMethodLocal.this.fencingLoc);
                popup.show();
            }
        });
        pending.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), PendingPunchesActivity.class));
            }
        });
        addView(view);
    }

    /**
     * A time of 0 means no punch yet.
     */
    private void setLastPunch(long time) {
        last_punch.setText(time > 0 ? Constants.timeStampToDate(time, Constants.HH_MM_A) : "--:--");
    }

    private void showPending() {
        long count = new DbForLocalClockIn(getContext()).getDataCount();
        pending.setText(getContext().getString(R.string.all_pending_punches) + " (" + count + ")");
    }

    @Override
    public void clockedIn(JSONObject punch) {
        long time = System.currentTimeMillis() / 1000;
        try {
            punch.put(APIConstants.FRAG_ATTENDANCE_CLOCK_INOUT_C.attendance_time, time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DbForLocalClockIn(getContext()).insertPunch(punch.toString(), time, 0);
        Preferences.writeLong(getContext(), Constants.LAST_PUNCH_TIME, time);
        setLastPunch(time);
        showPending();
        // Registers the network receiver and starts the worker that sends the punch.
        reportingMethod.NetworkRegisterHandler();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        showPending();
    }
}
