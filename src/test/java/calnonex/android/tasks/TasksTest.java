package calnonex.android.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import calnonex.android.CalnonexApplication;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_task_management.ActivityTaskManagementFragment;
import calnonex.android.act_task_management.ActivityTaskManagementFragment_Man;
import calnonex.android.act_task_management.AddAndAssignTaskActivity;
import calnonex.android.act_task_management.AddNewTaskActivity;
import calnonex.android.act_task_management.MyteamTaskDetailsActivity;
import calnonex.android.act_task_management.UpdateTaskActivity;
import calnonex.android.act_task_management.fragments.FragmentTaskList;
import calnonex.android.act_task_management.fragments.FragmentTaskListManager;
import calnonex.android.act_task_management.fragments.FragmentTaskStatus;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.database.DbForDragDrop;
import calnonex.android.permissions.My_Permissions;
import server.StandInServer;

/**
 * The task list's jobs, each from GestureAct opened as the login of user 101 of "acme" opens it: the
 * task card (21, or the team's 22 in the manager view), a swipe to its detail page, and the screens
 * from there, against the server stand-in (a copy of stubs/server/data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class TasksTest {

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
        return act;
    }

    /** GestureAct in the manager view of user 101, who manages the team over relation 43. */
    private GestureAct launchManager() throws Exception {
        Files.write(data.resolve("GET/permission/myteam.json"), ("{\"status\":\"success\",\"message\":\"\",\"data\":{"
                + "\"profile_field\":[{\"slug\":\"work_profile_reporting_manager\",\"name\":\"Reporting Manager\",\"_id\":\"43\"}],"
                + "\"relationship_detail\":{\"work_profile_reporting_manager\":[\"can_view_my_team_tasklist\"]}}}").getBytes());
        GestureAct act = launch();
        new DbForDragDrop(app).updateInfoEnabled(6, false);
        ViewGroup switcher = act.findViewById(R.id.switchHelperView);
        waitUntil(() -> switcher.getChildCount() == 4);
        switcher.getChildAt(2).performClick();
        idle(500);
        assertEquals("rel_id=43&direct_reportee=true", act.getManagerParams());
        toDetailPage(act);
        return act;
    }

    private static void toDetailPage(GestureAct act) {
        act.vpPager.setCurrentItem(1);
        for (int t = 0; t < 1000; t += 16) {
            idle(16);
            act.vpPager.computeScroll();
        }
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

    private static View page(GestureAct act, Class<? extends Fragment> page) throws Exception {
        waitUntil(() -> find(act.getSupportFragmentManager(), page) != null);
        return find(act.getSupportFragmentManager(), page).getView();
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

    private static <A extends Activity> A next(Activity from, Class<A> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private StandInServer.Recorded write(String method, String path) throws InterruptedException {
        waitUntil(() -> server.writes().stream().anyMatch(w -> w.method.equals(method) && w.path.equals(path)));
        return server.writes().stream().filter(w -> w.method.equals(method) && w.path.equals(path)).reduce((a, b) -> b).get();
    }

    @Test
    public void employeeSeesTodaysTasksAndAddsOne() throws Exception {
        GestureAct act = launch("sidenav_view_tasklist");
        toDetailPage(act);
        RecyclerView list = page(act, FragmentTaskList.class).findViewById(R.id.listview);
        waitUntil(() -> texts(list, R.id.task_name).size() == 3);
        assertEquals(Arrays.asList("Prepare the payroll report", "Review the vendor contract", "Send the onboarding kit"),
                texts(list, R.id.task_name));
        assertEquals("Upline", texts(list, R.id.assigned_by).get(1));

        page(act, ActivityTaskManagementFragment.class).findViewById(R.id.add).performClick();
        AddNewTaskActivity add = next(act, AddNewTaskActivity.class);
        ((EditText) add.findViewById(R.id.topic_name)).setText("File the travel claim");
        add.findViewById(R.id.add).performClick();
        JSONObject body = new JSONObject(write("POST", "/tasklist/task").body);
        assertEquals("File the travel claim", body.getString("name"));
        assertEquals(Constants.timeStampToDate(System.currentTimeMillis() / 1000, Constants.DD_MM_YYYY1), body.getString("date"));
        waitUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void employeeFiltersTasksByStatusAndMarksOneDone() throws Exception {
        GestureAct act = launch("sidenav_view_tasklist");
        toDetailPage(act);
        page(act, ActivityTaskManagementFragment.class).findViewById(R.id.status).performClick();
        RecyclerView list = page(act, FragmentTaskStatus.class).findViewById(R.id.listview);
        waitUntil(() -> texts(list, R.id.task_name).size() == 1);
        assertEquals("Prepare the payroll report", texts(list, R.id.task_name).get(0));

        list.getChildAt(0).findViewById(R.id.edit).performClick();
        UpdateTaskActivity update = next(act, UpdateTaskActivity.class);
        update.findViewById(R.id.done).performClick();
        update.findViewById(R.id.update).performClick();
        JSONObject body = new JSONObject(write("PATCH", "/tasklist/task-status/t1").body);
        assertEquals("3", body.getString("status"));
        assertEquals("Prepare the payroll report", body.getString("name"));
    }

    @Test
    public void managerSeesTeamTasksAndAddsOneForAMember() throws Exception {
        GestureAct act = launchManager();
        RecyclerView list = page(act, FragmentTaskListManager.class).findViewById(R.id.listview);
        waitUntil(() -> texts(list, R.id.chip_data_1).size() == 2);
        assertEquals(Arrays.asList("Ravi Kumar", "Meera Iyer"), texts(list, R.id.chip_data_1));
        assertEquals("01", texts(list, R.id.on_going).get(0));

        list.getChildAt(0).findViewById(R.id.status_details).performClick();
        MyteamTaskDetailsActivity details = next(act, MyteamTaskDetailsActivity.class);
        RecyclerView tasks = details.findViewById(R.id.listview);
        idle(100);
        assertEquals(Arrays.asList("Close the March ledger", "Reconcile the bank account"), texts(tasks, R.id.task_name));

        list.getChildAt(1).findViewById(R.id.add_task).performClick();
        AddNewTaskActivity add = next(act, AddNewTaskActivity.class);
        assertEquals("Meera Iyer", ((TextView) add.findViewById(R.id.full_name)).getText().toString());
        ((EditText) add.findViewById(R.id.topic_name)).setText("Draft the audit plan");
        add.findViewById(R.id.add).performClick();
        JSONObject body = new JSONObject(write("POST", "/tasklist-myteam/task").body);
        assertEquals("103", body.getString("emp_id"));
        assertEquals("43", body.getString("relation_id"));
        assertEquals("Draft the audit plan", body.getString("name"));
    }

    @Test
    public void managerAssignsATaskToPickedMembers() throws Exception {
        GestureAct act = launchManager();
        page(act, ActivityTaskManagementFragment_Man.class).findViewById(R.id.add).performClick();
        AddAndAssignTaskActivity assign = next(act, AddAndAssignTaskActivity.class);
        ListView employees = assign.findViewById(R.id.employees);
        waitUntil(() -> employees.getAdapter().getCount() == 2);
        idle(100);
        assertEquals(Arrays.asList("Ravi Kumar", "Meera Iyer"), texts(employees, R.id.chip_data_1));
        employees.getChildAt(0).performClick();
        ((EditText) assign.findViewById(R.id.topic_name)).setText("Submit the quarter's forecast");
        assign.findViewById(R.id.add).performClick();
        JSONObject body = new JSONObject(write("POST", "/tasklist-myteam/bulk-task").body);
        assertEquals("[\"102\"]", body.getJSONArray("emp_id").toString());
        assertEquals("43", body.getString("relation_id"));
        waitUntil(assign::isFinishing);
    }
}
