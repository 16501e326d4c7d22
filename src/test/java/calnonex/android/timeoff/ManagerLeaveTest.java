/*
 * Drives the manager's team-leave detail page under Robolectric and checks both the rows it lists
 * and the requests its actions send. Every test first calls teamLeave. It switches the main screen
 * to the manager view, opens the detail page, waits for the real rows and leaves the screen in the
 * act field for the assertions that follow. Tests that change a server answer do so before calling
 * teamLeave, since the page fetches its data as it opens. Each action test starts the next screen
 * from a row or the selection bar, fills it in, and reads back the path and body the server
 * recorded.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_m_timeoff.components.Credit_Or_Debit_Leaves;
import calnonex.android.act_m_timeoff.components.Mutiple_Approve_Reject_Leave;
import calnonex.android.act_m_timeoff.components.View_Approve_Reject_Leave;
import calnonex.android.request_leave.Request_LeaveBaseCustomJsonRequest_Man;
import server.StandInServer;

/**
 * A reporting manager's team leave, from the manager view of the main screen: the team's time-off
 * card, its detail page (DP 8) and the screens its rows and buttons start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ManagerLeaveTest extends TimeOffTestBase {

    /**
     * Set by teamLeave. Tests read views and started activities from it, so it is null until
     * teamLeave has run.
     */
    private GestureAct act;

    /** The manager view of the direct reports, its team time-off card, then its detail page. */
    private RecyclerView teamLeave() throws Exception {
        // The asserted manager params carry rel_id 43. The same id is expected later in the
        // apply-on-behalf query and in the permission path that the last test overrides.
        act = open();
        managerView(act);
        assertEquals("rel_id=43&direct_reportee=true", act.getManagerParams());
        showCard(act, 8);
        // rows waits for at least two children and for the first to be a real row rather than the
        // loading row, so indexes 0 and 1 are safe to read once it returns.
        return rows(detailPage(act, 8), 2);
    }

    @Test
    public void detailPageListsTheTeamsLeaveOfTheChosenType() throws Exception {
        RecyclerView list = teamLeave();
        // The spinner opens on the casual type. The list therefore follows the casual emp-detail
        // answer, and the credit test expects the casual slug.
        assertEquals("Casual Leave", ((TextView) ((Spinner) act.findViewById(R.id.spinner_leave_types)).getSelectedView()).getText().toString());
        View meena = list.getChildAt(0);
        assertEquals("Meena Iyer", ((TextView) meena.findViewById(R.id.chip_data_1)).getText().toString());
        // Row 0 shows the first member's pending_leave count as text. Row 1, whose balance is
        // unlimited, shows the unlimited string instead of a number.
        assertEquals("1", ((TextView) meena.findViewById(R.id.req_pending)).getText().toString());
        assertEquals(act.getString(R.string.unlimited), ((TextView) list.getChildAt(1).findViewById(R.id.leave_balance)).getText().toString());
    }

    @Test
    public void memberWithoutDisplayDetailsIsListedAndOpensTheirProfile() throws Exception {
        // Two members are served in answer order: the first has no display_detail and the second
        // has one. The list keeps this order, so row 0 is the member without details.
        serve("GET/myteam/leave/emp-detail/casual.json", "{\"status\":\"success\",\"message\":\"\",\"data\":["
                + "{\"_id\":\"103\",\"profile_pic\":\"\",\"leave_data\":{\"pending_leave\":0,\"balance_leave\":\"6\"}},"
                + "{\"_id\":\"202\",\"profile_pic\":\"\",\"display_detail\":[\"Arjun Das\",\"Developer\"],\"leave_data\":{\"pending_leave\":0,\"balance_leave\":\"2\"}}]}");
        RecyclerView list = teamLeave();
        // A missing display_detail leaves the name empty; the row is still listed.
        assertEquals("", ((TextView) list.getChildAt(0).findViewById(R.id.chip_data_1)).getText().toString());
        assertEquals("Arjun Das", ((TextView) list.getChildAt(1).findViewById(R.id.chip_data_1)).getText().toString());
        // Tapping the row body starts the profile with the member's _id (103) and the empty name
        // as extras.
        tap(list.getChildAt(0).findViewById(R.id.lay_leave_details));
        Intent profile = shadowOf(act).getNextStartedActivity();
        assertEquals("103", profile.getStringExtra("emp_id"));
        assertEquals("", profile.getStringExtra("full_name"));
    }

    @Test
    public void approvingTheSelectedMembersLeavePostsTheirRequests() throws Exception {
        RecyclerView list = teamLeave();
        // A long click selects the first member (id 103) and shows the multiple_options bar. From
        // that bar, approve starts the bulk screen.
        list.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.multiple_options).getVisibility());
        tap(act.findViewById(R.id.approve));
        Mutiple_Approve_Reject_Leave approve = started(act, Mutiple_Approve_Reject_Leave.class);
        ((EditText) approve.findViewById(R.id.comment)).setText("Enjoy");
        shadowOf(approve).clickMenuItem(R.id.send);
        // The body is a JSON array with one object per selected member. Each object holds its
        // request ids, the status the approve button sends, and the typed comment.
        JSONObject request = new JSONArray(written("POST", "/myteam/leave/approve-reject").body).getJSONObject(0);
        assertEquals("103", request.getString("employee_id"));
        assertEquals("lr1", request.getJSONArray("request_ids").getString(0));
        assertEquals(3, request.getInt("status"));
        assertEquals("Enjoy", request.getString("comment"));
    }

    @Test
    public void pendingCountOpensTheMembersPendingRequests() throws Exception {
        RecyclerView list = teamLeave();
        // The pending count opens the member's pending requests. The first leave_data line joins
        // the type name with its count, so one pending casual request reads Casual Leave(1).
        tap(list.getChildAt(0).findViewById(R.id.pending_req));
        View_Approve_Reject_Leave pending = started(act, View_Approve_Reject_Leave.class);
        LinearLayout leave = pending.findViewById(R.id.leave_data);
        assertEquals("Casual Leave(1)", ((TextView) leave.getChildAt(0).findViewById(R.id.value)).getText().toString());
    }

    @Test
    public void creditingLeaveToTheSelectedMembers() throws Exception {
        RecyclerView list = teamLeave();
        // Selects the second member, so 202 is the id expected in emp_ids.
        list.getChildAt(1).performLongClick();
        tap(act.findViewById(R.id.credit_debit));
        Credit_Or_Debit_Leaves credit = started(act, Credit_Or_Debit_Leaves.class);
        Spinner types = credit.findViewById(R.id.spinner_leave_types);
        // The credit screen loads its leave types after it starts. Waiting for two entries keeps
        // the spinner from being read while empty.
        waitUntil(() -> types.getCount() == 2);
        ((RadioButton) credit.findViewById(R.id.credit)).setChecked(true);
        ((EditText) credit.findViewById(R.id.count)).setText("2");
        ((EditText) credit.findViewById(R.id.remark)).setText("Weekend work");
        shadowOf(credit).clickMenuItem(R.id.send);
        // The type goes out as its slug, casual, not as the label the spinner showed. The credit
        // radio sends type 1, and the typed count arrives as the number 2.
        JSONObject body = new JSONObject(written("PUT", "/myteam/credit-debit-leave").body);
        assertEquals("casual", body.getString("leaveType"));
        assertEquals(1, body.getInt("type"));
        assertEquals(2, body.getInt("count"));
        assertEquals("202", body.getJSONArray("emp_ids").getString(0));
    }

    @Test
    public void applyingLeaveOnBehalfOfAMember() throws Exception {
        RecyclerView list = teamLeave();
        View chip = list.getChildAt(0).findViewById(R.id.apply_leave);
        // The chip is visible here; the last test shows it GONE when the permission answer is
        // false.
        assertEquals(View.VISIBLE, chip.getVisibility());
        tap(chip);
        Request_LeaveBaseCustomJsonRequest_Man form = started(act, Request_LeaveBaseCustomJsonRequest_Man.class);
        View full = form.findViewById(R.id.form_full_view);
        waitUntil(() -> full.getVisibility() == View.VISIBLE);
        ((EditText) form.findViewById(R.id.comment_text)).setText("Called in sick");
        ((android.widget.RadioButton) ((android.widget.RadioGroup) ((LinearLayout) form.findViewById(R.id.questions_options)).getChildAt(0)).getChildAt(1)).setChecked(true);
        // The second option of the first question's radio group was checked, so the multipart post
        // carries question_q1 as o2, alongside plan p1 and the comment.
        shadowOf(form).clickMenuItem(R.id.send);
        // The member's id 103 is in the path, and the manager's rel_id is in the query without
        // direct_reportee.
        StandInServer.Recorded post = written("POST", "/myteam/apply-leave/103");
        assertEquals("rel_id=43", post.query);
        assertEquals("p1", part(post, "leave_plan_id"));
        assertEquals("o2", part(post, "question_q1"));
        assertTrue(part(post, "comment").equals("Called in sick"));
    }

    @Test
    public void applyingOnBehalfIsNotOfferedWhenThePermissionIsFalse() throws Exception {
        // The permission answer is overridden before teamLeave opens the page, which is when it is
        // fetched.
        serve("GET/myteam/na-module-permission/lms/43.json", "{\"status\": \"success\", \"message\": \"\", \"data\": {\"can_apply_leave_on_behalf\": false}}");
        assertEquals(View.GONE, teamLeave().getChildAt(0).findViewById(R.id.apply_leave).getVisibility());
    }
}
