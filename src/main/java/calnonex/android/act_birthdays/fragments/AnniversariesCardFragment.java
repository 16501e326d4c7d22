/*
 * Shows today's work anniversaries in a pull-to-refresh list, using the shared recycler-fragment
 * base class to fetch the data. onCreateView builds the views and a request URL for the current
 * date. loadData then hands that URL and an Adapter_Birthday_List to the base class, which calls
 * back into getDataJSONArray to pull rows out of each response. The extracted array is kept in a
 * field, so a tap on an item's wish button can forward the whole list and the tapped position to
 * BirthdayWishActivity. Swipe-to-refresh and the loading layout's retry both go through
 * clearAndReloadData, and the refresh spinner is stopped on a parsed response or on an error.
 */
package calnonex.android.act_birthdays.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_birthdays.activites.BirthdayWishActivity;
import calnonex.android.act_birthdays.adapters.Adapter_Birthday_List;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class AnniversariesCardFragment extends AbstractRecyclerFragment implements LoadingInterface.RetryLoadData, SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener {


    RecyclerView rvItems;
    LoadingLayoutHandler mLayLoading;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last array returned by getDataJSONArray; onClicked serializes it and pairs it with an
     * adapter position, so it has to hold the same rows the adapter is showing.
     */
    JSONArray work_anniversary_employee;

    private ArrayList<JSONObject> list;
    private CustomJsonRequest request;
    Adapter_Birthday_List adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_anniversaries_card, container, false);
        // Mirrors the whole inflated view horizontally when the device uses a right-to-left layout
        // direction.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            v.setRotationY(180);
        }
        list = new ArrayList<>();
        rvItems = (RecyclerView) v.findViewById(R.id.listview);
        mLayLoading = v.findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        // The path ends with the current time, converted from milliseconds to seconds and
        // formatted as a date with Constants.DD_MM_YYYY1, so the server is asked for one day's
        // records.
        String uri = APIConstants.BIRTHDAY_ANNIVERSARY_URL + "/" + Constants.timeStampToDate(Calendar.getInstance().getTimeInMillis() / 1000, Constants.DD_MM_YYYY1);
        loadData(uri);
        return v;
    }

    private void loadData(String url) {
        // The fragment is passed in both listener slots because it implements both of the
        // interfaces the adapter takes, and list is the backing list the adapter renders.
        adapter = new Adapter_Birthday_List(rvItems, list,
                AnniversariesCardFragment.this,
                AnniversariesCardFragment.this);
        rvItems.setAdapter(adapter);
        // The adapter is registered with the base class, together with the URL, so the base class
        // can fill it when data arrives.
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false));
    }


    @Override
    protected void doWhateverWithList(ArrayList list) {

    }

    @Override
    protected void notifyError() {
        // A failed load would otherwise leave the pull-to-refresh spinner running.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected Object getRequiredObject(JSONObject lastObject) throws JSONException {
        return lastObject;
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject dataObject) throws JSONException {
        // The spinner is cleared before parsing, so it stops whether or not the expected key is
        // present.
        swipeRefreshLayout.setRefreshing(false);
        try {
            work_anniversary_employee = dataObject.getJSONObject("data").getJSONArray("work_anniversary_employee");
        } catch (JSONException js) {
            js.printStackTrace();
            // A response without data.work_anniversary_employee yields an empty array instead of
            // an exception, so the base class sees zero rows.
            work_anniversary_employee = new JSONArray();
        }
        return work_anniversary_employee;
    }

    @Override
    public void trackerCode() {
        // The screen is reported under the company name, which is also sent as custom dimension 1,
        // and the client id is built as company name, a hyphen, then the user's email.
        Log.i("Analytics", getCompanyName() + " Screen: Anniversaries Card Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Anniversaries Card Fragment");
        String name = getCompanyName();
        mTracker.set("&cd1", name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The second analytics call needs the host activity, so it is skipped when the fragment is
        // detached.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Anniversaries Card Fragment", null);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int loadingViewId) {
        // Retry and swipe refresh (below) both reload from scratch through the base class.
        clearAndReloadData();
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    public void onClicked(int viewID, String data, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
        if (viewID == R.id.wish) {
            Intent intent = new Intent(getContext(), BirthdayWishActivity.class);
            // Sends the full anniversary array as a JSON string plus the tapped position; the
            // birthday_employee flag is false here, whereas the birthday fragment sets it to true.
            intent.putExtra(Constants.EXTRA_PARAM, work_anniversary_employee.toString());
            intent.putExtra("birthday_employee", false);
            intent.putExtra("position", position);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onLongClicked(int viewID, String data, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {

    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.badge);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_work_anniversaries);
    }
}
