/*
 * Lists the objectives the user follows, loaded from the key-results endpoint with the "/4"
 * suffix, and lets the user narrow them by search text, a role spinner and a status spinner. The
 * base recycler fragment fetches the data and converts each entry to ClassCommonObjective.
 * doWhateverWithList sorts the result, stores it as original_list and shows it, and applyFilter
 * rebuilds list_item from original_list whenever the query or a spinner changes. A click either
 * opens ObjectiveDetails or unfollows the objective with a PATCH request. A "following.refresh"
 * receiver, registered in onResume and removed in onDestroy, triggers a full reload that first
 * resets both spinners.
 */
package calnonex.android.act_okr.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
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

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class FollowingObjective extends AbstractRecyclerFragment  implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener {
    RecyclerView rvItems;
    OkrFollowingObjectiveAdapter adapter;
    /**
     * original_list holds the full sorted data from the last load and is never filtered; list_item
     * is what is currently shown and what click positions index. original_list starts empty, so
     * filtering before the first load gives an empty list rather than failing.
     */
    ArrayList<ClassCommonObjective> list_item, original_list = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    Spinner me_as, status;
    ArrayAdapter adapterMeAs, adapterStatus;
    SearchView search;
    String url = APIConstants.OKR_KEY_RESULTS+"/4";
    BroadcastReceiver broadcastReceiver;
    /**
     * Captured in onCreateView so that registering, unregistering and sending broadcasts all use
     * the same context.
     */
    Context mContext;
    public static FollowingObjective newInstance() {
        return new FollowingObjective();
    }

    public FollowingObjective() {
        // Required empty public constructor
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        // Created only once per fragment instance, so a recreated view keeps the same receiver
        // object that onResume and onDestroy unregister.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any "following.refresh" broadcast triggers the full reload, including the
                    // spinner reset.
                    clearAndReloadData();
                }
            };
        }
        View v = inflater.inflate(R.layout.fragment_following_objective, container, false);

        if(getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            v.setRotationY(180);
        }

        list_item = new ArrayList<>();
        rvItems = (RecyclerView) v.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1,
                R.color.piechart2, R.color.piechart3);
        adapter = new OkrFollowingObjectiveAdapter(rvItems, list_item, this, this);

        Resources res = getResources();
        int color1 = res.getColor(R.color.graph_green_color);
        int color2 = res.getColor(R.color.graph_red_color);
        int color3 = res.getColor(R.color.button_color);
        adapter.setColors(color1, color2, color3);

        search = (SearchView) v.findViewById(R.id.search);
        me_as = (Spinner) v.findViewById(R.id.me_as);
        // applyFilter reads spinner positions, not labels, so the order of entries in these string
        // arrays sets the meaning of each filter.
        adapterMeAs = new ArrayAdapter(getContext(), R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.okr_filter_others));
        me_as.setAdapter(adapterMeAs);

        status = (Spinner) v.findViewById(R.id.status);
        adapterStatus = new ArrayAdapter(getContext(), R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.okr_status));
        status.setAdapter(adapterStatus);

        loadMyData();
        // Integer tag 0 marks a spinner that has not reported a selection yet; onItemSelected
        // skips filtering on that first callback, such as the initial selection a spinner reports
        // once its listener is attached.
        me_as.setTag(0);
        status.setTag(0);
        me_as.setOnItemSelectedListener(this);
        status.setOnItemSelectedListener(this);
        // Filtering runs on every keystroke; returning false leaves submit to the SearchView's
        // default handling.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                applyFilter(newText);
                return false;
            }
        });
        return v;
    }

    /**
     * Same setup as the other OKR lists, but showReversed is false and withIWillHandleMySelf is
     * added; the base class decides what these do. This fragment sets its own order in
     * doWhateverWithList.
     */
    public void loadMyData(){
        rvItems.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters().withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false)
                .withIWillHandleMySelf());
        setHasOptionsMenu(true);
    }

    @Override
    public void onClicked(int flag, String reportId, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
        // position indexes list_item, the list the adapter was last given by doWhateverWithList
        // or applyFilter.
        if (flag == R.id.details || flag == R.id.main_layout) {
            // Passes the objective id, plus whether the user owns it, read from the shown item at
            // this position.
            Intent i = new Intent(getContext(), ObjectiveDetails.class);
            i.putExtra("_id", reportId);
            i.putExtra("isOwn", list_item.get(position).isOwnObject());
            getContext().startActivity(i);
        } else if (flag == R.id.unfollow) {
            unfollowObjective(reportId, position);
        }
    }

    @Override
    public void onLongClicked(int flag, String reportId, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Resets both spinners to position 0, which applyFilter treats as no role and no status
     * restriction, before the base class reloads.
     */
    public void clearAndReloadData() {
        me_as.setSelection(0);
        status.setSelection(0);
        super.clearAndReloadData();
    }

    @Override
    public void trackerCode(){
        Log.i("Analytics", getCompanyName() + " Screen: Activity Attendance Status Page");
        mTracker.setScreenName(getCompanyName()+" Screen: Activity Attendance Status Page");
        String company_name = getCompanyName();
        mTracker.set("&cd1", (company_name));
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if(getActivity()!=null)
            analytics.setCurrentScreen(getActivity(), "Activity Attendance Status Page", null);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected ClassCommonObjective getRequiredObject(JSONObject individual) throws JSONException {
        return new ClassCommonObjective(individual);
    }

    @Override
    protected void doWhateverWithList(ArrayList list) {
        // Compares the string forms of the update timestamps, so the order is lexicographic. A
        // null timestamp becomes "null" instead of throwing.
        Collections.sort(list, new Comparator<ClassCommonObjective>() {
            @Override
            public int compare(ClassCommonObjective lhs, ClassCommonObjective rhs) {
                return (""+lhs.getUpdated_timestamp()).compareTo((""+rhs.getUpdated_timestamp()));
            }
        });
        // Reverses the ascending string order, so the greatest timestamp string comes first.
        Collections.reverse(list);
        // Both fields now point at the same list object; applyFilter later replaces list_item with
        // a new list and leaves original_list holding the full data.
        original_list = list;
        list_item = list;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Unregisters first and ignores the exception thrown when the receiver is not registered,
        // so repeated resumes never register it twice.
        try { mContext.unregisterReceiver(broadcastReceiver); } catch (Exception e){}
        try {
            // From API 33 an export flag must be given; RECEIVER_EXPORTED lets the receiver also
            // accept "following.refresh" from other apps.
            if (Build.VERSION.SDK_INT >= 33) {
                mContext.registerReceiver(broadcastReceiver, new IntentFilter("following.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(broadcastReceiver, new IntentFilter("following.refresh"));
            }
        } catch (Exception e){}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver stays registered while the fragment is paused and is removed only here, so
        // a broadcast in the background still reloads the list.
        try{ mContext.unregisterReceiver(broadcastReceiver); }catch (Exception e){}
    }

    /**
     * Sends a PATCH with no body to the objective-action endpoint, using the objective id and a
     * "2" suffix. The handler uses position exactly as it was at click time.
     */
    public void unfollowObjective(String reportId, final int position){
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.PATCH, APIConstants.OKR_OBJECTIVE_ACTION+"/"+reportId+"/"+"2", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            String status = response.getString("status");
                            // Only a "success" status removes the item; any other status still
                            // shows the server's message through showSuccess.
                            if(status.equals("success")) {
                                // The object is captured before deleteData, so the list removals
                                // below go by object rather than by index.
                                ClassCommonObjective removed = list_item.get(position);
                                adapter.deleteData(position);
                                original_list.remove(removed);
                                // If no filter has run since the last load, list_item and
                                // original_list are the same list, so this remove finds nothing
                                // left to remove.
                                list_item.remove(removed);
                                Intent intent = new Intent();
                                // Announces the change with a "public.refresh" broadcast for any
                                // receiver registered under that action.
                                intent.setAction("public.refresh");
                                mContext.sendBroadcast(intent);
                            }
                            Constants.showSuccess(getContext(), response.getString("message"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.showError(getContext(), error.getMessage());
            }
        }, this);
        // Queued on the app-wide request queue under the tag "NO Data".
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "NO Data");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each spinner has its own tag. Integer 0 prints as "0", so the first call only sets the
        // tag to "1". If the user then picks status entry 2, the tag is "1", so the current search
        // text is applied again with the new spinner values.
        if(parent.getTag().toString().equals("1")){
            applyFilter(search.getQuery().toString());
        }
        parent.setTag("1");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Rebuilds the shown list from original_list. An item passes the first test if the text is
     * empty or appears, ignoring case, in its objective or key result. It must also have status
     * spinner position 0 or a position equal to its filter status. The role spinner then decides
     * whether it is kept.
     */
    public void applyFilter(String filterText){
        int meAs = me_as.getSelectedItemPosition();
        // The user is matched as a JSON "_id" pair; for example, id 42 gives the text "_id":"42".
        String user_id = "\"_id\":\"" + CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID) + "\"";
        ArrayList<ClassCommonObjective> filter_list = new ArrayList<>();
        for(int i=0;i<original_list.size();i++){
            ClassCommonObjective item = original_list.get(i);
            // Role checks look for the user's "_id" entry in these strings, so an id "12" does not
            // match "123".
            String owner = item.getOwner_details().toString();
            String collab = item.getCollaborators_details().toString();
            boolean filter = false;
            if(Constants.TextUtils_isEmpty(filterText) || item.getObjective().toLowerCase().contains(filterText.toLowerCase()) || item.getKey_result().toLowerCase().contains(filterText.toLowerCase())){
                if(status.getSelectedItemPosition() == 0 || status.getSelectedItemPosition() == item.getFilterStatus()){
                    filter = true;
                }
            }
            if(filter == true){
                // Position 0 keeps every item; 1 keeps items where the user is owner only, 2
                // collaborator only, 3 both, 4 neither. Any other position keeps nothing.
                switch (meAs){
                    case 0: filter_list.add(item);
                        break;
                    case 1: if(owner.contains(user_id) && !collab.contains(user_id)) filter_list.add(item);
                        break;
                    case 2: if(!owner.contains(user_id) && collab.contains(user_id)) filter_list.add(item);
                        break;
                    case 3: if(owner.contains(user_id) && collab.contains(user_id)) filter_list.add(item);
                        break;
                    case 4: if(!owner.contains(user_id) && !collab.contains(user_id)) filter_list.add(item);
                        break;
                }
            }
        }
        // Clicks index list_item, so it is replaced together with the adapter's data.
        list_item = filter_list;
        adapter.updateFilterData(filter_list);
    }

}
