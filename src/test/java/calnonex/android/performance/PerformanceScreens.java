package calnonex.android.performance;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import calnonex.android.CalnonexApplication;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.VerticalViewPager;
import calnonex.android.dashboard.DashBoardAdapter;
import calnonex.android.database.DbForDragDrop;
import calnonex.android.permissions.My_Permissions;
import server.StandInServer;

/**
 * Shared steps of the performance tests: the server stand-in, GestureAct opened as the login
 * leaves it for user 101 of "acme" with the performance card, and the swipe to its detail page.
 */
abstract class PerformanceScreens {

    StandInServer server;
    final CalnonexApplication app = CalnonexApplication.getInstance();

    @Before
    public void startServer() {
        System.clearProperty(StandInServer.DATA_PROPERTY);
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** GestureAct as the login leaves it for user 101 with these permissions. */
    GestureAct open(String... permissions) throws Exception {
        app.addToPreference(Constants.COMPANY_NAME, "acme");
        app.addToPreference(Constants.MAIN_COMPANY_NAME, "ACME");
        app.addToPreference(Constants.LOGIN_USER_ID, "101");
        app.checkorAddAuthToken("Bearer acme-101-access-token");
        Preferences.writeString(app, Constants.TEMPUNAME, "asha.rao@acme.example");
        Preferences.writeBoolean(app, Constants.FIRST_LAUNCH, false);
        My_Permissions granted = new My_Permissions().parseAndSaveSettings(app, new JSONArray(Arrays.asList(permissions)));
        new DbForDragDrop(app).resetTable(granted);
        GestureAct act = Robolectric.buildActivity(GestureAct.class, new Intent(app, GestureAct.class)).setup().get();
        idle(300);
        return act;
    }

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
        T found = page(act.getSupportFragmentManager(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return found;
    }

    private static <T extends Fragment> T page(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : page(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(50);
        }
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

    /** The first view of this type under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
