/*
 * Drives the people module on a 360 x 640 dp screen. One test walks the org chart from the
 * signed-in user's chip to a report, back to the user, across to a peer, up to their manager and
 * then to the top. Another opens the organisation directory from the chart's menu and checks
 * sorting, letter headers, search, the contact sheet and a read-only profile. A third breaks the
 * directory's first download and checks that a retry lists each contact once. After each click the
 * tests wait on view state, then call frames to let the chart's animations finish before reading
 * names.
 */
package calnonex.android.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_peoples_org_chart.animated.Activity_Peoples_Fragment;
import calnonex.android.org_directory.Org_Directory;
import calnonex.android.org_directory.bottomSheet.BottomFragment;
import calnonex.android.profile.ActBaseCustomJsonRequestProfile;

/**
 * The people module from the dashboard: the org chart on the people card's detail page, and the
 * organisation directory its menu opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OrgChartTest extends PeopleTest {

    /**
     * Reads the R.id.name text inside one chip, so the same lookup serves the top chip and the
     * member chips in either row.
     */
    private static String shownName(ViewGroup chip) {
        return text(chip, R.id.name);
    }

    /** The name on the person's chip, in whichever of the two holders has it. */
    private static String topName(View chart) {
        // The holder is chosen by child count, not visibility, so an empty first holder falls
        // through to second.
        ViewGroup first = chart.findViewById(R.id.first);
        return shownName(first.getChildCount() > 0 ? first : (ViewGroup) chart.findViewById(R.id.second));
    }

    @Test
    public void orgChartShowsMeWithMyTeamAndMovesAroundIt() throws Exception {
        GestureAct act = openPeople();
        // The wait only checks that the fragment is attached; it is looked up again afterwards
        // because the lambda yields just a boolean.
        waitUntil(() -> find(act.getSupportFragmentManager(), Activity_Peoples_Fragment.class) != null);
        View chart = find(act.getSupportFragmentManager(), Activity_Peoples_Fragment.class).getView();
        ViewGroup row = chart.findViewById(R.id.submember_handler1);
        // The report row fills in asynchronously, and two children means both of the user's
        // reports have been added.
        waitUntil(() -> row.getChildCount() == 2);
        assertEquals("Asha Rao", topName(chart));
        // The sub_members count on the top chip matches the two chips in the report row.
        assertEquals("2", text(chart.findViewById(R.id.first), R.id.sub_members));
        assertEquals("Ravi Kumar", shownName((ViewGroup) row.getChildAt(0)));
        assertEquals("Meena Iyer", shownName((ViewGroup) row.getChildAt(1)));

        // a member's card: the chart moves to that member, with her own team
        frames(act, 800);
        // The click is made after 800 ms of frames (50 steps of 16 ms), so it lands on a chip
        // whose entry animation has settled.
        row.getChildAt(1).performClick();
        View progress = chart.findViewById(R.id.progress_bar);
        // The progress bar is shown while the chosen member's team loads, so its leaving marks the
        // data's arrival; the 1500 ms of frames after it lets the move animation end before names
        // are read.
        waitUntil(() -> progress.getVisibility() != View.VISIBLE);
        frames(act, 1500);
        assertEquals("Meena Iyer", topName(chart));
        // After the move, the focused person's team is held in submember_handler2, not in the
        // first row.
        ViewGroup hers = chart.findViewById(R.id.submember_handler2);
        assertEquals(2, hers.getChildCount());
        assertEquals("Neha Joshi", shownName((ViewGroup) hers.getChildAt(0)));
        assertEquals("Arun Pillai", shownName((ViewGroup) hers.getChildAt(1)));

        // find me, my next peer, then up to our manager, who has the two of us
        chart.findViewById(R.id.fab_find_me).performClick();
        waitUntil(() -> progress.getVisibility() != View.VISIBLE);
        frames(act, 800);
        assertEquals("Asha Rao", topName(chart));
        // right steps to the next peer on the same level, with the same wait-then-animate pattern
        // as the other moves.
        chart.findViewById(R.id.right).performClick();
        waitUntil(() -> progress.getVisibility() != View.VISIBLE);
        frames(act, 1500);
        assertEquals("Kiran Das", topName(chart));
        // top climbs one level, so the manager becomes the chip and her reports fill the second
        // row.
        chart.findViewById(R.id.top).performClick();
        waitUntil(() -> progress.getVisibility() != View.VISIBLE);
        frames(act, 2000);
        assertEquals("Vikram Shah", topName(chart));
        // hers still refers to submember_handler2, which now holds the manager's two reports: the
        // user and the peer.
        assertEquals(2, hers.getChildCount());
        assertEquals("Asha Rao", shownName((ViewGroup) hers.getChildAt(0)));
        assertEquals("Kiran Das", shownName((ViewGroup) hers.getChildAt(1)));

        // take to top: the top management under the company logo
        chart.findViewById(R.id.fab_take_to_top).performClick();
        ViewGroup row2 = chart.findViewById(R.id.submember_handler2);
        // No progress wait precedes this, so the condition covers both the load and the redraw: a
        // single chip naming the top manager.
        waitUntil(() -> row2.getChildCount() == 1 && "Vikram Shah".equals(shownName((ViewGroup) row2.getChildAt(0))));
    }

    @Test
    public void directoryListsSearchesAndOpensAContact() throws Exception {
        GestureAct act = openPeople();
        waitUntil(() -> find(act.getSupportFragmentManager(), Activity_Peoples_Fragment.class) != null);
        // Selecting the entry directly with a RoboMenuItem avoids inflating and opening the
        // overflow menu.
        find(act.getSupportFragmentManager(), Activity_Peoples_Fragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.people_1));
        Org_Directory directory = started(act, Org_Directory.class);
        RecyclerView list = directory.findViewById(R.id.rv_contacts);
        waitUntil(() -> list.getChildCount() == 4);
        // sorted by name, a letter header on the first of each letter
        assertEquals(Arrays.asList("Asha Rao", "Meena Iyer", "Ravi Kumar", "Vikram Shah"), texts(list, R.id.tv_name));
        // Every contact here starts with a different letter, so each row is the first of its
        // letter and carries a header.
        assertEquals(Arrays.asList("A", "M", "R", "V"), texts(list, R.id.tv_index));

        directory.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        ((android.widget.EditText) directory.findViewById(R.id.search_box)).setText("vi");
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Ravi Kumar", "Vikram Shah"), texts(list, R.id.tv_name));
        // Headers are recomputed on the filtered list, so the two rows keep the letters R and V.
        assertEquals(Arrays.asList("R", "V"), texts(list, R.id.tv_index));

        // Ravi has no work phone: only mail and the profile are offered
        list.getChildAt(0).performClick();
        idle(500);
        // The contact's bottom sheet is the directory's only fragment at this point, hence index
        // 0.
        BottomFragment sheet = (BottomFragment) directory.getSupportFragmentManager().getFragments().get(0);
        // getRootView climbs from a known view of the sheet's dialog to its whole content, where
        // the other ids are found.
        View content = sheet.getDialog().findViewById(R.id.view_profile).getRootView();
        assertEquals("Engineer", text(content, R.id.tv_designation));
        assertEquals(View.GONE, content.findViewById(R.id.call).getVisibility());
        content.findViewById(R.id.mail).performClick();
        // mail hands off to an activity whose data is a mailto URI carrying the contact's address.
        assertEquals("mailto:ravi.kumar@acme.example", shadowOf(directory).getNextStartedActivity().getDataString());
        // his profile, with no documents or picture change: it is not mine
        content.findViewById(R.id.view_profile).performClick();
        ActBaseCustomJsonRequestProfile profile = started(directory, ActBaseCustomJsonRequestProfile.class);
        TextView name = profile.findViewById(R.id.toolbar_title);
        // The toolbar title stays empty until the contact's profile arrives, so waiting for text
        // means it has loaded.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("Ravi Kumar", name.getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.documents).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.edit_text).getVisibility());
    }

    @Test
    public void directoryRetriedAfterABrokenListShowsEachContactOnce() throws Exception {
        String list = served("GET/orgdir/search.json");
        JSONObject broken = new JSONObject(list);
        // the download breaks after the four contacts
        broken.getJSONObject("data").getJSONArray("employee_data").put(0);
        serve("GET/orgdir/search.json", broken.toString());
        loggedIn();
        // Building the directory directly skips the chart, so loggedIn must first set up the
        // session.
        Org_Directory directory = Robolectric.buildActivity(Org_Directory.class).setup().get();
        // The retry view exists only while the directory is in its error state.
        waitUntil(() -> directory.findViewById(R.id.loading_handler_retry) != null);

        serve("GET/orgdir/search.json", list);
        directory.findViewById(R.id.loading_handler_retry).performClick();
        RecyclerView rows = directory.findViewById(R.id.rv_contacts);
        // The wait accepts four or more rows so that duplicates left from the broken first parse
        // would still end it and be caught by the exact list below.
        waitUntil(() -> rows.getChildCount() >= 4);
        assertEquals(Arrays.asList("Asha Rao", "Meena Iyer", "Ravi Kumar", "Vikram Shah"), texts(rows, R.id.tv_name));
    }
}
