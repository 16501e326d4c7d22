/*
 * onCreate parses the extra once and feeds setRating the "goal" and "competency" sub-objects and
 * the whole object, each with the key that part uses. setRating falls back to "not given yet" for
 * each part separately, so a missing part does not hide the others. Only the submit button sets a
 * result before finishing; cancel, up and back leave the default RESULT_CANCELED.
 */
package calnonex.android.performance.updates;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerActivity;

/**
 * Shows the ratings a finalize draft save returned (EXTRA_PARAM, the reply's data as JSON text):
 * goal, competency and overall. Submit answers result code 4, on which the evaluation is really
 * submitted; cancel or back leaves it a draft.
 */
public class RatingPreviewActivity extends TrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_preview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        JSONObject data;
        try {
            data = new JSONObject(getIntent().getStringExtra(Constants.EXTRA_PARAM));
        } catch (JSONException e) {
            data = new JSONObject();
        }
        setRating((TextView) findViewById(R.id.goal_rating), data.optJSONObject("goal"), "rating");
        setRating((TextView) findViewById(R.id.competency_rating), data.optJSONObject("competency"), "rating");
        // The overall rating sits on the top-level object itself, not on a sub-object.
        setRating((TextView) findViewById(R.id.overall_rating), data, "overall_rating");

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calling screen checks for result code 4 to go on with the real submit.
                setResult(4);
                finish();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The goal and competency parts carry "rating" and "rating_text", the whole preview
     * "overall_rating" and "overall_rating_text".
     */
    private void setRating(TextView view, JSONObject rating, String key) {
        // A missing part or a missing rating key both show "not given yet".
        if (rating == null || !rating.has(key)) {
            view.setText(R.string.not_given_yet);
        } else {
            // optDouble prints a whole number with a decimal, and a missing text key leaves a
            // trailing space. For example, rating 3.5 with "Good" shows "3.5 Good", and rating 4
            // with no text shows "4.0 ".
            view.setText(rating.optDouble(key) + " " + rating.optString(key + "_text"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes like cancel, with no result set.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Rating Preview Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: Rating Preview Activity");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Rating Preview Activity", null);
    }
}
