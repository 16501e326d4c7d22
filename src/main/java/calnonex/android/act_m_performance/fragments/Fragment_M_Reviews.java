/*
 * Lists review entries for a manager on top of AbstractRecyclerFragment, which performs the
 * loading from the configuration set here. The fragment supplies the URL with manager parameters
 * and the adapter, then hooks into loading: getDataJSONArray picks the "data" array and stops the
 * swipe spinner, getRequiredObject builds each Reviews, and notifyError also stops the spinner. A
 * swipe runs the inherited clearAndReloadData. Clicks in a row are routed by the clicked view's id
 * to one of two detail activities.
 */
package calnonex.android.act_m_performance.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_m_performance.activities.OverallDetailsActivity;
import calnonex.android.act_m_performance.adapters.Adapter_M_Reviews;
import calnonex.android.act_m_performance.others.Reviews;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.performance.activities.ReviewsCycleDetails;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.social.models_listeners.OnPostLikeCommentListener;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class Fragment_M_Reviews extends AbstractRecyclerFragment<Reviews> implements ClickListenerInterface.SocialPostListener, BaseRecyclerAdapter.LoadNewData, SwipeRefreshLayout.OnRefreshListener, LoadingInterface.RetryLoadData {
    private ArrayList<Reviews> list;
    Adapter_M_Reviews adapter;
    RecyclerView rvItems;
    Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Base endpoint; the manager query is appended in loadMyProvisions.
     */
    private String url = APIConstants.M_TEMPLATE_REVIEWS_URL;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    LoadingLayoutHandler mLayLoading;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View rootView = inflater.inflate(R.layout.fragment_reviews, container, false);
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rootView.setRotationY(180);
        }
        // A fresh list on every view creation, handed to the new adapter in loadMyProvisions.
        list = new ArrayList<>();


        rvItems = (RecyclerView) rootView.findViewById(R.id.listview);
        mLayLoading = rootView.findViewById(R.id.lay_loading);

        mLayLoading.setReloadHandler(this);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);




        // Runs before the view is returned, so the adapter and loading configuration are in place
        // when the base class starts loading.
        loadMyProvisions();


        return rootView;
    }

    CustomJsonRequest request;

    private void loadMyProvisions() {
        adapter = new Adapter_M_Reviews(rvItems, list, this, this);
        rvItems.setAdapter(adapter);


        // The URL is fixed here with the manager parameters available at view creation; the base
        // class makes the requests from these parameters.
        setURLAndAdapter(new BaseParameters().withURL(url + "?" + getManagerParam()).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false));

        // Needed for onOptionsItemSelected to receive the refresh menu item.
        setHasOptionsMenu(true);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The refresh item sends a "calnonex.refresh" broadcast; this fragment registers no
        // receiver for that action.
        if (item.getItemId() == R.id.refresh) {
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Performance Reviews Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Performance Reviews Fragment");
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Performance Reviews Fragment", null);
    }

    @Override
    public void onPostClick(View view, int postId, OnPostLikeCommentListener listener) {

    }


    @Override
    protected org.json.JSONArray getDataJSONArray(org.json.JSONObject obj) throws JSONException {
        // Stops the spinner before reading "data"; a missing array throws JSONException back to
        // the base class.
        swipeRefreshLayout.setRefreshing(false);
        return obj.getJSONArray("data");
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Each element of the "data" array becomes one Reviews built with the stored context.
     */
    @Override
    protected Reviews getRequiredObject(JSONObject object) throws JSONException {
        return new Reviews(object, context);
    }

    @Override
    protected void doWhateverWithList(ArrayList<Reviews> mPostNotiList) {

    }

    @Override
    public void onClicked(int position, String id, ClickListenerInterface.HandleModifyOrCancel interfaceFirst, int clickType) {
        // The position argument carries the clicked view's id. cycles_details opens
        // OverallDetailsActivity with EXTRA_PARAM set to "<id>?<manager params>" plus "_id";
        // view_details opens ReviewsCycleDetails with "_id" and manager=true. Both slide in from
        // the side while the current screen stays.
        if (position == R.id.cycles_details) {
            Intent intent = new Intent(getContext(), OverallDetailsActivity.class);
            intent.putExtra(Constants.EXTRA_PARAM,  id + "?" + getManagerParam());
            intent.putExtra("_id", id);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
        } else if (position == R.id.view_details) {
            Intent intent = new Intent(getContext(), ReviewsCycleDetails.class);
            intent.putExtra("_id", id);

            intent.putExtra("manager", true);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
        }
    }

    @Override
    public void onLongClicked(int position, String id, ClickListenerInterface.HandleModifyOrCancel interfaceFirst, int clickType) {

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus requestPage, int id) {

    }

    /**
     * Returns an empty string on any exception, such as a host that is not a GestureAct or no
     * host.
     */
    public String getManagerParam(){
        try {
            return  ((GestureAct) getActivity()).getManagerParams();
        } catch (Exception e) {
            return "";
        }
    }
}
