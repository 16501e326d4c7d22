/*
 * Shows a manager's attendance summary for one month as a pull-to-refresh list of JSON rows,
 * loaded through the parent fragment's URL and adapter setup with a month_year query suffix. The
 * forward, backward and today controls move mSelectedDay, then goTo reloads with the new suffix
 * and updates the month title. Tapping a row opens the approve/reject screen (only with the
 * manager permission) or the employee's profile screen. The swipe spinner is stopped both when a
 * response is parsed and when the parent reports an error.
 */
package calnonex.android.act_m_attendance;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_m_attendance.components.View_Approve_Reject_Atten;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Emp_Info;
import calnonex.android.customComponents.ManagerRecyclerParamFragment;
import calnonex.android.customComponents.MonthTitleChanger;
import calnonex.android.full_calendar.Utils;
import calnonex.android.full_calendar.calendar_class.MyCalendar;
import calnonex.android.profile.other_details.ProfileOtherDetails;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class RecyclerFragmentSummary extends
        ManagerRecyclerParamFragment implements ClickListenerInterface.ClickListener,
        SwipeRefreshLayout.OnRefreshListener
{


    /**
     * The same list is given to Adapter_Summary, and onClicked looks rows up in it by the adapter
     * position it receives, so the two must stay in step.
     */
    ArrayList<JSONObject> list_item;
    RecyclerView rvItems;
    Context mContext;
    TextView tx_today;
    View backward_scroll;
    View forward_scroll;
    SwipeRefreshLayout swipeRefreshLayout;
    private MonthTitleChanger titleChanger;
    /**
     * mSelectedDay is the month being shown and moves with navigation; calendar stays at the
     * current month and serves only as the upper limit in shouldDisableForward.
     */
    private MyCalendar mSelectedDay = MyCalendar.getInstance();
    private MyCalendar calendar = MyCalendar.getInstance();

    public static RecyclerFragmentSummary newInstance()
    {
        return new RecyclerFragmentSummary();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.lay_m_att_summary, container, false);
        mContext = getContext();
        // In right-to-left layouts the whole inflated view is mirrored around its vertical axis.
        if(getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
        {
            view.setRotationY(180);
        }
        list_item = new ArrayList<JSONObject>();
        tx_today = (TextView)view.findViewById(R.id.tx_today);
        forward_scroll = view.findViewById(R.id.forward_scroll);
        backward_scroll = view.findViewById(R.id.backward_scroll);
        titleChanger = new MonthTitleChanger(tx_today);
        rvItems = (RecyclerView)view.findViewById(R.id.listview);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1,
                R.color.piechart2,
                R.color.piechart3);

        Adapter_Summary adapter_summary = new Adapter_Summary(rvItems, list_item, this,
                false, this);
        rvItems.setAdapter(adapter_summary);
        // Both calendars start at now, so the first shouldDisableForward check sees equal months
        // and hides the forward arrow.
        mSelectedDay.setToNow();
        mSelectedDay.normalize(true);
        calendar.setToNow();
        calendar.normalize(true);

        ImageView todayIcon = (ImageView) view.findViewById(R.id.today_icon_day);
        Utils.setTodayIcon((LayerDrawable) todayIcon.getDrawable(), getContext(),getResources().getColor(R.color.text_grey));
        todayIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSelectedDay.setToNow();
                mSelectedDay.normalize(true);
                // Amount 0 makes updateCalendarTitle set the title directly instead of animating
                // it.
                goTo(0);
            }
        });

        forward_scroll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mSelectedDay.increamentMonth(1);
                mSelectedDay.normalize(true);
                goTo(1);
            }
        });
        backward_scroll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mSelectedDay.increamentMonth(-1);
                mSelectedDay.normalize(true);
                goTo(-1);
            }
        });
        // The month suffix starts with "&" and goes in as data beside the URL, which already
        // carries "?" and the manager parameters.
        setURLAndAdapter(new BaseParameters().withURL(APIConstants.ACT_MAN_SUMMANY+"?"+getManagerParam())
                .withBaseRecyclerAdapter(adapter_summary).withData(getCurrentMonthString()).withSinglePageData(true)
                .withShowReversed(false));
        updateCalendarTitle(0);
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * getMonth() is shifted by one for the query: a getMonth() of 2 with getYear() Y gives
     * "&month_year=3_Y".
     */
    private String getCurrentMonthString()
    {
        return "&month_year="+(mSelectedDay.getMonth()+1)+"_"+mSelectedDay.getYear();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.act_menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.refresh)
        {
            Intent intent = new Intent();
            // No reload happens here directly. The refresh is announced to receivers of the
            // "calnonex.refresh" action.
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes row taps by the tapped view's id: the pending-request view goes to showPendingView,
     * the attendance-details view opens the profile screen.
     */
    @Override
    public void onClicked(int viewId, String emp_id,
                          ClickListenerInterface.HandleModifyOrCancel module, int pos)
    {
        if(viewId == R.id.pending_req_view)
        {
            showPendingView(list_item.get(pos));
        }
        else if(viewId == R.id.lay_attendance_details)
        {
            Intent intent = new Intent(mContext, ProfileOtherDetails.class);
            intent.putExtra(Constants.EXTRA_PARAM_1, true);
            intent.putExtra("emp_id", emp_id);
            // Each lookup has its own try, so a missing profile_pic does not stop the name from
            // being read; any value that fails stays an empty string.
            String name = "", pro_pic = "";
            JSONObject object = list_item.get(pos);
            try
            {
                pro_pic = object.getJSONObject("employee_preview").
                        optString("profile_pic","");
            } catch (JSONException e)
            {
            }
            try
            {
                JSONArray display_details =  object.getJSONObject("employee_preview").
                        getJSONArray("display_detail");
                // The first entry of display_detail is taken as the name; an empty array or a
                // non-String entry throws and is caught below.
                name = (String) display_details.get(0);
            } catch (Exception e)
            {
            }
            intent.putExtra("profile_pic", pro_pic);
            intent.putExtra("full_name", name);
            startActivity(intent);
        }
    }

    @Override
    public void onLongClicked(int viewId, String emp_id,
                              ClickListenerInterface.HandleModifyOrCancel module, int pos)
    {

    }

    /**
     * Opens the approve/reject screen with this row packed into an Emp_Info only when the manager
     * has the approve/reject permission. A RuntimeException while packing shows its own message;
     * any other exception, including one from the permission check, shows the no-permission toast.
     */
    private void showPendingView(JSONObject jsonObject)
    {
        try
        {
            if (getManagerPerm().isMan_atten_approve_rej())
            {
                Intent intent = new Intent(getContext(), View_Approve_Reject_Atten.class);
                try
                {
                    Emp_Info data = new Emp_Info();
                    data.addEmp(jsonObject);
                    intent.putExtra(Constants.USERS_DATA, data);
                    startActivity(intent);
                } catch (RuntimeException ex)
                {
                    Constants.Toast(getContext(), ex.getMessage());
                }
            } else
            {
                Constants.Toast(getContext(), getString(R.string.no_permissin_tarl));
            }
        } catch (Exception e)
        {
            Constants.Toast(getContext(), getString(R.string.no_permissin_tarl));
        }
    }

    /**
     * The month has already been moved by the caller; amount only tells updateCalendarTitle
     * whether and which way to animate.
     */
    public void goTo(int amount)
    {
        clearAndReloadData(getCurrentMonthString());
        updateCalendarTitle(amount);
    }

    @Override
    public void trackerCode()
    {
        // The same company-prefixed screen name is logged, sent as the tracker's screen view, and
        // the company name also goes into custom dimension 1 with a company-email client id.
        Log.i("Analytics", getCompanyName() + " " + "Screen: Manager Attendance Summary Page");
        mTracker.setScreenName(getCompanyName() +
                " " + "Screen: Manager Attendance Summary Page");
        String clientId = getCompanyName();
        mTracker.set("&cd1", clientId);
        mTracker.setClientId(getCompanyName() +
                "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The second analytics call needs an attached activity, so it is skipped when the fragment
        // is detached.
        if(getActivity() != null)
        analytics.setCurrentScreen(getActivity(), "Manager Attendance Summary Page", null);
    }

    @Override
    public void onRefresh()
    {
        // The spinner started by the gesture is stopped later in getDataJSONArray or notifyError.
        clearAndReloadData();
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException
    {
        // The spinner is stopped before reading "data", so a response without that key, which
        // throws, still leaves it stopped.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> list)
    {

    }


    @Override
    protected void notifyError()
    {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * True when the selected month is the current month or later. With both years equal and the
     * current month index 5, index 5 gives true and the arrow is hidden; index 4 gives false.
     */
    private boolean shouldDisableForward()
    {
        if(mSelectedDay.getYear() > calendar.getYear())
        {
            return true;
        }
        return mSelectedDay.getYear() == calendar.getYear() &&
                mSelectedDay.getMonth() >= calendar.getMonth();
    }

    private void updateCalendarTitle(int direction)
    {
        // The title is built from mSelectedDay in the default locale, using the
        // Constants.MMMM_YYYY pattern.
        SimpleDateFormat format = new SimpleDateFormat(Constants.MMMM_YYYY, Locale.getDefault());
        String date = format.format(mSelectedDay.toMillis(true));
        System.out.println("Date:"+date);
        if(shouldDisableForward())
        {
            forward_scroll.setVisibility(View.GONE);
        }
        else
            forward_scroll.setVisibility(View.VISIBLE);
        // Direction 0 is the first display or the jump to today, set without animation.
        if(direction == 0)
        {
            tx_today.setText(date);
            return;
        }
        // The animated change is skipped when the text already matches, and the direction's sign
        // is passed on to the title changer.
        if(!tx_today.getText().toString().equals(date))
        {
            if(direction < 0)
                titleChanger.doChange(200, date, direction, true);
            else
                titleChanger.doChange(200, date, direction, true);
        }
    }
}
