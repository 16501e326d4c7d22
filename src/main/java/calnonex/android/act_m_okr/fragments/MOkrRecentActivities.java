/*
 * Shows the team's recent OKR activities in a pull-to-refresh list. onCreateView creates the view
 * and the adapter, then loadMyData gives the endpoint and adapter to the inherited
 * setURLAndAdapter as single-page, non-reversed data. The inherited loading path hands each
 * response to getDataJSONArray and each JSON object to getRequiredObject, which returns it
 * unchanged, so the adapter works with raw JSONObject rows. Responses and errors both stop the
 * refresh indicator, and a swipe reloads.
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
import calnonex.android.act_okr.adapters.OkrKeyRecentActivitiesAdapter;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class MOkrRecentActivities extends AbstractRecyclerFragment
        implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The rows stay raw JSONObjects, matching getRequiredObject, which builds no model class.
     */
    ArrayList<JSONObject> list_item;
    OkrKeyRecentActivitiesAdapter adapter;
    RecyclerView rvItems;
    String url = APIConstants.MY_TEAM_RECENT_ACTIVITIES_2;

    SwipeRefreshLayout swipeRefreshLayout;

    public static MOkrRecentActivities newInstance() {
        return new MOkrRecentActivities();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_okr_recent_acitivities, container, false);
        // Mirrors the whole view for right-to-left layouts by turning it 180 degrees on the Y
        // axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        list_item = new ArrayList<>();
        rvItems = (RecyclerView) view.findViewById(R.id.listview);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2,
                R.color.piechart3);

        adapter = new OkrKeyRecentActivitiesAdapter(rvItems, list_item, this, this);

        Resources resources = getResources();
        // The color arguments go in the order green, red, button color, and the adapter reads them
        // by position.
        adapter.setColors(resources.getColor(R.color.graph_green_color), resources.getColor(R.color.graph_red_color), resources.getColor(R.color.button_color));

        loadMyData();
        return view;
    }

    public void loadMyData() {
        // The adapter is bound to the view before the load is registered, so the rows fill the
        // visible list.
        rvItems.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters().withURL(url).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false));
        setHasOptionsMenu(true);
    }

    @Override
    public void onClicked(int viewId, String id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
    }

    @Override
    public void clearAndReloadData() {
        // This only delegates, so a reload uses the inherited clearing and fetching unchanged.
        super.clearAndReloadData();
    }

    @Override
    public void onLongClicked(int viewId, String id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {

    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Okr Recent Activities Page");

        // Same analytics shape as the other tabs: the company name prefixes the screen name and
        // goes into cd1, and the client id is "<company>-<email>".
        mTracker.setScreenName(getCompanyName() + " Screen: Okr Recent Activities Page");
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // getActivity is null when the fragment is detached, so the screen call is made only while
        // it is attached.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Okr Recent Activities Page", null);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // The spinner stops before the "data" lookup, so a malformed response still ends the
        // refresh animation before JSONException is thrown.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    public void onRefresh() {
        // The pull-to-refresh gesture goes straight to a full clear and reload.
        clearAndReloadData();
    }

    @Override
    protected void doWhateverWithList(ArrayList arrayList) {

    }

    @Override
    protected Object getRequiredObject(JSONObject jsonObject) throws JSONException {
        // Each item is returned as received. Any parsing of its fields is left to the adapter.
        return jsonObject;
    }

    @Override
    protected void notifyError() {
        // Stops the refresh indicator so a failed request does not leave it running.
        swipeRefreshLayout.setRefreshing(false);
    }

}
