package calnonex.android.start;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import calnonex.android.AppTestBase;
import calnonex.android.R;
import server.StandInServer;

/**
 * Shared steps of the start-path tests: the server stand-in, the app started from the launcher
 * intent, and the screens it starts one after another, run as a device would (main looper and
 * network answers).
 */
abstract class StartPathTest extends AppTestBase {

    static final String COMPANY = "acme";
    static final String EMAIL = "asha.rao@acme.example";
    static final String PASSWORD = "Sunrise#42";

    /**
     * Has the server answer from a copy of its data with these files (path, JSON, path, JSON...)
     * put in or replaced.
     */
    void serverData(String... files) throws Exception {
        for (int i = 0; i < files.length; i += 2) {
            serve(files[i], files[i + 1]);
        }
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
