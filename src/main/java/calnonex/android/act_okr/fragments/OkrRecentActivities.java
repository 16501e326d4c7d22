/*
 * Shows recent OKR activities as a pull-to-refresh list of raw JSON objects. onCreateView builds
 * the adapter over an empty list, and loadMyData passes the fixed OKR_RECENT_ACTIVITIES_1 URL and
 * that adapter to the base recycler fragment as single-page data. getDataJSONArray takes the
 * "data" array, getRequiredObject keeps each row as its JSONObject, and doWhateverWithList leaves
 * the list untouched. Taps and long presses do nothing.
 */
package calnonex.android.act_okr.fragments;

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

@SuppressWarnings("unchecked")
public class OkrRecentActivities extends AbstractRecyclerFragment implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rvItems;
    OkrKeyRecentActivitiesAdapter adapter;
    /**
     * Holds plain JSONObject rows, matching getRequiredObject, which returns each row without
     * conversion.
     */
    ArrayList<JSONObject> list_item;
    SwipeRefreshLayout swipeRefreshLayout;
    String url = APIConstants.OKR_RECENT_ACTIVITIES_1;

    public static OkrRecentActivities newInstance() {
        return new OkrRecentActivities();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_okr_recent_acitivities, container, false);
        // Layout direction 1 is right-to-left; the 180-degree Y rotation mirrors the whole screen.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == 1)
            root.setRotationY(180);
        list_item = new ArrayList<>();
        rvItems = root.findViewById(R.id.listview);

        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1,
                R.color.piechart2, R.color.piechart3);
        // The adapter receives the empty list created above. This fragment fills both listener
        // arguments, although its click handlers are empty.
        adapter = new OkrKeyRecentActivitiesAdapter(rvItems, list_item, this, this);
        Resources r = getResources();
        adapter.setColors(r.getColor(R.color.graph_green_color), r.getColor(R.color.graph_red_color), r.getColor(R.color.button_color));
        loadMyData();
        return root;
    }

    public void loadMyData() {
        rvItems.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true).withShowReversed(false));
        setHasOptionsMenu(true);
    }

    @Override
    public void onClicked(int i, String s, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int i1) {

    }

    @Override
    public void onLongClicked(int i, String s, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int i1) {

    }

    @Override
    public void clearAndReloadData() {
        super.clearAndReloadData();
    }

    @Override
    public void trackerCode() {
        // Reports a screen view named after the company, with the company name as custom dimension
        // 1 and a company-email client ID. setCurrentScreen runs only while the fragment is
        // attached to an activity.
        Log.i("Analytics", getCompanyName() + " Screen: Okr Recent Activities");
        String name = getCompanyName() + " Screen: Okr Recent Activities";

        mTracker.setScreenName(name);
        String dimensionValue = getCompanyName();
        mTracker.set("&cd1", dimensionValue);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Okr Recent Activities", null);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // The indicator is stopped before "data" is read, so it also stops when the key is missing
        // and getJSONArray throws.
        swipeRefreshLayout.setRefreshing(false);
        return jsonObject.getJSONArray("data");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads through clearAndReloadData, and getDataJSONArray or notifyError
        // clears the indicator again.
        clearAndReloadData();
    }

    @Override
    protected void notifyError() {
        // On the error path only the refresh indicator is stopped.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected Object getRequiredObject(JSONObject jsonObject) throws JSONException {
        return jsonObject;
    }

    @Override
    protected void doWhateverWithList(ArrayList arrayList) {

    }
}
