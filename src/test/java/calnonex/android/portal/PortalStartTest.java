/*
 * Drives the app from its launcher intent to the two screens it can open on instead of the
 * dashboard: the candidate portal and the attendance widget. portalAfterLogin prepares the
 * server's data directory first. It writes the login account and its answer, and it rewrites the
 * portal settings so document upload is off. Then it types through the company-name and login
 * screens. Three tests start from the portal it returns and check the tab titles, the profile body
 * the server records and the forms list. The widget test needs no login; it sets preferences and
 * reads which activity the splash starts next.
 */
package calnonex.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import calnonex.android.AppTestBase;
import calnonex.android.R;
import calnonex.android.act_attendance_components.AttendanceWidgetActivity;
import calnonex.android.candidate_portal.CandidatePortalActivity;
import calnonex.android.candidate_portal.fagments.FormsFragment;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import server.StandInServer;

/**
 * The two screens the app can start on instead of the dashboard, reached from the launcher intent
 * as a device would: a candidate's portal after login, where the profile is filled and saved, and
 * the attendance widget in the clock-in window.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalStartTest extends AppTestBase {

    @Test
    public void candidateLandsOnThePortalWithThePagesItsSettingsAllow() throws Exception {
        // Every step of the login runs inside portalAfterLogin, so this assertion is what proves a
        // candidate's login leads to the portal rather than to another screen.
        Activity portal = portalAfterLogin();

        assertEquals(CandidatePortalActivity.class, portal.getClass());
        TabLayout tabs = portal.findViewById(R.id.tabs);
        // The tabs are added only after the portal's settings load, so the count is read after
        // waiting; read any earlier, the loop below would collect no titles.
        waitUntil(() -> tabs.getTabCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Four tabs and no documents page, because portalAfterLogin turned document_upload off.
        // The last title comes from the string resource, so the assertion follows whatever the
        // app's own forms label is.
        assertEquals(Arrays.asList("Welcome", "Offer", "Profile", app.getString(R.string.forms)), titles);
    }

    @Test
    public void profileIsSavedWithEachShownBlockUnderItsOwnSlugs() throws Exception {
        Activity portal = portalAfterLogin();
        ViewPager pager = portal.findViewById(R.id.viewpager);
        waitUntil(() -> pager.getAdapter() != null);
        // Index 2 is the third tab, the profile page, in the order the first test asserts.
        pager.setCurrentItem(2);
        // Send is clicked only once question views exist; before that there would be no fields to
        // save.
        waitUntil(() -> {
            ViewGroup questions = portal.findViewById(R.id.questions_layout);
            return questions != null && questions.getChildCount() > 0;
        });

        // Clicking the send item the way a toolbar tap would; its effect is checked only through
        // the body the server records.
        shadowOf(portal).clickMenuItem(R.id.send);
        // written gives null until a write on this path is recorded, so this condition holds once
        // the save has reached the server.
        waitUntil(() -> written("/prejoin/candidate/portal-fields") != null);
        JSONObject saved = new JSONObject(written("/prejoin/candidate/portal-fields"));
        assertEquals("Meera Nair", saved.getString("full_name"));
        assertEquals("14-08-1999", saved.getString("date_of_birth"));
        // Of the education group only the first block is shown (min_repeat 1).
        assertEquals("B.Tech", saved.getString("education_0_degree"));
        assertEquals("2021", saved.getString("education_0_year"));
        // The second education block is left out of the body entirely, not sent with empty values.
        assertFalse(saved.has("education_1_degree"));
    }

    @Test
    public void formOfNoKnownTypeIsListedWithTheOthers() throws Exception {
        // The served forms list is extended before login with a form whose form_type is JSON null,
        // so the portal loads three forms, not two.
        JSONObject forms = new JSONObject(served("GET/prejoin/candidate/allowed-forms.json"));
        forms.getJSONArray("data").put(new JSONObject().put("_id", "mc1").put("name", "Medical certificate")
                .put("description", "").put("form_type", JSONObject.NULL).put("verified", false));
        serve("GET/prejoin/candidate/allowed-forms.json", forms.toString());
        Activity portal = portalAfterLogin();
        ViewPager pager = portal.findViewById(R.id.viewpager);
        // Four pages must be in the adapter before index 3 can be selected.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        // Index 3 is the forms page, the last tab title in the first test.
        pager.setCurrentItem(3);
        RecyclerView rows = list(((FragmentActivity) portal).getSupportFragmentManager(), FormsFragment.class);
        // The served list had two forms, so three rows means the null-typed form was kept rather
        // than dropped.
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        // The added form is last, at position 2; scrolling there lays out its row before its title
        // is looked up.
        rows.scrollToPosition(2);
        waitUntil(() -> texts(rows, R.id.title_name).contains("Medical certificate"));
    }

    @Test
    public void widgetOpensFromSplashInTheClockInWindow() {
        // An employee logged in before, who clocks in through the app and whose shift starts now.
        Preferences.writeBoolean(app, "FIRST_SYNC", false);
        // Marks the user as clocking in through the app, one of the conditions the splash checks
        // before opening the widget.
        Preferences.writeString(app, Constants.REPORTING_METHOD, "app");
        Preferences.writeBoolean(app, "can_clock_in", true);
        // Stored in seconds, not milliseconds, and set to now so the current moment falls inside
        // the clock-in window.
        Preferences.writeLong(app, "shift_start_time", System.currentTimeMillis() / 1000L);

        // Only the class of the intent the splash starts next is compared; the widget activity
        // itself is never created.
        assertEquals(AttendanceWidgetActivity.class.getName(), nextIntent(splash()).getComponent().getClassName());
    }

    /**
     * A candidate logs in (company, email, password) from the launcher intent; the portal they
     * land on, whose settings leave out document upload.
     */
    private Activity portalAfterLogin() throws Exception {
        // A one-entry users.json: the company, email and password typed below, and the answer
        // given for that login. The answer's data sets is_candidate to true.
        Files.write(data.resolve("users.json"), ("[{\"company\":\"acme\",\"email\":\"meera.nair@acme.example\","
                + "\"password\":\"Welcome#1\",\"answer\":{\"status\":\"success\",\"message\":\"Logged in\","
                + "\"cookie\":\"portal_session=acme-c1-session\",\"data\":{\"accessToken\":\"acme-c1-access-token\","
                + "\"is_candidate\":true,\"employee_detail\":{}}}}]").getBytes(StandardCharsets.UTF_8));
        // Rewrites the portal settings in place. The replacement needs that exact spacing after
        // the colon; with any other spacing the file is written back unchanged.
        Path portal = data.resolve("GET/prejoin/candidate/portal.json");
        Files.write(portal, new String(Files.readAllBytes(portal), StandardCharsets.UTF_8)
                .replace("\"document_upload\": true", "\"document_upload\": false").getBytes(StandardCharsets.UTF_8));

        // The splash hands over to the company-name screen, and proceeding from it opens the login
        // screen.
        Activity companyName = next(splash());
        type(companyName, R.id.company_name, "acme");
        companyName.findViewById(R.id.proceed).performClick();
        Activity login = next(companyName);
        type(login, R.id.email, "meera.nair@acme.example");
        type(login, R.id.password, "Welcome#1");
        // R.id.rl is what submits the login; the activity it starts next is returned as the
        // portal.
        login.findViewById(R.id.rl).performClick();
        return next(login);
    }

    /** The body of the last write the server got on this path, or null. */
    private String written(String path) {
        // Every recorded write is scanned and a later match overwrites an earlier one, so the last
        // write on the path wins; with no match the result stays null.
        String body = null;
        for (StandInServer.Recorded write : server.writes()) {
            if (write.path.equals(path)) {
                body = write.body;
            }
        }
        return body;
    }

    private Activity splash() {
        // The package's own launch intent, so start begins where a tap on the launcher icon would.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        // The field takes focus before the text is set, as it would while typing.
        field.requestFocus();
        field.setText(text);
    }
}
