/*
 * Lets the user pick a schedule from a server list and assign it to the employees handed over by
 * the launching screen. initView lists those employees as chips, collects their ids into sel_emp,
 * then loads the schedules with a GET request. setSpinnerData turns each schedule into a readable
 * label in list and adds its id to _ids, and the spinner's selected position is the index used to
 * pick that id. Pressing assign sets lastApi to 1 and sends a PUT. retryLoadData reads lastApi to
 * decide which of the two requests to repeat.
 */
package calnonex.android.act_m_performance.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_performance.others.Updates;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.CustomToast;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class AssignScheduleActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {
    private Spinner mSchedules;
    private LoadingLayoutHandler mLayLoading;
    /**
     * Spinner labels in server order. The adapter built in initView wraps this same list object,
     * so it is changed in place and then followed by notifyDataSetChanged.
     */
    ArrayList list = new ArrayList();
    ArrayAdapter adapter;
    /**
     * Schedule ids filled alongside list by setSpinnerData; putAssignSchedule reads the entry at
     * the spinner's selected position.
     */
    ArrayList _ids = new ArrayList();
    /**
     * Which request retryLoadData repeats: 0 reloads the schedules, 1 resends the assignment. It
     * starts at 0, and onClick sets it to 1 without ever setting it back.
     */
    int lastApi = 0;
    private LinearLayout mEmpListLay;
    ArrayList<Updates> emp_selected;
    /**
     * Ids of the chosen employees, filled once in initView and sent as the emp_id array of the PUT
     * body.
     */
    JSONArray sel_emp = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_schedule);

        initView();
    }

    @Override
    public void trackerCode() {
        // The screen name, custom dimension 1 (the company name) and a "company-email" client id
        // are all set on the tracker before the screen view is sent, so that hit carries them.
        Log.i("Analytics", getCompanyName() + " Screen: Assign Schedule Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: Assign Schedule Activity");
        String _companyCodeString = getCompanyName();
        mTracker.set("&cd1", _companyCodeString);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Assign Schedule Activity", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh only broadcasts the calnonex.refresh action for receivers elsewhere; this screen
        // does not reload its own list. Every item, handled or not, still reaches the superclass.
        if (id == R.id.refresh) {
            Intent a = new Intent();
            a.setAction("calnonex.refresh");
            sendBroadcast(a);
        }
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        Toolbar _toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mSchedules = findViewById(R.id.schedules);
        // The adapter is bound before any data arrives, so the spinner starts empty and fills when
        // setSpinnerData notifies it.
        adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,list);
        mSchedules.setAdapter(adapter);

        AppCompatButton mCancel = findViewById(R.id.cancel);
        mCancel.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);

        AppCompatButton mAssign = findViewById(R.id.assign);
        mLayLoading = findViewById(R.id.lay_loading);
        // With this activity as reload handler, a retry on the loading layout calls retryLoadData.
        mLayLoading.setReloadHandler(this);

        mAssign.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        mEmpListLay = findViewById(R.id.emp_list_lay);
        // The selected employees arrive as a serialized list of Updates under
        // Constants.USERS_DATA, and the loop below iterates it directly.
        emp_selected = (ArrayList<Updates>) getIntent().getSerializableExtra(Constants.USERS_DATA);
        for (Updates p : emp_selected) {
            // The id is added before the chip is built, so sel_emp keeps the same order as the
            // chips on screen.
            sel_emp.put(p.get_id());
            View _viewPerform = View.inflate(this
                    , R.layout.lay_small_chip_full_info, null);

            TintImageView mPis = _viewPerform.findViewById(R.id.profile_image);
            TextView mNames = _viewPerform.findViewById(R.id.chip_data_1);
            TextView mDesignation = _viewPerform.findViewById(R.id.chip_data_2);

            // Picasso runs only for a non-empty URL, with the dashboard profile drawable as
            // placeholder; any exception from the load is swallowed so one bad URL does not stop
            // the loop.
            if (!Constants.TextUtils_isEmpty(p.getProfileUrl())) {
                try {
                    Picasso.with(this).load(p.getProfileUrl()).placeholder(R.drawable.dashboardprofile).into(mPis);
                } catch (Exception e) {
                }
            }

            // An empty designation collapses its line (GONE), leaving the chip with just the name.
            if (!Constants.TextUtils_isEmpty(p.getDesignation())) {
                mDesignation.setVisibility(View.VISIBLE);
                mDesignation.setText(p.getDesignation());
            } else {
                mDesignation.setVisibility(View.GONE);
            }

            mNames.setText(p.getName());
            mEmpListLay.addView(_viewPerform);
        }

        // The schedule request starts only after the chips and sel_emp are ready.
        getTemplateSchedules();
    }

    public void getTemplateSchedules() {
        // A server reply with a non-success status shows its message but still ends in SUCCESS,
        // leaving the form usable; only a parse failure or a network error switches to RETRY.
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.M_TEMPLATE_SCHEDULE_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                JSONArray data = response.getJSONArray("data");
                                setSpinnerData(data);
                            } else {
                                String msg = response.getString("message");
                                Constants.showError(AssignScheduleActivity.this, msg);
                            }

                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        } catch (JSONException e) {
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AssignScheduleActivity.this));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, AssignScheduleActivity.this);

        // Sent through the application-wide request queue under the tag "NO Data".
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    public void setSpinnerData(JSONArray res_array) {
        list.clear();
        _ids.clear();
        for (int i = 0; res_array.length() > i; i++) {
            // Starts as an empty object, so if element i is not an object the lookups below throw
            // and are caught, leaving the defaults.
            JSONObject obj = new JSONObject();
            try {
                obj = res_array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A missing or non-integer field stays 0; frequency 0 matches no case below, and value
            // 0 falls back to the na string.
            int schedule_freq = 0;
            int schedule_value = 0;
            try {
                schedule_freq = obj.getInt("schedule_frequency");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                schedule_value = obj.getInt("schedule_value");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Frequency 1 = weekly, 2 = fortnightly, 3 = monthly (value 29 means last day)
            String schedule = "";
            // A frequency outside 1 to 3 matches no case, so an empty label is added for that
            // element.
            switch (schedule_freq) {
                case 1:
                    String[] weekly = getResources().getStringArray(R.array.weekly_schedule_values);
                    // Example: frequency 1, value 3 gives the first schedule_frequency entry, " -
                    // ", then weekly[2]. A value of 0 or above the array length gives the na
                    // string.
                    schedule = getResources().getStringArray(R.array.schedule_frequency)[0] + " - " + (schedule_value > 0 && schedule_value <= weekly.length ? weekly[schedule_value - 1] : getString(R.string.na));
                    break;

                case 2:
                    String[] fortnightly = getResources().getStringArray(R.array.fortnightly_schedule_values);
                    // Same rule with the fortnightly array and the second frequency label; value 2
                    // picks fortnightly[1].
                    schedule = getResources().getStringArray(R.array.schedule_frequency)[1] + " - " + (schedule_value > 0 && schedule_value <= fortnightly.length ? fortnightly[schedule_value - 1] : getString(R.string.na));
                    break;

                case 3:
                    schedule = getResources().getStringArray(R.array.schedule_frequency)[2] + " - ";
                    // Monthly: value 29 shows the last_day text, any other value is printed as a
                    // number, e.g. 15 gives the third frequency label followed by " - 15".
                    if (schedule_value == 29)
                        schedule += getString(R.string.last_day);
                    else
                        schedule += schedule_value;
                    break;
            }
            list.add(schedule);

            try {
                // A label is added for every element, while an id is added only when _id can be
                // read.
                _ids.add(obj.getString("_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus type, int reason) {
        // Repeats the request named by lastApi, so a failed assignment is resent rather than the
        // list reloaded.
        switch (lastApi) {
            case 0:
                getTemplateSchedules();
                break;
            case 1:
                putAssignSchedule();
                break;
        }
    }

    public void putAssignSchedule() {
        JSONObject post = new JSONObject();
        try {
            // The body is {"emp_id": [ids...]}, built from sel_emp each time so a retry sends the
            // same employees.
            post.put("emp_id", sel_emp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        // The id at the selected spinner position becomes the last path segment of the assign URL;
        // onClick has already checked that a position is selected.
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.PUT, APIConstants.M_ASSIGN_SCHEDULE_URL + "/" + _ids.get(mSchedules.getSelectedItemPosition()), post,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            // On success a green toast is shown, "updates.refresh" is broadcast
                            // for listening screens, and the activity finishes.
                            if (response.getString("status").equals("success")) {
                                new CustomToast.Builder(AssignScheduleActivity.this)
                                        .text(getString(R.string.schedule_assigned_successfully))
                                        .textColor(Color.WHITE)
                                        .backgroundColor(Color.GREEN)
                                        .show();

                                Intent a = new Intent();
                                a.setAction("updates.refresh");
                                sendBroadcast(a);

                                finish();
                            } else {
                                String msg = response.getString("message");
                                Constants.showError(AssignScheduleActivity.this, msg);
                            }

                            // Reached in both branches, so a rejected assignment clears the
                            // loading state and leaves the choice editable for another try.
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        } catch (JSONException e) {
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AssignScheduleActivity.this));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, AssignScheduleActivity.this);

        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.assign) {
            // getSelectedItemPosition returns -1 (AdapterView.INVALID_POSITION) when nothing is
            // selected, such as an empty list, and then no request is sent.
            if (mSchedules.getSelectedItemPosition() < 0) {
                return;
            }
            // Set before the call so that if the PUT fails, retry resends the assignment.
            lastApi = 1;
            putAssignSchedule();
        } else if (id == R.id.cancel) {
            finish();
        }
    }
}
