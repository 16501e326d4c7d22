/*
 * Sets up a toolbar with an up arrow, fills a tabbed pager from FormsDocumentsPager and links the
 * tab strip to that pager. trackerCode reports this screen to two analytics services, and the up
 * arrow closes the screen.
 */
package calnonex.android.profile.other_details.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import calnonex.android.R;
import calnonex.android.customComponents.TrackerActivity;
import calnonex.android.profile.other_details.pagers.FormsDocumentsPager;

/**
 * The user's own documents, forms and letters, one tab each.
 */
public class FormsDocumentsActivity extends TrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forms_documents);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ViewPager pager = findViewById(R.id.pager);
        // The tab strip builds its tabs from this adapter, one per page, and switches pages when a
        // tab is tapped.
        pager.setAdapter(new FormsDocumentsPager(getSupportFragmentManager(), 3, this));
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(pager);
    }

    @Override
    public void trackerCode() {
        // The company name prefixes the screen name and fills custom dimension 1; the client id
        // joins company and user email, so hits from one user at one company are grouped together.
        Log.i("Analytics", getCompanyName() + " Screen: Forms Documents Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Forms Documents Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Forms Documents Page", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The item is still passed to the superclass after finish, so this method returns
            // whatever the superclass decides.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
