/*
 * Adds Azure AD sign-in, through the ADAL library, to the login screen it extends. The SSO
 * settings come from `sso_info` if it already holds an "ad" entry, or else from a network request
 * for the company. Either way, `setSSODetails` then sets which buttons show, fills in the tenant
 * authority, client id and redirect URI, and builds the auth context and a main-looper handler. A
 * tap on the AD button posts a message, and the handler starts an interactive token request
 * guarded by a static flag. On success the user id is saved to default preferences and the token
 * goes to `LoginUsingAD` on the UI thread. `onActivityResult` must pass results on to the auth
 * context so ADAL can finish the interactive flow.
 */
package calnonex.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.android.QandleVolley.request.JsonObjectRequest;
import com.microsoft.aad.adal.ADALError;
import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationException;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.aad.adal.IDispatcher;
import com.microsoft.aad.adal.Logger;
import com.microsoft.aad.adal.PromptBehavior;
import com.microsoft.aad.adal.Telemetry;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.APIConstantsBeforeLogin;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;

public class AzureLogin extends Login {

    private static final String TAG = "AzureLogin";

    /**
     * Message codes read by `mAcquireTokenHandler`: 1 requests a token with `PromptBehavior.Auto`,
     * 2 with `PromptBehavior.Always`.
     */
    final private static int MSG_INTERACTIVE_SIGN_IN_PROMPT_AUTO = 1;
    final private static int MSG_INTERACTIVE_SIGN_IN_PROMPT_ALWAYS = 2;
    final private static String RESOURCE_ID = "https://graph.microsoft.com/";
    /**
     * Defaults that `setSSODetails` overwrites once the "ad" settings parse; `AUTHORITY` becomes
     * the base plus the tenant id before the auth context is built from it.
     */
    private String AUTHORITY = "https://login.microsoftonline.com/";
    private String CLIENT_ID = "";
    private String REDIRECT_URI = "";
    private String LOGIN_URL = "https://app.example/sso/app/login";

    /**
     * Stays null unless `setSSODetails` finds a parsable "ad" entry; the click listener that uses
     * it is attached only in that same case.
     */
    private Handler mAcquireTokenHandler;

    private AuthenticationContext mAuthContext;

    /**
     * Holds the latest successful result so the posted UI-thread runnable can read its access
     * token.
     */
    private AuthenticationResult mAuthResult;

    private static final String MSGRAPH_URL = "https://graph.microsoft.com/v1.0/me";

    /**
     * Preference key under which the signed-in user's id is saved after an interactive success.
     */
    private static final String USER_ID = "user_id";

    private static final boolean sTelemetryAggregationIsRequired = true;

    /**
     * Static, so it is shared by every instance of this screen. It is set to true when the handler
     * starts an interactive request and cleared only by the interactive callback. While it is
     * true, further messages are dropped: with two fast taps, the second `compareAndSet` fails and
     * no second prompt opens.
     */
    private static AtomicBoolean sIntSignInInvoked = new AtomicBoolean();

    /**
     * Sends each ADAL log line to Logcat at debug level under `TAG`, joining message and
     * additional message; the level and error code are ignored.
     */
    private static final Logger.ILogger sAdalLogger = new Logger.ILogger() {
        @Override
        public void Log(String tag, String message, String additionalMessage,
                        Logger.LogLevel level, ADALError errorCode) {
            Log.d(TAG, message + " " + additionalMessage);
        }
    };



    //This static block is used for registering telemetry services for azure
    static {
        // Runs once when the class loads. The registered dispatcher writes each entry of every
        // telemetry event map as a "key: value" debug line.
        if (sTelemetryAggregationIsRequired) {
            // Registers telemetry dispatcher to collect aggregated events
            Telemetry.getInstance().registerDispatcher(new IDispatcher() {
                @Override
                public void dispatchEvent(Map<String, String> events) {
                    for (Map.Entry<String, String> entry : events.entrySet()) {
                        Log.d(TAG, entry.getKey() + ": " + entry.getValue());
                    }
                }
            }, true);
        }
    }


    /**
     * The superclass may already have filled `sso_info`. Without an "ad" entry, the settings are
     * fetched for the lowercased company name, and that request calls `setSSODetails` on both
     * success and failure.
     */
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sso_info!=null && sso_info.has("ad")) setSSODetails();
        else getSSODetails(company_name.toLowerCase());
    }


    public void setSSODetails() {
        if (sso_info != null) {
            // `optBoolean` yields false for a missing key, so Google sign-in shows only when
            // "google_login" is explicitly true.
            if (!sso_info.optBoolean("google_login")) {
                mSignGoogle.setVisibility(View.GONE);
            } else {
                mSignGoogle.setVisibility(View.VISIBLE);
            }
            if (sso_info.has("ad")) {
                // All of "tenant_id", "client_id" and "redirect_uri" are required. If any is
                // missing, `getString` throws, the AD button is hidden, and the method returns
                // before the listener, context or handler are created.
                try {
                    JSONObject ad_info = sso_info.getJSONObject("ad");
                    String tenant_id = ad_info.getString("tenant_id");
                    AUTHORITY = "https://login.microsoftonline.com/"+tenant_id ;
                    CLIENT_ID = ad_info.getString("client_id");
                    REDIRECT_URI = ad_info.getString("redirect_uri");
                    // The SSO login URL is the `GET_SSO_LOGIN` pattern with the company name
                    // filled in.
                    LOGIN_URL=String.format(Locale.US, APIConstantsBeforeLogin.GET_SSO_LOGIN,company_name);
                    // An empty tenant id only hides the button; the context and handler below are
                    // still built.
                    if (Constants.TextUtils_isEmpty(tenant_id)) mloginWithAd.setVisibility(View.GONE);
                    else mloginWithAd.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    //sso_info may be returned empty jsonobject
                    mloginWithAd.setVisibility(View.GONE);
                    return;
                }

                // Posts the Auto sign-in message, then starts the button's animation; the handler
                // runs the token request on a later main-loop turn.
                mloginWithAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCallGraphClicked();
                        mloginWithAd.startAnimation();
                    }
                });

                // Built after `AUTHORITY` includes the tenant id. The `false` argument turns off
                // ADAL's authority validation.
                mAuthContext = new AuthenticationContext(getApplicationContext(), AUTHORITY, false);

                // Bound to the main looper, so `acquireToken` always runs on the UI thread
                // whatever thread sent the message. `getActivity()` is used because `this` here is
                // the handler.
                mAcquireTokenHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message inputMessage) {
                        if (sIntSignInInvoked.compareAndSet(false, true)) {
                            switch (inputMessage.what) {
                                case MSG_INTERACTIVE_SIGN_IN_PROMPT_AUTO: {
                                    mAuthContext.acquireToken(getActivity(), RESOURCE_ID, CLIENT_ID, REDIRECT_URI, PromptBehavior.Auto, getAuthInteractiveCallback());
                                    break;
                                }
                                case MSG_INTERACTIVE_SIGN_IN_PROMPT_ALWAYS: {
                                    mAuthContext.acquireToken(getActivity(), RESOURCE_ID, CLIENT_ID, REDIRECT_URI, PromptBehavior.Always, getAuthInteractiveCallback());
                                    break;
                                }
                            }
                        }
                    }
                };

                // Sets the logger on ADAL's global `Logger` instance, so it applies to all ADAL
                // logging in the process.
                Logger.getInstance().setExternalLogger(sAdalLogger);
            } else {
                mloginWithAd.setVisibility(View.GONE);
            }
        }else {
            mloginWithAd.setVisibility(View.GONE);
            mSignGoogle.setVisibility(View.GONE);
        }
    }



    /**
     * ADAL's interactive sign-in reports back through this activity result; without the forward,
     * the interactive callback would not fire. The null check covers screens where AD was never
     * configured.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mAuthContext != null) {
            mAuthContext.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onCallGraphClicked() {
        mAcquireTokenHandler.sendEmptyMessage(MSG_INTERACTIVE_SIGN_IN_PROMPT_AUTO);
    }

    /**
     * A valid result needs to be non-null, with a non-empty access token and Succeeded status; it
     * leads to `LoginUsingAD`. Any other result, a non-ADAL exception, or a refresh that may not
     * prompt falls back to an interactive Auto request. A doze-mode error is only logged, and
     * other ADAL codes end without a retry.
     */
    private AuthenticationCallback<AuthenticationResult> getAuthSilentCallback() {
        return new AuthenticationCallback<AuthenticationResult>() {
            @Override
            public void onSuccess(AuthenticationResult authenticationResult) {
                if (authenticationResult != null
                        && !TextUtils.isEmpty(authenticationResult.getAccessToken())
                        && authenticationResult.getStatus() == AuthenticationResult.AuthenticationStatus.Succeeded) {
                    Log.d(TAG, "Successfully authenticated");
                    mAuthResult = authenticationResult;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoginUsingAD("ad", mAuthResult.getAccessToken());
                        }
                    });
                } else {
                    Log.d(TAG, "Silent acquire token Authentication Result is invalid, retrying with interactive");
                    mAcquireTokenHandler.sendEmptyMessage(MSG_INTERACTIVE_SIGN_IN_PROMPT_AUTO);
                }
            }

            @Override
            public void onError(Exception exc) {
                Log.e(TAG, "Authentication failed: " + exc.toString());
                if (exc instanceof AuthenticationException) {
                    AuthenticationException authException = (AuthenticationException) exc;
                    ADALError error = authException.getCode();
                    logHttpErrors(authException);

                    if (error == ADALError.AUTH_REFRESH_FAILED_PROMPT_NOT_ALLOWED) {
                        mAcquireTokenHandler.sendEmptyMessage(MSG_INTERACTIVE_SIGN_IN_PROMPT_AUTO);
                    } else if (error == ADALError.NO_NETWORK_CONNECTION_POWER_OPTIMIZATION) {
                        Log.e(TAG, "Device is in doze mode or the app is in standby mode");
                    }
                } else {
                    mAcquireTokenHandler.sendEmptyMessage(MSG_INTERACTIVE_SIGN_IN_PROMPT_AUTO);
                }
            }
        };
    }

    /**
     * Logs the service status code, and logs the response headers too when the code falls outside
     * 200–300 inclusive. For example, 401 logs "Key:[values]; " for each header, while 200 logs
     * only the code.
     */
    private void logHttpErrors(AuthenticationException authException) {
        int httpCode = authException.getServiceStatusCode();
        Log.d(TAG, "HTTP Response code: " + authException.getServiceStatusCode());
        if (httpCode < 200 || httpCode > 300) {
            HashMap<String, List<String>> headers = authException.getHttpResponseHeaders();

            if (headers != null) {
                StringBuilder headerBuilder = new StringBuilder();
                for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                    headerBuilder.append(header.getKey());
                    headerBuilder.append(":");
                    headerBuilder.append(header.getValue().toString());
                    headerBuilder.append("; ");
                }
                Log.e(TAG, "HTTP Response headers: " + headerBuilder.toString());
            }
        }
    }

    /**
     * Every path through both methods clears `sIntSignInInvoked`, so the next tap or retry can
     * start a new interactive request.
     */
    private AuthenticationCallback<AuthenticationResult> getAuthInteractiveCallback() {
        return new AuthenticationCallback<AuthenticationResult>() {
            @Override
            public void onSuccess(AuthenticationResult authenticationResult) {
                if (authenticationResult != null
                        && !TextUtils.isEmpty(authenticationResult.getAccessToken())
                        && authenticationResult.getStatus() == AuthenticationResult.AuthenticationStatus.Succeeded) {
                    Log.d(TAG, "Successfully authenticated");

                    mAuthResult = authenticationResult;

                    SharedPreferences sharedPref =
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // `apply()` writes the id asynchronously; the login call below does not wait
                    // for the write.
                    editor.putString(USER_ID, authenticationResult.getUserInfo().getUserId()).apply();


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoginUsingAD("ad", mAuthResult.getAccessToken());
                        }
                    });

                    sIntSignInInvoked.set(false);
                } else {
                    Log.e(TAG, "Authentication Result is invalid");
                    sIntSignInInvoked.set(false);
                }
            }

            // Runs the button's error animation on the UI thread and shows an "Authentication
            // failed" error, then checks the ADAL error code.
            @Override
            public void onError(Exception exc) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mloginWithAd.errorAnimation();
                    }
                });

                if (exc != null) Log.e(TAG, "Authentication failed: " + exc.toString());
                else Log.e(TAG, "Authentication failed: ");

                Constants.showError(context, "Authentication failed");
                if (exc instanceof AuthenticationException) {
                    AuthenticationException authException = (AuthenticationException) exc;
                    ADALError error = authException.getCode();

                    // A cancelled request is only logged. AUTH_FAILED_NO_TOKEN posts the Always
                    // message, which the handler acts on only if the flag has been cleared by the
                    // time it runs.
                    if (error == ADALError.AUTH_FAILED_CANCELLED) {
                        Log.e(TAG, "The user cancelled the authorization request");
                    } else if (error == ADALError.AUTH_FAILED_NO_TOKEN) {
                        // If prompt auto doesn't return any token login again with prompt always
                        mAcquireTokenHandler.sendEmptyMessage(MSG_INTERACTIVE_SIGN_IN_PROMPT_ALWAYS);
                    } else if (error == ADALError.NO_NETWORK_CONNECTION_POWER_OPTIMIZATION) {
                        Log.e(TAG, "Device is in doze mode or the app is in standby mode");
                    }
                }
                // Cleared last, after any Always message is posted.
                sIntSignInInvoked.set(false);
            }
        };
    }

    /**
     * Sends a GET to the `GET_SSO_DETAILS` endpoint for the given company, tagged "sso_details" in
     * the app's request queue. On a network error, `setSSODetails` runs with whatever `sso_info`
     * already holds; if that is null, both buttons are hidden.
     */
    public void getSSODetails(String company_name) {
        // 0 is the GET request method
        JsonObjectRequest stationRequest = new JsonObjectRequest(Request.Method.GET,
                String.format(Locale.US,APIConstantsBeforeLogin.GET_SSO_DETAILS, company_name),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                try {
                    // Only a "success" status replaces `sso_info` with "data"; any other status
                    // leaves it unchanged.
                    if (response.getString("status").equals("success")) {
                        sso_info = response.getJSONObject("data");
                    }
                } catch (JSONException e) {
                    // An empty object makes `setSSODetails` hide both the Google button (no
                    // "google_login") and the AD button (no "ad").
                    sso_info =new JSONObject();
                }
                setSSODetails();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setSSODetails();
            }
        });

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(stationRequest, "sso_details");

    }

    /**
     * Returns this activity for `acquireToken` calls made inside anonymous classes, where `this`
     * is not the activity.
     */
    public Activity getActivity() {
        return this;
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int errorcode) {

    }
}
