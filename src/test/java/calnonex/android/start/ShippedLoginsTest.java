/*
 * Start-path tests that run on the server data as shipped, with no files replaced. The class
 * extends AppTestBase directly and keeps its own screen helpers. Company and login screens are
 * reached from the launcher intent as in StartPathTest, with the company fixed to acme. For the
 * external sign-in screens, signIn waits for the activity the login screen starts and hands back a
 * RESULT_OK answer. The checks read recorded writes by method and path, the app's token, and the
 * screens that follow.
 */
package calnonex.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import calnonex.android.AppTestBase;
import calnonex.android.CalnonexApplication;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.ResetPasswordPopUp;
import calnonex.android.act_orientation_poc.Activity_Orientation_Poc_Fragment;
import calnonex.android.alerts.AppLinkActivity;
import calnonex.android.candidate_portal.CandidatePortalActivity;

/**
 * The start path's jobs with the server data as shipped: the company's single sign-on, the reset
 * link of a mail, a sub-domain the server does not serve, and the candidate and onboarding POC users.
 */
@RunWith(RobolectricTestRunner.class)
public class ShippedLoginsTest extends AppTestBase {

    /**
     * The launcher intent starts Splash, and next gives the company screen that Splash opens.
     */
    private Activity companyScreen() {
        return next(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
    }

    private Activity loginScreen() {
        Activity company = companyScreen();
        ((TextView) company.findViewById(R.id.company_name)).setText("acme");
        // Tapping proceed sends the lookup for the company just typed; next then waits for the
        // login screen.
        company.findViewById(R.id.proceed).performClick();
        return next(company);
    }

    /** The sign-in screen the login screen started, answered as the user's sign-in would. */
    private static void signIn(Activity login, Intent answer) {
        // peek leaves the started intent in place; the wait ends once the tapped button has
        // started the sign-in screen.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Taking the intent consumes it, and the answer is delivered to the login screen as that
        // screen's OK result.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, answer);
    }

    @Test
    public void azureAdSignInLogsIn() {
        Activity login = loginScreen();
        View ad = login.findViewById(R.id.login_with_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        // The AD answer gives an access token and user id, which the login screen sends on to the
        // server.
        signIn(login, new Intent().putExtra("access_token", "ad-token-7").putExtra("user_id", "asha.rao@acme.example"));

        assertTrue(next(login) instanceof GestureAct);
        // The AD token must be forwarded in the body of the POST to the SSO login path.
        assertTrue(written("POST", "/sso/app/login").body.contains("\"access_token\":\"ad-token-7\""));
        assertEquals("Bearer acme-101-access-token", CalnonexApplication.getInstance().getAuthToken());
    }

    @Test
    public void googleSignInLogsIn() {
        Activity login = loginScreen();
        View google = login.findViewById(R.id.sign_google);
        assertEquals(View.VISIBLE, google.getVisibility());
        google.performClick();
        signIn(login, new Intent().putExtra("id_token", "google-id-7").putExtra("email", "asha.rao@acme.example"));

        assertTrue(next(login) instanceof GestureAct);
        assertEquals("Bearer acme-101-access-token", CalnonexApplication.getInstance().getAuthToken());
    }

    @Test
    public void passwordIsResetFromTheMailLink() {
        // The link is opened after the base class's logIn, not from a fresh start.
        logIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://acme.portal.example/change-password?resetToken=acme-reset-101"))
                .setClass(app, AppLinkActivity.class);
        // AppLinkActivity opens the reset screen that next returns.
        Activity reset = next(start(link));
        assertTrue(reset instanceof ResetPasswordPopUp);
        waitUntil(() -> reset.findViewById(R.id.lay_change_password).getVisibility() == View.VISIBLE);
        ((TextView) reset.findViewById(R.id.password)).setText("Monsoon#77");
        ((TextView) reset.findViewById(R.id.confirm_password)).setText("Monsoon#77");
        reset.findViewById(R.id.change).performClick();

        waitUntil(() -> reset.findViewById(R.id.lay_response_info).getVisibility() == View.VISIBLE);
        // The message shown is the one in the shipped answer to the reset request.
        assertEquals("Your password has been changed", ((TextView) reset.findViewById(R.id.msg)).getText().toString());
        // The link's resetToken value is posted as token.
        assertTrue(written("POST", "/password/resetrequest").body.contains("\"token\":\"acme-reset-101\""));
    }

    @Test
    public void companyTheServerDoesNotServeIsRefused() {
        // The shipped data has no company of this name, so the lookup fails.
        Activity company = companyScreen();
        ((TextView) company.findViewById(R.id.company_name)).setText("nosuchco");
        company.findViewById(R.id.proceed).performClick();

        waitUntil(() -> company.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        // The toast's text is read from its view, which must be a TextView.
        assertEquals(company.getString(R.string.connectivity_or_subdomain_issue), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void candidateLandsOnThePortal() {
        Activity login = loginScreen();
        ((TextView) login.findViewById(R.id.email)).setText("meera.nair@acme.example");
        ((TextView) login.findViewById(R.id.password)).setText("Welcome#1");
        // R.id.rl is the same login control that StartPathTest taps.
        login.findViewById(R.id.rl).performClick();

        Activity portal = next(login);
        assertTrue(portal instanceof CandidatePortalActivity);
        TabLayout tabs = portal.findViewById(R.id.tabs);
        // The portal's tabs are added only after its data arrives, so the test waits for the first
        // tab.
        waitUntil(() -> tabs.getTabCount() > 0);
        assertEquals("Welcome", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void onboardingPocMarksATaskDone() throws Exception {
        // This user is found in the shipped data, and the flow lands on the main screen.
        GestureAct main = logIn("meena.iyer@acme.example", "Lotus#93");
        Activity_Orientation_Poc_Fragment tasks = openModule(main, R.id.orientation_poc, 26);
        RecyclerView rows = rows(tasks, 2);
        assertEquals("Issue laptop", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Closing the task asks for confirmation; the positive button of the latest dialog
        // confirms it.
        tap(rows.getChildAt(0).findViewById(R.id.status_close));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The confirmed task goes out as a PUT with its orientation id and the new status 2.
        JSONObject body = new JSONObject(written("PUT", "/orientation/update-status").body);
        assertEquals("eo1", body.getString("employees_orientation_id"));
        assertEquals(2, body.getInt("status"));
    }
}
