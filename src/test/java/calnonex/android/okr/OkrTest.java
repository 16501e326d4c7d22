package calnonex.android.okr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.google.android.material.tabs.TabLayout;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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

import calnonex.android.CalnonexApplication;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_m_okr.fragments.MOkrKeyResults;
import calnonex.android.act_m_okr.fragments.MOkrObjective;
import calnonex.android.act_m_okr.fragments.MOkrRecentActivities;
import calnonex.android.act_okr.ActivityOkrFragment;
import calnonex.android.act_okr.activities.CreateNewKeyResult;
import calnonex.android.act_okr.activities.CreateNewObjective;
import calnonex.android.act_okr.activities.KeyResultsProperties;
import calnonex.android.act_okr.activities.ObjectiveDetails;
import calnonex.android.act_okr.fragments.FollowingObjective;
import calnonex.android.act_okr.fragments.OkrKeyResults;
import calnonex.android.act_okr.fragments.OkrObjective;
import calnonex.android.act_okr.fragments.OkrOwn;
import calnonex.android.act_okr.fragments.OkrRecentActivities;
import calnonex.android.act_okr.fragments.PublicObjective;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.database.DbForDragDrop;
import calnonex.android.permissions.My_Permissions;
import server.StandInServer;

/**
 * The OKR module's jobs, each from GestureAct opened as the login of user 101 of "acme" opens it:
 * the OKR card (12, or the team's 18 in the manager view), a swipe to its detail page, and the
 * screens from there, against the server stand-in (a copy of stubs/server/data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class OkrTest {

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

    /** What a login of user 101 with the OKR permission leaves, then GestureAct swiped to the OKR card's module. */
    private GestureAct openOkr() throws Exception {
        GestureAct act = launch("sidenav_view_okr");
        toDetailPage(act);
        return act;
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

    /** The fragment of this type anywhere under the activity, once it has its view. */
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

    private static RecyclerView list(GestureAct act, Class<? extends Fragment> page) throws Exception {
        waitUntil(() -> find(act.getSupportFragmentManager(), page) != null);
        return find(act.getSupportFragmentManager(), page).getView().findViewById(R.id.listview);
    }

    /** The texts of this view in the list's rows, top to bottom. */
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

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static <A extends Activity> A started(Activity from, Class<A> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private StandInServer.Recorded write(String method, String path) throws InterruptedException {
        waitUntil(() -> server.writes().stream().anyMatch(w -> w.method.equals(method) && w.path.equals(path)));
        return server.writes().stream().filter(w -> w.method.equals(method) && w.path.equals(path)).reduce((a, b) -> b).get();
    }

    /** The own objective o1 opened from its row in the objectives tab, its key results loaded. */
    private ObjectiveDetails objectiveDetails() throws Exception {
        GestureAct act = openOkr();
        RecyclerView rows = list(act, OkrObjective.class);
        waitUntil(() -> texts(rows, R.id.objective).size() == 2);
        rows.getChildAt(0).performClick();
        ObjectiveDetails details = started(act, ObjectiveDetails.class);
        RecyclerView krs = details.findViewById(R.id.recycler_view);
        waitUntil(() -> texts(krs, R.id.key_name).size() == 2);
        return details;
    }

    @Test
    public void myObjectivesAreListedFilteredAndDeleted() throws Exception {
        RecyclerView rows = list(openOkr(), OkrObjective.class);
        waitUntil(() -> texts(rows, R.id.objective).size() == 2);
        // the last updated first
        assertEquals(Arrays.asList("Grow the customer base", "Ship the mobile app"), texts(rows, R.id.objective));
        assertEquals("3/5 customers  (60%)", texts(rows, R.id.percent_value).get(0));

        ((SearchView) ((View) rows.getParent().getParent()).findViewById(R.id.search)).setQuery("mobile", false);
        idle(100);
        assertEquals(Arrays.asList("Ship the mobile app"), texts(rows, R.id.objective));

        menu(rows.getChildAt(0), "Delete");
        confirm();
        write("DELETE", "/okr/objective/o2");
        waitUntil(() -> texts(rows, R.id.objective).isEmpty());
    }

    @Test
    public void newObjectiveIsPostedAndOpened() throws Exception {
        GestureAct act = openOkr();
        RecyclerView rows = list(act, OkrObjective.class);
        ((View) rows.getParent().getParent()).findViewById(R.id.create_new_objective).performClick();
        CreateNewObjective create = started(act, CreateNewObjective.class);
        Spinner alignPublic = create.findViewById(R.id.align_public);
        waitUntil(() -> alignPublic.getAdapter().getCount() == 3);
        ((EditText) create.findViewById(R.id.obj_title)).setText("Hire a data team");
        create.findViewById(R.id.public_).performClick();
        alignPublic.setSelection(1);
        create.findViewById(R.id.save).performClick();

        JSONObject body = new JSONObject(write("POST", "/okr/objective").body);
        assertEquals("Hire a data team", body.getString("name"));
        assertEquals(1, body.getInt("visibility"));
        assertEquals("c1", body.getString("aligned_objectives"));
        assertEquals("[\"101\"]", body.getJSONArray("owner").toString());
        waitUntil(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent opened = shadowOf(create).getNextStartedActivity();
        assertEquals(ObjectiveDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals("o9", opened.getStringExtra("_id"));
    }

    @Test
    public void objectiveDetailsShowEditAndFollow() throws Exception {
        ObjectiveDetails details = objectiveDetails();
        assertEquals("Grow the customer base", ((TextView) details.findViewById(R.id.name)).getText().toString());
        assertEquals("Double the revenue", ((TextView) details.findViewById(R.id.public_objective_name)).getText().toString());
        assertEquals("(0 Followers)", ((TextView) details.findViewById(R.id.followers)).getText().toString());

        details.findViewById(R.id.follow).performClick();
        write("PATCH", "/okr/objective-action/o1/1");

        menu(details.findViewById(R.id.obj_lay), "Edit");
        EditText title = details.findViewById(R.id.obj_title);
        assertEquals("Grow the customer base", title.getText().toString());
        title.setText("Grow the customer base in the south");
        details.findViewById(R.id.update).performClick();
        JSONObject body = new JSONObject(write("PUT", "/okr/objective/o1").body);
        assertEquals("Grow the customer base in the south", body.getString("name"));
        assertEquals(1, body.getInt("visibility"));
    }

    @Test
    public void keyResultsAreAddedAndEdited() throws Exception {
        ObjectiveDetails details = objectiveDetails();
        details.findViewById(R.id.add_new_key_result).performClick();
        CreateNewKeyResult add = started(details, CreateNewKeyResult.class);
        ((EditText) add.findViewById(R.id.key_results)).setText("Renew 5 contracts");
        // the collaborators come from the people picker
        ((ChipsView) add.findViewById(R.id.chip_data_layout)).getMaskView().performClick();
        Intent picker = shadowOf(add).getNextStartedActivity();
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Constants.REQ_NOTIFY_LIST,
                new ArrayList<>(Arrays.asList(new Contact("Ravi Kumar", "102", "", "Finance")))));
        add.findViewById(R.id.update).performClick();
        JSONObject body = new JSONObject(write("POST", "/okr/key-results/o1").body);
        assertEquals("Renew 5 contracts", body.getString("name"));
        assertEquals("[\"102\"]", body.getJSONArray("collaborators").toString());
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()), body.getString("start_date"));
        assertEquals(1, body.getInt("visibility"));

        RecyclerView krs = details.findViewById(R.id.recycler_view);
        menu(krs.getChildAt(0), "Edit");
        CreateNewKeyResult edit = started(details, CreateNewKeyResult.class);
        EditText target = edit.findViewById(R.id.target_value);
        assertEquals("5", target.getText().toString());
        target.setText("6");
        ((EditText) edit.findViewById(R.id.max_or_current_value)).setText("1");
        edit.findViewById(R.id.update).performClick();
        body = new JSONObject(write("PUT", "/okr/key-results/o1/k1").body);
        assertEquals("Sign 5 new customers", body.getString("name"));
        assertEquals("6", body.getString("target_value"));
        assertEquals("2", body.getString("target_betterment_type"));
        assertEquals("31-12-2099", body.getString("end_date"));
    }

    @Test
    public void keyResultProgressIsUpdatedCompletedAndDeleted() throws Exception {
        ObjectiveDetails details = objectiveDetails();
        RecyclerView krs = details.findViewById(R.id.recycler_view);
        assertEquals("60%", texts(krs, R.id.percent_value).get(0));

        krs.getChildAt(0).findViewById(R.id.update).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.value)).setText("4");
        popup.findViewById(R.id.update).performClick();
        JSONObject body = new JSONObject(write("PATCH", "/okr/key-results/o1/k1").body);
        assertEquals(1, body.getInt("status"));
        assertEquals(4, body.getInt("current_state"));
        waitUntil(() -> texts(krs, R.id.percent_value).get(0).equals("80%"));
        assertEquals("4/5 customers", texts(krs, R.id.target_value).get(0));

        server.clearWrites();
        krs.getChildAt(0).findViewById(R.id.mark_as_completed).performClick();
        assertEquals(2, new JSONObject(write("PATCH", "/okr/key-results/o1/k1").body).getInt("status"));
        // the list is loaded again
        waitUntil(() -> texts(krs, R.id.key_name).size() == 2 && texts(krs, R.id.percent_value).get(0).equals("60%"));

        menu(krs.getChildAt(1), "Delete");
        confirm();
        write("DELETE", "/okr/key-results/o1/k2");
    }

    @Test
    public void keyResultPropertiesOpenFromItsRow() throws Exception {
        ObjectiveDetails details = objectiveDetails();
        ((RecyclerView) details.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        KeyResultsProperties properties = started(details, KeyResultsProperties.class);
        assertEquals("Sign 5 new customers", ((TextView) properties.findViewById(R.id.key_name)).getText().toString());
        assertEquals("Ravi Kumar", ((TextView) properties.findViewById(R.id.collaborators)).getText().toString());
        assertEquals("5 customers", ((TextView) properties.findViewById(R.id.target_value)).getText().toString());
    }

    @Test
    public void othersObjectivesAreFollowedAndUnfollowed() throws Exception {
        GestureAct act = openOkr();
        TabLayout tabs = find(act.getSupportFragmentManager(), ActivityOkrFragment.class).getView().findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        idle(500);
        RecyclerView publicRows = list(act, PublicObjective.class);
        waitUntil(() -> texts(publicRows, R.id.objective).size() == 1);
        assertEquals("Cut support response time", texts(publicRows, R.id.objective).get(0));
        menu(publicRows.getChildAt(0), "Follow objective");
        write("PATCH", "/okr/objective-action/p1/1");

        RecyclerView following = list(act, FollowingObjective.class);
        waitUntil(() -> texts(following, R.id.objective).size() == 1);
        assertEquals("Open the Pune office", texts(following, R.id.objective).get(0));
        menu(following.getChildAt(0), "Unfollow objective");
        write("PATCH", "/okr/objective-action/p2/2");
        waitUntil(() -> texts(following, R.id.objective).isEmpty());
    }

    @Test
    public void keyResultsAndRecentActivitiesAreListed() throws Exception {
        GestureAct act = openOkr();
        RecyclerView krs = list(act, OkrKeyResults.class);
        waitUntil(() -> texts(krs, R.id.key_name).size() == 2);
        assertEquals(Arrays.asList("Sign 5 new customers", "N/A"), texts(krs, R.id.key_name));
        assertEquals("Ongoing", texts(krs, R.id.status).get(0));

        TabLayout tabs = find(act.getSupportFragmentManager(), OkrOwn.class).getView().findViewById(R.id.tabLayout);
        tabs.getTabAt(2).select();
        idle(500);
        RecyclerView activities = list(act, OkrRecentActivities.class);
        waitUntil(() -> texts(activities, R.id.chip_data_1).size() == 1);
        assertEquals("Asha Rao updated Sign 5 new customers", texts(activities, R.id.chip_data_1).get(0));
    }

    @Test
    public void managerSeesTheTeamsObjectivesKeyResultsAndActivities() throws Exception {
        Files.write(data.resolve("GET/permission/myteam.json"), ("{\"status\":\"success\",\"message\":\"\",\"data\":{"
                + "\"profile_field\":[{\"slug\":\"work_profile_reporting_manager\",\"name\":\"Reporting Manager\",\"_id\":\"43\"}],"
                + "\"relationship_detail\":{\"work_profile_reporting_manager\":[\"can_view_my_team_okr\"]}}}").getBytes());
        GestureAct act = launch();
        // the team overview card is switched off
        new DbForDragDrop(app).updateInfoEnabled(6, false);
        ViewGroup switcher = act.findViewById(R.id.switchHelperView);
        waitUntil(() -> switcher.getChildCount() == 4);
        switcher.getChildAt(2).performClick();
        idle(500);
        assertEquals("rel_id=43&direct_reportee=true", act.getManagerParams());
        toDetailPage(act);

        RecyclerView objectives = list(act, MOkrObjective.class);
        waitUntil(() -> texts(objectives, R.id.objective).size() == 1);
        assertEquals("Close the books on time", texts(objectives, R.id.objective).get(0));
        RecyclerView krs = list(act, MOkrKeyResults.class);
        waitUntil(() -> texts(krs, R.id.key_name).size() == 1);
        assertEquals("File the returns", texts(krs, R.id.key_name).get(0));
        RecyclerView activities = list(act, MOkrRecentActivities.class);
        waitUntil(() -> texts(activities, R.id.chip_data_1).size() == 1);

        objectives.getChildAt(0).performClick();
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(ObjectiveDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals("o5", opened.getStringExtra("_id"));
    }
}
