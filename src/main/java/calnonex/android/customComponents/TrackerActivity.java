package calnonex.android.customComponents;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import calnonex.android.CalnonexApplication;

/**
 * Activity base that sets up both analytics trackers before the subclass's trackerCode() runs.
 * The base context is wrapped by ViewPump, so the font interceptor installed by
 * CalnonexApplication applies to every layout the screen inflates. The company and email come
 * from CalnonexApplication, not APIConstants: the first use of APIConstants fixes its URLs to the
 * company stored then, which on the screens before login is none yet.
 */
public abstract class TrackerActivity extends AppCompatActivity {

    public FirebaseAnalytics analytics;
    public Tracker mTracker;

    /**
     * Cleared by doNotPushAnalytics() before onCreate, on screens shown before anyone has logged
     * in; the user id and client property are then not set.
     */
    private boolean pushAnalytics = true;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTracker = CalnonexApplication.getInstance().getDefaultTracker();
        analytics = FirebaseAnalytics.getInstance(this);
        if (pushAnalytics) {
            // Company "x" and email "y@z" give the user id "x-y@z".
            analytics.setUserId(getCompanyName() + "-" + getUserEmail());
            analytics.setUserProperty("client_id", getCompanyName());
        }

        // Runs after the analytics setup, so subclasses can log with both trackers.
        trackerCode();
    }

    public void doNotPushAnalytics() {
        pushAnalytics = false;
    }

    public abstract void trackerCode();

    public String getUserEmail() {
        return CalnonexApplication.getInstance().getUserEmail();
    }

    public String getCompanyName() {
        return CalnonexApplication.getInstance().getCompanyName();
    }
}
