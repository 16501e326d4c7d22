/*
 * Shows one employee's attendance status rows, turning each record into a ClassAttendanceStatus
 * for Adapter_Status, on a date-aware base fragment with pull-to-refresh. onCreateView sets the
 * adapter's colours, builds a URL ending in an empty month_year parameter and passes both to the
 * base fragment with setURLAndAdapter, with single-page data off. getDataJSONArray reads the rows
 * from the "attendance" array inside the response's "data" object, and getJSONClass wraps each
 * one. Taps on the clock-in or clock-out areas open a location popup or a selfie screen for that
 * row.
 */
package calnonex.android.profile.other_details.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_attendance_components.Adapter_Status;
import calnonex.android.act_attendance_components.ClassAttendanceStatus;
import calnonex.android.act_m_attendance.SlefieViewActivity;
import calnonex.android.act_m_attendance.live_components.CheckInDetailPopup;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragmentForDate;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AttendanceStatus extends AbstractRecyclerFragmentForDate<ClassAttendanceStatus> implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {
    ArrayList<ClassAttendanceStatus> list_item;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set here to the bare endpoint but replaced in onCreateView by the employee-specific URL.
     */
    String url = APIConstants.PROFILE_ATTENDANCE_STATUS;

    public static AttendanceStatus newInstance() {
        return new AttendanceStatus();
    }

    public AttendanceStatus() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.lay_attendance_status_requests, container, false);

        // Under a right-to-left layout direction the inflated view is mirrored by a 180 degree
        // turn about the Y axis.
        if(getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
            v.setRotationY(180);
        }

        list_item = new ArrayList<>();

        rvItems = (RecyclerView) v.findViewById(R.id.listview);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);


        Adapter_Status adp = new Adapter_Status(rvItems, list_item, this, this,true);
        Resources resources = getResources();
        adp.setColors(resources.getColor(R.color.graph_green_color),resources.getColor(R.color.graph_red_color),resources.getColor(R.color.button_color));
        rvItems.setAdapter(adp);

        // For emp_id "17" the URL is the endpoint followed by "&employee_id=17&month_year=", with
        // nothing after the last equals sign.
        url = APIConstants.PROFILE_ATTENDANCE_STATUS + "&employee_id=" + getArguments().getString("emp_id") + "&month_year=";
        // Unlike the other profile lists, this one turns single-page data off and does not ask for
        // reversed order.
        setURLAndAdapter(new BaseParameters().withURL(url).withBaseRecyclerAdapter(adp).withSinglePageData(false));
        setHasOptionsMenu(true);
        return v;

    }

    @Override
    public void onClicked(int viewId, String _id, ClickListenerInterface.HandleModifyOrCancel cancel, int position) {
        // The clock-in and clock-out cases differ only in which location is shown and the boolean
        // given to the popup or selfie screen: true for clock-in, false for clock-out.
        switch (viewId) {
            case R.id.clockin_layout:
                try {
                    CheckInDetailPopup dialog = new CheckInDetailPopup(getContext(), R.style.DragDropDialogTheme);
                    // If this step throws JSONException, the empty catch means the popup is never
                    // shown and nothing is logged.
                    dialog.setData(list_item.get(position).getClockin_loc(), true);
                    dialog.show();
                } catch (JSONException e) {

                }
                break;
            case R.id.clockout_layout:
                try {
                    CheckInDetailPopup dialog = new CheckInDetailPopup(getContext(), R.style.DragDropDialogTheme);
                    dialog.setData(list_item.get(position).getClockout_loc(), false);
                    dialog.show();
                } catch (JSONException e) {

                }
                break;
            case R.id.clockin_selfie:
                Intent intent = new Intent(getContext(), SlefieViewActivity.class);
                intent.putExtra(Constants.EXTRA_PARAM, true);
                // The selfie screen gets the employee id and the tapped row's _id joined by a
                // slash; for emp_id "17" and _id "a1" that is "17/a1". EXTRA_PARAM_2 is false in
                // both selfie cases.
                intent.putExtra(Constants.EXTRA_PARAM_1, getArguments().getString("emp_id")+"/"+_id);
                intent.putExtra(Constants.EXTRA_PARAM_2, false);
                startActivity(intent);
                break;
            case R.id.clockout_selfie:
                Intent intent2 = new Intent(getContext(), SlefieViewActivity.class);
                intent2.putExtra(Constants.EXTRA_PARAM, false);
                intent2.putExtra(Constants.EXTRA_PARAM_1, getArguments().getString("emp_id") + "/" + _id);
                intent2.putExtra(Constants.EXTRA_PARAM_2, false);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void onLongClicked(int viewId, String _id, ClickListenerInterface.HandleModifyOrCancel cancel, int position) {

    }

    /**
     * Only forwards to the base reload; onRefresh goes through it.
     */
    @Override
    public void clearAndReloadData() {
        super.clearAndReloadData();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Profile Attendance Status Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Profile Attendance Status Page");
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Profile Attendance Status Page", null);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // The spinner is stopped before parsing, so it ends even if "data" or "attendance" is
        // missing and a lookup throws.
        swipeRefreshLayout.setRefreshing(false);
        // Rows sit one level deeper here than in the other profile lists: under data.attendance
        // rather than directly under data.
        JSONObject temp = response.getJSONObject("data");
        return temp.getJSONArray("attendance");
    }

    @Override
    protected ClassAttendanceStatus getJSONClass(JSONObject jsonObject) throws JSONException {
        // Each raw record becomes a ClassAttendanceStatus using the current context; a
        // JSONException from that constructor passes out of this method.
        return new ClassAttendanceStatus(jsonObject,getContext());
    }
    @Override
    public void onRefresh() {
        clearAndReloadData();
    }
}
