/*
 * Shows the signed-in user's exit requests in a pull-to-refresh list, and lets the user start a
 * self-initiated exit, open a request's form or cancel a pending request. onCreateView builds the
 * views and creates the broadcast receiver. It then asks the server whether self-initiation is
 * allowed, which shows or hides the initiate button, and hands the list URL and adapter to the
 * inherited recycler fragment, which fills list_item through getDataJSONArray and
 * getRequiredObject. Cancelling runs through a confirmation dialog, a PUT request, a local status
 * change and an "exit.refresh" broadcast. That broadcast, pull-to-refresh and a matching activity
 * result all call clearAndReloadData; the receiver must exist before onViewCreated registers it,
 * and onDestroyView unregisters it.
 */
package calnonex.android.act_exit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.VolleyLog;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Activity_Exit_Fragment extends AbstractRecyclerFragment<ExitRequestDetails> implements ClickListenerInterface.ClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener {
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list shared with the adapter, created in onCreateView; CancelRequest changes entries
     * in it by adapter position.
     */
    ArrayList<ExitRequestDetails> list_item;
    RecyclerView rvItems;
    /**
     * The signed-in user's id is appended to this in loadExitList to form the list URL.
     */
    String base_url = APIConstants.EXIT_REQUESTS;
    Adapter_Exit adapter;
    /**
     * Cached in onCreateView so the network callbacks can show messages and send broadcasts later.
     */
    Context context;
    LinearLayout btn_initiate;
    BroadcastReceiver broadcastReceiver;


    public static Activity_Exit_Fragment newInstance()
    {
        return new Activity_Exit_Fragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // Any "exit.refresh" broadcast reloads the list, including the one CancelRequest sends
        // after a successful cancel.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clearAndReloadData();
            }
        };
        View v = inflater.inflate(R.layout.act_exit, container, false);
        list_item = new ArrayList<>();
        rvItems = v.findViewById(R.id.listview);
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1,
                R.color.piechart2,
                R.color.piechart3);
        btn_initiate = v.findViewById(R.id.btn_initiate);
        btn_initiate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mpintent = new Intent(getContext(), InitiateActivity.class);
                // Limits the intent to this app's package.
                mpintent.setPackage(context.getPackageName());
                startActivity(mpintent);
            }
        });

        // Both calls need the views found above: setSelfExit changes btn_initiate, and
        // loadExitList uses rvItems and list_item.
        checkSelfExit();
        loadExitList();
        
        setHasOptionsMenu(true);

         
        return v;
    }

    /**
     * Any status other than "error" passes "data" to setSelfExit. A missing "status" or "data" key
     * throws into the catch, which only logs, and network errors are only logged too; in both
     * cases the button keeps the visibility the layout gives it.
     */
    public void checkSelfExit() {
        String url = APIConstants.SELF_INITIATE_EXIT;
        CustomJsonRequest myReq = new CustomJsonRequest(Request.Method.GET,
                url,
                null,
                new com.android.QandleVolley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            if (!response.getString("status").equals("error"))
                                setSelfExit(response.getJSONObject("data"));
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                        }

                    }

                }, new com.android.QandleVolley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.QandleVolley.error.VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());

            }

        }, this);


        // Adding request to volley request queue
        CalnonexApplication.getInstance().addToRequestQueue(myReq, "Loading self exit Card data");

    }

    /**
     * optBoolean gives false when the key is missing or not a boolean, so the button is shown only
     * when the server explicitly allows self-initiation.
     */
    private void setSelfExit(JSONObject data) {
        if (data != null) {
            if (data.optBoolean("allow-self-initiate-exit")) {
                btn_initiate.setVisibility(View.VISIBLE);
            } else {
                btn_initiate.setVisibility(View.GONE);
            }
        }else {
            btn_initiate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

    }

    /**
     * viewType is the id of the clicked chip, forwarded by the adapter's row holder. The cancel
     * chip asks for confirmation first, while the form chip opens InitiateFormActivity with the
     * request id under EXTRA_PARAM.
     */
    @Override
    public void onClicked(int viewType, String _id, ClickListenerInterface.HandleModifyOrCancel holder, int position) {
        if (viewType == R.id.cancel) {
            showConfirmationPopup(_id, position);
        } else if (viewType == R.id.view_form) {
            Intent mpintent = new Intent(getContext(), InitiateFormActivity.class);
            mpintent.putExtra(Constants.EXTRA_PARAM, _id);
            startActivity(mpintent);


        }
    }

    @Override
    public void onLongClicked(int viewType, String _id, ClickListenerInterface.HandleModifyOrCancel holder, int position) {

    }

    /**
     * Sends PUT to CANCEL_EXIT_REQUEST + "/" + _id. position must still index the same entry in
     * list_item when the response arrives, because success writes status 2 there directly.
     */
    public void CancelRequest(String _id, final int position) {

        String url = APIConstants.CANCEL_EXIT_REQUEST;
        Log.i("Myapp", "Calling " + url);
        CustomJsonRequest myReq = new CustomJsonRequest(Request.Method.PUT,
                url + "/" + _id,
                null,
                new com.android.QandleVolley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("Myapp", "Response " + response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                Constants.showSuccess(context, response.getString("message"));
                                list_item.get(position).setStatus(2);
                                // The adapter shows the cancel chip only for status 1, so after
                                // this redraw the cancelled row loses its cancel chip.
                                adapter.notifyDataSetChanged();
                                Intent intent = new Intent();
                                // The broadcast reaches this fragment's own receiver and triggers
                                // a full reload.
                                intent.setAction("exit.refresh");
                                context.sendBroadcast(intent);
                            } else {
                                Constants.showError(context, response.getString("message"));
                            }
                        } catch (Exception e) {
                            // Any exception here, including a response without "status" or
                            // "message", is reported as a parse error.
                            Constants.showError(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));

                        }

                    }

                }, new com.android.QandleVolley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.QandleVolley.error.VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, getContext()));


            }

        }, this);

        // 20000 ms timeout with 0 retries, so the cancel PUT is not sent again automatically after
        // a timeout.
        myReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to volley request queue
        CalnonexApplication.getInstance().addToRequestQueue(myReq, "Modify or Cancel");

    }


    @Override
    public void trackerCode() {
        // With company name "X" this gives "X Screen: Activity_Exit_Fragment".
        String SCREEN_NAME = getCompanyName() + " Screen: " + Activity_Exit_Fragment.class.getSimpleName();
        Log.i("Analytics", SCREEN_NAME);
        mTracker.setScreenName(SCREEN_NAME);
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        // The client id joins company and email with a hyphen, for example "X-user@host".
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        // The fragment may no longer be attached to an activity, and setCurrentScreen needs one.
        if(getActivity() != null)
        {
            analytics.setCurrentScreen(getActivity(), Activity_Exit_Fragment.class.getSimpleName(), null);

        }
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Stops the refresh spinner once a response is being parsed; the error path stops it in
        // notifyError.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected ExitRequestDetails getRequiredObject(JSONObject jsonObject) throws JSONException {
        try {
            return new ExitRequestDetails(jsonObject);
        } catch (Exception e) {
            // Any failure while building the details object becomes a JSONException with an empty
            // message, to fit this method's throws clause.
            throw new JSONException("");
        }
    }

    @Override
    protected void doWhateverWithList(ArrayList<ExitRequestDetails> list_item) {

    }

    /**
     * Creates a new adapter over list_item each time and registers it with the base fragment. A
     * user id of 42, for example, gives base_url + "/42".
     */
    private void loadExitList()
    {
        adapter = new Adapter_Exit(rvItems, list_item, this, this);
        rvItems.setAdapter(adapter);

        String merged_url = base_url + "/" + CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);

        setURLAndAdapter(new BaseParameters()
                .withURL(merged_url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false)
                .withIWillHandleMySelf());
    }

    @Override
    public void onRefresh() {

        clearAndReloadData();
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_data_loading_err);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.seems_like_there_are_no_actions_regarding_separation);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when both the request code and the result code are 1; any other result
        // leaves the list as it is.
        if (requestCode == 1 && resultCode == 1) {
            clearAndReloadData();
        }
    }

    /**
     * The message fills the string's format placeholder with "Self exit". Yes passes the same _id
     * and position on to CancelRequest, and No only closes the dialog.
     */
    public void showConfirmationPopup(String _id, final int position) {
        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.cancellation))
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CancelRequest(_id, position);
                    }
                })
                .setMessage(String.format(getString(R.string.are_you_want__to_cancel_your_request_for), "Self exit"))
                .show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // On API 33 and later the overload with a flags argument is used, and
            // RECEIVER_EXPORTED is passed; older versions use the two-argument form. Any failure
            // is swallowed, which leaves the list without broadcast reloads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(broadcastReceiver, new IntentFilter("exit.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                getContext().registerReceiver(broadcastReceiver, new IntentFilter("exit.refresh"));
            }
        } catch (Exception ex) {

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Undoes the registration from onViewCreated. The exception is ignored, for example
            // the IllegalArgumentException thrown when the receiver was never registered.
            getContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception ex) {

        }
    }
}
