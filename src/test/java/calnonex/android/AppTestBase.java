package calnonex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.VerticalViewPager;
import calnonex.android.dashboard.DashBoardAdapter;
import calnonex.android.database.DbForAutoClockIn;
import calnonex.android.database.DbForDragDrop;
import calnonex.android.database.DbForGPS;
import calnonex.android.database.DbForLocalClockIn;
import calnonex.android.permissions.My_Permissions;
import calnonex.android.sos.SOS_SERVICE;
import server.StandInServer;

/**
 * What the app's tests share: the server stand-in answering from a copy of stubs/server/data (which a
 * test may change), the app as a login of asha.rao (user 101 of "acme") leaves it, either through the
 * real company and login screens or with the preferences the login writes, and the steps from the main
 * screen to a module and the screens it starts.
 */
public abstract class AppTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected StandInServer server;
    protected CalnonexApplication app;
    /** The copy of the server's data that this test's server answers from. */
    protected Path data;

    @Before
    public void startServer() throws Exception {
        data = folder.newFolder("data").toPath();
        Path source = Paths.get("stubs/server/data");
        try (Stream<Path> all = Files.walk(source)) {
            for (Path from : (Iterable<Path>) all::iterator) {
                Path to = data.resolve(source.relativize(from).toString());
                if (!Files.isDirectory(to)) {
                    Files.copy(from, to);
                }
            }
        }
        System.setProperty(StandInServer.DATA_PROPERTY, data.toString());
        server = StandInServer.start();
        app = CalnonexApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * What the process keeps in static fields, and a device forgets when the app starts anew as each test
     * does: FileProvider's folders of its paths and the app's shared database helpers, both bound to the
     * files folder of the test that made them.
     */
    @Before
    public void forgetWhatTheProcessKept() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        for (Class<?> helper : new Class<?>[]{DbForAutoClockIn.class, DbForLocalClockIn.class, DbForGPS.class}) {
            Field instance = helper.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void stopServer() {
        // The app's requests end with the test: an answer arriving later would run in the next test's looper.
        app.getRequestQueue().stop();
        server.stop();
        System.clearProperty(StandInServer.DATA_PROPERTY);
    }

    /** The text of a file of the server's data, such as "GET/employee/provisions.json". */
    protected String served(String file) throws Exception {
        return new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8);
    }

    /** Writes a file of the server's data, such as "GET/employee/provisions.json"; null deletes it. */
    protected void serve(String file, String json) throws Exception {
        Path to = data.resolve(file);
        if (json == null) {
            Files.deleteIfExists(to);
            return;
        }
        Files.createDirectories(to.getParent());
        Files.write(to, json.getBytes(StandardCharsets.UTF_8));
    }

    /** The login answers with these permission slugs only, so the main screen holds just their cards. */
    protected void onlyModules(String... slugs) throws Exception {
        JSONArray users = new JSONArray(served("users.json"));
        users.getJSONObject(0).getJSONObject("answer").getJSONObject("data").getJSONObject("employee_detail")
                .put("permission_slug", new JSONArray(slugs)).put("orientation", false);
        serve("users.json", users.toString());
        serve("GET/org-details/sys-info.json", "{\"status\":\"success\",\"data\":{\"enable_notice\":false,\"notify_birthday\":false,\"notify_work_anniversary\":false}}");
    }

    /** The launcher intent, the company and the login screens as a user goes through them; the main screen. */
    protected GestureAct logIn() {
        return logIn("asha.rao@acme.example", "Sunrise#42");
    }

    protected GestureAct logIn(String email, String password) {
        return logIn(email, password, null);
    }

    /** As above; for a user whom the login asks for an OTP, the otp is typed into its dialog. */
    protected GestureAct logIn(String email, String password, String otp) {
        Activity company = next(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        ((TextView) company.findViewById(R.id.company_name)).setText("acme");
        company.findViewById(R.id.proceed).performClick();
        Activity login = next(company);
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.rl).performClick();
        if (otp != null) {
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.otp)).setText(otp);
            dialog.findViewById(R.id.done_button).performClick();
        }
        return (GestureAct) next(login);
    }

    /** GestureAct with the cards of these permission slugs, as the login of user 101 leaves it. */
    protected GestureAct open(String... slugs) throws Exception {
        loggedIn(slugs);
        return launch();
    }

    /** Leaves what a login of user 101 with these permission slugs leaves. */
    protected void loggedIn(String... slugs) throws Exception {
        app.addToPreference(Constants.COMPANY_NAME, "acme");
        app.addToPreference(Constants.MAIN_COMPANY_NAME, "ACME");
        app.addToPreference(Constants.LOGIN_USER_ID, "101");
        app.checkorAddAuthToken("Bearer acme-101-access-token");
        Preferences.writeString(app, Constants.TEMPUNAME, "asha.rao@acme.example");
        Preferences.writeBoolean(app, Constants.FIRST_LAUNCH, false);
        My_Permissions permissions = new My_Permissions().parseAndSaveSettings(app, new JSONArray(Arrays.asList(slugs)));
        new DbForDragDrop(app).resetTable(permissions);
    }

    /** GestureAct as the login starts it. */
    protected GestureAct launch() {
        GestureAct act = Robolectric.buildActivity(GestureAct.class, new Intent(app, GestureAct.class)).setup().get();
        idle(300);
        return act;
    }

    /** The location service, bound as the app's screens bind it. */
    protected SOS_SERVICE locationService() {
        SOS_SERVICE service = Robolectric.buildService(SOS_SERVICE.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SOS_SERVICE.class), service.onBind(null));
        return service;
    }

    /** A GPS fix at this latitude, on the office's longitude. */
    protected static Location fix(double latitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(77.5946);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The reporting manager's permissions over the team (relation 43), as GET permission/myteam answers them. */
    protected void teamPermissions(String... permissions) throws Exception {
        serve("GET/permission/myteam.json", "{\"status\":\"success\",\"message\":\"\",\"data\":{"
                + "\"profile_field\":[{\"slug\":\"work_profile_reporting_manager\",\"name\":\"Reporting Manager\",\"_id\":\"43\"}],"
                + "\"relationship_detail\":{\"work_profile_reporting_manager\":" + new JSONArray(Arrays.asList(permissions)) + "}}}");
    }

    /** The drawer header's switch to the manager view of the direct reports. */
    protected static GestureAct managerView(GestureAct act) {
        ViewGroup switcher = act.findViewById(R.id.switchHelperView);
        waitUntil(() -> switcher.getChildCount() > 2);
        switcher.getChildAt(2).performClick();
        idle(500);
        return act;
    }

    /** Scrolls the dashboard to the card of this constant id. */
    protected static GestureAct showCard(GestureAct act, int card) {
        VerticalViewPager cards = act.findViewById(R.id.verticalviewpager);
        waitUntil(() -> {
            DashBoardAdapter adapter = (DashBoardAdapter) cards.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getConstID(i) == card) {
                    cards.setCurrentItem(i);
                    return true;
                }
            }
            return false;
        });
        for (int t = 0; t < 800; t += 16) {
            idle(16);
            cards.computeScroll();
        }
        return act;
    }

    /** The activity started from this intent, created as the system would. */
    protected static Activity start(Intent intent) {
        try {
            return (Activity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the next activity this one starts, once it has. */
    protected static Intent nextIntent(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The activity this one starts next, once it has. */
    protected static Activity next(Activity from) {
        return start(nextIntent(from));
    }

    /** The activity this one started last, which must be of this type. */
    protected static <A extends Activity> A started(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started", intent != null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The drawer's entry, then the module the detail page shows for the card constId. */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F openModule(GestureAct main, int drawerItem, int constId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        waitUntil(() -> {
            main.vpPager.computeScroll();
            ((ViewPager) main.findViewById(R.id.verticalviewpager)).computeScroll();
            return main.getSupportFragmentManager().findFragmentByTag("" + constId) != null;
        });
        return (F) main.getSupportFragmentManager().findFragmentByTag("" + constId);
    }

    /** Swipes from the shown card to its module's detail page. */
    protected static GestureAct toDetailPage(GestureAct act) {
        act.vpPager.setCurrentItem(1);
        for (int t = 0; t < 1000; t += 16) {
            idle(16);
            act.vpPager.computeScroll();
        }
        return act;
    }

    /** Swipes from the shown card to its module's detail page; the module's fragment. */
    protected static Fragment detailPage(GestureAct act, int card) {
        toDetailPage(act);
        waitUntil(() -> act.getSupportFragmentManager().findFragmentByTag("" + card) != null);
        return act.getSupportFragmentManager().findFragmentByTag("" + card);
    }

    /** The fragment of this type under the manager, at any depth, or null. */
    protected static <F extends Fragment> F find(FragmentManager manager, Class<F> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && (f.getView() != null || f instanceof DialogFragment)) {
                return type.cast(f);
            }
            F found = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static <F extends Fragment> F child(Fragment parent, Class<F> type) {
        F found = find(parent.getChildFragmentManager(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return found;
    }

    /** The first view of this type in the tree, or null. */
    protected static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list of the fragment of this type, once it is shown. */
    protected static RecyclerView list(FragmentManager manager, Class<? extends Fragment> page) {
        waitUntil(() -> find(manager, page) != null);
        return find(manager, page).getView().findViewById(R.id.listview);
    }

    /** The rows of a fragment's list once at least count of them have arrived. */
    protected static RecyclerView rows(Fragment fragment, int count) {
        RecyclerView list = fragment.getView().findViewById(R.id.listview);
        waitUntil(() -> list.getChildCount() >= count);
        return list;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a view as a user would, once the looper has laid it out. */
    protected static void tap(View view) {
        idle(50);
        view.performClick();
        idle(50);
    }

    /** The texts of this view in the rows of a list, top to bottom, where it is shown. */
    protected static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && v.isShown()) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** The texts shown under the view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Opens the popup menu of this view and picks the item with this title. */
    protected static void menu(View anchor, String title) {
        anchor.performClick();
        idle(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                items.performItemClick(items.getChildAt(i), i, i);
                idle(100);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The window shown last, such as a popup. */
    protected static View lastWindow(Activity activity) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return windows.get(windows.size() - 1);
    }

    /** Taps the entry of the popup menu on screen that has this title. */
    protected static void choose(Activity activity, String title) {
        ListView menu = find(lastWindow(activity), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        fail("no " + title);
    }

    /** Answers the latest alert with its positive button. */
    protected static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle(50);
    }

    /** The last write the server got with this method on this path, once it has. */
    protected StandInServer.Recorded written(String method, String path) {
        waitUntil(() -> server.writes().stream().anyMatch(w -> w.method.equals(method) && w.path.equals(path)));
        StandInServer.Recorded last = null;
        for (StandInServer.Recorded w : server.writes()) {
            if (w.method.equals(method) && w.path.equals(path)) {
                last = w;
            }
        }
        return last;
    }

    /** A part of a multipart write, as text. */
    protected static String part(StandInServer.Recorded write, String name) {
        for (StandInServer.Part p : write.parts) {
            if (p.name.equals(name)) {
                return p.text();
            }
        }
        return null;
    }

    protected static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper and lets network answers arrive until the condition holds, for up to 20 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        idle(50);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(50);
        }
    }
}
