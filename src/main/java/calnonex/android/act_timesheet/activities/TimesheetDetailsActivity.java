/*
 * Shows the details of one timesheet entry, filled from one of two sources chosen by the launching
 * intent. If the intent has "timesheet_setting_id", loadMyData builds a GET request from that id
 * and the EXTRA_PARAM string, and on success parses the returned list object into a TimesheetItem.
 * Otherwise EXTRA_PARAM is read as a parcelable TimesheetItem. Both paths end in setAllDetails,
 * which writes each field or the "na" placeholder, picks a duration layout, adds rows for
 * free-form key/value data and builds the status widget. The loading overlay tracks the request,
 * and its retry button calls loadMyData again.
 */
package calnonex.android.act_timesheet.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.text.DecimalFormat;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_timesheet.others.TimesheetItem;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.customComponents.status.Status;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class TimesheetDetailsActivity extends AbstractActBaseCustomJsonRequest {
    private Toolbar mToolbar;
    /**
     * Container that receives one inflated row per dynamic key.
     */
    private LinearLayout mAdditionalDetailsLay;
    /**
     * Outer section around mAdditionalDetailsLay; it is hidden when there is no dynamic data or it
     * has no keys.
     */
    private LinearLayout mAdditionalDetailsMainLay;
    TextView mDuration;
    private TextView mClient, mJob, mTotalTime, mStartTime,
            mEndTime, mDate, mExpense, mDescription;
    private Status mStatus;
    /**
     * mLayDurationType1 holds the start, end and total time fields and mLayDuration holds the
     * single duration field; setAllDetails makes exactly one of them visible.
     */
    LinearLayout mLayDurationType1, mLayDuration;
    /**
     * Stays empty until initView reads the string resource, so initView sets it before either fill
     * path runs.
     */
    String na = "";
    LoadingLayoutHandler mLayLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timesheet_details);
        // initView binds the views and also starts loading or filling the data, so it must run
        // after setContentView.
        initView();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Timesheet Detailsk Activity Page");
        // The same screen label goes to the log, the tracker screen name and the analytics current
        // screen.
        mTracker.setScreenName(getCompanyName() + " Screen: Timesheet Detailsk Activity Page");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        // The client id is the company name and the user email joined by a hyphen.
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Timesheet Detailsk Activity Page", null /* class override */);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus v, final int x) {
        // Both arguments are ignored; the request is rebuilt from the same intent extras.
        loadMyData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        if (item.getItemId() == android.R.id.home) {
            // Finishing on the up arrow still lets the superclass handle the item, and its result
            // is returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        // Registers this activity so the overlay's retry action reaches retryLoadData.
        mLayLoading.setReloadHandler(this);
        mClient = (TextView) this.findViewById(R.id.client);
        mJob = (TextView) this.findViewById(R.id.job);
        mDate = (TextView) this.findViewById(R.id.date);
        mExpense = (TextView) this.findViewById(R.id.expense);
        mStartTime = (TextView) this.findViewById(R.id.start_time);
        mEndTime = (TextView) this.findViewById(R.id.end_time);
        mTotalTime = (TextView) this.findViewById(R.id.total_time);
        mDescription = (TextView) this.findViewById(R.id.description);
        mAdditionalDetailsLay = (LinearLayout) this.findViewById(R.id.additional_details_lay);
        mAdditionalDetailsMainLay = (LinearLayout) this.findViewById(R.id.additional_details_main_lay);
        mStatus = (Status) this.findViewById(R.id.status);
        mDuration = (TextView) this.findViewById(R.id.duration);
        mLayDuration = (LinearLayout) this.findViewById(R.id.lay_duration);
        mLayDurationType1 = (LinearLayout) this.findViewById(R.id.lay_duration_type1);
        na = getResources().getString(R.string.na);
        // Only the presence of the key decides the path, not its value.
        if (getIntent().hasExtra("timesheet_setting_id")) {
            loadMyData();
        } else {
            TimesheetItem mTimesheetItem = getIntent().getParcelableExtra(Constants.EXTRA_PARAM);
            setAllDetails(mTimesheetItem);
        }
    }

    private void setAllDetails(TimesheetItem mTimesheetItem) {
        // Any exception, such as a null item, stops the fill at that point and shows an error.
        // Fields already set keep their text, and the rest keep their previous text.
        try {
            if (mTimesheetItem.getClient() != null) {
                mClient.setText(mTimesheetItem.getClient());
            } else {
                mClient.setText(na);
            }
            if (mTimesheetItem.getJob() != null) {
                mJob.setText(mTimesheetItem.getJob());
            } else {
                mJob.setText(na);
            }
            if (mTimesheetItem.getTimesheet_start_date() != null) {
                mDate.setText(mTimesheetItem.getTimesheet_start_date());
            } else {
                mDate.setText(na);
            }
            // Expense is formatted only when it is non-empty and parses as a double; otherwise
            // "na" is shown.
            if (!Constants.TextUtils_isEmpty(mTimesheetItem.getExpense()) && isNumber(mTimesheetItem.getExpense())) {
                // With several grouping separators, DecimalFormat uses the last interval, so
                // groups are of three digits and at most two fraction digits are kept. For
                // example, 1234567.5 becomes "1,234,567.5" and 10.0 becomes "10" under a locale
                // that uses commas.
                DecimalFormat formatter = new DecimalFormat("##,##,##,##,###.##");
                Double price = Double.parseDouble(mTimesheetItem.getExpense());
                // The currency prefix comes from a non-empty "currency_code" intent extra first,
                // then from the item, otherwise it is omitted. It is joined with no space, so "$"
                // and 1234567.5 give "$1,234,567.5".
                if (getIntent().hasExtra("currency_code") && !Constants.TextUtils_isEmpty(getIntent().getStringExtra("currency_code"))) {
                    mExpense.setText(getIntent().getStringExtra("currency_code") + formatter.format(price));
                } else if (!Constants.TextUtils_isEmpty(mTimesheetItem.getCurrency_code())) {
                    mExpense.setText(mTimesheetItem.getCurrency_code() + formatter.format(price));
                } else {
                    mExpense.setText(formatter.format(price));
                }
            } else {
                mExpense.setText(na);
            }
            // A duration_type of 2 shows only the total time as the duration. Any other value,
            // including a missing extra (default 0), shows start, end and total time.
            if (getIntent().getIntExtra("duration_type", 0) == 2) {
                mLayDurationType1.setVisibility(View.GONE);
                mLayDuration.setVisibility(View.VISIBLE);
                if (mTimesheetItem.getTotal_time() != null) {
                    mDuration.setText(mTimesheetItem.getTotal_time());
                } else {
                    mDuration.setText(na);
                }
            } else {
                mLayDurationType1.setVisibility(View.VISIBLE);
                mLayDuration.setVisibility(View.GONE);
                if (mTimesheetItem.getTimesheet_start_time() != null) {
                    mStartTime.setText(mTimesheetItem.getTimesheet_start_time());
                } else {
                    mStartTime.setText(na);
                }
                if (mTimesheetItem.getTimesheet_end_time() != null) {
                    mEndTime.setText(mTimesheetItem.getTimesheet_end_time());
                } else {
                    mEndTime.setText(na);
                }
                if (mTimesheetItem.getTotal_time() != null) {
                    mTotalTime.setText(mTimesheetItem.getTotal_time());
                } else {
                    mTotalTime.setText(na);
                }
            }
            if (mTimesheetItem.getDescription() != null) {
                mDescription.setText(mTimesheetItem.getDescription());
            } else {
                mDescription.setText(na);
            }
            // A missing dynamic object hides the whole additional details section.
            if (mTimesheetItem.getDynamic() != null) {
                setDynamicData(mTimesheetItem.getDynamic());
            } else {
                mAdditionalDetailsMainLay.setVisibility(View.GONE);
            }
            // An approver chain, when present, builds the full status form; otherwise only the
            // single status value is used.
            if (mTimesheetItem.getApprover_chain() != null) {
                mStatus.generateFullFormFromQuestion(mTimesheetItem.getApprover_chain());
            } else {
                mStatus.generateFormFromQuestion(mTimesheetItem.getStatus());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // In the fetch path this error does not change the overlay, because onResponse still
            // sets it to SUCCESS after setAllDetails returns.
            Constants.showError(this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, this));
        }
    }

    /**
     * Any string that Double.parseDouble accepts counts as a number, so values with surrounding
     * whitespace also pass.
     */
    private boolean isNumber(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Adds one row per key, in the JSON object's iteration order, with the key as the name and its
     * string value (or "na" if empty) as the value. Rows are appended without clearing earlier
     * ones.
     */
    private void setDynamicData(JSONObject dynamic) {
        Iterator<String> iter = dynamic.keys();
        // The loop below only runs after this check, because iter.next() would throw on an empty
        // object.
        if (iter.hasNext()) {
            mAdditionalDetailsMainLay.setVisibility(View.VISIBLE);
            while (true) {
                String key = iter.next();
                View child = View.inflate(this, R.layout.lay_additional_details_item, null);
                ((TextView) child.findViewById(R.id.name)).setText(key);
                try {
                    if (!Constants.TextUtils_isEmpty(dynamic.getString(key))) {
                        ((TextView) child.findViewById(R.id.value)).setText(dynamic.getString(key));
                    } else {
                        ((TextView) child.findViewById(R.id.value)).setText(na);
                    }
                } catch (JSONException e) {
                    // If reading the value fails, the row is still added, with its value view left
                    // as inflated.
                    e.printStackTrace();
                }
                mAdditionalDetailsLay.addView(child);
                // Checking at the end of the loop, after the first check before it, visits each
                // key exactly once.
                if (!iter.hasNext()) {
                    break;
                }
            }
        } else {
            mAdditionalDetailsMainLay.setVisibility(View.GONE);
        }
    }

    private void loadMyData() {
        // The overlay shows loading until onResponse or onErrorResponse replaces the status.
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        // For example, ids "7" and "42" give TIMESHEET_DETIL_URL + "/7/42". A missing extra is
        // concatenated as the text "null".
        String url = APIConstants.TIMESHEET_DETIL_URL + "/"
                + getIntent().getStringExtra("timesheet_setting_id") + "/"
                + getIntent().getStringExtra(Constants.EXTRA_PARAM);
        CustomJsonRequest mJsonRequest = new CustomJsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            // A missing "status", "data" or "list" key throws JSONException, which
                            // sets the overlay to RETRY with a parse message.
                            if (response.getString("status").equals("success")) {
                                JSONObject timeListObject = response.getJSONObject("data").getJSONObject("list");
                                TimesheetItem mTimesheetItem = new TimesheetItem(timeListObject);
                                setAllDetails(mTimesheetItem);
                            } else {
                                // A non-success response shows the server's "message" text, and
                                // the overlay is still set to SUCCESS on the next step.
                                Constants.showError(TimesheetDetailsActivity.this, response.getString("message"));
                            }
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        } catch (JSONException e) {
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, TimesheetDetailsActivity.this));
                            e.printStackTrace();
                        } catch (Exception e) {
                            // Any other exception sets the overlay to SUCCESS without showing an
                            // error.
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors pass the VolleyError to the overlay with an empty
                // message, in RETRY state, so the user can start loadMyData again.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        // Every request from this screen is queued under this same fixed tag.
        String req_tag = "NO Data";
        CalnonexApplication.getInstance().addToRequestQueue(mJsonRequest, req_tag);
    }
}
