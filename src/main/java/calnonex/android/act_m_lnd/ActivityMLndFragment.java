/*
 * Lists the manager's trainings, fetched from the training list endpoint with the activity's
 * manager params, and narrows them on the device with a training-type spinner and a search box.
 * The URL and adapter are registered with AbstractRecyclerFragment as soon as the view is built.
 * The base class fetches the data array, turns each element into a TrainingDetailsM through
 * getRequiredObject, and hands the list to doWhateverWithList. Both filters go through the
 * adapter's filter: the spinner sets a training type and re-runs it with the current query, and
 * each query change runs it directly. Nominating from a row opens NominateTeam for a result that
 * can trigger a reload.
 */
package calnonex.android.act_m_lnd;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class ActivityMLndFragment extends AbstractRecyclerFragment<TrainingDetailsM>
        implements ClickListenerInterface.ClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener {
    Context context;

    ArrayList<TrainingDetailsM> list_item;
    RecyclerView rvItems;

    SwipeRefreshLayout swipeRefreshLayout;
    AdapterMlnd adapter;
    Spinner training_type;
    /**
     * False until the first list is delivered, so spinner selections before that leave the filter
     * alone.
     */
    boolean performFiltering = false;
    String url = APIConstants.MAN_LND_TRAINING_LIST;
    SearchView searchView;

    public static ActivityMLndFragment newInstance() {
        return new ActivityMLndFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The query string comes from the hosting GestureAct, so this fragment must be attached to
        // one.
        url = APIConstants.MAN_LND_TRAINING_LIST + "?" + ((GestureAct) getActivity()).getManagerParams();
        View v = inflater.inflate(R.layout.act_lnd, container, false);
        v.findViewById(R.id.lay_status).setVisibility(View.GONE);

        list_item = new ArrayList<>();
        rvItems = (RecyclerView) v.findViewById(R.id.listview);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1,
                R.color.piechart2, R.color.piechart3);

        training_type = (Spinner) v.findViewById(R.id.training_type);
        ArrayAdapter adpaterSpinner = new ArrayAdapter(getContext(), R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.lnd_training_type));
        training_type.setAdapter(adpaterSpinner);
        training_type.setOnItemSelectedListener(this);

        // Starts loading right away, unlike the details screen, which waits for a spinner
        // selection.
        loadTrainingList();
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onClicked(final int id, String url, ClickListenerInterface.HandleModifyOrCancel modify, final int position) {
        if (id == R.id.basic_details) {
            Intent intent = new Intent(getContext(), Popup_MLnd_Details.class);
            intent.putExtra(Constants.EXTRA_PARAM, list_item.get(position));
            startActivity(intent);
        } else if (id == R.id.nominate) {
            Intent intent = new Intent(getContext(), NominateTeam.class);
            intent.putExtra(Constants.EXTRA_PARAM, url);
            intent.putExtra(Constants.EXTRA_PARAM_1, ((GestureAct) getActivity()).getManagerParams());
            TrainingDetailsM item = list_item.get(position);
            intent.putExtra("training_type_id", url);
            intent.putExtra("workflow_id", item.getWorkflow());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity Asset Page");
        // :: START TRACKING
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Asset Page");
        String cd1 = getCompanyName();
        mTracker.set("&cd1", cd1);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // :: TRACK SCREEN CALL
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity Asset Page", null);
        }
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected TrainingDetailsM getRequiredObject(JSONObject response) throws JSONException {
        TrainingDetailsM itemRequestList = new TrainingDetailsM(response);
        if (!itemRequestList.isValid()) {
            throw new JSONException("");
        } else {
            return itemRequestList;
        }
    }

    @Override
    protected void doWhateverWithList(ArrayList<TrainingDetailsM> list_item) {
        // Each delivered list resets the type spinner to its first entry before the data is set;
        // from then on, spinner changes apply the filter.
        if (adapter != null) {
            training_type.setSelection(0);
            adapter.setMainData(list_item);
            performFiltering = true;

        }
    }

    private void loadTrainingList() {
        adapter = new AdapterMlnd(rvItems, list_item, this, this);
        Resources res = getResources();
        adapter.setColors(res.getColor(R.color.graph_green_color),
                res.getColor(R.color.graph_red_color),
                res.getColor(R.color.graph_orange_color));
        rvItems.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false)
                .withIWillHandleMySelf()
        );
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_asset_allotted);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_training_list_available);
    }

    @Override
    public void onLongClicked(int id, String url, ClickListenerInterface.HandleModifyOrCancel modify, int position) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Applies the spinner position as the adapter's training type. It then filters with the
        // search query if the menu has already created the search view, otherwise with an empty
        // query.
        if (adapter != null && list_item != null && performFiltering) {
            adapter.setTraining_type(training_type.getSelectedItemPosition());
            adapter.getFilter().filter(searchView != null ? searchView.getQuery() : "");
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from NominateTeam, started with request code 1, reloads the list.
        if (requestCode == 1 && resultCode == 1) {
            clearAndReloadData();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.action_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search By Training Name");
        // Unlimited max width lets the expanded search take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Text filters on every change and on submit; returning false leaves the SearchView's
        // default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                adapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapter.getFilter().filter(s);
                return false;
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isSearchOpen() {
        // If the search view is expanded, clears the query without submitting, collapses it and
        // returns true; otherwise it returns false and changes nothing.
        if (searchView != null && !searchView.isIconified()) {

            searchView.setQuery("", false);
            searchView.setIconified(true);
            return true;
        }
        return false;
    }


}
