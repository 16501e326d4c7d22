/*
 * Hosts the posts of one community. The toolbar title comes from the intent's community name. A
 * SocialFragment for the intent's community id goes into the container, and the two posting flags
 * travel from intent extras into the fragment's arguments. Up navigation closes the screen with a
 * slide to the right.
 */
package calnonex.android.social;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerActivity;

/**
 * Posts of one community: a SocialFragment for the community the intent names, titled with its
 * name, with the anonymous-posting and media-sharing flags passed on.
 */
public class Activity_Social extends TrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_host);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is whatever string the intent carries; without the extra it is null.
        getSupportActionBar().setTitle(getIntent().getStringExtra(Constants.REQ_SOCIAL_COMMUNITY_NAME));
        // Only on a fresh start; after recreation the fragment manager brings back the earlier
        // fragment with its arguments, and adding another would stack a second one.
        if (savedInstanceState == null) {
            SocialFragment fragment = SocialFragment.newInstance(getIntent().getStringExtra(Constants.REQ_SOCIAL_COMMUNITY));
            // The flags are written into the bundle before commit, so the fragment reads them from
            // its arguments; a missing extra counts as false.
            fragment.getArguments().putBoolean("is_enable_anonymos_posting", getIntent().getBooleanExtra("is_enable_anonymos_posting", false));
            fragment.getArguments().putBoolean("is_media_sharing_allowed", getIntent().getBooleanExtra("is_media_sharing_allowed", false));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true here skips super, and the exit animation keeps the screen below still
            // while this one slides out to the right.
            overridePendingTransition(R.anim.stay, R.anim.slide_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackerCode() {
        mTracker.setScreenName(getCompanyName() + " Screen: Community Posts");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
