/*
 * Reads the pending automatic punches from DbForAutoClockIn once, in onCreate, and shows them in a
 * RecyclerView through an inline adapter. The sync button is hidden, and the no_data view appears
 * only when nothing is stored. Because the list is read only once, punches sent or added while the
 * screen is open do not show until it is opened again.
 */
package calnonex.android.act_attendance_components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.database.DbForAutoClockIn;
import calnonex.android.sos.LocationWithAddress;

/**
 * The automatic check-ins and check-outs stored on the device (DbForAutoClockIn) that the worker
 * has not sent yet, oldest first: whether each is a check-in or a check-out, its time and place.
 */
public class AutoPendingPunchesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_punches);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The worker sends these by itself.
        findViewById(R.id.sync).setVisibility(View.GONE);

        // Final so the adapter below can reach it. It is never reloaded, so the adapter's item
        // count stays fixed for the life of this screen.
        final ArrayList<LocationWithAddress> list = DbForAutoClockIn.getInstance(this).getAllPathPointsLimit100();
        // no_data shows exactly when the list is empty; the RecyclerView still sits in the layout,
        // with zero rows.
        findViewById(R.id.no_data).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView rvItems = findViewById(R.id.listview);
        rvItems.setLayoutManager(new LinearLayoutManager(this));
        rvItems.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An empty anonymous ViewHolder is enough, because onBindViewHolder finds each
                // child by id on itemView.
                return new RecyclerView.ViewHolder(LayoutInflater.from(AutoPendingPunchesActivity.this).inflate(R.layout.adapt_pending_punch, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The stored timestamp is in milliseconds, and dividing by 1000 gives seconds:
                // 1700000000000 becomes 1700000000. The row text is the check-in or check-out
                // label, a space, then that time formatted.
                LocationWithAddress point = list.get(position);
                ((TextView) holder.itemView.findViewById(R.id.time)).setText(getString(point.ischeckIn() ? R.string.att2_check_in : R.string.att2_check_out)
                        + " " + Constants.timeStampToDate(point.getTimestamp() / 1000, Constants.MMM_DD_HH_MM_A));
                ((TextView) holder.itemView.findViewById(R.id.place)).setText(point.getAddress());
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and the call to super still runs after finish.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
