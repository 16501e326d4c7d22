/*
 * Stand-in for com.google.android.gms.auth.api.signin (Google Sign-In), written from the project's
 * callers. There are no Play services here: the sign-in intent (action
 * com.google.android.gms.auth.GOOGLE_SIGN_IN) is answered by whoever runs the app, with a result whose
 * extras "id_token" and "email" give the signed-in account; without an id token the sign-in fails.
 * GoogleSignInClient: the sign-in intent (with the options' server client id in extra
 * "server_client_id" and whether the email is asked for in "request_email") and sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ID_TOKEN = "id_token";
    static final String EXTRA_EMAIL = "email";

    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(GoogleSignInOptions options) {
        mOptions = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("server_client_id", mOptions.mServerClientId);
        intent.putExtra("request_email", mOptions.mEmailRequested);
        return intent;
    }

    /** Nothing is kept signed in here: each sign-in goes through the intent again. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
