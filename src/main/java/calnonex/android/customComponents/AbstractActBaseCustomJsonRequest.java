/*
 * Base activity that handles the login-session callbacks for its subclasses. When a token refresh
 * fails, or a login is explicitly requested, it opens AzureLogin with EXTRA_PARAM set to true and
 * closes itself. When there is no connection it shows a toast. Refresh start and refresh success
 * are ignored.
 */
package calnonex.android.customComponents;

import android.content.Intent;
import android.os.Bundle;

import calnonex.android.AzureLogin;
import calnonex.android.R;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CallLoginActivity;

public abstract class AbstractActBaseCustomJsonRequest extends TrackerActivity implements CallLoginActivity, LoadingInterface.RetryLoadData {
    public boolean startedwithIntent = false;



    @Override
    public void notifyRefreshingTokenFailed() {
        startLoginActAndFinish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void startLoginAct() {
        startLoginActAndFinish();
    }


    @Override
    public void notifyNoInternet() {
        Constants.Toast(this, getString(R.string.looks_like_nia));
    }


    @Override
    public void notifyRefreshingToken() {
    }

    @Override
    public void notifyRefreshingTokenSuccessful() {
    }



    /**
     * finish() takes this activity off the back stack, so pressing back from the login screen does
     * not return to it.
     */
    private void startLoginActAndFinish(){


        Intent it = new Intent(this, AzureLogin.class);
        it.putExtra(Constants.EXTRA_PARAM, true);
        startActivity(it);
        finish();
    }

}
