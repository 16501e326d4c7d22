/*
 * Shows the user's leave types as a swipe-to-refresh list in a recycler fragment, and lets the
 * user narrow the list to chosen types through a popup of checkable entries. Each response passes
 * through getDataJSONArray, which empties the cached lists, and then through getRequiredObject,
 * which keeps only entries whose can_usage is true and records each one's name in mLeaveTypes and
 * the entry itself in all_list_items. showPopup builds a menu from mLeaveTypes, each tap re-runs
 * showSelectedItems, and applyFilter hands the matching subset of all_list_items to the adapter.
 * Reloads reset the label and drop the cached popup so the next popup is rebuilt from the fresh
 * types.
 */
package calnonex.android.act_timeoff_components;

import android.content.Context;
import android.content.Intent;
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
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class RecyclerFragmentStatus extends AbstractRecyclerFragment<JSONObject> implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {


    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    ArrayList<JSONObject> list_item;
    /**
     * Every usable entry of the latest response, kept unfiltered so applyFilter can rebuild the
     * visible list from it for any selection.
     */
    ArrayList<JSONObject> all_list_items = new ArrayList<>();
    String url = APIConstants.ACT_TIMEOFF_STATUS+"?id=";
    Context mContext;
    TextView leave_types;
    /**
     * Popup kept once one of its items has been tapped, so check states survive between openings;
     * null means the next showPopup builds a new one.
     */
    PopupMenu mPopupMenu;
    /**
     * Names of the usable entries in response order; popup items are created in this same order,
     * which showSelectedItems relies on when it reads both by index.
     */
    ArrayList<String> mLeaveTypes = new ArrayList<>();
    String typesText ="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getContext();

        View rootView = inflater.inflate(R.layout.lay_attendance_status, container, false);

        // In a right-to-left layout direction the whole root view is mirrored around its vertical
        // axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rootView.setRotationY(180);
        }

        list_item = new ArrayList<>();

        rootView.findViewById(R.id.leave_without_pay_info).setVisibility(View.VISIBLE);

        rvItems = rootView.findViewById(R.id.listview);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        Adapter_Status item_ariba = new Adapter_Status(rvItems, list_item, this, false, this, false);

        rvItems.setAdapter(item_ariba);

        // The parameters ask for a single page of data in unreversed order, loaded into the same
        // adapter the RecyclerView shows.
        setURLAndAdapter(new BaseParameters().withURL(url).withBaseRecyclerAdapter(item_ariba).withSinglePageData(true).withShowReversed(false));

        setHasOptionsMenu(true);

        leave_types = rootView.findViewById(R.id.leave_types);
        // Tapping the leave-type row opens the filter popup built from the types of the last
        // response.
        rootView.findViewById(R.id.lay_leave_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.act_timeoff_status, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.timeoff_status_1) {
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            // Only sends a broadcast with action "calnonex.refresh". Whatever reloads in response
            // registers for it elsewhere.
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reports a screen view to the Analytics tracker, with custom dimension 1 set to the company
     * name and a client id made of company name and email joined by a dash; setCurrentScreen runs
     * only while the fragment is attached to an activity.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity TimeOff Status Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity TimeOff Status Page");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity TimeOff Status Page", null);
        }
    }

    /*for superclass AbstractRecyclerFragment*/
    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Stops the refresh spinner and empties both cached lists, so getRequiredObject, which
        // fills them, does not keep entries from an earlier response; the items come from the
        // response's data array.
        swipeRefreshLayout.setRefreshing(false);
        mLeaveTypes.clear();
        all_list_items.clear();
        return response.getJSONArray("data");
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObject) throws JSONException {
        // An entry counts only when can_usage is present and true, and is then remembered for the
        // popup and the filter; any other entry raises a JSONException to mark it as rejected.
        if(jsonObject.has("can_usage") && jsonObject.getBoolean("can_usage")) {
            mLeaveTypes.add(jsonObject.optString("name"));
            all_list_items.add(jsonObject);
        }
        else {
            throw new JSONException("");
        }
        return jsonObject;
    }

    @Override
    protected void notifyError() {
        // On a failed load only the spinner stops; the cached lists, label and popup stay as they
        // were.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> jsonObjectArrayList) {
    }

    @Override
    public void onClicked(int id, String type, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
        // The detail screen gets the item's name as title and the type string as plan id; an item
        // without a name opens it with an empty title. Any other id goes to the modify-or-cancel
        // handler with false.
        if (id == R.id.view_detail) {
            try {
                showDetail(list_item.get(position).getString("name"), type);
            } catch (JSONException e) {
                showDetail("", type);
            }
        }
        else {
            handleModifyOrCancel.handle(id, false);
        }
    }

    @Override
    public void onLongClicked(int i, String s, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int i1) {
    }

    private void showDetail(String name, String id) {
        Intent i = new Intent(getContext(), Popup_Leave_Plan_Detail.class);
        i.putExtra(Constants.LEAVE_PLAN_TITLE, name);
        i.putExtra(Constants.LEAVE_PLAN_ID, id);
        startActivity(i);
    }

    /**
     * Every reload, from the menu's broadcast or any other, shows all leave types again, so the
     * label and the cached popup are reset with it.
     */
    @Override
    public void clearAndReloadData() {
        super.clearAndReloadData();
        leave_types.setText("All Leave Types");
        mPopupMenu = null;
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads through the String overload, so it resets the label and cached
        // popup itself, as clearAndReloadData() does.
        clearAndReloadData("");
        leave_types.setText("All Leave Types");
        mPopupMenu = null;
    }


    public void showPopup(View v) {
        // A cached popup is shown as it is, keeping its check states; otherwise a fresh one is
        // built. The new popup is cached only when an item is tapped, so closing it untouched
        // means it is rebuilt next time.
        if (mPopupMenu != null) {
            mPopupMenu.show();
        } else {
            final PopupMenu popup = new PopupMenu(mContext, v);
            // One checkable entry per leave type
            for (int i = 0; i < mLeaveTypes.size(); i++) {
                popup.getMenu().add(mLeaveTypes.get(i));
                popup.getMenu().getItem(i).setCheckable(true);
            }

            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    // Toggles the tapped type and at once reapplies the filter from all checked
                    // items.
                    item.setChecked(!item.isChecked());

                    showSelectedItems(popup);

                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    item.setActionView(new View(mContext));
                    item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return false;
                        }

                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return false;
                        }
                    });
                    mPopupMenu = popup;
                    return false;
                }
            });

            popup.show(); //showing popup menu
        }
    }

    public void showSelectedItems(PopupMenu popupMenu) {
        // Joins checked titles in menu order: with the first and third items checked and titled
        // Sick and Casual, typesText becomes Sick, Casual. With none checked the label reads All
        // Leave Types and the empty text makes applyFilter show every entry.
        typesText = "";
            for (int i = 0; i < mLeaveTypes.size(); i++) {
                MenuItem item = popupMenu.getMenu().getItem(i);
                if(item.isChecked()) {
                    if(typesText.equals("")) {
                        typesText = popupMenu.getMenu().getItem(i).getTitle().toString();
                    }
                    else {
                        typesText += ", "+popupMenu.getMenu().getItem(i).getTitle();
                    }
                }
            }
            if(typesText.equals("")) {
                leave_types.setText("All Leave Types");
            }
            else {
                leave_types.setText(typesText);
            }
        applyFilter(typesText);
    }

    /**
     * "" shows all_list_items itself. Otherwise an entry is kept when its name equals one of the
     * entries of the joined selection text.
     */
    public void applyFilter(String selectedLeaveTypes) {
        ArrayList<JSONObject> new_data = new ArrayList<>();
        if(selectedLeaveTypes.equals(""))
            new_data = all_list_items;
        else {
            for(int i=0; i<all_list_items.size(); i++) {
                // Wrapping both sides in comma-space delimiters matches whole names only:
                // selection Sick, Casual becomes , Sick, Casual, which contains , Sick, so an
                // entry named Sick is kept, while one named Sic is not, because , Sic, does not
                // appear.
                if (((", " + selectedLeaveTypes + ", ").contains(", " + all_list_items.get(i).optString("name") + ", "))) {
                    new_data.add(all_list_items.get(i));
                }
            }
        }
        // Filtering only reads all_list_items; the chosen subset is handed to the adapter set in
        // onCreateView.
        Adapter_Status adapter = (Adapter_Status) rvItems.getAdapter();
        adapter.updateFilterData(new_data);
    }
}
