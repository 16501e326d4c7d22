/*
 * Shows a manager's team as a selectable list and sends training nominations for the chosen
 * members. onCreate builds the list URL from two intent extras, and loadNominateEmp hands that URL
 * and the adapter to the inherited recycler loader. The hooks below pick the data.myTeamPreview
 * array and wrap each element in NominationDetails. Taps toggle ids in selectedIds and show the
 * send item only while at least one is chosen; sending turns each id into one request object and
 * posts them together. A successful post, a swipe refresh and each newly loaded list all clear the
 * selection.
 */
package calnonex.android.act_m_lnd;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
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
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.recyclerViewComponents.AbstractRecyclerActivity;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonArrayResJsonObjectRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class NominateTeam extends AbstractRecyclerActivity<NominationDetails> implements SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener {


    AdapterNominate adapter;
    RecyclerView rvItems;
    Context context;
    MenuItem item;
    /**
     * Stops upload_data from posting again while a post is in flight; both the response listener
     * and the error listener set it back.
     */
    boolean can_submit = true;
    LoadingLayoutHandler lay_loading;
    ArrayList<NominationDetails> list_item;
    SwipeRefreshLayout swipeRefreshLayout;
    String url = APIConstants.MAN_LND_NOMINATE_TEAMLIST;
    boolean performFiltering = false;
    /**
     * Ids of the currently checked members, kept alongside each item's selected flag; the send
     * item's visibility follows its size.
     */
    ArrayList<String> selectedIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nominate_team);
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // setting up loading
        lay_loading = (LoadingLayoutHandler)findViewById(R.id.lay_loading);
        lay_loading.setReloadHandler(this);

        context = this;
        // The second extra becomes the query string. For example, extras "42" and "type=1" give
        // the base URL followed by 42?type=1.
        url = url + getIntent().getStringExtra(Constants.EXTRA_PARAM) + "?" + getIntent().getStringExtra(Constants.EXTRA_PARAM_1);

        list_item = new ArrayList<>();
        rvItems = (RecyclerView) findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        loadNominateEmp();



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.request_leave, menu);
        // The first menu item is kept in item and stays hidden until onClicked finds at least one
        // selection.
        item = menu.getItem(0);
        item.setVisible(false);
        return true;
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject dataObject) throws JSONException {
        swipeRefreshLayout.setRefreshing(false);
        // The first list can arrive before the menu is made.
        if (item != null)
            item.setVisible(false);
        // A freshly loaded list makes old selections meaningless, so the ids are cleared while the
        // send item is hidden.
        selectedIds.clear();
        // Throws JSONException if data or myTeamPreview is absent; the exception goes to the
        // caller of this hook.
        return dataObject.getJSONObject("data").getJSONArray("myTeamPreview");
    }

    @Override
    protected NominationDetails getRequiredObject(JSONObject singleObject) throws JSONException {
        return new NominationDetails(singleObject);
    }

    @Override
    protected void doWhateverWithList(ArrayList<NominationDetails> required_list) {
        // The adapter exists here because loadNominateEmp creates it in onCreate before any load
        // starts.
        if (adapter != null) {
            performFiltering = true;
            adapter.setMainData(required_list);
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int loadExtraFlags) {
    }



    @Override
    protected void notifyError() {
        // Stops the swipe spinner so that a failed load does not leave it running.
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void trackerCode() {
        // The screen name joins the company name and a fixed label, and the client id joins the
        // company name and user email with a dash.
        Log.i("Analytics", getCompanyName() + " Screen: NominateTeam");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "NominateTeam");
        mTracker.set("&cd1",getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "NominateTeam", null);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home closes the screen and send posts the nominations; both still fall through to the
        // superclass.
        if (menuItem.getItemId() == android.R.id.home)
            finish();
        if (menuItem.getItemId() == R.id.send) {
            submitData();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void loadNominateEmp()  {
        adapter = new AdapterNominate(rvItems , list_item,this,this);
        Resources resources = getResources();
        adapter.setColors(resources.getColor(R.color.graph_green_color), resources.getColor(R.color.graph_red_color), resources.getColor(R.color.graph_orange_color));
        rvItems.setAdapter(adapter);
        // Loads the whole list as a single unreversed page from the built URL into the adapter;
        // setURLAndAdapter passes these options to the inherited loader.
        BaseParameters b = new BaseParameters().withURL(url).withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false)
                .withIWillHandleMySelf();
        setURLAndAdapter(b);
    }

    /**
     * Each selected id becomes one object with request_type 1, requested_quantity 1, and the
     * training_type_id and workflow_id extras, stored at the same index as in selectedIds. Three
     * selections give a three-element array, and no selection gives an empty one.
     */
    private void submitData()  {
        JSONArray jsonArray = new JSONArray();
        String training_type_id = getIntent().getStringExtra("training_type_id");
        String workflow_id = getIntent().getStringExtra("workflow_id");
        for (int i =0; i < selectedIds.size(); i++) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("employee_id", selectedIds.get(i));
                jsonObject.put("request_type", 1);
                jsonObject.put("requested_quantity", 1);
                jsonObject.put("training_type_id", training_type_id);
                jsonObject.put("workflow_id", workflow_id);
                jsonArray.put(i, jsonObject);

            } catch(JSONException e) {

            }

        }

         upload_data(jsonArray);
    }

    public void upload_data(JSONArray jsonArray) {
        if (!can_submit)
            return;
        // The flag is cleared before queuing, so taps during the request return early at the
        // guard.
        can_submit = false;
        String apipath = APIConstants.MAN_LND_MAKENOMINATION_REQUEST;
        CustomJsonArrayResJsonObjectRequest json_submitQuery = new CustomJsonArrayResJsonObjectRequest(Request.Method.POST, apipath, jsonArray, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                Log.i("Myapp", jsonObject.toString());
                try {

                    // A status of "error" shows the server message, and any other status counts as
                    // success, clearing the selection and reloading. A missing status or message
                    // falls into the catch and shows the generic posting error.
                    if (jsonObject.getString("status").equals("error")) {
                        Constants.showError(NominateTeam.this, jsonObject.getString("message"));
                    } else {
                        Constants.showSuccess(NominateTeam.this, getResources().getString(R.string.success) + " : " + jsonObject.getString("message"));
                        selectedIds.clear();
                        clearAndReloadData();
                    }

                } catch (Exception e) {
                    Constants.showError(NominateTeam.this, getString(R.string.error_posting_data));
                }

                // Set back only after the response is handled, whether or not it succeeded.
                can_submit = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Constants.Toast(NominateTeam.this, VolleyErrorMessages.getErrorMessage(volleyError, NominateTeam.this));
                can_submit = true;
            }
        }, this);
        // A 20-second timeout with zero retries, so a slow submit is not posted a second time.
        json_submitQuery.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(json_submitQuery, "posting_form_data");
    }

    @Override
    public void onRefresh() {
        // A refresh drops every selection and hides the send item before reloading.
        item.setVisible(false);
        selectedIds.clear();

        clearAndReloadData();

    }

    @Override
    public void onClicked(int layout_id, String id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
        // Only taps on the row body or its checkbox toggle selection; other views go straight to
        // the visibility update.
        if (layout_id == R.id.content_layout || layout_id == R.id.checkbox) {

            // Selection is looked up by id. The row at position gets the same flag, and
            // handleModifyOrCancel shows the matching state.
            boolean contains =  selectedIds.contains(id);


            // If position is outside list_item, get throws before selectedIds changes, and the
            // swallowed exception makes the tap do nothing.
            try {
                if (contains) {
                    list_item.get(position).setSelected(false);
                    handleModifyOrCancel.handle(layout_id, false);
                    selectedIds.remove(id);

                } else {
                    list_item.get(position).setSelected(true);
                    selectedIds.add(id);
                    handleModifyOrCancel.handle(layout_id, true);
                }
            }catch (Exception e){

            }

        }
        // Send shows when at least one id is selected: one tap on a row shows it, and a second tap
        // on the same row hides it again.
        item.setVisible(!(selectedIds.size() <= 0));


    }

    @Override
    public void onLongClicked(int layout_id, String id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {

    }

}
