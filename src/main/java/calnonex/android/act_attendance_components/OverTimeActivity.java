/*
 * Shows an overtime policy screen from the JSON in the EXTRA_PARAM_1 extra, with the title taken
 * from EXTRA_PARAM. initView builds three texts: validity with the auto or manual mode, payout
 * frequency with an optional weekday or monthly date, and a payment-rate sentence picked by
 * payment_criteria. Numeric codes become words through PolicyDetailHasMap lookups. Any exception
 * while building is logged, and the texts already set remain.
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

public class OverTimeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_time);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra(Constants.EXTRA_PARAM));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        initView();
    }

    private void initView() {
        TextView text1 = findViewById(R.id.validity);
        TextView text2 = findViewById(R.id.frequency);
        TextView paymentCriteria = findViewById(R.id.payment_criteria);

        try {
            JSONObject detail = new JSONObject(getIntent().getStringExtra(Constants.EXTRA_PARAM_1));
            String d1 = "Valid for hours exceeding " + detail.optString("valid_hours");
            // auto_calculate true gives "Auto Calculated"; false or missing gives "Manual request
            // required".
            text1.setText(detail.optBoolean("auto_calculate") ? d1 + "\nAuto Calculated" : d1 + "\nManual request required");

            int fre = detail.optInt("frequency");
            String d2 = PolicyDetailHasMap.frequency(fre);
            // Frequency 2 appends the weekday name and 3 appends the monthly date. Any other code
            // shows only the frequency label.
            if (fre == 2)
                d2 += ", " + PolicyDetailHasMap.weekDays(detail.optInt("frequency_weekly_day"));
            else if (fre == 3)
                d2 += ", " + detail.optString("frequency_monthly_date");
            text2.setText(d2);


            // This default stays when payment_criteria is missing (0) or outside 1 to 3, so the
            // sentence ends after "rate of".
            String d3 = "When over time occurs, pay the employees at the rate of";
            int paymentCriterias = detail.optInt("payment_criteria");
            if (paymentCriterias == 1) {
                // E.g. payment_fixed_inr "150" gives a second line reading "fixed at INR
                // 150/Hour".
                d3 = "When over time occurs, pay the employees at the rate of\nfixed at INR " + detail.optString("payment_fixed_inr") + "/Hour";
            } else if (paymentCriterias == 2) {
                d3 = "When over time occurs, pay the employees at the rate of\nfixed at  " + detail.optString("rate_times") + " times " + PolicyDetailHasMap.payFrequency(detail.optInt("rate_times_unit")) + " pay";
            } else if (paymentCriterias == 3) {
                int overTimeCriteria = detail.optInt("limit_overtime_basis");
                d3 = "When over time occurs, pay the employees at the rate of\nfixed at  " + PolicyDetailHasMap.frequency(detail.optInt("limit_overtime_unit")) + " basic by";
                // Basis 1 adds an INR amount, 2 adds hours, and 3 adds a multiple of a period's
                // pay. Any other basis leaves the text ending in "basic by".
                if (overTimeCriteria == 1)
                    d3 += "\nINR " + detail.optString("limit_overtime_basis_inr");
                else if (overTimeCriteria == 2)
                    d3 += "\n" + detail.optString("limit_overtime_basis_hours") + " Hours";
                else if (overTimeCriteria == 3)
                    d3 += "\n" + detail.optString("limit_overtime_times") + " times the " + PolicyDetailHasMap.frequency(detail.optInt("limit_overtime_times_unit")) + " pay";
            }
            paymentCriteria.setText(d3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
