package calnonex.android.act_task_management;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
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
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The manager writes one task and picks team members (MYTEAM_DETAILS_URL, for "relation_id" and the
 * direct-reportee flag in EXTRA_PARAM_1); MYTEAM_BULK_TASK_URL then adds the task for each of them
 * on the day in EXTRA_PARAM (epoch seconds). Success returns RESULT_OK.
 */
public class AddAndAssignTaskActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {

    private static final int URL_TEAM = 0;
    private static final int URL_SUBMIT = 1;

    private LoadingLayoutHandler mLayLoading;
    private EditText mTopicName;
    private ArrayList<EmpBasicDetails> employees = new ArrayList<>();
    private ArrayList<Integer> selections = new ArrayList<>();
    private AdapterEmployeePreview adapter;
    boolean canRequest = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_and_assign_task);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);
        mTopicName = (EditText) findViewById(R.id.topic_name);
        ((TextView) findViewById(R.id.date)).setText(Constants.TimeStampToString(
                getIntent().getLongExtra(Constants.EXTRA_PARAM, 0), Constants.DD_MMMM_YYYY));
        adapter = new AdapterEmployeePreview(this, employees, selections, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ((ListView) findViewById(R.id.employees)).setAdapter(adapter);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        loadTeam();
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
        String url = APIConstants.MYTEAM_DETAILS_URL + "?rel_id=" + getIntent().getStringExtra("relation_id")
                + "&direct_reportee=" + getIntent().getBooleanExtra(Constants.EXTRA_PARAM_1, false);
        CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray data = response.getJSONArray("data");
                    employees.clear();
                    selections.clear();
                    for (int i = 0; i < data.length(); i++) {
                        employees.add(new EmpBasicDetails(data.getJSONObject(i)));
                    }
                    adapter.notifyDataSetChanged();
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null, URL_TEAM);
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(2, AddAndAssignTaskActivity.this), URL_TEAM);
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
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            finish();
        } else if (id == R.id.add) {
            checkAddSubmit();
        }
    }

    public void checkAddSubmit() {
        String name = mTopicName.getText().toString().trim();
        if (name.isEmpty()) {
            Constants.showError(this, getString(R.string.type_your_task_here));
            return;
        }
        if (selections.isEmpty()) {
            Constants.showError(this, getString(R.string.no_employees_selected));
            return;
        }
        JSONObject mJsonParam = new JSONObject();
        try {
            JSONArray empIds = new JSONArray();
            for (Integer position : selections) {
                empIds.put(employees.get(position).get_id());
            }
            mJsonParam.put("name", name);
            mJsonParam.put("date", Constants.timeStampToDate(getIntent().getLongExtra(Constants.EXTRA_PARAM, 0), Constants.DD_MM_YYYY1));
            mJsonParam.put("emp_id", empIds);
            mJsonParam.put("relation_id", getIntent().getStringExtra("relation_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitData(mJsonParam);
    }

    public void submitData(final JSONObject mJsonParam) {
        if (!canRequest)
            return;
        canRequest = false;
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null, URL_SUBMIT);

        CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.POST, APIConstants.MYTEAM_BULK_TASK_URL, mJsonParam, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if ((response.getString("status")).equals("error")) {
                        Constants.showError(AddAndAssignTaskActivity.this, response.getString("message"));
                    } else {
                        Constants.showSuccess(AddAndAssignTaskActivity.this, response.getString("message"));
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(Constants.EXTRA_PARAM, mJsonParam.toString());
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                } catch (Exception e) {
                    Constants.showError(AddAndAssignTaskActivity.this, VolleyErrorMessages.getErrorMessage(2, AddAndAssignTaskActivity.this));
                }
                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null, URL_SUBMIT);
                canRequest = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canRequest = true;
                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null, URL_SUBMIT);
                Constants.showError(AddAndAssignTaskActivity.this, VolleyErrorMessages.getErrorMessage(error, AddAndAssignTaskActivity.this));
            }
        }, AddAndAssignTaskActivity.this);
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        CalnonexApplication.getInstance().addToRequestQueue(jsonRequest, "Load_Add_Assign_Task");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int urlType) {
        if (urlType == URL_TEAM) {
            loadTeam();
        } else {
            checkAddSubmit();
        }
    }
}
