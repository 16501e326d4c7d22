/*
 * Stand-in for com.microsoft.aad.adal (Azure AD sign-in library), written from the project's callers.
 * There is no Azure AD here: acquireToken starts the sign-in intent (action
 * com.microsoft.aad.adal.SIGN_IN, extras authority, resource, client_id, redirect_uri, prompt) for a
 * result that whoever runs the app gives: RESULT_OK with extras "access_token" and "user_id" is a
 * signed-in user, RESULT_OK without a token fails with AUTH_FAILED_NO_TOKEN, a cancel with
 * AUTH_FAILED_CANCELLED.
 * AuthenticationException: why a sign-in failed. No HTTP call is made here, so there is no service
 * status (0) and no response headers (null).
 */
package com.microsoft.aad.adal;

import java.util.HashMap;
import java.util.List;

public class AuthenticationException extends Exception {

    private final ADALError mCode;

    AuthenticationException(ADALError code, String message) {
        super(message);
        mCode = code;
    }

    public ADALError getCode() {
        return mCode;
    }

    public int getServiceStatusCode() {
        return 0;
    }

    public HashMap<String, List<String>> getHttpResponseHeaders() {
        return null;
    }
}
