/*
 * Shows one day's birthdays in a swipeable card pager with previous-day and next-day arrows and a
 * date picker, plus a second pager of upcoming birthdays. Every way of changing the day (arrows
 * through goTo, the picker through DateListener, retry through retryLoadData, and the first call
 * from setLoginAct) ends in LoadData, which fetches that day's list and passes it to
 * handleBirthdayList. The upcoming list is requested from initialiseViews during inflation, which
 * comes before setLoginAct has stored callLoginActivity, and is filled by
 * handleUpcomingBirthdayList. Both requests drive one shared loading status, so dayRequestSeq
 * drops stale day replies and dayLoadFailed keeps a day failure visible. tx_today holds the shown
 * date text and is parsed again on retry, so it must stay in DD_MM_YYYY form.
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

public class BirthdayCardLay extends LoadingFrameLayoutHandler implements LoadingInterface.RetryLoadData {
    ForegroundImageView today_icon_day;
    ViewPager vpPager;
    ViewPager pager_upcoming;
    private TextView tv_position;
    TextView position_upcoming;
    LinearLayout mNoData;
    LinearLayout mContent;
    LinearLayout content_upcoming_birthday;
    LinearLayout no_upcoming_birthday;
    TextView today_birthdays;
    TextView tx_today, upcoming_day;
    View forward_scroll, backward_scroll;
    Time startTime;

    private DatePickerDialog mDatePickerDialog;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";

    public static final String SPACE = " ";

    /**
     * Number of cards in the day pager, shown as the total in the "N of M" label; it keeps the
     * last non-empty list's count when a later list is empty.
     */
    private int maxAdapterValue = 0;
    /**
     * The day being shown; the arrows step from it, and goTo and the picker overwrite it, so it
     * must move together with the tx_today text.
     */
    private MyCalendar mSelectedDay = MyCalendar.getInstance();
    private CallLoginActivity callLoginActivity;
    /**
     * birthday_employee is the last day list, sent as a JSON string to the wish screen;
     * birthday_employees is the last upcoming list.
     */
    JSONArray birthday_employee,birthday_employees;
    ArrayList<Integer> colors;
    /**
     * One b_a_date string per upcoming card, read by pager position, with "" for an entry that
     * cannot be read as an object.
     */
    ArrayList<String> upcoming_days=new ArrayList<String>();
    private int maxupcomingAdapterValue = 0;
    /**
     * Raised by each LoadData; a reply whose captured number differs is ignored. Example: load day
     * 10 (seq 1), then day 11 (seq 2); if day 10's reply arrives last, 1 != 2 and it is dropped.
     */
    private int dayRequestSeq = 0;
    /**
     * True while the latest day request has not ended in success, so the upcoming request's
     * success does not hide the day's retry state.
     */
    private boolean dayLoadFailed = false;



    public BirthdayCardLay(Context context) {
        super(context);
    }

    public BirthdayCardLay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BirthdayCardLay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after inflation, since LoadData touches views; today's date is made from epoch
     * seconds (milliseconds / 1000) in DD_MM_YYYY1 form for the request.
     */
    public void setLoginAct(CallLoginActivity callLoginActivity,ArrayList<Integer> colors) {
        this.colors=colors;
        this.callLoginActivity = callLoginActivity;
        LoadData(Constants.timeStampToDate(Calendar.getInstance().getTimeInMillis() / 1000,Constants.DD_MM_YYYY1));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initialiseViews();
    }

    private void initialiseViews() {
        vpPager = (ViewPager) findViewById(R.id.pager);
        Configuration config = getResources().getConfiguration();
        // In right-to-left layouts the pager is mirrored by a 180 degree turn about the Y axis.
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            vpPager.setRotationY(180);
        tv_position = (TextView) findViewById(R.id.position);
        mNoData = (LinearLayout) findViewById(R.id.no_data);
        mContent = (LinearLayout) findViewById(R.id.content);
        vpPager.setClipToPadding(false);
        // A negative 80dp page margin makes neighbouring cards overlap the current one, and
        // setClipToPadding(false) lets them draw into the padding, so their edges stay visible.
        vpPager.setPageMargin(-MyUtils.dip2px(getContext(), 80));
        vpPager.setPageTransformer(true, new MyCubeOutTransformer());
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so index 2 of 5 cards shows "3 of 5".
                tv_position.setText((position + 1) + " " + getResources().getString(R.string.of) + " " + maxAdapterValue);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setReloadHandler(this);
        today_icon_day = (ForegroundImageView) findViewById(R.id.today_icon_day);
        today_birthdays = (TextView) findViewById(R.id.today_birthdays);
        tx_today = (TextView) findViewById(R.id.tx_today);
        forward_scroll = findViewById(R.id.forward_scroll);
        backward_scroll = findViewById(R.id.backward_scroll);
        // The label and mSelectedDay both start at the current time; retry reads the label and the
        // arrows read mSelectedDay.
        tx_today.setText(Constants.timeStampToDate(Calendar.getInstance().getTimeInMillis() / 1000, Constants.DD_MM_YYYY));
        mSelectedDay.set(Calendar.getInstance().getTimeInMillis());
        getDatePicker(today_icon_day);
        findViewById(R.id.wish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BirthdayWishActivity.class);
                // Sends the whole day list and the current index so the wish screen can open at
                // the card being shown.
                intent.putExtra(Constants.EXTRA_PARAM, birthday_employee.toString());
                intent.putExtra("birthday_employee", true);
                intent.putExtra("position",vpPager.getCurrentItem());
                getContext().startActivity(intent);
            }
        });


        forward_scroll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works on a copy so mSelectedDay changes only through goTo; normalize(true) rolls
                // an overflowing day, such as day 31 plus 1, into the next month.
                MyCalendar now = MyCalendar.getInstance(mSelectedDay);
                now.increamentMonthDay(1);
                now.normalize(true);
                goTo(now);
            }
        });
        backward_scroll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the forward arrow with a step of -1; normalizing turns day 1 minus 1
                // into the last day of the month before.
                MyCalendar yesterday = MyCalendar.getInstance(mSelectedDay);
                yesterday.increamentMonthDay(-1);
                yesterday.normalize(true);
                goTo(yesterday);
            }
        });

        //Upcoming birthday work
        content_upcoming_birthday = (LinearLayout) findViewById(R.id.content_upcoming_birthday);
        upcoming_day = (TextView) findViewById(R.id.upcoming_day);
        pager_upcoming= (ViewPager) findViewById(R.id.pager_upcoming);
        position_upcoming= (TextView) findViewById(R.id.position_upcoming);
        no_upcoming_birthday= (LinearLayout) findViewById(R.id.no_upcoming_birthday);

        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            pager_upcoming.setRotationY(180);

        pager_upcoming.setClipToPadding(false);
        pager_upcoming.setPageMargin(-MyUtils.dip2px(getContext(), 80));
        pager_upcoming.setPageTransformer(true, new MyCubeOutTransformer());
        pager_upcoming.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the date label in step with the card swiped to, using the same index as
                // the adapter's data.
                upcoming_day.setText(upcoming_days.get(position));
                position_upcoming.setText((position + 1) + " " + getResources().getString(R.string.of) + " " + maxupcomingAdapterValue);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });



        //Loading upcoming Birthdays data
        LoadUpcomingData();
    }

    /**
     * Stores the day, formats it as DD_MM_YYYY for the label, then converts that same text to
     * DD_MM_YYYY1 for the request, so label and request always name one date.
     */
    private void goTo(MyCalendar calendar) {
        setSelectedDay(calendar);
        Time time = calendar.getCalendarToMyTime();
        String json = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US).format(time.normalize(true));
        tx_today.setText(json);
        LoadData(Constants.StringToDate(json, Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1));
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // HANDLER FUNTIONS
    // ///////////////////////////////////////////////////////////////////////////////////////////

    public void setSelectedDay(MyCalendar selectedDay) {
        // Copied into the existing instance rather than replaced, then normalized so any
        // out-of-range field is rolled over.
        mSelectedDay.set(selectedDay);
        mSelectedDay.normalize(true);
    }


    /**
     * A null or empty array shows the no-data view and leaves the old adapter and count in place;
     * otherwise it sets the count, the header text, a "1 of M" label and a fresh adapter, which
     * starts the pager at the first card.
     */
    public void handleBirthdayList(JSONArray data) {

        if ((data != null) && (data.length() > 0)) {

            mContent.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);

            maxAdapterValue = (data.length());

            //Setting text to today's birthday no. is ...
            today_birthdays.setText(String.format(getResources().getString(R.string.today_s_birthdays), maxAdapterValue));

            if (maxAdapterValue > 0) {
                tv_position.setText("1 " + getResources().getString(R.string.of) + " " + maxAdapterValue);
                BirthdayListAdapter adapter = new BirthdayListAdapter(getContext(), data);
                vpPager.setAdapter(adapter);
            } else {
                tv_position.setText("");
            }

        } else {
            mContent.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Same pattern as handleBirthdayList for the upcoming pager, but also fills upcoming_days
     * first so the date label for page 0 and later pages can be looked up by index.
     */
    public void handleUpcomingBirthdayList(JSONArray data) {

        if ((data != null) && (data.length() > 0)) {

            content_upcoming_birthday.setVisibility(View.VISIBLE);
            no_upcoming_birthday.setVisibility(View.GONE);

            maxupcomingAdapterValue = (data.length());

            // The dates are read before the adapter is set, so that onPageSelected finds an entry
            // for each page.
            for (int i=0; i<data.length();i++) {
                try {
                    JSONObject obj= data.getJSONObject(i);
                    String value=obj.optString("b_a_date");
                    upcoming_days.add(value);
                } catch (JSONException e) {
                    upcoming_days.add("");
                }

            }

            if (maxupcomingAdapterValue > 0) {
                upcoming_day.setText(upcoming_days.get(0));
                position_upcoming.setText("1 " + getResources().getString(R.string.of) + " " + maxupcomingAdapterValue);
                UpComingBirthdayListAdapter adapter = new UpComingBirthdayListAdapter(getContext(), data);
                pager_upcoming.setAdapter(adapter);
            } else {
                upcoming_day.setText("");
                position_upcoming.setText("");

            }


        } else {
            content_upcoming_birthday.setVisibility(View.GONE);
            no_upcoming_birthday.setVisibility(View.VISIBLE);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // DATA LOADER
    // ///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Get birthdays for the given date.
     */
    public void LoadData(String date) {
        // The number is captured in final seq so each callback can compare it with the latest
        // request.
        final int seq = ++dayRequestSeq;
        dayLoadFailed = false;
        // LOADING here is shared with LoadUpcomingData, so whichever request finishes last sets
        // the visible status.
        setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest req = new CustomJsonRequest(Request.Method.GET,
                APIConstants.BIRTHDAY_ANNIVERSARY_URL+"/"+date, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply for an older date is dropped without touching views or status.
                        if (seq != dayRequestSeq) {
                            return;
                        }
                        // Marks the load as failed until parsing succeeds, so a missing "status"
                        // field, which throws, leaves it set and the retry state stays up.
                        dayLoadFailed = true;
                        Log.i("Myapp", response.toString());
                        try {
                            String status = response.getString("status");
                            if (status.equals("error")) {
                                // A server "error" status shows retry with the server's own
                                // message.
                                setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                try {
                                    JSONObject data = response.getJSONObject("data");
                                    birthday_employee = data.getJSONArray("birthday_employee");
                                    handleBirthdayList(birthday_employee);
                                } catch (Exception e) {
                                    // A missing "data" object or array is shown as a day with no
                                    // birthdays, not as a failure.
                                    handleBirthdayList(null);
                                }
                                dayLoadFailed = false;
                                setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            // Reached when "status" or "message" cannot be read; a generic
                            // parse-error text is shown with retry.
                            setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (seq != dayRequestSeq) {
                    return;
                }
                dayLoadFailed = true;
                // The VolleyError is passed on so the loading view can build its own message from
                // it.
                setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, callLoginActivity);
        // Adding request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requests use a 20 second timeout and no automatic retries, leaving retry to the user.
        CalnonexApplication.getInstance().addToRequestQueue(req, "Loading_ctc_data");
    }

    /**
     *
     * Get upcoming birthdays
     */

    public void LoadUpcomingData() {
        // Shares the loading status with LoadData. Its success leaves a failed day load's retry
        // showing. An "error" status or a read failure asks for retry, but retry reloads only the
        // day list.
        setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest req = new CustomJsonRequest(Request.Method.GET,
                APIConstants.UPCOMING_BIRTHDAY_ANNIVERSARY_URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            String status = response.getString("status");
                            if (status.equals("error")) {
                                setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                try {
                                    JSONObject data = response.getJSONObject("data");
                                    birthday_employees = data.getJSONArray("birthday_employees");
                                    handleUpcomingBirthdayList(birthday_employees);
                                } catch (Exception e) {
                                    handleUpcomingBirthdayList(null);
                                }
                                if (!dayLoadFailed) {
                                    setStatus(LoadingInterface.STATUS.SUCCESS, null);
                                }
                            }
                        } catch (Exception e) {
                            // Reached when the reply has no readable "status" or "message"; the
                            // retry this shows reloads only the day list.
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
        },callLoginActivity);
        // Adding request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(req, "Loading upcoming birthday");
    }




    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus setStatus, int loadIt) {
        // Rebuilds the request date from the label text; the passed status and loadIt values are
        // not used.
        LoadData(Constants.StringToDate(tx_today.getText().toString(),Constants.DD_MM_YYYY,Constants.DD_MM_YYYY1));
    }

    public void getDatePicker(View view) {
        // The picker opens on this date, and DateListener writes each picked date back into it, so
        // the next opening starts on the last picked day; the arrows do not change it.
        startTime = new Time();
        startTime.set(Calendar.getInstance().getTimeInMillis());
        view.setOnClickListener(new DateClickListener(startTime));
    }

    /**
     * Handles date click.
     */
    public class DateClickListener implements OnClickListener {
        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View view) {
            DateListener listener = new DateListener(view);
            // Dismiss existing Date Picker fragment
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            mDatePickerDialog = DatePickerDialog.newInstance(listener, mTime.year, mTime.month,
                    mTime.monthDay);
            try {
                // The support FragmentManager comes from the host activity; if the context is not
                // an AppCompatActivity the cast fails and the picker is not shown.
                FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e){
                Log.e("Myapp","Can't get fragment manager");
            }
        }
    }


    /**
     * Handles user selection on date and reloads the birthdays for that date.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {
        View mView;

        public DateListener(View view) {
            mView = view;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int monthDay) {
            // The picked fields are written into the shared startTime, and normalize(true) returns
            // milliseconds for formatting the label.
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = monthDay;
            String json = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US).format(startTime.normalize(true));
            tx_today.setText(json);
            // mSelectedDay is set by parsing the same label text, so the arrows step from the
            // picked day.
            mSelectedDay.set(Constants.StringToTimeInMillis(json, Constants.DD_MM_YYYY));
            LoadData(Constants.StringToDate(json, Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1));
        }
    }

}
