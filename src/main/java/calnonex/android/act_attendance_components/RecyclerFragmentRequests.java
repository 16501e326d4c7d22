/*
 * Lists the user's attendance regularisation requests, with swipe-to-refresh and a filter by
 * request type. AbstractRecyclerFragment does the loading, configured in onCreateView. For each
 * response, getDataJSONArray resets the type list and the unfiltered copy, getRequiredObject
 * records each item's type and keeps the item, and doWhateverWithList collapses the types to
 * distinct values. showPopup builds a checkable menu of those types; showSelectedItems joins the
 * checked titles, and applyFilter passes the matching items to the adapter. Item clicks open the
 * detail popup or the modify form, or send a PUT that cancels the request.
 */
package calnonex.android.act_attendance_components;

import android.content.Context;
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
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.request_regularisation.Request_RegularisationBaseCustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class RecyclerFragmentRequests extends AbstractRecyclerFragment<JSONObject> implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Handed to the adapter when it is created. onClicked reads clicked positions from this list.
     */
    ArrayList<JSONObject> list_item;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    Context context;

    String url = APIConstants.ACT_ATTENDANCE_REQUESTS + "?id=";

    public static RecyclerFragmentRequests newInstance() {
        return new RecyclerFragmentRequests();
    }
    TextView leave_types;
    /**
     * Request types of the loaded items, rebuilt on each response. Menu item i in the popup is
     * built from entry i, and showSelectedItems walks both by the same index.
     */
    ArrayList<String> mLeaveTypes = new ArrayList<>();
    /**
     * Cached only after an item in the popup is clicked, so the checked states survive reopening.
     * onRefresh sets it to null so the next tap builds a menu from the new types.
     */
    PopupMenu mPopupMenu;
    String typesText = "";
    /**
     * Unfiltered copy of the loaded items. applyFilter always filters from this list, so narrowing
     * and widening the selection both work.
     */
    ArrayList<JSONObject> all_list_items = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View v = inflater.inflate(R.layout.lay_attendance_status, container, false);
        // In a right-to-left layout the whole view is mirrored around its vertical axis.
        if(getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            v.setRotationY(180);
        }
        list_item = new ArrayList<>();
        rvItems = (RecyclerView)v.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        Adapter_Request adapter_request = new Adapter_Request(rvItems, list_item, this, false, this, false);
        rvItems.setAdapter(adapter_request);
        setURLAndAdapter( new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter_request)
                .withSinglePageData(true)
                .withShowReversed(true)
                .withIWillHandleMySelf()
        );

        setHasOptionsMenu(true);

        leave_types = v.findViewById(R.id.leave_types);
        leave_types.setText("All Requests");
        v.findViewById(R.id.lay_leave_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });
        return v;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.act_attendance_request, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This action does not reload directly. It broadcasts the "calnonex.refresh" action for
        // any receiver registered for it.
        if (id == R.id.atten_req_1) {
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClicked(int id, String tag, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
        // The clicked view id picks the action. For cancel and modify, the tag is the request id.
        if(id == R.id.menu_cancel_request){
            CancelRequest(id, tag, handleModifyOrCancel, position);
        }else if (id ==  R.id.menu_modify_request) {
            Intent intent = new Intent(getContext(), Request_RegularisationBaseCustomJsonRequest.class);
            intent.putExtra(Constants.MODIFY_REGULARISE_ID, tag);
            try{
                // The clicked row's request_type becomes the form name. A row without one falls
                // back to the generic regularisation label.
                intent.putExtra(Constants.MODIFY_REGULARISE_NAME, list_item.get(position).getString("request_type"));
            }catch(JSONException e){
                intent.putExtra(Constants.MODIFY_REGULARISE_NAME, getString(R.string.regularisation));
            }
            getContext().startActivity(intent);
        }else{
            if(id == R.id.main_layout){
                // The bounds check skips clicks on positions that are no longer in list_item.
                if(list_item.size() > position){
                    Intent intent = new Intent(getContext(), Popup_Attendance_Request_Detail.class);
                    intent.putExtra(Constants.EXTRA_PARAM, list_item.get(position).toString());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * URL-encodes the request id as UTF-8, appends it to the cancel endpoint and sends a PUT with
     * body {"action":"cancel"}. A "success" status toasts and calls handler.handle(viewId, false).
     * Any other status shows the server's message, and a response without a readable status shows
     * the parse-error toast.
     */
    public void CancelRequest(final int viewId, CharSequence requestId, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, final int position) {
        String id = "";
        try{
            // If encoding throws, id stays as the empty string.
            id = URLEncoder.encode(new StringBuilder(requestId).toString(), "UTF-8");
        }catch (Exception e){
            //Do nothing
        }

        String url = APIConstants.REQUEST_REGULARISE_FORM_CANCEL;
        Log.i("Myapp", "Calling " + url + id);

        JSONObject data = new JSONObject();
        try {
            data.put("action", "cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        final ClickListenerInterface.HandleModifyOrCancel handler = handleModifyOrCancel;
        CustomJsonRequest _request = new CustomJsonRequest(Request.Method.PUT, url + id, data,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Response " + response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                Constants.Toast(context, getString(R.string.request_cancelled));
                                handler.handle(viewId, false);
                            } else {
                                Constants.showError(context, response.getString("message"));
                            }
                        } catch (Exception e) {
                            Constants.Toast(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, context));
            }
        }, this);

        // The request uses a 20-second timeout and zero retries, so the cancel is sent only once.
        _request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(_request, "Modify or Cancel");
    }


    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity Attendance Requests Page");
        // [START screen_view_hit]
        mTracker.setScreenName(getCompanyName() +  " Screen: Activity Attendance Requests Page");
        String tenantId = getCompanyName();
        mTracker.set("&cd1", tenantId);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END screen_view_hit]

        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity Attendance Requests Page", null);
        }
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // This runs for each response before its items are read. It stops the refresh spinner and
        // clears the types and the unfiltered copy, so a reload does not pile old entries on top
        // of new ones.
        swipeRefreshLayout.setRefreshing(false);
        mLeaveTypes.clear();
        all_list_items.clear();
        return response.getJSONArray("data");
    }


    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObject) throws JSONException {
        // optString yields an empty string for a missing type, so an empty title can appear in the
        // filter menu.
        mLeaveTypes.add(jsonObject.optString("request_type"));
        all_list_items.add(jsonObject);
        return jsonObject;
    }


    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLongClicked(int id, String tag, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {

    }


    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> myList) {
        // Going through a HashSet removes duplicate types but does not keep their order, so the
        // menu order can differ between loads.
        Set<String> temp = new HashSet<>(mLeaveTypes);
        mLeaveTypes.clear();
        mLeaveTypes.addAll(temp);
    }

    @Override
    public void onRefresh() {
        // A refresh resets the label and drops the cached menu, which discards any checked
        // selection along with it.
        clearAndReloadData("");
        leave_types.setText("All Requests");
        mPopupMenu = null;
    }

    public void showPopup(View v) {
        if(mPopupMenu != null){
            mPopupMenu.show();
        }else{
            final PopupMenu popup = new PopupMenu(context, v);
            for (int i=0;i<mLeaveTypes.size();i++){
                popup.getMenu().add(mLeaveTypes.get(i));
                popup.getMenu().getItem(i).setCheckable(true);
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The check state is toggled by hand, and the filter is re-applied at once on
                    // every click.
                    item.setChecked(!item.isChecked());
                    showSelectedItems(popup);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false;
                        }
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false;
                        }
                    });
                    // The menu is cached only here, so opening and dismissing it without a click
                    // leads to a fresh, unchecked menu on the next tap.
                    mPopupMenu = popup;
                    return false;
                }
            });
            popup.show();
        }
    }

    /**
     * Joins the titles of the checked items with ", ", in menu order. For example, checking "Late"
     * and "Missed punch" gives "Late, Missed punch". When nothing is checked, the label shows "All
     * Requests" and the empty string makes applyFilter show every item.
     */
    public void showSelectedItems(PopupMenu popup){
        typesText = "";
        for (int i=0;i<mLeaveTypes.size();i++){
            MenuItem item = popup.getMenu().getItem(i);
            if(item.isChecked()){
                if(typesText.equals("")){
                    typesText = item.getTitle().toString();
                }else {
                    typesText = typesText + ", " + item.getTitle().toString();
                }
            }
        }
        if(typesText.equals("")){
            leave_types.setText("All Requests");
        }else{
            leave_types.setText(typesText);
        }
        applyFilter(typesText);
    }

    public void applyFilter(String textFilter){
        ArrayList<JSONObject> filteredList = new ArrayList<>();
        if(textFilter.equals("")){
            // An empty filter hands the adapter all_list_items itself rather than a copy.
            filteredList = all_list_items;
        }else{
            // Splitting on ", " turns the string joined in showSelectedItems back into the
            // selected type titles.
            java.util.List<String> selectedTypes = Arrays.asList(textFilter.split(", "));
            for (int i = 0; i < all_list_items.size(); i++) {
                // Matching compares the type with each selected type exactly, so with "A, B"
                // selected only items of type "A" or "B" match.
                if (selectedTypes.contains(all_list_items.get(i).optString("request_type"))) {
                    filteredList.add(all_list_items.get(i));
                }
            }
        }
        ((Adapter_Request)rvItems.getAdapter()).updateFilterData(filteredList);
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_reg_req);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_regularization_requests);

    }
}
