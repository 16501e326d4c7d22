/*
 * Builds MinWorkDetails from the intent's JSON, shows its minimum work hours, then lists each
 * policy breach on its own line. A missing extra or a parse failure is only printed. If the
 * failure happens inside the breach loop, the hours view is already filled and the breaches view
 * stays as the layout set it.
 */
package calnonex.android.act_attendance_components;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

/**
 * Shows the minimum work hours policy. The title comes from EXTRA_PARAM and the policy JSON, as a
 * string, from EXTRA_PARAM_1, read through MinWorkDetails.
 */
public class MinWorkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_work);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra(Constants.EXTRA_PARAM));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            MinWorkDetails details = new MinWorkDetails(new JSONObject(getIntent().getStringExtra(Constants.EXTRA_PARAM_1)));
            ((TextView) findViewById(R.id.min_work_hr)).setText(details.getmMinWorkHr());
            // Each breach adds one line of time worked, duration and type. For example, 4, 0.5 and
            // Leave give "4: 0.5 Leave". The final trim drops the trailing newline.
            StringBuilder breaches = new StringBuilder();
            for (MinWorkDetails.MinPolicyBreach breach : details.getMinPolicyBreaches()) {
                breaches.append(breach.getTime_worked()).append(": ").append(breach.getDeduct_leave_duration())
                        .append(" ").append(breach.getDeduct_leave_type()).append('\n');
            }
            ((TextView) findViewById(R.id.breaches)).setText(breaches.toString().trim());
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
