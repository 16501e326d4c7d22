/*
 * Parses the policy JSON from the intent and writes each key and its value as one line in the
 * detail view, with underscores turned into spaces: "max_days": 2 becomes "max days: 2". Any
 * failure, including a missing extra, is only printed and leaves the detail view as the layout set
 * it.
 */
package calnonex.android.act_attendance_components;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONObject;

import java.util.Iterator;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

/**
 * Shows the comp-off policy. The title comes from EXTRA_PARAM and the policy JSON, as a string,
 * from EXTRA_PARAM_1; each of its settings is listed as "name: value".
 */
public class CompOffActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_off);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra(Constants.EXTRA_PARAM));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            JSONObject policy = new JSONObject(getIntent().getStringExtra(Constants.EXTRA_PARAM_1));
            StringBuilder text = new StringBuilder();
            // Lines follow the JSONObject's own key order, which need not match the order of the
            // JSON that was sent.
            Iterator<String> keys = policy.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // opt returns the raw value, so a nested object or array shows as its JSON text.
                text.append(key.replace('_', ' ')).append(": ").append(policy.opt(key)).append('\n');
            }
            ((TextView) findViewById(R.id.detail)).setText(text.toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
