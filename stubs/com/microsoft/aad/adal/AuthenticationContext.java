/*
 * Stand-in for com.microsoft.aad.adal (Azure AD sign-in library), written from the project's callers.
 * There is no Azure AD here: acquireToken starts the sign-in intent (action
 * com.microsoft.aad.adal.SIGN_IN, extras authority, resource, client_id, redirect_uri, prompt) for a
 * result that whoever runs the app gives: RESULT_OK with extras "access_token" and "user_id" is a
 * signed-in user, RESULT_OK without a token fails with AUTH_FAILED_NO_TOKEN, a cancel with
 * AUTH_FAILED_CANCELLED.
 * AuthenticationContext: starts the sign-in and turns its result into the callback'"'"'s answer.
 */
package com.microsoft.aad.adal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationContext {

    static final String ACTION_SIGN_IN = "com.microsoft.aad.adal.SIGN_IN";
    static final int REQUEST_CODE_SIGN_IN = 1001;
    private static final String TAG = "AuthenticationContext";

    private final String mAuthority;
    private AuthenticationCallback<AuthenticationResult> mPendingCallback;

    public AuthenticationContext(Context context, String authority, boolean validateAuthority) {
        mAuthority = authority;
    }

    public void acquireToken(Activity activity, String resource, String clientId, String redirectUri,
                             PromptBehavior prompt, AuthenticationCallback<AuthenticationResult> callback) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("authority", mAuthority);
        intent.putExtra("resource", resource);
        intent.putExtra("client_id", clientId);
        intent.putExtra("redirect_uri", redirectUri);
        intent.putExtra("prompt", prompt.name());
        Logger.getInstance().log(TAG, "acquireToken", resource + " " + prompt, Logger.LogLevel.Info, null);
        mPendingCallback = callback;
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
        } catch (ActivityNotFoundException e) {
            finish(null, new AuthenticationException(ADALError.DEVELOPER_ACTIVITY_IS_NOT_RESOLVED, e.getMessage()));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SIGN_IN || mPendingCallback == null) {
            return;
        }
        String accessToken = data == null ? null : data.getStringExtra("access_token");
        if (resultCode != Activity.RESULT_OK) {
            finish(null, new AuthenticationException(ADALError.AUTH_FAILED_CANCELLED, "User cancelled the flow"));
        } else if (TextUtils.isEmpty(accessToken)) {
            finish(null, new AuthenticationException(ADALError.AUTH_FAILED_NO_TOKEN, "The result has no access token"));
        } else {
            finish(new AuthenticationResult(accessToken, new UserInfo(data.getStringExtra("user_id"))), null);
        }
    }

    private void finish(AuthenticationResult result, AuthenticationException error) {
        AuthenticationCallback<AuthenticationResult> callback = mPendingCallback;
        mPendingCallback = null;
        Map<String, String> event = new HashMap<>();
        event.put("api_id", "acquireToken");
        event.put("is_successful", String.valueOf(result != null));
        if (error != null) {
            event.put("api_error_code", error.getCode().name());
            Logger.getInstance().log(TAG, "acquireToken failed", error.getMessage(), Logger.LogLevel.Error, error.getCode());
        }
        Telemetry.getInstance().dispatch(event);
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onError(error);
        }
    }
}
