package calnonex.android.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import calnonex.android.CalnonexApplication;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.database.DbForDragDrop;
import calnonex.android.helpdesk.HelpDesk;
import calnonex.android.permissions.My_Permissions;
import calnonex.android.profile.ActBaseCustomJsonRequestProfile;
import calnonex.android.resources.Resources;
import calnonex.android.search.SearchActivity;
import calnonex.android.settings.Settings;
import calnonex.android.webView.DocumentsViewer;
import server.StandInServer;

/**
 * The dashboard's calendar card and its toolbar and drawer entries (search, knowledge base,
 * helpdesk, settings), each reached from GestureAct as user 101 of "acme" reaches it, against the
 * server stand-in. The server's data folder is a copy of stubs/server/data, so the calendar card
 * can be served an event dated today.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DashEntriesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private File data;
    private final CalnonexApplication app = CalnonexApplication.getInstance();

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        Path from = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = data.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to);
                }
            }
        }
        System.setProperty(StandInServer.DATA_PROPERTY, data.getPath());
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StandInServer.DATA_PROPERTY);
    }

    private void serve(String path, String json) throws Exception {
        Path file = data.toPath().resolve("GET" + path + ".json");
        Files.createDirectories(file.getParent());
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
    }

    private GestureAct open(String... slugs) throws Exception {
        login(slugs);
        return launch();
    }

    /** Leaves what a login of user 101 with these permissions leaves. */
    private void login(String... slugs) throws Exception {
        app.addToPreference(Constants.COMPANY_NAME, "acme");
        app.addToPreference(Constants.MAIN_COMPANY_NAME, "ACME");
        app.addToPreference(Constants.LOGIN_USER_ID, "101");
        app.checkorAddAuthToken("Bearer acme-101-access-token");
        Preferences.writeString(app, Constants.TEMPUNAME, "asha.rao@acme.example");
        Preferences.writeBoolean(app, Constants.FIRST_LAUNCH, false);
        My_Permissions permissions = new My_Permissions().parseAndSaveSettings(app, new JSONArray(Arrays.asList(slugs)));
        new DbForDragDrop(app).resetTable(permissions);
    }

    private GestureAct launch() {
        GestureAct act = Robolectric.buildActivity(GestureAct.class, new Intent(app, GestureAct.class)).setup().get();
        idle(300);
        return act;
    }

    /** Picks a drawer entry and opens the screen the dashboard starts for it. */
    private <A extends Activity> A fromDrawer(GestureAct act, int item, Class<A> screen) {
        ((NavigationView) act.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle(300);
        return started(act, screen);
    }

    private static <A extends Activity> A started(Activity from, Class<A> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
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

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void calendarCardListsTodaysEvents() throws Exception {
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        serve("/employee/m/calendar", new JSONObject().put("status", "success").put("data", new JSONArray()
                .put(new JSONObject().put("title", "Team offsite").put("start", today).put("end", today).put("full_day", true)))
                .toString());
        GestureAct act = open("sidenav_view_calender");
        LinearLayout events = act.findViewById(R.id.events);
        waitUntil(() -> events.getChildCount() > 0);
        assertEquals(1, events.getChildCount());
        assertEquals("Team offsite (Full day)", ((TextView) events.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.no_events).getVisibility());
    }

    @Test
    public void helpdeskListsMyTickets() throws Exception {
        HelpDesk helpDesk = fromDrawer(open("sidenav_view_calender", "sidenav_view_helpdesk"), R.id.helpdesk, HelpDesk.class);
        RecyclerView list = helpDesk.findViewById(R.id.listview);
        waitUntil(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.subject) != null);
        // the rows come last-to-first of the server's list
        assertEquals("#1042", text(list.getChildAt(0), R.id.ticket_id));
        assertEquals("Payslip for April missing", text(list.getChildAt(0), R.id.subject));
        assertEquals("#1041", text(list.getChildAt(1), R.id.ticket_id));
    }

    @Test
    public void knowledgeBaseBrowsesFoldersAndOpensFiles() throws Exception {
        Resources resources = fromDrawer(open("sidenav_view_calender", "sidenav_view_resource"), R.id.resources, Resources.class);
        RecyclerView list = resources.findViewById(R.id.listview);
        waitUntil(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.folder_name) != null);
        assertEquals("Policies", text(list.getChildAt(0), R.id.folder_name));
        assertEquals("Employee handbook.pdf", text(list.getChildAt(1), R.id.file_name));

        // into the folder, open its file, and back up
        list.getChildAt(0).performClick();
        waitUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.file_name) != null);
        assertEquals("Leave policy.pdf", text(list.getChildAt(0), R.id.file_name));
        list.getChildAt(0).performClick();
        Intent viewer = shadowOf(resources).getNextStartedActivity();
        assertEquals(DocumentsViewer.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra(Constants.EXTRA_PARAM).contains("resources/open/d2?access_token=acme-101-access-token"));
        assertEquals("pdf", viewer.getStringExtra(Constants.EXTRA_PARAM_1));

        resources.onBackPressed();
        waitUntil(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.folder_name) != null);
        assertEquals(1, resources.backStack.size());
    }

    @Test
    public void searchFindsPeopleAndOpensTheirProfile() throws Exception {
        // the people permission shows the search; its card is switched off
        login("sidenav_view_calender", "sidenav_view_people");
        new DbForDragDrop(app).updateInfoEnabled(4, false);
        GestureAct act = launch();
        act.findViewById(R.id.menu_search).performClick();
        SearchActivity search = started(act, SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_box)).setText("ravi");
        LinearLayout results = search.findViewById(R.id.search_results);
        waitUntil(() -> results.getChildCount() == 1);
        assertEquals("Ravi Kumar", text(results.getChildAt(0), R.id.name));

        ((LinearLayout) results.getChildAt(0)).getChildAt(0).performClick();
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(ActBaseCustomJsonRequestProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("102", profile.getStringExtra(Constants.PROFILE_USER_ID));
    }

    @Test
    public void settingsChangesThePassword() throws Exception {
        Settings settings = fromDrawer(open("sidenav_view_calender"), R.id.settings, Settings.class);
        ((EditText) settings.findViewById(R.id.prev_pass)).setText("Sunrise#42");
        ((EditText) settings.findViewById(R.id.new_pass)).setText("Moonrise#7");
        ((EditText) settings.findViewById(R.id.conf_pass)).setText("Moonrise#7");
        server.clearWrites();
        settings.findViewById(R.id.change).performClick();
        waitUntil(() -> !server.writes().isEmpty());
        StandInServer.Recorded write = server.writes().get(0);
        assertEquals("POST /employee/changePassword", write.method + " " + write.path);
        JSONObject body = new JSONObject(write.body);
        assertEquals("Sunrise#42", body.getString("old_password"));
        assertEquals("Moonrise#7", body.getString("password"));
        assertEquals("Moonrise#7", body.getString("password_confirmation"));
        waitUntil(() -> ((EditText) settings.findViewById(R.id.prev_pass)).getText().length() == 0);
    }
}
