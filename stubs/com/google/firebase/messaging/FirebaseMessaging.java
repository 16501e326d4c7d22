/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging), written from
 * the project's callers. There is no messaging backend here: the registration token is the one last
 * handed to the app's FirebaseMessagingService (action com.google.firebase.messaging.NEW_TOKEN, extra
 * "token"); before that, getToken fails as it does where no messaging service is available.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {

    private static FirebaseMessaging sInstance;

    private String mToken;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public synchronized Task<String> getToken() {
        if (mToken == null) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return Tasks.forResult(mToken);
    }

    synchronized void setToken(String token) {
        mToken = token;
    }
}
