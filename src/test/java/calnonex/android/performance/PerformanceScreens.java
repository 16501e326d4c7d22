package calnonex.android.performance;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.customComponents.VerticalViewPager;
import calnonex.android.dashboard.DashBoardAdapter;
import server.StandInServer;

/**
 * Shared steps of the performance tests: GestureAct opened as the login leaves it for user 101 of
 * "acme" with the performance card, and the swipe to its detail page.
 */
abstract class PerformanceScreens extends AppTestBase {

    /** The employee's performance card, swiped to its detail page (DP 16). */
    GestureAct detailPage() throws Exception {
        return toDetailPage(open("sidenav_view_performance"), 16);
    }

    /** The manager view of the direct reports, its team performance card, then its detail page (DP 17). */
    GestureAct managerDetailPage() throws Exception {
        GestureAct act = open();
        ViewGroup switcher = act.findViewById(R.id.switchHelperView);
        waitUntil(() -> switcher.getChildCount() > 2);
        switcher.getChildAt(2).performClick();
        idle(500);
        return toDetailPage(act, 17);
    }

    private static GestureAct toDetailPage(GestureAct act, int card) {
        VerticalViewPager cards = act.findViewById(R.id.verticalviewpager);
        DashBoardAdapter adapter = (DashBoardAdapter) cards.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getConstID(i) == card) {
                cards.setCurrentItem(i);
            }
        }
        for (int t = 0; t < 800; t += 16) {
            idle(16);
            cards.computeScroll();
        }
        act.vpPager.setCurrentItem(1);
        for (int t = 0; t < 1000; t += 16) {
            idle(16);
            act.vpPager.computeScroll();
        }
        return act;
    }

    /** The tab pager of the module screen on the detail page, moved to this tab. */
    static ViewPager tab(GestureAct act, int position) {
        ViewPager tabs = act.findViewById(R.id.pager);
        tabs.setCurrentItem(position);
        idle(300);
        return tabs;
    }

    /** The fragment of this type anywhere under the activity's fragments. */
    static <T extends Fragment> T page(GestureAct act, Class<T> type) {
        T found = find(act.getSupportFragmentManager(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return found;
    }

    /** The last write the server got on this path. */
    StandInServer.Recorded written(String path) {
        StandInServer.Recorded last = null;
        for (StandInServer.Recorded write : server.writes()) {
            if (write.path.equals(path)) {
                last = write;
            }
        }
        return last;
    }
}
