/*
 * Shows today's employee birthdays in a pull-to-refresh list, relying on the shared
 * recycler-fragment base class to fetch and fill it. onCreateView inflates the layout and builds a
 * URL carrying today's date. loadData registers that URL and an Adapter_Birthday_List with the
 * base class, which passes each response to getDataJSONArray. The birthday array parsed there is
 * remembered, so the wish button on any row can open BirthdayWishActivity with the complete array
 * and that row's position. Pulling to refresh or tapping retry on the loading layout both call
 * clearAndReloadData, and the spinner is turned off on either success or error.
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

public class BirthdayCardFragment extends AbstractRecyclerFragment implements LoadingInterface.RetryLoadData, SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener {

    RecyclerView rvItems;
    LoadingLayoutHandler mLayLoading;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the latest parsed birthday rows; onClicked sends this array with an adapter position,
     * so it must match what the adapter is showing.
     */
    JSONArray birthday_employee;

    private ArrayList<JSONObject> list;
    private CustomJsonRequest request;
    Adapter_Birthday_List adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_birthday_card, container, false);
        // For right-to-left locales the inflated view is flipped around its vertical axis.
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
        // Today's time is turned into seconds and formatted with Constants.DD_MM_YYYY1, then
        // appended as the last path segment of the request.
        String uri = APIConstants.BIRTHDAY_ANNIVERSARY_URL + "/" + Constants.timeStampToDate(Calendar.getInstance().getTimeInMillis() / 1000, Constants.DD_MM_YYYY1);
        loadData(uri);
        return v;
    }

    private void loadData(String url) {
        // The fragment is both adapter collaborators.
        adapter = new Adapter_Birthday_List(rvItems, list,
                BirthdayCardFragment.this,
                BirthdayCardFragment.this);
        rvItems.setAdapter(adapter);
        // The base class gets both the URL and the adapter so it can populate the list when the
        // response comes back.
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
        // Without this, an error would leave the refresh indicator spinning.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected Object getRequiredObject(JSONObject lastObject) throws JSONException {
        return lastObject;
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject dataObject) throws JSONException {
        // The spinner is stopped first, so a response missing the expected key still ends the
        // refresh.
        swipeRefreshLayout.setRefreshing(false);
        try {
            birthday_employee = dataObject.getJSONObject("data").getJSONArray("birthday_employee");
        } catch (JSONException js) {
            js.printStackTrace();
            // If data.birthday_employee is absent, an empty array is used, and the base class
            // receives no rows rather than an exception.
            birthday_employee = new JSONArray();
        }
        return birthday_employee;
    }

    @Override
    public void trackerCode() {
        // Logs and sends a screen view named after the company, with the company name as custom
        // dimension 1 and a client id of company name, a hyphen and the user's email.
        Log.i("Analytics", getCompanyName() + " Screen: Birthday Card Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Birthday Card Fragment");
        String name = getCompanyName();
        mTracker.set("&cd1", name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Skipped when the fragment has no activity, since this analytics call needs one.
        if (getActivity() != null)
        analytics.setCurrentScreen(getActivity(), "Birthday Card Fragment", null);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int loadingViewId) {
        // Both retry and pull-to-refresh (below) reload everything through the base class.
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
            // Passes every birthday row as one JSON string with the tapped position, and sets the
            // birthday_employee flag to true, while the anniversary fragment sets it to false.
            intent.putExtra(Constants.EXTRA_PARAM, birthday_employee.toString());
            intent.putExtra("birthday_employee", true);
            intent.putExtra("position", position);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onLongClicked(int viewID, String data, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {

    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_birthday);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_birthdays);
    }
}
