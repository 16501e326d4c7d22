/*
 * Lists the communities the user can still ask to join, loaded from the server through the base
 * recycler fragment's URL and adapter setup. getRequiredObject filters each parsed community, the
 * adapter draws the kept ones, and a tap on a row's join button sends a POST join request. When
 * that request succeeds, the row is marked requested. A tap elsewhere on a row opens a bottom
 * sheet with the member list. Swipe-to-refresh reloads the whole list, and the canReq flag allows
 * only one join request in flight at a time.
 */
package calnonex.android.community.other_comm;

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
import android.widget.TextView;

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
import calnonex.android.community.create.CreateCommunityBaseCustomJsonRequest;
import calnonex.android.community.model.AbstractBottomSheet;
import calnonex.android.community.model.Class_Community;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.bottom_fragment.Class_Status;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Activity_Fragment_Other_Community extends AbstractBottomSheet<Class_Community> implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {
    String url = APIConstants.ACT_SOCIAL_COMMUNITY;
    ArrayList<Class_Community> list_item;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    private String my_user_id;

    public Activity_Fragment_Other_Community() {
    }

    public static Activity_Fragment_Other_Community newInstance() {
        return new Activity_Fragment_Other_Community();

    }
    /**
     * Guards send_join_req: it is cleared when a request is sent and set back in both the success
     * and error callbacks.
     */
    boolean canReq = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_lay_social, container, false);
        // In right-to-left layouts the whole view is mirrored around its vertical axis.
        int ld = getContext().getResources().getConfiguration().getLayoutDirection();
        if(ld== View.LAYOUT_DIRECTION_RTL)
            view.setRotationY(180);

        // This list is the one handed to the adapter below, so the adapter and the click handlers
        // read the same rows by position.
        list_item = new ArrayList<>();
        rvItems = (RecyclerView) view.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        my_user_id = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);
        Adapter_Other_Community adapter = new Adapter_Other_Community(rvItems, list_item, this, this);
        Resources r = getResources();
        adapter.setColors(r.getColor(R.color.graph_green_color), r.getColor(R.color.button_color));
        rvItems.setAdapter(adapter);
        ((TextView)view.findViewById(R.id.create_new_post)).setText(getString(R.string.create_new_community));
        // Opens the create-community screen and finishes the host activity, so the user does not
        // come back to this screen with the back button.
        view.findViewById(R.id.create_new_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), CreateCommunityBaseCustomJsonRequest.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
                getActivity().finish();
            }
        });

        // Loads the list as a single page with reversed display order, using the same adapter that
        // is set on the RecyclerView.
        BaseParameters base = new BaseParameters().withURL(url).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(true);
        setURLAndAdapter(base);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from the host activity's menu from appearing next to this
        // fragment's refresh item.
        menu.clear();
        inflater.inflate(R.menu.act_menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.refresh:
                // Refresh from the menu only sends a broadcast with the "calnonex.refresh" action
                // and does not reload this list itself; swipe-to-refresh is what calls
                // clearAndReloadData.
                Intent intent = new Intent();
                intent.setAction("calnonex.refresh");
                getContext().sendBroadcast(intent);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClicked(int v_id, String id, ClickListenerInterface.HandleModifyOrCancel cancel, int position) {
        // Join taps on a row already marked requested do nothing; the JSONException declared by
        // send_join_req is reported with a toast.
        if (v_id == R.id.join_community) {
            try {
                if(!list_item.get(position).is_requested()) {
                    send_join_req(id, position);
                }
            } catch (JSONException e) {
                Constants.Toast(getContext(), getString(R.string.some_error_osjr));
            }
        } else if (v_id == R.id.main_layout) {
            showBottomSheet(position);
        }
    }

    @Override
    public void onLongClicked(int v_id, String id, ClickListenerInterface.HandleModifyOrCancel cancel, int position) {

    }


    /**
     * Returns at once while a previous join request is still pending, so quick double taps send
     * only one POST.
     */
    private void send_join_req(String id, final int pos) throws JSONException {
        if(!canReq)
            return;
        else
            canReq = false;
        // The row object is captured rather than the index, because the list can be reloaded
        // before the response arrives.
        final Class_Community comm = list_item.get(pos);
        CustomJsonRequest jsObjRequest = new CustomJsonRequest(Request.Method.POST, APIConstants.ACT_SOCIAL_COMMUNITY_JOIN + id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("send_comm_join_req", "Join Request Sent");
                Constants.Toast(getContext(), getString(R.string.join_request_sent));
                // Looks up the row tapped earlier, which may have moved or gone after a reload.
                int idx = list_item.indexOf(comm);
                if (idx >= 0)
                    modifyRequested(idx);
                canReq = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The guard is released before anything else, so the next tap can send a new
                // request even if the toast fails.
                canReq = true;
                error.printStackTrace();
                Constants.Toast(getContext(), getString(R.string.error_sending_jr_)+ VolleyErrorMessages.getErrorMessage(error, getContext()));
                Log.d("send_comm_join_req", "Error Sending Join Request");
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(jsObjRequest, "send_comm_join_req");
    }

    /**
     * Marks the row and redraws the whole list, which turns its button to the requested text and
     * green color.
     */
    private void modifyRequested(int pos){
        list_item.get(pos).modifytoRequested();
        rvItems.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    public Class_Status getInformation(int position) {
        // The sheet shows the members array, including the creator added by Class_Community, as
        // its JSON string.
        JSONArray array = list_item.get(position).getMembers();
        return new Class_Status(getString(R.string.members), array.toString());
    }

    @Override
    public void trackerCode() {
        // Reports a screen view to both analytics trackers, using the company name and user email
        // from the base fragment.
        Log.i("Analytics", getCompanyName() + " Screen: Activity Social Crowd Solve");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Social Crowd Solve");

        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity Social Crowd Solve", null);
        }
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject object) throws JSONException {
        // Stops the refresh spinner as soon as a response is parsed; notifyError stops it when the
        // load fails.
        swipeRefreshLayout.setRefreshing(false);
        return object.getJSONArray("data");
    }

    @Override
    protected Class_Community getRequiredObject(JSONObject jsonObject1) throws JSONException {
        // Rejects communities the user belongs to, created, or that have type 3, by throwing
        // instead of returning them. Because admins are already caught by the first test, the
        // third test reduces to type 3 alone. For example, a type 1 community where is_joined is
        // false and the creator is someone else is returned.
        Class_Community comm = new Class_Community(jsonObject1, my_user_id);
        if(comm.is_member() ||
                comm.is_admin() ||
                (!comm.is_admin() && comm.getCommunity_type() ==  3))
        {
            throw new JSONException(getString(R.string.error_is_admin_omoisp));
        } else {
            return comm;
        }
    }

    /**
     * The loaded list needs no further work here.
     */
    @Override
    protected void doWhateverWithList(ArrayList list) { }
    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_collaboration_community);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.tap_create_new_community);
    }
}
