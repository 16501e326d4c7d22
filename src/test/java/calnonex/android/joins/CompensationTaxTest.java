/*
 * Tests the compensation module's tabs as opened from the main screen's drawer. tab enables only
 * this module, serves an investment guideline whose declaration and proof windows run from 1-1 to
 * 31-12 of the current year, opens the module, checks the tab's title, then pages to it and waits
 * for its fragment. Form screens are reached with tap and next. Their posts are checked through
 * written and part. copy serves a stored answer under the path for the current year.
 */
package calnonex.android.joins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import calnonex.android.AppTestBase;
import calnonex.android.R;
import calnonex.android.act_compensation.Fragment_Compen_Forms;
import calnonex.android.act_compensation.Fragment_Compen_Manage_Tax;
import calnonex.android.act_compensation.manage_tax.HouseRentInfo;
import calnonex.android.act_compensation.manage_tax.View_Compensation_Info;
import calnonex.android.act_compensation.manage_tax.popup_hra.AddNewHraActivity;
import server.StandInServer;

/**
 * Tax declarations, house rent and forms, from the compensation module's tabs as a user with
 * compensation opens it from the main screen's drawer, in a year whose windows are open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class CompensationTaxTest extends AppTestBase {

    /**
     * Every served date and path below is built from this, so the windows always contain the day
     * the tests run.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private Fragment compensation;

    /** The compensation tab at this position, which must have this title. */
    private <F extends Fragment> F tab(int position, String title, Class<F> type) throws Exception {
        onlyModules("sidenav_view_compensation");
        // Dates use d-m-yyyy, and both enable flags are true, so both windows count as open all
        // year.
        serve("GET/employee/investment-guideline.json", "{\"status\":\"success\",\"data\":{\"year\":" + year
                + ",\"investment_declaration_enable\":true,\"proof_submission_enable\":true,"
                + "\"investment_open_window_date\":\"1-1-" + year + "\",\"investment_close_window_date\":\"31-12-" + year + "\","
                + "\"proof_submission_open_window_date\":\"1-1-" + year + "\",\"proof_submission_close_window_date\":\"31-12-" + year + "\"}}");
        compensation = openModule(logIn(), R.id.compensation, 2);
        ViewPager tabs = compensation.getView().findViewById(R.id.pager);
        waitUntil(() -> tabs.getAdapter() != null);
        // The title is checked before paging, so a tab moved to another position fails here and
        // not on a wrong fragment.
        assertEquals(title, tabs.getAdapter().getPageTitle(position).toString());
        tabs.setCurrentItem(position);
        // ViewPager creates pages only as they come into view, so this waits for the child
        // fragment and its view to exist.
        waitUntil(() -> find(compensation.getChildFragmentManager(), type) != null && find(compensation.getChildFragmentManager(), type).getView() != null);
        return find(compensation.getChildFragmentManager(), type);
    }

    /** The tax forms tab once its year's forms are shown. */
    private View taxPage() throws Exception {
        View page = tab(4, "Tax saving", Fragment_Compen_Manage_Tax.class).getView();
        ViewGroup forms = page.findViewById(R.id.investments_details);
        // Waits until both form rows exist and the second has its title view, so both rows are
        // built.
        waitUntil(() -> forms.getChildCount() == 2 && forms.getChildAt(1).findViewById(R.id.title) != null);
        return page;
    }

    private ViewGroup taxForms() throws Exception {
        return taxPage().findViewById(R.id.investments_details);
    }

    private void copy(String from, String to) throws Exception {
        // Answers requests for the new path with whatever was served for the old one.
        serve(to, served(from));
    }

    private static void openForm(ViewGroup forms, String title) {
        for (int i = 0; i < forms.getChildCount(); i++) {
            if (title.equals(text(forms.getChildAt(i), R.id.title))) {
                tap(forms.getChildAt(i));
                return;
            }
        }
        // Fails with the missing title instead of tapping nothing.
        throw new AssertionError("no form " + title);
    }

    private static String toast() {
        // Here the latest toast's view is a TextView, whose text is the message.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void theYearsDeclarationAndProofWindowsShow() throws Exception {
        View page = taxPage();
        ViewGroup forms = page.findViewById(R.id.investments_details);
        // Both deadlines show the window's close date, and the edit-window text shows its open
        // date.
        assertEquals("31-12-" + year, text(page, R.id.invest_dec_dead));
        assertEquals("31-12-" + year, text(page, R.id.proof_sub_dead));
        assertEquals("Edit window opens on 1-1-" + year, text(page, R.id.edit_win_dec_date));
        assertEquals("Chapter VI-A", text(forms.getChildAt(0), R.id.title));
        assertEquals("House rent", text(forms.getChildAt(1), R.id.title));
    }

    @Test
    public void anInvestmentIsDeclared() throws Exception {
        // The claim path uses the year and the next year, so the stored answer is copied to this
        // year's pair.
        copy("GET/employee/tax/claim/2025/2026.json", "GET/employee/tax/claim/" + year + "/" + (year + 1) + ".json");
        ViewGroup forms = taxForms();
        openForm(forms, "Chapter VI-A");
        View_Compensation_Info info = (View_Compensation_Info) next(compensation.getActivity());
        TextView declared = info.findViewById(R.id.investments_details);
        waitUntil(() -> declared.getText().toString().equals("Investments : 62000"));

        ViewGroup chapters = info.findViewById(R.id.main_layout);
        ((EditText) chapters.getChildAt(0).findViewById(R.id.amt_declared)).setText("60000");
        tap(chapters.getChildAt(0).findViewById(R.id.save));
        StandInServer.Recorded claim = written("POST", "/employee/tax/claim");
        // The claim is posted as multipart with indexed part names; row 0 sends tax id 3 and the
        // amount just typed.
        assertEquals("3", part(claim, "0[tax_id]"));
        assertEquals("60000", part(claim, "0[amount_declared]"));
    }

    @Test
    public void houseRentIsAddedButNotWithoutItsAmount() throws Exception {
        copy("GET/employee/rent-detail/2025/2026.json", "GET/employee/rent-detail/" + year + "/" + (year + 1) + ".json");
        openForm(taxForms(), "House rent");
        Activity rent = next(compensation.getActivity());
        assertTrue(rent instanceof HouseRentInfo);
        waitUntil(() -> rent.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        tap(rent.findViewById(R.id.fab));
        Activity add = next(rent);
        assertTrue(add instanceof AddNewHraActivity);
        ((TextView) add.findViewById(R.id.from_date)).setText("01/04/" + year);
        ((TextView) add.findViewById(R.id.to_date)).setText("30/04/" + year);
        ((EditText) add.findViewById(R.id.landlord_name)).setText("Meera Iyer");
        ((EditText) add.findViewById(R.id.address)).setText("12 Lake Road");
        ((EditText) add.findViewById(R.id.pin)).setText("560001");
        ((EditText) add.findViewById(R.id.city)).setText("Bengaluru");

        shadowOf(add).clickMenuItem(R.id.send);
        idle(200);
        // Without an amount, a toast appears and no rentInfo write is made.
        assertEquals(add.getString(R.string.amount_is_required), toast());
        assertTrue(server.writes().stream().noneMatch(w -> w.path.startsWith("/employee/tax/claim/rentInfo")));

        ((EditText) add.findViewById(R.id.amount)).setText("26000");
        shadowOf(add).clickMenuItem(R.id.send);
        // Once the amount is filled in, the same send posts to rentInfo/hra1 with the typed fields
        // as parts.
        StandInServer.Recorded post = written("POST", "/employee/tax/claim/rentInfo/hra1");
        assertEquals("26000", part(post, "amount"));
        assertEquals("Meera Iyer", part(post, "landlord_name"));
        // The add screen closes itself after a successful save.
        waitUntil(add::isFinishing);
    }

    @Test
    public void theFormsTabOffersThisYearAndTheLast() throws Exception {
        Spinner years = tab(5, "Forms", Fragment_Compen_Forms.class).getView().findViewById(R.id.acc_year);
        // Two years are offered: this year, which is selected, then last year. Row 0 is labelled
        // as the year followed by the next year.
        assertEquals(2, years.getAdapter().getCount());
        assertEquals(year, years.getSelectedItem());
        assertEquals(year - 1, years.getAdapter().getItem(1));
        assertEquals(year + "-" + (year + 1), ((TextView) years.getAdapter().getView(0, null, years)).getText().toString());
    }
}
