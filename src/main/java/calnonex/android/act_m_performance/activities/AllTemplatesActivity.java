/*
 * Lists templates fetched from the all-templates endpoint as raw JSON objects, using the base
 * recycler activity in single-page mode, with swipe to reload. Edit only shows a toast. Delete
 * records the row's position and id, sends an HTTP DELETE for the performance module, and on
 * success drops the row captured when the request was sent. lastId and current_position are shared
 * between onClicked, deleteTemplate and retryLoadData, so a retry from the loading view resends
 * the delete for the last clicked template.
 */
package calnonex.android.act_m_performance.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import calnonex.android.act_m_performance.adapters.Adapter_All_Templates;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.CustomToast;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.recyclerViewComponents.AbstractRecyclerActivity;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class AllTemplatesActivity extends AbstractRecyclerActivity implements ClickListenerInterface.ClickListener, BaseRecyclerAdapter.LoadNewData, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    Adapter_All_Templates adapter;
    LoadingLayoutHandler mLayLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_templates);

        Toolbar tbr = findViewById(R.id.toolbar);
        setSupportActionBar(tbr);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Created before loadMyProvisions, which hands this same list to the adapter;
        // deleteTemplate indexes into it by current_position.
        list = new ArrayList<JSONObject>();
        rvItems = (RecyclerView) findViewById(R.id.listview);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        loadMyProvisions();
    }

    private ArrayList<JSONObject> list;

    private void loadMyProvisions() {
        adapter = new Adapter_All_Templates(rvItems, list, this, this);
        rvItems.setAdapter(adapter);
        // Single-page mode without reversal fills the list from one response in server order,
        // which is why onLoadMore stays empty.
        setURLAndAdapter(new BaseParameters().withURL(APIConstants.M_All_TEMPLATES_URL).withBaseRecyclerAdapter(adapter)
        .withSinglePageData(true).withShowReversed(false));
    }

    @Override
    protected void doWhateverWithList(ArrayList list) {

    }

    @Override
    protected Object getRequiredObject(JSONObject data) throws JSONException {
        // Each row is the JSON object as received, with no mapping to a model class.
        return data;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Broadcasts "calnonex.refresh" to whatever receivers listen for it. This activity registers
        // none.
        if (id == R.id.refresh) {
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            sendBroadcast(intent);
        }

        // Home finishes the activity and still passes the item to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Stops the swipe spinner when data arrives; throws JSONException if "data" is missing or
        // not an array.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    public void onLoadMore(int page, int pageSize) {
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: All Templates Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: All Templates Activity");
        String dimensions = getCompanyName();
        mTracker.set("&cd1", dimensions);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "All Templates Activity", null);
    }

    @Override
    protected void notifyError() {
        // Stops the spinner on a load failure so another swipe can start.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int height) {
        // Resends the delete for the last clicked template rather than reloading the list;
        // current_position is read again inside deleteTemplate.
        deleteTemplate(lastId);
    }

    CustomJsonRequest request;
    String lastId;

    @Override
    public void onClicked(int imageResource, String id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
        // Kept so the delete response removes the clicked row. Only a delete click replaces it.
        if (imageResource == R.id.edit) {
            Constants.Toast(this, getString(R.string.this_feature_icaoqwo));
        } else if (imageResource == R.id.delete) {
            current_position = position;
            lastId = id;
            deleteTemplate(id);
        }
    }

    int current_position;

    @Override
    public void onLongClicked(int imageResource, String id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
    }

    public void deleteTemplate(String template_id) {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        // Captured before the request so the response removes this exact object. If
        // current_position is past the end, for example 5 in a list of 3 after a reload, this is
        // null and remove(null) removes only a null entry.
        final JSONObject deletedItem = current_position < list.size() ? list.get(current_position) : null;

        // The id goes in the path, and module_key=performance is appended as the only query
        // parameter.
        request = new CustomJsonRequest(Request.Method.DELETE, APIConstants.M_TEMPLATE_FORM_URL + "/" + template_id + "?module_key=performance",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    // A missing status or message throws JSONException and lands in the RETRY
                    // branch.
                    if (response.getString("status").equals("success")) {
                        new CustomToast.Builder(AllTemplatesActivity.this)
                                .text(getString(R.string.template_deleted_successfully))
                                .textColor(Color.WHITE).backgroundColor(Color.GREEN)
                                .show();
                        // Removes the row saved when the delete was sent, not by template id.
                        list.remove(deletedItem);
                        adapter.notifyDataSetChanged();
                    } else {
                        Constants.showError(AllTemplatesActivity.this, response.getString("message"));
                    }
                    // Reached both when the template was deleted and when the server refused; only
                    // a parse failure or a network error leaves RETRY showing.
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AllTemplatesActivity.this));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // RETRY shows the loading view's retry, which calls retryLoadData and sends the
                // delete again.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }
    @Override
    public void onRefresh() {
        // Clears the list and fetches it again, so a saved current_position may then point at a
        // different row.
        clearAndReloadData();
    }

}
