package calnonex.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import calnonex.android.AzureLogin;
import calnonex.android.CalnonexApplication;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.Splash;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import server.StandInServer;

/**
 * An access token the server no longer takes: refreshed through the session, or, when the session
 * is gone too, the login screen asks to log in again, and the user logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends StartPathTest {

    /**
     * This is the token the login answer carries and the gate refuses on every request except the
     * refresh.
     */
    private static final String EXPIRED = "acme-101-expired-token";
    /**
     * A gate is created per test by expiredLogin and stopped after the test.
     */
    private HttpServer gate;

    /**
     * The user's login answer carries an access token that has already expired. The company
     * server's session check is put in front of the stand-in: 401 for that token, and 401 for a
     * refresh whose session cookie is not the given one.
     */
    private void expiredLogin(String session) throws Exception {
        // users.json is replaced so the login answer carries the expired token and the session
        // cookie the refresh must echo.
        serverData("users.json", "[{\"company\":\"acme\",\"email\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\","
                + "\"answer\":{\"status\":\"success\",\"cookie\":\"portal_session=acme-101-session\",\"data\":{"
                + "\"accessToken\":\"" + EXPIRED + "\",\"employee_detail\":{\"emp_id\":\"101\",\"permission_slug\":[]}}}}]");
        String target = server.url();
        // Port 0 lets the system choose a free loopback port; it is read back from the gate's
        // address.
        gate = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gate.createContext("/", exchange -> {
            // This is a refresh only on an exact path match; any other path is checked for the
            // expired token.
            boolean refresh = exchange.getRequestURI().getPath().equals("/refresh-token");
            // For a refresh, the answer is 401 when the Cookie header differs from session. For
            // example, with "portal_session=someone-else" the app's acme-101-session cookie does
            // not match. For any other request, the answer is 401 only when it carries "Bearer
            // acme-101-expired-token".
            if (refresh ? !session.equals(exchange.getRequestHeaders().getFirst("Cookie"))
                    : ("Bearer " + EXPIRED).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "{\"status\":\"error\",\"message\":\"Unauthenticated\",\"data\":null}".getBytes(StandardCharsets.UTF_8));
            } else {
                forward(exchange, target);
            }
        });
        gate.start();
        // From here on the app's requests reach the gate, so this must run before the company
        // screen is opened.
        System.setProperty(StandInServer.URL_PROPERTY, "http://127.0.0.1:" + gate.getAddress().getPort());
    }

    @After
    public void stopGate() {
        // The check allows for a test that ends before expiredLogin has created the gate.
        if (gate != null) {
            gate.stop(0);
        }
    }

    @Test
    public void expiredTokenIsRefreshedAndTheHeldRequestSentAgain() throws Exception {
        // The session given matches the cookie in the login answer, so the gate passes the refresh
        // through.
        expiredLogin("portal_session=acme-101-session");
        Activity login = loginScreen(COMPANY);
        logIn(login, EMAIL, PASSWORD);

        assertEquals(GestureAct.class.getName(), nextIntent(login).getComponent().getClassName());
        assertEquals("Bearer acme-refreshed-access-token", CalnonexApplication.getInstance().getAuthToken());
        // The system info request held during the refresh went again and was answered.
        assertFalse(Preferences.readBoolean(app, "enable_notice", true));
    }

    @Test
    public void failedRefreshAsksToLogInAgainThenLogsOut() throws Exception {
        // The session given never matches the app's cookie, so the refresh itself gets 401.
        expiredLogin("portal_session=someone-else");
        Activity login = loginScreen(COMPANY);
        logIn(login, EMAIL, PASSWORD);

        // After the failed refresh, the login screen is started again, flagged by EXTRA_PARAM.
        Activity again = next(login);
        assertTrue(again instanceof AzureLogin);
        assertTrue(again.getIntent().getBooleanExtra(Constants.EXTRA_PARAM, false));
        View logout = again.findViewById(R.id.logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        // Logging out restarts the app: Splash in a new task, then the process exits.
        SecurityManager before = System.getSecurityManager();
        // This manager allows every permission but turns System.exit into an exception that
        // carries the status, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            logout.performClick();
            // The test reaches this line only if the click returns without calling exit.
            fail("the app did not restart");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The earlier manager is restored even on failure, so later tests can exit normally.
            System.setSecurityManager(before);
        }
        // Splash was started before the exit, so its intent is still recorded.
        assertEquals(Splash.class.getName(), nextIntent(again).getComponent().getClassName());
        // Logout leaves FIRST_SYNC true and the token empty, as for a fresh install.
        assertTrue(Preferences.readBoolean(app, "FIRST_SYNC", false));
        assertEquals("", CalnonexApplication.getInstance().getAuthToken());
    }

    private static void forward(HttpExchange exchange, String target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(target + exchange.getRequestURI()).openConnection();
        connection.setRequestMethod(exchange.getRequestMethod());
        exchange.getRequestHeaders().forEach((name, values) -> connection.setRequestProperty(name, String.join(", ", values)));
        byte[] body = exchange.getRequestBody().readAllBytes();
        // Output is opened only when there is a body, so bodiless requests are sent as they came.
        if (body.length > 0) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        // Statuses of 400 and above are read from the error stream, because getInputStream throws
        // for them.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            send(exchange, status, in.readAllBytes());
        }
    }

    /**
     * Sends a JSON reply with its length given up front, then closes the body stream to end the
     * exchange.
     */
    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
