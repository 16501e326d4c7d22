/*
 * Lists team objectives with a text search and two spinners that filter the loaded results
 * locally. loadMyData builds the request URL from the objective endpoint plus the host activity's
 * manager parameters. The results arrive in doWhateverWithList, which sorts them newest first and
 * keeps them as original_list. Each search change, and each spinner selection after the first one,
 * runs applyFilter, which rebuilds list_item from original_list and pushes it to the adapter.
 * Tapping a row opens ObjectiveDetails with data read from list_item, so list_item must stay in
 * step with the rows shown.
 */
package calnonex.android.act_m_okr.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_okr.activities.ObjectiveDetails;
import calnonex.android.act_okr.adapters.OkrFollowingObjectiveAdapter;
import calnonex.android.act_okr.okr_components.ClassCommonObjective;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class MOkrObjective extends AbstractRecyclerFragment implements
        ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener {

    ArrayList<ClassCommonObjective> list_item;
    OkrFollowingObjectiveAdapter adapter;
    RecyclerView rvItems;
    String url = APIConstants.MY_TEAM_OBJECTIVE+"/2";
    SwipeRefreshLayout swipeRefreshLayout;
    SearchView search;
    Spinner me_as;
    ArrayAdapter adapterMeAs;
    Spinner status;
    ArrayAdapter adapterStatus;
    /**
     * Holds the full sorted result. applyFilter only reads it, so loosening a filter brings hidden
     * items back without a new request.
     */
    ArrayList<ClassCommonObjective> original_list = new ArrayList<>();

    public static MOkrObjective newInstance() {
        return new MOkrObjective();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_following_objective, container, false);
        if(getContext().getResources().getConfiguration().getLayoutDirection()== View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }

        list_item = new ArrayList<>();
        rvItems = (RecyclerView) view.findViewById(R.id.listview);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2,
                R.color.piechart3);

        adapter = new OkrFollowingObjectiveAdapter(rvItems, list_item, this, this);
        Resources resources = getResources();
        adapter.setColors(resources.getColor(R.color.graph_green_color), resources.getColor(R.color.graph_red_color), resources.getColor(R.color.button_color));

        search = (SearchView) view.findViewById(R.id.search);
        me_as = (Spinner) view.findViewById(R.id.me_as);
        // The positions of okr_filter must match cases 0 to 3 in applyFilter. For okr_status,
        // position 0 means any status.
        adapterMeAs = new ArrayAdapter(getContext(), R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.okr_filter));
        me_as.setAdapter(adapterMeAs);
        status = (Spinner) view.findViewById(R.id.status);
        adapterStatus = new ArrayAdapter(getContext(), R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.okr_status));
        status.setAdapter(adapterStatus);

        loadMyData();

        // The first selection callback only marks the spinner as ready; later ones filter
        me_as.setTag(0);
        status.setTag(0);
        me_as.setOnItemSelectedListener(MOkrObjective.this);
        status.setOnItemSelectedListener(MOkrObjective.this);

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke refilters the loaded list locally and sends no request. Returning
                // false leaves the SearchView's default handling in place.
                applyFilter(s);
                return false;
            }
        });

        return view;
    }

    public void loadMyData() {
        rvItems.setAdapter(adapter);
        // The host activity must be a GestureAct, or the cast throws ClassCastException. If
        // getManagerParams returns "a=1", the URL is the objective endpoint + "/2?a=1".
        setURLAndAdapter(new BaseParameters().withURL(url+"?"+((GestureAct)getActivity()).getManagerParams()).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false)
        .withIWillHandleMySelf());
        setHasOptionsMenu(true);
    }

    @Override
    public void onClicked(int viewId, String id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
        switch (viewId) {
            case R.id.view_details:
            // Both the details button and the whole row open the details screen. Other view ids do
            // nothing.
            case R.id.main_layout:
                Intent intent = new Intent(getContext(), ObjectiveDetails.class);
                intent.putExtra("_id", id);
                // position indexes list_item, which after filtering is the filtered list, so the
                // flag comes from the row that was tapped.
                intent.putExtra("isOwn", list_item.get(position).isOwnObject());
                getContext().startActivity(intent);
                break;
        }
    }

    @Override
    public void onLongClicked(int viewId, String id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {

    }

    @Override
    public void clearAndReloadData() {
        // Both spinners go back to position 0 before reloading. The search query is left as it is.
        me_as.setSelection(0);
        status.setSelection(0);
        super.clearAndReloadData();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity Attendance Status Page");

        // Sends the same analytics shape as the other tabs: company name as screen prefix and cd1,
        // and "<company>-<email>" as client id.
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Attendance Status Page");
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Activity Attendance Status Page", null);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Stops the refresh indicator before parsing, so a response without "data" still leaves no
        // spinner running.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected ClassCommonObjective getRequiredObject(JSONObject jsonObject) throws JSONException {
        return new ClassCommonObjective(jsonObject);
    }

    @Override
    protected void doWhateverWithList(ArrayList original_list) {
        // Newest first by updated timestamp
        Collections.sort(original_list, new Comparator<ClassCommonObjective>() {
            @Override
            public int compare(ClassCommonObjective lhs, ClassCommonObjective rhs) {
                // Timestamps are compared as strings, so the order is lexicographic. For example,
                // "99" sorts after "100", while digit strings of equal length sort numerically.
                String a = lhs.getUpdated_timestamp() + "";
                String b = rhs.getUpdated_timestamp() + "";

                return a.compareTo(b);
            }
        });
        // Reversing the ascending sort gives descending order, so the latest updates come first.
        Collections.reverse(original_list);
        // The parameter shadows the field. Both fields end up as the same list object until
        // applyFilter replaces list_item with a new list.
        this.original_list = original_list;
        list_item = original_list;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A tag of Integer 0 becomes "0" here, so the first callback after setup skips filtering
        // and only sets the tag to "1". The current search text is reapplied so both filters
        // combine.
        if (parent.getTag().toString().equals("1")) {
            String searchtext = search.getQuery().toString();
            applyFilter(searchtext);
        }
        parent.setTag("1");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void applyFilter(String searchtext) {
        // An item is kept only if it passes all three tests: text, status, then role. For example,
        // with an empty search, status at 0 and role at 1, an objective the user owns but does not
        // collaborate on is kept.
        int me_position = me_as.getSelectedItemPosition();
        // The user's "_id" entry is looked for in the owner and collaborator details text, so an id
        // contained in another user's id ("101" in "1010") does not match that user.
        String user_email_id = "\"_id\":\"" + CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID) + "\"";
        ArrayList<ClassCommonObjective> temp = new ArrayList<>();
        for (int i = 0; i < original_list.size(); i++) {
            ClassCommonObjective iter_item = original_list.get(i);
            String owner_details = iter_item.getOwner_details().toString();
            String collobrators_details = iter_item.getCollaborators_details().toString();

            // An empty search passes every item. Otherwise the match is case-insensitive against
            // the objective or the key result text, so "rev" matches "Revenue".
            if (Constants.TextUtils_isEmpty(searchtext) || (iter_item.getObjective().toLowerCase().contains(searchtext.toLowerCase())
                    || iter_item.getKey_result().toLowerCase().contains(searchtext.toLowerCase()))) {
                // A status position other than 0 must equal getFilterStatus exactly. For example,
                // position 2 keeps only items whose filter status is 2.
                if (status.getSelectedItemPosition() == 0 || status.getSelectedItemPosition() == iter_item.getFilterStatus()) {
                    // 0: owner or collaborator, 1: owner only, 2: collaborator only, 3: both
                    switch (me_position) {
                        case 0:
                            if (owner_details.contains(user_email_id) || collobrators_details.contains(user_email_id)) {
                                temp.add(iter_item);
                            }
                            break;
                        case 1:
                            if (owner_details.contains(user_email_id) && !collobrators_details.contains(user_email_id)) {
                                temp.add(iter_item);
                            }
                            break;
                        case 2:
                            if (!owner_details.contains(user_email_id) && collobrators_details.contains(user_email_id)) {
                                temp.add(iter_item);
                            }
                            break;
                        // A role position outside 0 to 3 matches no case, so no items are added.
                        case 3:
                            if (owner_details.contains(user_email_id) && collobrators_details.contains(user_email_id)) {
                                temp.add(iter_item);
                            }
                            break;
                    }
                }
            }
        }
        // list_item is set to the same list given to the adapter, keeping onClicked positions
        // aligned with the filtered rows.
        list_item = temp;
        adapter.updateFilterData(temp);
    }

    @Override
    protected void notifyError() {
        // Clears the refresh indicator when a load fails.
        swipeRefreshLayout.setRefreshing(false);
    }
}
