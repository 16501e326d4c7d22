/*
 * Opens a toolbar screen that hosts a CommunityPager built with an empty first argument and a
 * count of 1. The up arrow closes the screen with a slide animation, and trackerCode reports the
 * screen view.
 */
package calnonex.android.community.other_comm;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;

import calnonex.android.R;
import calnonex.android.customComponents.TrackerActivity;

/**
 * Communities the user is not in, to join one or create a new one: a CommunityPager with one page.
 */
public class Activity_Other_Comm extends TrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_host);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.other_communities);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The pager is made visible explicitly before its adapter is attached.
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new CommunityPager("", getSupportFragmentManager(), 1, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // The screen below enters with stay while this one leaves with slide_right.
            overridePendingTransition(R.anim.stay, R.anim.slide_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackerCode() {
        // Sends only a screen name; this screen sets no custom dimension and no client id.
        mTracker.setScreenName(getCompanyName() + " Screen: Other Communities");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
