package calnonex.android.act_attendance_components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments.Attendance_Components.LayReportingMethod;

/**
 * Quick clock-in / clock-out screen that Splash opens instead of the dashboard when the reporting
 * method is "app" and the time is within the clock-in or clock-out window. It shows the same
 * reporting-method view as the attendance card, with a way on to the dashboard. When it was opened
 * to clock in, a clocked-in state ("attendancewidget.refresh") ends its work and the dashboard
 * follows; when opened to clock out, the clocked-in state is what it shows, so it stays.
 */
public class AttendanceWidgetActivity extends AbstractActBaseCustomJsonRequest {

    LayReportingMethod lay_reporting_method;
    BroadcastReceiver broadcastReceiver;
    /**
     * can_clock_in as Splash read it: true when this screen was opened to clock in.
     */
    boolean openedToClockIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_widget);

        openedToClockIn = Preferences.readBoolean(this, "can_clock_in", false);

        findViewById(R.id.go_to_dashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDashboard();
            }
        });

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (openedToClockIn) {
                    goToDashboard();
                }
            }
        };
        // ClockViewWidget sends "attendancewidget.refresh" from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, new IntentFilter("attendancewidget.refresh"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, new IntentFilter("attendancewidget.refresh"));
        }

        lay_reporting_method = (LayReportingMethod) findViewById(R.id.lay_reporting_method);
        lay_reporting_method.initialize(this, this);
        lay_reporting_method.getClockData();
    }

    private void goToDashboard() {
        startActivity(new Intent(this, GestureAct.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lay_reporting_method.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lay_reporting_method.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
        lay_reporting_method.onDestroy();
    }

    /**
     * LayReportingMethod handles its own retries.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus reason, int status_code) {
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Attendance Widget Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Attendance Widget Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Attendance Widget Page", null);
    }
}
