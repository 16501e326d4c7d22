/*
 * Lists the user's time-off requests through the base recycler fragment as a single page, and lets
 * the user filter them by leave type with a checkable popup. As each row is parsed, it is stored
 * in all_list_items and its name in mLeaveTypes; after the load, the names are deduplicated and
 * become the popup items, and checking an item narrows the adapter with updateFilterData. Row
 * actions cancel a request with a DELETE call, open the leave screen to swap or modify a request,
 * or open the detail popup. A swipe, the menu item, a successful cancel or an incoming
 * "calnonex.refresh" broadcast reloads the list, and every reload resets the filter label and the
 * cached popup.
 */
package calnonex.android.act_timeoff_components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.request_leave.Request_LeaveBaseCustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * List of the user's time-off requests with a multi-select leave-type filter. Reloads are
 * triggered through the "calnonex.refresh" broadcast.
 */
public class RecyclerFragmentRequests extends AbstractRecyclerFragment<TimeoffReqDetails>
        implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onCreateView, registered in onResume, and unregistered in both onPause and
     * onDestroy, so the list reloads only while the screen is resumed.
     */
    BroadcastReceiver broadcastReceiver;

    Context context;
    String url = APIConstants.ACT_TIMEOFF_REQUESTS + "?id=";
    RecyclerView rvItems;
    BaseRecyclerAdapter adapter;
    /**
     * Given to the adapter at construction; onClicked reads rows from it by position.
     */
    ArrayList<TimeoffReqDetails> list_item;
    SwipeRefreshLayout swipeRefreshLayout;

    // this is for pop up menu
    ArrayList<String> mLeaveTypes = new ArrayList<>();
    TextView leave_types;
    String typesText = "";//stores selected leave type
    /**
     * Set only after the first item click and cleared on every reload, so a new load always builds
     * the menu again from fresh names.
     */
    PopupMenu mPopupMenu;
    /**
     * The unfiltered rows of the latest load, which applyFilter always filters from.
     */
    ArrayList<TimeoffReqDetails> all_list_items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        // Every "calnonex.refresh" broadcast while registered, including the ones this fragment
        // sends itself, clears and reloads the list.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Myapp", "Hello Refresh  please ok " + url);
                clearAndReloadData();
            }
        };
        View view = inflater.inflate(R.layout.lay_attendance_status, container, false);
        // Mirrors the whole view horizontally when the layout direction is right-to-left.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }

        list_item = new ArrayList<>();
        rvItems = view.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        adapter = new Adapter_Request(rvItems, list_item, this, false, this, false);
        rvItems.setAdapter(adapter);
        BaseParameters p = new BaseParameters()
                .withURL(url).withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true).withShowReversed(false)
                .withIWillHandleMySelf();
        setURLAndAdapter(p);

        // Needed so that the fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true);


        leave_types = view.findViewById(R.id.leave_types);
        view.findViewById(R.id.lay_leave_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(view);
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.act_timeoff_request, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // This broadcasts instead of reloading directly, so every registered "calnonex.refresh"
        // receiver reloads.
        if (item.getItemId() == R.id.timeoff_req_1) {
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClicked(int viewID, final String reqId, ClickListenerInterface.HandleModifyOrCancel then, final int position) {
        if (viewID == R.id.menu_cancel_request) {
            CancelRequest(viewID, reqId, then, position);
        } else if (viewID == R.id.menu_swap_request) {
            TimeoffReqDetails details = list_item.get(position);
            Intent intent = new Intent(getContext(), Request_LeaveBaseCustomJsonRequest.class);
            intent.putExtra(Constants.IS_LEAVE_SWAP, true);
            // An hourly request passes its start date and its from and to hours; a full-day
            // request passes its date range. Both pass the request id as the swap source.
            if (details.isFrom_hours()) {
                intent.putExtra(Constants.IS_FROM_HOURS, true);
                intent.putExtra(Constants.FROM_DATE, details.getFrom_date());
                intent.putExtra("from_hours", details.getFrom_hrs());
                intent.putExtra("to_hours", details.getTo_hours());
            } else {
                intent.putExtra(Constants.FROM_DATE, details.getFrom_date());
                intent.putExtra(Constants.TO_DATE, details.getTo_date());
            }
            intent.putExtra(Constants.SWAP_LEAVE_REQUEST_ID, details.get_id());
            startActivity(intent);

        } else if (viewID == R.id.menu_modify_request) {
            Intent intent = new Intent(getContext(), Request_LeaveBaseCustomJsonRequest.class);
            intent.putExtra(Constants.MODIFY_LEAVE_ID, reqId);
            // If the name lookup throws, the generic "leave" string is used. If the plan id lookup
            // or the launch throws, a toast appears and the screen does not open.
            try {
                intent.putExtra(Constants.MODIFY_LEAVE_NAME, list_item.get(position).getName());
            } catch (Exception e) {
                intent.putExtra(Constants.MODIFY_LEAVE_NAME, getString(R.string.leave));
            }
            try {
                intent.putExtra(Constants.MODIFY_LEAVE_PLAN_ID, list_item.get(position).getLeave_plan_id());
                getContext().startActivity(intent);
            } catch (Exception e) {
                Constants.Toast(getContext(), getString(R.string.leave_plan_inf));
            }
        } else if (viewID == R.id.main_layout) {
            Intent act = new Intent(getContext(), Popup_TimeOff_Request_Detail.class);
            act.putExtra(Constants.EXTRA_PARAM, list_item.get(position));
            startActivity(act);
        }
    }

    @Override
    public void onLongClicked(int viewID, String reqId, ClickListenerInterface.HandleModifyOrCancel then, int position) {

    }

    /**
     * URL-encodes reqId as UTF-8 and appends it to the cancel endpoint. If encoding throws, the
     * suffix stays empty.
     */
    public void CancelRequest(int viewID, final CharSequence reqId, ClickListenerInterface.HandleModifyOrCancel then, final int position) {
        String post_url = "";
        try {
            StringBuilder s = new StringBuilder(reqId);
            post_url = URLEncoder.encode(s.toString(), "UTF-8");
        } catch (Exception ignored) {
        }

        String url = APIConstants.ACT_TIMEOFF_REQUESTS_CANCEL;
        Log.i("Myapp", "Calling " + url + post_url);

        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.DELETE,
                url + post_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", "Response " + response.toString());
                try {
                    // Counts as success only when "status" equals "success". A success triggers
                    // the refresh broadcast, which this fragment's own receiver also picks up. A
                    // missing "status" or "message" key throws and shows the parse error instead.
                    if (response.getString("status").equals("success")) {
                        Constants.showSuccess(context, getString(R.string.request_cancelled));

                        Intent intent = new Intent();
                        intent.setAction("calnonex.refresh");
                        getContext().sendBroadcast(intent);
                    } else {
                        Constants.showError(context, response.getString("message"));
                    }
                } catch (Exception e) {
                    Constants.showError(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, context));
            }
        }, this);

        // A 20-second timeout with zero retries, so the DELETE is sent at most once.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "Modify or Cancel");
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity TimeOff Request Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity TimeOff Request Page");
        String cc = getCompanyName();
        mTracker.set("&cd1", cc);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Activity TimeOff Request Page", null);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject resp) throws JSONException {
        swipeRefreshLayout.setRefreshing(false);
        mLeaveTypes.clear();
        all_list_items.clear();
        return resp.getJSONArray("data");
    }

    @Override
    protected TimeoffReqDetails getRequiredObject(JSONObject parent) throws JSONException {
        // Records each row in both caches as it is parsed, so mLeaveTypes may hold duplicates
        // until doWhateverWithList runs.
        TimeoffReqDetails requestModel = new TimeoffReqDetails(parent, context);
        mLeaveTypes.add(requestModel.getName());
        all_list_items.add(requestModel);
        return requestModel;
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void doWhateverWithList(ArrayList<TimeoffReqDetails> items) {
        // For example, names ["Sick", "Casual", "Sick"] become two entries. Their order then
        // follows HashSet iteration, not the order of the response.
        HashSet<String> hashSet = new HashSet<>(mLeaveTypes);//removes duplicate leave types
        mLeaveTypes.clear();
        mLeaveTypes.addAll(hashSet);
    }

    /**
     * Every reload, from this screen or a broadcast received in the background, shows all leave
     * types again, so the label and the cached popup are reset with it.
     */
    @Override
    public void clearAndReloadData() {
        // The base reload runs first, and then the filter state is reset to show all types.
        super.clearAndReloadData();
        leave_types.setText("All Leave Types");
        mPopupMenu = null;
    }

    @Override
    public void onRefresh() {
        // Calls the base overload that takes a string, which bypasses the override above, so the
        // same reset is repeated here.
        clearAndReloadData("");
        leave_types.setText("All Leave Types");
        mPopupMenu = null;
    }

    public void showPopup(View v) {


        // Reusing the cached popup keeps its checked states between openings. It is cached only
        // after an item click, so dismissing it without a click means it is built again next time.
        if (mPopupMenu != null)
            mPopupMenu.show();
        else {
            final PopupMenu popup = new PopupMenu(context, v);
            // Item i is added from mLeaveTypes.get(i), and showSelectedItems relies on that
            // matching index.
            for (int i = 0; i < mLeaveTypes.size(); i++) {
                popup.getMenu().add(mLeaveTypes.get(i));
                popup.getMenu().getItem(i).setCheckable(true);
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The checked state is toggled by hand on each click, and the filter is
                    // applied at once.
                    item.setChecked(!item.isChecked());

                    showSelectedItems(popup);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(context));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem menuItem) {
                            return false;
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                            return false;
                        }
                    });
                    mPopupMenu = popup;
                    return false;
                }
            });
            popup.show();

        }
    }

    public void showSelectedItems(PopupMenu popup) {
        // Joins the checked titles in menu order. With "Sick" and "Casual" checked, the label and
        // filter text become "Sick, Casual"; with none checked, the label returns to "All Leave
        // Types" and the empty text shows every row.
        typesText = "";
        for (int i = 0; i < mLeaveTypes.size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.isChecked()) {
                if (typesText.equals(""))
                    typesText = item.getTitle().toString();
                else
                    typesText += ", " + item.getTitle().toString();
            }
        }

        if (typesText.equals(""))
            leave_types.setText("All Leave Types");
        else
            leave_types.setText(typesText);

        applyFilter(typesText);
    }

    /**
     * An empty text shows every item. Otherwise an item is kept when its name equals one of the
     * entries of the joined text.
     */
    public void applyFilter(String text) {
        ArrayList<TimeoffReqDetails> arrayList = new ArrayList<>();

        if (text.equals("")) {
            arrayList = all_list_items;
        } else {
            for (int i = 0; i < all_list_items.size(); i++) {
                // With the text "Sick, Casual", rows named "Sick" or "Casual" are kept, in their
                // load order.
                if (Arrays.asList(text.split(", ")).contains(all_list_items.get(i).getName()))
                    arrayList.add(all_list_items.get(i));
            }
        }

        // The cast matches the Adapter_Request set on this RecyclerView in onCreateView.
        Adapter_Request adapter = (Adapter_Request) rvItems.getAdapter();
        adapter.updateFilterData(arrayList);
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_leave_req);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_leave_you_can_raise);
    }

    @Override public void onResume() {
        super.onResume();
        try {
            // From Android 13, registerReceiver takes an explicit export flag, and here the
            // receiver is exported. Any exception is swallowed.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh"));
            }
        } catch (Exception ignored) {}
    }

    @Override public void onPause() {
        super.onPause();
        try {
            // Unregistering here stops broadcasts from reloading the list while it is paused.
            context.unregisterReceiver(broadcastReceiver); } catch (Exception ignored) {}
    }

    @Override public void onDestroy() {
        super.onDestroy();
        try {
            // This usually follows the unregister in onPause; unregistering a receiver that is not
            // registered throws IllegalArgumentException, which is swallowed here.
            context.unregisterReceiver(broadcastReceiver); } catch (Exception ignored) {}
    }
}
