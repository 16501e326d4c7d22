/*
 * Parses the "result" string extra into a JSONObject, wraps it in ClassKeyDetails with this
 * context, and has setAllData copy its values into the text views. If the extra is not valid JSON,
 * the stack trace is printed and setAllData is skipped. The screen never writes anything back.
 */
package calnonex.android.act_okr.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_okr.okr_components.ClassKeyDetails;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerActivity;

/**
 * Shows the properties of one key result, read-only, from the "result" extra (the key result's
 * JSON): name, description, collaborators, dates and target.
 */
public class KeyResultsProperties extends TrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_results_properties);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow shows while the home icon stays hidden; pressing the arrow arrives as
        // android.R.id.home.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        try {
            setAllData(new ClassKeyDetails(this, new JSONObject(getIntent().getStringExtra("result"))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAllData(ClassKeyDetails details) {
        ((TextView) findViewById(R.id.key_name)).setText(details.getName());
        TextView description = findViewById(R.id.description);
        // An empty description hides its view, so no blank line is left.
        if (Constants.TextUtils_isEmpty(details.getDescription())) {
            description.setVisibility(View.GONE);
        } else {
            description.setText(details.getDescription());
        }
        // The collaborators' names, one after another.
        StringBuilder names = new StringBuilder();
        JSONArray collaborators = details.getCollaborators();
        // An entry that is not an object, or has an empty full_name, is skipped. A separator goes
        // only before a name that follows another; for example, entries with A, with none and with
        // B give "A, B". With no names at all the view shows "N/A".
        for (int i = 0; i < collaborators.length(); i++) {
            String name = collaborators.optJSONObject(i) == null ? "" : collaborators.optJSONObject(i).optString("full_name");
            if (!Constants.TextUtils_isEmpty(name)) {
                names.append(names.length() > 0 ? ", " : "").append(name);
            }
        }
        ((TextView) findViewById(R.id.collaborators)).setText(names.length() > 0 ? names : "N/A");
        ((TextView) findViewById(R.id.start_date)).setText(details.getStart_date());
        ((TextView) findViewById(R.id.end_date)).setText(details.getEnd_date());
        TextView target = findViewById(R.id.target_value);
        // With the target off, value and unit are not shown at all. With it on they are joined by
        // a space; for example, 50 and km give "50 km".
        if (details.isTarget_enabled()) {
            target.setText(details.getTarget_value() + " " + details.getTarget_unit());
        } else {
            target.setText("No Target Value");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home press finishes the screen, and the item still goes to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Key Results Properties");
        mTracker.setScreenName(getCompanyName() + " Screen: Key Results Properties");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The activity itself is the current screen, so no attachment check is needed.
        analytics.setCurrentScreen(this, "Key Results Properties", null);
    }
}
