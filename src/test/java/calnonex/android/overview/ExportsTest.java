/*
 * Opens four list screens whose export writes a CSV file and shows it in the ExportViewer dialog:
 * claims, the timesheet template, advances and expenses. Each test waits through shown until the
 * list has a row of the expected kind, then taps the screen's export button. It then reads the
 * file through exported and checks its name and lines. For claims and expenses the file must hold
 * one header line plus one line per adapter item.
 */
package calnonex.android.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_claims.Act_Frag_Claims;
import calnonex.android.act_m_overview.ExportViewer;
import calnonex.android.act_timesheet.ActivityTimesheetFragment;
import calnonex.android.travel_amp_expenses.fragments.AdvancesFragment;
import calnonex.android.travel_amp_expenses.fragments.ExpensesFragment;

/**
 * The other lists whose export opens the export viewer: claims, timesheets, advances and expenses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ExportsTest extends ManagerScreens {

    /** The lines of the file the export viewer shows, once it is shown with this name. */
    private static List<String> exported(String name) throws Exception {
        // The export runs asynchronously, so the test waits for the viewer dialog before reading
        // it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ExportViewer);
        View viewer = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The name shown in the viewer and the last part of the shown path must both equal the
        // expected file name.
        assertEquals(name, text(viewer, R.id.file_name));
        File file = new File(text(viewer, R.id.file_path));
        assertEquals(name, file.getName());
        // The file is read as UTF-8, so non-ASCII text in the rows compares as written.
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    }

    /** The number of rows of the page's list, once its first row, holding this view, is shown. */
    private static int shown(Fragment page, int id) {
        // Every page checked here shows its rows in a list with the same id.
        RecyclerView list = page.getView().findViewById(R.id.listview);
        // Also checks that the first row holds the given view, so the count is read only once rows
        // of the expected layout are shown.
        waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(id) != null);
        // Returns the adapter's item count, not the visible child count, because the export covers
        // every item, including rows scrolled off screen.
        return list.getAdapter().getItemCount();
    }

    /** The page of this type the travel and expenses module shows. */
    private <F extends Fragment> F travelPage(Class<F> type) throws Exception {
        // Only the travel and expenses module is switched on, so its menu entry leads to that
        // module alone.
        onlyModules("sidenav_view_travel_expense");
        return child(openModule(logIn(), R.id.travel_amp_expenses, 15), type);
    }

    @Test
    public void claimsExportOpensTheViewer() throws Exception {
        onlyModules("sidenav_view_compensation");
        Fragment compensation = openModule(logIn(), R.id.compensation, 2);
        ViewPager tabs = compensation.getView().findViewById(R.id.pager);
        waitUntil(() -> tabs.getAdapter() != null);
        // Tab index 3 of the compensation pager holds the claims list. That fragment is created
        // only after the tab is selected, hence the wait.
        tabs.setCurrentItem(3);
        waitUntil(() -> find(compensation.getChildFragmentManager(), Act_Frag_Claims.class) != null);
        Act_Frag_Claims claims = child(compensation, Act_Frag_Claims.class);
        int count = shown(claims, R.id.exp_type);
        tap(claims.getView().findViewById(R.id.export_file));
        // One header line plus one line per claim.
        assertEquals(1 + count, exported("claim-list.csv").size());
    }

    @Test
    public void timesheetTemplateDownloadOpensTheViewer() throws Exception {
        GestureAct act = open("sidenav_view_timesheet");
        ActivityTimesheetFragment timesheets = (ActivityTimesheetFragment) detailPage(act, 19);
        // The download is tapped only after the timesheet rows are shown; the count itself is not
        // used.
        shown(timesheets, R.id.date);
        tap(timesheets.getView().findViewById(R.id.download_csv));
        List<String> lines = exported("timesheet_fields.csv");
        // The template holds one line only: the header with the single field name.
        assertEquals(java.util.Arrays.asList("timesheet_description"), lines);
    }

    @Test
    public void advancesExportOpensTheViewer() throws Exception {
        AdvancesFragment advances = travelPage(AdvancesFragment.class);
        shown(advances, R.id.credit);
        tap(advances.getView().findViewById(R.id.download));
        List<String> lines = exported("advance-list.csv");
        // The lines go in as the failure message, and more than one line means at least one
        // advance follows the header.
        assertTrue(lines.toString(), lines.size() > 1);
        // The first data row begins with the advance type in its first column.
        assertTrue(lines.get(1).startsWith("Travel advance,"));
    }

    @Test
    public void expensesExportOpensTheViewer() throws Exception {
        ExpensesFragment expenses = travelPage(ExpensesFragment.class);
        int count = shown(expenses, R.id.expense_category);
        tap(expenses.getView().findViewById(R.id.download));
        // As with claims, one header line plus one line per expense.
        assertEquals(1 + count, exported("expense-list.csv").size());
    }
}
