/*
 * Tests the two password paths. Forgot-password opens from the login screen with the typed email
 * carried over, and its reset button posts that email. A mail link opened through AppLinkActivity
 * leads to the reset screen, and the link's token goes with the new password.
 */
package calnonex.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import calnonex.android.ForgotPasswordPopUp;
import calnonex.android.R;
import calnonex.android.ResetPasswordPopUp;
import calnonex.android.alerts.AppLinkActivity;
import calnonex.android.customComponents.Preferences;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends StartPathTest {

    @Test
    public void forgotPasswordSendsResetMail() {
        Activity login = loginScreen(COMPANY);
        type(login, R.id.email, EMAIL);
        login.findViewById(R.id.forgot_pass).performClick();

        // The forgot-password screen is started by the login screen and starts with the email
        // field filled in.
        Activity forgot = next(login);
        assertTrue(forgot instanceof ForgotPasswordPopUp);
        assertEquals(EMAIL, text(forgot, R.id.email));
        forgot.findViewById(R.id.reset_mail).performClick();

        waitUntil(() -> forgot.findViewById(R.id.lay_email_info).getVisibility() == View.VISIBLE);
        // The whole body is compared, so nothing but the email may be sent.
        assertEquals("{\"email\":\"" + EMAIL + "\"}", written("/password/email"));
    }

    @Test
    public void passwordIsResetFromMailLink() throws Exception {
        serverData("GET/password/reset/tok42.json", "{\"status\":\"success\",\"message\":\"\",\"data\":null}",
                "POST/password/resetrequest.json", "{\"status\":\"success\",\"message\":\"Password changed\",\"data\":null}");
        // A user who has used the app on this device before opens the mail's link.
        Preferences.writeBoolean(app, "FIRST_SYNC", false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://acme.portal.example/change-password?resetToken=tok42"));
        // Setting the class makes the view intent explicit, so it starts AppLinkActivity directly.
        link.setClass(app, AppLinkActivity.class);

        // AppLinkActivity opens the reset screen; next returns that screen.
        Activity reset = next(start(link));
        assertTrue(reset instanceof ResetPasswordPopUp);
        // The password fields appear only after the token check has been answered.
        waitUntil(() -> reset.findViewById(R.id.lay_change_password).getVisibility() == View.VISIBLE);
        type(reset, R.id.password, "Newpass#1");
        type(reset, R.id.confirm_password, "Newpass#1");
        reset.findViewById(R.id.change).performClick();

        waitUntil(() -> reset.findViewById(R.id.lay_response_info).getVisibility() == View.VISIBLE);
        assertEquals("Password changed", text(reset, R.id.msg));
        // The token is taken from the link's resetToken query parameter and sent as token.
        assertTrue(written("/password/resetrequest").contains("\"token\":\"tok42\""));
    }
}
