/*
 * Shows a no-show policy screen: the toolbar title comes from the EXTRA_PARAM string extra, and
 * the policy JSON comes from EXTRA_PARAM_1. From that JSON it fills a paragraph giving the
 * notification day, the deadline and the leave to deduct, plus a Yes/No reminder line. The Up
 * button closes the screen.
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

public class NoShowActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_show);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra(Constants.EXTRA_PARAM));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        try {
            // Malformed JSON throws JSONException; the catch logs it and both views keep their
            // layout text.
            JSONObject detail = new JSONObject(getIntent().getStringExtra(Constants.EXTRA_PARAM_1));
            TextView text = findViewById(R.id.conditions_for_deduction);
            // Missing keys read as empty strings through optString, so the sentence still renders
            // with blanks after "X +".
            text.setText("Whenever a No Show occurs on Day(s) X," +
                    "provide a notification to the employee on Day(s) X +"
                    + detail.optString("notification_day") + "\n\n" +
                    "to apply for a leave. Provide a deadline till X +"
                    + detail.optString("deadline_day") + " or Payroll Lock date,  whichever is earlier. \n\n" +
                    "If no action has been taken till then, deduct " + detail.optString("deduct_leave_type") + " leave and notify Employee and Manager.");

            text = findViewById(R.id.send_reminder);
            // A missing send_reminder key reads as false and shows "No".
            text.setText(detail.optBoolean("send_reminder") ? "Yes" : "No");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up only finishes the activity; the event still goes to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
