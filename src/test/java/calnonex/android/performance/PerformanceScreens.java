package calnonex.android.performance;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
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
        return toDetailPage(managerView(open()), 17);
    }

    private static GestureAct toDetailPage(GestureAct act, int card) {
        return toDetailPage(showCard(act, card));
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
