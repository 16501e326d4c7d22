/*
 * Fragment counterpart of the activity base for session callbacks. A failed token refresh or a
 * login request opens AzureLogin with EXTRA_PARAM set to true and finishes the host activity. Lack
 * of internet shows a toast.
 */
package calnonex.android.customComponents;

import android.content.Intent;

import calnonex.android.AzureLogin;
import calnonex.android.R;
import calnonex.android.volleyCustomRequests.CallLoginActivity;

public abstract class AbstractFragBaseCustomJsonRequest extends TrackerFragment
        implements CallLoginActivity {


    @Override
    public void notifyRefreshingTokenFailed() {

        // A fragment that is not attached has no context to build the Intent from, so the redirect
        // is skipped.
        if(getContext() != null) {
            startLoginActAndFinish();
        }
    }


    @Override
    public void startLoginAct() {

        if(getContext() != null) {
            startLoginActAndFinish();
        }
    }


    @Override
    public void notifyRefreshingToken() {
    }

    @Override
    public void notifyRefreshingTokenSuccessful() {
    }


    @Override
    public void notifyNoInternet() {
        Constants.Toast(getContext(), getString(R.string.looks_like_nia));
    }


    /**
     * getActivity() is not null-checked here. The callers' context check stands in for it, since
     * an attached fragment has both.
     */
    private void startLoginActAndFinish(){
        Intent it = new Intent(getContext(), AzureLogin.class);
        it.putExtra(Constants.EXTRA_PARAM, true);
        startActivity(it);
        getActivity().finish();
    }

}
