package calnonex.android.timeoff;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import calnonex.android.CalnonexApplication;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.database.DbForDragDrop;
import calnonex.android.permissions.My_Permissions;
import server.StandInServer;

/**
 * The main screen as a login of user 101 of "acme" leaves it, against the server stand-in, and the
 * steps from a card to its detail page and the screens it starts.
 */
abstract class TimeOffTestBase {

    StandInServer server;
    CalnonexApplication app;

    @Before
    public void startServer() {
        System.clearProperty(StandInServer.DATA_PROPERTY);
        server = StandInServer.start();
        app = CalnonexApplication.getInstance();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** GestureAct with the cards of these permission slugs, as the login opens it. */
    GestureAct open(String... slugs) throws Exception {
        app.addToPreference(Constants.COMPANY_NAME, "acme");
        app.addToPreference(Constants.MAIN_COMPANY_NAME, "ACME");
        app.addToPreference(Constants.LOGIN_USER_ID, "101");
        app.checkorAddAuthToken("Bearer acme-101-access-token");
        Preferences.writeString(app, Constants.TEMPUNAME, "asha.rao@acme.example");
        Preferences.writeBoolean(app, Constants.FIRST_LAUNCH, false);
        My_Permissions permissions = new My_Permissions().parseAndSaveSettings(app, new JSONArray(Arrays.asList(slugs)));
        new DbForDragDrop(app).resetTable(permissions);
        GestureAct act = Robolectric.buildActivity(GestureAct.class, new Intent(app, GestureAct.class)).setup().get();
        idle(300);
        return act;
    }

    /** Swipes from the shown card to its module's detail page; the module's fragment. */
    static Fragment detailPage(GestureAct act, int card) throws Exception {
        act.vpPager.setCurrentItem(1);
        for (int t = 0; t < 1000; t += 16) {
            idle(16);
            act.vpPager.computeScroll();
        }
        waitUntil(() -> act.getSupportFragmentManager().findFragmentByTag("" + card) != null);
        return act.getSupportFragmentManager().findFragmentByTag("" + card);
    }

    static <F extends Fragment> F child(Fragment parent, Class<F> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The rows of a fragment's list once they have arrived. */
    static RecyclerView rows(Fragment fragment, int count) throws Exception {
        RecyclerView list = fragment.getView().findViewById(R.id.listview);
        waitUntil(() -> list.getChildCount() >= count && list.getChildAt(0).getId() == R.id.main_layout);
        return list;
    }

    /** The activity this one started last, created as the system would. */
    static <A extends Activity> A started(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a view as a user would, once the looper has laid it out. */
    static void tap(View view) {
        idle(50);
        view.performClick();
        idle(50);
    }

    /** The last write the server got on this path. */
    StandInServer.Recorded written(String method, String path) throws Exception {
        waitUntil(() -> server.writes().stream().anyMatch(w -> w.method.equals(method) && w.path.equals(path)));
        StandInServer.Recorded last = null;
        for (StandInServer.Recorded w : server.writes()) {
            if (w.method.equals(method) && w.path.equals(path)) {
                last = w;
            }
        }
        return last;
    }

    static String part(StandInServer.Recorded write, String name) {
        for (StandInServer.Part p : write.parts) {
            if (p.name.equals(name)) {
                return p.text();
            }
        }
        return null;
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper and lets network answers arrive, for up to 10 s. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(50);
        }
    }
}
