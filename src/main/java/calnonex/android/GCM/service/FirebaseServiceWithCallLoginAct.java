/*
 * Firebase messaging service base that meets the CallLoginActivity contract with empty handlers,
 * so login, connectivity and token notifications do nothing unless a subclass overrides them.
 */
package calnonex.android.GCM.service;

import com.google.firebase.messaging.FirebaseMessagingService;

import calnonex.android.volleyCustomRequests.CallLoginActivity;

public abstract class FirebaseServiceWithCallLoginAct extends FirebaseMessagingService implements CallLoginActivity {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void startLoginAct() {

    }

    @Override
    public void notifyNoInternet() {

    }

    @Override
    public void notifyRefreshingToken() {

    }

    @Override
    public void notifyRefreshingTokenSuccessful() {

    }

    @Override
    public void notifyRefreshingTokenFailed() {

    }

    /**
     * This is package-private and abstract, so concrete subclasses must live in this package.
     */
    abstract void serviceIsConnected();
}
