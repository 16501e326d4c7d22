/*
 * Checks the manager's team overview: card 6's figures for each period, and the team list on the
 * card's detail page. Each test first switches the main screen to the manager view through
 * managerView. teamList opens the card's detail page and waits for both team members, so later
 * steps can index rows 0 and 1. From the list, the tests open a profile and start an exit, both
 * for the member in that row. They also export the list and open or share the file from the
 * viewer. Server writes are read back through written and compared by method and path.
 */
package calnonex.android.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_m_overview.ExportViewer;
import calnonex.android.alerts.Activity_Alerts;
import calnonex.android.customComponents.Constants;
import calnonex.android.fragments_manager.Fragment_Overview;
import calnonex.android.profile.ActBaseCustomJsonRequestProfile;
import server.StandInServer;

/**
 * The manager's team overview: the card's figures (card 6), the team list on its detail page, a
 * member's profile, the exit a manager initiates, and the team list's export.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TeamOverviewTest extends ManagerScreens {

    /** The team list of the detail page of card 6, with its two members. */
    private RecyclerView teamList(GestureAct act) {
        // The card must be shown before its detail page can be opened.
        showCard(act, 6);
        return rows(detailPage(act, 6), 2);
    }

    @Test
    public void cardShowsTheTeamsFiguresAndOpensThePendingRequests() throws Exception {
        GestureAct act = managerView();
        showCard(act, 6);
        Fragment_Overview card = find(act.getSupportFragmentManager(), Fragment_Overview.class);
        LinearLayout figures = card.getView().findViewById(R.id.layPeriodView);
        // The figures arrive asynchronously and are added as child views, so the test waits for
        // the first one.
        waitUntil(() -> figures.getChildCount() > 0);

        List<String> today = new ArrayList<>();
        for (int i = 0; i < figures.getChildCount(); i++) {
            // Each figure is read as "title=value", so one list comparison checks labels, values
            // and their order together.
            today.add(text(figures.getChildAt(i), R.id.title) + "=" + text(figures.getChildAt(i), R.id.value));
        }
        // Today's default period shows three figures: team size, present and on leave.
        assertEquals(Arrays.asList(act.getString(R.string.total_team_size) + "=2", "Present=1", "On leave=1"), today);
        // The pending count is zero-padded to two digits, so 2 shows as "02".
        assertEquals("02 " + act.getString(R.string.pending), text(card.getView(), R.id.pending_req));
        // The month leaves out its overtime figure.
        tap(((ViewGroup) card.getView().findViewById(R.id.period)).getChildAt(2));
        // Child 2 of the period selector is the month; it shows two figures, the second of which
        // is 30.
        assertEquals(2, figures.getChildCount());
        assertEquals("30", text(figures.getChildAt(1), R.id.value));

        // The pending-requests view starts the alerts screen with SHOW_ALERTS set to true.
        tap(card.getView().findViewById(R.id.pending_req_view));
        Intent alerts = shadowOf(act).getNextStartedActivity();
        assertEquals(Activity_Alerts.class.getName(), alerts.getComponent().getClassName());
        assertTrue(alerts.getBooleanExtra(Constants.SHOW_ALERTS, false));
    }

    /** A refresh after an acknowledgement rebuilds the card, which leaves one receiver for the next refresh. */
    @Test
    public void refreshLeavesOneReceiver() throws Exception {
        GestureAct act = managerView();
        showCard(act, 6);
        for (int i = 0; i < 2; i++) {
            // Two refresh broadcasts in a row, each followed by 300 ms of idling, so the card is
            // rebuilt twice.
            act.sendBroadcast(new Intent("actions.refresh"));
            idle(300);
        }
        // Counts refresh receivers whose class name begins with Fragment_Overview's, which
        // includes its inner classes. Exactly one must remain after the two rebuilds.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.intentFilter.hasAction("actions.refresh")
                && r.broadcastReceiver.getClass().getName().startsWith(Fragment_Overview.class.getName())).count());
    }

    @Test
    public void teamListShowsTheMembersAndOpensAProfile() throws Exception {
        GestureAct act = managerView();
        RecyclerView team = teamList(act);
        // Row 0 is Ravi Kumar, a confirmed member; row 1, in the next assertions, is on probation.
        assertEquals("ACM002", text(team.getChildAt(0), R.id.emp_id));
        assertEquals("01 Mar 2021", text(team.getChildAt(0), R.id.joining_date));
        assertEquals("Ravi Kumar", text(team.getChildAt(0), R.id.chip_data_1));
        assertEquals(act.getString(R.string.confirmed), text(team.getChildAt(0), R.id.status));
        assertEquals(act.getString(R.string.on_probation), text(team.getChildAt(1), R.id.status));

        // Tapping row 1's profile area opens that member's profile with user id 103.
        tap(team.getChildAt(1).findViewById(R.id.lay_profile_details));
        ActBaseCustomJsonRequestProfile profile = started(act, ActBaseCustomJsonRequestProfile.class);
        assertEquals("103", profile.getIntent().getStringExtra(Constants.PROFILE_USER_ID));
    }

    @Test
    public void managerInitiatesAMembersExit() throws Exception {
        GestureAct act = managerView();
        RecyclerView team = teamList(act);
        View exit = team.getChildAt(0).findViewById(R.id.initiate_exit);
        // The exit action is visible on row 0, Ravi Kumar's row.
        assertEquals(View.VISIBLE, exit.getVisibility());
        tap(exit);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation message ends with the member's name, so it names the person whose exit
        // starts.
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().endsWith("Ravi Kumar"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The member's id 102 is in the path, and the query is the same manager parameters the
        // activity uses.
        StandInServer.Recorded write = written("POST", "/user-exit/my-team/initiate-self-exit/102");
        assertEquals(act.getManagerParams(), write.query);
        // The success toast comes only after the server answers, hence the wait.
        waitUntil(() -> "Success".equals(toast()));
    }

    @Test
    public void teamListIsExportedAndTheFileOpenedOrShared() throws Exception {
        GestureAct act = managerView();
        teamList(act);
        // The export is a menu item of the main activity, not a button on the list.
        shadowOf(act).clickMenuItem(R.id.export);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ExportViewer);
        Dialog viewer = ShadowDialog.getLatestDialog();
        File file = new File(text(viewer.findViewById(android.R.id.content), R.id.file_path));
        assertEquals(act.getString(R.string.export_csv), text(viewer.findViewById(android.R.id.content), R.id.file_name));
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        // Three lines: a header, then one line per member in list order.
        assertEquals(3, lines.size());
        // Each line holds name, employee id, joining date and status, with dates in the same
        // format as the list.
        assertEquals("Ravi Kumar,ACM002,01 Mar 2021," + act.getString(R.string.confirmed), lines.get(1));
        assertEquals("Meena Iyer,ACM003,15 Jul 2025," + act.getString(R.string.on_probation), lines.get(2));

        // Open sends ACTION_VIEW with the CSV type and a content URI from the app's file provider.
        tap(viewer.findViewById(R.id.menu_open));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/comma-separated-values", open.getType());
        assertEquals("calnonex.android.fileprovider", open.getData().getAuthority());

        // Share wraps an ACTION_SEND in a chooser, and the file goes in EXTRA_STREAM.
        tap(viewer.findViewById(R.id.menu_share));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream URI ends with the file name, with spaces encoded as %20.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(file.getName().replace(" ", "%20")));
    }
}
