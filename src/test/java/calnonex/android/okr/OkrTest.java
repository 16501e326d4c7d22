/*
 * Robolectric tests that drive the OKR module through its screens and check both what they show
 * and the requests they write. openOkr opens GestureAct with the OKR permission and swipes to the
 * module, and objectiveDetails builds on it by opening the first objective and waiting for its two
 * key results. Many tests first read a served JSON file with served(), edit it and put it back
 * with serve() before opening the activity, because the screens load their lists as they open.
 * Writes are checked through written(method, path), which yields the recorded request and its
 * body. Several tests give ids such as "1010" that contain the login id "101", to check that
 * ownership and following compare whole ids.
 */
package calnonex.android.okr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import calnonex.android.AppTestBase;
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
import calnonex.android.database.DbForDragDrop;
import calnonex.android.fragments.FragmentOKR;

/**
 * The OKR module's jobs, each from GestureAct opened as the login of user 101 of "acme" opens it:
 * the OKR card (12, or the team's 18 in the manager view), a swipe to its detail page, and the
 * screens from there, against the server stand-in (a copy of stubs/server/data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class OkrTest extends AppTestBase {

    /** What a login of user 101 with the OKR permission leaves, then GestureAct swiped to the OKR card's module. */
    private GestureAct openOkr() throws Exception {
        // open grants the named permission; toDetailPage then swipes from the card to its module.
        return toDetailPage(open("sidenav_view_okr"));
    }

    /** The own objective o1 opened from its row in the objectives tab, its key results loaded. */
    private ObjectiveDetails objectiveDetails() throws Exception {
        GestureAct act = openOkr();
        RecyclerView rows = list(act.getSupportFragmentManager(), OkrObjective.class);
        // Clicking before the two served rows are bound would find no child view to click.
        waitUntil(() -> texts(rows, R.id.objective).size() == 2);
        rows.getChildAt(0).performClick();
        // started returns the activity that the row click launched.
        ObjectiveDetails details = started(act, ObjectiveDetails.class);
        RecyclerView krs = details.findViewById(R.id.recycler_view);
        // The key results load after the details screen starts, so the code waits until both names
        // are bound.
        waitUntil(() -> texts(krs, R.id.key_name).size() == 2);
        return details;
    }

    /** The card of a user without objectives: the status holds every key, all 0, and a share is 0 %. */
    @Test
    public void cardOfAUserWithoutObjectivesShowsZeroShares() throws Exception {
        // The summary is replaced before open so that the card reads it on its first load: both
        // totals are 0 and each of the six status counts is 0.
        serve("GET/okr/objectives-summary/1.json", "{\"status\":\"success\",\"message\":\"\",\"data\":{\"total_objectives\":0,"
                + "\"total_key_results\":0,\"status\":{\"1\":0,\"2\":0,\"3\":0,\"4\":0,\"5\":0,\"6\":0}}}");
        GestureAct act = open("sidenav_view_okr");
        waitUntil(() -> find(act.getSupportFragmentManager(), FragmentOKR.class) != null);
        View card = find(act.getSupportFragmentManager(), FragmentOKR.class).getView();
        ViewGroup legends = card.findViewById(R.id.ctc_break_legends);
        // The legend is read only once it holds five children, meaning the chart has been drawn.
        waitUntil(() -> legends.getChildCount() == 5);
        tap(legends.getChildAt(0));
        // With a total of 0, the first legend's share prints as 0.00%.
        assertEquals("Ongoing : 0 (0.00%)", text(card, R.id.detail));
    }

    @Test
    public void myObjectivesAreListedFilteredAndDeleted() throws Exception {
        RecyclerView rows = list(openOkr().getSupportFragmentManager(), OkrObjective.class);
        waitUntil(() -> texts(rows, R.id.objective).size() == 2);
        // the last updated first
        assertEquals(Arrays.asList("Grow the customer base", "Ship the mobile app"), texts(rows, R.id.objective));
        // The progress text is current/target with its unit, then the percent: 3 of 5 gives 60%.
        assertEquals("3/5 customers  (60%)", texts(rows, R.id.percent_value).get(0));

        ((SearchView) ((View) rows.getParent().getParent()).findViewById(R.id.search)).setQuery("mobile", false);
        // idle lets the filter run and the list rebind before the rows are read.
        idle(100);
        assertEquals(Arrays.asList("Ship the mobile app"), texts(rows, R.id.objective));

        // After the filter only o2 is left at position 0, so the DELETE path shows that a row
        // position maps to the filtered list, not the full one.
        menu(rows.getChildAt(0).findViewById(R.id.pop_menu), "Delete");
        confirm();
        written("DELETE", "/okr/objective/o2");
        // The row is removed only after the delete completes, hence the wait.
        waitUntil(() -> texts(rows, R.id.objective).isEmpty());
    }

    @Test
    public void filteredObjectiveOpensWithItsOwnOwnership() throws Exception {
        // Ship the mobile app belongs to Ravi Kumar; Asha Rao only collaborates on it.
        JSONObject list = new JSONObject(served("GET/okr/key-results-objectives/1.json"));
        // The second entry of the served list is o2: its owner becomes 102 and the login id 101
        // only collaborates.
        list.getJSONArray("data").getJSONObject(1)
                .put("owner_details", new JSONArray("[{\"_id\":\"102\",\"full_name\":\"Ravi Kumar\",\"profile_pic\":\"\"}]"))
                .put("collaborators_details", new JSONArray("[{\"_id\":\"101\",\"full_name\":\"Asha Rao\",\"profile_pic\":\"\"}]"));
        serve("GET/okr/key-results-objectives/1.json", list.toString());
        GestureAct act = openOkr();
        RecyclerView rows = list(act.getSupportFragmentManager(), OkrObjective.class);
        waitUntil(() -> texts(rows, R.id.objective).size() == 2);
        ((SearchView) ((View) rows.getParent().getParent()).findViewById(R.id.search)).setQuery("mobile", false);
        idle(100);
        rows.getChildAt(0).performClick();

        // isOwn defaults to true in the lookup, so reading false proves the extra was put and was
        // false.
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals("o2", opened.getStringExtra("_id"));
        assertFalse(opened.getBooleanExtra("isOwn", true));
    }

    @Test
    public void newObjectiveIsPostedAndOpened() throws Exception {
        GestureAct act = openOkr();
        RecyclerView rows = list(act.getSupportFragmentManager(), OkrObjective.class);
        ((View) rows.getParent().getParent()).findViewById(R.id.create_new_objective).performClick();
        CreateNewObjective create = started(act, CreateNewObjective.class);
        Spinner alignPublic = create.findViewById(R.id.align_public);
        // The align spinner is filled from the server; selecting before its three entries arrive
        // would pick nothing.
        waitUntil(() -> alignPublic.getAdapter().getCount() == 3);
        ((EditText) create.findViewById(R.id.obj_title)).setText("Hire a data team");
        // Clicking public_ sets the visibility that the body carries as 1.
        create.findViewById(R.id.public_).performClick();
        // Position 1 of the spinner is the objective whose id c1 goes out as aligned_objectives.
        alignPublic.setSelection(1);
        create.findViewById(R.id.save).performClick();

        JSONObject body = new JSONObject(written("POST", "/okr/objective").body);
        assertEquals("Hire a data team", body.getString("name"));
        assertEquals(1, body.getInt("visibility"));
        assertEquals("c1", body.getString("aligned_objectives"));
        // The owner array holds only the login id.
        assertEquals("[\"101\"]", body.getJSONArray("owner").toString());
        // The new objective opens only after the POST answers, and its id o9 comes from that
        // response.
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
        // The last path segment is the action: 1 follows, and 2 unfollows, as the unfollow tests
        // show.
        written("PATCH", "/okr/objective-action/o1/1");

        // Edit from the objective's own pop menu turns the page into fields filled with the stored
        // values.
        menu(details.findViewById(R.id.obj_lay).findViewById(R.id.pop_menu), "Edit");
        EditText title = details.findViewById(R.id.obj_title);
        assertEquals("Grow the customer base", title.getText().toString());
        title.setText("Grow the customer base in the south");
        details.findViewById(R.id.update).performClick();
        JSONObject body = new JSONObject(written("PUT", "/okr/objective/o1").body);
        assertEquals("Grow the customer base in the south", body.getString("name"));
        // The edit leaves visibility as stored, so the PUT still carries 1.
        assertEquals(1, body.getInt("visibility"));
    }

    @Test
    public void objectiveFollowedByAUserWhoseIdHoldsTheLoginIdCanBeFollowed() throws Exception {
        JSONObject file = new JSONObject(served("GET/okr/objective/o1.json"));
        // The only follower is id 1010, which contains the login id 101 but is not it.
        file.getJSONArray("data").getJSONObject(0)
                .put("followers_details", new JSONArray("[{\"_id\":\"1010\",\"full_name\":\"Kavya Menon\",\"profile_pic\":\"\"}]"));
        serve("GET/okr/objective/o1.json", file.toString());
        // Follow stays enabled because no follower's whole id equals 101.
        assertTrue(objectiveDetails().findViewById(R.id.follow).isEnabled());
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
        // The picker's result returns a Contact list under REQ_NOTIFY_LIST; the contact id 102
        // becomes the collaborators array.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Constants.REQ_NOTIFY_LIST,
                new ArrayList<>(Arrays.asList(new Contact("Ravi Kumar", "102", "", "Finance")))));
        add.findViewById(R.id.update).performClick();
        JSONObject body = new JSONObject(written("POST", "/okr/key-results/o1").body);
        assertEquals("Renew 5 contracts", body.getString("name"));
        assertEquals("[\"102\"]", body.getJSONArray("collaborators").toString());
        // start_date defaults to today in dd-MM-yyyy, built with Locale.US to match the body's
        // digits.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()), body.getString("start_date"));
        assertEquals(1, body.getInt("visibility"));

        RecyclerView krs = details.findViewById(R.id.recycler_view);
        // Edit on the first key result reopens CreateNewKeyResult with k1's stored values.
        menu(krs.getChildAt(0).findViewById(R.id.pop_menu), "Edit");
        CreateNewKeyResult edit = started(details, CreateNewKeyResult.class);
        EditText target = edit.findViewById(R.id.target_value);
        assertEquals("5", target.getText().toString());
        target.setText("6");
        ((EditText) edit.findViewById(R.id.max_or_current_value)).setText("1");
        edit.findViewById(R.id.update).performClick();
        body = new JSONObject(written("PUT", "/okr/key-results/o1/k1").body);
        // The name, betterment type and end date are sent as stored; only the target changed, and
        // it goes out as the string "6".
        assertEquals("Sign 5 new customers", body.getString("name"));
        assertEquals("6", body.getString("target_value"));
        assertEquals("2", body.getString("target_betterment_type"));
        assertEquals("31-12-2099", body.getString("end_date"));
    }

    @Test
    public void higherIsBetterKeyResultIsSavedWithItsStoredMinimum() throws Exception {
        ObjectiveDetails details = objectiveDetails();
        menu(((RecyclerView) details.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.pop_menu), "Edit");
        CreateNewKeyResult edit = started(details, CreateNewKeyResult.class);
        // The field shows k1's stored minimum of 0 when the edit opens.
        assertEquals("0", ((EditText) edit.findViewById(R.id.max_or_current_value)).getText().toString());
        edit.findViewById(R.id.update).performClick();
        JSONObject body = new JSONObject(written("PUT", "/okr/key-results/o1/k1").body);
        assertEquals("2", body.getString("target_betterment_type"));
        // Saving unchanged sends that stored 0 as target_max_value.
        assertEquals("0", body.getString("target_max_value"));
    }

    @Test
    public void tooLargeKeyResultValueKeepsTheUpdatePopupOpen() throws Exception {
        ObjectiveDetails details = objectiveDetails();
        ((RecyclerView) details.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.update).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.value)).setText("99999999999");
        popup.findViewById(R.id.update).performClick();
        // the popup stays open for another value
        assertTrue(popup.isShowing());
    }

    @Test
    public void keyResultProgressIsUpdatedCompletedAndDeleted() throws Exception {
        ObjectiveDetails details = objectiveDetails();
        RecyclerView krs = details.findViewById(R.id.recycler_view);
        // The first row starts at 60%, which is 3 of 5.
        assertEquals("60%", texts(krs, R.id.percent_value).get(0));

        krs.getChildAt(0).findViewById(R.id.update).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.value)).setText("4");
        // A value of 4 against the target 5 gives 4/5 = 80% once the PATCH answers.
        popup.findViewById(R.id.update).performClick();
        JSONObject body = new JSONObject(written("PATCH", "/okr/key-results/o1/k1").body);
        // A progress update is sent with status 1 along with the new current_state.
        assertEquals(1, body.getInt("status"));
        assertEquals(4, body.getInt("current_state"));
        waitUntil(() -> texts(krs, R.id.percent_value).get(0).equals("80%"));
        assertEquals("4/5 customers", texts(krs, R.id.target_value).get(0));

        // Earlier writes are cleared so that written matches the completion PATCH rather than the
        // progress update to the same path.
        server.clearWrites();
        krs.getChildAt(0).findViewById(R.id.mark_as_completed).performClick();
        // Marking the key result as completed sends status 2.
        assertEquals(2, new JSONObject(written("PATCH", "/okr/key-results/o1/k1").body).getInt("status"));
        // the list is loaded again
        waitUntil(() -> texts(krs, R.id.key_name).size() == 2 && texts(krs, R.id.percent_value).get(0).equals("60%"));

        // The second row is k2, so the DELETE targets that key result.
        menu(krs.getChildAt(1).findViewById(R.id.pop_menu), "Delete");
        confirm();
        written("DELETE", "/okr/key-results/o1/k2");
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
        // Tab 1 holds the public objectives; idle gives the tab switch time to attach its
        // fragment.
        tabs.getTabAt(1).select();
        idle(500);
        RecyclerView publicRows = list(act.getSupportFragmentManager(), PublicObjective.class);
        waitUntil(() -> texts(publicRows, R.id.objective).size() == 1);
        assertEquals("Cut support response time", texts(publicRows, R.id.objective).get(0));
        menu(publicRows.getChildAt(0).findViewById(R.id.pop_menu), "Follow objective");
        written("PATCH", "/okr/objective-action/p1/1");

        // The following list lives in the same fragment manager and loads on its own, so it is
        // awaited separately.
        RecyclerView following = list(act.getSupportFragmentManager(), FollowingObjective.class);
        waitUntil(() -> texts(following, R.id.objective).size() == 1);
        assertEquals("Open the Pune office", texts(following, R.id.objective).get(0));
        menu(following.getChildAt(0).findViewById(R.id.pop_menu), "Unfollow objective");
        written("PATCH", "/okr/objective-action/p2/2");
        // The unfollowed objective drops out of the following list once the PATCH completes.
        waitUntil(() -> texts(following, R.id.objective).isEmpty());
    }

    /** The public tab of the objectives, its list loaded. */
    private RecyclerView publicObjectives(GestureAct act) {
        ((TabLayout) find(act.getSupportFragmentManager(), ActivityOkrFragment.class).getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The wait lets the pager attach PublicObjective before list() looks it up.
        idle(500);
        RecyclerView rows = list(act.getSupportFragmentManager(), PublicObjective.class);
        waitUntil(() -> texts(rows, R.id.objective).size() == 1);
        return rows;
    }

    @Test
    public void publicObjectiveTheUserFollowsOffersUnfollow() throws Exception {
        // Entry 0 of the served list is p1; adding the login id as its follower should turn its
        // menu item into unfollow.
        JSONObject list = new JSONObject(served("GET/okr/key-results-objectives/3.json"));
        list.getJSONArray("data").getJSONObject(0)
                .put("followers_details", new JSONArray("[{\"_id\":\"101\",\"full_name\":\"Asha Rao\",\"profile_pic\":\"\"}]"));
        serve("GET/okr/key-results-objectives/3.json", list.toString());
        RecyclerView rows = publicObjectives(openOkr());
        // Because 101 follows p1, the menu offers unfollow and the PATCH ends in 2.
        menu(rows.getChildAt(0).findViewById(R.id.pop_menu), "Unfollow objective");
        written("PATCH", "/okr/objective-action/p1/2");
    }

    @Test
    public void objectivesOfAUserWhoseIdHoldsTheLoginIdAreOthers() throws Exception {
        // user 1010, whose id holds the login user's 101, owns and follows p1, owns p2 that 101 follows,
        // and owns o2 with 101 collaborating
        String other = "[{\"_id\":\"1010\",\"full_name\":\"Kavya Menon\",\"profile_pic\":\"\"}]";
        // p1 is given to user 1010 as both owner and follower.
        JSONObject publicList = new JSONObject(served("GET/okr/key-results-objectives/3.json"));
        publicList.getJSONArray("data").getJSONObject(0).put("owner_details", new JSONArray(other)).put("followers_details", new JSONArray(other));
        serve("GET/okr/key-results-objectives/3.json", publicList.toString());
        // The followed list's first entry, p2, is given to owner 1010.
        JSONObject followedList = new JSONObject(served("GET/okr/key-results-objectives/4.json"));
        followedList.getJSONArray("data").getJSONObject(0).put("owner_details", new JSONArray(other));
        serve("GET/okr/key-results-objectives/4.json", followedList.toString());
        // o2, the second entry, is given to owner 1010 with 101 as collaborator.
        JSONObject myList = new JSONObject(served("GET/okr/key-results-objectives/1.json"));
        myList.getJSONArray("data").getJSONObject(1).put("owner_details", new JSONArray(other))
                .put("collaborators_details", new JSONArray("[{\"_id\":\"101\",\"full_name\":\"Asha Rao\",\"profile_pic\":\"\"}]"));
        serve("GET/okr/key-results-objectives/1.json", myList.toString());
        GestureAct act = openOkr();

        RecyclerView mine = list(act.getSupportFragmentManager(), OkrObjective.class);
        waitUntil(() -> texts(mine, R.id.objective).size() == 2);
        // Me as collaborator
        ((Spinner) ((View) mine.getParent().getParent()).findViewById(R.id.me_as)).setSelection(2);
        idle(100);
        assertEquals(Arrays.asList("Ship the mobile app"), texts(mine, R.id.objective));
        mine.getChildAt(0).performClick();
        // Opening it passes isOwn false because the owner id 1010 is not 101.
        assertFalse(shadowOf(act).getNextStartedActivity().getBooleanExtra("isOwn", true));

        RecyclerView others = publicObjectives(act);
        // Others
        ((Spinner) find(act.getSupportFragmentManager(), PublicObjective.class).getView().findViewById(R.id.me_as)).setSelection(4);
        idle(100);
        assertEquals(Arrays.asList("Cut support response time"), texts(others, R.id.objective));
        RecyclerView followed = list(act.getSupportFragmentManager(), FollowingObjective.class);
        waitUntil(() -> texts(followed, R.id.objective).size() == 1);
        ((Spinner) find(act.getSupportFragmentManager(), FollowingObjective.class).getView().findViewById(R.id.me_as)).setSelection(4);
        idle(100);
        // The followed list also treats p2 as another user's, since its owner is 1010.
        assertEquals(Arrays.asList("Open the Pune office"), texts(followed, R.id.objective));
        menu(others.getChildAt(0).findViewById(R.id.pop_menu), "Follow objective");
        // p1 still offers Follow, because its only follower is 1010, and the PATCH ends in 1.
        written("PATCH", "/okr/objective-action/p1/1");
    }

    @Test
    public void keyResultsAndRecentActivitiesAreListed() throws Exception {
        GestureAct act = openOkr();
        RecyclerView krs = list(act.getSupportFragmentManager(), OkrKeyResults.class);
        waitUntil(() -> texts(krs, R.id.key_name).size() == 2);
        assertEquals(Arrays.asList("Sign 5 new customers", "N/A"), texts(krs, R.id.key_name));
        assertEquals("Ongoing", texts(krs, R.id.status).get(0));

        TabLayout tabs = find(act.getSupportFragmentManager(), OkrOwn.class).getView().findViewById(R.id.tabLayout);
        tabs.getTabAt(2).select();
        idle(500);
        RecyclerView activities = list(act.getSupportFragmentManager(), OkrRecentActivities.class);
        waitUntil(() -> texts(activities, R.id.chip_data_1).size() == 1);
        assertEquals("Asha Rao updated Sign 5 new customers", texts(activities, R.id.chip_data_1).get(0));
    }

    @Test
    public void managerSeesTheTeamsObjectivesKeyResultsAndActivities() throws Exception {
        // The team permission is granted before open so the manager view can show the team's OKR.
        teamPermissions("can_view_my_team_okr");
        GestureAct act = open();
        // the team overview card is switched off
        new DbForDragDrop(app).updateInfoEnabled(6, false);
        managerView(act);
        // The manager view stores these params for the reportee relation and direct reportees.
        assertEquals("rel_id=43&direct_reportee=true", act.getManagerParams());
        // The swipe then lands on the team OKR module, whose three lists load on their own.
        toDetailPage(act);

        RecyclerView objectives = list(act.getSupportFragmentManager(), MOkrObjective.class);
        waitUntil(() -> texts(objectives, R.id.objective).size() == 1);
        assertEquals("Close the books on time", texts(objectives, R.id.objective).get(0));
        RecyclerView krs = list(act.getSupportFragmentManager(), MOkrKeyResults.class);
        waitUntil(() -> texts(krs, R.id.key_name).size() == 1);
        assertEquals("File the returns", texts(krs, R.id.key_name).get(0));
        RecyclerView activities = list(act.getSupportFragmentManager(), MOkrRecentActivities.class);
        waitUntil(() -> texts(activities, R.id.chip_data_1).size() == 1);

        // A team objective opens the same ObjectiveDetails screen as an own one, here with id o5.
        objectives.getChildAt(0).performClick();
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(ObjectiveDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals("o5", opened.getStringExtra("_id"));
    }
}
