/*
 * Drives the compensation screens end to end under Robolectric on a 360x640 dp screen. Each test
 * opens GestureAct through the sidenav compensation entry, usually swipes to the detail page, then
 * picks a pager tab by position and checks what the fetched data renders. Some tests write
 * response files under data, either directly or through serve, before any screen opens, so the
 * first fetch already sees them. Submissions are checked by reading back the request body that
 * written returns for a method and path. Started activities are taken from the starting activity's
 * shadow and built by the test, because Robolectric only records the intent.
 */
package calnonex.android.compensation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_claims.Act_Frag_Claims;
import calnonex.android.act_compensation.Activity_Compensation_Fragment;
import calnonex.android.act_compensation.ClaimEligibilityDetails;
import calnonex.android.act_compensation.FinancialInfoSheet;
import calnonex.android.act_compensation.Fragment_Compen_Benefits;
import calnonex.android.act_compensation.Fragment_Compen_Sal_Slips;
import calnonex.android.act_compensation.Popup_Claims_Request_Detail;
import calnonex.android.act_compensation.RecyclerFragmentSalDetail;
import calnonex.android.act_compensation.loans_advances.LoansAdvancesDetailsActivity;
import calnonex.android.act_compensation.loans_advances.LoansAdvancesFragment;
import calnonex.android.act_compensation.loans_advances.Popup_Loans_Advances_Request;
import calnonex.android.customComponents.Constants;
import calnonex.android.webView.DocumentsViewer;

/**
 * The compensation module's jobs, each from GestureAct opened as the login of user 101 of "acme"
 * opens it: the compensation card, a swipe to its detail page (the compensation tabs), and the
 * screens from there, against the server stand-in (a copy of stubs/server/data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CompensationTest extends AppTestBase {

    /** GestureAct as a login with the compensation permission leaves it, swiped to the detail page. */
    private GestureAct openCompensation() throws Exception {
        return toDetailPage(open("sidenav_view_compensation"));
    }

    /** The compensation tab at this position, once the settings have built the pager. */
    private static <F extends Fragment> F tab(GestureAct act, int position, Class<F> type) throws Exception {
        // The wait happens in stages because the host fragment, its pager and the pager's adapter
        // each appear later. Selecting a page before the adapter exists would be lost, and a
        // lookup before the pager creates the page would find nothing.
        waitUntil(() -> find(act.getSupportFragmentManager(), Activity_Compensation_Fragment.class) != null);
        ViewPager pager = find(act.getSupportFragmentManager(), Activity_Compensation_Fragment.class).getView().findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null);
        // Fragments are found by class, so the position and type must agree with the pager's
        // order. These tests use 0 for salary detail, 1 for slips, 2 for benefits, 3 for claims
        // and 6 for loans.
        pager.setCurrentItem(position);
        idle(300);
        waitUntil(() -> find(act.getSupportFragmentManager(), type) != null);
        return find(act.getSupportFragmentManager(), type);
    }

    @Test
    public void bankDetailsShowInTheCardSheet() throws Exception {
        // This calls open and not openCompensation, since the bank sheet is reached from the card
        // itself, not from the detail page.
        GestureAct act = open("sidenav_view_compensation");
        View indicator = act.findViewById(R.id.bottom_sheet_indicator);
        // the sheet opens once the card has the account details
        waitUntil(() -> {
            // Clicking inside the polled condition repeats the tap until the sheet exists, so a
            // tap made too early does not fail the test.
            indicator.performClick();
            idle(100);
            return find(act.getSupportFragmentManager(), FinancialInfoSheet.class) != null;
        });
        ViewGroup rows = find(act.getSupportFragmentManager(), FinancialInfoSheet.class).getDialog().findViewById(R.id.status_list);
        // Titles are compared as a set, so row order does not matter. The value check only needs
        // the masked account number somewhere among the values.
        assertEquals(new HashSet<>(Arrays.asList("Bank name", "Account no.", "PAN")), new HashSet<>(texts(rows, R.id.title)));
        assertTrue(texts(rows, R.id.value).contains("XXXX1234"));
    }

    @Test
    public void salaryDetailsListRevisionsAndShowTheBreakup() throws Exception {
        RecyclerFragmentSalDetail page = tab(openCompensation(), 0, RecyclerFragmentSalDetail.class);
        RecyclerView rows = page.getView().findViewById(R.id.listview);
        // The test waits for two CTC entries, one per revision served. Months and years are then
        // read in list order, with the newer year first.
        waitUntil(() -> texts(rows, R.id.ctc_sal).size() == 2);
        assertEquals(Arrays.asList("Apr", "Apr"), texts(rows, R.id.month));
        assertEquals(Arrays.asList("2025", "2024"), texts(rows, R.id.year));
        assertEquals("₹ 1,200,000", texts(rows, R.id.ctc_sal).get(0));

        rows.getChildAt(0).findViewById(R.id.ctc_sal).performClick();
        idle(100);
        // The breakup container is reached as the grandparent of the name view found in the latest
        // dialog. This relies on each row nesting its name one level below a row layout.
        ViewGroup breakup = (ViewGroup) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.name).getParent().getParent();
        assertEquals(Arrays.asList("Basic", "HRA", "Employer PF"), texts(breakup, R.id.name));
        // Index 1 is the HRA row, so HRA must show 25,000 per payroll cycle.
        assertEquals("₹ 25,000", texts(breakup, R.id.per_payroll_cycle).get(1));
    }

    @Test
    public void salarySlipOfAGeneratedMonthOpens() throws Exception {
        // the first choice is January of this year, or of last year in January
        Calendar now = Calendar.getInstance();
        // For a run in January of year Y this gives Y-1; in any later month it gives Y.
        int year = now.get(Calendar.YEAR) - (now.get(Calendar.MONTH) == Calendar.JANUARY ? 1 : 0);
        // Writing this status file before opening the screens makes that month count as generated.
        // The test expects a generated month to show the download button and hide the no-slip
        // text.
        Path status = data.resolve("GET/employee/slip-status/" + year + "/1/1.json");
        Files.createDirectories(status.getParent());
        Files.write(status, "{\"status\":\"success\",\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        GestureAct act = openCompensation();
        Fragment_Compen_Sal_Slips page = tab(act, 1, Fragment_Compen_Sal_Slips.class);
        View download = page.getView().findViewById(R.id.but_download);
        waitUntil(() -> download.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.getView().findViewById(R.id.no_slip).getVisibility());

        download.performClick();
        Intent viewer = shadowOf(act).getNextStartedActivity();
        assertEquals(DocumentsViewer.class.getName(), viewer.getComponent().getClassName());
        // The viewer must receive the slip's view path carrying user 101's access token, and pdf
        // as the second extra.
        assertTrue(viewer.getStringExtra(Constants.EXTRA_PARAM).endsWith("/employee/slips/" + year + "/1/1/view?access_token=acme-101-access-token"));
        assertEquals("pdf", viewer.getStringExtra(Constants.EXTRA_PARAM_1));
    }

    @Test
    public void flexiPayChoicesAreSubmitted() throws Exception {
        Fragment_Compen_Benefits page = tab(openCompensation(), 2, Fragment_Compen_Benefits.class);
        // the flexi pay section is added when the benefits arrive
        waitUntil(() -> page.getView().findViewById(R.id.flexi_pay_lay) != null);
        ViewGroup components = page.getView().findViewById(R.id.flexi_pay_lay);
        // The two children are the fuel and telephone components, as the submitted body later
        // shows.
        waitUntil(() -> components.getChildCount() == 2);
        TextView available = page.getView().findViewById(R.id.tot_amt_avail);
        assertEquals("Total amount available ₹ 48,000", available.getText().toString());

        ((EditText) components.getChildAt(0).findViewById(R.id.amount)).setText("30000");
        // Available drops from 48,000 to 18,000 as soon as the text changes, with no submit. So
        // typed amounts are subtracted live.
        assertEquals("Total amount available ₹ 18,000", available.getText().toString());
        page.getView().findViewById(R.id.but_submit).performClick();
        // Fuel carries the typed 30000 and telephone keeps its prefilled 12000. With 48,000
        // available before any typing, that adds up to the 60000 allocation named in the next
        // test.
        JSONObject body = new JSONObject(written("PUT", "/employee/benefits/4").body);
        assertTrue(body.getBoolean("is_flexi_pay"));
        // The array is compared as text, so key order and the amounts being strings both matter.
        assertEquals("[{\"component_slug\":\"fuel\",\"amount\":\"30000\"},{\"component_slug\":\"telephone\",\"amount\":\"12000\"}]",
                body.getJSONArray("flexi_pay").toString());
    }

    @Test
    public void decimalFlexiPayOverTheAllocationIsRefused() throws Exception {
        Fragment_Compen_Benefits page = tab(openCompensation(), 2, Fragment_Compen_Benefits.class);
        waitUntil(() -> page.getView().findViewById(R.id.flexi_pay_lay) != null);
        ViewGroup components = page.getView().findViewById(R.id.flexi_pay_lay);
        waitUntil(() -> components.getChildCount() == 2);
        // 40000 + 20000.5 is more than the 60000 allocated
        ((EditText) components.getChildAt(0).findViewById(R.id.amount)).setText("40000");
        ((EditText) components.getChildAt(1).findViewById(R.id.amount)).setText("20000.5");
        page.getView().findViewById(R.id.but_submit).performClick();
        // A missing toast becomes a null message, so the equality fails with a readable mismatch
        // instead of a NullPointerException.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("You have exceeded the maximum benefit amount", toast == null ? null : ((TextView) toast.getView()).getText().toString());
    }

    @Test
    public void loanRequestsListAndOpenTheirSchedule() throws Exception {
        GestureAct act = openCompensation();
        // Position 6 of the pager is the loans and advances tab.
        RecyclerView rows = tab(act, 6, LoansAdvancesFragment.class).getView().findViewById(R.id.listview);
        waitUntil(() -> texts(rows, R.id.amount).size() == 2);
        assertEquals(Arrays.asList("₹ 20000", "₹ 15000"), texts(rows, R.id.amount));
        assertEquals(Arrays.asList("Pending", "Approved by admin"), texts(rows, R.id.status));

        // Row 1 is the approved 15000 request. Its schedule shows the outstanding amount falling
        // to 0 over three due dates.
        rows.getChildAt(1).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        // Building from the recorded intent hands the details activity whatever extras the list
        // row put in, just as a real start would.
        LoansAdvancesDetailsActivity details = Robolectric.buildActivity(LoansAdvancesDetailsActivity.class, intent).setup().get();
        RecyclerView schedule = details.findViewById(R.id.listview);
        waitUntil(() -> texts(schedule, R.id.due_date).size() == 3);
        assertEquals("Salary advances", ((TextView) details.findViewById(R.id.request_type)).getText().toString());
        assertEquals(Arrays.asList("₹ 10000", "₹ 5000", "₹ 0"), texts(schedule, R.id.outstanding_loan));
    }

    /** The loans tab's new salary advance form, once its limit shows. */
    private Popup_Loans_Advances_Request salaryAdvanceForm() throws Exception {
        GestureAct act = openCompensation();
        View page = tab(act, 6, LoansAdvancesFragment.class).getView();
        waitUntil(() -> page.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.fab).performClick();
        Popup_Loans_Advances_Request form = Robolectric.buildActivity(Popup_Loans_Advances_Request.class, shadowOf(act).getNextStartedActivity()).setup().get();
        TextView limit = form.findViewById(R.id.limit);
        // The form is returned only once the limit reads 50000, so callers submit against a loaded
        // limit.
        waitUntil(() -> limit.getText().toString().equals("50000"));
        return form;
    }

    @Test
    public void newSalaryAdvanceIsRequested() throws Exception {
        Popup_Loans_Advances_Request form = salaryAdvanceForm();
        ((EditText) form.findViewById(R.id.amount)).setText("10000");
        ((EditText) form.findViewById(R.id.comment)).setText("Wedding");
        shadowOf(form).clickMenuItem(R.id.send);

        JSONObject body = new JSONObject(written("POST", "/loan-advance/request").body);
        assertEquals(10000, body.getInt("amount"));
        assertEquals("Wedding", body.getString("description"));
        assertEquals(2, body.getInt("request_type"));
        // The test passes only once the form finishes after sending.
        waitUntil(form::isFinishing);
    }

    @Test
    public void zeroSalaryAdvanceIsRefused() throws Exception {
        Popup_Loans_Advances_Request form = salaryAdvanceForm();
        EditText amount = form.findViewById(R.id.amount);
        amount.setText("0");
        ((EditText) form.findViewById(R.id.comment)).setText("Wedding");
        shadowOf(form).clickMenuItem(R.id.send);
        // String.valueOf turns an unset error into the text null, so the equality fails plainly if
        // no error was set.
        assertEquals("Amount must be between the minimum and maximum", String.valueOf(amount.getError()));
    }

    @Test
    public void pendingLoanRequestIsDeleted() throws Exception {
        RecyclerView rows = tab(openCompensation(), 6, LoansAdvancesFragment.class).getView().findViewById(R.id.listview);
        waitUntil(() -> texts(rows, R.id.amount).size() == 2);
        // Row 0 is the pending 20000 request. menu picks Delete from its popup, and the positive
        // button confirms the dialog.
        menu(rows.getChildAt(0).findViewById(R.id.pop_menu), "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // This is called only for the request lookup; the returned value is ignored.
        written("DELETE", "/loan-advance/request-delete/la1");
        // Only the 15000 row may remain, so the list must drop the deleted row after the delete is
        // answered.
        waitUntil(() -> texts(rows, R.id.amount).equals(Arrays.asList("₹ 15000")));
    }

    /** The claims tab listing one approved taxi claim with a proof. */
    private RecyclerView claims() throws Exception {
        // Serves a single claim, cl9, with 450 claimed, 400 approved and one proof slug, proof_1,
        // whose file name is held under proof_1_name.
        serve("GET/employee/claims.json", "{\"status\":\"success\",\"data\":[{\"_id\":\"cl9\",\"expense_category_name\":\"Taxi\","
                + "\"bill_no\":\"T-12\",\"claim_amount\":\"450\",\"approved_amount\":\"400\",\"bill_date\":\"05/12/2025\","
                + "\"claim_date\":\"06/12/25\",\"comment\":\"Toll not covered\",\"status\":8,\"approver_chain\":[],"
                + "\"claim_proofs\":[{\"slug\":\"proof_1\"}],\"proof_1_name\":\"taxi.jpg\"}]}");
        RecyclerView rows = tab(openCompensation(), 3, Act_Frag_Claims.class).getView().findViewById(R.id.listview);
        waitUntil(() -> texts(rows, R.id.exp_type).size() == 1);
        return rows;
    }

    @Test
    public void claimDetailsOpenTheirProofs() throws Exception {
        RecyclerView rows = claims();
        // The list's context is the activity hosting the tab, which started then uses to find the
        // next launched activity.
        GestureAct act = (GestureAct) rows.getContext();
        rows.getChildAt(0).performClick();
        Popup_Claims_Request_Detail popup = started(act, Popup_Claims_Request_Detail.class);
        // The claimed and approved amounts show together, claimed first.
        assertEquals("₹ 450 / ₹ 400", ((TextView) popup.findViewById(R.id.amount)).getText().toString());
        assertEquals("Toll not covered", ((TextView) popup.findViewById(R.id.comment)).getText().toString());

        ViewGroup proofs = popup.findViewById(R.id.proofs);
        assertEquals("taxi.jpg", ((TextView) proofs.getChildAt(0)).getText().toString());
        proofs.getChildAt(0).performClick();
        Intent viewer = shadowOf(popup).getNextStartedActivity();
        // The proof URL joins the claim id cl9 and the proof slug. The type jpg matches the
        // extension of taxi.jpg.
        assertTrue(viewer.getStringExtra(Constants.EXTRA_PARAM).endsWith("/employee/claim-proof/cl9/proof_1?access_token=acme-101-access-token"));
        assertEquals("jpg", viewer.getStringExtra(Constants.EXTRA_PARAM_1));
    }

    @Test
    public void claimEligibilityIsShownByMonth() throws Exception {
        // This is registered before claims() opens the list, so it is in place when the
        // eligibility screen fetches for claim cl9.
        serve("GET/employee/claim/details/cl9.json", "{\"status\":\"success\",\"data\":[{\"month_text\":\"Dec 2025\","
                + "\"eligibility\":\"1000\",\"claimed\":\"450\",\"balance\":\"550\"}]}");
        RecyclerView rows = claims();
        GestureAct act = (GestureAct) rows.getContext();
        menu(rows.getChildAt(0).findViewById(R.id.pop_menu), "View eligibility");
        ClaimEligibilityDetails details = started(act, ClaimEligibilityDetails.class);
        ViewGroup months = details.findViewById(R.id.lay_eligibility);
        waitUntil(() -> months.getChildCount() == 1);
        assertEquals(Arrays.asList("Dec 2025"), texts(months, R.id.month));
        // A balance of 550 is the served eligibility of 1000 less the 450 claimed.
        assertEquals(Arrays.asList("₹ 550"), texts(months, R.id.balance));
    }

}
