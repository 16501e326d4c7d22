/*
 * Shows the OKR objectives list with search, an ownership filter and a status filter, and lets the
 * user open or delete an objective. onCreateView builds the views and adapter, then loadMyData
 * hands the fixed URL and the adapter to the base recycler fragment. getRequiredObject wraps a
 * JSON row as a ClassCommonObjective, and doWhateverWithList sorts a received list newest first
 * and keeps it as original_list. applyFilter always filters from original_list and replaces
 * list_item, which is the list the click handlers index by position. Swipe-to-refresh and the
 * "objective.refresh" broadcast both reload through clearAndReloadData, which first resets both
 * spinners to their first entries.
 */
package calnonex.android.act_okr.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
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
import calnonex.android.act_okr.activities.CreateNewObjective;
import calnonex.android.act_okr.activities.ObjectiveDetails;
import calnonex.android.act_okr.adapters.OkrObjectiveAdapter;
import calnonex.android.act_okr.okr_components.ClassCommonObjective;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

@SuppressWarnings("unchecked")
public class OkrObjective extends AbstractRecyclerFragment implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener {
    RecyclerView rvItems;
    OkrObjectiveAdapter adapter;
    /**
     * Only original_list gets an initial empty list; list_item stays null until onCreateView.
     * After a load both names point to the same list, and applyFilter later gives list_item its
     * own list while original_list keeps every loaded objective.
     */
    ArrayList<ClassCommonObjective> list_item, original_list = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    SearchView search;
    Spinner me_as, status;
    String url = APIConstants.OKR_KEY_RESULTS + "/1";
    ArrayAdapter adapterMeAs, adapterStatus;

    BroadcastReceiver broadcastReceiver;
    Context mContext;

    public static OkrObjective newInstance() {
        return new OkrObjective();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        // The receiver is created once per fragment instance and kept when the view is recreated,
        // so onResume and onDestroy unregister the same object that was registered.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    clearAndReloadData();
                }
            };
        }

        View root = inflater.inflate(R.layout.fragment_okr_objective, container, false);
        // A layout direction of 1 is View.LAYOUT_DIRECTION_RTL; rotating the root 180 degrees
        // about the Y axis mirrors the whole screen for right-to-left locales.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == 1)
            root.setRotationY(180);
        list_item = new ArrayList<>();
        rvItems = root.findViewById(R.id.listview);

        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1,
                R.color.piechart2, R.color.piechart3);
        // The adapter starts with the empty list_item made just above, and this fragment is passed
        // in both listener slots.
        adapter = new OkrObjectiveAdapter(rvItems, list_item, this, this);
        Resources r = getResources();
        adapter.setColors(r.getColor(R.color.graph_green_color), r.getColor(R.color.graph_red_color), r.getColor(R.color.button_color));

        root.findViewById(R.id.create_new_objective).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CreateNewObjective.class);
                getContext().startActivity(intent);
            }
        });


        search = root.findViewById(R.id.search);
        me_as = root.findViewById(R.id.me_as);

        adapterMeAs = new ArrayAdapter(getContext(), R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.okr_filter));
        me_as.setAdapter(adapterMeAs);

        status = root.findViewById(R.id.status);
        adapterStatus = new ArrayAdapter(getContext(), R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.okr_status));
        status.setAdapter(adapterStatus);
        // loadMyData runs before the tags and listeners below are set. The Integer tag 0 gives "0"
        // from toString(), which is not "1", so onItemSelected treats each spinner as not yet
        // initialised.
        loadMyData();
        me_as.setTag(0);
        status.setTag(0);
        me_as.setOnItemSelectedListener(this);
        status.setOnItemSelectedListener(this);
        // Filtering runs on every keystroke; submit returns false so the SearchView keeps its
        // default submit handling.
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchText) {
                applyFilter(searchText);
                return false;
            }
        });

        return root;
    }

    public void loadMyData() {
        rvItems.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true).withShowReversed(false).withIWillHandleMySelf());
        setHasOptionsMenu(true);
    }

    @Override
    public void onClicked(int id, String key, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
        // The details button and a tap on the row both open ObjectiveDetails with the objective
        // key, while delete first asks for confirmation in showAleart.
        if (id == R.id.view_details || id == R.id.main_layout) {
            Intent intent = new Intent(getContext(), ObjectiveDetails.class);
            intent.putExtra("_id", key);
            // "isOwn" is read from the row at the clicked position in list_item, the shown list.
            intent.putExtra("isOwn", list_item.get(position).isOwnObject());
            getContext().startActivity(intent);
        } else if (id == R.id.delete) {
            showAleart(key, position);
        }
    }

    @Override
    public void onLongClicked(int id, String key, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {

    }

    @Override
    public void clearAndReloadData() {
        // Both spinners go back to their first entries before the reload. If a spinner was on
        // another entry, the change fires onItemSelected, which re-filters with the current search
        // text.
        me_as.setSelection(0);
        status.setSelection(0);
        super.clearAndReloadData();
    }

    @Override
    public void trackerCode() {
        // Reports a screen view with the company name as custom dimension 1 and a client ID made
        // of the company name, a dash and the user email. The setCurrentScreen call is skipped
        // when the fragment is not attached to an activity.
        Log.i("Analytics", getCompanyName() + " Screen: Activity Attendance Status Page");
        String name = getCompanyName() + " Screen: Activity Attendance Status Page";

        mTracker.setScreenName(name);
        String dimensionValue = getCompanyName();
        mTracker.set("&cd1", dimensionValue);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Activity Attendance Status Page", null);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // The refresh indicator is stopped before "data" is read, so it also stops when the key is
        // missing and getJSONArray throws JSONException.
        swipeRefreshLayout.setRefreshing(false);
        return jsonObject.getJSONArray("data");
    }

    @Override
    protected void notifyError() {
        // On the error path only the refresh indicator is stopped.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected Object getRequiredObject(JSONObject jsonObject) throws JSONException {
        return new ClassCommonObjective(jsonObject);
    }

    @Override
    protected void doWhateverWithList(ArrayList arrayList) {
        // Sorts ascending by the text form of each updated timestamp, and string concatenation
        // turns a null into "null". The reverse below then puts the largest value first.
        Collections.sort(arrayList, new Comparator<ClassCommonObjective>() {
            @Override
            public int compare(ClassCommonObjective lhs, ClassCommonObjective rhs) {
                return ("" + lhs.getUpdated_timestamp()).compareTo("" + rhs.getUpdated_timestamp());
            }
        });
        Collections.reverse(arrayList);
        // The sorted list becomes both the unfiltered source and the shown list, so the current
        // spinner and search filters are not applied to it here.
        original_list = arrayList;
        list_item = original_list;
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps repeated onResume calls from registering the receiver twice.
        // The exception thrown when it is not registered yet is swallowed.
        try { mContext.unregisterReceiver(broadcastReceiver); } catch (Exception e) {}
        try {
            // API 33 added the registerReceiver overload that takes a flags argument for the
            // receiver's export setting; older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= 33) {
                mContext.registerReceiver(broadcastReceiver, new IntentFilter("objective.refresh"), 2);
            } else {
                mContext.registerReceiver(broadcastReceiver, new IntentFilter("objective.refresh"));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is not removed in onPause, so broadcasts still reload the list while
            // the fragment is paused, until this runs.
            mContext.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * "Yes" passes the same key and position straight to deleteObjective; "No" only closes the
     * dialog.
     */
    public void showAleart(final String _id, final int position) {
        new AlertDialog.Builder(getContext())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Delete Objective")
                .setMessage("If you delete this objective, all Key Results under this objective will be deleted forever as well.\nThis cannot be reversed.\nAre you sure you want to continue and delete this objective?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        deleteObjective(_id, position);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).show();


    }

    public void deleteObjective(String _id, final int position) {

        // Sends a DELETE to OKR_OBJECTIVE followed by "/" and the key. The list changes only after
        // the server answers with status "success".
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.DELETE,
                APIConstants.OKR_OBJECTIVE + "/" + _id,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        // The object is fetched before adapter.deleteData so it can then be
                        // removed by equality from both original_list and list_item, and a later
                        // applyFilter cannot bring it back.
                        ClassCommonObjective deleted = list_item.get(position);
                        adapter.deleteData(position);
                        original_list.remove(deleted);
                        list_item.remove(deleted);
                        // Two broadcasts go out, "following.refresh" and "public.refresh". This
                        // fragment listens only for "objective.refresh", so it does not reload
                        // itself.
                        Intent intent = new Intent();
                        intent.setAction("following.refresh");
                        mContext.sendBroadcast(intent);

                        Intent intent2 = new Intent();
                        intent2.setAction("public.refresh");
                        mContext.sendBroadcast(intent2);
                        Constants.showSuccess(getContext(), response.getString("message"));
                    } else
                        Constants.showError(getContext(), response.getString("message"));
                } catch (JSONException e) {
                    // A missing "status" or "message" key ends here, and the user sees no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures show the VolleyError message and leave the list
                // unchanged.
                Constants.showError(getContext(), error.getMessage());
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq,
                "NO Data");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The spinner's initial selection is skipped; later selections re-filter
        if (parent.getTag().toString().equals("1")) {
            applyFilter(search.getQuery().toString());
        }
        // From here on the tag is the String "1", so every later selection on this spinner re-runs
        // applyFilter.
        parent.setTag("1");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void applyFilter(String searchText) {
        // Ownership mode: 0 is owner or collaborator, 1 is owner but not collaborator, 2 is
        // collaborator but not owner, and 3 is both. Any other position matches nothing.
        int meAs = me_as.getSelectedItemPosition();
        // The token has the form "_id":"42" and is built from the logged-in user ID in
        // preferences, which is read again on every call.
        String user_id = "\"_id\":\"" + CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID) + "\"";
        ArrayList<ClassCommonObjective> result_list = new ArrayList<>();
        for (int i = 0; i < original_list.size(); i++) {
            ClassCommonObjective classObjective = original_list.get(i);
            // Membership is decided by searching for the user's "_id" entry ("_id":"101", which
            // "1010" does not pass) in the text form of the owner and collaborator details.
            String owner_details = classObjective.getOwner_details().toString();
            String collaborators_details = classObjective.getCollaborators_details().toString();
            // Empty search text lets every objective through. Otherwise the text must appear,
            // ignoring case, in the objective or key result text; for example "sales" matches "Q
            // Sales growth".
            if (Constants.TextUtils_isEmpty(searchText) || classObjective.getObjective().toLowerCase().contains(searchText.toLowerCase()) || classObjective.getKey_result().toLowerCase().contains(searchText.toLowerCase())) {
                // Status position 0 lets every status through; any other position must equal the
                // objective's getFilterStatus().
                if (status.getSelectedItemPosition() == 0 || status.getSelectedItemPosition() == classObjective.getFilterStatus()) {
                    // Example: a user listed only as owner appears in modes 0 and 1 but not in 2
                    // or 3, and a user found in neither details text never appears in any mode.
                    switch (meAs) {
                        case 0:
                            if (owner_details.contains(user_id) || collaborators_details.contains(user_id)) {
                                result_list.add(classObjective);
                            }
                            break;
                        case 1:
                            if (owner_details.contains(user_id) && !collaborators_details.contains(user_id)) {
                                result_list.add(classObjective);
                            }
                            break;
                        case 2:
                            if (!owner_details.contains(user_id) && collaborators_details.contains(user_id)) {
                                result_list.add(classObjective);
                            }
                            break;
                        case 3:
                            if (owner_details.contains(user_id) && collaborators_details.contains(user_id)) {
                                result_list.add(classObjective);
                            }
                            break;
                    }
                }
            }
        }

        // list_item now differs from original_list, so click positions index the same filtered
        // rows that the adapter receives through updateFilterData.
        list_item = result_list;
        adapter.updateFilterData(result_list);

    }
}
