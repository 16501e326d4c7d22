/*
 * Opens one recruitment list on its own screen. The intent supplies the title and a numeric id,
 * and onCreate puts the matching list fragment into the container on the first start only. The
 * toolbar's up arrow closes the screen. trackerCode reports the screen to Google Analytics under
 * the company name, with the company and email as client id.
 */
package calnonex.android.act_recruitment.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;

import calnonex.android.R;
import calnonex.android.act_recruitment.fragments.AvaiblePsitionsFragment;
import calnonex.android.act_recruitment.fragments.InterviewsListFragment;
import calnonex.android.act_recruitment.fragments.JobsFragment;
import calnonex.android.act_recruitment.fragments.MyReferalsFragment;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerActivity;

/**
 * One recruitment list opened from the card, under the title in EXTRA_PARAM: "id" 1 jobs,
 * 2 interviews, 3 my referrals, 4 available positions, as the tabs of RecruitmentPager.
 */
public class RecruitmentCardDetailsPage extends TrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment_card_details_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar just above makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra(Constants.EXTRA_PARAM));
        // On recreation the fragment manager restores the fragment already in the container. The
        // list is therefore created only on the first start, and a recreated screen keeps the
        // restored one.
        if (savedInstanceState == null) {
            Fragment fragment;
            // A missing id defaults to 1, and any value other than 2, 3 or 4 also falls to jobs.
            // For example, id 7 opens JobsFragment.
            switch (getIntent().getIntExtra("id", 1)) {
                case 2:
                    fragment = InterviewsListFragment.newInstance();
                    break;
                case 3:
                    fragment = MyReferalsFragment.newInstance();
                    break;
                case 4:
                    fragment = AvaiblePsitionsFragment.newInstance();
                    break;
                default:
                    fragment = JobsFragment.newInstance();
                    break;
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Recruitment Card Details Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Recruitment Card Details Page");
        // "&cd1" is the hit's custom dimension 1, filled with the company name, as on the
        // recruitment tab screen.
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Recruitment Card Details Page", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes this screen and returns to whatever lies below it in the back
            // stack.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
