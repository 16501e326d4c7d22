/*
 * Shows the account's notifications from ACT_ALERTS_NOTIFICATIONS as one unreversed page in a
 * pull-to-refresh list. onCreateView builds the list and its Adapter_Notifications, then hands the
 * endpoint and that adapter to the AbstractRecyclerFragment base, which does the loading. The base
 * reaches back through the overrides here: getDataJSONArray pulls the rows out of a response, and
 * notifyError reports a failed load. swipeRefreshLayout is the one piece of state they share. It
 * is set in onCreateView and stopped on both the success and error paths, so neither may run
 * before the view exists.
 */
package calnonex.android.alerts;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;

/**
 * The notifications tab: the site notifications, unread ones on their own colour. A link in a
 * message opens what it points to (CustomLinkMovementMethod).
 */
public class Fragment_Notifications extends AbstractRecyclerFragment<JSONObject> implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_alerts_list, container, false);
        // Activity_Alerts mirrors its pager in right-to-left layouts, so each page is mirrored back.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        RecyclerView rvItems = view.findViewById(R.id.listview);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        // Starts with an empty list of its own; rows arrive later through the base class, not
        // through this constructor.
        Adapter_Notifications adapter = new Adapter_Notifications(rvItems, new ArrayList<JSONObject>(), this, false);
        // Passes two colours, light blue first and white second; Adapter_Notifications decides
        // which row state each one marks.
        adapter.setColors(getResources().getColor(R.color.blue_50), getResources().getColor(android.R.color.white));
        rvItems.setAdapter(adapter);
        // Registers the same adapter instance that rvItems shows, so the rows the base class loads
        // land in this list.
        setURLAndAdapter(new BaseParameters()
                .withURL(APIConstants.ACT_ALERTS_NOTIFICATIONS)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false));
        return view;
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // Stops the pull-to-refresh spinner once a response comes back. A response with no "data"
        // array throws JSONException here.
        swipeRefreshLayout.setRefreshing(false);
        return jsonObject.getJSONArray("data");
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObject) throws JSONException {
        return jsonObject;
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> list) {
    }

    @Override
    protected void notifyError() {
        // The failure path must also clear the spinner, or a failed pull-to-refresh would leave it
        // turning.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // A pull empties the list and fetches the page again from the endpoint registered in
        // onCreateView.
        clearAndReloadData();
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_notifications);
    }

    @Override
    public void trackerCode() {
        // The screen name is prefixed with the company name, and the client id joins company and
        // user email, e.g. "Acme-user@mail".
        Log.i("Analytics", getCompanyName() + " Screen: Notifications");
        mTracker.setScreenName(getCompanyName() + " Screen: Notifications");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The fragment may already be detached when this runs, and setCurrentScreen needs an
        // activity.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Notifications", null);
        }
    }
}
