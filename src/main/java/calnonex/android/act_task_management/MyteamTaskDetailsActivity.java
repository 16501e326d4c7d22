/*
 * A list of one member's tasks, parsed once in onCreate from the JSON array text its caller
 * passes; nothing is fetched over the network. The adapter is given the same list and reports edit
 * taps through onClicked with the row's position and tag. The tag goes on to UpdateTaskActivity as
 * EXTRA_PARAM, together with the task's status, name and date. Because this screen holds no live
 * data, an OK result from the editor closes it with RESULT_OK rather than refreshing it in place.
 */
package calnonex.android.act_task_management;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import calnonex.android.R;
import calnonex.android.act_task_management.adapters.TasklistDetailsAdapter;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * A team member's tasks of the day ("full_name"), from the task array passed as JSON text in
 * EXTRA_PARAM. Editing a task opens UpdateTaskActivity; a change there returns RESULT_OK so the
 * team list reloads.
 */
public class MyteamTaskDetailsActivity extends AbstractActBaseCustomJsonRequest implements ClickListenerInterface.ClickListener {

    /**
     * Filled once in onCreate, before the adapter is made; onClicked indexes it by adapter
     * position.
     */
    private ArrayList<TaskDetails> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myteam_task_details);
        ((TextView) findViewById(R.id.full_name)).setText(getIntent().getStringExtra("full_name"));
        try {
            // Text that fails to parse stops the loop here, and the tasks read before the failure
            // stay in the list.
            JSONArray tasks = new JSONArray(getIntent().getStringExtra(Constants.EXTRA_PARAM));
            for (int i = 0; i < tasks.length(); i++) {
                list.add(new TaskDetails(tasks.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RecyclerView rvItems = (RecyclerView) findViewById(R.id.listview);
        rvItems.setLayoutManager(new LinearLayoutManager(this));
        rvItems.setAdapter(new TasklistDetailsAdapter(this, list, this));
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: MyteamTaskDetailsActivity");
        mTracker.setScreenName(getCompanyName() + " Screen: MyteamTaskDetailsActivity");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onClicked(int id, String tag, ClickListenerInterface.HandleModifyOrCancel infoObj, int itemPosition) {
        if (id == R.id.edit) {
            TaskDetails data = list.get(itemPosition);
            Intent intent = new Intent(this, UpdateTaskActivity.class);
            // The tag reported for the row is passed through unchanged.
            intent.putExtra(Constants.EXTRA_PARAM, tag);
            intent.putExtra("status", data.getStatus());
            intent.putExtra("name", data.getName());
            intent.putExtra("date", data.getTask_date());
            // onActivityResult checks only the result code, not this request code.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onLongClicked(int id, String selectedId, ClickListenerInterface.HandleModifyOrCancel isModify, int itemPosition) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled edit, leaves this screen open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * No request is made here, so there is nothing to retry.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int urlType) {
    }
}
