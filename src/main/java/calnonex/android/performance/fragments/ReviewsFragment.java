/*
 * Lists the user's review cycles, with AbstractRecyclerFragment doing the loading. onCreateView
 * builds Adapter_Reviews over an empty list and passes the review-cycles URL to setURLAndAdapter
 * as single-page data. The base class then calls getDataJSONArray to pull out the data array and
 * getRequiredObject to turn each entry into a ReviewCycles, or calls notifyError on failure; both
 * paths stop the refresh spinner. Pull-to-refresh and the loading view's retry both call
 * clearAndReloadData, and the details chip opens ReviewsCycleDetails.
 */
package calnonex.android.performance.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.performance.Components.ReviewCycles;
import calnonex.android.performance.activities.ReviewsCycleDetails;
import calnonex.android.performance.adapters.Adapter_Reviews;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * The user's review cycles, loaded as a single page, with pull-to-refresh. A cycle's details chip
 * opens the cycle (ReviewsCycleDetails) in the employee's view.
 */
public class ReviewsFragment extends AbstractRecyclerFragment<ReviewCycles> implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener, LoadingInterface.RetryLoadData {
    /**
     * Created empty each time the view is created and handed to the adapter.
     */
    private ArrayList<ReviewCycles> list;
    Adapter_Reviews adapter;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    LoadingLayoutHandler mLayLoading;
    /**
     * Cached from getContext when the view is created.
     */
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View rootView = inflater.inflate(R.layout.fragment_reviews, container, false);
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rootView.setRotationY(180);
        }
        list = new ArrayList<>();
        rvItems = rootView.findViewById(R.id.listview);
        mLayLoading = rootView.findViewById(R.id.lay_loading);
        // The loading view calls retryLoadData on this fragment when a reload is asked for.
        mLayLoading.setReloadHandler(this);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        adapter = new Adapter_Reviews(rvItems, list, this, this);
        rvItems.setAdapter(adapter);
        // Hands the URL and adapter to the base class, which performs the request and calls back
        // into the overrides below.
        setURLAndAdapter(new BaseParameters().withURL(APIConstants.PERFORMANCE_REVIEW_CYCLES_URL).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false));
        // Needed so that onOptionsItemSelected receives the refresh menu item.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item does not reload here; it broadcasts "calnonex.refresh" for any
        // registered receiver to handle.
        if (item.getItemId() == R.id.refresh) {
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Performance My Reviews Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Performance My Reviews Fragment");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Performance My Reviews Fragment", null);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // The spinner stops as soon as a response arrives, before "data" is read. A missing "data"
        // key throws JSONException back to the base class.
        swipeRefreshLayout.setRefreshing(false);
        return jsonObject.getJSONArray("data");
    }

    @Override
    protected ReviewCycles getRequiredObject(JSONObject jsonObject) throws JSONException {
        return new ReviewCycles(jsonObject);
    }

    /**
     * The parsed list needs no extra processing here.
     */
    @Override
    protected void doWhateverWithList(ArrayList<ReviewCycles> list) {
    }

    @Override
    protected void notifyError() {
        // Stops the pull-to-refresh spinner on failure so it does not keep spinning.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Clears the current list and asks the base class to load it again.
        clearAndReloadData();
    }

    @Override
    public void onClicked(int viewId, String id, ClickListenerInterface.HandleModifyOrCancel handler, int position) {
        // Adapter_Reviews reports its details chip with the cycle id.
        if (viewId == R.id.view_details) {
            Intent intent = new Intent(getContext(), ReviewsCycleDetails.class);
            intent.putExtra("_id", id);
            startActivity(intent);
            // Plays the slide_left animation for the new screen and stay for this one.
            getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
        }
    }

    @Override
    public void onLongClicked(int viewId, String id, ClickListenerInterface.HandleModifyOrCancel handler, int position) {
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int id) {
        // Retry reloads the same way as pull-to-refresh; the status callback and id are not used.
        clearAndReloadData();
    }
}
