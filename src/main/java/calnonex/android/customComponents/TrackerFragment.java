package calnonex.android.customComponents;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import calnonex.android.CalnonexApplication;

/**
 * Fragment base that sets up both analytics trackers before the subclass's trackerCode() runs.
 */
public abstract class TrackerFragment extends Fragment {

    public FirebaseAnalytics analytics;
    public Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics stays null without a context, so trackerCode must check it before use.
        mTracker = CalnonexApplication.getInstance().getDefaultTracker();

        if (getContext() != null) {
            analytics = FirebaseAnalytics.getInstance(getContext());
            analytics.setUserId(getCompanyName() + "-" + getUserEmail());
            analytics.setUserProperty("client_id", getCompanyName());
        }

        trackerCode();
    }

    public abstract void trackerCode();

    public String getUserEmail() {
        return CalnonexApplication.getInstance().getUserEmail();
    }

    public String getCompanyName() {
        return CalnonexApplication.getInstance().getCompanyName();
    }
}
