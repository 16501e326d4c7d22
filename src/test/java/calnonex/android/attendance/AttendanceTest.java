package calnonex.android.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_attendance_components.RecyclerFragmentStatus;
import calnonex.android.fragments.AttendanceFragment;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.LayReportingMethodClockIn;
import calnonex.android.sos.SOS_SERVICE;
import server.StandInServer;

/**
 * The attendance module's jobs, each from GestureAct opened as the login of user 101 of "acme"
 * opens it: the attendance card (Card 0) and what it starts, against the server stand-in (a copy
 * of stubs/server/data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AttendanceTest extends AppTestBase {

    /** The app clock-in on the card: clock in at the office, then clock out there. */
    @Test
    public void clockInAndOutFromTheCard() throws Exception {
        // The running clock asks for the next frame in every frame, which never lets the test's
        // looper go idle; frames are held back.
        ShadowChoreographer.setPaused(true);
        SOS_SERVICE locations = locationService();
        GestureAct act = open("sidenav_view_time_attendance");
        waitUntil(() -> find(act.getSupportFragmentManager(), AttendanceFragment.class) != null);
        View card = find(act.getSupportFragmentManager(), AttendanceFragment.class).getView();
        waitUntil(() -> card.findViewById(R.id.clockin) != null && card.findViewById(R.id.clockin).isShown());
        assertTrue(((View) card.findViewById(R.id.swview).getParent().getParent()) instanceof LayReportingMethodClockIn);

        card.findViewById(R.id.clockin).performClick();
        idle(100);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        locations.onLocationChanged(fix(13.0500));
        assertFalse("far from the office", dialog.findViewById(R.id.clockin).isEnabled());
        locations.onLocationChanged(fix(12.9717));
        assertTrue("at the office", dialog.findViewById(R.id.clockin).isEnabled());
        dialog.findViewById(R.id.clockin).performClick();

        waitUntil(() -> server.writes().size() == 1);
        StandInServer.Recorded clockIn = server.writes().get(0);
        assertEquals("/timeattendance/employee/clockinout/app", clockIn.path);
        assertEquals(12.9717, new JSONObject(clockIn.body).getDouble("lat"), 1e-6);
        waitUntil(() -> card.findViewById(R.id.clockout).isShown());
        assertFalse(card.findViewById(R.id.clockin).isShown());

        card.findViewById(R.id.clockout).performClick();
        idle(100);
        View out = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        locations.onLocationChanged(fix(12.9716));
        out.findViewById(R.id.clockout).performClick();
        waitUntil(() -> server.writes().size() == 2);
        assertEquals("/timeattendance/employee/clockinout/app", server.writes().get(1).path);
    }

    /** The device's time is asked for while automatic time is off: a break asks for it and sends nothing until it is on. */
    @Test
    public void aBreakWaitsForAutomaticTime() throws Exception {
        ShadowChoreographer.setPaused(true);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        JSONObject setup = new JSONObject(served("GET/timeattendance/employee/clockin-time.json"));
        setup.getJSONObject("data").put("enable_international_clock", true);
        serve("GET/timeattendance/employee/clockin-time.json", setup.toString());
        GestureAct act = open("sidenav_view_time_attendance");
        waitUntil(() -> find(act.getSupportFragmentManager(), AttendanceFragment.class) != null);
        View card = find(act.getSupportFragmentManager(), AttendanceFragment.class).getView();
        waitUntil(() -> card.findViewById(R.id.clockbreak1) != null && card.findViewById(R.id.clockbreak1).isShown());

        card.findViewById(R.id.clockbreak1).performClick();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        card.findViewById(R.id.clockbreak1).performClick();
        StandInServer.Recorded sent = written("POST", "/timeattendance/employee/breakinout");
        assertEquals("only the break with the time", 1, server.writes().size());
        assertTrue(new JSONObject(sent.body).getLong("attendance_break") > 0);
    }

    /** A refresh after a punch rebuilds the card, which leaves one receiver for the next refresh. */
    @Test
    public void punchRefreshLeavesOneReceiver() throws Exception {
        GestureAct act = open("sidenav_view_time_attendance");
        waitUntil(() -> find(act.getSupportFragmentManager(), AttendanceFragment.class) != null);
        for (int i = 0; i < 2; i++) {
            act.sendBroadcast(new Intent("punch.refresh"));
            idle(300);
        }
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction("punch.refresh")).count());
    }

    /** The list of the detail page's status tab, once the card is swiped to it. */
    private RecyclerView statusList() throws Exception {
        GestureAct act = open("sidenav_view_time_attendance");
        act.vpPager.setCurrentItem(1);
        for (int t = 0; t < 1000; t += 16) {
            idle(16);
            act.vpPager.computeScroll();
        }
        waitUntil(() -> find(act.getSupportFragmentManager(), RecyclerFragmentStatus.class) != null);
        return find(act.getSupportFragmentManager(), RecyclerFragmentStatus.class).getView().findViewById(R.id.listview);
    }

    /** The detail page's status tab: this month's days and paid days. */
    @Test
    public void attendanceStatusOfTheMonth() throws Exception {
        RecyclerView list = statusList();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 2000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{R.id.remark, R.id.paid_days}) {
                TextView text = list.getChildAt(i).findViewById(id);
                if (text != null) {
                    shown.add(text.getText().toString());
                }
            }
        }
        // Newest first: the month's paid days, then its days from the last back (the stand-in
        // answers every month alike, so earlier months follow).
        assertEquals(Arrays.asList("21", "Absent", "Present"), shown.subList(0, 3));
    }

    /** A month without days ends the status tab's list, paid days or not. */
    @Test
    public void aMonthWithoutDaysShowsNoData() throws Exception {
        serve("GET/timeattendance/employee/attendance.json", "{\"status\":\"success\",\"data\":{\"attendance\":[],\"paid_days\":0}}");
        RecyclerView list = statusList();
        // 4 is the full-screen spinner, 3 the full-screen "no data", 1 the full-screen retry.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemViewType(0) != 4);
        assertEquals(3, list.getAdapter().getItemViewType(0));
    }

}
