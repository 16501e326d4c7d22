/*
 * Stand-in for com.google.android.gms.auth.api.signin (Google Sign-In), written from the project's
 * callers. There are no Play services here: the sign-in intent (action
 * com.google.android.gms.auth.GOOGLE_SIGN_IN) is answered by whoever runs the app, with a result whose
 * extras "id_token" and "email" give the signed-in account; without an id token the sign-in fails.
 * GoogleSignInAccount: the signed-in account.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String mIdToken;
    private final String mEmail;

    GoogleSignInAccount(String idToken, String email) {
        mIdToken = idToken;
        mEmail = email;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public String getEmail() {
        return mEmail;
    }
}
