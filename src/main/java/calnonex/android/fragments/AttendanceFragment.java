/*
 * Attendance card that inflates a graph calendar, a reporting-method panel and a period view,
 * wires the panel and period view to this fragment, and reloads itself by detaching and
 * reattaching. Besides the base class's receiver for "calnonex.refresh_card", it owns a second
 * receiver for "punch.refresh", "singlepunch.refresh" and "calnonex.refreshAutoClockIn". The
 * single-punch action toggles the period view, and the other actions rebuild the card. The
 * reporting panel's onPause, onResume and onDestroy are called from the fragment's own, and
 * notifyRequestPermissionsResult is called on it after each resume.
 */
package calnonex.android.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.fragments.Attendance_Components.Graph.GraphView.GraphViewLayout;
import calnonex.android.fragments.Attendance_Components.LayPeriodView;
import calnonex.android.fragments.Attendance_Components.LayReportingMethod;

public class AttendanceFragment extends AbstractFragment implements GraphViewLayout.IGraphCalListener{
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    String title="Attendance";
    private GraphViewLayout mCalendar;
    private LayReportingMethod lay_reporting_method;
    private LayPeriodView layPeriodView;
    /**
     * This field hides the one in AbstractFragment, so the base receiver for "calnonex.refresh_card"
     * and this one are separate objects.
     */
    BroadcastReceiver broadcastReceiver;

    public AttendanceFragment() {
    }

    public static AttendanceFragment newInstance(int sectionNumber) {
        AttendanceFragment fragment = new AttendanceFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Detach and attach in clearAndReloadData run onCreateView again on the same instance. The
        // previous receiver is unregistered before the field is replaced, so it is not left
        // registered with no reference to remove it.
        if (broadcastReceiver != null) {
            try {
                getContext().unregisterReceiver(broadcastReceiver);
            } catch (Exception ignored) { }
        }
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only "singlepunch.refresh" is handled in place; any other action reaching this
                // receiver triggers a full rebuild.
                if(intent.getAction().equals("singlepunch.refresh")){
                    refreshSinglePunch(intent);
                }else {
                    clearAndReloadData();
                }
            }
        };
        title=getString(R.string.attendance);
        View rootView = inflater.inflate(R.layout.card_attendance, null);
        lay_reporting_method =(LayReportingMethod) rootView.findViewById(R.id.lay_reporting_method);
        layPeriodView = (LayPeriodView) rootView.findViewById(R.id.layPeriodView);
        mCalendar = (GraphViewLayout) rootView.findViewById(R.id.graphcalendar);

        mCalendar.setCalendarListener(this, this);

        // The period view gets use_cache from the base class as it stands at this view creation.
        layPeriodView.initialize(this, use_cache);
        lay_reporting_method.initialize(this,(Activity) getContext());
        lay_reporting_method.getClockData();

        return rootView;
    }

    private void refreshSinglePunch(Intent intent) {
        // Example: an intent with EXTRA_PARAM true hides the period view, while false or a missing
        // extra (default false) shows it.
        boolean isPunchedOnce = intent.getBooleanExtra(Constants.EXTRA_PARAM,false);

        if(isPunchedOnce){
            layPeriodView.setVisibility(View.GONE);
        }else{
            layPeriodView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearAndReloadData() {
        try {
            // Detaching and reattaching tears down and recreates the view, so onCreateView runs
            // again and re-initialises all three components. commitAllowingStateLoss lets this run
            // even after state has been saved, and any failure, such as having no fragment
            // manager, is only printed.
            getFragmentManager().beginTransaction().detach(AttendanceFragment.this).attach(AttendanceFragment.this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        lay_reporting_method.onPause();
    }

    @Override
    public void onResume() {
        // super.onResume registers the base receiver for "calnonex.refresh_card" first; the code
        // below then handles this fragment's own receiver.
        super.onResume();
        try { getContext().unregisterReceiver(broadcastReceiver); } catch (Exception e) {}
        lay_reporting_method.onResume();

        try {
            // All actions go to the same receiver. Registration errors are ignored.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                getContext().registerReceiver(broadcastReceiver, new IntentFilter("punch.refresh"),Context.RECEIVER_EXPORTED);
                getContext().registerReceiver(broadcastReceiver, new IntentFilter("singlepunch.refresh"),Context.RECEIVER_EXPORTED);
                getContext().registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refreshAutoClockIn"),Context.RECEIVER_EXPORTED);
            }else{
                getContext().registerReceiver(broadcastReceiver, new IntentFilter("punch.refresh"));
                getContext().registerReceiver(broadcastReceiver, new IntentFilter("singlepunch.refresh"));
                getContext().registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refreshAutoClockIn"));
            }
        } catch (Exception ignored) { }
        if (lay_reporting_method != null)
            lay_reporting_method.notifyRequestPermissionsResult();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // One unregister call removes the receiver for all the filters it was registered with.
            getContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) { }
        lay_reporting_method.onDestroy();
    }

    @Override
    public String getTitle(){
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_attendance_light;
    }

    @Override
    public void onPageSelected(int position, Date date) {
        // Only logs the page position and the date, formatted with the Constants.YYYY_MM_DD
        // pattern in the US locale.
        System.out.println(position + " " +  new SimpleDateFormat(Constants.YYYY_MM_DD, Locale.US).format(date));
    }

    @Override
    public int getConstId(){
        return 0;
    }

    @Override
    public void trackerCode() {
        // Reports the screen to the inherited tracker as "<company> Screen: Card Attendance", with
        // the company as custom dimension 1 and "<company>-<email>" as the client id. It also
        // reports to the inherited analytics object when the fragment is attached to an activity.
        Log.i("Analytics",getCompanyName()+" Screen: "+"Card Attendance");
        mTracker.setScreenName(getCompanyName()+" Screen: "+"Card Attendance");
        String dimensionValue = getCompanyName();
        mTracker.set("&cd1", dimensionValue);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if(getActivity() != null) {
            analytics.setCurrentScreen(getActivity(),"Card Attendance", /* class override */ null);
        }
    }

}
