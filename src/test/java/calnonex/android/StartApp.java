/*
 * Each pass of the loop builds the activity named by the current intent, lets it settle, captures
 * it, fills the company or login form when values were given, and then waits for the intent it
 * starts, which drives the next pass. The loop ends when no intent arrives in time or an intent
 * names no component. The shots counter numbers the captures across the whole run, and the server
 * stops in finally so its writes are printed even when a screen throws.
 */
package calnonex.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StandInServer;

/**
 * The app's start command, not a test (its name is outside Surefire's default patterns):
 * mvn test -Dtest=StartApp [-Dcompany=... -Demail=... -Dpassword=...]
 * Starts the server stand-in and runs the app from the manifest's launcher intent. On the company
 * and login screens it types the given company, email and password and taps their buttons. Each
 * screen it reaches is saved as target/screens/NN-Activity.png, and its activity and visible texts
 * are printed; at the end, the server's recorded writes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The first wait lets a screen that moves on by itself start its successor before anything is
     * typed: up to 1.5 s in 50 ms steps, 30 rounds.
     */
    private static final long SETTLE_MS = 1500;
    /**
     * After typing, up to 15 s (300 rounds) for the network answer and the next screen.
     */
    private static final long WAIT_MS = 15000;

    private final File screens = new File("target/screens");
    /**
     * Incremented before formatting, so the first file is 01-Name.png.
     */
    private int shots = 0;

    @Test
    public void start() throws Exception {
        // A property not given is null, and a null company or email leaves that screen untouched,
        // so the loop only waits for it to move on.
        String company = System.getProperty("company");
        String email = System.getProperty("email");
        String password = System.getProperty("password");
        StandInServer server = StandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The location prompt Splash raises, answered "allow".
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            screens.mkdirs();

            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                // If the activity already started another here, the second wait returns at once,
                // because peeking does not take the intent.
                waitForNext(activity, SETTLE_MS);
                show(activity);

                if (activity instanceof CompanyName && company != null) {
                    type(activity, R.id.company_name, company);
                    activity.findViewById(R.id.proceed).performClick();
                } else if (activity instanceof Login && email != null) {
                    View workEmail = activity.findViewById(R.id.work_email);
                    // Clicked only when shown and unchecked, so a toggle that is already checked
                    // is not turned off.
                    if (workEmail.isShown() && !((CompoundButton) workEmail).isChecked()) {
                        workEmail.performClick();
                    }
                    type(activity, R.id.email, email);
                    // A null password types an empty field.
                    type(activity, R.id.password, password == null ? "" : password);
                    activity.findViewById(R.id.rl).performClick();
                }

                // getNextStartedActivity takes the intent, so the same one is not read twice.
                intent = waitForNext(activity, WAIT_MS) ? shadowOf(activity).getNextStartedActivity() : null;
                if (intent == null) {
                    // The last screen is captured again after the long wait, so a message it shows
                    // after the tap is saved as a second file.
                    show(activity);
                } else if (intent.getComponent() == null) {
                    System.out.println("Started outside the app: " + intent);
                    intent = null;
                }
            }
        } finally {
            System.out.println("Recorded writes:");
            for (StandInServer.Recorded write : server.writes()) {
                System.out.println("  " + write);
            }
            server.stop();
        }
    }

    private static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        // Focus first, as a user's tap would give it, before the text is set.
        field.requestFocus();
        field.setText(text);
    }

    /**
     * Runs the main looper and waits for network answers until the activity has started another
     * one (true) or the time is up (false).
     */
    private static boolean waitForNext(Activity activity, long millis) throws InterruptedException {
        // Only the 50 ms steps are counted, so real time spent running looper work or sleeping is
        // not included in the limit.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (shadowOf(activity).peekNextStartedActivity() != null) {
                return true;
            }
            // The sleep lets network threads deliver answers in real time between runs of the
            // looper.
            Thread.sleep(50);
        }
        return false;
    }

    private void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + activity.getClass().getName() + " (" + file + ")");
        printTexts(decor);
    }

    private static void printTexts(View view) {
        // isShown is false if the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Printing through the transformation method shows a password field as its masking
            // characters, not the typed text.
            CharSequence shown = text.getTransformationMethod() != null
                    ? text.getTransformationMethod().getTransformation(text.getText(), text) : text.getText();
            if (shown.length() > 0) {
                System.out.println("  " + shown);
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                System.out.println("  (" + text.getHint() + ")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
