/*
 * Lets the user pick an assessment template from a server list and assign it to the employees
 * passed in by the launching screen. initView shows each employee as a chip, gathers their ids
 * into sel_emp and then requests all templates. setSpinnerData fills the spinner with template
 * names and appends ids to _ids, and putAssignTemplate uses the selected spinner position as the
 * index into _ids. lastApi, set to 1 once assign is pressed, tells retryLoadData whether to reload
 * the templates or resend the assignment.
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

public class AssignTemplateActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {

    private Spinner mTemplates;
    /**
     * Template names shown by the spinner; the adapter wraps this same list object, so it is
     * changed in place and then notified.
     */
    ArrayList list = new ArrayList();
    ArrayAdapter adapter;
    /**
     * Template ids appended by setSpinnerData; putAssignTemplate reads the one at the spinner's
     * selected position.
     */
    ArrayList _ids = new ArrayList();
    /**
     * 0 makes retryLoadData reload the templates, 1 makes it resend the assignment; only onClick
     * changes it, to 1.
     */
    int lastApi = 0;
    private LinearLayout mEmpListLay;
    ArrayList<Updates> emp_selected;
    /**
     * Employee ids gathered in initView, in chip order, and sent as the emp_id array.
     */
    JSONArray sel_emp = new JSONArray();
    private LoadingLayoutHandler mLayLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_template);
        initView();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Assign Template Activity");
        // The company name is used as both the screen name prefix and custom dimension 1, and the
        // client id joins company and email with a hyphen; all are set before the screen view hit
        // is sent.
        mTracker.setScreenName(getCompanyName() + " Screen: Assign Template Activity");
        String _companyCodeString = getCompanyName();
        mTracker.set("&cd1", _companyCodeString);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Assign Template Activity", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh only broadcasts calnonex.refresh; the template list here is not reloaded. Every
        // item still goes on to the superclass.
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

        mTemplates = findViewById(R.id.templates);
        // The spinner is bound to the still-empty list and fills when setSpinnerData calls
        // notifyDataSetChanged.
        adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,list);
        mTemplates.setAdapter(adapter);

        AppCompatButton mCancel = findViewById(R.id.cancel);
        mCancel.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.MULTIPLY);

        AppCompatButton mAssign = findViewById(R.id.assign);
        mLayLoading = findViewById(R.id.lay_loading);
        // A retry from the loading layout calls back into retryLoadData.
        mLayLoading.setReloadHandler(this);

        mAssign.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        mEmpListLay = findViewById(R.id.emp_list_lay);
        // The employees come from the launching intent as a serialized list of Updates under
        // Constants.USERS_DATA, and the loop iterates it directly.
        emp_selected = (ArrayList<Updates>) getIntent().getSerializableExtra(Constants.USERS_DATA);
        for (Updates p : emp_selected) {
            View _viewPerform = View.inflate(this
                    , R.layout.lay_small_chip_full_info, null);

            TintImageView mPis = _viewPerform.findViewById(R.id.profile_image);
            TextView mNames = _viewPerform.findViewById(R.id.chip_data_1);
            TextView mDesignation = _viewPerform.findViewById(R.id.chip_data_2);

            // The image is loaded only when a URL is present, and any exception from Picasso is
            // ignored so the remaining chips are still built.
            if (!Constants.TextUtils_isEmpty(p.getProfileUrl())) {
                try {
                    Picasso.with(this).load(p.getProfileUrl()).placeholder(R.drawable.dashboardprofile).into(mPis);
                } catch (Exception e) {
                }
            }

            // Without a designation the second line is GONE, so the chip shows just the name.
            if (!Constants.TextUtils_isEmpty(p.getDesignation())) {
                mDesignation.setVisibility(View.VISIBLE);
                mDesignation.setText(p.getDesignation());
            } else {
                mDesignation.setVisibility(View.GONE);
            }

            mNames.setText(p.getName());
            mEmpListLay.addView(_viewPerform);
            // Added after the chip, which still keeps sel_emp in the same order as the chips.
            sel_emp.put(p.get_id());
        }

        // Templates are fetched only once the employee chips and sel_emp are in place.
        getAssignTemplates();
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus type, int reason) {
        // lastApi picks the request to repeat, so a failed assignment is resent instead of the
        // list being refetched.
        switch (lastApi) {
            case 0:
                getAssignTemplates();
                break;
            case 1:
                putAssignTemplate();
                break;
        }
    }

    public void getAssignTemplates() {
        // A non-success status shows the server message but still ends in SUCCESS; only a parse
        // failure or a network error leads to RETRY and the reload path.
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.M_All_TEMPLATES_URL, null,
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
                                Constants.showError(AssignTemplateActivity.this, msg);
                            }

                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        } catch (JSONException e) {
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AssignTemplateActivity.this));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, AssignTemplateActivity.this);

        // Queued on the application's shared request queue with the tag "NO Data".
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * An element whose object or name cannot be read adds neither a label nor an id. One with a
     * name but no readable _id adds only the label.
     */
    private void setSpinnerData(JSONArray res_array) {
        list.clear();
        for (int i = 0; res_array.length() > i; i++) {
            try {
                JSONObject obj = res_array.getJSONObject(i);
                list.add(obj.getString("name"));

                try {
                    _ids.add(obj.getString("_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void putAssignTemplate() {
        JSONObject post = new JSONObject();
        try {
            // The body is {"emp_id": [ids...]}, rebuilt from sel_emp on every call so a retry
            // sends the same employees.
            post.put("emp_id", sel_emp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        // The id at the selected spinner position is appended as the last path segment of the
        // assign URL.
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.PUT, APIConstants.M_ASSIGN_TEMPLATE_URL + "/" + _ids.get(mTemplates.getSelectedItemPosition()), post,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            // On success a green toast is shown, "updates.refresh" is broadcast so
                            // listening screens can reload, and the activity closes.
                            if (response.getString("status").equals("success")) {
                                new CustomToast.Builder(AssignTemplateActivity.this)
                                        .text(getString(R.string.template_assigned_successfully))
                                        .textColor(Color.WHITE)
                                        .backgroundColor(Color.GREEN)
                                        .show();

                                Intent a = new Intent();
                                a.setAction("updates.refresh");
                                sendBroadcast(a);

                                finish();
                            } else {
                                String msg = response.getString("message");
                                Constants.showError(AssignTemplateActivity.this, msg);
                            }

                            // Runs after both branches, so a rejected assignment clears the
                            // loading state and the user can pick again.
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        } catch (JSONException e) {
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AssignTemplateActivity.this));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, AssignTemplateActivity.this);

        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.assign) {
            // -1 means no template is selected, such as when the list is empty, and then nothing
            // is sent.
            if (mTemplates.getSelectedItemPosition() < 0) {
                return;
            }
            // Set before sending, so a failed PUT is what retry repeats.
            lastApi = 1;
            putAssignTemplate();
        } else if (id == R.id.cancel) {
            finish();
        }
    }
}
