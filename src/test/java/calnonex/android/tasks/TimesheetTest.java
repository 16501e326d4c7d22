package calnonex.android.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import androidx.appcompat.app.AlertDialog;

import calnonex.android.CalnonexApplication;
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
public class TimesheetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private Path data;
    private final CalnonexApplication app = CalnonexApplication.getInstance();

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data").toPath();
        Path from = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to);
                }
            }
        }
        System.setProperty(StandInServer.DATA_PROPERTY, data.toString());
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StandInServer.DATA_PROPERTY);
    }

    private GestureAct launch(String... slugs) throws Exception {
        app.addToPreference(Constants.COMPANY_NAME, "acme");
        app.addToPreference(Constants.MAIN_COMPANY_NAME, "ACME");
        app.addToPreference(Constants.LOGIN_USER_ID, "101");
        app.checkorAddAuthToken("Bearer acme-101-access-token");
        Preferences.writeString(app, Constants.TEMPUNAME, "asha.rao@acme.example");
        Preferences.writeBoolean(app, Constants.FIRST_LAUNCH, false);
        My_Permissions permissions = new My_Permissions().parseAndSaveSettings(app, new JSONArray(Arrays.asList(slugs)));
        new DbForDragDrop(app).resetTable(permissions);
        GestureAct act = Robolectric.buildActivity(GestureAct.class, new Intent(app, GestureAct.class)).setup().get();
        idle(300);
        act.vpPager.setCurrentItem(1);
        for (int t = 0; t < 1000; t += 16) {
            idle(16);
            act.vpPager.computeScroll();
        }
        return act;
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(50);
        }
    }

    private static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            F inside = find(f.getChildFragmentManager(), type);
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    private static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    @Test
    public void employeeSeesTheWeeksTimesheetsAndOpensOne() throws Exception {
        GestureAct act = launch("sidenav_view_timesheet");
        waitUntil(() -> find(act.getSupportFragmentManager(), ActivityTimesheetFragment.class) != null);
        View page = find(act.getSupportFragmentManager(), ActivityTimesheetFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.listview);
        waitUntil(() -> texts(list, R.id.date).size() == 2);
        assertEquals(Arrays.asList("14/Dec/26", "15/Dec/26"), texts(list, R.id.date));
        assertEquals("INR250.00", texts(list, R.id.expense).get(0));
        assertEquals("120", ((TextView) page.findViewById(R.id.budgeted_hours)).getText().toString());

        list.getChildAt(0).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(TimesheetDetailsActivity.class.getName(), intent.getComponent().getClassName());
        TimesheetDetailsActivity details = Robolectric.buildActivity(TimesheetDetailsActivity.class, intent).setup().get();
        assertEquals("Acme Corp", ((TextView) details.findViewById(R.id.client)).getText().toString());
        assertEquals("Ledger review", ((TextView) details.findViewById(R.id.description)).getText().toString());
        assertEquals("09:00", ((TextView) details.findViewById(R.id.start_time)).getText().toString());
    }

    /** Opens a row's menu and picks the item with this title. */
    private static void menu(View row, String title) {
        row.findViewById(R.id.pop_menu).performClick();
        idle(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                items.performItemClick(items.getChildAt(i), i, i);
                idle(100);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView inside = findList(((ViewGroup) view).getChildAt(i));
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    @Test
    public void employeeDeletesATimesheet() throws Exception {
        GestureAct act = launch("sidenav_view_timesheet");
        waitUntil(() -> find(act.getSupportFragmentManager(), ActivityTimesheetFragment.class) != null);
        RecyclerView list = find(act.getSupportFragmentManager(), ActivityTimesheetFragment.class).getView().findViewById(R.id.listview);
        waitUntil(() -> texts(list, R.id.date).size() == 2);
        menu(list.getChildAt(1), "Delete");
        waitUntil(() -> server.writes().stream().anyMatch(w -> w.path.equals("/timesheet/delete/ts2")));
        assertEquals("DELETE", server.writes().get(server.writes().size() - 1).method);
    }

    @Test
    public void employeeFillsATimesheet() throws Exception {
        GestureAct act = launch("sidenav_view_timesheet");
        waitUntil(() -> find(act.getSupportFragmentManager(), ActivityTimesheetFragment.class) != null);
        View page = find(act.getSupportFragmentManager(), ActivityTimesheetFragment.class).getView();
        waitUntil(() -> "120".equals(((TextView) page.findViewById(R.id.budgeted_hours)).getText().toString()));
        page.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(SubmitTimeSheetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("s1", intent.getStringExtra(Constants.EXTRA_PARAM));
        SubmitTimeSheetActivity fill = Robolectric.buildActivity(SubmitTimeSheetActivity.class, intent).setup().get();
        LinearLayout questions = fill.findViewById(R.id.questions_layout);
        waitUntil(() -> questions.getChildCount() == 1);
        LinearLayout options = questions.getChildAt(0).findViewById(R.id.questions_options);
        ((EditText) options.getChildAt(0)).setText("Ledger review");
        fill.findViewById(R.id.submit).performClick();
        waitUntil(() -> server.writes().stream().anyMatch(w -> w.path.equals("/timesheet/fill/s1")));
        StandInServer.Recorded sent = server.writes().get(server.writes().size() - 1);
        assertEquals("POST", sent.method);
        assertEquals("Ledger review", new JSONObject(sent.body).getString("timesheet_description"));
    }

    /** The approver screen, opened from the timesheet card's approver chip. */
    private TimesheetApproverActivity openApprover() throws Exception {
        GestureAct act = launch("sidenav_view_timesheet");
        act.vpPager.setCurrentItem(0);
        idle(1000);
        waitUntil(() -> find(act.getSupportFragmentManager(), FragmentTimesheet.class) != null);
        View card = find(act.getSupportFragmentManager(), FragmentTimesheet.class).getView();
        waitUntil(() -> card.findViewById(R.id.timesheet_approver).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.timesheet_approver).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(TimesheetApproverActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TimesheetApproverActivity.class, intent).setup().get();
    }

    @Test
    public void approverApprovesATimesheetFromTheCard() throws Exception {
        TimesheetApproverActivity approver = openApprover();
        waitUntil(() -> find(approver.getSupportFragmentManager(), AllTimesheetFragment.class) != null);
        RecyclerView list = find(approver.getSupportFragmentManager(), AllTimesheetFragment.class).getView().findViewById(R.id.listview);
        waitUntil(() -> !texts(list, R.id.chip_data_1).isEmpty());
        assertEquals("Ravi Kumar", texts(list, R.id.chip_data_1).get(0));

        list.getChildAt(0).performLongClick();
        approver.findViewById(R.id.approve).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.comment)).setText("Fine");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.writes().stream().anyMatch(w -> w.path.equals("/timesheet/approver-bulk-action")));
        StandInServer.Recorded sent = server.writes().get(server.writes().size() - 1);
        assertEquals("PUT", sent.method);
        JSONObject action = new JSONObject(sent.body).getJSONArray("actions").getJSONObject(0);
        assertEquals("a9", action.getString("action_id"));
        assertEquals(10, action.getInt("status"));
        assertEquals("Fine", action.getString("comment"));
    }

    @Test
    public void approverSeesTheStaffSummaryAndOpensAMember() throws Exception {
        Calendar from = Calendar.getInstance();
        from.add(Calendar.MONTH, -1);
        Path summary = data.resolve("GET/timesheet/approver-staff-summary/"
                + Constants.timeStampToDate(from.getTimeInMillis() / 1000, Constants.DD_MM_YYYY1) + "/"
                + Constants.timeStampToDate(System.currentTimeMillis() / 1000, Constants.DD_MM_YYYY1) + ".json");
        Files.createDirectories(summary.getParent());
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

        list.getChildAt(0).performClick();
        Intent intent = shadowOf(approver).getNextStartedActivity();
        assertEquals(TimesheetSummaryItemDetailsActivity.class.getName(), intent.getComponent().getClassName());
        TimesheetSummaryItemDetailsActivity details = Robolectric.buildActivity(TimesheetSummaryItemDetailsActivity.class, intent).setup().get();
        RecyclerView days = details.findViewById(R.id.listview);
        idle(100);
        assertEquals(Arrays.asList("08:00", "04:00"), texts(days, R.id.time));
    }
}
