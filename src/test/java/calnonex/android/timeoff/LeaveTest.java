/*
 * Tests the time-off card's detail page. timeOff opens GestureAct with the leave permission and
 * returns the fragment of detail page 1, and child and rows find a tab's fragment there and wait
 * for its rows. Balance tests read RecyclerFragmentStatus, request tests RecyclerFragmentRequests
 * and the holiday test Activity_Calendar_Fragment. Forms are reached by tapping a row or by
 * calling a fragment's onClicked with a menu id, then taken with started. Sends are checked
 * through written, with part reading one field of the recorded request. Several tests first
 * rewrite a served JSON file with serve, often by editing served text, so a form meets a different
 * rule.
 */
package calnonex.android.timeoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.act_calendar.Activity_Calendar_Fragment;
import calnonex.android.R;
import calnonex.android.act_timeoff_components.Popup_Leave_Plan_Detail;
import calnonex.android.act_timeoff_components.Popup_TimeOff_Request_Detail;
import calnonex.android.act_timeoff_components.RecyclerFragmentRequests;
import calnonex.android.act_timeoff_components.RecyclerFragmentStatus;
import calnonex.android.customComponents.Constants;
import calnonex.android.request_leave.Request_LeaveBaseCustomJsonRequest;
import calnonex.android.request_leave.Request_LeaveBaseCustomJsonRequest_Show;
import calnonex.android.request_restricted_holiday.Request_RestrictedHoliday;
import calnonex.android.webView.DocumentsViewer;
import org.json.JSONObject;

import server.StandInServer;

/**
 * An employee's time off, from the time-off card's detail page (DP 1) of the main screen: leave
 * types and balances, a plan's detail, applying for and swapping leave, and the requests list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LeaveTest extends TimeOffTestBase {

    /**
     * Set by timeOff and used afterwards for strings and started, so it only holds a value once
     * timeOff has run in the current test.
     */
    private GestureAct act;

    private Fragment timeOff() throws Exception {
        act = open("sidenav_view_lms");
        // Detail page 1 is the time-off card's page; its fragment holds the tabs that child looks
        // up.
        return detailPage(act, 1);
    }

    @Test
    public void statusTabListsTheLeaveTypesThatCanBeUsed() throws Exception {
        RecyclerView list = rows(child(timeOff(), RecyclerFragmentStatus.class), 2);
        // The status adapter holds exactly the two leave types that can be used, matching the two
        // rows on screen.
        assertEquals(2, ((calnonex.android.act_timeoff_components.Adapter_Status) list.getAdapter()).data.size());
        View casual = list.getChildAt(0);
        // The label appends the unit in parentheses, using the days string for a day-based type.
        assertEquals("Casual Leave (" + act.getString(R.string.days) + ")", ((TextView) casual.findViewById(R.id.leave_type)).getText().toString());
        assertEquals("8.00", ((TextView) casual.findViewById(R.id.balance)).getText().toString());
        // accrued 12 - balance 8 - requested 1
        assertEquals("3.0", ((TextView) casual.findViewById(R.id.used_current)).getText().toString());
        // The second type's balance shows the infinity sign instead of a number.
        assertEquals("\u221e", ((TextView) list.getChildAt(1).findViewById(R.id.balance)).getText().toString());
    }

    @Test
    public void statusTabShowsALeaveTypeWithoutAnAccruedCount() throws Exception {
        // A blank accrued value makes the row show the na string for accrued and "0.0" for current
        // use, instead of a count worked out from the other values.
        serve("GET/employee/leave/list.json", "{\"status\":\"success\",\"message\":\"\",\"data\":["
                + "{\"plan_id\":\"p1\",\"name\":\"Casual Leave\",\"unit\":2,\"accrued\":\"\",\"requested\":\"1\",\"used\":\"3\",\"balance\":\"8\",\"can_usage\":true}]}");
        RecyclerView list = rows(child(timeOff(), RecyclerFragmentStatus.class), 1);
        assertEquals(act.getString(R.string.na), text(list.getChildAt(0), R.id.accrued));
        assertEquals("0.0", text(list.getChildAt(0), R.id.used_current));
    }

    /** The detail of the first balance's plan, once its rules show. */
    private Popup_Leave_Plan_Detail planDetail() throws Exception {
        RecyclerView list = rows(child(timeOff(), RecyclerFragmentStatus.class), 2);
        // Taps the first balance's view-detail link and waits until the detail layout holds more
        // than three children, taken as its rules having loaded.
        tap(list.getChildAt(0).findViewById(R.id.view_detail));
        Popup_Leave_Plan_Detail detail = started(act, Popup_Leave_Plan_Detail.class);
        LinearLayout rules = detail.findViewById(R.id.detail);
        waitUntil(() -> rules.getChildCount() > 3);
        return detail;
    }

    @Test
    public void planDetailShowsTheRulesOfTheLeaveType() throws Exception {
        Popup_Leave_Plan_Detail detail = planDetail();
        // The title is the leave_detail string followed by the plan's name in parentheses.
        assertEquals(detail.getString(R.string.leave_detail) + " (Casual Leave)", ((TextView) detail.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void planDetailShowsTheEncashmentMonth() throws Exception {
        String file = "GET/employee/leave-plan/detail/p1.json";
        // The served plan file is read, given encashment fields and served back before the detail
        // opens, so only those fields differ from the default.
        JSONObject plan = new JSONObject(served(file));
        plan.getJSONObject("data").put("can_encash_before_sepration", true)
                .put("encashment_date", "31").put("encashment_month", 12).put("encashment_limit", "10");
        serve(file, plan.toString());
        Popup_Leave_Plan_Detail detail = planDetail();
        // Day "31" and month 12 show as "31 Dec", followed by max_s_hours filled with the limit
        // "10", as one line among the detail's texts.
        assertTrue(texts(detail.findViewById(R.id.detail)).contains("31 Dec" + detail.getString(R.string.max_s_hours, "10")));
    }

    /** The leave form that the first balance's apply button opens, once it shows. */
    private Request_LeaveBaseCustomJsonRequest leaveForm() throws Exception {
        RecyclerView list = rows(child(timeOff(), RecyclerFragmentStatus.class), 2);
        tap(list.getChildAt(0).findViewById(R.id.apply_leave));
        Request_LeaveBaseCustomJsonRequest form = started(act, Request_LeaveBaseCustomJsonRequest.class);
        View full = form.findViewById(R.id.form_full_view);
        // The form's full view turns visible only once the form has loaded.
        waitUntil(() -> full.getVisibility() == View.VISIBLE);
        return form;
    }

    @Test
    public void applyingForLeavePostsTheFilledForm() throws Exception {
        Request_LeaveBaseCustomJsonRequest form = leaveForm();
        // The leave type comes preselected from the balance whose apply button was tapped.
        assertEquals("Casual Leave", ((Spinner) form.findViewById(R.id.spinner_leave_types)).getSelectedItem());
        // the deduction of the chosen days, checked with the server
        TextView deduction = form.findViewById(R.id.leave_ded_detail);
        // The deduction text is filled after a check with the server, so the test waits for it to
        // mention one day.
        waitUntil(() -> deduction.getText().toString().contains("1 " + form.getString(R.string.days)));

        // a mandatory comment and question must be filled before it goes
        shadowOf(form).clickMenuItem(R.id.send);
        idle(100);
        // After the send with empty required fields, no POST has been recorded.
        assertTrue(server.writes().stream().noneMatch(w -> w.method.equals("POST")));
        ((EditText) form.findViewById(R.id.comment_text)).setText("Family function");
        // The first child of questions_options is the radio group of the mandatory question; its
        // first option is checked.
        RadioGroup reachable = (RadioGroup) ((LinearLayout) form.findViewById(R.id.questions_options)).getChildAt(0);
        ((RadioButton) reachable.getChildAt(0)).setChecked(true);
        shadowOf(form).clickMenuItem(R.id.send);

        StandInServer.Recorded post = written("POST", "/employee/leave");
        // Today in DD_MM_YYYY with the US locale is both from_date and to_date, a one-day request
        // matching the deduction above.
        String today = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US).format(new Date());
        assertEquals("p1", part(post, "leave_plan_id"));
        assertEquals(today, part(post, "from_date"));
        assertEquals(today, part(post, "to_date"));
        assertEquals("1", part(post, "from_leave_type"));
        assertEquals("Family function", part(post, "comment"));
        // The answer is keyed as question_ plus the question id q1, with the chosen option's id
        // o1.
        assertEquals("o1", part(post, "question_q1"));
        waitUntil(form::isFinishing);
    }

    @Test
    public void aCommentTheFormMakesOptionalMayBeLeftEmpty() throws Exception {
        // Inserting is_comment_mandatory false ahead of approver_chain makes the comment optional;
        // only the question is answered, and the comment goes as an empty string.
        serve("GET/employee/leave/validation/p1.json", served("GET/employee/leave/validation/p1.json")
                .replace("\"approver_chain\"", "\"is_comment_mandatory\": false, \"approver_chain\""));
        Request_LeaveBaseCustomJsonRequest form = leaveForm();
        RadioGroup reachable = (RadioGroup) ((LinearLayout) form.findViewById(R.id.questions_options)).getChildAt(0);
        ((RadioButton) reachable.getChildAt(0)).setChecked(true);
        shadowOf(form).clickMenuItem(R.id.send);
        assertEquals("", part(written("POST", "/employee/leave"), "comment"));
    }

    @Test
    public void anOptionalCommentWithAMinimumMayBeLeftEmpty() throws Exception {
        // Turns the mandatory comment with minimum 1 into an optional one with minimum 5; an empty
        // comment must still pass, so the minimum is not applied to it.
        serve("GET/employee/leave/validation/p1.json", served("GET/employee/leave/validation/p1.json")
                .replace("\"is_mandatory\": true, \"min\": 1", "\"is_mandatory\": false, \"min\": 5"));
        Request_LeaveBaseCustomJsonRequest form = leaveForm();
        RadioGroup reachable = (RadioGroup) ((LinearLayout) form.findViewById(R.id.questions_options)).getChildAt(0);
        ((RadioButton) reachable.getChildAt(0)).setChecked(true);
        shadowOf(form).clickMenuItem(R.id.send);
        assertEquals("", part(written("POST", "/employee/leave"), "comment"));
    }

    @Test
    public void aMandatoryQuestionWithoutOptionsDoesNotHoldTheRequest() throws Exception {
        // The regex empties the options array of the question, so a mandatory question with
        // nothing to choose must not stop the send.
        serve("GET/employee/leave/validation/p1.json", served("GET/employee/leave/validation/p1.json")
                .replaceAll("\"options\": \\[.*\\]\\}", "\"options\": []}"));
        Request_LeaveBaseCustomJsonRequest form = leaveForm();
        ((EditText) form.findViewById(R.id.comment_text)).setText("Family function");
        shadowOf(form).clickMenuItem(R.id.send);
        assertEquals("Family function", part(written("POST", "/employee/leave"), "comment"));
    }

    @Test
    public void requestsTabCancelsAPendingRequest() throws Exception {
        RecyclerFragmentRequests requests = child(timeOff(), RecyclerFragmentRequests.class);
        RecyclerView list = rows(requests, 2);
        // The first request's duration shows its start and end dates and the day count with one
        // decimal.
        assertEquals("16-Jun-2031 - 17-Jun-2031 (2.0 " + act.getString(R.string.days) + ")",
                ((TextView) list.getChildAt(0).findViewById(R.id.duration)).getText().toString());
        // the row's menu, then its cancel entry
        tap(list.getChildAt(0).findViewById(R.id.pop_menu));
        // After the menu is opened by tap, onClicked is called directly with the cancel menu id
        // and request r1, and the cancel is sent as a DELETE to r1's path.
        requests.onClicked(R.id.menu_cancel_request, "r1", null, 0);
        assertEquals("DELETE", written("DELETE", "/employee/leave/cancel/r1").method);
    }

    @Test
    public void requestDetailOpensItsAttachment() throws Exception {
        RecyclerView list = rows(child(timeOff(), RecyclerFragmentRequests.class), 2);
        // The second row is request r2, a work-from-home request with an attached file.
        tap(list.getChildAt(1));
        Popup_TimeOff_Request_Detail detail = started(act, Popup_TimeOff_Request_Detail.class);
        assertEquals("Work From Home", ((TextView) detail.findViewById(R.id.req_type)).getText().toString());
        assertEquals("pass.pdf", ((TextView) detail.findViewById(R.id.attachment)).getText().toString());
        tap(detail.findViewById(R.id.attachment_lay));
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(DocumentsViewer.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the URL of r2's leave document with the login's access token as a query
        // parameter.
        assertTrue(viewer.getStringExtra(Constants.EXTRA_PARAM).endsWith("/employee/leave-document/r2?access_token=acme-101-access-token"));
    }

    @Test
    public void swappingAnHourRequestKeepsItsDayAndHours() throws Exception {
        RecyclerFragmentRequests requests = child(timeOff(), RecyclerFragmentRequests.class);
        rows(requests, 2);
        // Calls onClicked with the swap menu id for r2 at position 1, which opens the leave form
        // for swapping that request.
        requests.onClicked(R.id.menu_swap_request, "r2", null, 1);
        Request_LeaveBaseCustomJsonRequest form = started(act, Request_LeaveBaseCustomJsonRequest.class);
        View full = form.findViewById(R.id.form_full_view);
        waitUntil(() -> full.getVisibility() == View.VISIBLE);
        // swapped to the hour-based type
        ((Spinner) form.findViewById(R.id.spinner_leave_types)).setSelection(1);
        // Changing the type reloads the form, so the test waits for it to be visible again with
        // the hour fields in place.
        waitUntil(() -> full.getVisibility() == View.VISIBLE && form.findViewById(R.id.spinner_start_hour) != null
                && form.findViewById(R.id.form_type_hours).getVisibility() == View.VISIBLE);
        // The form keeps r2's day when the type changes.
        assertEquals("12/03/2026", ((TextView) form.findViewById(R.id.cal_sel_date)).getText().toString());
        shadowOf(form).clickMenuItem(R.id.send);

        StandInServer.Recorded post = written("POST", "/employee/leave");
        assertEquals("p2", part(post, "leave_plan_id"));
        assertEquals("10:00", part(post, "from_hours"));
        assertEquals("12:00", part(post, "to_hours"));
        // The hours 10:00 to 12:00 come from r2, and the swap id field names r2 as the request
        // being replaced.
        assertEquals("r2", part(post, Constants.SWAP_LEAVE_REQUEST_ID));
    }

    @Test
    public void holidaysTabAppliesForARestrictedHoliday() throws Exception {
        Activity_Calendar_Fragment holidays = child(timeOff(), Activity_Calendar_Fragment.class);
        rows(holidays, 2);
        // the restricted holiday's menu entry to apply
        holidays.onClicked(R.id.menu_apply_leave, "h1", null, 0);
        Request_RestrictedHoliday form = started(act, Request_RestrictedHoliday.class);
        View questions = form.findViewById(R.id.form_layout);
        waitUntil(() -> questions.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) form.findViewById(R.id.restricted_text)).getText().toString().contains("Harvest Festival"));
        // The holiday form's first question is a text box, the first child of questions_options.
        EditText where = (EditText) ((LinearLayout) form.findViewById(R.id.questions_options)).getChildAt(0);
        where.setText("Home town");
        shadowOf(form).clickMenuItem(R.id.send);
        StandInServer.Recorded put = written("PUT", "/employee/restricted/holiday/h1");
        // The PUT body keys the answer as question_ plus the question id rq1.
        assertEquals("Home town", new JSONObject(put.body).getString("question_rq1"));
    }

    /** No screen of the app opens this view (the intent it reads is the one the list's modify entry sends). */
    @Test
    public void savedRequestShowsReadOnlyWithItsDocument() throws Exception {
        // open logs in and sets up the app; the Show activity is then built directly with
        // MODIFY_LEAVE_ID r1, as the list's modify entry would send it.
        open();
        Request_LeaveBaseCustomJsonRequest_Show show = Robolectric.buildActivity(Request_LeaveBaseCustomJsonRequest_Show.class,
                new Intent(app, Request_LeaveBaseCustomJsonRequest_Show.class).putExtra(Constants.MODIFY_LEAVE_ID, "r1")).setup().get();
        View full = show.findViewById(R.id.form_full_view);
        waitUntil(() -> full.getVisibility() == View.VISIBLE);
        assertEquals("Casual Leave", ((TextView) show.findViewById(R.id.leave_name)).getText().toString());
        assertEquals("16/06/2031", ((TextView) show.findViewById(R.id.cal_sel_start_date)).getText().toString());
        assertEquals("Family function", ((EditText) show.findViewById(R.id.comment_text)).getText().toString());
        // The stored answer to the first question comes back checked on its first option.
        assertTrue(((RadioButton) ((RadioGroup) ((LinearLayout) show.findViewById(R.id.questions_options)).getChildAt(0)).getChildAt(0)).isChecked());
        tap(show.findViewById(R.id.download));
        Intent viewer = shadowOf(show).getNextStartedActivity();
        // The download button passes the full URL of r1's document, with the access token as a
        // query parameter, to the viewer.
        assertEquals("https://acme.portal.example/employee/leave-document/r1?access_token=acme-101-access-token", viewer.getStringExtra(Constants.EXTRA_PARAM));
    }
}
