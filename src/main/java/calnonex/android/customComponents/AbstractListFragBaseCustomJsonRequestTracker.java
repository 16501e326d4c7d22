/*
 * List fragment base that sets up analytics and handles session callbacks. onCreate fetches the
 * application's default Tracker and, when a context exists, sets up Firebase Analytics with a user
 * id and a client_id property. It then calls the subclass hook trackerCode(). Session callbacks
 * send the user to AzureLogin and finish the host activity. A no-internet notice shows a toast.
 */
package calnonex.android.customComponents;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.ListFragment;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import calnonex.android.AzureLogin;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.volleyCustomRequests.CallLoginActivity;

public abstract class AbstractListFragBaseCustomJsonRequestTracker extends ListFragment
        implements CallLoginActivity{

    public FirebaseAnalytics analytics;
    public Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTracker = CalnonexApplication.getInstance().getDefaultTracker();

        // Without a context, analytics stays null, so code in trackerCode() must allow for that.
        if(getContext() != null) {
            analytics = FirebaseAnalytics.getInstance(getContext());
            // The user id joins company and email with a hyphen. For example, company "abc" with
            // no stored email gives "abc-unknown_email".
            analytics.setUserId(getCompanyName() + "-" + getUserEmail());
            analytics.setUserProperty("client_id", getCompanyName());
        }

        // Called last, so subclasses see mTracker and analytics already set.
        trackerCode();
    }


    public abstract void trackerCode();

    public String getUserEmail(){
        // Falls back to "unknown_email" when nothing is stored under TEMPUNAME.
        return Preferences.readString(getContext(), Constants.TEMPUNAME, "unknown_email");
    }

    public String getCompanyName(){
        return APIConstants.getCompNAME();
    }



    @Override
    public void notifyRefreshingTokenFailed() {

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
     * Unlike the other fragment base, this one checks that the host activity exists before
     * finishing it.
     */
    private void startLoginActAndFinish(){
        Intent it = new Intent(getContext(), AzureLogin.class);
        it.putExtra(Constants.EXTRA_PARAM, true);
        startActivity(it);
        if(getActivity() != null){
            getActivity().finish();
        }
    }

}
