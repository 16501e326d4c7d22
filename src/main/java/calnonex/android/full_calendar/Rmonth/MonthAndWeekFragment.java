/*
 * Keeps one selected day in mSelectedDay and redraws everything from it in showPeriod: the month
 * view gets that month's 1st, the week view gets the day itself, and both get its Julian day for
 * the highlight. Day clicks, the prev and next buttons and the month/week switch all change the
 * day or the mode and then call showPeriod. setEvents files the month's events by Julian day in
 * events_by_day, which feeds both the grid dots and the list below it. loaded_month and
 * requested_month decide whether a month must be fetched and whether an answer still counts.
 */
package calnonex.android.full_calendar.Rmonth;

import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.fragments.AbstractFragment;
import calnonex.android.full_calendar.calendar_class.MyCalendar;
import calnonex.android.full_calendar.calendar_class.MyTime;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Calendar card. It shows a month grid, or one week when switched, around a selected day, marks
 * the days that have events and lists the selected day's events. Events are loaded a month at a
 * time; each has a title, a "start" and an "end" day and whether it lasts the full day.
 */
public class MonthAndWeekFragment extends AbstractFragment implements WeekView.OnDayClickListener, LoadingInterface.RetryLoadData {
    /**
     * Bundle key for the opening time in milliseconds, read in each onCreateView.
     */
    public static final String ARG_TIME = "time";
    /**
     * Returned by getTitle; onCreateView replaces it with the string resource.
     */
    String title = "Calendar";
    MonthView month_view;
    WeekView week_view;
    TextView month_title, switch_view, selected_day, no_events;
    LinearLayout events_lay;
    LoadingLayoutHandler lay_loading;
    MyCalendar mSelectedDay;
    /**
     * False shows the month grid and true shows the single week. Both views are kept up to date
     * and only their visibility changes.
     */
    boolean week_mode = false;
    /**
     * The month the events belong to, as month_year ("3_2024" for March 2024), and that of the
     * request still running; an answer for an older request is dropped.
     */
    String loaded_month = "", requested_month = "";
    /**
     * Maps a Julian day to the events that cover it. An event spanning several days sits in the
     * list of each of those days.
     */
    HashMap<Integer, ArrayList<JSONObject>> events_by_day = new HashMap<>();

    public MonthAndWeekFragment() {
    }

    /**
     * The card opens on the day of millis.
     */
    public static MonthAndWeekFragment newInstance(long millis) {
        MonthAndWeekFragment fragment = new MonthAndWeekFragment();
        // onCreateView reads the time back from the arguments each time it runs, including when
        // the view is rebuilt.
        Bundle args = new Bundle();
        args.putLong(ARG_TIME, millis);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        title = getString(R.string.calendar);
        // A rebuilt view (refresh) loads its events again.
        loaded_month = "";
        View rootView = inflater.inflate(R.layout.card_calendar, container, false);
        month_view = (MonthView) rootView.findViewById(R.id.month_view);
        week_view = (WeekView) rootView.findViewById(R.id.week_view);
        month_title = (TextView) rootView.findViewById(R.id.month_title);
        switch_view = (TextView) rootView.findViewById(R.id.switch_view);
        selected_day = (TextView) rootView.findViewById(R.id.selected_day);
        no_events = (TextView) rootView.findViewById(R.id.no_events);
        events_lay = (LinearLayout) rootView.findViewById(R.id.events);
        lay_loading = (LoadingLayoutHandler) rootView.findViewById(R.id.lay_loading);
        // The retry action of the loading layout calls retryLoadData below.
        lay_loading.setReloadHandler(this);

        month_view.setOnDayClickListener(this);
        week_view.setOnDayClickListener(this);
        rootView.findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // step takes -1 for back and 1 for on.
                step(-1);
            }
        });
        rootView.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        });
        switch_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected day is kept, so the week shown is the one containing it. No request
                // starts because the month_year key does not change.
                week_mode = !week_mode;
                showPeriod();
            }
        });
        addDayNames((LinearLayout) rootView.findViewById(R.id.day_names));

        mSelectedDay = MyCalendar.getInstance();
        // The first showPeriod below also starts the first load, since loaded_month was just
        // emptied.
        mSelectedDay.set(getArguments().getLong(ARG_TIME));
        mSelectedDay.normalize(true);
        showPeriod();
        return rootView;
    }

    /**
     * Short day names over the grid, from the grid's first day of the week.
     */
    private void addDayNames(LinearLayout day_names) {
        String[] names = new DateFormatSymbols().getShortWeekdays();
        // The header shifts right by the week-number column width so the names sit over the day
        // cells.
        if (month_view.mShowWeekNum) {
            day_names.setPadding(month_view.SPACING_WEEK_NUMBER, 0, 0, 0);
        }
        // Example: with mWeekStart 1 (Monday), i = 0 gives (1 + 0) % 7 + 1 = 2, Monday, and i = 6
        // gives 7 % 7 + 1 = 1, Sunday.
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(getContext());
            // names is indexed by java.util.Calendar days, 1 for Sunday.
            name.setText(names[(month_view.mWeekStart + i) % 7 + 1]);
            name.setGravity(Gravity.CENTER);
            name.setTextColor(getResources().getColor(R.color.month_day_names_color));
            // Width 0 with weight 1 gives the seven names equal shares, matching the seven equal
            // columns the grid draws.
            day_names.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Moves one month back or on (to its 1st), or one week in the week view.
     */
    private void step(int direction) {
        if (week_mode) {
            // Week mode moves 7 days, keeping the weekday. If the month changes, showPeriod then
            // loads the new month.
            mSelectedDay.increamentMonthDay(7 * direction);
        } else {
            // Month mode first goes back to the 1st (on the 15th this adds 1 - 15 = -14), then
            // changes the month from that 1st.
            mSelectedDay.increamentMonthDay(1 - mSelectedDay.getMonthDay());
            mSelectedDay.increamentMonth(direction);
        }
        mSelectedDay.normalize(true);
        showPeriod();
    }

    /**
     * Shows the month or week of the selected day, and loads that month's events unless they are
     * already loaded.
     */
    private void showPeriod() {
        MyCalendar first = MyCalendar.getInstance(mSelectedDay);
        first.increamentMonthDay(1 - first.getMonthDay());
        first.normalize(true);
        // The month view is given the 1st of the selected month; its grid then starts in the week
        // of that day.
        month_view.setTime(first);
        week_view.setTime(mSelectedDay);
        int julianDay = MyTime.getJulianDay(mSelectedDay.toMillis(true), mSelectedDay.getGmtOff());
        // Both views take the same Julian day. A day outside a view's shown cells just leaves that
        // view without a highlight.
        month_view.setSelectedDay(julianDay);
        week_view.setSelectedDay(julianDay);
        month_view.setVisibility(week_mode ? View.GONE : View.VISIBLE);
        week_view.setVisibility(week_mode ? View.VISIBLE : View.GONE);
        switch_view.setText(week_mode ? R.string.month : R.string.week);
        // The title follows the selected day, so in week mode it names that day's month even when
        // the week spans two months.
        month_title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(mSelectedDay.toMillis(true)));

        // The + 1 builds the key in the month_year form that the request sends and that
        // loaded_month holds.
        String month_year = (mSelectedDay.getMonth() + 1) + "_" + mSelectedDay.getYear();
        // When the month is already loaded, only the list is redrawn and no request is made. This
        // covers day clicks and week steps within the month.
        if (month_year.equals(loaded_month)) {
            showEvents();
        } else {
            download_events(month_year);
        }
    }

    private void download_events(final String month_year) {
        // Set before sending, so any earlier request still running is ignored when it answers.
        requested_month = month_year;
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);
        String url = APIConstants.CALENDAR_CARD + "?month_year=" + month_year;
        Log.i("Myapp", "Calling " + url);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An answer that arrives once the card has left the screen (the manager view
                // replaces the cards) has no context to show its events in.
                if (!month_year.equals(requested_month) || getActivity() == null) {
                    return;
                }
                Log.i("Myapp", response.toString());
                try {
                    // loaded_month is set only after setEvents succeeds. A parse failure leaves it
                    // unchanged, so the next showPeriod for that month requests it again.
                    setEvents(response.getJSONArray("data"));
                    loaded_month = month_year;
                    lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }
                // Runs on success and on parse failure alike, so the day heading and the list are
                // refreshed either way.
                showEvents();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                // An error for a superseded month is only logged, so the loading view keeps the
                // state of the newer request.
                if (month_year.equals(requested_month)) {
                    lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                }
            }
        }, this);
        // A 20 s timeout with 0 retries makes one attempt per call; further tries come from the
        // user through the RETRY state.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "calendar_card");
    }

    /**
     * Files each event under every day from its start to its end. An event whose days cannot be
     * read is left out.
     */
    private void setEvents(JSONArray data) throws JSONException {
        // The map holds only the events of the latest answer.
        events_by_day.clear();
        // Locale.US keeps date parsing the same whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
        for (int i = 0; i < data.length(); i++) {
            JSONObject event = data.getJSONObject(i);
            try {
                String start = event.getString(APIConstants.CALENDAR_CARD_C.start);
                int first = julianDay(format.parse(start).getTime());
                // A missing end falls back to start, so the event covers one day. An end before
                // its start files the event under no day.
                int last = julianDay(format.parse(event.optString(APIConstants.CALENDAR_CARD_C.end, start)).getTime());
                // Example: an event from the 30th of a 31-day month to the 1st of the next files
                // under three consecutive Julian days, including days outside the shown month.
                for (int day = first; day <= last; day++) {
                    if (!events_by_day.containsKey(day)) {
                        events_by_day.put(day, new ArrayList<JSONObject>());
                    }
                    events_by_day.get(day).add(event);
                }
            } catch (ParseException | JSONException e) {
                // A ParseException (bad date) or JSONException (missing start) skips only this
                // event.
                Log.i("Myapp", "Event skipped: " + e.getMessage());
            }
        }
        // Both views get the map's key set view, so it follows later changes to events_by_day.
        month_view.setEventDays(events_by_day.keySet());
        week_view.setEventDays(events_by_day.keySet());
    }

    private static int julianDay(long millis) {
        // getOffset gives milliseconds for that instant in the device zone; the / 1000 turns them
        // into seconds.
        return MyTime.getJulianDay(millis, TimeZone.getDefault().getOffset(millis) / 1000);
    }

    /**
     * Lists the selected day's events.
     */
    private void showEvents() {
        selected_day.setText(new SimpleDateFormat(Constants.EEEE_MMMM_DD_YYYY, Locale.getDefault()).format(mSelectedDay.toMillis(true)));
        events_lay.removeAllViews();
        // A day with no entry in the map shows the no-events text.
        ArrayList<JSONObject> events = events_by_day.get(MyTime.getJulianDay(mSelectedDay.toMillis(true), mSelectedDay.getGmtOff()));
        if (events == null) {
            no_events.setVisibility(View.VISIBLE);
            return;
        }
        no_events.setVisibility(View.GONE);
        for (JSONObject event : events) {
            TextView row = new TextView(getContext());
            String text = event.optString(APIConstants.CALENDAR_CARD_C.title);
            // A full-day event reads title + " (" + full_day string + ")".
            if (event.optBoolean(APIConstants.CALENDAR_CARD_C.full_day)) {
                text += " (" + getString(R.string.full_day) + ")";
            }
            row.setText(text);
            // The padding is in raw pixels, not dp.
            row.setPadding(0, 8, 0, 8);
            row.setTextColor(getResources().getColor(R.color.month_event_color));
            events_lay.addView(row);
        }
    }

    @Override
    public void onDayClick(int julianDay) {
        Time time = new Time();
        // setJulianDay returns the millis of that day's start, which become the new selected day.
        mSelectedDay.set(time.setJulianDay(julianDay));
        mSelectedDay.normalize(true);
        // A clicked day from another month, shown in the grid's leading or trailing week, moves
        // the month and so starts a load.
        showPeriod();
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int id) {
        // Builds the same month_year key as showPeriod for the selected day and requests it again.
        download_events((mSelectedDay.getMonth() + 1) + "_" + mSelectedDay.getYear());
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_date_range_light;
    }

    @Override
    public void clearAndReloadData() {
        try {
            // Detaching and then attaching makes the fragment manager recreate the view through
            // onCreateView. commitAllowingStateLoss lets this run even after state has been saved.
            getFragmentManager().beginTransaction().detach(MonthAndWeekFragment.this).attach(MonthAndWeekFragment.this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getConstId() {
        // Card identifier 3.
        return 3;
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: " + "Card Calendar");
        // The screen name and the client id both start with the company name; the client id also
        // carries the user's email.
        mTracker.setScreenName(getCompanyName() + " Screen: " + "Card Calendar");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // setCurrentScreen needs an activity, so that call is skipped once the fragment has none.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Card Calendar", null);
        }
    }
}
