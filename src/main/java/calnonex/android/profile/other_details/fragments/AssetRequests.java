/*
 * Lists one employee's records fetched from the ACT_PROVISIONS_MY endpoint and shown through
 * Adapter_Provision, with pull-to-refresh. onCreateView builds the adapter and the URL from the
 * "emp_id" argument and hands both to the base fragment through setURLAndAdapter. getDataJSONArray
 * takes the "data" array out of a response, and getRequiredObject keeps each element as it is.
 * That parse step and notifyError both stop the refresh spinner, onRefresh reloads the list, and
 * taps on rows do nothing.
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
import calnonex.android.act_provisions.Adapter_Provision;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AssetRequests extends AbstractRecyclerFragment<JSONObject> implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {
    ArrayList<JSONObject> list_item;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    Context context;

    public static AssetRequests newInstance() {
        return new AssetRequests();
    }

    public AssetRequests() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getContext();
        View v = inflater.inflate(R.layout.fragment_asset_requests, container, false);

        // Under a right-to-left layout direction the whole inflated view is mirrored by a 180
        // degree turn about the Y axis.
        if(getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
            v.setRotationY(180);
        }

        list_item = new ArrayList<>();

        rvItems = (RecyclerView) v.findViewById(R.id.listview);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        // The fragment is its own refresh listener, so a pull calls onRefresh below.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);


        Adapter_Provision adapter = new Adapter_Provision(rvItems, list_item, this, this, true);
        final Resources resources = getResources();
        adapter.setColors(resources.getColor(R.color.graph_green_color), resources.getColor(R.color.graph_red_color), resources.getColor(R.color.graph_orange_color));
        rvItems.setAdapter(adapter);
        // getArguments() must hold "emp_id": with no arguments bundle this line throws, and with
        // the key absent the text "null" is appended. For emp_id "17" the URL is the endpoint
        // followed by "/17".
        String url = APIConstants.ACT_PROVISIONS_MY+ "/" + getArguments().getString("emp_id");
        setURLAndAdapter(new BaseParameters().withURL(url).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(true));

        setHasOptionsMenu(true);
        return v;

    }

    /**
     * Neither taps nor long taps on rows do anything on this screen.
     */
    @Override
    public void onClicked(int viewId, String _id, ClickListenerInterface.HandleModifyOrCancel cancel, int position) {

    }

    @Override
    public void onLongClicked(int viewId, String _id, ClickListenerInterface.HandleModifyOrCancel cancel, int position) {

    }

    @Override
    public void trackerCode() {
        // Reports the screen view with the company name as custom dimension 1 and a client id made
        // of the company name, a hyphen and the user's email.
        Log.i("Analytics", getCompanyName() + " Screen: Profile Asset Requests Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Profile Asset Requests Page");
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // getActivity() is null while the fragment is detached, so the second analytics call is
        // skipped then.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Profile Asset Requests Page", null);
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> tempArrayList) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // The spinner is stopped before the lookup, so it stops even when "data" is missing and
        // getJSONArray throws.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObject) throws JSONException {
        // Each element is used as raw JSON, with no model class.
        return jsonObject;
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }
    @Override
    public void onRefresh() {
        clearAndReloadData("");
    }
}
