/*
 * Covers a reporting manager's team attendance. Every test starts from teamAttendance, which
 * launches the app, switches to the manager view, shows card 7 and opens its detail page, keeping
 * the activity in act. summary and membersDays chain on from it, down to the summary tab's rows
 * and then to a member's days in ProfileOtherDetails. Tests replace server answers with serve
 * before the screen asks for them, then read the result from views, toasts, bottom sheets,
 * dialogs, started activities or recorded writes.
 */
package calnonex.android.mattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_m_attendance.Activity_M_Attendance_Fragment;
import calnonex.android.act_m_attendance.RecyclerFragmentSummary;
import calnonex.android.act_m_attendance.SlefieViewActivity;
import calnonex.android.act_m_attendance.components.View_Approve_Reject_Atten;
import calnonex.android.act_m_attendance.status.Fragment_M_Status_Calendar;
import calnonex.android.customComponents.bottom_fragment.BottomFragment;
import calnonex.android.profile.other_details.ProfileOtherDetails;
import calnonex.android.profile.other_details.fragments.AttendanceStatus;
import calnonex.cardcalendar.week.view.Week_WeekViewWeek;

/**
 * A reporting manager's team attendance, from the manager view of the main screen: the team
 * attendance card's detail page (DP 7) with its summary and status calendar tabs, and the team
 * member's attendance that a summary row opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ManagerAttendanceTest extends AppTestBase {

    /**
     * Set by teamAttendance. Activities started later are looked up from it and strings are read
     * through it, so it is only valid once teamAttendance has run.
     */
    private GestureAct act;

    /** The manager view of the direct reports, the team attendance card, then its detail page. */
    private Fragment teamAttendance() throws Exception {
        act = open();
        // Each step needs the one before it: the manager view, then card 7 on screen, then that
        // card's detail page.
        managerView(act);
        showCard(act, 7);
        Fragment page = detailPage(act, 7);
        assertTrue(page instanceof Activity_M_Attendance_Fragment);
        return page;
    }

    /** The summary's rows, once the month's members have arrived. */
    private RecyclerView summary() throws Exception {
        // Each call opens the app afresh through teamAttendance, so a test calls at most one of
        // the helpers that reach it.
        return rows(child(teamAttendance(), RecyclerFragmentSummary.class), 2);
    }

    /** A team member's attendance days, latest first, from the details of the summary's first row. */
    private RecyclerView membersDays() throws Exception {
        tap(summary().getChildAt(0).findViewById(R.id.lay_attendance_details));
        // The member's attendance fragment is attached after the activity starts, so it is waited
        // for before its rows are read.
        ProfileOtherDetails member = started(act, ProfileOtherDetails.class);
        waitUntil(() -> find(member.getSupportFragmentManager(), AttendanceStatus.class) != null);
        return rows(find(member.getSupportFragmentManager(), AttendanceStatus.class), 2);
    }

    /** The text of the last toast, or null when none has been shown. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The cast holds for toasts whose view is a single TextView.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    private static String sheetTitle(Fragment calendar) {
        // The bottom sheet is a child of the calendar fragment and shows as a dialog, so its title
        // is read from the dialog's views.
        BottomFragment sheet = find(calendar.getChildFragmentManager(), BottomFragment.class);
        return ((TextView) sheet.getDialog().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void statusCalendarShowsTheTeamsStatusOfThePickedDay() throws Exception {
        Fragment calendar = child(teamAttendance(), Fragment_M_Status_Calendar.class);
        View view = calendar.getView();
        waitUntil(() -> view.findViewById(R.id.loading_handler_progress_bar) == null);

        // The legend opens the list of the type's members; a type nobody has says so.
        tap(view.findViewById(R.id.attendance_type1));
        waitUntil(() -> find(calendar.getChildFragmentManager(), BottomFragment.class) != null);
        // Type 1 has two members in the default answer, so the sheet opens with the label and the
        // count (2).
        assertEquals(act.getString(R.string.present_employees) + " (2)", sheetTitle(calendar));
        find(calendar.getChildFragmentManager(), BottomFragment.class).dismiss();
        idle(100);
        tap(view.findViewById(R.id.attendance_type4));
        // Type 4 has no members that day, so it shows a toast with its own label instead of a
        // sheet.
        assertEquals(act.getString(R.string.attendance_type4), toast());

        // The week before: its title, and the way back to today.
        ViewPager weeks = view.findViewById(R.id.week_pager);
        // Moves to the week before without animation, so a short idle is enough for the title to
        // change.
        weeks.setCurrentItem(weeks.getCurrentItem() - 1, false);
        idle(100);
        Calendar sunday = Calendar.getInstance();
        // DAY_OF_WEEK runs from SUNDAY as 1 to SATURDAY as 7. On a Thursday (5) the shift is -7 -
        // 5 + 1 = -11 days: four days back to this week's Sunday, then seven more.
        sunday.add(Calendar.DATE, -7 - sunday.get(Calendar.DAY_OF_WEEK) + Calendar.SUNDAY);
        TextView title = view.findViewById(R.id.tx_today);
        // The title must show the month and year of that week's Sunday.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(sunday.getTime()), title.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_today).getVisibility());

        // Its Wednesday: that day's counts.
        serve("GET/timeattendance/manager/summary-calender.json", "{\"status\":\"success\",\"data\":[{\"present\":1,\"on_leave\":0,"
                + "\"no_show\":0,\"week_off\":1,\"present_emp\":[{\"display_detail\":[\"Ravi Kumar\"]}],"
                + "\"weekoff_emp\":[{\"display_detail\":[\"Kiran Shah\"]}]}]}");
        // The day's answer is replaced before the tap, so picking Wednesday fetches counts of one
        // present and one on week off.
        Week_WeekViewWeek week = shownWeek(weeks, sunday.getTime());
        // Position 3 counts from the week's first day, Sunday, so it is the Wednesday, and its
        // date bean must be marked as chosen.
        week.performItemClick(null, 3, 3);
        assertTrue(week.getAdapter().getWeekDateBeen()[3].isIsChoosed());
        waitUntil(() -> view.findViewById(R.id.loading_handler_progress_bar) == null);
        tap(view.findViewById(R.id.attendance_type4));
        waitUntil(() -> find(calendar.getChildFragmentManager(), BottomFragment.class) != null);
        // With a week-off member now present, type 4 opens the sheet with a count of 1 instead of
        // showing the toast.
        assertEquals(act.getString(R.string.week_off_employees) + " (1)", sheetTitle(calendar));
    }

    @Test
    public void aLegendTypeOnADayWithoutDataSaysSo() throws Exception {
        // An empty data array means type 1, which had members in the default answer, shows only
        // its toast.
        serve("GET/timeattendance/manager/summary-calender.json", "{\"status\":\"success\",\"data\":[]}");
        View view = child(teamAttendance(), Fragment_M_Status_Calendar.class).getView();
        waitUntil(() -> view.findViewById(R.id.loading_handler_progress_bar) == null);
        tap(view.findViewById(R.id.attendance_type1));
        assertEquals(act.getString(R.string.attendance_type1), toast());
    }

    /** The page of the week pager that shows the week starting on this Sunday. */
    private static Week_WeekViewWeek shownWeek(ViewPager weeks, Date sunday) {
        // Weeks are matched on their first day as yyyyMMdd in a fixed locale, so the time of day
        // and locale digits play no part. Only pages the pager has already created as children are
        // searched.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(sunday);
        for (int i = 0; i < weeks.getChildCount(); i++) {
            Week_WeekViewWeek week = (Week_WeekViewWeek) weeks.getChildAt(i);
            if (new SimpleDateFormat("yyyyMMdd", Locale.US).format(week.getAdapter().getFirstWeekDateBean().getDate()).equals(day)) {
                return week;
            }
        }
        throw new AssertionError("no week of " + day);
    }

    @Test
    public void monthlySummaryListsTheTeamAndOpensAMembersDetails() throws Exception {
        Fragment summary = child(teamAttendance(), RecyclerFragmentSummary.class);
        RecyclerView list = rows(summary, 2);
        View ravi = list.getChildAt(0);
        // The first row holds the member's name, present days as shown, average in time and one
        // pending request.
        assertEquals("Ravi Kumar", text(ravi, R.id.chip_data_1));
        assertEquals("18/21", text(ravi, R.id.present_days));
        assertEquals("09:12 AM", text(ravi, R.id.avg_in_time));
        assertEquals("1", text(ravi, R.id.pending_req));

        // No month after the current one; the month before is fetched for its name.
        View page = summary.getView();
        // The month is the framework's now, which is the test clock's.
        Time now = new Time();
        now.setToNow();
        // The title uses the MMMM-yyyy pattern in the default locale. The forward arrow is hidden
        // because no month after the current one can be chosen.
        SimpleDateFormat month = new SimpleDateFormat("MMMM-yyyy", Locale.getDefault());
        assertEquals(month.format(now.toMillis(true)), text(page, R.id.tx_today));
        assertEquals(View.GONE, page.findViewById(R.id.forward_scroll).getVisibility());
        tap(page.findViewById(R.id.backward_scroll));
        now.month -= 1;
        // Time.month counts from 0, and normalize rolls it over, so January minus one becomes
        // December of the year before.
        String before = month.format(now.normalize(true));
        waitUntil(() -> before.equals(text(page, R.id.tx_today)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.forward_scroll).getVisibility());
        // Waits for the earlier month's rows before the tap below, so the list it taps is filled.
        rows(summary, 2);

        // The pending request view opens the approval screen with the member's header first.
        // Approving there records a PUT to that request's action path, whose body carries status
        // 3.
        tap(list.getChildAt(0).findViewById(R.id.pending_req_view));
        View_Approve_Reject_Atten pending = started(act, View_Approve_Reject_Atten.class);
        // the member's header above the requests
        assertEquals("Ravi Kumar", text(((ViewGroup) pending.findViewById(R.id.main_layout)).getChildAt(0), R.id.name));
        tap(pending.findViewById(R.id.approve));
        JSONObject decision = new JSONObject(written("PUT", "/employee/action/ar1").body);
        assertEquals(3, decision.getInt("status"));

        // The second row's details pass the member's id and full name as string extras.
        tap(list.getChildAt(1).findViewById(R.id.lay_attendance_details));
        ProfileOtherDetails meena = started(act, ProfileOtherDetails.class);
        assertEquals("103", meena.getIntent().getStringExtra("emp_id"));
        assertEquals("Meena Iyer", meena.getIntent().getStringExtra("full_name"));
    }

    @Test
    public void pendingRequestsNeedThePermissionToApprove() throws Exception {
        // The relationship grants only viewing the team's attendance. Tapping pending requests
        // then shows the no-permission toast and starts no activity.
        serve("GET/permission/myteam.json", "{\"status\":\"success\",\"data\":{\"profile_field\":["
                + "{\"slug\":\"work_profile_reporting_manager\",\"name\":\"Reporting Manager\",\"_id\":\"43\"}],"
                + "\"relationship_detail\":{\"work_profile_reporting_manager\":[\"can_view_my_team_attendance\"]}}}");
        RecyclerView list = summary();
        tap(list.getChildAt(0).findViewById(R.id.pending_req_view));
        assertEquals(act.getString(R.string.no_permissin_tarl), toast());
        assertEquals(null, shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void aMembersCheckInShowsItsPlace() throws Exception {
        RecyclerView days = membersDays();
        View absent = days.getChildAt(0);
        // The latest day has no clock-in, so its clock-in view is hidden and tapping its layout
        // opens no dialog.
        assertEquals(View.GONE, absent.findViewById(R.id.clockin).getVisibility());
        tap(absent.findViewById(R.id.clockin_layout));
        assertEquals(null, ShadowDialog.getLatestDialog());
        tap(days.getChildAt(1).findViewById(R.id.clockin_layout));
        // The day with a clock-in opens a dialog titled with the clock-in label and time, showing
        // the address and no footer.
        Dialog place = ShadowDialog.getLatestDialog();
        assertTrue(place.isShowing());
        assertEquals(days.getContext().getString(R.string.clock_in_text) + " (01/12/2026 09:05 AM)",
                ((TextView) place.findViewById(R.id.title)).getText().toString());
        assertEquals("MG Road, Bengaluru", ((TextView) place.findViewById(R.id.address)).getText().toString());
        assertEquals(View.GONE, place.findViewById(R.id.footer).getVisibility());
    }

    @Test
    public void aMembersClockInSelfieIsShown() throws Exception {
        RecyclerView days = membersDays();
        Activity member = (Activity) days.getContext();
        tap(days.getChildAt(1).findViewById(R.id.clockin_selfie));
        SlefieViewActivity selfie = started(member, SlefieViewActivity.class);
        assertEquals(selfie.getString(R.string.clockin_selfie), text(selfie.getWindow().getDecorView(), R.id.title));
        WebView image = selfie.findViewById(R.id.image);
        // The selfie screen loads the image URL into a WebView, which the wait checks through the
        // shadow's last loaded URL.
        waitUntil(() -> "https://acme.portal.example/selfies/102/1796083200-in.jpg".equals(shadowOf(image).getLastLoadedUrl()));

        // The server's refusal is shown as it words it.
        serve("GET/timeattendance/employee/get-selfie/102/1796083200/in.json", "{\"status\":\"failed\",\"error\":\"Selfie not found\"}");
        // With the failed answer served, the next opening toasts the server's error text exactly
        // as it is worded.
        tap(days.getChildAt(1).findViewById(R.id.clockin_selfie));
        started(member, SlefieViewActivity.class);
        waitUntil(() -> "Selfie not found".equals(toast()));
    }

    @Test
    public void aSelfieThatFailedToLoadIsAskedForAgain() throws Exception {
        String file = "GET/timeattendance/employee/get-selfie/102/1796083200/in.json";
        String answer = served(file);
        // The default answer is kept aside and the file served as null, so the first load fails
        // and the retry view appears. The answer is restored before the retry tap.
        serve(file, null);
        RecyclerView days = membersDays();
        tap(days.getChildAt(1).findViewById(R.id.clockin_selfie));
        SlefieViewActivity selfie = started((Activity) days.getContext(), SlefieViewActivity.class);
        waitUntil(() -> selfie.findViewById(R.id.loading_handler_retry) != null);

        serve(file, answer);
        tap(selfie.findViewById(R.id.loading_handler_retry));
        WebView image = selfie.findViewById(R.id.image);
        waitUntil(() -> "https://acme.portal.example/selfies/102/1796083200-in.jpg".equals(shadowOf(image).getLastLoadedUrl()));
        // After the load succeeds, the retry view is removed from the hierarchy rather than just
        // hidden.
        assertEquals(null, selfie.findViewById(R.id.loading_handler_retry));
    }
}
