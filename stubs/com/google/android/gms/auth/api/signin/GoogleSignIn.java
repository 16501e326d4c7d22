/*
 * Stand-in for com.google.android.gms.auth.api.signin (Google Sign-In), written from the project's
 * callers. There are no Play services here: the sign-in intent (action
 * com.google.android.gms.auth.GOOGLE_SIGN_IN) is answered by whoever runs the app, with a result whose
 * extras "id_token" and "email" give the signed-in account; without an id token the sign-in fails.
 * GoogleSignIn: makes the client and reads the account from the sign-in result.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The account of a sign-in result; a result without an id token (or none) is a cancelled sign-in. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN);
        if (TextUtils.isEmpty(idToken)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "Sign-in was not completed.")));
        }
        return Tasks.forResult(new GoogleSignInAccount(idToken, data.getStringExtra(GoogleSignInClient.EXTRA_EMAIL)));
    }
}
