/*
 * Shows a recruitment summary card with job counts, the next upcoming interview and its editable
 * schedule, and a count of open internal positions, and each tile opens a detail screen. Building
 * the view binds the widgets and starts a chain of three GET requests: job summary, then
 * interviews, then open positions. Each success handler fills its part of the card and then fires
 * the next request. The lastApi field records how far the chain has got, so a retry from the
 * loading handler restarts at that step rather than at the top. Editing the schedule reformats the
 * picked date and time into server patterns and sends them in a PUT addressed by the interview's
 * ids; that PUT can be retried as step 3.
 */
package calnonex.android.fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.chip.Chip;
import com.materialdatepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_recruitment.activities.RecruitmentCardDetailsPage;
import calnonex.android.act_recruitment.recruitment_components.UpcomingInterviews;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

/**
 * Acts as the click listener for the four navigation views and as the retry target of the loading
 * overlay, so both entry points lead back into this class.
 */
public class FragmentRecruitment extends AbstractFragment implements LoadingInterface.RetryLoadData, View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the section number.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Dialog from the latest date click, kept so that a dialog still open can be dismissed before
     * a new one is shown.
     */
    private DatePickerDialog mDatePickerDialog;

    LinearLayout mLaySchedule;
    TextView mNoSchedule;

    /**
     * Path suffix "/scheduleId/interviewId" built by setInterviewsData and appended to the
     * reschedule URL. It stays null until an interview list with at least one entry arrives.
     */
    String scheduleId;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    /**
     * Fallback title that onCreateView replaces with the localized string, so getTitle returns
     * this literal only before the view is created.
     */
    String title = "Recruitment";

    /**
     * Static, so every instance of this fragment shares one date. Each initView resets it to the
     * current time and each picked date overwrites it, so the next dialog opens on the last chosen
     * day.
     */
    private static Time startTime;
    private LoadingFrameLayoutHandler mLoadingHandler;
    private TextView mUpcomingInterviews, mName, mDate, mTime, mOpenJobs, mTotalApplications, mActioned, mCandidateName;
    private ImageView mScheduleEdit, mScheduleDone;
    private Chip mAvailablePositions, mReferSomeone, mViewDetails;
    private LinearLayout mScheduleLay, lay_next_interview, upcoming_interviews_lay, no_upcoming_interviews;
    /**
     * Chain step to rerun on retry: 0 job summary, 1 interviews, 2 open positions, 3 schedule PUT.
     * It starts at 0 and is advanced just before the next request is sent.
     */
    private int lastApi = 0;

    /**
     * Arguments go through setArguments so they survive the framework recreating the fragment.
     */
    public static FragmentRecruitment newInstance(int sectionNumber) {
        FragmentRecruitment fragment = new FragmentRecruitment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        title = getString(R.string.recruitment);
        View rootView = inflater.inflate(R.layout.card_recruitment, container, false);
        // initView also sends the first network request, so loading begins as soon as the view is
        // inflated.
        initView(rootView);
        return rootView;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_work;
    }

    @Override
    public int getConstId() {
        return 29;
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Card Recruitment");

        // The screen name carries the company name as a prefix, so hits from different companies
        // report different screen names.
        mTracker.setScreenName(getCompanyName() + " Screen: Card Recruitment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void clearAndReloadData() {

    }

    /**
     * Binds every widget, wires the listeners, locks the schedule fields and calls getJobsData
     * last. Binding has to come first because the response handlers write into these fields.
     */
    private void initView(View view) {
        mViewDetails = view.findViewById(R.id.view_details);
        mUpcomingInterviews = view.findViewById(R.id.upcoming_interviews);
        mName = view.findViewById(R.id.name);
        mDate = view.findViewById(R.id.date);
        mTime = view.findViewById(R.id.time);
        mScheduleEdit = view.findViewById(R.id.schedule_edit);
        mScheduleDone = view.findViewById(R.id.schedule_done);
        mScheduleLay = view.findViewById(R.id.schedule_lay);
        mAvailablePositions = view.findViewById(R.id.available_positions);
        mAvailablePositions.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        mReferSomeone = view.findViewById(R.id.refer_someone);
        mLoadingHandler = view.findViewById(R.id.loading_handler);

        lay_next_interview = view.findViewById(R.id.lay_next_interview);
        mOpenJobs = view.findViewById(R.id.open_jobs);
        mTotalApplications = view.findViewById(R.id.total_applications);
        mActioned = view.findViewById(R.id.actioned);
        mCandidateName = view.findViewById(R.id.candidate_name);
        upcoming_interviews_lay = view.findViewById(R.id.upcoming_interviews_lay);
        no_upcoming_interviews = view.findViewById(R.id.no_upcoming_interviews);
        mNoSchedule = view.findViewById(R.id.no_schedule);
        mLaySchedule = view.findViewById(R.id.lay_schedule);
        mViewDetails.setOnClickListener(this);
        mUpcomingInterviews.setOnClickListener(this);
        mReferSomeone.setOnClickListener(this);
        mAvailablePositions.setOnClickListener(this);
        // Registers this fragment so that a retry from the loading overlay arrives in
        // retryLoadData.
        mLoadingHandler.setReloadHandler(this);

        // Both pickers are attached here, but the fields start disabled and half transparent, so
        // taps do nothing until the edit icon is pressed.
        getDatePicker(mDate);
        getTimePicker(mTime);
        mDate.setAlpha((float) 0.5);
        mTime.setAlpha((float) 0.5);
        mDate.setEnabled(false);
        mTime.setEnabled(false);
        // Edit mode swaps the edit icon for the done icon and unlocks both fields at full opacity.
        mScheduleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScheduleEdit.setVisibility(View.GONE);
                mScheduleDone.setVisibility(View.VISIBLE);
                mDate.setAlpha(1);
                mTime.setAlpha(1);
                mDate.setEnabled(true);
                mTime.setEnabled(true);
            }
        });

        // Submits first and then relocks the fields. The PUT is asynchronous, so the fields are
        // already locked while it is in flight, and any failure shows through the loading overlay.
        mScheduleDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateJsonObject();
                mScheduleEdit.setVisibility(View.VISIBLE);
                mScheduleDone.setVisibility(View.GONE);
                mDate.setAlpha((float) 0.5);
                mTime.setAlpha((float) 0.5);
                mDate.setEnabled(false);
                mTime.setEnabled(false);
            }
        });
        getJobsData();
    }

    /**
     * Builds the reschedule body from the two text fields. Dates shown as dd/MM/yy are reformatted
     * to dd/MM/yyyy, and times shown as hh:mm a become 24-hour HH:mm, e.g. "02:30 PM" becomes
     * "14:30". An empty field is sent as an empty string rather than left out, so both keys are
     * always present.
     */
    private void generateJsonObject() {
        JSONObject body = new JSONObject();
        if (mDate.getText().toString().length() > 0) {
            try {
                body.put("schedule_date", Constants.StringToDate(mDate.getText().toString(), "dd/MM/yy", "dd/MM/yyyy"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            try {
                body.put("schedule_date", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mTime.getText().toString().length() > 0) {
            try {
                body.put("schedule_time", Constants.StringToDate(mTime.getText().toString(), "hh:mm a", "HH:mm"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            try {
                body.put("schedule_time", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Marks the PUT as the step to repeat, so a retry rebuilds the body from the current field
        // text and sends it again.
        lastApi = 3;
        putschudleDetails(body);
    }

    @Override
    public void onClick(View view) {
        // Every tile opens the same detail activity. The extras tell it which list to show as a
        // title string plus a numeric id: 1 jobs, 2 interviews, 3 referrals, 4 available
        // positions.
        Intent intent = new Intent(getContext(), RecruitmentCardDetailsPage.class);
        int id = view.getId();
        if (id == R.id.view_details) {
            intent.putExtra(Constants.EXTRA_PARAM, getResources().getString(R.string.jobs));
            intent.putExtra("id", 1);
        } else if (id == R.id.upcoming_interviews) {
            intent.putExtra(Constants.EXTRA_PARAM, getResources().getString(R.string.interviews));
            intent.putExtra("id", 2);
        } else if (id == R.id.refer_someone) {
            intent.putExtra(Constants.EXTRA_PARAM, getResources().getString(R.string.my_referrals));
            intent.putExtra("id", 3);
        } else if (id == R.id.available_positions) {
            intent.putExtra(Constants.EXTRA_PARAM, getResources().getString(R.string.available_positions));
            intent.putExtra("id", 4);
        }
        startActivity(intent);
        // Slides the new screen in while this one stays in place.
        getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
    }


    /**
     * First step of the chain. Its success path does not set SUCCESS itself; setJobDetails goes
     * straight on to the interviews request, which sets LOADING again.
     */
    public void getJobsData() {
        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.GET,
                APIConstants.JOB_REQUISITIONS, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A response can arrive after the fragment is detached, when getResources
                        // and the bound views are no longer usable, so the result is dropped.
                        if (!isAdded())
                            return;
                        Log.i("Myapp", response.toString());
                        try {
                            // The server reports failure inside a normal response with status
                            // "error", which is shown with its message as a retryable state. A
                            // missing status or message key throws JSONException and ends in the
                            // outer catch as a parse error.
                            if (response.getString("status").equals("error")) {
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                try {
                                    JSONObject data = response.getJSONObject("data");
                                    // setJobDetails catches its own JSON errors, so only other
                                    // exceptions from it reach this catch.
                                    setJobDetails(data);
                                } catch (Exception e) {
                                    Log.i("Myapp", "Error " + e.getMessage());
                                    mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                                }
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts end here with lastApi unchanged, so a retry
                // repeats this same request.
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, error.getMessage());
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        // 20 000 ms timeout and zero automatic retries; repeating the call is left to
        // retryLoadData.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "Loading Asset data");
    }

    /**
     * Second step of the chain, called from setJobDetails once the summary is shown.
     */
    public void getInterViewsData() {
        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.GET,
                APIConstants.INTERVIEW_CANDIDATE, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded())
                            return;
                        Log.i("Myapp", response.toString());
                        try {
                            if (response.getString("status").equals("error")) {
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                try {
                                    // "data" must be an array here. An object or a missing key
                                    // takes the parse-error path, and the early return keeps
                                    // SUCCESS from overwriting that status.
                                    JSONArray data = response.getJSONArray("data");
                                    setInterviewsData(data);
                                } catch (Exception e) {
                                    Log.i("Myapp", "Error " + e.getMessage());
                                    mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                                    return;
                                }
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the other error listeners, this one hands the whole VolleyError to the
                // loading handler instead of only its message.
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "Loading Asset data");

    }

    /**
     * Last step of the chain, and the only step where missing content still ends in SUCCESS.
     */
    public void getAvailablePositionsData() {
        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, "Loading...");
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.GET,
                APIConstants.INTERNAL_OPEN_JOBS, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded())
                            return;
                        Log.i("Myapp", response.toString());
                        try {
                            if (response.getString("status").equals("error")) {
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                            try {
                                JSONArray data = response.getJSONArray("data");
                                // The label shows the number of entries, e.g. three positions give
                                // the localized label followed by " (3)".
                                mAvailablePositions.setText(getResources().getString(R.string.available_positions) + " (" + data.length() + ")");
                            } catch (Exception e) {
                                // A missing or non-array "data" counts as zero positions instead
                                // of an error.
                                mAvailablePositions.setText(getResources().getString(R.string.available_positions) + " (0)");
                            }
                                // Marks the end of the chain.
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, error.getMessage());
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "Loading Asset data");

    }

    /**
     * Fills the three summary counters and writes "N/A" when Constants.TextUtils_isEmpty reports a
     * value empty. Each counter has its own try, so a missing key leaves only that counter
     * untouched, while a missing "summary" object skips all three. In every case the chain goes on
     * to the interviews request.
     */
    public void setJobDetails(JSONObject data) {
        try {
            JSONObject summary = data.getJSONObject("summary");
            try {
                if (!Constants.TextUtils_isEmpty(summary.getString("open_jobs"))) {
                    mOpenJobs.setText(summary.getString("open_jobs"));
                } else {
                    mOpenJobs.setText("N/A");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (!Constants.TextUtils_isEmpty(summary.getString("total_application"))) {
                    mTotalApplications.setText(summary.getString("total_application"));
                } else {
                    mTotalApplications.setText("N/A");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (!Constants.TextUtils_isEmpty(summary.getString("application_actioned"))) {
                    mActioned.setText(summary.getString("application_actioned"));
                } else {
                    mActioned.setText("N/A");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Advanced before the request, so a failed interviews call is retried on its own instead
        // of repeating the job summary.
        lastApi = 1;
        getInterViewsData();
    }

    /**
     * Wraps the raw list in UpcomingInterviews and pads the count to two digits: 5 shows "05", 9
     * "09", and 10 or more as is. With a nonzero count the next-interview panel shows the
     * candidate, plus a schedule row when scheduling is required or a no-schedule note otherwise.
     * With zero, the empty-state layout replaces both.
     */
    public void setInterviewsData(JSONArray data) {
        UpcomingInterviews upcomingInterviews = new UpcomingInterviews(data);
        mUpcomingInterviews.setText(upcomingInterviews.getCount() > 9 ?
                String.valueOf(upcomingInterviews.getCount()) : "0" + upcomingInterviews.getCount());

        if (upcomingInterviews.getCount() != 0) {
            no_upcoming_interviews.setVisibility(View.GONE);
            upcoming_interviews_lay.setVisibility(View.VISIBLE);
            lay_next_interview.setVisibility(View.VISIBLE);
            // Schedule id 7 and interview id 42 give "/7/42", which putschudleDetails appends to
            // the reschedule URL.
            scheduleId = "/" + upcomingInterviews.getSchedule_id() + "/" + upcomingInterviews.getInterview_id();
            mCandidateName.setText(upcomingInterviews.getCandidate());
            if (upcomingInterviews.isScheduling_required()) {
                mNoSchedule.setVisibility(View.GONE);
                mLaySchedule.setVisibility(View.VISIBLE);
                if (!Constants.TextUtils_isEmpty(upcomingInterviews.getSchedule_date())) {
                    // Server dates arrive as dd-MM-yyyy and are shown as dd/MM/yy, the same
                    // pattern generateJsonObject reads and DateListener writes.
                    mDate.setText(Constants.StringToDate(upcomingInterviews.getSchedule_date(), "dd-MM-yyyy", "dd/MM/yy"));
                } else {
                    mDate.setText("");
                }
                if (!Constants.TextUtils_isEmpty(upcomingInterviews.getSchedule_time())) {
                    // Server time in 24-hour HH:mm is shown as 12-hour hh:mm a, e.g. "14:30"
                    // becomes "02:30 PM", the same form the time picker writes.
                    mTime.setText(Constants.StringToDate(upcomingInterviews.getSchedule_time(), "HH:mm", "hh:mm a"));
                } else {
                    mTime.setText("");
                }
            } else {
                mNoSchedule.setVisibility(View.VISIBLE);
                mLaySchedule.setVisibility(View.GONE);
            }
        } else {
            lay_next_interview.setVisibility(View.GONE);
            no_upcoming_interviews.setVisibility(View.VISIBLE);
            upcoming_interviews_lay.setVisibility(View.GONE);
        }
        // Advanced before the last request, so a retry repeats only the positions call.
        lastApi = 2;
        getAvailablePositionsData();
    }

    /**
     * Resets the shared startTime to now and gives that same object to the click listener, so the
     * listener always reads the latest chosen date.
     */
    private void getDatePicker(TextView tv) {
        // Open a date picker when the view is clicked
        startTime = new Time();
        startTime.set(Calendar.getInstance().getTimeInMillis());
        tv.setOnClickListener(new DateClickListener(startTime));
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int entityID) {
        switch (lastApi) {
            case 0:
                getJobsData();
                break;
            case 1:
                getInterViewsData();
                break;
            case 2:
                getAvailablePositionsData();
                break;
            case 3:
                generateJsonObject();
                break;
        }
    }

    /**
     * The dialog opens in 24-hour mode on the current clock time, not on the time already in the
     * field.
     */
    private void getTimePicker(final TextView tv) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch Time Picker Dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(v.getContext(),
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                // Turns the 24-hour result into 12-hour text: hour 0 becomes
                                // "12:MM AM", 11 stays "11:MM AM", 12 stays "12:MM PM" and 13
                                // becomes "01:MM PM". Locale.US keeps the digits ASCII whatever
                                // the device locale.
                                if (selectedHour > 11) {
                                    if (selectedHour > 12) selectedHour -= 12;
                                    tv.setText(String.format(Locale.US, "%02d", selectedHour) + ":" + String.format(Locale.US, "%02d", selectedMinute) + " PM");
                                } else {
                                    if (selectedHour == 0) selectedHour = 12;
                                    tv.setText(String.format(Locale.US, "%02d", selectedHour) + ":" + String.format(Locale.US, "%02d", selectedMinute) + " AM");
                                }
                            }
                        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);
                timePickerDialog.setTitle(R.string.select_time);
                timePickerDialog.show();
            }
        });

    }

    /**
     * Sends the edited schedule as a PUT to the reschedule URL plus scheduleId. On success the
     * server's message appears as a toast; on failure the overlay shows a retryable state, with
     * lastApi already 3.
     */
    public void putschudleDetails(JSONObject body) {
        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, "Loading...");
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.PUT, APIConstants.RESCHEDULE_INTERVIEW_URL + scheduleId, body,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded())
                            return;
                        Log.i("Myapp", response.toString());
                        try {
                            if (response.getString("status").equals("error")) {
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                // The isAdded check above guarantees a host, so getContext is
                                // non-null for the toast.
                                Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, error.getMessage());
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "Loading  data");
    }

    /**
     * Opens the date dialog on the day held in the Time it was given, which is the shared
     * startTime.
     */
    private class DateClickListener implements View.OnClickListener {

        private Time mTime;

        public DateClickListener(Time time) {
            this.mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateListener listener = new DateListener(v);
            // The dialog field is shared by all clicks, so a dialog still open from an earlier
            // click is dismissed before a new one replaces it.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            // The dialog is seeded with startTime's year, month and day fields, so it opens on the
            // last picked date or on today.
            mDatePickerDialog = DatePickerDialog.newInstance(listener, mTime.year, mTime.month, mTime.monthDay);

            Context context = getContext();
            try {
                // The support FragmentManager can only be reached from an AppCompatActivity host.
                // Any other host type hits the catch, and no dialog appears, only a log entry.
                FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                mDatePickerDialog.show(fragmentManager, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }
    }

    /**
     * Receives the picked date and writes it into both the clicked TextView and the shared
     * startTime.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {

        View mView;

        public DateListener(View view) {
            mView = view;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int monthDay) {
            // Updating the shared startTime makes the next DateClickListener open on this date.
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = monthDay;
            String mDateFormat = "dd/MM/yy";
            SimpleDateFormat sdf = new SimpleDateFormat(mDateFormat, Locale.US);
            // normalize(true) recomputes the fields and returns epoch milliseconds, which
            // SimpleDateFormat prints as dd/MM/yy with US locale digits.
            long millis = startTime.normalize(true);
            String time = sdf.format(millis);
            TextView textView = (TextView) mView;
            textView.setText(time);
            // Clears any error indicator set earlier on the field.
            textView.setError(null);
        }


    }
}
