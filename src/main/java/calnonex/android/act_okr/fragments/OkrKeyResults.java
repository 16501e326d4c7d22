/*
 * Shows a swipe-to-refresh list of key results loaded from the key-results endpoint with the "/1"
 * suffix, while the inherited recycler fragment does the fetching and list building. onCreateView
 * builds the views and adapter, then loadMyData attaches the adapter and gives the base class the
 * URL and options. Each entry of a response's "data" array is wrapped as ClassKeyResults together
 * with the fragment's context. A swipe leads to clearAndReloadData, and the spinner stops either
 * in getDataJSONArray or in notifyError. Clicks and list post-processing do nothing here.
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
import calnonex.android.act_okr.adapters.OkrKeyResultsAdapter;
import calnonex.android.act_okr.okr_components.ClassKeyResults;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class OkrKeyResults extends AbstractRecyclerFragment  implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rvItems;
    OkrKeyResultsAdapter adapter;
    ArrayList<ClassKeyResults> list_item;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set once per instance, so every load and reload of this fragment queries the same endpoint.
     */
    String url = APIConstants.OKR_KEY_RESULTS+"/1";

    public static OkrKeyResults newInstance() {
        return new OkrKeyResults();
    }

    public OkrKeyResults() {
        // Required empty public constructor
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_okr_key_results, container, false);

        // In right-to-left layouts the whole inflated tree is mirrored by a 180-degree rotation
        // around the vertical axis.
        if(getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            v.setRotationY(180);
        }

        // A new list each time the view is created; the adapter below is built around this list
        // object.
        list_item = new ArrayList<>();
        rvItems = (RecyclerView) v.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1,
                R.color.piechart2,R.color.piechart3);
        adapter = new OkrKeyResultsAdapter(rvItems, list_item, this, this);

        Resources res = getResources();
        int color1 = res.getColor(R.color.graph_green_color);
        int color2 = res.getColor(R.color.graph_red_color);
        int color3 = res.getColor(R.color.button_color);
        // The colors go in the order green, red, button color; the adapter decides how each one is
        // used.
        adapter.setColors(color1, color2, color3);

        // Must run after rvItems and adapter are assigned above, because loadMyData uses both.
        loadMyData();
        return v;
    }

    /**
     * Attaches the adapter and registers the URL with the base class, asking for single-page data
     * with showReversed set to false; the base class decides what these flags do. It also enables
     * this fragment's options menu.
     */
    public void loadMyData(){
        rvItems.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters().withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false));
        setHasOptionsMenu(true);
    }

    @Override
    protected void doWhateverWithList(ArrayList list) {

    }

    @Override
    protected void notifyError() {
        // Stops the refresh spinner when the base class reports a failed load.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected Object getRequiredObject(JSONObject individual) throws JSONException {
        // Each entry is wrapped together with the current context; getContext() returns null once
        // the fragment is detached.
        return new ClassKeyResults(individual, getContext());
    }

    @Override
    public void onClicked(int flag, String jsonObjectId, ClickListenerInterface.HandleModifyOrCancel handleObject, int position) {

    }

    @Override
    public void onLongClicked(int flag, String jsonObjectId, ClickListenerInterface.HandleModifyOrCancel handleObject, int position) {

    }

    public void clearAndReloadData() {
        super.clearAndReloadData();
    }

    @Override
    public void trackerCode(){
        Log.i("Analytics", getCompanyName() + " Screen: Fragment  Key Results Page");
        mTracker.setScreenName(getCompanyName()+" Screen: Fragment  Key Results Page");
        String company_name = getCompanyName();
        mTracker.set("&cd1", (company_name));
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if(getActivity()!=null)
            analytics.setCurrentScreen(getActivity(), "Fragment  Key Results Page", null);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

}
