/*
 * Extends the single-task form so that one task can go to several team members at once. onCreate
 * first lets the parent build the form from layout(), then binds the team list to an adapter that
 * is handed the same employees and selections lists, then loads the team. On submit the parent
 * calls putAssignees, which turns the selected positions into employee ids and the bulk URL, or
 * returns null to stop the submit. A retry of the team load comes back through retryLoadData with
 * URL_TEAM, and any other retry goes to the parent, which resubmits.
 */
package calnonex.android.act_task_management;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_task_management.adapters.AdapterEmployeePreview;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * AddNewTaskActivity's form, for team members the manager picks (MYTEAM_DETAILS_URL, for
 * "relation_id" and the direct-reportee flag in EXTRA_PARAM_1); MYTEAM_BULK_TASK_URL then adds the
 * task for each of them on the day in EXTRA_PARAM (epoch seconds). Success returns RESULT_OK.
 */
public class AddAndAssignTaskActivity extends AddNewTaskActivity {

    /**
     * Tag passed with every status of the team request, so that retryLoadData can send a retry of
     * that request back to loadTeam.
     */
    private static final int URL_TEAM = 0;

    /**
     * The adapter is given this list, and selections holds positions into it, so the two are
     * cleared together whenever the team reloads.
     */
    private ArrayList<EmpBasicDetails> employees = new ArrayList<>();
    private ArrayList<Integer> selections = new ArrayList<>();
    private AdapterEmployeePreview adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate calls setContentView(layout()), so the employees ListView can only
        // be looked up after this call.
        super.onCreate(savedInstanceState);
        adapter = new AdapterEmployeePreview(this, employees, selections, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ((ListView) findViewById(R.id.employees)).setAdapter(adapter);
        // Called after the adapter is set, so the response always has an adapter to notify.
        loadTeam();
    }

    @Override
    protected int layout() {
        return R.layout.activity_add_and_assign_task;
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: AddAndAssignTaskActivity");
        mTracker.setScreenName(getCompanyName() + " Screen: AddAndAssignTaskActivity");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void loadTeam() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null, URL_TEAM);
        // Both query values come from the intent; without EXTRA_PARAM_1 the flag is false, as in
        // "...&direct_reportee=false".
        String url = APIConstants.MYTEAM_DETAILS_URL + "?rel_id=" + getIntent().getStringExtra("relation_id")
                + "&direct_reportee=" + getIntent().getBooleanExtra(Constants.EXTRA_PARAM_1, false);
        CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray data = response.getJSONArray("data");
                    // Both lists are emptied before refilling, so no selected position can point
                    // into a previous team.
                    employees.clear();
                    selections.clear();
                    for (int i = 0; i < data.length(); i++) {
                        employees.add(new EmpBasicDetails(data.getJSONObject(i)));
                    }
                    adapter.notifyDataSetChanged();
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null, URL_TEAM);
                } catch (JSONException e) {
                    // A response without a usable data array shows a parse error with a retry
                    // tagged URL_TEAM.
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AddAndAssignTaskActivity.this), URL_TEAM);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(error, AddAndAssignTaskActivity.this), error, URL_TEAM);
            }
        }, AddAndAssignTaskActivity.this);
        CalnonexApplication.getInstance().addToRequestQueue(jsonRequest, "Load_My_Team");
    }

    @Override
    protected String putAssignees(JSONObject mJsonParam) throws JSONException {
        // Returning null makes checkAddSubmit send nothing; the error has already been shown here.
        if (selections.isEmpty()) {
            Constants.showError(this, getString(R.string.no_employees_selected));
            return null;
        }
        JSONArray empIds = new JSONArray();
        // Positions become ids in the order they sit in selections; for example, selections [2, 0]
        // gives emp_id [id of employees[2], id of employees[0]].
        for (Integer position : selections) {
            empIds.put(employees.get(position).get_id());
        }
        // Here emp_id is an array, where the parent puts a single string.
        mJsonParam.put("emp_id", empIds);
        mJsonParam.put("relation_id", getIntent().getStringExtra("relation_id"));
        return APIConstants.MYTEAM_BULK_TASK_URL;
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int urlType) {
        // Any other tag comes from a failed submit, which the parent retries by submitting again.
        if (urlType == URL_TEAM) {
            loadTeam();
        } else {
            super.retryLoadData(loadingViewSetStatus, urlType);
        }
    }
}
