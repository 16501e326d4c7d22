/*
 * Lists the polls available to the user and opens the matching screen when one is chosen. The base
 * recycler fragment loads APIConstants.ACT_POLLS_URL as a single page, takes the "data" array from
 * the reply and turns each element into a PollsDetails through getRequiredObject. Pull to refresh
 * clears and reloads the list, and both the success and the error callbacks stop the refresh
 * spinner. Clicking "participate" opens the results graph for polls already answered and the
 * answer form for the others.
 */
package calnonex.android.social.polls_surveys;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class PollsFragment extends AbstractRecyclerFragment<PollsDetails> implements BaseRecyclerAdapter.LoadNewData, SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener {

    AdapterPolls adapter;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Position of the last poll clicked through "participate"; stays -1 until the first such
     * click.
     */
    int lastPosition = -1;
    private ArrayList<PollsDetails> list;

    /**
     * The given string is stored in the fragment arguments under Constants.EXTRA_PARAM.
     */
    public static PollsFragment newInstance(String param) {
        PollsFragment fragment = new PollsFragment();
        Bundle args = new Bundle();
        args.putString(Constants.EXTRA_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.act_lay_polls_surveys, container, false);

        // Turning the whole view 180 degrees about the Y axis mirrors it horizontally for
        // right-to-left layouts.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            view.setRotationY(180);


        // This same list object is handed to the adapter and later indexed by onClicked, so
        // positions reported by the adapter must refer to it.
        list = new ArrayList<>();
        rvItems = view.findViewById(R.id.listview);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        adapter = new AdapterPolls(rvItems, list, this, this);
        rvItems.setAdapter(adapter);

        // Single page data means the URL is fetched once with no further page requests; the list
        // is shown in server order.
        setURLAndAdapter(new BaseParameters()
                .withURL(APIConstants.ACT_POLLS_URL)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false));

        // Without this call the framework never asks the fragment for its menu, and the refresh
        // item would not appear.
        setHasOptionsMenu(true);

        return view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items other menus added, so only the refresh menu is shown.
        menu.clear();
        inflater.inflate(R.menu.act_menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            // The refresh does not reload here. It only broadcasts the "calnonex.refresh" action.
            // The item is not consumed; super decides the return value.
            Intent refreshIntent = new Intent();
            refreshIntent.setAction("calnonex.refresh");
            getContext().sendBroadcast(refreshIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackerCode() {

        // Reports a screen view to Google Analytics with the company name in the screen name, in
        // custom dimension 1 and, joined with the user email, as the client id; the Firebase
        // screen is set only while the fragment is attached to an activity.
        Log.i("Analytics", getCompanyName() + " Screen: " + "PollsFragment");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "PollsFragment");

        String simpleName = getCompanyName();
        mTracker.set("&cd1", simpleName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "PollsFragment", null /* class override */);
        }
    }


    @Override
    protected void doWhateverWithList(ArrayList<PollsDetails> pollsDetails) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject json) throws JSONException {
        // Stops the spinner on a successful load; notifyError does the same on failure.
        swipeRefreshLayout.setRefreshing(false);
        return json.getJSONArray("data");
    }

    @Override
    public void onRefresh() {
        // Clears the current items and fetches the poll list again.
        clearAndReloadData();
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected PollsDetails getRequiredObject(JSONObject json) throws JSONException {
        return new PollsDetails(json);
    }


    private void notifyDataChanged(int position) {
        adapter.deleteData(position);
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_collaboration_wsall);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_polls_available);
    }


    @Override
    public void onClicked(int itemId, String vendor, ClickListenerInterface.HandleModifyOrCancel modifyOrCancel, int position) {
        switch (itemId) {
            case R.id.participate:
                lastPosition = position;
                PollsDetails pollsDetails = list.get(position);
                if (pollsDetails.has_answered) {
                    Intent intent = new Intent(getContext(), PollsGraphActivity.class);
                    intent.putExtra(Constants.EXTRA_PARAM, pollsDetails.getName());
                    // The graph reads the name from EXTRA_PARAM, the question JSON from
                    // EXTRA_PARAM_1 and the result counts from EXTRA_PARAM_2.
                    intent.putExtra(Constants.EXTRA_PARAM_1, pollsDetails.getQuestion_detail().toString());
                    intent.putExtra(Constants.EXTRA_PARAM_2, pollsDetails.getShow_result().toString());
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getContext(), PollsFormActivity.class);
                    intent.putExtra(Constants.EXTRA_PARAM, pollsDetails.getQuestion_detail().toString());
                    // The vendor string becomes the path id of the PUT sent by PollsFormActivity.
                    intent.putExtra(Constants.EXTRA_PARAM_1, vendor);
                    intent.putExtra(Constants.EXTRA_PARAM_2, pollsDetails.getName());
                    // Request code 1 matches the result code PollsFormActivity sets after a
                    // successful submit.
                    startActivityForResult(intent, 1);
                }

        }
    }

    @Override
    public void onLongClicked(int itemId, String vendor, ClickListenerInterface.HandleModifyOrCancel modifyOrCancel, int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
