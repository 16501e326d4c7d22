/*
 * Drives timesheets through GestureAct under Robolectric. launch opens the main activity with the
 * given permissions and moves to the detail page. There ActivityTimesheetFragment lists the served
 * timesheets of the chosen client and job. Each test waits for that fragment and its rows, then
 * taps into a started activity, either built from the captured intent with
 * Robolectric.buildActivity or taken with started. It then checks what that activity shows or
 * writes. Tests that need other data replace a served file with serve, or write one under data,
 * before launching, because the screens read it as they load. The approver tests share
 * openApprover, which returns to the card page to reach the approver screen.
 */
package calnonex.android.tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_timesheet.ActivityTimesheetFragment;
import calnonex.android.act_timesheet.activities.SubmitTimeSheetActivity;
import calnonex.android.act_timesheet.activities.TimesheetApproverActivity;
import calnonex.android.act_timesheet.activities.TimesheetSummaryItemDetailsActivity;
import calnonex.android.act_timesheet.fragments.TimesheetEmployeeSummaryFragment;
import calnonex.android.act_timesheet.fragments.AllTimesheetFragment;
import calnonex.android.fragments.FragmentTimesheet;
import calnonex.android.act_timesheet.activities.TimesheetDetailsActivity;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.database.DbForDragDrop;
import calnonex.android.permissions.My_Permissions;
import server.StandInServer;

/**
 * The timesheet's jobs from GestureAct opened as the login of user 101 of "acme" opens it: the
 * timesheet card (19), a swipe to its detail page, and the screens from there, against the server
 * stand-in (a copy of stubs/server/data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class TimesheetTest extends AppTestBase {

    private GestureAct launch(String... slugs) throws Exception {
        // Returns GestureAct as toDetailPage gives it back, already on the detail page.
        return toDetailPage(open(slugs));
    }

    @Test
    public void employeeSeesTheWeeksTimesheetsAndOpensOne() throws Exception {
        GestureAct act = launch("sidenav_view_timesheet");
        waitUntil(() -> find(act.getSupportFragmentManager(), ActivityTimesheetFragment.class) != null);
        // The fragment is looked up again after the wait because the wait's lambda cannot return
        // it.
        View page = find(act.getSupportFragmentManager(), ActivityTimesheetFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.listview);
        // Both served timesheets must be on screen before their dates, shown as day/short
        // month/two-digit year, are compared.
        waitUntil(() -> texts(list, R.id.date).size() == 2);
        assertEquals(Arrays.asList("14/Dec/26", "15/Dec/26"), texts(list, R.id.date));
        // The expense shows the currency code joined directly to the amount with two decimals.
        assertEquals("INR250.00", texts(list, R.id.expense).get(0));
        assertEquals("120", ((TextView) page.findViewById(R.id.budgeted_hours)).getText().toString());

        list.getChildAt(0).performClick();
        // Under Robolectric a click only records the intent, so the test checks its target and
        // then builds TimesheetDetailsActivity from that same intent so it reads the same extras.
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(TimesheetDetailsActivity.class.getName(), intent.getComponent().getClassName());
        TimesheetDetailsActivity details = Robolectric.buildActivity(TimesheetDetailsActivity.class, intent).setup().get();
        assertEquals("Acme Corp", ((TextView) details.findViewById(R.id.client)).getText().toString());
        assertEquals("Ledger review", ((TextView) details.findViewById(R.id.description)).getText().toString());
        assertEquals("09:00", ((TextView) details.findViewById(R.id.start_time)).getText().toString());
    }

    @Test
    public void employeeDeletesATimesheet() throws Exception {
        GestureAct act = launch("sidenav_view_timesheet");
        waitUntil(() -> find(act.getSupportFragmentManager(), ActivityTimesheetFragment.class) != null);
        RecyclerView list = find(act.getSupportFragmentManager(), ActivityTimesheetFragment.class).getView().findViewById(R.id.listview);
        waitUntil(() -> texts(list, R.id.date).size() == 2);
        // menu opens the second row's pop-up menu and picks its Delete entry, which targets
        // timesheet ts2.
        menu(list.getChildAt(1).findViewById(R.id.pop_menu), "Delete");
        // The delete is sent after the menu choice, so the test waits for a write to ts2's delete
        // path and then checks that the most recent write used DELETE.
        waitUntil(() -> server.writes().stream().anyMatch(w -> w.path.equals("/timesheet/delete/ts2")));
        assertEquals("DELETE", server.writes().get(server.writes().size() - 1).method);
    }

    @Test
    public void employeeFillsATimesheet() throws Exception {
        GestureAct act = launch("sidenav_view_timesheet");
        waitUntil(() -> find(act.getSupportFragmentManager(), ActivityTimesheetFragment.class) != null);
        View page = find(act.getSupportFragmentManager(), ActivityTimesheetFragment.class).getView();
        // Waiting for the budgeted hours first makes sure the page's data is in before the fab is
        // tapped; the intent it starts carries the setting id s1 as EXTRA_PARAM.
        waitUntil(() -> "120".equals(((TextView) page.findViewById(R.id.budgeted_hours)).getText().toString()));
        page.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(SubmitTimeSheetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("s1", intent.getStringExtra(Constants.EXTRA_PARAM));
        SubmitTimeSheetActivity fill = Robolectric.buildActivity(SubmitTimeSheetActivity.class, intent).setup().get();
        LinearLayout questions = fill.findViewById(R.id.questions_layout);
        // The fill form adds its questions after loading; with the default fields there is one
        // question, and its first option is a text box.
        waitUntil(() -> questions.getChildCount() == 1);
        LinearLayout options = questions.getChildAt(0).findViewById(R.id.questions_options);
        ((EditText) options.getChildAt(0)).setText("Ledger review");
        fill.findViewById(R.id.submit).performClick();
        waitUntil(() -> server.writes().stream().anyMatch(w -> w.path.equals("/timesheet/fill/s1")));
        // The last recorded write is taken as the fill request, since the wait above stopped once
        // it appeared.
        StandInServer.Recorded sent = server.writes().get(server.writes().size() - 1);
        assertEquals("POST", sent.method);
        assertEquals("Ledger review", new JSONObject(sent.body).getString("timesheet_description"));
    }

    @Test
    public void employeeFillsATimesheetWithTheStoredChoiceOfItsCustomField() throws Exception {
        // Serves a field_type 7 custom field for s1 with two elements and a stored value of e2,
        // plus the mandatory description question, so the form should open with e2's name already
        // chosen.
        serve("GET/timesheet/fields/s1.json", "{\"status\":\"success\",\"message\":\"\",\"data\":{"
                + "\"name\":\"Billing\",\"slug\":\"billing\",\"field_type\":7,\"is_mandatory\":true,\"is_mandatory_group\":false,"
                + "\"element_details\":[{\"_id\":\"e1\",\"name\":\"Billable\"},{\"_id\":\"e2\",\"name\":\"Non-billable\"}],"
                + "\"element_ids\":[\"e1\",\"e2\"],\"value\":[\"e2\"],\"fields\":["
                + "{\"_id\":\"f1\",\"name\":\"Description\",\"slug\":\"timesheet_description\",\"field_type\":\"1\",\"is_mandatory\":true,\"value\":\"\"}]}}");
        GestureAct act = launch("sidenav_view_timesheet");
        waitUntil(() -> find(act.getSupportFragmentManager(), ActivityTimesheetFragment.class) != null);
        View page = find(act.getSupportFragmentManager(), ActivityTimesheetFragment.class).getView();
        waitUntil(() -> "120".equals(((TextView) page.findViewById(R.id.budgeted_hours)).getText().toString()));
        page.findViewById(R.id.fab).performClick();
        SubmitTimeSheetActivity fill = started(act, SubmitTimeSheetActivity.class);
        // the custom field's title and dropdown, then the question
        LinearLayout questions = fill.findViewById(R.id.questions_layout);
        // With three children, index 1 is the dropdown and index 2 the question whose text box is
        // filled.
        waitUntil(() -> questions.getChildCount() == 3);
        assertEquals("Non-billable", ((Spinner) questions.getChildAt(1)).getSelectedItem());
        LinearLayout options = questions.getChildAt(2).findViewById(R.id.questions_options);
        ((EditText) options.getChildAt(0)).setText("Ledger review");
        tap(fill.findViewById(R.id.submit));
        // The submitted body keys the choice by the field's slug, billing, and sends the element
        // id e2 rather than its display name.
        assertEquals("e2", new JSONObject(written("POST", "/timesheet/fill/s1").body).getString("billing"));
    }

    @Test
    public void employeeSwitchesToAClientWithFewerJobs() throws Exception {
        // Two clients: the first with two jobs, the second with only payroll, so switching clients
        // shrinks the job spinner's range.
        serve("GET/timesheet/clients.json", "{\"status\":\"success\",\"message\":\"\",\"data\":{"
                + "\"acme-corp\":{\"client_name\":\"Acme Corp\",\"job_group\":{\"audit\":\"Audit\",\"tax\":\"Tax\"}},"
                + "\"beta-ltd\":{\"client_name\":\"Beta Ltd\",\"job_group\":{\"payroll\":\"Payroll\"}}}}");
        // Timesheets of the second client's single job, holding one row so the switch can be told
        // apart from the two default rows.
        serve("GET/timesheet/my-timesheets/beta-ltd/payroll.json", "{\"status\":\"success\",\"message\":\"\",\"data\":{"
                + "\"duration_type\":1,\"currency_code\":\"INR\",\"can_edit\":true,\"setting_id\":\"s2\",\"timesheets\":["
                + "{\"timesheet_id\":\"ts3\",\"setting_id\":\"s2\",\"status\":1,\"timesheet_start_date\":\"20/12/2026\",\"total_time\":\"03:00\",\"expense\":\"0\"}]}}");
        GestureAct act = launch("sidenav_view_timesheet");
        waitUntil(() -> find(act.getSupportFragmentManager(), ActivityTimesheetFragment.class) != null);
        View page = find(act.getSupportFragmentManager(), ActivityTimesheetFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.listview);
        waitUntil(() -> texts(list, R.id.date).size() == 2);
        ((Spinner) page.findViewById(R.id.job)).setSelection(1);
        // The idle lets the job change settle before the client changes.
        idle(100);
        ((Spinner) page.findViewById(R.id.client)).setSelection(1);
        // Passes once the list holds only the payroll timesheet's date.
        waitUntil(() -> texts(list, R.id.date).equals(Arrays.asList("20/Dec/26")));
    }

    /** The approver screen, opened from the timesheet card's approver chip. */
    private TimesheetApproverActivity openApprover() throws Exception {
        GestureAct act = launch("sidenav_view_timesheet");
        // The approver chip is on the card, so the pager goes back to item 0 and idles a second
        // for the page change.
        act.vpPager.setCurrentItem(0);
        idle(1000);
        waitUntil(() -> find(act.getSupportFragmentManager(), FragmentTimesheet.class) != null);
        View card = find(act.getSupportFragmentManager(), FragmentTimesheet.class).getView();
        // The chip is waited on until visible, since clicking it while hidden would start nothing.
        waitUntil(() -> card.findViewById(R.id.timesheet_approver).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.timesheet_approver).performClick();
        return started(act, TimesheetApproverActivity.class);
    }

    @Test
    public void approverApprovesATimesheetFromTheCard() throws Exception {
        TimesheetApproverActivity approver = openApprover();
        waitUntil(() -> find(approver.getSupportFragmentManager(), AllTimesheetFragment.class) != null);
        RecyclerView list = find(approver.getSupportFragmentManager(), AllTimesheetFragment.class).getView().findViewById(R.id.listview);
        waitUntil(() -> !texts(list, R.id.chip_data_1).isEmpty());
        assertEquals("Ravi Kumar", texts(list, R.id.chip_data_1).get(0));

        // A long click puts the list into selection with the first row picked, so the approve
        // button acts on it.
        list.getChildAt(0).performLongClick();
        approver.findViewById(R.id.approve).performClick();
        // Approving asks for a comment in an AlertDialog, which is the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.comment)).setText("Fine");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.writes().stream().anyMatch(w -> w.path.equals("/timesheet/approver-bulk-action")));
        StandInServer.Recorded sent = server.writes().get(server.writes().size() - 1);
        assertEquals("PUT", sent.method);
        // The bulk request carries an actions array; the first entry names action a9, status 10
        // and the typed comment.
        JSONObject action = new JSONObject(sent.body).getJSONArray("actions").getJSONObject(0);
        assertEquals("a9", action.getString("action_id"));
        assertEquals(10, action.getInt("status"));
        assertEquals("Fine", action.getString("comment"));
    }

    @Test
    public void approverSeesTheStaffSummaryAndOpensAMember() throws Exception {
        // The summary's path is built from a month ago to today, both formatted with DD_MM_YYYY1,
        // so the file has to be written under that run's dates rather than served from a fixed
        // name.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.MONTH, -1);
        Path summary = data.resolve("GET/timesheet/approver-staff-summary/"
                + Constants.timeStampToDate(from.getTimeInMillis() / 1000, Constants.DD_MM_YYYY1) + "/"
                + Constants.timeStampToDate(System.currentTimeMillis() / 1000, Constants.DD_MM_YYYY1) + ".json");
        Files.createDirectories(summary.getParent());
        // The date heads match the keys of the member's daily entries, and the member's total
        // 12:00 is the daily 08:00 plus 04:00.
        Files.write(summary, ("{\"status\":\"success\",\"message\":\"\",\"data\":{\"heads\":{\"dates\":{\"14-12-2026\":\"\",\"15-12-2026\":\"\"}},"
                + "\"summary\":[{\"client_name\":\"Acme Corp\",\"job_group\":\"Audit\",\"total\":\"12:00\","
                + "\"employee\":{\"_id\":\"102\",\"profile_pic\":\"\",\"display_detail\":[\"Ravi Kumar\",\"Finance\"]},"
                + "\"14-12-2026\":{\"total\":\"08:00\",\"durations\":{\"d1\":\"09:00 - 17:00\"}},"
                + "\"15-12-2026\":{\"total\":\"04:00\",\"durations\":{\"d1\":\"09:00 - 13:00\"}}}]}}").getBytes());
        TimesheetApproverActivity approver = openApprover();
        waitUntil(() -> find(approver.getSupportFragmentManager(), TimesheetEmployeeSummaryFragment.class) != null);
        RecyclerView list = find(approver.getSupportFragmentManager(), TimesheetEmployeeSummaryFragment.class).getView().findViewById(R.id.listview);
        waitUntil(() -> !texts(list, R.id.chip_data_1).isEmpty());
        assertEquals("Ravi Kumar", texts(list, R.id.chip_data_1).get(0));
        assertEquals("12:00", texts(list, R.id.total_time).get(0));

        // Clicking the member records an intent for TimesheetSummaryItemDetailsActivity, which is
        // built from it so it gets the member's summary.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(approver).getNextStartedActivity();
        assertEquals(TimesheetSummaryItemDetailsActivity.class.getName(), intent.getComponent().getClassName());
        TimesheetSummaryItemDetailsActivity details = Robolectric.buildActivity(TimesheetSummaryItemDetailsActivity.class, intent).setup().get();
        RecyclerView days = details.findViewById(R.id.listview);
        idle(100);
        // The days list shows each day's total in the order of the date heads.
        assertEquals(Arrays.asList("08:00", "04:00"), texts(days, R.id.time));
    }
}
