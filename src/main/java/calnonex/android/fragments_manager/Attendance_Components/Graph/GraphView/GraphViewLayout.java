/*
 * Custom RelativeLayout that shows weekly attendance graphs in a ViewPager under a date title and
 * fetches each week's data from the server. After XML inflation it builds three GraphWeekView
 * pages and hands them to WeekViewPagerAdapter at a high start index. It also watches scrolling to
 * animate the title and notify an IGraphCalListener. The layout itself is the AttendGraphLoader
 * handed to each page: regDataLoaded sends a GET request and passes the parsed week to the given
 * AttendGraphLoad. setCalendarListener has to run before any load, since the URL and request use
 * the objects it stores.
 */
package calnonex.android.fragments_manager.Attendance_Components.Graph.GraphView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.MonthTitleChanger;
import calnonex.android.fragments_manager.Attendance_Components.Graph.Class_Attendance_Graph_New;
import calnonex.android.fragments_manager.Attendance_Components.Graph.GraphLoaderInterface;
import calnonex.android.fragments_manager.Attendance_Components.Graph.GraphView.Adapters.WeekViewPagerAdapter;
import calnonex.android.fragments_manager.Attendance_Components.Graph.GraphView.Utils.CalendarDatesUtil;
import calnonex.android.fragments_manager.Attendance_Components.Graph.GraphView.View.GraphWeekView;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class GraphViewLayout extends RelativeLayout implements GraphLoaderInterface.AttendGraphLoader {
    Context context;
    GraphLoaderInterface.GetManParams getManParams;

    private IGraphCalListener mListener;
    ViewPager mWeekPager;
    private MonthTitleChanger titleChanger;
    private TextView calendarTitle;
    private WeekViewPagerAdapter mWeekViewPagerAdapter;
    /**
     * Starting page and the listener's initial lastPage; being 480 leaves that many pages to swipe
     * back before index 0.
     */
    private int INIT_WEEK_PAGER_INDEX = 480;
    private CallLoginActivity callLoginActivity;

    private List<View> weekViews = new ArrayList<>();

    public GraphViewLayout(Context context) {
        super(context);
        init(context);
    }

    public GraphViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GraphViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Call before any load: getGraphUrl dereferences getManParams, and the request is built with
     * callLoginActivity.
     */
    public void setCalendarListener(IGraphCalListener listener, CallLoginActivity callLoginActivity,
                                    GraphLoaderInterface.GetManParams getManParams) {
        this.mListener = listener;
        this.callLoginActivity = callLoginActivity;
        this.getManParams = getManParams;
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the children, so the findViewById calls below
        // can find the title and pager.
        LayoutInflater.from(context).inflate(R.layout.attendance_graph_view, this);
        calendarTitle = (TextView) findViewById(R.id.tx_today);
        mWeekPager = (ViewPager) findViewById(R.id.week_pager);
        titleChanger = new MonthTitleChanger(calendarTitle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initCalendar runs only from here, which Android calls once this view has been inflated
        // from XML.
        initCalendar();
    }

    private void initCalendar() {
        // Skips pager setup in the layout editor preview.
        if (isInEditMode()) return;
        Calendar calendar = Calendar.getInstance();
        Date initDate = calendar.getTime();
        // Direction 0 sets today's title without animation.
        updateCalendarTitle(initDate, 0);
        int initYear = calendar.get(Calendar.YEAR);
        int initMonth = calendar.get(Calendar.MONTH);
        int initDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Three pages, each given its index 0 to 2 and today's year, month and day as its starting
        // point.
        for (int i = 0; i < 3; i++) {
            GraphWeekView weekView = new GraphWeekView(context, this, i, initYear, initMonth, initDay);
            weekViews.add(weekView);
        }
        mWeekViewPagerAdapter = new WeekViewPagerAdapter(context, weekViews, INIT_WEEK_PAGER_INDEX,
                calendar, mWeekPager);
        mWeekPager.setAdapter(mWeekViewPagerAdapter);

        // The start page is selected before the listener is attached; because lastPage starts at
        // the same index, settling there changes nothing.
        mWeekPager.setCurrentItem(INIT_WEEK_PAGER_INDEX);
        mWeekPager.addOnPageChangeListener(new OnWeekChangeListener());
    }

    private void updateCalendarTitle(Date bean, int dir) {
        String str = CalendarDatesUtil.formatDate(bean);
        System.out.println("Date:"+str);
        // Direction 0 replaces the text at once. Otherwise MonthTitleChanger animates the change,
        // passing the sign of dir, and only when the text differs, so a swipe within the same
        // titled period leaves the title still.
        if(dir ==0){
            calendarTitle.setText(str);
        }else{
            if(!calendarTitle.getText().toString().equals(str)){
                if(dir < 0){
                    titleChanger.doChange(200, str, dir, true);
                }else{
                    titleChanger.doChange(200, str, dir, true);
                }
            }
        }
    }

    /**
     * Takes the page's first date from the adapter, updates the title in the swipe direction and
     * forwards the position and that date to the listener if one is set.
     */
    private void onWeekPageSelected(int position, int dir) {
        updateCalendarTitle(mWeekViewPagerAdapter.getFirstDateBean(position), dir);
        if (mListener != null) {
            mListener.onPageSelected(position, mWeekViewPagerAdapter.getFirstDateBean(position));
        }
    }

    class OnWeekChangeListener implements ViewPager.OnPageChangeListener {

        private int lastPage = INIT_WEEK_PAGER_INDEX;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Acts only when the scroll settles exactly on a page. Comparing with lastPage gives
            // the direction: from 480 to 479 gives -1, to 481 gives 1, and settling on the same
            // page does nothing.
            if (positionOffset == 0.0F) {
                if (lastPage > position) {
                    onWeekPageSelected(position, -1);
                } else if (lastPage < position) {
                    onWeekPageSelected(position, 1);
                }
                lastPage = position;
            }
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * 日历切换事件监听接口
     */
    public interface IGraphCalListener {

        /**
         * 日历切换
         *
         * @param curPosition week pager position
         * @param bean        choose date bean
         */
        void onPageSelected(int curPosition, Date bean);
    }

    @Override
    public void regDataLoaded(GraphLoaderInterface.AttendGraphLoad callBack, String currentMondayWeekDate) {
        download_list_data(callBack, currentMondayWeekDate);
    }

    ////////Server Communication
    protected String getGraphUrl(String currentMondayWeekDate) {
        // The endpoint constant, the fragment from getManParams and the date are joined as given,
        // with no encoding of the date.
        return APIConstants.FRAG_MAN_ATTENDANCE_GRAPH + "&" + getManParams.getManParams() + "&date_of_week=" + currentMondayWeekDate;
    }

    /**
     * Asynchronous: the callback runs only for a response whose data.attendance array has at least
     * nine entries. Network errors, short arrays and parse failures are just logged, and the
     * AttendGraphLoad is not called.
     */
    public void download_list_data(final GraphLoaderInterface.AttendGraphLoad attendGraphLoader, String currentMondayWeekDate) {
        Log.i("Myapp", "Calling "+getGraphUrl(currentMondayWeekDate));
        CustomJsonRequest req = new CustomJsonRequest(Request.Method.GET, getGraphUrl(currentMondayWeekDate), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resultbranches) {
                        ArrayList<Class_Attendance_Graph_New> dataList = new ArrayList<>();
                        try {
                            JSONArray array = resultbranches.getJSONObject("data").getJSONArray("attendance");
                            // Index 0 becomes the first callback argument, indexes 1 to 7 the list
                            // and index 8 the last argument; entries beyond 8 are ignored.
                            // avg_total_hours is used as the seconds value.
                            if (array != null && array.length()>=9) {
                                JSONObject firstDay = (JSONObject) array.get(0);
                                Class_Attendance_Graph_New firstDayGraph = new Class_Attendance_Graph_New(
                                        firstDay.getInt("avg_total_hours"),
                                        firstDay.getString("avg_in_time"),
                                        firstDay.getString("avg_break_hours"),
                                        firstDay.getString("avg_out_time"), getContext());

                                for (int i=1; i<8; i++) {
                                    JSONObject objectCat = (JSONObject) array.get(i);
                                    dataList.add(new Class_Attendance_Graph_New(objectCat.getInt("avg_total_hours"),
                                            objectCat.getString("avg_in_time"), objectCat.getString("avg_break_hours"),
                                            objectCat.getString("avg_out_time"), getContext()));

                                }

                                JSONObject lastDay = (JSONObject) array.get(8);
                                Class_Attendance_Graph_New lastDayGraph = new Class_Attendance_Graph_New(
                                        lastDay.getInt("avg_total_hours"), lastDay.getString("avg_in_time"),
                                        lastDay.getString("avg_break_hours"), lastDay.getString("avg_out_time"),
                                        getContext());
                                // The callback runs inside the try, so an exception it throws is
                                // caught and logged below.
                                attendGraphLoader.handleDataLoaded(firstDayGraph, dataList, lastDayGraph);
                            }
                            else {
                                Log.i("Myapp", "Wrong Array Size Attendance Graph");
                            }
                        }
                        catch (Exception e) {
                            // A missing key or non-integer avg_total_hours lands here, and entries
                            // parsed so far are dropped.
                            Log.i("Myapp", "Error" + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; nothing is reported to the AttendGraphLoad.
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, callLoginActivity);

        // 20000 ms timeout with 0 retries, so a slow request fails once and is not resent.
        req.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the application-wide request queue; the listeners above run when it completes.
        CalnonexApplication.getInstance().addToRequestQueue(req, "getting_attendance_graph");
    }

}
