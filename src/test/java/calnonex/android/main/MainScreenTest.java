/*
 * Drives the main screen through its jobs in Robolectric. Each test first writes a logged-in state
 * and launches GestureAct through open. It then acts on the screen with clicks, synthetic touch
 * events or stepped scroll frames, and checks views, preferences, the card database or the server
 * writes recorded by the base class. Robolectric neither draws nor runs animations here, so frames
 * steps the pagers' scrolling by hand, and touch and drag build the finger's events. cards reads
 * the dashboard's card ids from its adapter, and the int constants are the ids that adapter is
 * expected to report.
 */
package calnonex.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import calnonex.android.AppTestBase;
import calnonex.android.CalnonexApplication;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.VerticalViewPager;
import calnonex.android.dashboard.DashBoardAdapter;
import calnonex.android.database.DbForDragDrop;
import calnonex.android.drag_drop.CardsReorderDialog;
import calnonex.android.fragments.FragmentPeople;
import calnonex.android.fragments.FragmentTimeOff;
import calnonex.android.permissions.UpdateAppPopup;
import calnonex.android.profile.ActBaseCustomJsonRequestProfile;
import server.StandInServer;

/**
 * The main screen's jobs, each from GestureAct opened as the login opens it, for user 101 of the
 * company "acme", against the server stand-in. Jobs that need no module card run with none (the
 * dashboard then shows its one placeholder card); the others use time off (1) and calendar (3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainScreenTest extends AppTestBase {

    private static final String[] CARDS = {"sidenav_view_lms", "sidenav_view_calender"};
    /**
     * Card ids for the time off and calendar cards. The reorder test expects only SECOND to remain
     * on the dashboard once FIRST is switched off.
     */
    private static final int FIRST = 1, SECOND = 3;
    private static final String[] NO_CARDS = {};
    /**
     * The swipe test's slugs, whose dashboard must read back as FIRST, PEOPLE, OKR in that order:
     * index 1 is the people card and index 2 the OKR card.
     */
    private static final String[] SWIPED = {"sidenav_view_lms", "sidenav_view_people", "sidenav_view_okr"};
    private static final int PEOPLE = 4, OKR = 12;

    /**
     * Resetting to zero after every test keeps the raised minimum from the forced-update test from
     * carrying into later tests in the same process and popping the update dialog there.
     */
    @After
    public void resetMinVersion() {
        // the forced-update answer is kept in a static field
        app.setMinVersion(0);
    }

    /** Leaves what a login of user 101 leaves (tokens, user, permissions, cards), then opens GestureAct. */
    private GestureAct open(boolean firstLaunch, String... slugs) throws Exception {
        loggedIn(slugs);
        // Decides whether the tutorial prompts appear on launch. Only the tutorial test passes
        // true.
        Preferences.writeBoolean(app, Constants.FIRST_LAUNCH, firstLaunch);
        return launch();
    }

    /** Robolectric does not draw here, so the pagers' scroll animations are stepped as drawing would. */
    private static void frames(GestureAct act, long ms) {
        ViewPager cards = act.findViewById(R.id.verticalviewpager);
        // Steps in 16 ms frames, roughly 60 per second, so 800 ms gives 50 rounds of idle and
        // computeScroll. Both the vertical card pager and the horizontal vpPager advance, because
        // tests scroll both and read their positions only after the settle animation ends.
        for (long t = 0; t < ms; t += 16) {
            idle(16);
            cards.computeScroll();
            act.vpPager.computeScroll();
        }
    }

    private static List<Integer> cards(GestureAct act) {
        // Reads ids through the adapter rather than the pager's child views, so cards the pager
        // has not yet created still count, in pager order.
        DashBoardAdapter adapter = (DashBoardAdapter) ((VerticalViewPager) act.findViewById(R.id.verticalviewpager)).getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(adapter.getConstID(i));
        }
        return ids;
    }

    private static String toolbarTitle(GestureAct act, int page) {
        // Uses vpPager's child view at this index, not an adapter position, to find the page's
        // toolbar.
        return ((androidx.appcompat.widget.Toolbar) act.vpPager.getChildAt(page).findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static void touch(View view) {
        // Dispatches at the root view in window coordinates, so parents and overlays see the event
        // first, as they would with a real tap. The 50 ms between down and up stays well below the
        // long-press timeout.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger's drag from the middle of this view by (dx, dy), as the screen gets it. */
    private static void drag(View from, float dx, float dy) {
        int[] at = new int[2];
        from.getLocationInWindow(at);
        float x = at[0] + from.getWidth() / 2f, y = at[1] + from.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = from.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 16 ms apart spread the drag evenly. For dy of -300 each step adds -30 px,
        // which gives the pager both a distance and a velocity. The up comes at 176 ms, one frame
        // after the last move at 160 ms.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void cardsBrowseAndOpenTheirModuleBySwipeAndFromTheDrawer() throws Exception {
        // more colleagues than the people card's strip shows at once
        serve("GET/orgdir/my-peers.json", "{\"status\":\"success\",\"message\":\"\",\"data\":{\"organisation_strength\":248,\"team_strength\":12,"
                + "\"peer_details\":[{\"_id\":\"102\"},{\"_id\":\"103\"},{\"_id\":\"104\"},{\"_id\":\"105\"},{\"_id\":\"106\"},{\"_id\":\"107\"},{\"_id\":\"108\"}]}}");
        GestureAct act = open(false, SWIPED);
        assertEquals(Arrays.asList(FIRST, PEOPLE, OKR), cards(act));
        VerticalViewPager cards = act.findViewById(R.id.verticalviewpager);

        // up over the first card to the people card, then right to left to the detail page: it
        // shows that card's module
        drag(find(act.getSupportFragmentManager(), FragmentTimeOff.class).getView(), 0, -300);
        // Without these frames the vertical pager would still be mid-scroll, and getCurrentItem
        // would be read before it settles.
        frames(act, 800);
        assertEquals(1, cards.getCurrentItem());
        // The title of the people card, read from the first view with this id. The detail page's
        // toolbar must show the same text.
        String peopleTitle = ((TextView) act.findViewById(R.id.title)).getText().toString();
        View people = find(act.getSupportFragmentManager(), FragmentPeople.class).getView();
        // A leftward drag on the card moves vpPager, not the vertical pager, to the detail page at
        // index 1.
        drag(people.findViewById(R.id.org_strength), -250, 0);
        frames(act, 1000);
        assertEquals(1, act.vpPager.getCurrentItem());
        assertEquals(peopleTitle, toolbarTitle(act, 1));
        // Module fragments are tagged with their card id as a string, so finding this tag shows
        // the people module was loaded.
        assertNotNull(act.getSupportFragmentManager().findFragmentByTag("" + PEOPLE));

        // back to the cards, and up over the people's pictures, which scroll sideways, to the next card
        act.onBackPressed();
        frames(act, 800);
        View pictures = people.findViewById(R.id.horiz_scroll);
        // The drag below must start over a view that can itself scroll sideways. Waiting until the
        // strip of seven peers overflows makes that true.
        waitUntil(() -> pictures.canScrollHorizontally(1));
        // The vertical pager must still take a vertical drag that starts inside a horizontal
        // scroller, and it moves to index 2, the OKR card.
        drag(pictures, 0, -300);
        frames(act, 800);
        assertEquals(2, cards.getCurrentItem());

        // the drawer's time off entry
        NavigationView nav = act.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.time_off, 0);
        // A longer run of frames than for a swipe, before the detail page and the time off
        // fragment tagged FIRST are checked.
        frames(act, 2500);
        assertEquals(1, act.vpPager.getCurrentItem());
        assertNotNull(act.getSupportFragmentManager().findFragmentByTag("" + FIRST));
    }

    @Test
    public void reloadRebuildsTheCards() throws Exception {
        GestureAct act = open(false, CARDS);
        FragmentTimeOff card = find(act.getSupportFragmentManager(), FragmentTimeOff.class);
        // The old view is kept so the wait can tell a rebuilt card from the one before. A new view
        // alone could still be loading, which is why the leave balance adapter is required as
        // well.
        View before = card.getView();
        act.findViewById(R.id.reload).performClick();
        // the card comes again, loaded anew: its leave balances are back
        waitUntil(() -> card.getView() != before
                && ((ViewPager) card.getView().findViewById(R.id.viewpager_leave_balance)).getAdapter() != null);
    }

    @Test
    public void managerViewSetsTheManagerParametersAndItsCards() throws Exception {
        GestureAct act = open(false, NO_CARDS);
        ViewGroup switcher = act.findViewById(R.id.switchHelperView);
        // The switcher is hidden until the user's roles are known, even with no module cards. Its
        // rows then list each role followed by its scopes.
        waitUntil(() -> switcher.getVisibility() == View.VISIBLE);
        // Employee; Reporting Manager with direct reports and entire team; HR Manager with direct reports
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < switcher.getChildCount(); i++) {
            rows.add(((TextView) switcher.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Employee", "Reporting Manager", act.getString(R.string.direct_reports_),
                act.getString(R.string.entire_team), "HR Manager", act.getString(R.string.direct_reports_)), rows);

        // Row 5 is the HR Manager's direct reports. Choosing it sets the manager query parameters
        // with that relationship's rel_id and swaps the dashboard to the single card 6.
        switcher.getChildAt(5).performClick();
        idle(500);
        assertEquals("rel_id=57&direct_reportee=true", act.getManagerParams());
        assertEquals(Arrays.asList(6), cards(act));
        assertTrue(((TextView) act.findViewById(R.id.designation)).getText().toString().startsWith("HR Manager"));

        // Back to Employee: the parameters become empty, the manager permission null, and the
        // dashboard returns to its one placeholder card 999.
        switcher.getChildAt(0).performClick();
        idle(500);
        assertEquals("", act.getManagerParams());
        assertNull(act.getManagerPerm());
        assertEquals(Arrays.asList(999), cards(act));
    }

    @Test
    public void unreadAlertCountShowsOnTheBell() throws Exception {
        GestureAct act = open(false, NO_CARDS);
        TextView badge = act.findViewById(R.id.badge);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // The count comes from the unread alerts the test server answers with.
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void companyNoticesPopUpWithTheCurrentOnesOnly() throws Exception {
        // Written before launch so the notice popup is switched on when GestureAct starts.
        Preferences.writeBoolean(CalnonexApplication.getInstance(), "enable_notice", true);
        open(false, NO_CARDS);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.content_layout);
        // Exactly one notice reaches the list, whatever else the notices answer holds.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Office closed on Friday", ((TextView) row.findViewById(R.id.topic_name)).getText().toString());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstLaunchTutorialRunsOnce() throws Exception {
        GestureAct act = open(true, NO_CARDS);
        View next = act.findViewById(R.id.next);
        // Launched as a first launch, so the tutorial's first prompt is up at once.
        assertEquals(View.VISIBLE, next.getVisibility());
        // a tap on the prompt's target reaches the button below it
        touch(next);
        idle(500);
        View nextOne = act.findViewById(R.id.next_one);
        assertEquals(View.VISIBLE, nextOne.getVisibility());
        touch(nextOne);
        idle(1000);
        // After the second prompt the tutorial view is gone from the hierarchy. FIRST_LAUNCH is
        // then stored as false; the default of true in the read makes a missing key fail the
        // check.
        assertNull(act.findViewById(R.id.next_one));
        assertFalse(Preferences.readBoolean(act, Constants.FIRST_LAUNCH, true));
    }

    @Test
    public void cardsCanBeReorderedAndSwitchedOff() throws Exception {
        GestureAct act = open(false, CARDS);
        act.findViewById(R.id.reposition).performClick();
        idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CardsReorderDialog);
        RecyclerView list = dialog.findViewById(R.id.list);
        // long press on the first card, drag it below the second
        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f, y = first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the down for 800 ms, past the long-press timeout, starts the drag of the row
        // before any move arrives.
        idle(800);
        for (int i = 1; i <= 10; i++) {
            // Ten moves of an eighth of a row each carry the finger 1.25 rows down, past the
            // middle of the second row, so the two rows swap. The up lands at the same 1.25 rows.
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + i * first.getHeight() / 8f, 0));
            idle(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.25f, 0));
        idle(500);
        // the first card, now second, is switched off
        ((SwitchCompat) list.getChildAt(1).findViewById(R.id.switcher)).performClick();
        dialog.findViewById(R.id.done).performClick();
        idle(300);
        assertFalse(dialog.isShowing());
        // After Done the dashboard keeps only the card still switched on.
        assertEquals(Arrays.asList(SECOND), cards(act));

        // the order and the switch are kept
        act.findViewById(R.id.reposition).performClick();
        idle(300);
        RecyclerView again = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Reopening the dialog reads back what was saved: both cards are still listed, with the
        // moved card second and off. The stored rows must show the new order as well.
        assertEquals(2, again.getAdapter().getItemCount());
        assertTrue(((SwitchCompat) again.getChildAt(0).findViewById(R.id.switcher)).isChecked());
        assertFalse(((SwitchCompat) again.getChildAt(1).findViewById(R.id.switcher)).isChecked());
        assertEquals(Arrays.asList(SECOND, FIRST), Arrays.asList(
                new DbForDragDrop(act).getMainAllConcreteData(0).get(0).getConstId(),
                new DbForDragDrop(act).getMainAllConcreteData(0).get(1).getConstId()));
    }

    @Test
    public void pushTokenIsRegisteredOnceLoggedIn() throws Exception {
        // the messaging service has handed out a token (the stand-in takes it from this intent)
        Robolectric.buildService(FirebaseMessagingService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-101"))
                .create().startCommand(0, 1);
        // The messaging service is started with the token before the login, so a token exists when
        // GestureAct registers the device.
        GestureAct act = open(false, NO_CARDS);
        waitUntil(() -> app.getIsRegIdUpdated());
        // Takes the first recorded write to the device-id path and checks its method and JSON
        // body, once the app reports the id as updated.
        StandInServer.Recorded put = server.writes().stream()
                .filter(w -> w.path.equals("/employee/save-device-id")).findFirst().get();
        assertEquals("PUT", put.method);
        JSONObject body = new JSONObject(put.body);
        assertEquals("fcm-token-101", body.getString("device_id"));
        assertEquals("android", body.getString("device_type"));
    }

    @Test
    public void serverMinimumVersionAboveTheAppForcesTheUpdatePopup() throws Exception {
        // A minimum far above the app's version forces the popup.
        serve("GET/app-version/minimum/android.json", "{\"status\":\"success\",\"message\":\"\",\"data\":{\"min_version\":999999}}");
        GestureAct act = open(false, NO_CARDS);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppPopup);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The popup cannot be dismissed by touching outside it, and back on it finishes the whole
        // activity.
        assertFalse(shadowOf(popup).isCancelableOnTouchOutside());
        popup.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void drawerHeaderOpensMyProfile() throws Exception {
        GestureAct act = open(false, NO_CARDS);
        // The profile view in the drawer header starts the profile activity with IS_MY_PROFILE
        // set, so it shows the user's own profile.
        act.findViewById(R.id.profile).performClick();
        idle(500);
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(ActBaseCustomJsonRequestProfile.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(Constants.IS_MY_PROFILE, false));
    }

    @Test
    public void backLeavesTheModuleForTheCardsThenTheApp() throws Exception {
        GestureAct act = open(false, CARDS);
        act.vpPager.setCurrentItem(1);
        frames(act, 1000);
        assertNotNull(act.getSupportFragmentManager().findFragmentByTag("" + FIRST));
        act.onBackPressed();
        // Back moves vpPager back to the cards without any frames stepped, since setCurrentItem
        // updates the position at once. A second back, on the cards, finishes the activity.
        assertEquals(0, act.vpPager.getCurrentItem());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }
}
