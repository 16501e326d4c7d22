/*
 * Drives a reporting manager's team performance detail page in the manager view. teamMemberSheet
 * and assignTemplate are shared setup on top of managerDetailPage, tab and page from
 * PerformanceScreens. Started activities are recorded rather than launched, so each next screen is
 * built from the recorded intent. The tests cover a manager's note on a meeting, scheduling the
 * next one-on-one with its validation and time arithmetic, assigning an update template, an empty
 * template list, deleting a template while another row's menu is used, review cycle summaries
 * (including refused relations) and retrying a failed team list. server.writes is checked to prove
 * that blocked or retried actions sent nothing.
 */
package calnonex.android.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_m_performance.activities.AllTemplatesActivity;
import calnonex.android.act_m_performance.activities.AssignTemplateActivity;
import calnonex.android.act_m_performance.activities.OneOnOneActivity;
import calnonex.android.act_m_performance.activities.OverallDetailsActivity;
import calnonex.android.act_m_performance.activities.ScheduleNextOneOnOneActivity;
import calnonex.android.act_m_performance.fragments.BottomFragmentForOneOnOne;
import calnonex.android.act_m_performance.fragments.Fragment_M_OneOnOne;
import calnonex.android.act_m_performance.fragments.Fragment_M_Reviews;
import calnonex.android.act_m_performance.fragments.Fragment_M_Updates;
import calnonex.android.act_m_performance.fragments.OthersMyTeamFragment;
import calnonex.android.performance.activities.RequestFeedbackActivity;

/**
 * A reporting manager's team performance jobs, from the team performance card's detail page
 * (DP 17) in the manager view of the direct reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ManagerPerformanceTest extends PerformanceScreens {

    /** The team's one-on-ones, and the sheet of the first team member. */
    private BottomFragmentForOneOnOne teamMemberSheet(GestureAct act) throws Exception {
        // The one-on-one page lists the team, and a single row means one direct report.
        RecyclerView team = page(act, Fragment_M_OneOnOne.class).getView().findViewById(R.id.rv_contacts);
        waitUntil(() -> team.getChildCount() == 1);
        team.getChildAt(0).performClick();
        // The pause lets the tapped member's bottom sheet be shown before it is looked up.
        idle(500);
        return page(act, BottomFragmentForOneOnOne.class);
    }

    @Test
    public void managerAddsANoteToATeamMembersOneOnOne() throws Exception {
        GestureAct act = managerDetailPage();
        teamMemberSheet(act).getDialog().findViewById(R.id.view_details).performClick();
        OneOnOneActivity meetings = Robolectric.buildActivity(OneOnOneActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        RecyclerView list = meetings.findViewById(R.id.listview);
        // add_man_node appears only once a meeting row is bound, so the wait covers both the list
        // load and the binding.
        waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.add_man_node) != null);
        list.getChildAt(0).findViewById(R.id.add_man_node).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The note dialog has no id for its text box, so the first EditText in its window is used.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Plan the handover");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> written("/performance/meeting-manager-note/m2") != null);
        // The note goes to the meeting-manager-note path of meeting m2, with the typed text inside
        // note_title.
        assertTrue(new JSONObject(written("/performance/meeting-manager-note/m2").body).getString("note_title").contains("Plan the handover"));
    }

    @Test
    public void nextOneOnOneIsScheduled() throws Exception {
        GestureAct act = managerDetailPage();
        teamMemberSheet(act).getDialog().findViewById(R.id.next_one_to_one).performClick();
        ScheduleNextOneOnOneActivity schedule = Robolectric.buildActivity(ScheduleNextOneOnOneActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        // Saving with no date, time or agenda must be refused before anything is sent.
        schedule.findViewById(R.id.save).performClick();
        idle(100);
        assertEquals(0, server.writes().size());

        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 7);
        schedule.findViewById(R.id.date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker and Calendar both count months from 0, so the Calendar fields pass straight
        // through.
        date.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        schedule.findViewById(R.id.time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        ((EditText) schedule.findViewById(R.id.agenda)).setText("Goals for next quarter");
        schedule.findViewById(R.id.save).performClick();
        waitUntil(() -> written("/myteam/performance/meeting") != null);
        JSONObject body = new JSONObject(written("/myteam/performance/meeting").body);
        // schedule_with carries the team member's id, 104.
        assertEquals("104", body.getString("schedule_with"));
        // schedule_time is expected to be the chosen day at 10:30:00.000 local time, hence the
        // cleared seconds and millis.
        next.set(Calendar.HOUR_OF_DAY, 10);
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        assertEquals(next.getTimeInMillis(), body.getLong("schedule_time"));
        // schedule_date is that day's midnight: 10 h 30 min is 630 min, or 37,800,000 ms, before
        // schedule_time.
        assertEquals(next.getTimeInMillis() - (10 * 60 + 30) * 60000L, body.getLong("schedule_date"));
        assertEquals("Goals for next quarter", body.getString("agenda_title"));
        waitUntil(schedule::isFinishing);
    }

    /** The assign-template screen for the first team member, chosen on the updates tab. */
    private AssignTemplateActivity assignTemplate() throws Exception {
        GestureAct act = managerDetailPage();
        tab(act, 1);
        Fragment_M_Updates updates = page(act, Fragment_M_Updates.class);
        RecyclerView team = updates.getView().findViewById(R.id.listview);
        waitUntil(() -> team.getChildCount() == 1);
        // A long press switches the updates list into multi-select, which shows the
        // multiple_options bar.
        team.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, updates.getView().findViewById(R.id.multiple_options).getVisibility());
        updates.getView().findViewById(R.id.assign_template).performClick();
        return Robolectric.buildActivity(AssignTemplateActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
    }

    @Test
    public void updateTemplateIsAssignedToAChosenTeamMember() throws Exception {
        AssignTemplateActivity assign = assignTemplate();
        Spinner templates = assign.findViewById(R.id.templates);
        // Two templates arrive; selecting position 1 picks the one whose id, tpl-m, ends the
        // assign path.
        waitUntil(() -> templates.getCount() == 2);
        templates.setSelection(1);
        assign.findViewById(R.id.assign).performClick();
        waitUntil(() -> written("/myteam/performance/assign-template/tpl-m") != null);
        // emp_id is an array, here holding only the selected member, 104.
        assertEquals("104", new JSONObject(written("/myteam/performance/assign-template/tpl-m").body).getJSONArray("emp_id").getString(0));
    }

    @Test
    public void assignWithoutTemplatesSendsNothing() throws Exception {
        // An empty form list leaves the template spinner with nothing to choose.
        serve("GET/user-management/form.json", "{\"status\":\"success\",\"message\":\"\",\"data\":[]}");
        AssignTemplateActivity assign = assignTemplate();
        // The loading progress bar is removed from the layout once the list has loaded.
        waitUntil(() -> assign.findViewById(R.id.loading_handler_progress_bar) == null);
        assertEquals(0, ((Spinner) assign.findViewById(R.id.templates)).getCount());
        assign.findViewById(R.id.assign).performClick();
        idle(100);
        assertEquals(0, server.writes().size());
        // With no template, assign sends nothing and the screen stays open.
        assertTrue(!assign.isFinishing());
    }

    @Test
    public void deletedTemplateLeavesTheListWhenAnotherIsTappedMeanwhile() throws Exception {
        GestureAct act = managerDetailPage();
        tab(act, 1);
        page(act, Fragment_M_Updates.class).getView().findViewById(R.id.all_templates).performClick();
        AllTemplatesActivity templates = started(act, AllTemplatesActivity.class);
        RecyclerView list = templates.findViewById(R.id.listview);
        waitUntil(() -> list.getChildCount() == 2);
        // The first row's menu asks to delete its template, tpl-q.
        tap(list.getChildAt(0).findViewById(R.id.pop_menu));
        choose(templates, templates.getString(R.string.delete));
        // the second row's edit is tapped before the delete's answer is let in
        list.getChildAt(1).findViewById(R.id.pop_menu).performClick();
        // The second row's edit is chosen while the delete's answer is still pending.
        choose(templates, templates.getString(R.string.edit));
        // Only the DELETE for the first row's template is expected, not one for the row tapped
        // afterwards.
        written("DELETE", "/user-management/form/tpl-q");
        waitUntil(() -> list.getChildCount() == 1);
        // The remaining row is the template the second row held, so the deleted one left the list
        // and the other was not removed.
        assertEquals("Monthly check-in", text(list.getChildAt(0), R.id.name));
    }

    @Test
    public void cycleSummaryLoadsWhenTheRelationsAreRefused() throws Exception {
        // An error status for cycle rc1's other relations must not stop the summary from loading.
        serve("GET/performance/other-relations/rc1.json", "{\"status\":\"error\",\"message\":\"No other relations\"}");
        GestureAct act = managerDetailPage();
        tab(act, 3);
        Fragment_M_Reviews reviews = page(act, Fragment_M_Reviews.class);
        RecyclerView cycles = reviews.getView().findViewById(R.id.listview);
        waitUntil(() -> cycles.getChildCount() > 0 && cycles.getChildAt(0).findViewById(R.id.cycles_details) != null);
        cycles.getChildAt(0).findViewById(R.id.cycles_details).performClick();
        OverallDetailsActivity summary = Robolectric.buildActivity(OverallDetailsActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        RecyclerView ratings = summary.findViewById(R.id.listview);
        waitUntil(() -> ratings.getChildCount() > 0 && ratings.getChildAt(0).findViewById(R.id.overall_rating) != null);
        // The manager's own rating row is still shown even though the relations request was
        // refused.
        assertEquals("Manager", ((TextView) ratings.getChildAt(0).findViewById(R.id.relationship)).getText().toString());
    }

    @Test
    public void cycleSummaryListsTheTeamsRatings() throws Exception {
        GestureAct act = managerDetailPage();
        tab(act, 3);
        Fragment_M_Reviews reviews = page(act, Fragment_M_Reviews.class);
        RecyclerView cycles = reviews.getView().findViewById(R.id.listview);
        waitUntil(() -> cycles.getChildCount() > 0 && cycles.getChildAt(0).findViewById(R.id.cycles_details) != null);
        // The cycle card shows two team members associated with it.
        assertEquals("2", ((TextView) cycles.getChildAt(0).findViewById(R.id.team_member_associated)).getText().toString());
        cycles.getChildAt(0).findViewById(R.id.cycles_details).performClick();
        OverallDetailsActivity summary = Robolectric.buildActivity(OverallDetailsActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        RecyclerView ratings = summary.findViewById(R.id.listview);
        waitUntil(() -> ratings.getChildCount() > 0 && ratings.getChildAt(0).findViewById(R.id.overall_rating) != null);
        // One review is completed; its row carries the rater, the Manager relationship and an
        // overall rating of 3.5.
        assertEquals("1", ((TextView) summary.findViewById(R.id.completed_reviews)).getText().toString());
        View row = ratings.getChildAt(0);
        assertEquals("Kiran Das", ((TextView) row.findViewById(R.id.chip_data_1)).getText().toString());
        assertEquals("Manager", ((TextView) row.findViewById(R.id.relationship)).getText().toString());
        assertEquals("3.5", ((TextView) row.findViewById(R.id.overall_rating)).getText().toString());
    }

    @Test
    public void retryAfterAFailedTeamListLoadsTheTeamInsteadOfSendingTheRequest() throws Exception {
        GestureAct act = managerDetailPage();
        tab(act, 2);
        // The good team answer is kept so it can be restored before the retry.
        String team = served("GET/myteam/employee_detail.json");
        // An empty object has no team data, so the feedback screen falls into its retry state.
        serve("GET/myteam/employee_detail.json", "{}");
        page(act, OthersMyTeamFragment.class).getView().findViewById(R.id.request_feedback).performClick();
        RequestFeedbackActivity request = Robolectric.buildActivity(RequestFeedbackActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        waitUntil(() -> request.findViewById(R.id.loading_handler_retry) != null);
        serve("GET/myteam/employee_detail.json", team);
        request.findViewById(R.id.loading_handler_retry).performClick();
        // Once the progress bar is gone, the retry's reload has finished.
        waitUntil(() -> request.findViewById(R.id.loading_handler_progress_bar) == null);
        // No write means the retry only reloaded the team and sent no feedback request.
        assertEquals(0, server.writes().size());
        // The recipient box offers both members of the restored team.
        assertEquals(2, ((AutoCompleteTextView) request.findViewById(R.id.req_for)).getAdapter().getCount());
    }
}
