/*
 * Lists provision requests in a swipe-to-refresh recycler, switching between requests raised by
 * the user and requests raised on the user's behalf through a radio group. Fetching and paging
 * belong to the base recycler fragment. This class supplies the URL and the adapter, and its
 * overrides pull the "data" array out of each response and stop the refresh spinner on success or
 * error. Row menu actions reach onClicked. A cancel sends a PATCH and, on success, updates both
 * the row's views and the stored JSON for that row. A one-time tap-target prompt points at the
 * new-request button.
 */
package calnonex.android.act_provisions;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.request_provision.Request_ProvisionBaseCustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.taphere.MaterialTapTargetPrompt;

@SuppressWarnings({"ConstantConditions", "ResourceAsColor"})
public class Activity_Provisions_Fragment extends AbstractRecyclerFragment<JSONObject> implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {


    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    // Handed to the adapter as its backing list. onClicked and CancelRequest index it with the
    // adapter position passed back from a row.
    ArrayList<JSONObject> list_item;
    Context context;
    RadioButton by_me, for_me;
    Menu menu;

    public static Activity_Provisions_Fragment newInstance() {
        return new Activity_Provisions_Fragment();
    }

    // Endpoint for requests raised by the user. It is used for the initial setup and whenever the
    // "by me" button is checked.
    String url = APIConstants.ACT_PROVISIONS_MY;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();

        View view = inflater.inflate(R.layout.act_lay_provision_request, container, false);

        list_item = new ArrayList<>();
        rvItems = (RecyclerView) view.findViewById(R.id.listview);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        // Opens the request screen with request type 1, the same value the adapter labels as an
        // allotment.
        view.findViewById(R.id.raise_new_req).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Request_ProvisionBaseCustomJsonRequest.class);
                intent.putExtra(Constants.REQ_TYPE, 1);
                startActivity(intent);
            }
        });
        RadioGroup filter_group = (RadioGroup) view.findViewById(R.id.filter_group);
        by_me = (RadioButton) view.findViewById(R.id.by_me);
        for_me = (RadioButton) view.findViewById(R.id.for_me);
        // The adapter and URL are configured here, before the filter listener is attached, so the
        // initial setup does not go through updateView.
        loadMyProvisions();
        setHasOptionsMenu(true);
        // checkedId is ignored; the choice is read from by_me, so any state other than "by me"
        // checked selects the "for me" endpoint.
        filter_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateView(by_me.isChecked());
            }
        });

        return view;
    }

    public void updateView(boolean mySelf) {
        if (mySelf)
            clearAndReloadDataWithURL(url);
        else
            clearAndReloadDataWithURL(APIConstants.ACT_PROVISIONS_FOR_ME);
    }

    // Dispatches the popup menu choice. A cancel goes to CancelRequest with the row's id, its
    // holder as handler, and its position. A modify passes the row's whole JSON as a string extra
    // to the request screen.
    @Override
    public void onClicked(int id, String _id, ClickListenerInterface.HandleModifyOrCancel modifyOrCancel, final int pos) {

        if (id == R.id.menu_cancel_request) {
            CancelRequest(id, _id, modifyOrCancel, pos);
        } else if (id == R.id.menu_modify_request) {
            JSONObject jsonObject = list_item.get(pos);
            Intent intent = new Intent(getContext(), Request_ProvisionBaseCustomJsonRequest.class);
            intent.putExtra(Constants.PROVISION_MODIFY, jsonObject.toString());
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onLongClicked(int id, String _id, ClickListenerInterface.HandleModifyOrCancel modifyOrCancel, int pos) {

    }

    // Builds the cancel endpoint from the URL-encoded request id and the path suffix "/2", with
    // the body {"action":"cancel"}. If an exception occurs, requestID keeps its last value: "" if
    // the conversion failed, or the raw id if the encoding failed. The local url hides the field
    // of the same name.
    public void CancelRequest(final int id, CharSequence toCharSequence, final ClickListenerInterface.HandleModifyOrCancel handler,
                              final int position) {

        String requestID = "";
        try {
            requestID = new StringBuilder(toCharSequence).toString();
            requestID = URLEncoder.encode(requestID, "UTF-8");
        } catch (Exception e) {

        }
        String url = APIConstants.REQUEST_PROVISIONS_CANCEL;
        Log.i("Myapp", "Calling " + url + requestID);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 7 is the PATCH method
        CustomJsonRequest sendForValidation = new CustomJsonRequest(Request.Method.PATCH, url + requestID + "/2", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("Myapp", "Response " + response.toString());
                        try {
                            // Only a "success" status counts. The holder updates its views, and
                            // request_status is set to 3 in the stored JSON, so a later rebind of
                            // that row maps it to the cancelled label in red.
                            if (response.getString("status").equals("success")) {
                                Constants.showSuccess(context, "Request Cancelled");
                                handler.handle(id, false);
                                list_item.get(position).put("request_status", 3);
                            } else {
                                // Any other status shows the server's message. A missing status or
                                // message field falls into the catch below and shows the parse
                                // error text instead.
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
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, getContext()));
            }
        }, this);
        // apply retry policy to avoid timeOut
        sendForValidation.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // add the request object to the queue to be executed
        CalnonexApplication.getInstance().addToRequestQueue(sendForValidation, "Modify or Cancel");

    }

    // The screen name is the company name followed by a fixed page label. The client id is
    // "company-email". The Firebase-style screen call is skipped when the fragment is detached.
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: " + "Activity Asset Page");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "Activity Asset Page");

        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity Asset Page", null);
        }
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> list) {

    }

    @Override
    protected JSONObject getRequiredObject(JSONObject perObject) throws JSONException {
        return perObject;
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    private void loadMyProvisions() {

        // fromProfile is false, so each row shows its menu button. The colours are passed in
        // setColors order: green, red, orange.
        Adapter_Provision adapt_Provision = new Adapter_Provision(rvItems, list_item, this, this, false);

        Resources resources = getResources();
        adapt_Provision.setColors(resources.getColor(R.color.graph_green_color), resources.getColor(R.color.graph_red_color),
                resources.getColor(R.color.graph_orange_color));


        rvItems.setAdapter(adapt_Provision);
        setURLAndAdapter(new BaseParameters().withURL(url)
                .withBaseRecyclerAdapter(adapt_Provision)
                .withSinglePageData(true).withShowReversed(false));

    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_asset_allotted);
    }

    // Matches the current filter: one message for the "by me" list, another for the on-behalf
    // list.
    @Override
    public CharSequence getNoDataText() {
        if (by_me.isChecked())
            return getResources().getString(R.string.no_assets_raise_now);
        else
            return getResources().getString(R.string.no_asset_on_my_behalf);

    }


    // FIRST_TIME_ASSETS defaults to true, so the prompt is scheduled on the first call. The flag
    // is written false straight away, before the 500 ms delay elapses, so the prompt is not
    // scheduled again even if it never appears.
    public void showInfo() {
        // launch just once unless they opt-out
        if (Preferences.readBoolean(getContext(), Constants.FIRST_TIME_ASSETS, true)) {

            // wait for window setup
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // mutate on a fresh copy keeps the grey filter from tinting other users of the
                    // same drawable resource.
                    Drawable icon = getResources().getDrawable(R.drawable.ic_req_provision).getConstantState().newDrawable().mutate();
                    icon.setColorFilter(getResources().getColor(R.color.text_grey), PorterDuff.Mode.SRC_ATOP);
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

                    new MaterialTapTargetPrompt.Builder(getActivity())
                            .setTarget(R.id.raise_new_req)
                            .setAnimationInterpolator(new FastOutSlowInInterpolator())
                            .setBackgroundColour(getResources().getColor(R.color.app_toolbar_dar_color_status))
                            .setPrimaryText(getResources().getString(R.string.tap_to_new_request))
                            .setSecondaryText(getResources().getString(R.string.tap_to_new_asset))
                            .setIconDrawable(icon)
                            .show();
                }
            }, 500); // 0.5s delay

            // don't show the tutorial next time
            Preferences.writeBoolean(getContext(), Constants.FIRST_TIME_ASSETS, false);
        }
    }


}
