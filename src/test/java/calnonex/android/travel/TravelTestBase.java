package calnonex.android.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.sos.SOS_SERVICE;
import server.StandInServer;

/**
 * The steps the module's tests share: the server stand-in, the app started from its launcher
 * intent and logged in as asha.rao of "acme", and a module opened from the main screen's drawer.
 */
abstract class TravelTestBase {

    StandInServer server;
    Application app;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The server answers from a copy of its data in which the user's permissions name these
     * modules only, so the main screen holds just their cards.
     */
    void onlyModules(String... slugs) throws Exception {
        Path source = Paths.get("stubs/server/data");
        Path copy = folder.newFolder("data").toPath();
        try (Stream<Path> all = Files.walk(source)) {
            for (Path from : (Iterable<Path>) all::iterator) {
                Path to = copy.resolve(source.relativize(from).toString());
                if (!Files.isDirectory(to)) {
                    Files.copy(from, to);
                }
            }
        }
        JSONArray users = new JSONArray(new String(Files.readAllBytes(copy.resolve("users.json")), StandardCharsets.UTF_8));
        users.getJSONObject(0).getJSONObject("answer").getJSONObject("data").getJSONObject("employee_detail")
                .put("permission_slug", new JSONArray(slugs)).put("orientation", false);
        Files.write(copy.resolve("users.json"), users.toString().getBytes(StandardCharsets.UTF_8));
        // and no birthday or anniversary cards
        Files.write(copy.resolve("GET/org-details/sys-info.json"), "{\"status\":\"success\",\"data\":{\"enable_notice\":false,\"notify_birthday\":false,\"notify_work_anniversary\":false}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(StandInServer.DATA_PROPERTY, copy.toString());
    }

    @Before
    public void startServer() {
        System.clearProperty(StandInServer.DATA_PROPERTY);
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(StandInServer.DATA_PROPERTY);
    }

    /** Splash, company, login as a user does, then the main screen the login opens. */
    GestureAct logIn() {
        Activity company = next(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        ((TextView) company.findViewById(R.id.company_name)).setText("acme");
        company.findViewById(R.id.proceed).performClick();
        Activity login = next(company);
        ((TextView) login.findViewById(R.id.email)).setText("asha.rao@acme.example");
        ((TextView) login.findViewById(R.id.password)).setText("Sunrise#42");
        login.findViewById(R.id.rl).performClick();
        return (GestureAct) next(login);
    }

    /** The drawer's entry, then the module the detail page shows for the card constId. */
    <F extends Fragment> F openModule(GestureAct main, int drawerItem, int constId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        waitUntil(() -> {
            main.vpPager.computeScroll();
            ((ViewPager) main.findViewById(R.id.verticalviewpager)).computeScroll();
            return main.getSupportFragmentManager().findFragmentByTag("" + constId) != null;
        });
        return (F) main.getSupportFragmentManager().findFragmentByTag("" + constId);
    }

    /** The first row of the page's list that holds the view id, once the list shows it. */
    static View row(Fragment page, int id) {
        RecyclerView list = page.getView().findViewById(R.id.listview);
        waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(id) != null);
        return list.getChildAt(0);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the entry of the popup menu on screen that has this title. */
    static void choose(Activity activity, String title) {
        ListView menu = find(lastWindow(activity), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        fail("no " + title);
    }

    /** The window shown last, such as a popup. */
    static View lastWindow(Activity activity) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return windows.get(windows.size() - 1);
    }

    /** Answers the latest alert with its positive button. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static <V> V find(View view, Class<V> type) {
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

    /** The write the server got on this path, once it has. */
    StandInServer.Recorded written(String method, String path) {
        waitUntil(() -> server.writes().stream().anyMatch(w -> w.method.equals(method) && w.path.equals(path)));
        return server.writes().stream().filter(w -> w.method.equals(method) && w.path.equals(path)).findFirst().get();
    }

    /** Taps the view, picks the gallery in the offered sources and returns a small picture. */
    void pickPicture(Activity activity, View view) throws Exception {
        view.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        File picture = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity screen = shadowOf(activity);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The location service, bound as the odometer screen binds it. */
    SOS_SERVICE locationService() {
        SOS_SERVICE service = Robolectric.buildService(SOS_SERVICE.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SOS_SERVICE.class), service.onBind(null));
        return service;
    }

    /** A trip of 1 km due north on the GPS odometer screen: start, two fixes, stop, proceed. */
    static void drive(Activity odometer, SOS_SERVICE locations) {
        waitUntil(() -> true);
        odometer.findViewById(R.id.start_stop).performClick();
        locations.onLocationChanged(fix(12.9716));
        locations.onLocationChanged(fix(12.9806));
        assertEquals("1.00 km", text(odometer.getWindow().getDecorView(), R.id.total_distance));
        odometer.findViewById(R.id.start_stop).performClick();
        odometer.findViewById(R.id.proceed).performClick();
    }

    private static Location fix(double latitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(77.5946);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    static String part(StandInServer.Recorded write, String name) {
        return write.parts.stream().filter(p -> p.name.equals(name)).findFirst().get().text();
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the next activity the screen starts, once it has. */
    static Intent nextIntent(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static Activity next(Activity activity) {
        return start(nextIntent(activity));
    }

    /** Runs the main looper and lets network answers arrive until done, for up to 20 s. */
    static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
            step();
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Runs the main looper and lets network answers arrive for about a second. */
    static void settle() {
        for (int i = 0; i < 40; i++) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
