/*
 * Stand-in for com.microsoft.aad.adal (Azure AD sign-in library), written from the project's callers.
 * There is no Azure AD here: acquireToken starts the sign-in intent (action
 * com.microsoft.aad.adal.SIGN_IN, extras authority, resource, client_id, redirect_uri, prompt) for a
 * result that whoever runs the app gives: RESULT_OK with extras "access_token" and "user_id" is a
 * signed-in user, RESULT_OK without a token fails with AUTH_FAILED_NO_TOKEN, a cancel with
 * AUTH_FAILED_CANCELLED.
 * Telemetry: hands an event of each finished acquireToken to the registered dispatcher.
 */
package com.microsoft.aad.adal;

import java.util.Map;

public final class Telemetry {

    private static final Telemetry sInstance = new Telemetry();

    private IDispatcher mDispatcher;

    private Telemetry() {
    }

    public static Telemetry getInstance() {
        return sInstance;
    }

    /** With aggregation the events of one sign-in come as one map, which is how they are sent here. */
    public synchronized void registerDispatcher(IDispatcher dispatcher, boolean aggregationRequired) {
        mDispatcher = dispatcher;
    }

    synchronized void dispatch(Map<String, String> event) {
        if (mDispatcher != null) {
            mDispatcher.dispatchEvent(event);
        }
    }
}
