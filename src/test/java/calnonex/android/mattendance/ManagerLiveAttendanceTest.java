/*
 * Robolectric tests that take GestureAct into the manager view and open the team attendance detail
 * page on its third tab. They check the live list's rows and the check-in sheet that a row opens.
 * liveTab is the shared setup: it opens the activity, switches to the manager view, shows card 7,
 * taps tab index 2, then waits for the RecyclerFragmentLiveTracker child and for three rows before
 * returning that fragment. Both tests start from it, so they rely on the same served team of three
 * members and on the act field it fills.
 */
package calnonex.android.mattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_m_attendance.Activity_M_Attendance_Fragment;
import calnonex.android.act_m_attendance.RecyclerFragmentLiveTracker;
import calnonex.android.act_m_attendance.live_components.CheckInBottomFragment;
import calnonex.android.customComponents.Constants;

/**
 * A reporting manager's live attendance of the team, the third tab of the team attendance card's
 * detail page (DP 7), and a member's check-ins of the day that a row opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ManagerLiveAttendanceTest extends AppTestBase {

    /**
     * Set by liveTab and read by the tests for strings, colors and started intents, so liveTab
     * must run before any test touches it.
     */
    private GestureAct act;

    /** The manager view, the team attendance detail page, then its live tab with the team's rows. */
    private Fragment liveTab() throws Exception {
        act = open();
        managerView(act);
        showCard(act, 7);
        Fragment page = detailPage(act, 7);
        assertTrue(page instanceof Activity_M_Attendance_Fragment);
        // Index 2 is the third tab; checking its label before tapping makes a reordered tab strip
        // fail here rather than in a later wait.
        TabLayout.Tab tab = ((TabLayout) page.getView().findViewById(R.id.tabLayout)).getTabAt(2);
        assertEquals(act.getString(R.string.live), tab.getText().toString());
        tap(tab.view);
        // The tab switch adds the live fragment asynchronously, so the code waits until it is in
        // the page's child manager before child() fetches it.
        waitUntil(() -> find(page.getChildFragmentManager(), RecyclerFragmentLiveTracker.class) != null);
        Fragment live = child(page, RecyclerFragmentLiveTracker.class);
        // Waiting for three rows here means callers never read a list that is still binding.
        rows(live, 3);
        return live;
    }

    @Test
    public void liveTabShowsTheTeamsAttendanceOfToday() throws Exception {
        // rows is called again on the returned fragment to get its RecyclerView, which by now
        // already holds the three rows.
        RecyclerView list = rows(liveTab(), 3);
        assertEquals(Arrays.asList("Ravi Kumar", "Meena Iyer", "Kiran Das"), texts(list, R.id.name));
        View ravi = list.getChildAt(0);
        assertEquals("Present", text(ravi, R.id.status));
        assertEquals("09:05 AM", text(ravi, R.id.in_time));
        // A member who has not checked out shows the na string, not an empty field.
        assertEquals(act.getString(R.string.na), text(ravi, R.id.out_time));
        assertEquals("03:10", text(ravi, R.id.total_hrs));

        // The absent member: no times, the status in red.
        TextView status = list.getChildAt(2).findViewById(R.id.status);
        assertEquals("Absent", status.getText().toString());
        // The color is compared as a resolved int, so a changed resource value still passes as
        // long as the row uses the same resource.
        assertEquals(act.getResources().getColor(R.color.graph_red_color), status.getCurrentTextColor());
        assertEquals(act.getString(R.string.na), text(list.getChildAt(2), R.id.in_time));
    }

    @Test
    public void aMembersCheckInsOfTheDayOpenTheirPlace() throws Exception {
        Fragment live = liveTab();
        RecyclerView list = rows(live, 3);

        // A member without check-ins has no sheet.
        tap(list.getChildAt(1));
        // The sheet is looked up straight after the tap with no wait, so a null result means the
        // tap added no fragment at all.
        assertNull(find(live.getChildFragmentManager(), CheckInBottomFragment.class));

        tap(list.getChildAt(0));
        waitUntil(() -> find(live.getChildFragmentManager(), CheckInBottomFragment.class) != null);
        CheckInBottomFragment sheet = find(live.getChildFragmentManager(), CheckInBottomFragment.class);
        // The date is built with Locale.US so its digits and separators match the dd/MM/yyyy text
        // the sheet was given, whatever the device locale.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        // The sheet receives its request query through the STATUS_TITLE argument, pairing employee
        // id 102 with today's date.
        assertEquals("employee_id=102&checkin_date=" + today, sheet.getArguments().getString(Constants.STATUS_TITLE));
        View dialog = sheet.getDialog().getWindow().getDecorView();
        // The title is the todays_checkin string, then "'s", then the row's in-time in
        // parentheses.
        assertEquals(act.getString(R.string.todays_checkin) + "'s (09:05 AM)", text(dialog, R.id.title));
        RecyclerView checkIns = dialog.findViewById(R.id.status_list);
        // Check-ins load after the dialog is shown, so the code waits until at least two rows are
        // bound before reading them.
        waitUntil(() -> checkIns.getChildCount() >= 2);
        assertEquals(Arrays.asList("Infantry Road, Bengaluru", "Koramangala, Bengaluru"), texts(checkIns, R.id.text1));
        assertEquals(Arrays.asList("10:30 AM", "11:45 AM"), texts(checkIns, R.id.text2));

        // A second tap while the sheet is open opens no other.
        tap(list.getChildAt(0));
        // The live fragment's child manager holds only the one sheet after the repeated tap.
        assertEquals(1, live.getChildFragmentManager().getFragments().size());

        tap(checkIns.getChildAt(0));
        // nextIntent yields the intent started by tapping a check-in row.
        Intent place = nextIntent(act);
        assertEquals(Intent.ACTION_VIEW, place.getAction());
        // The geo URI has the coordinates at six decimals, then a query with the same point at
        // four decimals and the place label in parentheses.
        assertEquals("geo:12.983300,77.603300?q=12.9833,77.6033(Infantry Road, Bengaluru)", place.getData().toString());
    }
}
