package calnonex.android.travel_amp_expenses.activites;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;

import calnonex.android.R;
import calnonex.android.customComponents.TrackerActivity;
import calnonex.android.travel_amp_expenses.fragments.AdvanceAndReconcileActivity;
import calnonex.android.travel_amp_expenses.fragments.NewExpenseAndReconcileActivity;

/**
 * Takes a bill (from smart scan or a tracked trip) to the form the user picks: a new expense or an
 * advance request. Every extra it was started with goes on to that form.
 */
public class ExpenseNavigatorActivity extends TrackerActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_navigator);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.new_expense).setOnClickListener(this);
        findViewById(R.id.advance_request).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, view.getId() == R.id.new_expense ? NewExpenseAndReconcileActivity.class : AdvanceAndReconcileActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Expense Navigator Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Expense Navigator Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Expense Navigator Page", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
