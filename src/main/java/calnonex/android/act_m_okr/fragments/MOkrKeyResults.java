/*
 * Shows the team's key results in a pull-to-refresh list. onCreateView builds the view and the
 * adapter, then loadMyData registers the endpoint and adapter with the inherited setURLAndAdapter
 * as single-page, non-reversed data. The inherited loading path calls getDataJSONArray with each
 * response and getRequiredObject for each JSON object, which becomes a ClassKeyResults. Both a
 * response and an error stop the refresh indicator, and a swipe reloads through
 * clearAndReloadData.
 */
package calnonex.android.act_m_okr.fragments;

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
import calnonex.android.act_okr.adapters.OkrKeyResultsAdapter;
import calnonex.android.act_okr.okr_components.ClassKeyResults;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class MOkrKeyResults extends AbstractRecyclerFragment
        implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {

    ArrayList<ClassKeyResults> list_item;
    OkrKeyResultsAdapter adapter;
    RecyclerView rvItems;
    String url = APIConstants.MY_TEAM_KEY_RESULTS;
    SwipeRefreshLayout swipeRefreshLayout;

    public static MOkrKeyResults newInstance() {
        return new MOkrKeyResults();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_okr_key_results, container, false);

        // In a right-to-left configuration the root view is mirrored by a 180-degree turn about
        // the Y axis.
        if(getContext().getResources().getConfiguration().getLayoutDirection()== View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        // The list starts empty and is handed to the adapter. This class never adds to it itself.
        list_item = new ArrayList<>();
        rvItems = (RecyclerView) view.findViewById(R.id.listview);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2,
                R.color.piechart3);

        adapter = new OkrKeyResultsAdapter(rvItems, list_item, this, this);

        Resources resources = getResources();
        // The colors are passed in the order green, red, button color, so their meaning depends on
        // that argument order in setColors.
        adapter.setColors(resources.getColor(R.color.graph_green_color), resources.getColor(R.color.graph_red_color), resources.getColor(R.color.button_color));

        loadMyData();
        return view;
    }

    public void loadMyData() {
        rvItems.setAdapter(adapter);
        // The adapter is attached to the RecyclerView first, then the same adapter goes to
        // setURLAndAdapter, so the loaded rows land in the list that is on screen.
        setURLAndAdapter(new BaseParameters().withURL(url).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false));
        setHasOptionsMenu(true);
    }

    @Override
    public void onClicked(int viewId, String id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
    }

    @Override
    public void clearAndReloadData() {
        super.clearAndReloadData();
    }

    @Override
    public void onLongClicked(int viewId, String id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {

    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Fragment  Key Results Page");

        // The screen name and custom dimension cd1 both carry the company name. The client id
        // joins company name and user email with "-", giving "<company>-<email>".
        mTracker.setScreenName(getCompanyName() + " Screen: Fragment  Key Results Page");
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // getActivity is null when the fragment is detached, so the screen call is skipped then
        // rather than passing null.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Fragment  Key Results Page", null);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // The spinner stops as soon as a response arrives, before parsing. A response without a
        // "data" array throws JSONException with the spinner already stopped.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected Object getRequiredObject(JSONObject jsonObject) throws JSONException {
        return new ClassKeyResults(jsonObject,getContext());
    }

    @Override
    public void onRefresh() {
        // A swipe reloads from scratch. clearAndReloadData here adds nothing to the inherited
        // behavior.
        clearAndReloadData();
    }

    @Override
    protected void doWhateverWithList(ArrayList arrayList) {

    }

    @Override
    protected void notifyError() {
        // Without this, a failed load would leave the refresh indicator spinning.
        swipeRefreshLayout.setRefreshing(false);
    }


}
