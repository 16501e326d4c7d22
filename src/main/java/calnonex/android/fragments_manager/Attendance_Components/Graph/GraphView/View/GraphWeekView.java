/*
 * Draws one week of attendance as a line graph for a pager page. The constructor works out the
 * week, sets seven day labels and installs an empty placeholder series. Each call to the public
 * refreshView recomputes the week, redraws the labels and the cached placeholder, then asks the
 * shared loader for data keyed by the week's last date. The loader answers through
 * handleDataLoaded, which replaces the plotted series. Between a refresh and that answer the page
 * shows the placeholder, because handleDataLoaded never updates the cached fields.
 */
package calnonex.android.fragments_manager.Attendance_Components.Graph.GraphView.View;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import calnonex.android.R;
import calnonex.android.fragments_manager.Attendance_Components.Graph.Class_Attendance_Graph_New;
import calnonex.android.fragments_manager.Attendance_Components.Graph.Class_Start_End_Date;
import calnonex.android.fragments_manager.Attendance_Components.Graph.GraphLoaderInterface;
import calnonex.android.fragments_manager.Attendance_Components.Graph.GraphView.Utils.CalendarDatesUtil;
import calnonex.android.graph.LineViewManager;

public class GraphWeekView extends LineViewManager implements GraphLoaderInterface.AttendGraphLoad {

    /**
     * Holds seven dates, Sunday to Saturday, and is replaced on every refresh.
     */
    protected ArrayList<java.util.Date> datesList;
    /**
     * Reused to split endDate into month and year for the load request.
     */
    Calendar cal;
    private Date firstDate;
    private Date endDate;
    /**
     * This and temp_main_data are set once by generateNullData and applied again on every refresh.
     */
    private Class_Start_End_Date temp_prev_next_dates;
    private ArrayList temp_main_data;
    GraphLoaderInterface.AttendGraphLoader dataLoader;

    public GraphWeekView(Context context, GraphLoaderInterface.AttendGraphLoader dataLoader,
                         int offset, int year, int month, int day) {
        super(context);
        this.dataLoader = dataLoader;
        this.datesList = CalendarDatesUtil.getWeekDate(offset, year, month, day);
        firstDate = datesList.get(0);
        endDate = datesList.get(datesList.size() - 1);
        cal = Calendar.getInstance();

        // Must run after datesList is set, because refreshView builds its labels from those dates.
        initCalendarValues();
    }

    private void initCalendarValues() {
        ArrayList<String> bottomTextList = new ArrayList<>();
        bottomTextList.add(getContext().getString(R.string.sun_));
        bottomTextList.add(getContext().getString(R.string.mon_));
        bottomTextList.add(getContext().getString(R.string.tue_));
        bottomTextList.add(getContext().getString(R.string.wed_));
        bottomTextList.add(getContext().getString(R.string.thu_));
        bottomTextList.add(getContext().getString(R.string.fri_));
        bottomTextList.add(getContext().getString(R.string.sat_));
        // These short day names are set once; refreshView separately passes the longer,
        // day-numbered labels from generateBottomText.
        setBottomTextList(bottomTextList);
        setDrawDotLine(true);   //是否显示虚线
        setShowPopup(3);
        generateNullData();//显示空数据
        refreshView();
    }

    /**
     * Replaces the week, redraws at once with the placeholder data, then registers this view with
     * the loader for the new week's data.
     */
    public void refreshView(Context context, int offset, int year, int month, int day) {
        this.datesList = CalendarDatesUtil.getWeekDate(offset, year, month, day);
        firstDate = datesList.get(0);
        endDate = datesList.get(datesList.size() - 1);
        // Calendar MONTH is zero-based, hence the + 1 in the request key.
        cal.setTime(endDate);
        refreshView();
        // The key is the Saturday's time in Unix seconds plus month_year as the 1-based month and
        // year of that Saturday; a week ending 4 March 2023 ends with "&month_year=3_2023".
        dataLoader.regDataLoaded(this, String.valueOf(endDate.getTime() / 1000) + "&month_year=" + (cal.get(Calendar.MONTH) + 1) + "_" + cal.get(Calendar.YEAR));
    }

    private void refreshView() {
        setBottomTextListToWrite(generateBottomText());
        // Applies the cached placeholder series, not any data loaded earlier.
        setDataList(temp_main_data, temp_prev_next_dates);
    }

    public Date getFirstDateBean() {
        return firstDate;
    }

    /**
     * Each label is a day name, a space and newline, then the day of month; the Sunday of a week
     * starting on the 5th gives the Sunday string, " \n", then "5".
     */
    private ArrayList<String> generateBottomText() {
        ArrayList<String> bottomTextList = new ArrayList<>();
        Date d;
        Calendar cal;
        for (int i = 0; i < datesList.size(); i++) {
            d = datesList.get(i);
            cal = Calendar.getInstance();
            cal.setTime(d);
            bottomTextList.add(IntToWeek(i) + String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        }
        return bottomTextList;
    }

    /**
     * Index 0 maps to Sunday because getWeekDate starts each week on Sunday; an index outside 0 to
     * 6 yields only " \n".
     */
    private String IntToWeek(int x) {
        String day = " \n";
        switch (x) {
            case 0:
                day = getContext().getString(R.string.sun) + " \n";
                break;
            case 1:
                day = getContext().getString(R.string.mon) + " \n";
                break;
            case 2:
                day = getContext().getString(R.string.tue) + " \n";
                break;
            case 3:
                day = getContext().getString(R.string.wed) + " \n";
                break;
            case 4:
                day = getContext().getString(R.string.thu) + " \n";
                break;
            case 5:
                day = getContext().getString(R.string.fri) + " \n";
                break;
            case 6:
                day = getContext().getString(R.string.sat) + " \n";
                break;
        }

        return day;
    }

    /**
     * Builds one series of seven default entries, with zero previous and next values, so an empty
     * graph keeps the full week's shape.
     */
    private void generateNullData() {
        ArrayList<Class_Attendance_Graph_New> list;
        ArrayList<ArrayList<Class_Attendance_Graph_New>> dataList = new ArrayList<>();

        list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            list.add(new Class_Attendance_Graph_New(getContext()));
        }
        temp_main_data = dataList;
        temp_main_data.add(list);
        temp_prev_next_dates = new Class_Start_End_Date(0, 0);
    }

    @Override
    public void handleDataLoaded(Class_Attendance_Graph_New main,
                                 ArrayList<Class_Attendance_Graph_New> list_now, Class_Attendance_Graph_New dummy) {
        Log.i("Myapp", main.getClockIn() + "");
        // The previous and next values come from the work hours of the main and dummy entries.
        Class_Start_End_Date list_prev_next = new Class_Start_End_Date(main.getGraphworkHrs(),
                dummy.getGraphworkHrs());

        ArrayList<ArrayList<Class_Attendance_Graph_New>> dataList = new ArrayList<>();
        // list_now becomes the only plotted series.
        dataList.add(list_now);
        setDataList(dataList, list_prev_next);
    }

}
