/*
 * Edits one task, identified by the EXTRA_PARAM string extra, through a form with two tabs: the
 * status tab sends the name and a status code, and the date tab sends a new date. The starting
 * state comes from the name, status and date extras in initView. checkAddSubmit builds the URL and
 * JSON body from whichever tab is checked and passes them to submitData, which sends a PATCH. On
 * success it returns RESULT_OK with the sent body, broadcasts "task.refresh" and closes. The
 * canRequest flag allows only one request in flight at a time.
 */
package calnonex.android.act_task_management;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.materialdatepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class UpdateTaskActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {

    private TextView update;
    private LoadingLayoutHandler mLayLoading;

    private EditText mTopicName;

    private TextView mDate;

    private RadioButton mNotStarted, mDone, mOnGoing;

    private RadioGroup mStatusGroup, mTabLayout;

    private LinearLayout mStatusLay, mTaskLay, mDateLay;

    private RadioButton mTabStatus, mTabDate;

    private DatePickerDialog mDatePickerDialog;

    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";

    Calendar startTime;
    /**
     * Cleared when a request starts and set again by both the response callback and the error
     * callback; while it is false, submitData returns at once.
     */
    boolean canRequest = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_task);
        initView();

    }

    @Override
    public void trackerCode() {
        // The screen name and the client id both include the company name, and the client id also
        // appends the user email. The company name is sent again as custom dimension 1 before the
        // screen view hit.
        Log.i("Analytics", getCompanyName() + " Screen: UpdateTaskActivity");
        mTracker.setScreenName(getCompanyName() + " Screen: UpdateTaskActivity");
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(builder.build());
    }

    public void checkAddSubmit() {

        String url;
        JSONObject mJsonParam = new JSONObject();
        // The checked tab decides which endpoint and fields are sent. Both URLs end with the task
        // id from the EXTRA_PARAM extra.
        if (mTabStatus.isChecked()) {
            url = APIConstants.TASK_STATUS_URL + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM);
            try {
                mJsonParam.put("name", mTopicName.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Status is sent as a string: "1" for not started, "2" for ongoing, and "3" whenever
            // neither of those is checked.
            String status = mNotStarted.isChecked() ? "1" : (mOnGoing.isChecked() ? "2" : "3");
            try {
                mJsonParam.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            url = APIConstants.TASK_DATE_URL + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM);
            try {
                // Converts the label text from the DD_MMMM_YYYY display pattern, which initView
                // and onDateSet write, to DD_MM_YYYY1 for the request.
                String date = Constants.StringToDate(mDate.getText().toString(), Constants.DD_MMMM_YYYY,
                        Constants.DD_MM_YYYY1);
                mJsonParam.put("date", date);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        submitData(mJsonParam, url);
    }

    public void submitData(final JSONObject mJsonParam, String url) {
        // Drops repeated taps while a request is pending.
        if (!canRequest)
            return;
        canRequest = false;

        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.PATCH, url, mJsonParam, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A body whose status is "error" shows its message and keeps the screen open;
                    // any other status counts as success.
                    if ((response.getString("status")).equals("error")) {
                        Constants.showError(UpdateTaskActivity.this, response.getString("message"));
                    } else {
                        Constants.showSuccess(UpdateTaskActivity.this, response.getString("message"));
                        Intent returnIntent = new Intent();
                        // The caller receives the JSON body that was sent, as a string under
                        // EXTRA_PARAM.
                        returnIntent.putExtra(Constants.EXTRA_PARAM, mJsonParam.toString());
                        setResult(RESULT_OK, returnIntent);
                        Intent showDetail = new Intent();
                        // A broadcast with the action "task.refresh" lets other components reload
                        // their data.
                        showDetail.setAction("task.refresh");
                        sendBroadcast(showDetail);
                        finish();
                    }
                } catch (Exception e) {
                    // A missing status or message key, or any other exception here, shows the
                    // generic parse error instead.
                    Log.i("Myapp", "Error" + e.getMessage());
                    Constants.showError(UpdateTaskActivity.this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, UpdateTaskActivity.this));
                }
                // Runs on every path through the response, including after finish(), so the
                // loading view and the request flag are reset in all cases.
                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                canRequest = true;

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                UpdateTaskActivity.this.canRequest = true;
                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                Constants.showError(UpdateTaskActivity.this, VolleyErrorMessages.getErrorMessage(error, UpdateTaskActivity.this));
                VolleyLog.d("Error", "Error: " + error.getMessage());

            }
        }, UpdateTaskActivity.this);
        int socketTimeout = 20000;
        // A 20000 ms socket timeout with 0 retries means each submit makes a single attempt, and a
        // timeout reaches onErrorResponse.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonRequest.setRetryPolicy(policy);
        CalnonexApplication.getInstance().addToRequestQueue(jsonRequest, "Load_Add_New_Task");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int urlType) {
        // The reload action from the loading layout resubmits with the current form values, not
        // the ones from the failed attempt.
        checkAddSubmit();
    }

    private void initView() {
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        mTopicName = (EditText) findViewById(R.id.topic_name);
        mDate = (TextView) findViewById(R.id.date);
        startTime = Calendar.getInstance();
        update = (TextView) findViewById(R.id.update);
        update.setOnClickListener(UpdateTaskActivity.this);
        findViewById(R.id.close).setOnClickListener(UpdateTaskActivity.this);
        getDatePicker(mDate);
        // Reload requests from the loading layout come back through retryLoadData.
        mLayLoading.setReloadHandler(this);
        mTabStatus = (RadioButton) findViewById(R.id.tab_status);
        mTabDate = (RadioButton) findViewById(R.id.tab_date);
        mTabLayout = (RadioGroup) findViewById(R.id.tab_layout);
        mNotStarted = (RadioButton) findViewById(R.id.not_started);
        mOnGoing = (RadioButton) findViewById(R.id.on_going);
        mDone = (RadioButton) findViewById(R.id.done);
        mStatusGroup = (RadioGroup) findViewById(R.id.status_group);
        mStatusLay = (LinearLayout) findViewById(R.id.status_lay);
        mTaskLay = (LinearLayout) findViewById(R.id.task_lay);
        mDateLay = (LinearLayout) findViewById(R.id.date_lay);

        mTabLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateViews();
            }
        });
        // Checked after the listener is attached, so updateViews runs and the status and task
        // sections start visible.
        mTabStatus.setChecked(true);

        if (getIntent().hasExtra("date")) {
            // The date extra is in seconds and is scaled to milliseconds, so 86400 becomes
            // 86400000.
            startTime.setTimeInMillis(getIntent().getLongExtra("date", 0) * 1000);

            SimpleDateFormat dtFormat = new SimpleDateFormat(Constants.DD_MMMM_YYYY, Locale.US);

            mDate.setText(dtFormat.format(startTime.getTimeInMillis()));
            // This visibility is overwritten by EnableOrDisabledDate at the end of initView, which
            // depends only on the status.
            mTabDate.setVisibility(View.VISIBLE);
        } else {
            mTabDate.setVisibility(View.GONE);
        }

        // A missing status defaults to 1. A value of 2 checks On going, and any value other than 1
        // or 2 checks Done.
        int status = getIntent().getIntExtra("status", 1);

        if (status == 1) {
            mNotStarted.setChecked(true);
        } else if (status == 2) {
            mOnGoing.setChecked(true);
        } else {
            mDone.setChecked(true);
        }

        mTopicName.setText(getIntent().getStringExtra("name"));
        // The date tab stays visible only for tasks with status 1.
        EnableOrDisabledDate(status == 1);
    }

    /**
     * The status tab shows the status and task name sections, and the date tab shows only the date
     * section.
     */
    private void updateViews() {
        if (mTabStatus.isChecked()) {
            mStatusLay.setVisibility(View.VISIBLE);
            mTaskLay.setVisibility(View.VISIBLE);
            mDateLay.setVisibility(View.GONE);
        } else {
            mStatusLay.setVisibility(View.GONE);
            mTaskLay.setVisibility(View.GONE);
            mDateLay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            finish();
        } else if (id == R.id.update) {
            checkAddSubmit();
        }
    }

    public void getDatePicker(TextView view) {
        DateClickListener date = new DateClickListener(startTime);

        view.setOnClickListener(date);

    }

    class DateClickListener implements View.OnClickListener {

        private Calendar mTime;

        public DateClickListener(Calendar time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateListener dateListener = new DateListener(v);
            if (mDatePickerDialog != null)
                mDatePickerDialog.dismiss();

            // The dialog always opens on today, not on startTime or the date shown in the label;
            // mTime is not read here.
            Calendar calendar = Calendar.getInstance();
            mDatePickerDialog = DatePickerDialog.newInstance(dateListener, calendar.get(Calendar.YEAR)
                    , calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            try {
                FragmentManager fm = getSupportFragmentManager();
                // Allow picking dates up to four days in the past
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 4);
                // Calendar is lenient by default, so a negative day rolls back into the previous
                // month: on day 2, day -2 resolves to four days earlier in the prior month.
                mDatePickerDialog.setMinDate(calendar);
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }

        }
    }

    /**
     * Moves startTime to midnight in place and returns Unix seconds; the integer division drops
     * the leftover milliseconds.
     */
    private long getTimeStamp() {

        Calendar calendar = startTime;
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 1000L;
    }

    /**
     * Shows or hides only the date tab's radio button; it does not change which tab is checked.
     */
    private void EnableOrDisabledDate(boolean enable) {
        if (enable) {
            mTabDate.setVisibility(View.VISIBLE);
        } else {
            mTabDate.setVisibility(View.GONE);
        }
    }

    private class DateListener implements DatePickerDialog.OnDateSetListener {
        View mView;

        public DateListener(View view) {
            mView = view;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

            startTime.set(Calendar.YEAR, year);
            startTime.set(Calendar.MONTH, monthOfYear);
            startTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);


            SimpleDateFormat dtFormat = new SimpleDateFormat(Constants.DD_MMMM_YYYY, Locale.US);

            ((TextView) mView).setText(dtFormat.format(startTime.getTimeInMillis()));

        }
    }
}
