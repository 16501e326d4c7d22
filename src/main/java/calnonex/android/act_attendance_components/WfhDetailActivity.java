/*
 * Shows the details of a work-from-home policy, using two Intent extras. EXTRA_PARAM supplies the
 * toolbar title, and EXTRA_PARAM_1 is a JSON string from which the entitlement and past-date rules
 * are built into text.
 */
package calnonex.android.act_attendance_components;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class WfhDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wfh_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra(Constants.EXTRA_PARAM));
        setSupportActionBar(toolbar);

        // Shows the up arrow, which onOptionsItemSelected handles by closing this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        TextView entitlement = findViewById(R.id.entitlement);
        TextView request_raising_for_past_dates = findViewById(R.id.request_raising_for_past_dates);

        try {
            // If the JSON is malformed, both text views keep their layout defaults and the stack
            // trace is printed.
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra(Constants.EXTRA_PARAM_1));

            // With limit_allowance true, allowed_days 2 and allowed_in 1, the text is "2 Day in 1
            // " followed by durationType's text for allowed_in_type. If limit_allowance is false
            // or missing, it shows "Not Applicable".
            entitlement.setText(jsonObject.optBoolean("limit_allowance") ?
                    jsonObject.optString("allowed_days") + " Day in " + jsonObject.optString("allowed_in") + " " +
                            PolicyDetailHasMap.durationType(jsonObject.optInt("allowed_in_type")) : "Not Applicable");

            // past_days_limit 7 gives "Till 7 day(s)". If the key is missing, optString returns an
            // empty string, giving "Till  day(s)".
            request_raising_for_past_dates.setText("Till " + jsonObject.optString("past_days_limit") + " day(s)");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closes the screen, but the item is still passed on to super.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
