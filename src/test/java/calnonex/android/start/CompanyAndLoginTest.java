package calnonex.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import calnonex.android.AzureLogin;
import calnonex.android.CalnonexApplication;
import calnonex.android.CompanyName;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.candidate_portal.CandidatePortalActivity;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.database.DbForDragDrop;
import calnonex.android.permissions.My_Permissions;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CompanyAndLoginTest extends StartPathTest {

    @Test
    public void companyIsCheckedAndItsLoginOptionsShown() {
        // The helper goes from Splash to the company screen, types the company, taps proceed and
        // returns the activity that starts next.
        Activity login = loginScreen(COMPANY);

        assertTrue(login instanceof AzureLogin);
        assertEquals(COMPANY, login.getIntent().getStringExtra(Constants.COMPANY_NAME));
        // The SSO details arrive as one string extra; only the presence of the Google flag is
        // checked here.
        assertTrue(login.getIntent().getStringExtra(Constants.SSO_INFO).contains("google_login"));
        // The company allows employee codes: the email / code choice is offered.
        assertTrue(Preferences.readBoolean(app, Constants.ALLOW_LOGIN_WITH_EMP_CODE, false));
        // The email / code chooser is visible because the preference just read is true for this
        // company.
        assertEquals(View.VISIBLE, login.findViewById(R.id.type).getVisibility());
    }

    @Test
    public void unknownCompanyShowsSubdomainMessage() throws Exception {
        // The server knows no company of that name: it has nothing for it.
        System.setProperty(StandInServer.DATA_PROPERTY, folder.newFolder().getPath());
        // The property was set before any screen is opened, so the company lookup on proceed
        // reaches an empty data folder.
        Activity companyName = companyScreen();
        type(companyName, R.id.company_name, "nosuchco");
        companyName.findViewById(R.id.proceed).performClick();

        // The lookup answer arrives off the main thread, so the test waits for the error view
        // before reading the toast.
        waitUntil(() -> companyName.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals(companyName.getString(R.string.connectivity_or_subdomain_issue), toast());
    }

    @Test
    public void emptyCompanyIsRefused() {
        Activity companyName = companyScreen();
        // Nothing is typed, so the company field is still empty when proceed is tapped.
        companyName.findViewById(R.id.proceed).performClick();

        // This is asserted right after the click without waiting, so the refusal happens before
        // any request is made.
        assertEquals(companyName.getString(R.string.company_name_cbe), toast());
    }

    @Test
    public void emailLoginLoadsPermissionsCardsAndAssistantThenMainScreen() {
        Activity login = loginScreen(COMPANY);
        logIn(login, EMAIL, PASSWORD);

        // This is the intent of the activity the login screen starts once the login and the loads
        // after it have finished.
        Intent main = nextIntent(login);
        assertEquals(GestureAct.class.getName(), main.getComponent().getClassName());
        assertEquals("Bearer acme-101-access-token", CalnonexApplication.getInstance().getAuthToken());
        assertEquals("101", CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));
        assertTrue(new My_Permissions().getSettings(app).isEmp_attendance());
        // This counts the drag-drop cards the login marked as permitted; at least one must be
        // permitted.
        try (Cursor cards = new DbForDragDrop(app).getReadableDatabase()
                .rawQuery("select constid from dragdrop where permission = 1", null)) {
            assertTrue(cards.getCount() > 0);
        }
        assertTrue(CalnonexApplication.getInstance().getAI_JSON().contains("leave"));
        // FIRST_SYNC is read with a default of true, so false means the first sync ran and stored
        // it.
        assertTrue(!Preferences.readBoolean(app, "FIRST_SYNC", true));
    }

    @Test
    public void employeeCodeLogin() {
        Activity login = loginScreen(COMPANY);
        // This switches the form to employee codes, so the email field's text is sent as a code.
        login.findViewById(R.id.employee_code).performClick();
        logIn(login, "ACM001", PASSWORD);

        assertEquals(GestureAct.class.getName(), nextIntent(login).getComponent().getClassName());
        // written gives the last body posted to that path; the code must go out under emp_code.
        assertTrue(written("/auth/login").contains("\"emp_code\":\"ACM001\""));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        Activity login = loginScreen(COMPANY);
        logIn(login, EMAIL, "wrong");

        // The error text is filled only when the server's refusal arrives, so the test waits for
        // it to be non-empty.
        waitUntil(() -> text(login, R.id.error).length() > 0);
        assertEquals("These credentials do not match our records.", text(login, R.id.error));
    }

    @Test
    public void emptyPasswordIsRefused() {
        Activity login = loginScreen(COMPANY);
        logIn(login, EMAIL, "");

        assertEquals(login.getString(R.string.password_cannot_be), text(login, R.id.error));
        // No write was recorded, so the empty password is refused before any request is sent.
        assertEquals(0, server.writes().size());
    }

    @Test
    public void otpIsAskedAndEntered() {
        Activity login = loginScreen(COMPANY);
        logIn(login, "ravi.kumar@acme.example", "Monsoon#7");

        // The OTP dialog opens after the first answer; ShadowDialog gives the latest dialog shown.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog otp = ShadowDialog.getLatestDialog();
        ((android.widget.TextView) otp.findViewById(R.id.otp)).setText("246810");
        otp.findViewById(R.id.done_button).performClick();

        assertEquals(GestureAct.class.getName(), nextIntent(login).getComponent().getClassName());
        // The token differs from the email user's, so it comes from the answer to the OTP
        // submission.
        assertEquals("Bearer acme-102-access-token", CalnonexApplication.getInstance().getAuthToken());
    }

    @Test
    public void companyIsChangedFromLogin() {
        Activity login = loginScreen(COMPANY);
        login.findViewById(R.id.back).performClick();

        Activity companyName = next(login);
        assertTrue(companyName instanceof CompanyName);
        // The company screen opens with the company already entered, taken from the login screen.
        assertEquals(COMPANY, text(companyName, R.id.company_name));
    }

    @Test
    public void candidateGoesToCandidatePortal() throws Exception {
        // users.json is replaced by a single user whose answer sets is_candidate and has an empty
        // employee_detail.
        serverData("users.json", "[{\"company\":\"acme\",\"email\":\"neha@acme.example\",\"password\":\"Pass#123\","
                + "\"answer\":{\"status\":\"success\",\"cookie\":\"portal_session=c1\","
                + "\"data\":{\"accessToken\":\"cand-token\",\"is_candidate\":true,\"employee_detail\":{}}}}]");
        Activity login = loginScreen(COMPANY);
        logIn(login, "neha@acme.example", "Pass#123");

        assertEquals(CandidatePortalActivity.class.getName(), nextIntent(login).getComponent().getClassName());
        // The candidate flag is kept in preferences as well as deciding the next screen.
        assertTrue(Preferences.readBoolean(app, "IS_CANDIDATE", false));
    }
}
