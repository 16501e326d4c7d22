/*
 * Opens the time-attendance entry, moves to detail page 0 and checks what its tabs show for the
 * JSON the server answers with. It covers the policy tab and the screen each policy row opens, an
 * empty policy list, an overtime policy edited to pay an amount, and the detail popups of two
 * attendance requests. Tests that change a response call serve before attendance(), so the page's
 * first load already gets the changed body. attendance() also sets the shared act field that
 * policy() and the started-activity checks read, so it has to run first in each test.
 */
package calnonex.android.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_attendance_components.AttendancePolicyDetails;
import calnonex.android.act_attendance_components.MinWorkActivity;
import calnonex.android.act_attendance_components.NoShowActivity;
import calnonex.android.act_attendance_components.OverTimeActivity;
import calnonex.android.act_attendance_components.Popup_Attendance_Request_Detail;
import calnonex.android.act_attendance_components.RecyclerFragmentRequests;
import calnonex.android.act_attendance_components.WfhDetailActivity;
import calnonex.android.customComponents.Constants;
import calnonex.android.webView.DocumentsViewer;

/**
 * The attendance detail page (DP 0) of the main screen: the policy tab with the policy screens, and
 * an attendance request's detail popup from the requests tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AttendanceDetailPageTest extends AppTestBase {

    /**
     * Set only by attendance() and read by policy(); calling policy() earlier would pass null to
     * started.
     */
    private GestureAct act;

    private Fragment attendance() throws Exception {
        act = open("sidenav_view_time_attendance");
        // Detail page 0 is the attendance page; the fragment returned is searched with child for
        // the tab under test.
        return detailPage(act, 0);
    }

    /** Taps the policy row at this position; the screen it opens. */
    private <A extends Activity> A policy(RecyclerView rows, int position, Class<A> type) {
        // The tap must land on a row that is already laid out, so position has to be below the row
        // count the test waited for.
        tap(rows.getChildAt(position));
        return started(act, type);
    }

    @Test
    public void policyScreensShowThePoliciesTheServerSends() throws Exception {
        // The number passed to rows matches the rows each test relies on: five policies here, one
        // row for the empty list, two requests below.
        RecyclerView rows = rows(child(attendance(), AttendancePolicyDetails.class), 5);
        assertEquals("Work from home", text(rows.getChildAt(1), R.id.name));

        // Row 1 is the work-from-home policy, as its name check just above confirms.
        Activity wfh = policy(rows, 1, WfhDetailActivity.class);
        assertEquals("2 Day in 1 Week", text(wfh.getWindow().getDecorView(), R.id.entitlement));
        assertEquals("Till 5 day(s)", text(wfh.getWindow().getDecorView(), R.id.request_raising_for_past_dates));

        Activity noShow = policy(rows, 2, NoShowActivity.class);
        String conditions = text(noShow.getWindow().getDecorView(), R.id.conditions_for_deduction);
        // The whole conditions text is the assertion message, so a failure shows what the screen
        // really holds.
        assertTrue(conditions, conditions.contains("X +1") && conditions.contains("X +3") && conditions.contains("deduct Casual Leave leave"));
        assertEquals("Yes", text(noShow.getWindow().getDecorView(), R.id.send_reminder));

        Activity overtime = policy(rows, 4, OverTimeActivity.class);
        assertEquals("Valid for hours exceeding 9\nAuto Calculated", text(overtime.getWindow().getDecorView(), R.id.validity));
        assertEquals("Weekly, Friday", text(overtime.getWindow().getDecorView(), R.id.frequency));
        assertEquals("When over time occurs, pay the employees at the rate of\nfixed at  1.5 times Hourly pay",
                text(overtime.getWindow().getDecorView(), R.id.payment_criteria));

        // Row 0 is tapped last; each call reads the activity that its own tap started, so the
        // order of taps does not matter.
        Activity minWork = policy(rows, 0, MinWorkActivity.class);
        assertEquals("8 Hours", text(minWork.getWindow().getDecorView(), R.id.min_work_hr));
    }

    @Test
    public void noPoliciesSaysThereIsNoData() throws Exception {
        // With an empty data array the list still holds one row, which carries the no_data_exists
        // text instead of a policy.
        serve("GET/timeattendance/employee/policy-detail/101.json", "{\"status\":\"success\",\"message\":\"\",\"data\":[]}");
        RecyclerView rows = rows(child(attendance(), AttendancePolicyDetails.class), 1);
        // The lone row may not yet be the no-data row when it first appears, so the test waits
        // until it carries a textView.
        waitUntil(() -> rows.getChildAt(0).findViewById(R.id.textView) != null);
        assertEquals(act.getString(R.string.no_data_exists), text(rows.getChildAt(0), R.id.textView));
    }

    @Test
    public void overtimePaidOnAnAmountShowsTheAmount() throws Exception {
        String file = "GET/timeattendance/employee/policy-detail/101.json";
        // The served body is read, edited and served back before attendance() opens the page, so
        // the page loads the edited JSON.
        JSONObject policies = new JSONObject(served(file));
        // Index 4 is the overtime policy, the one tapped at position 4 below. With these four
        // values the payment text ends in the amount 200 after INR instead of the hourly-pay rate
        // checked in the first test.
        policies.getJSONArray("data").getJSONObject(4).getJSONObject("detail")
                .put("payment_criteria", 3).put("limit_overtime_unit", 3).put("limit_overtime_basis", 1).put("limit_overtime_basis_inr", "200");
        serve(file, policies.toString());
        Activity overtime = policy(rows(child(attendance(), AttendancePolicyDetails.class), 5), 4, OverTimeActivity.class);
        assertEquals("When over time occurs, pay the employees at the rate of\nfixed at  Monthly basic by\nINR 200",
                text(overtime.getWindow().getDecorView(), R.id.payment_criteria));
    }

    @Test
    public void requestDetailShowsTheRequestAndItsDocument() throws Exception {
        // Two requests that differ on purpose. r7 has an empty comment, an uploaded pdf document
        // and shift fields. r8 has a comment but no document and no shift fields.
        serve("GET/timeattendance/employee/regularization-request.json", "{\"status\":\"success\",\"data\":["
                + "{\"_id\":\"r7\",\"request_type\":\"Shift change\",\"date\":\"03 Dec 2026\",\"requested_on\":\"04 Dec 2026\",\"comment\":\"\","
                + "\"status\":1,\"document_uploaded\":true,\"file_ext\":\"pdf\",\"previous_shift\":\"General\",\"new_shift\":\"Night\"},"
                + "{\"_id\":\"r8\",\"request_type\":\"Missed punch\",\"date\":\"02 Dec 2026\",\"requested_on\":\"02 Dec 2026\",\"comment\":\"Forgot\",\"status\":2}]}");
        RecyclerView rows = rows(child(attendance(), RecyclerFragmentRequests.class), 2);
        // The test does not fix the list order; it finds the shift-change row by its req_type. The
        // other row is 1 - shiftChange, so 0 maps to 1 and 1 to 0.
        int shiftChange = text(rows.getChildAt(0), R.id.req_type).equals("Shift change") ? 0 : 1;
        tap(rows.getChildAt(shiftChange));
        Popup_Attendance_Request_Detail detail = started(act, Popup_Attendance_Request_Detail.class);
        View popup = detail.getWindow().getDecorView();
        assertEquals("Shift change", text(popup, R.id.req_type));
        // The popup's duration view shows the request's date field.
        assertEquals("03 Dec 2026", text(popup, R.id.duration));
        // An empty comment reads as not available.
        assertEquals(detail.getString(R.string.na), text(popup, R.id.comment));
        assertEquals("General", text(popup, R.id.previous_shift));
        assertEquals("Night", text(popup, R.id.current_shift));

        tap(detail.findViewById(R.id.lay_document));
        // Tapping the document layout starts DocumentsViewer rather than a popup, so the intent is
        // taken from the detail activity's started-activity queue.
        Intent document = shadowOf(detail).getNextStartedActivity();
        assertEquals(DocumentsViewer.class.getName(), document.getComponent().getClassName());
        // The document URL is built from the request id r7 and carries the user's access token as
        // a query parameter.
        assertTrue(document.getStringExtra(Constants.EXTRA_PARAM).contains("/employee/regularization-document/r7?access_token=acme-101-access-token"));
        // The file_ext value of the request is passed on unchanged.
        assertEquals("pdf", document.getStringExtra(Constants.EXTRA_PARAM_1));

        tap(rows.getChildAt(1 - shiftChange));
        View other = started(act, Popup_Attendance_Request_Detail.class).getWindow().getDecorView();
        assertEquals("Forgot", text(other, R.id.comment));
        // r8 has no document and no shift fields, so both layouts are hidden with GONE, not merely
        // emptied.
        assertEquals(View.GONE, other.findViewById(R.id.lay_document).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.shift_details).getVisibility());
    }
}
