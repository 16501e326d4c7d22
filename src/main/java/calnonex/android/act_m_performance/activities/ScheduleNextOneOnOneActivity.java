/*
 * Collects a date and a time through two pickers into one shared Calendar; each picker sets its
 * own fields and raises its own flag. Save calls schedule only once both flags are up. schedule
 * copies the Calendar into a JSON body, posts it through the application's request queue and moves
 * the loading layout through loading, success or retry. A "success" status closes the screen with
 * the server's message; any other status shows that message and keeps the form. The loading
 * layout's retry reposts from the current fields.
 */
package calnonex.android.act_m_performance.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_performance.others.OneOnOne;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Schedules the next one-on-one with a team member (extra "OneOnOne"): a date, a time and an
 * optional first agenda item, posted to the meetings. schedule_date is the chosen day and
 * schedule_time the day with the time, both in milliseconds, as the meetings carry them.
 */
public class ScheduleNextOneOnOneActivity extends AbstractActBaseCustomJsonRequest {
    /**
     * Read from the "OneOnOne" serializable extra in onCreate, where its name and designation are
     * shown at once, so the extra has to be present. get_id supplies schedule_with.
     */
    private OneOnOne contact;
    /**
     * Starts at the moment the screen opens. The date picker later overwrites year, month and day,
     * and the time picker overwrites hour and minute.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Save is refused until both pickers have reported at least once; the Calendar's starting
     * values never count as a choice.
     */
    private boolean dateSet, timeSet;
    private TextView mDate, mTime;
    private EditText mAgenda;
    private LoadingLayoutHandler mLayLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_next_one_on_one);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        contact = (OneOnOne) getIntent().getSerializableExtra("OneOnOne");
        ((TextView) findViewById(R.id.tv_name)).setText(contact.getName());
        ((TextView) findViewById(R.id.tv_designation)).setText(contact.getDesignation());
        mDate = findViewById(R.id.date);
        mTime = findViewById(R.id.time);
        mAgenda = findViewById(R.id.agenda);
        mLayLoading = findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);
        // Zeroing seconds and milliseconds makes every posted time a whole minute; for example, a
        // 10:30 pick is sent as 10:30:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(ScheduleNextOneOnOneActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // Only year, month and day change here, so a time picked earlier is kept.
                        // The picker's month is zero-based, as Calendar expects.
                        calendar.set(year, month, day);
                        dateSet = true;
                        // timeStampToDate is given seconds, hence the division of the millisecond
                        // value by 1000.
                        mDate.setText(Constants.timeStampToDate(calendar.getTimeInMillis() / 1000L, Constants.DD_MM_YYYY));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Setting the minimum one second before now blocks earlier days but keeps today
                // selectable.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                dialog.show();
            }
        });
        mTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final false argument opens the picker in 12-hour mode rather than 24-hour
                // mode.
                new TimePickerDialog(ScheduleNextOneOnOneActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // HOUR_OF_DAY takes the 0 to 23 hour the picker returns; for example, 3 PM
                        // is stored as 15.
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        timeSet = true;
                        mTime.setText(Constants.timeStampToDate(calendar.getTimeInMillis() / 1000L, Constants.HH_MM_A));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either flag is missing, the toast names the schedule field and no request is
                // sent.
                if (!dateSet || !timeSet) {
                    Constants.Toast(ScheduleNextOneOnOneActivity.this, getString(R.string.please_fill) + " : " + getString(R.string.schedule));
                } else {
                    schedule();
                }
            }
        });
    }

    private void schedule() {
        JSONObject object = new JSONObject();
        // Working on a clone keeps the shared Calendar's time of day intact for schedule_time and
        // for any later retry.
        Calendar day = (Calendar) calendar.clone();
        // Seconds and milliseconds are already zero, so clearing hour and minute gives midnight of
        // the chosen day; for example, 14:30 on a day becomes 00:00 of that same day.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        try {
            object.put("schedule_with", contact.get_id());
            object.put("schedule_date", day.getTimeInMillis());
            object.put("schedule_time", calendar.getTimeInMillis());
            // A blank or whitespace-only agenda leaves agenda_title out of the body entirely.
            if (!Constants.TextUtils_isEmpty(mAgenda.getText().toString().trim())) {
                object.put("agenda_title", mAgenda.getText().toString().trim());
            }
        } catch (JSONException e) {
            // If a put fails, the request still goes out with whatever fields were added before
            // it.
            e.printStackTrace();
        }
        // The loading layout takes over the form while the post is in flight.
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, APIConstants.PERFORMANCE_MEETING_URL, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // SUCCESS here only means a response arrived; the status field below
                        // decides whether the meeting was saved.
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        try {
                            // A missing status or message key throws and ends in the parse-error
                            // toast instead.
                            if (response.getString("status").equals("success")) {
                                Constants.Toast(ScheduleNextOneOnOneActivity.this, response.getString("message"));
                                finish();
                            } else {
                                Constants.showError(ScheduleNextOneOnOneActivity.this, response.getString("message"));
                            }
                        } catch (JSONException e) {
                            Constants.Toast(ScheduleNextOneOnOneActivity.this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, ScheduleNextOneOnOneActivity.this));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // RETRY lets the loading layout call retryLoadData, which rebuilds the body from
                // the current Calendar and agenda.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int id) {
        // Each retry is a fresh request, so any agenda edit made since the failure is included.
        schedule();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The home press closes the screen, and the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Schedule Next OneOnOne Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: Schedule Next OneOnOne Activity");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The activity itself is the screen here, so no attachment check is needed, unlike in the
        // fragments.
        analytics.setCurrentScreen(this, "Schedule Next OneOnOne Activity", null);
    }
}
