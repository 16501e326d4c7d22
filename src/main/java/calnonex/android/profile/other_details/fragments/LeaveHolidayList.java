/*
 * Shows one employee's holiday cycle in a swipe-to-refresh list built on the shared recycler
 * fragment. onCreateView creates the adapter and passes it to setURLAndAdapter along with a URL
 * that ends in the "emp_id" argument. The base class then hands each response to getDataJSONArray,
 * which pushes the optional "last_date_to_apply" value into the adapter and returns the holiday
 * rows, which getRequiredObject keeps unchanged. Pulling to refresh clears the list and reloads
 * it, and both the success path and the error path stop the refresh spinner.
 */
package calnonex.android.profile.other_details.fragments;

import android.content.Context;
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
import calnonex.android.act_calendar.Adapter_Cal_Holiday;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * Leave Holiday Fragment : lists the current holiday cycle of an employee
 */
public class LeaveHolidayList extends AbstractRecyclerFragment<JSONObject> implements ClickListenerInterface.ClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rvItems;
    ArrayList<JSONObject> list_item;
    Adapter_Cal_Holiday adapter;
    Context context;
    SwipeRefreshLayout swipeRefreshLayout;

    public static LeaveHolidayList newInstance() {
        return new LeaveHolidayList();
    }


    /**
     * Initializes the list and swipe refresh layout and loads the holiday list of the employee
     * given by the "emp_id" argument.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context=getContext();
        View view = inflater.inflate(R.layout.act_lay_provision, container, false);
        // In right-to-left layouts the whole root view is mirrored around the Y axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        list_item = new ArrayList<>();
        rvItems =  view.findViewById(R.id.listview);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        adapter = new Adapter_Cal_Holiday(rvItems, list_item, this, this, true);
        Resources resources=getResources();
        adapter.setColors(resources.getColor(R.color.button_color), resources.getColor(R.color.graph_red_color));
        rvItems.setAdapter(adapter);



        // Needs an arguments bundle that carries "emp_id". Without a bundle getArguments() returns
        // null and this line throws; a missing key appends the text "null" to the URL.
        String url = APIConstants.ACT_HOLIDAY_LIST+"/"+getArguments().getString("emp_id");
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false));

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onClicked(int id, String position_pk, ClickListenerInterface.HandleModifyOrCancel smoc, int position) {



    }

    @Override
    public void onLongClicked(int id, String position_pk, ClickListenerInterface.HandleModifyOrCancel smoc, int position) {

    }
    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> items) {

    }


    @Override
    public void trackerCode() {
        // Sends one screen-view hit whose screen name, custom dimension cd1 and client id
        // ("<company>-<email>") all come from getCompanyName(). The second analytics call is
        // skipped when the fragment is detached and getActivity() is null.
        Log.i("Analytics", getCompanyName() + " Screen: Profile Leave Holiday List Page");

        String name = getCompanyName() + " Screen: Profile Leave Holiday List Page";
        mTracker.setScreenName(name);
        String customDimensionForCompanyName = getCompanyName();
        mTracker.set("&cd1", customDimensionForCompanyName); //add custom dimension for company name

        mTracker.setClientId(getCompanyName() + "-" + getUserEmail()); //set client id

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if(getActivity()!=null)
            analytics.setCurrentScreen(getActivity(), "Profile Leave Holiday List Page", null /* class override */);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // The spinner is stopped first, so it still ends if one of the getters below throws on a
        // malformed body.
        swipeRefreshLayout.setRefreshing(false);
        // Expected shape: {"data": {"last_date_to_apply": ..., "current_holiday_cycle": [...]}}.
        // getJSONObject and getJSONArray throw JSONException when their key is missing, but the
        // last date is optional and skipped when absent.
        JSONObject returned_jobject=response.getJSONObject("data");
        if(returned_jobject.has("last_date_to_apply")&&adapter!=null){
            setLast_date_to_apply(returned_jobject.optString("last_date_to_apply"));
        }
        return returned_jobject.getJSONArray("current_holiday_cycle");
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject jobject) throws JSONException {
        // Each holiday row stays the raw JSON object that the adapter reads.
        return jobject;
    }

    @Override
    public void onRefresh() {
        // Empties the current rows and starts a new load through the base class.
        clearAndReloadData();
    }

    @Override
    protected void notifyError() {
        // Runs when a load fails; it only resets the spinner.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Parses the date with the DD_MM_YYYY1 pattern and stores it in the adapter as whole seconds.
     * For example, 1,600,000,000,123 ms becomes 1,600,000,000 s, because long division drops the
     * remainder.
     */
    public void setLast_date_to_apply(String last_date_to_apply) {
        adapter.setCal_date(Constants.StringToTimeInMillis(last_date_to_apply, Constants.DD_MM_YYYY1) / 1000L);
    }
}
