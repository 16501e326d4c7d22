/*
 * Loads a manager's attendance summary for one day and shows it as a pie of up to four categories:
 * present, on leave, no show and week off. A tap on a slice opens a bottom sheet that lists that
 * category's employees. The first load asks for today, and each date chosen on the week calendar
 * asks again through download_list_data. The first element of the response's data array goes to
 * setPieData, which draws the slices and calls setPeoplesData. setPeoplesData builds peoples_data
 * and tags the four legend views with indexes into it. Pie clicks and legend clicks use those
 * shared indexes, while no_data_avail and sheetShowing decide whether a sheet may open.
 */
package calnonex.android.act_m_attendance.status;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.LayoutDirection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.ManagerAbstractParamFragment;
import calnonex.android.customComponents.bottom_fragment.BottomFragment;
import calnonex.android.customComponents.bottom_fragment.Class_Status;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.graph.PieHelper;
import calnonex.android.graph.PieView;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.cardcalendar.week.Week_Cal;
import calnonex.cardcalendar.week.utils.Week_CalendarUtil;

@SuppressWarnings("ALL")

public class Fragment_M_Status_Calendar extends ManagerAbstractParamFragment implements Week_Cal.IWeekCalListener, LoadingInterface.RetryLoadData, InterfaceSheetShowing, View.OnClickListener



{

    public static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * One entry per nonzero category, in the same order as the pie slices, so a slice id can index
     * this list directly.
     */
    ArrayList<Class_Status> peoples_data = new ArrayList<>();
    private Week_Cal mWeekCalendar;
    View mAttendanceType1, mAttendanceType2, mAttendanceType3, mAttendanceType4;

    /**
     * True while the pie shows only the placeholder slice; pie clicks are ignored then.
     */
    boolean no_data_avail = true;
    PieView attendance_pie_view;

    /**
     * Indexes 0 to 3 are the colors of the four categories in pie order. The last entry colors the
     * no-data slice.
     */
    ArrayList<Integer> colors;

    LoadingLayoutHandler lay_loading;
    private String URL;

    /**
     * Kept current by notifyShowing so a second tap cannot stack another bottom sheet.
     */
    boolean sheetShowing = false;

    public static Fragment_M_Status_Calendar newInstance() {
        Fragment_M_Status_Calendar fragment = new Fragment_M_Status_Calendar();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.act_m_status, container, false);

        // In right-to-left layouts the whole root view is mirrored on the Y axis.
        if(getContext().getResources().getConfiguration().getLayoutDirection() == LayoutDirection.RTL) {
            rootView.setRotationY(180);
        }
        URL = APIConstants.ACT_MAN_STATUS;

        mWeekCalendar = (Week_Cal) rootView.findViewById(R.id.calendar);
        mWeekCalendar.setCalendarListener(this);

        lay_loading = (LoadingLayoutHandler) rootView.findViewById(R.id.lay_loading);
        lay_loading.setReloadHandler(this);

        Resources resources= getContext().getResources();
        colors = new ArrayList<>();
        colors.add(resources.getColor(R.color.graph_green_color));
        colors.add(resources.getColor(R.color.graph_orange_color));
        colors.add(resources.getColor(R.color.graph_red_color));
        colors.add(resources.getColor(R.color.button_color));
        colors.add(resources.getColor(R.color.black));


        attendance_pie_view = (PieView) rootView.findViewById(R.id.attendance_pie_view);

        mAttendanceType1 = rootView.findViewById(R.id.attendance_type1);
        mAttendanceType2 = rootView.findViewById(R.id.attendance_type2);
        mAttendanceType3 = rootView.findViewById(R.id.attendance_type3);
        mAttendanceType4 = rootView.findViewById(R.id.attendance_type4);

        mAttendanceType1.setOnClickListener(this);
        mAttendanceType2.setOnClickListener(this);
        mAttendanceType3.setOnClickListener(this);
        mAttendanceType4.setOnClickListener(this);




        attendance_pie_view.setOnPieClickListener(new PieView.OnPieClickListener() {
            @Override
            public void onPieClick(int id) {

                // -999 is the no-selection id; this fragment also passes it to selectedPie to
                // clear the highlight.
                if(id != -999 && !no_data_avail) {
                    showBottomSheet(id);
                }
            }
        });

        loadFirst_data();
        return rootView;
    }


    @Override
    public int getIconID() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public int getConstId() {
        return 0;
    }



    @Override
    public void clearAndReloadData() {
        try {
                // Detaching and attaching the fragment rebuilds its view, so onCreateView runs
                // again and reloads today's data. commitAllowingStateLoss lets this go ahead even
                // after the state has been saved.
                getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The last requested day; retryLoadData sends it again.
     */
    private Date date;


    @Override
    public void onWeekChooseDate(Date date) {
        this.date = date;
        download_list_data(date);
    }



    @Override
    public void onWeekPageSelected(Week_CalendarUtil.CalendarType type, int position, Date selectedDate) {

    }

    /**
     * Hours, minutes and seconds are set to zero so the request's only_date is close to the start
     * of today. date is assigned after the request is queued, which is fine because the response
     * arrives asynchronously.
     */
    private void loadFirst_data() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        download_list_data(calendar.getTime());
        date = calendar.getTime();
    }

    public void download_list_data(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from zero, so a date in March gives month_year=3_ followed by the
        // year. only_date is in epoch seconds, so 1,700,000,000,000 ms is sent as 1700000000.
        final String req_url = URL + "?month_year=" + (calendar.get(Calendar.MONTH) + 1) + "_" + calendar.get(Calendar.YEAR) + "&" + getManagerParam()+"&only_date="+(date.getTime()/1000);

        Log.i("Myapp", "Calling "+req_url);
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest customJsonObjectRequest = new CustomJsonRequest(Request.Method.GET, req_url , null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp",response.toString());
                try {
                    JSONArray s = response.getJSONArray("data");

                    // Only the first summary object is used. An empty array draws the no-data pie
                    // rather than an error.
                    if(s != null && s.length()>0){
                        JSONObject obje = (JSONObject) s.get(0);
                        setPieData(obje);
                    } else {

                        Log.i("Myapp", "null array");
                        setPieData(null);
                    }
                } catch(Exception e){
                    // Any failure while reading the response, including a cast failure, shows the
                    // retry state with a parse-error message.
                    lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                    Log.i("Myapp", "Error"+e.getMessage());
                }

                Log.i("Myapp", "Before Notifying");
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(error, getContext()));
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        // Timeout of 20000 ms with zero retries, so a slow server goes straight to the retry view,
        // and retryLoadData resends the request for the stored date.
        customJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(customJsonObjectRequest, "get_m_atten_status");
    }





    /**
     * Turns the four counts into percentages and skips categories that are zero. For present 6, on
     * leave 2, no show 0 and week off 2, the total is 10 and the slices are 60, 20 and 20, colored
     * with indexes 0, 1 and 3. A missing count or a total of zero lands in the catch block and
     * draws the placeholder pie. Either way the loading view ends in SUCCESS.
     */
    private void setPieData(JSONObject o){

        if(o != null){
            try {
                float present = o.getInt("present");
                float on_leave = o.getInt("on_leave");
                float no_show = o.getInt("no_show");
                float week_off = o.getInt("week_off");

                float total = present + on_leave + no_show + week_off;
                // Throwing here sends a zero total through the same reset path as missing keys,
                // which also avoids dividing by zero.
                if(total == 0) throw  new JSONException(getString(R.string.error_tcb));
                else {

                    ArrayList<PieHelper> pieHelperArrayList = new ArrayList<>();
                    if(present > 0){
                        pieHelperArrayList.add(new PieHelper(present/total * 100, colors.get(0)));
                    }

                    if(on_leave > 0){
                        pieHelperArrayList.add(new PieHelper(on_leave/total * 100, colors.get(1)));
                    }

                    if(no_show > 0){
                        pieHelperArrayList.add(new PieHelper(no_show/total * 100, colors.get(2)));
                    }

                    if(week_off > 0){
                        pieHelperArrayList.add(new PieHelper(week_off/total * 100, colors.get(3)));
                    }
                    // The old highlight is cleared before new data is set, so a selection from an
                    // earlier day does not carry over.
                    attendance_pie_view.selectedPie(-999);
                    attendance_pie_view.setData(pieHelperArrayList);
                    no_data_avail = false;
                    setPeoplesData(present, on_leave, no_show, week_off, o);

                }


            } catch(JSONException e){
                resetPieView();
            }

        } else {

                resetPieView();
        }

        lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);





    }



    /**
     * Draws one full slice labelled no data in the last color. Every legend view is tagged -1, so
     * legend taps show a toast instead of selecting a slice.
     */
    private void resetPieView(){
        ArrayList<PieHelper> pieHelperArrayList = new ArrayList<>();
        attendance_pie_view.selectedPie(-999);
        pieHelperArrayList.add(new PieHelper(100f, getString(R.string.no_data_available), colors.get(colors.size() - 1)));

        attendance_pie_view.setData(pieHelperArrayList);
        no_data_avail = true;
        mAttendanceType1.setTag(-1);
        mAttendanceType2.setTag(-1);
        mAttendanceType3.setTag(-1);
        mAttendanceType4.setTag(-1);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus setStatus, int errorType) {

        download_list_data(date);

    }

    private void showBottomSheet(int id) {

        if(!sheetShowing) {
            // id is a pie slice index. It matches peoples_data because both skip zero categories
            // in the same order.
            Class_Status data = peoples_data.get(id);
            BottomFragment f = new BottomFragment();
            f = f.newInstance(data.getTitle(), data.getData());
            // This fragment goes to the sheet as its InterfaceSheetShowing, the interface whose
            // notifyShowing sets sheetShowing.
            f.show(getChildFragmentManager(), this);
        }
    }

    /**
     * Each list is stored as a JSON array string; a missing array falls back to "[]" so the sheet
     * still opens, only empty. Each legend view's tag is the index of its category in
     * peoples_data, or -1 when the count is zero. For present 0, on leave 3, no show 1 and week
     * off 0, the tags are -1, 0, 1 and -1.
     */
    public void setPeoplesData(float present, float on_leave, float no_show, float week_off, JSONObject response){

        peoples_data.clear();
        Integer ii = -1;
        if(present > 0) {
            try {
                peoples_data.add(new Class_Status(getString(R.string.present_employees), response.getJSONArray("present_emp").toString()));
            } catch(JSONException e){
                peoples_data.add(new Class_Status(getString(R.string.present_employees), "[]"));

            }
            // Present is always added first, so when it exists its index is always 0.
            mAttendanceType1.setTag(0);
        } else mAttendanceType1.setTag(ii);
        if(on_leave > 0) {
            try {
                peoples_data.add(new Class_Status(getString(R.string.on_leave_employees), response.getJSONArray("onleave_emp").toString()));
            } catch(JSONException e){
                peoples_data.add(new Class_Status(getString(R.string.on_leave_employees), "[]"));
            }
            mAttendanceType2.setTag(peoples_data.size()-1);
        } else mAttendanceType2.setTag(ii);
        if(no_show > 0) {
            try {
                peoples_data.add(new Class_Status(getString(R.string.no_show_employees), response.getJSONArray("noshow_emp").toString()));
            } catch(JSONException e){
                peoples_data.add(new Class_Status(getString(R.string.no_show_employees), "[]"));;
            }
            mAttendanceType3.setTag(peoples_data.size()-1);
        } else mAttendanceType3.setTag(ii);
        if(week_off > 0) {
            try {
                peoples_data.add(new Class_Status(getString(R.string.week_off_employees), response.getJSONArray("weekoff_emp").toString()));
            } catch(JSONException e){
                peoples_data.add(new Class_Status(getString(R.string.week_off_employees), "[]"));


            };
            mAttendanceType4.setTag(peoples_data.size()-1);
        } else mAttendanceType4.setTag(ii);
    }


    @Override
    public void notifyShowing(boolean changedValue) {
        sheetShowing = changedValue;
    }

    @Override
    public void trackerCode() {
        // Analytics
        Log.i("Analytics", getCompanyName() + " Screen: Manager Attendance Status Calendar");

        mTracker.setScreenName(getCompanyName() + " Screen: Manager Attendance Status Calendar");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName()+ "-" +getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());



        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Manager Attendance Status Calendar", null);
    }

    @Override
    public void onClick(View v) {

        // A tag of 0 or more means the category has slices, and the tap only highlights that
        // slice. A tag of -1 or no tag falls through to a toast chosen by the clicked view's id.
        if(v.getTag() != null && Integer.parseInt(v.getTag().toString())>-1){
            attendance_pie_view.selectedPie(Integer.parseInt(v.getTag().toString()));
        } else {
        // The generic employees text remains only for a view id that matches none of the four
        // legend views.
        Resources res = getResources();
        String message = res.getString(R.string.employees_);

        int id = v.getId();
        if (id == R.id.attendance_type1) {
            message = res.getString(R.string.attendance_type1);
        } else if (id == R.id.attendance_type2) {
            message = res.getString(R.string.attendance_type2);
        } else if (id == R.id.attendance_type3) {
            message = res.getString(R.string.attendance_type3);
        } else if (id == R.id.attendance_type4) {
            message = res.getString(R.string.attendance_type4);
        }

        Constants.Toast(getContext(), message);
        }


    }
}
