package calnonex.android.act_lnd;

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

import calnonex.android.R;
import calnonex.android.act_m_lnd.AdapterMlnd;
import calnonex.android.act_m_lnd.Popup_MLnd_Details;
import calnonex.android.act_m_lnd.TrainingDetailsM;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * The learning screen of the detail page: the trainings relevant to the user, filtered by training
 * type and by a name search in the toolbar. A row opens the training's details. The list has the
 * shape of the manager's (ActivityMLndFragment), so its rows and details are shown the same way,
 * without the manager's nominate button.
 */
public class Activity_Lnd_Fragment extends AbstractRecyclerFragment<TrainingDetailsM>
        implements ClickListenerInterface.ClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener {
    Context context;

    ArrayList<TrainingDetailsM> list_item;
    RecyclerView rvItems;

    SwipeRefreshLayout swipeRefreshLayout;
    AdapterMlnd adapter;
    Spinner training_type;
    boolean performFiltering = false;
    SearchView searchView;

    public static Activity_Lnd_Fragment newInstance() {
        return new Activity_Lnd_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View v = inflater.inflate(R.layout.act_lnd, container, false);
        v.findViewById(R.id.lay_status).setVisibility(View.GONE);

        list_item = new ArrayList<>();
        rvItems = (RecyclerView) v.findViewById(R.id.listview);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1,
                R.color.piechart2, R.color.piechart3);

        training_type = (Spinner) v.findViewById(R.id.training_type);
        ArrayAdapter adapterSpinner = new ArrayAdapter(getContext(), R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.lnd_training_type));
        training_type.setAdapter(adapterSpinner);
        training_type.setOnItemSelectedListener(this);

        loadTrainingList();
        setHasOptionsMenu(true);
        return v;
    }

    private void loadTrainingList() {
        adapter = new AdapterMlnd(rvItems, list_item, this, this) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Nominating is the manager's; the user's rows show neither the button nor the
                // ineligible note.
                View nominate = holder.itemView.findViewById(R.id.nominate);
                if (nominate != null) {
                    nominate.setVisibility(View.GONE);
                    holder.itemView.findViewById(R.id.lay_ineligible_to_nominate).setVisibility(View.GONE);
                }
            }
        };
        Resources res = getResources();
        adapter.setColors(res.getColor(R.color.graph_green_color),
                res.getColor(R.color.graph_red_color),
                res.getColor(R.color.graph_orange_color));
        rvItems.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters()
                .withURL(APIConstants.EMP_LND_TRAINING_LIST)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false)
                .withIWillHandleMySelf()
        );
    }

    @Override
    public void onClicked(int id, String url, ClickListenerInterface.HandleModifyOrCancel modify, int position) {
        if (id == R.id.basic_details) {
            Intent intent = new Intent(getContext(), Popup_MLnd_Details.class);
            intent.putExtra(Constants.EXTRA_PARAM, list_item.get(position));
            startActivity(intent);
        }
    }

    @Override
    public void onLongClicked(int id, String url, ClickListenerInterface.HandleModifyOrCancel modify, int position) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected TrainingDetailsM getRequiredObject(JSONObject response) throws JSONException {
        // A training without its attributes is left out of the list.
        TrainingDetailsM item = new TrainingDetailsM(response);
        if (!item.isValid()) {
            throw new JSONException("");
        }
        return item;
    }

    /**
     * Each new list resets the type spinner to its first entry; filtering starts from here on.
     */
    @Override
    protected void doWhateverWithList(ArrayList<TrainingDetailsM> list_item) {
        if (adapter != null) {
            training_type.setSelection(0);
            adapter.setMainData(list_item);
            performFiltering = true;
        }
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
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
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The type filter and the search text apply together.
        if (adapter != null && list_item != null && performFiltering) {
            adapter.setTraining_type(training_type.getSelectedItemPosition());
            adapter.getFilter().filter(searchView != null ? searchView.getQuery() : "");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the items placed before this screen.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.action_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search By Training Name");
        searchView.setMaxWidth(Integer.MAX_VALUE);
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

    /**
     * Returns true only when it collapsed an open search, so the detail page's navigation button
     * closes the search instead of leaving the page.
     */
    public boolean isSearchOpen() {
        if (searchView != null && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
            return true;
        }
        return false;
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity Lnd Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Lnd Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity Lnd Page", null);
        }
    }
}
