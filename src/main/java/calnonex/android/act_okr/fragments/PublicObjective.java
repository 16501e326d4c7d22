/*
 * Shows a filterable list of public OKR objectives that the login user can follow or unfollow. On
 * creation it builds the list, the spinners and the search box, then hands the URL and adapter to
 * the recycler base class. The overridden response hooks stop the refresh indicator, turn each
 * JSON item into a ClassCommonObjective, and store the sorted result as both the full list and the
 * shown list. Search text and the two spinners re-run applyFilter, which starts from original_list
 * and replaces list_item. Follow and unfollow send PATCH requests that flip the flag on the shown
 * item and broadcast "following.refresh". A "public.refresh" broadcast or a swipe resets the
 * filters and reloads.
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
import calnonex.android.act_okr.adapters.OkrPublicObjectiveAdapter;
import calnonex.android.act_okr.okr_components.ClassCommonObjective;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class PublicObjective extends AbstractRecyclerFragment implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener {
    /**
     * Captured in onCreateView and later used to register and unregister the receiver and to send
     * broadcasts, so onResume relies on onCreateView having run first.
     */
    Context mContext;


    /**
     * Membership filter that applyFilter reads as positions 0 to 4; its tag guards against its
     * first selection callback.
     */
    Spinner me_as;
    /**
     * Status filter: position 0 accepts every item, and any other position must equal the item's
     * filterStatus.
     */
    Spinner status;
    SearchView search;

    /**
     * Complete list from the last load. applyFilter always filters from this list, so successive
     * filters do not narrow each other.
     */
    ArrayList<ClassCommonObjective> original_list = new ArrayList<>();

    /**
     * Items currently shown. Follow and unfollow index into this list by adapter position.
     */
    ArrayList<ClassCommonObjective> list_item;
    OkrPublicObjectiveAdapter adapter;

    SwipeRefreshLayout swipeRefreshLayout;

    BroadcastReceiver broadcastReceiver;

    ArrayAdapter adapterMeAs, adapterStatus;

    RecyclerView rvItems;

    String url = APIConstants.OKR_KEY_RESULTS + "/3";

    public static PublicObjective newInstance() {
        return new PublicObjective();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();

        // Created here but registered only in onResume; any broadcast it receives resets the
        // filters and reloads from the server.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clearAndReloadData();
            }
        };

        View rootView = inflater.inflate(R.layout.fragment_public_objective, container, false);

        // Mirrors the whole layout horizontally for right-to-left locales.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rootView.setRotationY(180);
        }


        // Starts empty; the adapter below is created over it.
        list_item = new ArrayList<>();

        rvItems = (RecyclerView) rootView.findViewById(R.id.listview);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1,
                R.color.piechart2, R.color.piechart3);

        adapter = new OkrPublicObjectiveAdapter(rvItems, list_item, this, this);

        Resources res = getResources();

        adapter.setColors(res.getColor(R.color.graph_green_color), res.getColor(R.color.graph_red_color), res.getColor(R.color.button_color));

        search = (SearchView) rootView.findViewById(R.id.search);

        me_as = (Spinner) rootView.findViewById(R.id.me_as);
        adapterMeAs = new ArrayAdapter(getContext(), R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.okr_filter_others));
        me_as.setAdapter(adapterMeAs);

        status = (Spinner) rootView.findViewById(R.id.status);
        adapterStatus = new ArrayAdapter(getContext(), R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.okr_status));
        status.setAdapter(adapterStatus);

        // Loading starts before the spinner tags and listeners are set.
        loadMyData();

        // The Integer tag 0 reads as "0" in onItemSelected, so each spinner's first selection
        // callback is ignored and only marks the tag "1".
        me_as.setTag(0);
        status.setTag(0);

        me_as.setOnItemSelectedListener(this);
        status.setOnItemSelectedListener(this);

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Refilters on every keystroke; returning false leaves the SearchView's default
                // handling in place.
                applyFilter(query);
                return false;
            }
        });


        return rootView;
    }

    public void loadMyData() {

        // Attaches the adapter before the base class is given it.
        rvItems.setAdapter(adapter);

        // Gives the base class the endpoint and adapter with single-page loading and no reversal;
        // the response hooks overridden below then build the list.
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false)
                .withIWillHandleMySelf());

        setHasOptionsMenu(true);

    }

    @Override
    public void onClicked(int id, String input, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {

        // Only the follow and unfollow buttons are handled. input becomes the objective's path
        // segment in the request URL, and position is its index in list_item.
        if (id == R.id.follow) {
            followObjective(input, position);
        } else if (id == R.id.unfollow) {
            unfollowObjective(input, position);
        }
    }

    @Override
    public void onLongClicked(int id, String input, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {

    }

    @Override
    public void clearAndReloadData() {
        // Resetting both spinners to position 0 (all items, any status) before the base reload
        // keeps the freshly loaded list unfiltered.
        me_as.setSelection(0);
        status.setSelection(0);
        super.clearAndReloadData();
    }

    @Override
    public void trackerCode() {
        // Reports a screen view tagged with the company: the screen name and custom dimension 1
        // carry the company name, and the client id is the company plus the user email.
        Log.i("Analytics", getCompanyName() + " Screen: Public Objective Page");

        mTracker.setScreenName(getCompanyName() + " Screen: Public Objective Page");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The second analytics call needs an activity, so it is skipped while the fragment is
        // detached.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Public Objective Page", null/*class override*/);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Stops the pull-to-refresh indicator once a response is parsed; a response without a
        // "data" array throws JSONException.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected ClassCommonObjective getRequiredObject(JSONObject obj) throws JSONException {
        return new ClassCommonObjective(obj);
    }

    @Override
    protected void doWhateverWithList(ArrayList t) {
        // Orders items by the decimal text of updated_timestamp; the reverse below then puts the
        // greatest text first.
        Collections.sort(t, new Comparator<ClassCommonObjective>() {
            @Override
            public int compare(ClassCommonObjective foo, ClassCommonObjective bar) {
                return (foo.getUpdated_timestamp() + "").compareTo((bar.getUpdated_timestamp() + ""));
            }
        });
        Collections.reverse(t);
        // Both fields now point at the same sorted list, so the full load is shown until the
        // search text or a spinner changes.
        original_list = t;
        list_item = t;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void notifyError() {
        // A failed load also stops the refresh indicator.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    public void followObjective(String input, int position) {

        // PATCH with no body to the objective action endpoint, built from the objective id and
        // "1".
        CustomJsonRequest request = new CustomJsonRequest(
                Request.Method.PATCH,
                APIConstants.OKR_OBJECTIVE_ACTION + "/" + input + "/" + "1",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());

                        try {

                            // Only a "success" status flips the local flag and notifies other
                            // screens via "following.refresh". The server message is shown either
                            // way, and a missing field is only printed.
                            if (response.getString("status").equals("success")) {

                                // The item is updated in place, so the adapter redraw shows the
                                // new follow state without a reload.
                                ClassCommonObjective classCommonObjective = list_item.get(position);

                                classCommonObjective.setFollower(true);

                                adapter.notifyDataSetChanged();

                                Intent intent = new Intent();
                                intent.setAction("following.refresh");
                                mContext.sendBroadcast(intent);


                            }
                            Constants.showSuccess(getContext(), response.getString("message"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors show the Volley error message.
                        Constants.showError(getContext(), error.getMessage());
                    }
                },
                this);

        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed on every pause, so reloads happen only while the
        // fragment is visible; registration failures are swallowed.
        try {
            // The overload with a flag argument exists only from API 33; older versions use the
            // two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(broadcastReceiver, new IntentFilter("public.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(broadcastReceiver, new IntentFilter("public.refresh"));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            mContext.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is usually already unregistered in onPause; the
            // IllegalArgumentException Android throws for an unregistered receiver is swallowed
            // here.
            mContext.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }

    public void unfollowObjective(String input, int position) {

        // Same flow as followObjective but with "2" in the URL, and success clears the follower
        // flag instead.
        CustomJsonRequest request = new CustomJsonRequest(
                Request.Method.PATCH,
                APIConstants.OKR_OBJECTIVE_ACTION + "/" + input + "/" + "2",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());

                        try {

                            if (response.getString("status").equals("success")) {

                                ClassCommonObjective classCommonObjective = list_item.get(position);

                                classCommonObjective.setFollower(false);


                                adapter.notifyDataSetChanged();

                                Intent intent = new Intent();
                                intent.setAction("following.refresh");
                                mContext.sendBroadcast(intent);

                            }
                            Constants.showSuccess(getContext(), response.getString("message"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Constants.showError(getContext(), error.getMessage());
                    }
                },
                this);

        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Skips each spinner's first callback (tag still 0), then refilters with the current
        // search text on every later selection.
        if (adapterView.getTag().toString().equals("1")) {

            applyFilter(search.getQuery() + "");
        }
        adapterView.setTag("1");
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public void applyFilter(String query) {

        int me = me_as.getSelectedItemPosition();
        String user_id = "\"_id\":\"" + CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID) + "\"";

        ArrayList<ClassCommonObjective> filter_data = new ArrayList<>();
        // Each item must pass the text test, then the status test, then the membership test.
        for (int a = 0; a < original_list.size(); a++) {
            ClassCommonObjective freq = original_list.get(a);

            // Membership is a test of the login user's "_id" entry ("_id":"101", which "1010" does
            // not pass) against the JSON text of each array.
            String owner_details = freq.getOwner_details().toString();
            String collab_details = freq.getCollaborators_details().toString();

            // An empty query passes everything; otherwise the query must be a case-insensitive
            // substring of the objective or key result, e.g. "rev" matches "Grow Revenue".
            if (Constants.TextUtils_isEmpty(query) || freq.getObjective().toLowerCase().contains(query.toLowerCase()) || freq.getKey_result().toLowerCase().contains(query.toLowerCase())) {
                // Items whose key result is disabled keep filterStatus 0, so they appear only when
                // status is at position 0.
                if (status.getSelectedItemPosition() == 0 || (status.getSelectedItemPosition() == freq.getFilterStatus())) {
                    // Owner-only and collaborator-only exclude items where the user is in both
                    // arrays; e.g. a user listed as both owner and collaborator appears only under
                    // positions 0 and 3.
                    switch (me) {
                        case 0: {
                            //All
                            filter_data.add(freq);
                            break;
                        }
                        case 1: {
                            //Owner
                            if (owner_details.contains(user_id) && !collab_details.contains(user_id)) {
                                filter_data.add(freq);
                            }
                            break;
                        }
                        case 2: {
                            //Collab
                            if (!owner_details.contains(user_id) && collab_details.contains(user_id)) {
                                filter_data.add(freq);
                            }
                            break;
                        }
                        case 3: {
                            //Both
                            if (owner_details.contains(user_id) && collab_details.contains(user_id)) {
                                filter_data.add(freq);
                            }
                            break;
                        }
                        case 4: {
                            //None
                            if (!owner_details.contains(user_id) && !collab_details.contains(user_id)) {
                                filter_data.add(freq);
                            }
                            break;
                        }
                    }
                }
            }
        }

        // list_item is replaced with the rows passed to the adapter, and follow and unfollow index
        // into it by position.
        list_item = filter_data;
        adapter.updateFilterData(filter_data);
    }

}
