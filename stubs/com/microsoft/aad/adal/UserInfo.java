/*
 * Stand-in for com.microsoft.aad.adal (Azure AD sign-in library), written from the project's callers.
 * There is no Azure AD here: acquireToken starts the sign-in intent (action
 * com.microsoft.aad.adal.SIGN_IN, extras authority, resource, client_id, redirect_uri, prompt) for a
 * result that whoever runs the app gives: RESULT_OK with extras "access_token" and "user_id" is a
 * signed-in user, RESULT_OK without a token fails with AUTH_FAILED_NO_TOKEN, a cancel with
 * AUTH_FAILED_CANCELLED.
 * UserInfo: the signed-in user.
 */
package com.microsoft.aad.adal;

public class UserInfo {

    private final String mUserId;

    UserInfo(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
