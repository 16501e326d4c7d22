/*
 * Shows work anniversaries in two card pagers, one for a chosen day and one for upcoming dates,
 * each filled by a JSON GET request on the app's request queue. Once the views are inflated they
 * are wired up and the upcoming list is requested; setLoginAct then stores the login callback and
 * requests today's list. The day can be changed with the forward and backward arrows or a date
 * picker, and each of these ends in LoadData. tx_today holds the shown date, which a retry parses
 * again. Both requests set one shared loading status, and dayRequestSeq with dayLoadFailed stop
 * stale or failed day responses from being overwritten.
 */
package calnonex.android.act_birthdays.Birthday_Components;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.materialdatepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_birthdays.activites.BirthdayWishActivity;
import calnonex.android.act_birthdays.adapters.BirthdayListAdapter;
import calnonex.android.act_birthdays.adapters.UpComingBirthdayListAdapter;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments_manager.Provision_components.MyCubeOutTransformer;
import calnonex.android.full_calendar.calendar_class.MyCalendar;
import calnonex.android.graph.MyUtils;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.library.ForegroundImageView;

public class AnniversaiesCardLay extends LoadingFrameLayoutHandler implements LoadingInterface.RetryLoadData {

    LinearLayout mContent;
    LinearLayout mNoData;
    ViewPager vpPager;
    private TextView tv_position;
    /**
     * Card count of the day pager, used in its "n of total" label.
     */
    private int maxAdapterValue = 0;
    private DatePickerDialog mDatePickerDialog;

    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    /**
     * Day now shown; the arrow buttons step from a copy of it.
     */
    private MyCalendar mSelectedDay = MyCalendar.getInstance();
    ForegroundImageView today_icon_day;
    private CallLoginActivity callLoginActivity;
    public static final String SPACE = " ";
    Time startTime;
    TextView today_anniversaries;
    TextView tx_today;
    View forward_scroll;
    View backward_scroll;
    /**
     * Last day list received from the server; the wish button passes it on as a JSON string.
     */
    JSONArray work_anniversary_employee;
    JSONArray anniversary_employees;
    ArrayList<Integer> colors;
    LinearLayout content_upcoming_anniversary;
    TextView upcoming_day;
    TextView position_upcoming;
    /**
     * One label per upcoming card, matched by index to the pages of pager_upcoming.
     */
    ArrayList<String> upcoming_days = new ArrayList<>();
    ViewPager pager_upcoming;
    LinearLayout no_upcoming_anniversary;
    private int maxupcomingAdapterValue = 0;
    /**
     * Raised by each LoadData call; a response is applied only while it still matches, so only the
     * latest day request updates the view.
     */
    private int dayRequestSeq = 0;
    /**
     * True while the latest day response is being parsed and after it fails; the upcoming response
     * checks it so that a day RETRY status is not replaced by SUCCESS.
     */
    private boolean dayLoadFailed = false;


    public AnniversaiesCardLay(Context context) {
        super(context);
    }

    public AnniversaiesCardLay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnniversaiesCardLay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initialiseViews();
    }

    public void setLoginAct(CallLoginActivity callLoginActivity, ArrayList<Integer> colors) {
        this.colors = colors;
        this.callLoginActivity = callLoginActivity;
        // Today's list is loaded only after the login callback is stored, so the request carries
        // it. The current time in epoch seconds is converted to the API date format.
        LoadData(Constants.timeStampToDate(Calendar.getInstance().getTimeInMillis() / 1000, Constants.DD_MM_YYYY1));


    }

    private void initialiseViews() {
        vpPager = (ViewPager) findViewById(R.id.pager);
        Configuration config = getResources().getConfiguration();
        // Mirrors the pager in right-to-left layouts with a 180-degree Y rotation.
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            vpPager.setRotationY(180);
        }
        tv_position = (TextView) findViewById(R.id.position);
        mNoData = (LinearLayout) findViewById(R.id.no_data);
        mContent = (LinearLayout) findViewById(R.id.content);
        // With padding left unclipped and a negative page margin of 80dp in pixels, neighbouring
        // cards overlap the current one while MyCubeOutTransformer animates the swipe.
        vpPager.setClipToPadding(false);
        vpPager.setPageMargin(-MyUtils.dip2px(getContext(), 80));
        vpPager.setPageTransformer(true, new MyCubeOutTransformer());
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Positions start at zero, so page 0 of 3 cards reads "1 of 3".
                tv_position.setText((position + 1) + SPACE + getContext().getResources().getString(R.string.of) + SPACE + maxAdapterValue);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // Makes this view the handler that the loading layout calls back through retryLoadData.
        setReloadHandler(this);
        today_icon_day = (ForegroundImageView) findViewById(R.id.today_icon_day);
        today_anniversaries = (TextView) findViewById(R.id.today_anniversaries);
        tx_today = (TextView) findViewById(R.id.tx_today);
        forward_scroll = findViewById(R.id.forward_scroll);
        backward_scroll = findViewById(R.id.backward_scroll);


        // tx_today starts on today in the display format; later date changes and retries read it
        // back.
        tx_today.setText(Constants.timeStampToDate(Calendar.getInstance().getTimeInMillis() / 1000, Constants.DD_MM_YYYY));

        // The selected day starts at the current time and is then moved by the arrows and by the
        // date picker.
        mSelectedDay.set(Calendar.getInstance().getTimeInMillis());
        getDatePicker(today_icon_day);
        findViewById(R.id.wish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), BirthdayWishActivity.class);
                // The wish screen gets the whole day list and the index of the visible card, with
                // birthday_employee set to false for this anniversary list.
                i.putExtra(Constants.EXTRA_PARAM, work_anniversary_employee.toString());
                i.putExtra("birthday_employee", false);
                i.putExtra("position", vpPager.getCurrentItem());
                getContext().startActivity(i);

            }
        });
        forward_scroll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps a copy so that mSelectedDay changes only inside goTo, through
                // setSelectedDay.
                MyCalendar cal = MyCalendar.getInstance(mSelectedDay);
                cal.increamentMonthDay(1);
                cal.normalize(true);
                goTo(cal);
            }
        });
        backward_scroll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the forward arrow, one day back.
                MyCalendar cal = MyCalendar.getInstance(mSelectedDay);
                cal.increamentMonthDay(-1);
                cal.normalize(true);
                goTo(cal);
            }
        });
        content_upcoming_anniversary = (LinearLayout) findViewById(R.id.content_upcoming_anniversary);
        upcoming_day = (TextView) findViewById(R.id.upcoming_day);
        pager_upcoming = (ViewPager) findViewById(R.id.pager_upcoming);
        position_upcoming = (TextView) findViewById(R.id.position_upcoming);
        no_upcoming_anniversary = (LinearLayout) findViewById(R.id.no_upcoming_anniversary);
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            pager_upcoming.setRotationY(180);
        }
        pager_upcoming.setClipToPadding(false);
        pager_upcoming.setPageMargin(-MyUtils.dip2px(getContext(), 80));
        pager_upcoming.setPageTransformer(true, new MyCubeOutTransformer());
        pager_upcoming.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // Sets the date label from the upcoming_days entry at the page's index.
                upcoming_day.setText(upcoming_days.get(position));
                position_upcoming.setText((position + 1) + SPACE + getResources().getString(R.string.of) + SPACE + maxupcomingAdapterValue);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // The upcoming list is requested once, right after the views are wired; retryLoadData does
        // not request it again.
        LoadUpcomingData();
    }

    /**
     * Fetches upcoming anniversaries. A status of "error" shows the server's message with a retry
     * option. Otherwise the array at data.work_anniversary_employees is shown, or the empty view
     * if that path is missing.
     */
    public void LoadUpcomingData() {
        setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.UPCOMING_BIRTHDAY_ANNIVERSARY_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());

                        try {
                            if (response.getString("status").equals("error")) {
                                setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));

                            } else {
                                try {
                                    JSONObject user = response.getJSONObject("data");
                                    anniversary_employees = user.getJSONArray("work_anniversary_employees");
                                    handleUpcomingAnniversaryList(anniversary_employees);


                                } catch (Exception e) {
                                    // A missing data object or array counts as an empty list, not
                                    // as an error.
                                    handleUpcomingAnniversaryList(null);
                                }

                                // SUCCESS is held back while the day request has failed, so its
                                // RETRY state stays on screen.
                                if (!dayLoadFailed) {
                                    setStatus(LoadingInterface.STATUS.SUCCESS, null);
                                }
                            }


                        } catch (Exception e) {

                            // Reached when the response has no status field; the view then offers
                            // a retry with a parse error message.
                            Log.i("Myapp", "Error " + e.getMessage());
                            setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));

                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, callLoginActivity);

        // 20-second timeout and no automatic retries; retrying is left to the user through the
        // loading view.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "Loading upcoming birthday");
    }

    /**
     * Moves to a day. It stores the day in mSelectedDay, formats it for tx_today, then converts
     * that same text to the API format for LoadData, so the label and the request always name the
     * same date.
     */
    private void goTo(MyCalendar cal) {
        setSelectedDay(cal);
        Time time = cal.getCalendarToMyTime();
        long date = time.normalize(true);
        String date_time = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US).format(date);
        tx_today.setText(date_time);
        LoadData(Constants.StringToDate(date_time, Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1));
    }

    public void setSelectedDay(MyCalendar mSelectedDay) {
        this.mSelectedDay.set(mSelectedDay);
        this.mSelectedDay.normalize(true);

    }

    /**
     * Shows the day's cards or the no-data view. A null or empty array, as passed after a failed
     * parse, hides the content. Otherwise the count fills the heading, and the position label
     * starts at "1 of n" because a new adapter opens on its first page.
     */
    public void handleBirthdayList(JSONArray work_anniversary_employee) {

        if ((work_anniversary_employee != null) && (work_anniversary_employee.length() > 0)) {
            mContent.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            maxAdapterValue = work_anniversary_employee.length();
            today_anniversaries.setText(String.format(getResources().getString(R.string.today_anniversaries), maxAdapterValue));
            if (maxAdapterValue > 0) {
                tv_position.setText((1) + SPACE + getResources().getString(R.string.of) + SPACE + maxAdapterValue);
                BirthdayListAdapter birthdayListAdapter = new BirthdayListAdapter(getContext(), work_anniversary_employee);
                vpPager.setAdapter(birthdayListAdapter);
            } else
                tv_position.setText("");

        } else {
            mContent.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests one day's list; the date, in API format, is added to the URL as a path segment.
     * Each call takes a new sequence number. For example, two quick arrow taps send requests 1 and
     * 2, and if request 1 answers last it is dropped.
     */
    public void LoadData(String date) {
        final int seq = ++dayRequestSeq;
        // Cleared before sending, so the upcoming response may report SUCCESS unless this request
        // fails.
        dayLoadFailed = false;
        setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.BIRTHDAY_ANNIVERSARY_URL + "/" + date, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (seq != dayRequestSeq) {
                            return;
                        }
                        // Set before parsing so that a thrown exception leaves it true; it is
                        // cleared only once the list is shown.
                        dayLoadFailed = true;
                        Log.i("Myapp", response.toString());

                        try {
                            if (response.getString("status").equals("error")) {
                                setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));

                            } else {
                                try {
                                    JSONObject user = response.getJSONObject("data");
                                    work_anniversary_employee = user.getJSONArray("work_anniversary_employee");
                                    handleBirthdayList(work_anniversary_employee);

                                } catch (Exception e) {
                                    // Missing data is shown as no anniversaries rather than as an
                                    // error.
                                    handleBirthdayList(null);
                                }

                                dayLoadFailed = false;
                                setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }


                        } catch (Exception e) {

                            Log.i("Myapp", "Error " + e.getMessage());
                            setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));

                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure from an outdated request is also ignored, so it cannot put a newer day
                // into RETRY.
                if (seq != dayRequestSeq) {
                    return;
                }
                dayLoadFailed = true;
                setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, callLoginActivity);

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "Loading_ctc_data");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int numberOfTry) {
        // Requests again the day shown in tx_today, converting its display text back to the API
        // format; the upcoming list keeps its last result.
        LoadData(Constants.StringToDate(tx_today.getText().toString(),Constants.DD_MM_YYYY,Constants.DD_MM_YYYY1));

    }


    /**
     * Makes v open a date picker set to today. startTime is the same Time object that the click
     * listener holds, so after a pick the next dialog opens on the picked date. The arrow buttons
     * do not change it.
     */
    public void getDatePicker(View v) {
        startTime = new Time();
        startTime.set(Calendar.getInstance().getTimeInMillis());

        DateClickListener dateListener = new DateClickListener(startTime);

        v.setOnClickListener(dateListener);
    }

    public class DateClickListener implements View.OnClickListener {

        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateListener dateListener = new DateListener(v);

            // Dismisses a dialog that is still showing before a new one is made, so only one
            // picker is open.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            mDatePickerDialog = DatePickerDialog.newInstance(dateListener, mTime.year, mTime.month,
                    mTime.monthDay);

            try {
                // the hosting context is expected to be an AppCompatActivity
                FragmentManager mFragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
                mDatePickerDialog.show(mFragmentManager, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                // cast to AppCompatActivity failed
                Log.e("Myapp", "Can't get fragment manager");
            }


        }
    }

    private class DateListener implements DatePickerDialog.OnDateSetListener {

        View mView;

        public DateListener(View view) {
            mView = view;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int monthDay) {
            // Writes the picked fields into startTime; normalize(true) then returns its
            // milliseconds for formatting.
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = monthDay;
            String date_time = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US).format(startTime.normalize(true));

            tx_today.setText(date_time);
            // The selected day is parsed back from the formatted text, so the arrows carry on from
            // the picked date.
            mSelectedDay.set(Constants.StringToTimeInMillis(date_time, Constants.DD_MM_YYYY).longValue());
            LoadData(Constants.StringToDate(date_time, Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1));
        }
    }

    /**
     * Shows upcoming cards with one date label for each card. An element that is not a JSON object
     * still adds an empty label, so labels stay matched to pages by index; a missing b_a_date
     * gives the empty string from optString.
     */
    public void handleUpcomingAnniversaryList(JSONArray birthday_employee) {

        if ((birthday_employee != null) && (birthday_employee.length() > 0)) {
            content_upcoming_anniversary.setVisibility(View.VISIBLE);
            no_upcoming_anniversary.setVisibility(View.GONE);
            maxupcomingAdapterValue = birthday_employee.length();
            for (int i = 0; i < birthday_employee.length(); i++) {
                try {
                    JSONObject jsonObject = birthday_employee.getJSONObject(i);
                    String dateString = jsonObject.optString("b_a_date");
                    upcoming_days.add(dateString);
                } catch (JSONException e) {
                    upcoming_days.add("");
                }
            }
            if (maxupcomingAdapterValue > 0) {
                // The first card's labels are set here, since the new adapter starts on page 0.
                upcoming_day.setText(upcoming_days.get(0));
                position_upcoming.setText((1) + SPACE + getResources().getString(R.string.of) + SPACE + maxupcomingAdapterValue);
                UpComingBirthdayListAdapter upcomingBirthdayListAdapter = new UpComingBirthdayListAdapter(getContext(), birthday_employee);
                pager_upcoming.setAdapter(upcomingBirthdayListAdapter);
            } else {
                upcoming_day.setText("");
                position_upcoming.setText("");
            }

        } else {
            // A null or empty array hides the upcoming content and shows its empty view.
            content_upcoming_anniversary.setVisibility(View.GONE);
            no_upcoming_anniversary.setVisibility(View.VISIBLE);

        }
    }
}
