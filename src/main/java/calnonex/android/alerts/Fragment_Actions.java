/*
 * A pull-to-refresh list of pending actions that AbstractRecyclerFragment loads from
 * ACT_ALERTS_ACTIONS as one page; doWhateverWithList sorts it and Adapter_Actions shows it over
 * the fragment's own list. Row taps come back to onClicked. Letters go to AcknowledgeViewer,
 * approve and reject open a comment dialog and then a PUT, and travel rows open
 * TravelDeatils_ShowDetails for a result. A decision made here or in the travel screen reaches its
 * row through the handler the adapter supplied, together with the row's position. The refresh
 * receiver lives from onCreate to onDestroy, and both it and swipe-to-refresh call
 * clearAndReloadData.
 */
package calnonex.android.alerts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.signature.utils.AcknowledgeObj;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.travel_amp_expenses.fragments.TravelDeatils_ShowDetails;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.android.webView.AcknowledgeViewer;

/**
 * The actions tab: the pending actions, newest first. A team member's request is approved (comment
 * optional) or rejected (comment required) from its row, a travel request from its details too;
 * a letter to acknowledge opens in AcknowledgeViewer, whose "actions.refresh" broadcast reloads the
 * list.
 */
public class Fragment_Actions extends AbstractRecyclerFragment<Actions_Class> implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for the travel details screen, checked in onActivityResult.
     */
    private static final int TRAVEL_DETAILS = 1;

    SwipeRefreshLayout swipeRefreshLayout;
    ArrayList<Actions_Class> list;
    /**
     * The row handler and position of the travel request opened last, kept across
     * startActivityForResult so its outcome can be applied when the screen returns.
     */
    ClickListenerInterface.HandleModifyOrCancel openedRow;
    int openedPosition;
    BroadcastReceiver refreshReceiver;
    /**
     * Set in onCreateView and used for intents, dialogs and toasts, including inside network
     * callbacks.
     */
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.frag_alerts_list, container, false);
        // Activity_Alerts mirrors its pager in right-to-left layouts, so each page is mirrored back.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        // onClicked reads the rows from this list, the one the adapter shows.
        list = new ArrayList<>();
        RecyclerView rvItems = view.findViewById(R.id.listview);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        // The adapter is given list, the same object onClicked reads by position.
        Adapter_Actions adapter = new Adapter_Actions(rvItems, list, this, this);
        rvItems.setAdapter(adapter);
        // The base class loads ACT_ALERTS_ACTIONS into this adapter as a single page, not
        // reversed; ordering is left to doWhateverWithList.
        setURLAndAdapter(new BaseParameters()
                .withURL(APIConstants.ACT_ALERTS_ACTIONS)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the activity for the fragment's whole life, from onCreate to onDestroy,
        // and not tied to the view.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clearAndReloadData();
            }
        };
        // The exported flag for registerReceiver exists only from API 33; from there on, this
        // receiver is registered as exported.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(refreshReceiver, new IntentFilter("actions.refresh"), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(refreshReceiver, new IntentFilter("actions.refresh"));
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that is not registered throws; that and any other failure is
        // ignored so that destruction goes on.
        try {
            getActivity().unregisterReceiver(refreshReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // Stops the swipe spinner once data arrives; notifyError does the same on failure.
        swipeRefreshLayout.setRefreshing(false);
        // A response without a data array throws JSONException to the caller.
        return jsonObject.getJSONArray("data");
    }

    @Override
    protected Actions_Class getRequiredObject(JSONObject jsonObject) throws JSONException {
        return new Actions_Class(jsonObject);
    }

    @Override
    protected void doWhateverWithList(ArrayList<Actions_Class> actions) {
        // Actions_Class orders by time ascending; the newest action comes first.
        Collections.sort(actions, Collections.reverseOrder());
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    /**
     * Approve and reject report the buttons' ids with the action's id; "view" links report an
     * ALERTS_TYPE code with the row's log id.
     */
    @Override
    public void onClicked(int viewID, String _id, ClickListenerInterface.HandleModifyOrCancel handler, int position) {
        // A letter row's approve button opens the letter instead of a dialog, so this test must
        // come before the plain approve case.
        if (viewID == R.id.but_alert_approve && list.get(position).getType() == Adapter_Actions.LETTER_ACKNOWLEDGEMENT) {
            openLetter(position);
        } else if (viewID == R.id.but_alert_approve) {
            showPopup(true, _id, handler, position);
        } else if (viewID == R.id.but_alert_reject) {
            showPopup(false, _id, handler, position);
        } else if (viewID == Constants.ALERTS_TYPE.LETTER_ACKNOWLEDGEMENT) {
            openLetter(position);
        } else if (viewID == Constants.ALERTS_TYPE.EMP_TRAVEL_REQUEST) {
            openTravel(_id, handler, position);
        }
    }

    @Override
    public void onLongClicked(int viewID, String _id, ClickListenerInterface.HandleModifyOrCancel handler, int position) {
    }

    private void openLetter(int position) {
        Intent intent = new Intent(context, AcknowledgeViewer.class);
        // The whole action JSON goes to AcknowledgeViewer inside an AcknowledgeObj.
        intent.putExtra(Constants.EXTRA_PARAM, new AcknowledgeObj(list.get(position).getData()));
        startActivity(intent);
    }

    /**
     * The travel request behind a travel action, where it can be approved or rejected as well; its
     * outcome comes back to the row.
     */
    private void openTravel(String log_id, ClickListenerInterface.HandleModifyOrCancel handler, int position) {
        JSONObject data = list.get(position).getData();
        Intent intent = new Intent(context, TravelDeatils_ShowDetails.class);
        intent.putExtra(Constants.EXTRA_PARAM, log_id);
        // item_id is the _$id nested inside the action's _id object, or empty when _id is not an
        // object.
        JSONObject id = data.optJSONObject(APIConstants.ACT_ALERTS_ACTIONS_C._id);
        intent.putExtra("item_id", id != null ? id.optString(APIConstants.ACT_ALERTS_ACTIONS_C._$id) : "");
        intent.putExtra("status", data.optInt(APIConstants.ACT_ALERTS_ACTIONS_C.status_));
        intent.putExtra("from_actions", true);
        openedRow = handler;
        openedPosition = position;
        startActivityForResult(intent, TRAVEL_DETAILS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every check must pass before the row changes; a missing result intent, another request
        // code or no opened row leaves it as it is.
        if (requestCode == TRAVEL_DETAILS && resultCode == Activity.RESULT_OK && data != null && openedRow != null) {
            // The boolean in EXTRA_PARAM is passed to the row as the decision, as
            // approve_or_reject passes its approve flag; when it is absent it counts as false.
            openedRow.handle(openedPosition, data.getBooleanExtra(Constants.EXTRA_PARAM, false));
        }
    }

    /**
     * The travel details' approve/reject dialog: the comment is optional for approve and required
     * for reject.
     */
    private void showPopup(boolean approve, final String action_id, final ClickListenerInterface.HandleModifyOrCancel handler, final int position) {
        // The callback's own approve flag, not the argument passed into showPopup, is the one sent
        // on.
        TravelDeatils_ShowDetails.showPopup(context, approve, new TravelDeatils_ShowDetails.Decision() {
            @Override
            public void decided(boolean approve, String comment) {
                approve_or_reject(approve, comment, action_id, handler, position);
            }
        });
    }

    /**
     * PUTs the decision to ACTION_APPROVE_REJECT with the action's id: status 10 approves and 11
     * rejects. On success the row shows the outcome in place of its buttons.
     */
    private void approve_or_reject(final boolean approve, String comment, String action_id,
                                   final ClickListenerInterface.HandleModifyOrCancel handler, final int position) {
        String id = "";
        try {
            // The id is URL-encoded before it joins the path, so "a/b" becomes "a%2Fb"; if
            // encoding throws, id stays empty.
            id = URLEncoder.encode(action_id, "UTF-8");
        } catch (Exception ignored) {
        }
        JSONObject params = new JSONObject();
        try {
            params.put(APIConstants.ACTION_APPROVE_REJECT_C.comment, comment);
            // For example, approving sends the comment with status 10, and rejecting with the
            // comment "late" sends "late" with status 11.
            params.put(APIConstants.ACTION_APPROVE_REJECT_C.status_, approve ? 10 : 11);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.PUT, APIConstants.ACTION_APPROVE_REJECT + id, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only status "success" updates the row; any other status shows the
                            // server's message and keeps the buttons.
                            if (response.getString("status").equals("success")) {
                                Constants.Toast(context, getString(R.string.successfully) + " " + getString(approve ? R.string.approved : R.string.rejected));
                                handler.handle(position, approve);
                            } else {
                                Constants.Toast(context, response.getString("message"));
                            }
                        } catch (Exception e) {
                            // A body without status or message ends here, and the row is left
                            // unchanged.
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
        // One 20 s attempt: a decision is sent at most once.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "Approve or Reject Action");
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_pending_actions);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Pending Actions");
        mTracker.setScreenName(getCompanyName() + " Screen: Pending Actions");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The screen name goes to analytics only while an activity is attached.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Pending Actions", null);
        }
    }
}
