/*
 * Lists the user's loan and salary-advance requests. onCreateView wires the loading handler, the
 * add button, swipe-refresh and the adapter, then gives the base recycler fragment the list URL
 * with "/2" appended, and the base fragment fetches and parses the rows. Separately, getData
 * queries the new-request endpoint only to decide whether the add button is shown and to drive the
 * loading or retry state. Row clicks open details (mode 1), open the request popup with the row's
 * SalaryAdvance (mode 2), or confirm and then send a DELETE that removes the row on success (mode
 * 3). The menu item and swipe-to-refresh both reload the list through clearAndReloadData.
 */
package calnonex.android.act_compensation.loans_advances;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class LoansAdvancesFragment extends AbstractRecyclerFragment<SalaryAdvance> implements ClickListenerInterface.ClickListener, View.OnClickListener, LoadingInterface.RetryLoadData, SwipeRefreshLayout.OnRefreshListener{



    /**
     * Factory used instead of constructor arguments; the fragment takes no state from its creator.
     */
    public static LoansAdvancesFragment newInstance() {
        return new LoansAdvancesFragment();
    }

    public LoansAdvancesFragment() {
        // Required empty public constructor
    }

    /**
     * Shared with the adapter. Mode 2 reads list_item.get(clickedPos), so adapter positions must
     * index this list.
     */
    ArrayList<SalaryAdvance> list_item;
    RecyclerView rvItems;
    AdapterLoansAdvances adapter;
    SwipeRefreshLayout swipeRefreshLayout;

    FloatingActionButton fab;

    LoadingLayoutHandler layoutHandler;
    /**
     * Base list endpoint; onCreateView appends "/2" to it.
     */
    String url = APIConstants.ACT_LOAN_ADVANCE_REQUESTS;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_loans_advances, container, false);
        // 1 equals View.LAYOUT_DIRECTION_RTL. In right-to-left locales the whole view is mirrored
        // by a 180-degree turn about the vertical axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == 1)
            v.setRotationY(180);

        layoutHandler = (LoadingLayoutHandler) v.findViewById(R.id.loading_handler);
        // Taps on the retry view come back through retryLoadData, which re-runs getData.
        layoutHandler.setReloadHandler(this);

        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        fab.getBackground().setColorFilter(getResources().getColor(R.color.graph_red_color_pressed), PorterDuff.Mode.SRC_ATOP);
        fab.setOnClickListener(this);

        // This must come after fab and layoutHandler are assigned, because the response callbacks
        // touch both. The call only sets the button's visibility and the loading state; the rows
        // are fetched by the base class from setURLAndAdapter.
        getData();

        list_item = new ArrayList<>();
        rvItems = (RecyclerView) v.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        adapter = new AdapterLoansAdvances(rvItems, list_item, this, this);
        rvItems.setAdapter(adapter);

        // The same "/2" segment is used by getData's endpoint.
        setURLAndAdapter(new BaseParameters()
                .withURL(url + "/2").withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false));


        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        this.setHasOptionsMenu(true);

        return v;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item is added without an id, so selection is matched by its title text.
        menu.add(getResources().getString(R.string.refresh));

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * A selected item whose title equals the refresh string clears the list and reloads it; every
     * item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Take appropriate action for each action item click

        if (menuItem.getTitle().equals(getResources().getString(R.string.refresh))) {
            clearAndReloadData();
        }

        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Mode 1 passes only the id to the details activity. Mode 2 passes the whole SalaryAdvance at
     * clickedPos under "data". Mode 3 asks for confirmation before deleting, and any other mode
     * does nothing.
     */
    @Override
    public void onClicked(int mode, String id, ClickListenerInterface.HandleModifyOrCancel mHandler, int clickedPos) {

        // 1: details, 2: edit, 3: delete
        if (mode == 1) {

            Intent intent = new Intent(getContext(), LoansAdvancesDetailsActivity.class);
            intent.putExtra(Constants.EXTRA_PARAM, id);
            startActivity(intent);
        } else if (mode == 2) {
            Intent intent = new Intent(getContext(), Popup_Loans_Advances_Request.class);
            intent.putExtra("data", list_item.get(clickedPos));
            startActivity(intent);


        } else if (mode == 3) {
            showAleart(id, clickedPos);
        }

    }

    @Override
    public void onLongClicked(int mode, String id, ClickListenerInterface.HandleModifyOrCancel mHandler, int clickedPos) {

    }


    public void getData() {

        // The loading indicator shows until the response or error callback replaces it.
        layoutHandler.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest urlReq = new CustomJsonRequest(Request.Method.GET, APIConstants.ACT_LOAN_ADVANCE_NEW_REQUEST + "/2", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.i("Myapp", response.toString());

                try {
                    // An "error" status shows the server message with a retry option. Otherwise
                    // data.can_request_loan_advance shows or hides the add button. Any exception,
                    // such as a missing key, is caught below and reported as a parse error with a
                    // retry option.
                    if (response.getString("status").equals("error")) {


                        layoutHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));


                    } else {

                        if (response.getJSONObject("data").getBoolean("can_request_loan_advance")) {
                            fab.setVisibility(View.VISIBLE);
                        } else {
                            fab.setVisibility(View.GONE);
                        }
                        layoutHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                    }
                } catch (Exception e) {

                    Log.i("Myapp", "Error " + e.getMessage());
                    layoutHandler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure also leaves the screen in the retry state, with the
                // VolleyError available to the handler.
                layoutHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());

            }
        }, this);
        // 20-second timeout with 0 retries, so each call is a single attempt and the backoff
        // multiplier has no effect.
        urlReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        CalnonexApplication.getInstance().addToRequestQueue(urlReq, "Loading Loans & Advances  data");

    }


    /**
     * Sends DELETE to the delete endpoint plus "/" and the id. On an "ok" status, the row at the
     * position captured when the dialog opened is removed and the server message is shown. A parse
     * failure is only logged.
     */
    public void deleteReq(String _id, final int clickedPos) {

        CustomJsonRequest urlReq = new CustomJsonRequest(Request.Method.DELETE, APIConstants.ACT_LOAN_ADVANCE_REQUEST_DELETE + "/" + _id, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.i("Myapp", response.toString());

                try {
                    if (response.getString("status").equals("error")) {


                        Constants.showError(getContext(), response.getString("message"));


                    } else {

                        adapter.deleteData(clickedPos);
                        Constants.showSuccess(getContext(), response.getString("message"));


                    }
                } catch (Exception e) {

                    Log.i("Myapp", "Error " + e.getMessage());

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure on delete is logged and shown to the user, and the row stays in the list.
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Constants.showError(getContext(), VolleyErrorMessages.getErrorMessage(error, getContext()));

            }
        }, this);
        // Same single 20-second attempt as getData.
        urlReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        CalnonexApplication.getInstance().addToRequestQueue(urlReq, "Deleting Loans & Advances data");

    }

    public void showAleart(final String _id, final int clickedPos) {


        // Only the Yes button starts the deletion; No just lets the dialog dismiss.
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.delete_request))
                .setMessage(getResources().getString(R.string.confirmation_message_for_delete))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()//Yes
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        deleteReq(_id, clickedPos);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() //NO
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

    }



    /**
     * Same analytics reporting as the details screen. setCurrentScreen needs an Activity, so it is
     * skipped while the fragment is detached.
     */
    public void trackerCode() {
        Log.i("Analytics","" + getCompanyName() + " Screen: Loans Advances Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Loans Advances Fragment");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Loans Advances Fragment", null);

    }



    @Override
    protected void doWhateverWithList(ArrayList<SalaryAdvance> list) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Stops the swipe spinner once a list response arrives, then returns the "data" array; a
        // missing key throws to the base class.
        swipeRefreshLayout.setRefreshing(false);

        return response.getJSONArray("data");
    }

    @Override
    protected SalaryAdvance getRequiredObject(JSONObject job) throws JSONException {
        // Each array element is wrapped in a SalaryAdvance before being added to the list.
        return new SalaryAdvance(job);
    }

    @Override
    protected void notifyError() {
        // Also stops the spinner on failure, so a failed swipe refresh does not keep spinning.
        swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onClick(View v) {
        // Opens the request popup without the "data" extra that mode 2 sends.
        if (v.getId() == R.id.fab) {
            Intent intent = new Intent(getContext(), Popup_Loans_Advances_Request.class);

            startActivity(intent);
        }
    }


    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus mLoadingViewSetStatus, int mFlag) {

        // Retry re-runs only the eligibility check, not the list fetch.
        getData();

    }


    @Override
    public void onRefresh() {

        // Swipe-to-refresh takes the same reload path as the menu item.
        clearAndReloadData();
    }


    @Override
    public Drawable getNoDataImage() {
        // Empty-state drawable and text supplied to the base class for a user with no requests.
        return getResources().getDrawable(R.drawable.no_loans_advances);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_requests_raised_yet);
    }


}
