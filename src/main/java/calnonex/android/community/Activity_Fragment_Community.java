/*
 * Lists the communities the signed-in user belongs to or administers, and routes taps on each row
 * to its feed, member list, pending join requests, invite screen or leave action. onCreateView
 * registers the adapter and endpoint with the inherited loader through setURLAndAdapter. Responses
 * pass through getDataJSONArray and getRequiredObject, which unwrap the data array and turn each
 * entry into a Class_Community. Approving or rejecting a join request and leaving a community send
 * their own requests, which share the canReq flag so that only one is in flight at a time.
 */
package calnonex.android.community;

import android.content.Context;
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
import calnonex.android.community.invite.ActInviteToCommunity;
import calnonex.android.community.model.AbstractBottomSheet;
import calnonex.android.community.model.Class_Community;
import calnonex.android.community.other_comm.Activity_Other_Comm;
import calnonex.android.community.pending_req.InterfacePenSheetShowing;
import calnonex.android.community.pending_req.Pend_ReqFragment;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.bottom_fragment.Class_Status;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.social.Activity_Social;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Activity_Fragment_Community extends AbstractBottomSheet<Class_Community> implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener ,InterfacePenSheetShowing{

    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Captured in onCreateView and used by the leave-request callbacks for dialogs and toasts.
     */
    Context mContext;
    /**
     * The adapter receives this same list, and onClicked indexes it by row position.
     */
    ArrayList<Class_Community> list_item;
    private String my_user_id;
    String url = APIConstants.ACT_SOCIAL_COMMUNITY;
    /**
     * True while the pending-requests sheet reports itself open through notifyPendShowing; it
     * blocks opening a second sheet.
     */
    boolean sheetShowingPend = false;
    /**
     * Guard shared by accept_rej_req and leaveCommunity. It is cleared when a request is sent and
     * set again in that request's success and error listeners, so calls made in between return
     * without sending anything.
     */
    boolean canReq=true;

    public static Activity_Fragment_Community newInstance() {
        return new Activity_Fragment_Community();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getContext();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.act_lay_social, container, false);
        // In a right-to-left layout, the whole inflated view is mirrored about its vertical axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            view.setRotationY(180);
        list_item = new ArrayList<>();
        rvItems = (RecyclerView) view.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        // getRequiredObject needs this to decide membership and admin status for each community.
        my_user_id = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);

        Adapter_Community adapter_community = new Adapter_Community(rvItems, list_item, this, this);
        Resources resources = getResources();
        adapter_community.setColors(resources.getColor(R.color.graph_green_color),
                resources.getColor(R.color.graph_red_color));
        rvItems.setAdapter(adapter_community);
        ((TextView) view.findViewById(R.id.create_new_post)).setText(getString(R.string.other_communities));
        // The create_new_post view is reused as an other-communities link: its text is replaced,
        // and a tap opens that screen with a slide-in animation.
        view.findViewById(R.id.create_new_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Activity_Other_Comm.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
            }
        });
        // Registers the endpoint and adapter with the inherited loader, asking for a single page
        // of data shown in reverse order.
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter_community)
                .withSinglePageData(true)
                .withShowReversed(true));

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any items already in the menu, so only the refresh item is shown.
        menu.clear();
        inflater.inflate(R.menu.act_menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.refresh:
                // The refresh item only broadcasts the calnonex.refresh action and does not reload
                // the list itself, unlike the swipe gesture, which calls clearAndReloadData.
                Intent local = new Intent();
                local.setAction("calnonex.refresh");
                getContext().sendBroadcast(local);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClicked(int id, String comm_id, ClickListenerInterface.HandleModifyOrCancel handle, int pos) {
        // Dispatches on the id of the tapped view inside row pos; ids not listed below are
        // ignored.
        if (id == R.id.main_layout)
        {
            Intent i = new Intent(getContext(), Activity_Social.class);
            i.putExtra(Constants.REQ_SOCIAL_COMMUNITY, list_item.get(pos).getComm_id());
            i.putExtra(Constants.REQ_SOCIAL_COMMUNITY_NAME, list_item.get(pos).getCommunity_name());
            // getArguments() must be non-null here. newInstance sets no arguments, so the creator
            // has to supply both posting flags, which are passed straight on to the feed screen.
            i.putExtra("is_enable_anonymos_posting", getArguments().getBoolean("is_enable_anonymos_posting"));
            i.putExtra("is_media_sharing_allowed", getArguments().getBoolean("is_media_sharing_allowed"));
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
        } else if (id == R.id.member_count_lay){
            showBottomSheet(pos);
        } else if (id == R.id.pending_req_view) {
            showPendBottomSheet(pos);
        } else if (id == R.id.menu_invite){

            // The community id comes from the click callback, while the name is read from the row
            // at pos.
            callInvite(comm_id ,list_item.get(pos).getCommunity_name() );

        } else if (id == R.id.menu_leave_community){

            leaveCommunity(comm_id );

        }
    }

    private void callInvite(String comm_id , String community_name)
    {
        Intent intent = new Intent(getContext(), ActInviteToCommunity.class);
        intent.putExtra(Constants.REQ_SOCIAL_COMMUNITY, comm_id);
        intent.putExtra(Constants.LOGIN_SECOND_PARAM, community_name);
        startActivity(intent);

    }

    @Override
    public void onLongClicked(int id, String comm_id, ClickListenerInterface.HandleModifyOrCancel handle, int pos) {
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    public void trackerCode() {

        // The screen name is prefixed with the company name, which is also sent as custom
        // dimension 1, and the client id joins the company and the user email.
        Log.i("Analytics", getCompanyName() + " Screen: Activity Social Crowd Solve");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Social Crowd Solve");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The second analytics call needs an Activity, so it is skipped while the fragment is
        // detached.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity Social Crowd Solve", null);
        }

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Stops the swipe spinner as soon as a response arrives and before parsing, so it also
        // stops when the data key is missing and getJSONArray throws.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected Class_Community getRequiredObject(JSONObject jsonObject) throws JSONException {
        Class_Community class_community = new Class_Community(jsonObject, my_user_id);
        // A community where the user is neither member nor admin is refused by throwing a
        // localized JSONException instead of being returned.
        if (class_community.is_member() || class_community.is_admin())
            return class_community;
        else throw new JSONException(getString(R.string.error_not_aom));

    }

    @Override
    public Class_Status getInformation(int pos) {
        // The members array is handed to the bottom sheet as JSON text under the members title.
        JSONArray array = list_item.get(pos).getMembers();
        return new Class_Status(getString(R.string.members), array.toString());
    }

    public void showPendBottomSheet(int pos) {
        // Does nothing while a pending sheet is already open, so repeated taps show only one. The
        // sheet receives the community's join requests as JSON text and the community id, and this
        // fragment is passed to show as the InterfacePenSheetShowing it implements.
        if (!sheetShowingPend) {
            new Pend_ReqFragment();
            Pend_ReqFragment.newInstance(getString(R.string.pending_request),
                    list_item.get(pos).getJoin_requests().toString(),
                    list_item.get(pos).getComm_id())
                    .show(getChildFragmentManager(), this);
        }
    }

    @Override
    protected void doWhateverWithList(ArrayList list) {

    }

    @Override
    protected void notifyError() {
        // Stops the swipe spinner after a failed load so that it does not keep spinning.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void notifyPendShowing(boolean isShowing, boolean isLoadingRequired) {
        this.sheetShowingPend = isShowing;
        // Reloads only when the sheet has closed and asked for a reload; opening the sheet or
        // closing it without that request leaves the list alone.
        if (!isShowing && isLoadingRequired)
            clearAndReloadData();
    }

    @Override
    public void approveOrReject(boolean approve, String comm_id, String emp_id) {
        // Failures while building the request body are printed, and no request is sent.
        try {
            accept_rej_req(comm_id, emp_id, approve);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void accept_rej_req(final String comm_id, String emp_id, boolean approve) throws JSONException {
        if (!canReq)
            return;
        canReq=false;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("emp_id", emp_id);
        // 1 approves the join request, 2 rejects it
        jsonObject.put("action", approve ? 1 : 2);
        // POSTs emp_id and the action code to the join-request endpoint, with the community id
        // appended to its path.
        CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.POST, APIConstants.ACT_SOCIAL_COMMUNITY_REQ + comm_id,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("send_comm_join_req", "Join Request accept/reject Success");
                try {
                    // Shows the server's message; if the response has none, a generic parse-error
                    // text is shown instead.
                    Constants.Toast(getContext(), response.getString("message"));
                } catch (JSONException e) {
                    Constants.Toast(getContext(),
                            VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }
                canReq=true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canReq=true;
                error.printStackTrace();
                Constants.Toast(getContext(),
                        VolleyErrorMessages.getErrorMessage(error, getContext()));
                Log.d("send_comm_join_req", "Error Accept/Reject Join Request");
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(jsonRequest, "send_comm_join_req");
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_collaboration_community);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.Join_some_communities);
    }



    public void leaveCommunity(String comm_id)
    {

        if(!canReq) return;
        canReq=false;

        // The community id is appended directly to the leave endpoint, and the PUT carries no
        // body.
        String leave_comm_url = APIConstants.ACT_SOCIAL_COMMUNITY_LEAVE +comm_id;

        CustomJsonRequest join_comm_request = new CustomJsonRequest(Request.Method.PUT, leave_comm_url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());

                        try {
                            // A response whose status is error is shown as an error, and any other
                            // status counts as success and reloads the list. A missing status or
                            // message falls into the catch and shows the parse-error text.
                            if (response.getString("status").equals("error")) {
                                Constants.showError(mContext, response.getString("message"));
                            } else {
                                Constants.showSuccess(mContext, getResources().getString(R.string.success) + " : " + response.getString("message"));
                               clearAndReloadData();

                            }

                        } catch (Exception e) {
                            Constants.showError(mContext, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, mContext));

                        }
                        canReq=true;

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        canReq=true;
                        Constants.Toast(mContext,VolleyErrorMessages.getErrorMessage(error, mContext));

                    }
                }
                , this);

        // A 20-second timeout with zero retries, so a timed-out leave request is not sent again
        // automatically.
        join_comm_request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(join_comm_request, "leave_community");

    }

}
