/*
 * Tests Azure AD and Google sign-in for a company whose SSO details offer both. Before each test,
 * the client credentials are replaced, and the first shipped user's login answer is served for
 * both SSO login endpoints. Each test taps a sign-in button and feeds the started sign-in intent
 * back with a RESULT_OK answer. It then checks that the main screen follows with the shipped
 * user's token.
 */
package calnonex.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import calnonex.android.CalnonexApplication;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;

/**
 * A company whose SSO details offer Azure AD and Google: the user signs in through their
 * sign-in screens (answered here as the user would) and the app logs in with the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest extends StartPathTest {

    @Before
    public void ssoCompany() throws Exception {
        // The shipped file is read from a path relative to the working directory.
        String users = new String(Files.readAllBytes(Paths.get("stubs/server/data/users.json")), StandardCharsets.UTF_8);
        // The first user's answer is reused, so both SSO logins end with that user's acme-101
        // token.
        String answer = new JSONArray(users).getJSONObject(0).getJSONObject("answer").toString();
        // The credentials set google_login to true and give an AD block, so both buttons are
        // shown. Both SSO endpoints answer with the same user.
        serverData("GET/sso/client-credentials.json", "{\"status\":\"success\",\"message\":\"\",\"data\":{\"google_login\":true,"
                        + "\"ad\":{\"tenant_id\":\"acme-tenant\",\"client_id\":\"acme-client\",\"redirect_uri\":\"https://acme.example/sso\"}}}",
                "POST/sso/app/login.json", answer,
                "GET/google/validate-app-token.json", answer);
    }

    @Test
    public void azureAdLogin() {
        Activity login = loginScreen(COMPANY);
        View ad = login.findViewById(R.id.login_with_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();

        // This is the sign-in screen's intent, handed back below as if the user had signed in.
        Intent signIn = nextIntent(login);
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "ad-token-1").putExtra("user_id", "asha"));

        assertEquals(GestureAct.class.getName(), nextIntent(login).getComponent().getClassName());
        // The AD access token from the result must reach the SSO login body.
        assertTrue(written("/sso/app/login").contains("\"access_token\":\"ad-token-1\""));
        assertEquals("Bearer acme-101-access-token", CalnonexApplication.getInstance().getAuthToken());
    }

    @Test
    public void googleLogin() {
        Activity login = loginScreen(COMPANY);
        View google = login.findViewById(R.id.sign_google);
        assertEquals(View.VISIBLE, google.getVisibility());
        google.performClick();

        // The Google result gives an id token and an email, which the app checks with the server.
        Intent signIn = nextIntent(login);
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("id_token", "google-id-1").putExtra("email", EMAIL));

        assertEquals(GestureAct.class.getName(), nextIntent(login).getComponent().getClassName());
        assertEquals("Bearer acme-101-access-token", CalnonexApplication.getInstance().getAuthToken());
    }
}
