package calnonex.android.start;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import calnonex.android.R;
import server.StandInServer;

/**
 * Shared steps of the start-path tests: the server stand-in, the app started from the launcher
 * intent, and the screens it starts one after another, run as a device would (main looper and
 * network answers).
 */
abstract class StartPathTest {

    static final String COMPANY = "acme";
    static final String EMAIL = "asha.rao@acme.example";
    static final String PASSWORD = "Sunrise#42";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    StandInServer server;
    Application app;

    @Before
    public void startServer() {
        System.clearProperty(StandInServer.DATA_PROPERTY);
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // The location prompt Splash raises, answered "allow".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(StandInServer.DATA_PROPERTY);
    }

    /**
     * Has the server answer from a copy of its data with these files (path, JSON, path, JSON...)
     * put in or replaced.
     */
    void serverData(String... files) throws Exception {
        Path source = Paths.get("stubs/server/data");
        Path copy = folder.newFolder("data").toPath();
        try (Stream<Path> all = Files.walk(source)) {
            for (Path from : (Iterable<Path>) all::iterator) {
                Path to = copy.resolve(source.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to);
                }
            }
        }
        for (int i = 0; i < files.length; i += 2) {
            File file = copy.resolve(files[i]).toFile();
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty(StandInServer.DATA_PROPERTY, copy.toString());
    }

    /** Splash from the launcher intent, then the company screen it opens. */
    Activity companyScreen() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return next(start(launch));
    }

    /** Enters the company and taps next: the login screen it opens. */
    Activity loginScreen(String company) {
        Activity companyName = companyScreen();
        type(companyName, R.id.company_name, company);
        companyName.findViewById(R.id.proceed).performClick();
        return next(companyName);
    }

    /** Types the email or code and password on the login screen and taps login. */
    static void logIn(Activity login, String user, String password) {
        type(login, R.id.email, user);
        type(login, R.id.password, password);
        login.findViewById(R.id.rl).performClick();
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The body of the last write the server got on this path, or null. */
    String written(String path) {
        String body = null;
        for (StandInServer.Recorded write : server.writes()) {
            if (write.path.equals(path)) {
                body = write.body;
            }
        }
        return body;
    }

    /** The text of the last toast, or null when none has been shown. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }
}
