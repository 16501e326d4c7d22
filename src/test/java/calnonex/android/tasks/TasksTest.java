/*
 * Drives the task list through GestureAct under Robolectric. Each test opens GestureAct with the
 * task-list permission and moves to the detail page. It then finds the shown fragment's list,
 * waits for the served rows and taps into an add, update or assign screen. Last, it checks the
 * JSON body that the app wrote. The employee tests read FragmentTaskList and FragmentTaskStatus.
 * The manager tests go through launchManager first, which switches to the team view and checks its
 * relation parameters before any team list is read. Started screens are taken with started, and
 * their writes are read back with written, keyed by method and path.
 */
package calnonex.android.tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import calnonex.android.AppTestBase;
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
import calnonex.android.database.DbForDragDrop;

/**
 * The task list's jobs, each from GestureAct opened as the login of user 101 of "acme" opens it: the
 * task card (21, or the team's 22 in the manager view), a swipe to its detail page, and the screens
 * from there, against the server stand-in (a copy of stubs/server/data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class TasksTest extends AppTestBase {

    /** GestureAct in the manager view of user 101, who manages the team over relation 43. */
    private GestureAct launchManager() throws Exception {
        // The permission is granted before open, so it is already in place when GestureAct is
        // launched rather than added to a running screen.
        teamPermissions("can_view_my_team_tasklist");
        GestureAct act = open();
        new DbForDragDrop(app).updateInfoEnabled(6, false);
        managerView(act);
        // Confirms the manager view built its query for relation 43 with direct reportees only;
        // the request bodies checked later expect the same relation_id "43".
        assertEquals("rel_id=43&direct_reportee=true", act.getManagerParams());
        // The detail page is reached only after the switch to the team view, so the pages looked
        // up afterwards (FragmentTaskListManager, ActivityTaskManagementFragment_Man) are those of
        // the manager view.
        toDetailPage(act);
        return act;
    }

    /**
     * Waits until find sees a fragment of the given class in GestureAct's fragment manager, then
     * looks it up again to return its view, because the wait's lambda cannot hand the fragment
     * back.
     */
    private static View page(GestureAct act, Class<? extends Fragment> page) throws Exception {
        waitUntil(() -> find(act.getSupportFragmentManager(), page) != null);
        return find(act.getSupportFragmentManager(), page).getView();
    }

    @Test
    public void employeeSeesTodaysTasksAndAddsOne() throws Exception {
        GestureAct act = open("sidenav_view_tasklist");
        toDetailPage(act);
        RecyclerView list = page(act, FragmentTaskList.class).findViewById(R.id.listview);
        // Rows arrive after the page shows, so the test waits for exactly three task names before
        // comparing their order.
        waitUntil(() -> texts(list, R.id.task_name).size() == 3);
        assertEquals(Arrays.asList("Prepare the payroll report", "Review the vendor contract", "Send the onboarding kit"),
                texts(list, R.id.task_name));
        assertEquals("Upline", texts(list, R.id.assigned_by).get(1));

        // The add button sits on the management fragment's view, not inside the task list
        // fragment.
        page(act, ActivityTaskManagementFragment.class).findViewById(R.id.add).performClick();
        AddNewTaskActivity add = started(act, AddNewTaskActivity.class);
        ((EditText) add.findViewById(R.id.topic_name)).setText("File the travel claim");
        add.findViewById(R.id.add).performClick();
        JSONObject body = new JSONObject(written("POST", "/tasklist/task").body);
        assertEquals("File the travel claim", body.getString("name"));
        // The date expected is today's, built from seconds since the epoch (currentTimeMillis /
        // 1000) with DD_MM_YYYY1, so the check holds whatever day the test runs.
        assertEquals(Constants.timeStampToDate(System.currentTimeMillis() / 1000, Constants.DD_MM_YYYY1), body.getString("date"));
        waitUntil(add::isFinishing);
        // The add screen reports RESULT_OK to its caller once the POST has gone and it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void employeeFiltersTasksByStatusAndMarksOneDone() throws Exception {
        GestureAct act = open("sidenav_view_tasklist");
        toDetailPage(act);
        // Tapping status brings up FragmentTaskStatus, whose list holds a single task here.
        page(act, ActivityTaskManagementFragment.class).findViewById(R.id.status).performClick();
        RecyclerView list = page(act, FragmentTaskStatus.class).findViewById(R.id.listview);
        waitUntil(() -> texts(list, R.id.task_name).size() == 1);
        assertEquals("Prepare the payroll report", texts(list, R.id.task_name).get(0));

        list.getChildAt(0).findViewById(R.id.edit).performClick();
        UpdateTaskActivity update = started(act, UpdateTaskActivity.class);
        update.findViewById(R.id.done).performClick();
        update.findViewById(R.id.update).performClick();
        // The task id t1 travels in the path; the body carries status "3" after the done choice,
        // together with the unchanged name.
        JSONObject body = new JSONObject(written("PATCH", "/tasklist/task-status/t1").body);
        assertEquals("3", body.getString("status"));
        assertEquals("Prepare the payroll report", body.getString("name"));
    }

    @Test
    public void managerSeesTeamTasksAndAddsOneForAMember() throws Exception {
        GestureAct act = launchManager();
        RecyclerView list = page(act, FragmentTaskListManager.class).findViewById(R.id.listview);
        // The manager list shows one row per team member, with the member's name in chip_data_1.
        waitUntil(() -> texts(list, R.id.chip_data_1).size() == 2);
        assertEquals(Arrays.asList("Ravi Kumar", "Meena Iyer"), texts(list, R.id.chip_data_1));
        assertEquals("01", texts(list, R.id.on_going).get(0));

        list.getChildAt(0).findViewById(R.id.status_details).performClick();
        MyteamTaskDetailsActivity details = started(act, MyteamTaskDetailsActivity.class);
        RecyclerView tasks = details.findViewById(R.id.listview);
        // A fixed 100 ms idle, not a condition, lets the details list fill before its names are
        // read once.
        idle(100);
        assertEquals(Arrays.asList("Close the March ledger", "Reconcile the bank account"), texts(tasks, R.id.task_name));

        // Adding from the second row preselects that member: the form shows their name and the
        // body carries emp_id "103".
        list.getChildAt(1).findViewById(R.id.add_task).performClick();
        AddNewTaskActivity add = started(act, AddNewTaskActivity.class);
        assertEquals("Meena Iyer", ((TextView) add.findViewById(R.id.full_name)).getText().toString());
        ((EditText) add.findViewById(R.id.topic_name)).setText("Draft the audit plan");
        add.findViewById(R.id.add).performClick();
        JSONObject body = new JSONObject(written("POST", "/tasklist-myteam/task").body);
        assertEquals("103", body.getString("emp_id"));
        assertEquals("43", body.getString("relation_id"));
        assertEquals("Draft the audit plan", body.getString("name"));
    }

    @Test
    public void managerAssignsATaskToPickedMembers() throws Exception {
        GestureAct act = launchManager();
        page(act, ActivityTaskManagementFragment_Man.class).findViewById(R.id.add).performClick();
        AddAndAssignTaskActivity assign = started(act, AddAndAssignTaskActivity.class);
        ListView employees = assign.findViewById(R.id.employees);
        // The picker's adapter must hold both members first; the idle then lets the ListView lay
        // out its rows so getChildAt returns them.
        waitUntil(() -> employees.getAdapter().getCount() == 2);
        idle(100);
        assertEquals(Arrays.asList("Ravi Kumar", "Meena Iyer"), texts(employees, R.id.chip_data_1));
        // Clicking only the first row picks one member, so the bulk body's emp_id is a one-item
        // JSON array.
        employees.getChildAt(0).performClick();
        ((EditText) assign.findViewById(R.id.topic_name)).setText("Submit the quarter's forecast");
        assign.findViewById(R.id.add).performClick();
        JSONObject body = new JSONObject(written("POST", "/tasklist-myteam/bulk-task").body);
        assertEquals("[\"102\"]", body.getJSONArray("emp_id").toString());
        assertEquals("43", body.getString("relation_id"));
        waitUntil(assign::isFinishing);
    }
}
