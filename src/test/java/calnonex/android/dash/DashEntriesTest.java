/*
 * Tests that start GestureAct through AppTestBase helpers, opened with the given permission names
 * or logged in and launched, then reach a screen from its drawer or toolbar. Each test checks what
 * the screen shows from served JSON, or what it writes to the server. fromDrawer fires a drawer
 * menu item and returns the activity the dashboard started for it. Writes are read from
 * server.writes() in the order they were made.
 */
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.database.DbForDragDrop;
import calnonex.android.helpdesk.HelpDesk;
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
public class DashEntriesTest extends AppTestBase {

    /** Picks a drawer entry and opens the screen the dashboard starts for it. */
    private <A extends Activity> A fromDrawer(GestureAct act, int item, Class<A> screen) {
        ((NavigationView) act.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Gives the drawer's handler time to start the next activity before started looks for it.
        idle(300);
        return started(act, screen);
    }

    @Test
    public void calendarCardListsTodaysEvents() throws Exception {
        // Today's date as dd/MM/yyyy, used for both start and end so the event falls on the
        // current day.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        serve("GET/employee/m/calendar.json", new JSONObject().put("status", "success").put("data", new JSONArray()
                .put(new JSONObject().put("title", "Team offsite").put("start", today).put("end", today).put("full_day", true)))
                .toString());
        GestureAct act = open("sidenav_view_calender");
        LinearLayout events = act.findViewById(R.id.events);
        waitUntil(() -> events.getChildCount() > 0);
        assertEquals(1, events.getChildCount());
        // A full_day event shows as its title followed by " (Full day)".
        assertEquals("Team offsite (Full day)", ((TextView) events.getChildAt(0)).getText().toString());
        // The empty-state view is hidden once an event is listed.
        assertEquals(View.GONE, act.findViewById(R.id.no_events).getVisibility());
    }

    @Test
    public void helpdeskListsMyTickets() throws Exception {
        // The helpdesk permission is added so that the drawer offers the entry.
        HelpDesk helpDesk = fromDrawer(open("sidenav_view_calender", "sidenav_view_helpdesk"), R.id.helpdesk, HelpDesk.class);
        RecyclerView list = helpDesk.findViewById(R.id.listview);
        // The wait also needs a subject view in row 0, so the rows are bound ticket rows and not
        // status rows.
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
        // The list mixes kinds of rows: a folder row first and then a file row, each with its own
        // name view.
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
        // The viewer's file URL carries the logged-in user's access token, and the type extra is
        // the lowercase extension.
        assertTrue(viewer.getStringExtra(Constants.EXTRA_PARAM).contains("resources/open/d2?access_token=acme-101-access-token"));
        assertEquals("pdf", viewer.getStringExtra(Constants.EXTRA_PARAM_1));

        // Back returns to the parent folder; afterwards backStack holds one entry.
        resources.onBackPressed();
        waitUntil(() -> list.getChildCount() == 2 && list.getChildAt(0).findViewById(R.id.folder_name) != null);
        assertEquals(1, resources.backStack.size());
    }

    @Test
    public void searchFindsPeopleAndOpensTheirProfile() throws Exception {
        // the people permission shows the search; its card is switched off
        loggedIn("sidenav_view_calender", "sidenav_view_people");
        // Switched off before launch, so the dashboard reads the setting when it starts.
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
        // The found person's id is passed as a string extra.
        assertEquals("102", profile.getStringExtra(Constants.PROFILE_USER_ID));
    }

    @Test
    public void settingsChangesThePassword() throws Exception {
        Settings settings = fromDrawer(open("sidenav_view_calender"), R.id.settings, Settings.class);
        ((EditText) settings.findViewById(R.id.prev_pass)).setText("Sunrise#42");
        ((EditText) settings.findViewById(R.id.new_pass)).setText("Moonrise#7");
        ((EditText) settings.findViewById(R.id.conf_pass)).setText("Moonrise#7");
        // Cleared so that writes().get(0) is the password change and not an earlier call.
        server.clearWrites();
        settings.findViewById(R.id.change).performClick();
        waitUntil(() -> !server.writes().isEmpty());
        StandInServer.Recorded write = server.writes().get(0);
        assertEquals("POST /employee/changePassword", write.method + " " + write.path);
        // The body is JSON holding the old password, the new password and its confirmation.
        JSONObject body = new JSONObject(write.body);
        assertEquals("Sunrise#42", body.getString("old_password"));
        assertEquals("Moonrise#7", body.getString("password"));
        assertEquals("Moonrise#7", body.getString("password_confirmation"));
        // The screen empties the fields after the server answers, which marks the end of the
        // change.
        waitUntil(() -> ((EditText) settings.findViewById(R.id.prev_pass)).getText().length() == 0);
    }
}
