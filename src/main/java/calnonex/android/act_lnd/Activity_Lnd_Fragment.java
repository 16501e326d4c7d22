/*
 * Lists the user's trainings through the base recycler fragment, which loads EMP_LND_TRAINING_LIST
 * in one page. Each "data" item becomes an EmpTrainingDetails, and invalid ones are dropped.
 * doWhateverWithList gives each new list to the adapter and only then enables filtering; after
 * that, the type spinner and the toolbar search both run the adapter's filter. Row buttons either
 * fetch the training and open it in Popup_MLnd_Details, send a register or cancel request through
 * send, or open the feedback form. A successful send, or a feedback form finishing with result 1,
 * reloads the list. isSearchOpen lets the host page collapse an open search before it navigates
 * away.
 */
package calnonex.android.act_lnd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_lnd.Popup_MLnd_Details;
import calnonex.android.act_m_lnd.TrainingDetailsM;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The learning screen of the detail page: the trainings relevant to the user, filtered by training
 * type and by a name search in the toolbar. A row opens the training's details (EMP_LND_TRAINING)
 * in the manager's popup; its buttons register the user (after a confirmation), cancel the user's
 * request, or open the training's feedback form. Trainings the user may not register for say so.
 */
public class Activity_Lnd_Fragment extends AbstractRecyclerFragment<TrainingDetailsM>
        implements ClickListenerInterface.ClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener {
    /**
     * Taken in onCreateView and used by the dialogs and messages of the request callbacks.
     */
    Context context;

    ArrayList<TrainingDetailsM> list_item;
    RecyclerView rvItems;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rebuilt by loadTrainingList; click positions index its data list.
     */
    AdapterLnd adapter;
    Spinner training_type;
    /**
     * Stays false until a list has been given to the adapter, so spinner selection callbacks
     * before that do nothing.
     */
    boolean performFiltering = false;
    /**
     * Null until the options menu is built; the type filter then filters with empty search text.
     */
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
        // Type choices come from the lnd_training_type array, and their positions are what the
        // adapter receives as the training type.
        ArrayAdapter adapterSpinner = new ArrayAdapter(getContext(), R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.lnd_training_type));
        training_type.setAdapter(adapterSpinner);
        training_type.setOnItemSelectedListener(this);

        // Starts the load; setHasOptionsMenu makes the fragment build the search menu.
        loadTrainingList();
        setHasOptionsMenu(true);
        return v;
    }

    private void loadTrainingList() {
        adapter = new AdapterLnd(rvItems, list_item, this, this);
        Resources res = getResources();
        adapter.setColors(res.getColor(R.color.graph_green_color),
                res.getColor(R.color.graph_red_color),
                res.getColor(R.color.graph_orange_color));
        rvItems.setAdapter(adapter);
        // One page of trainings, shown in the order received.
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
        // The cast holds because getRequiredObject builds every item as an EmpTrainingDetails.
        EmpTrainingDetails training = (EmpTrainingDetails) adapter.data.get(position);
        if (id == R.id.basic_details) {
            showTrainingDetails(training.get_id());
        } else if (id == R.id.register) {
            confirmRegister(training);
        } else if (id == R.id.cancel_request) {
            cancelRequest(training);
        } else if (id == R.id.feedback) {
            Intent intent = new Intent(getContext(), ActivityLndFeedback.class);
            intent.putExtra(Constants.EXTRA_PARAM, training.get_id());
            // The form finishes with result 1 once it is sent.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a feedback form that was sent reloads the list; backing out of it does not.
        if (requestCode == 1 && resultCode == 1) {
            clearAndReloadData();
        }
    }

    /**
     * The training as EMP_LND_TRAINING gives it, in the details popup.
     */
    private void showTrainingDetails(String _id) {
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.EMP_LND_TRAINING + _id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An "error" status shows the server's message and opens nothing.
                    if (response.getString("status").equals("error")) {
                        Constants.showError(context, response.getString("message"));
                    } else if (isAdded()) {
                        Intent intent = new Intent(getContext(), Popup_MLnd_Details.class);
                        intent.putExtra(Constants.EXTRA_PARAM, new TrainingDetailsM(response.getJSONObject("data")));
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    Constants.showError(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, context));
            }
        }, this);
        // A 20 second timeout with no retries, so a slow reply never causes a second request.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "Loading training details");
    }

    private void confirmRegister(final EmpTrainingDetails training) {
        // Registering happens only after the user confirms; Cancel just closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(getString(R.string.are_you_sure_you_want_to_register_for) + " " + training.getTraining_name() + "?")
                .setPositiveButton(R.string.register, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        register(training);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The user's own request for the training, in the shape of the manager's nomination of one
     * employee: one seat, the training's _id and its workflow.
     */
    private void register(EmpTrainingDetails training) {
        JSONObject body = new JSONObject();
        try {
            body.put(APIConstants.ACT_LND.request_type, 1);
            body.put(APIConstants.ACT_LND.requested_quantity, 1);
            body.put(APIConstants.ACT_LND.training_type_id, training.get_id());
            body.put(APIConstants.ACT_LND.workflow_id, training.getWorkflow());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(Request.Method.POST, APIConstants.EMP_LND_MAKEREGISTER_REQUEST, body, "Registering for a training");
    }

    /**
     * Cancels the user's request as an asset request is cancelled: a PATCH of the request with
     * action "cancel".
     */
    private void cancelRequest(EmpTrainingDetails training) {
        JSONObject body = new JSONObject();
        try {
            body.put("action", "cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The path carries the training's request_id, which names the user's request rather than
        // the training.
        send(Request.Method.PATCH, APIConstants.EMP_LND_CANCEL_REQUEST + "/" + training.request_id, body, "Cancelling a training request");
    }

    /**
     * Sends a change of the user's requests; on success the list is loaded again, so each
     * training shows its new status. One 20 second attempt, never resent on its own.
     */
    private void send(int method, String url, JSONObject body, String tag) {
        CustomJsonRequest request = new CustomJsonRequest(method, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a "success" status reloads the list; any other status shows the
                    // server's message.
                    if (response.getString("status").equals("success")) {
                        Constants.showSuccess(context, response.getString("message"));
                        clearAndReloadData();
                    } else {
                        Constants.showError(context, response.getString("message"));
                    }
                } catch (JSONException e) {
                    // A reply without a status or message shows the parse error text.
                    Constants.showError(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures only show a toast, and the list is left as it was.
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, context));
            }
        }, this);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, tag);
    }

    @Override
    public void onLongClicked(int id, String url, ClickListenerInterface.HandleModifyOrCancel modify, int position) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Stops the pull-to-refresh indicator when a reply arrives; notifyError does the same on
        // failure.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected TrainingDetailsM getRequiredObject(JSONObject response) throws JSONException {
        // A training without its attributes is left out of the list.
        TrainingDetailsM item = new EmpTrainingDetails(response);
        if (!item.isValid()) {
            // Thrown only to reject the item, so its message is left empty.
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
            // Every new list starts with the first type choice, while any search text stays as
            // typed.
            training_type.setSelection(0);
            adapter.setMainData(list_item);
            // Filtering is enabled only after the adapter holds the new list.
            performFiltering = true;
        }
    }

    @Override
    protected void notifyError() {
        // A failed load also stops the refresh indicator.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // A pull reloads the whole list.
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
            // Gives the adapter the chosen type's position before refiltering with the current
            // search text.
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
        // Lets the expanded search take the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting and every keystroke both refilter by the typed text; returning false
                // leaves the SearchView's own handling in place.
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
            // Consumed here, so the search item is handled by nothing else.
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
            // The emptied query still reaches onQueryTextChange, so the rows are refiltered with
            // no search text before the view collapses.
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
        // The activity can be gone when this runs, so the screen name is set only while one is
        // attached.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity Lnd Page", null);
        }
    }
}
