package calnonex.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_attendance_components.AttendanceShiftDetails;
import calnonex.android.act_attendance_components.RecyclerFragmentRequests;
import calnonex.android.act_m_lnd.ActivityMLndFragment;
import calnonex.android.act_m_lnd.NominateTeam;
import calnonex.android.travel_amp_expenses.fragments.AdvancesFragment;
import calnonex.android.travel_amp_expenses.fragments.ExpensesFragment;
import calnonex.android.travel_amp_expenses.fragments.TravelFragment;

/**
 * The default user's main screen, as the login leaves it, with the shipped server data: every card
 * shows its data, and the attendance detail page its requests and shift details; so do the second
 * user's cards, people and travel pages, and the manager's cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CardsDataTest extends AppTestBase {

    @Test
    public void defaultUsersCardsShowTheirData() {
        GestureAct main = logIn();
        ViewPager cards = main.findViewById(R.id.verticalviewpager);
        List<String> data = Arrays.asList(
                "09:12 AM", "Avg in time", "This month",              // attendance averages
                "6 Days", "Casual Leave", "Founders' Day", "02",      // time off: balance, holiday, upcoming leaves
                "1,800,000", "April 2026", "House rent allowance",    // compensation
                "Quarterly town hall", "Team offsite (Full day)",     // calendar, today's events
                "248", "12",                                          // people
                "05", "14");                                          // OKR
        waitUntil(() -> texts(cards).containsAll(data));
        everyCardShowsItsData(cards);
        // travel: the upcoming trip and the recent one
        showCard(main, 15);
        waitUntil(() -> texts(cards).containsAll(Arrays.asList("Bengaluru  >  Mumbai", "Bengaluru  >  Chennai")));
    }

    @Test
    public void secondUsersCardsShowTheirData() {
        GestureAct main = logIn("ravi.kumar@acme.example", "Monsoon#7", "246810");

        ViewPager cards = main.findViewById(R.id.verticalviewpager);
        waitUntil(() -> texts(cards).containsAll(Arrays.asList("09:12 AM", "6 Days", "Quarterly town hall", "248")));
        everyCardShowsItsData(cards);

        // his people page: the chart starts on him, with his team
        View chart = openModule(main, R.id.people, 4).getView();
        waitUntil(() -> texts(chart).containsAll(Arrays.asList("Ravi Kumar", "Divya Menon", "Farhan Ali")));

        // back to the cards, then his travel and expenses: his policy allows no delegate, so each
        // tab lists his own requests
        main.onBackPressed();
        waitUntil(() -> {
            main.vpPager.computeScroll();
            return main.vpPager.getScrollX() == 0;
        });
        Fragment travel = openModule(main, R.id.travel_amp_expenses, 15);
        View trips = child(travel, TravelFragment.class).getView();
        View expenses = child(travel, ExpensesFragment.class).getView();
        View advances = child(travel, AdvancesFragment.class).getView();
        waitUntil(() -> texts(trips).containsAll(Arrays.asList("Mumbai (BOM)", "Singapore (SIN)"))
                && texts(expenses).containsAll(Arrays.asList("EXP-0002", "EXP-0003")) && texts(advances).contains("Travel advance"));
        assertEquals(View.GONE, trips.findViewById(R.id.delegate_layout_parent).getVisibility());
        assertEquals(View.GONE, expenses.findViewById(R.id.delegate_layout_parent_expenses).getVisibility());
        assertEquals(View.GONE, advances.findViewById(R.id.delegate_layout_parent_expenses).getVisibility());
    }

    @Test
    public void cardsLeftWhileTheyLoadLetTheAppGoOn() {
        GestureAct main = logIn();
        ViewPager cards = main.findViewById(R.id.verticalviewpager);
        // each card is shown and at once left for one so far off that the pager destroys it; then its answers arrive
        int count = cards.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            cards.setCurrentItem(i, false);
            cards.setCurrentItem(i < count / 2 ? count - 1 : 0, false);
        }
        long end = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The cards one by one, as the user swipes to each: none lacks its data once loaded. */
    private static void everyCardShowsItsData(ViewPager cards) {
        noCardLacksItsData(cards);
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            cards.setCurrentItem(i);
            for (int t = 0; t < 800; t += 16) {
                idle(16);
                cards.computeScroll();
            }
            waitUntil(() -> cards.findViewById(R.id.loading_handler_progress_bar) == null);
            noCardLacksItsData(cards);
        }
    }

    /** No card shows the server's "Not found", the app's parsing error or a retry in place of its data. */
    private static void noCardLacksItsData(ViewGroup cards) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            assertTrue(texts(cards.getChildAt(i)).toString(), cards.getChildAt(i).findViewById(R.id.loading_handler_retry) == null);
            for (String text : texts(cards.getChildAt(i))) {
                assertTrue(texts(cards.getChildAt(i)).toString(), !text.startsWith("Not found") && !text.startsWith("Parsing error"));
            }
        }
    }

    @Test
    public void attendanceDetailPageShowsRequestsAndShiftDetails() throws Exception {
        onlyModules("sidenav_view_time_attendance");
        GestureAct main = logIn();
        Fragment attendance = detailPage(main, 0);
        ViewPager tabs = main.findViewById(R.id.pager);
        tabs.setCurrentItem(1);
        idle(300);
        View requests = child(attendance, RecyclerFragmentRequests.class).getView();
        waitUntil(() -> texts(requests).containsAll(Arrays.asList("Missed punch", "Work from home", "Shift change")));
        tabs.setCurrentItem(2);
        idle(300);
        View shifts = child(attendance, AttendanceShiftDetails.class).getView();
        waitUntil(() -> texts(shifts).containsAll(Arrays.asList("General", "09:00 AM - 06:00 PM", main.getString(R.string.week_off))));
    }

    @Test
    public void managersCardsShowTheirDataWithTheTimeOffCounts() {
        GestureAct main = logIn();
        ViewGroup switcher = main.findViewById(R.id.switchHelperView);
        waitUntil(() -> switcher.getChildCount() > 2);
        switcher.getChildAt(2).performClick();
        idle(500);
        ViewPager cards = main.findViewById(R.id.verticalviewpager);
        waitUntil(() -> texts(cards).containsAll(Arrays.asList("03 " + main.getString(R.string.pending), "09", "05", "04")));
        everyCardShowsItsData(cards);
        // the team's assets
        showCard(main, 10);
        waitUntil(() -> texts(cards).contains("Laptop"));
    }

    @Test
    public void reportingManagerOpensTheTeamsTrainings() {
        GestureAct main = logIn();
        ViewGroup switcher = main.findViewById(R.id.switchHelperView);
        waitUntil(() -> switcher.getChildCount() > 2);
        switcher.getChildAt(2).performClick();
        idle(500);
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.lnd_m).isVisible());
        Fragment trainings = openModule(main, R.id.lnd_m, 24);
        RecyclerView rows = child(trainings, ActivityMLndFragment.class).getView().findViewById(R.id.listview);
        waitUntil(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.nominate) != null);
        tap(rows.getChildAt(0).findViewById(R.id.nominate));
        started(main, NominateTeam.class);
    }
}
