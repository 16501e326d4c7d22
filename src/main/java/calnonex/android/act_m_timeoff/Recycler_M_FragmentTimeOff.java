/*
 * Manager screen that lists employees' time-off balances for a leave type chosen in a spinner,
 * with multi-select for bulk credit or debit, approve and reject. Loading runs as a chain:
 * onCreateView calls checkFFtPermission when a manager parameter exists. Its response, success or
 * error, runs callMainData, which builds Adapter_TimeOff over list_item and fetches the leave
 * types with download_list_data. Choosing a spinner entry then reloads the list from a URL built
 * with that type. Long-pressing a row enters selection mode, tracked by selectedPos and each row's
 * "selected" flag, and clearAndReloadData leaves it. The refresh menu item and swipe-to-refresh
 * both end in clearAndReloadData, the menu item through an "actions.refresh" broadcast caught by
 * the receiver registered in onResume.
 */
package calnonex.android.act_m_timeoff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_timeoff.components.Credit_Or_Debit_Leaves;
import calnonex.android.act_m_timeoff.components.Mutiple_Approve_Reject_Leave;
import calnonex.android.act_m_timeoff.components.MyLeaveTypeAdapter;
import calnonex.android.act_m_timeoff.components.View_Approve_Reject_Leave;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Emp_Info;
import calnonex.android.customComponents.ManagerRecyclerParamFragment;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.profile.other_details.ProfileOtherDetails;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.request_leave.Request_LeaveBaseCustomJsonRequest_Man;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Recycler_M_FragmentTimeOff extends ManagerRecyclerParamFragment implements ClickListenerInterface.ClickListener, View.OnClickListener, LoadingInterface.RetryLoadData, SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rvItems;
    /**
     * Rows shown by Adapter_TimeOff; the same list object is handed to the adapter, so positions
     * from click callbacks index straight into it.
     */
    ArrayList<JSONObject> list_item;
    View multiple_options;
    /**
     * True while rows are being picked for bulk actions; changed only through ToggleSelectedMode,
     * so the bulk-action bar always follows it.
     */
    boolean selectedMode = false;
    Button credit_debit, approve, reject;
    /**
     * Adapter positions of picked rows, in the order they were picked; getSelectedEmp reads them
     * in that order.
     */
    ArrayList<Integer> selectedPos;
    SwipeRefreshLayout swipeRefreshLayout;
    BaseAdapter leave_typeAdapter;
    /**
     * Leave-type entries behind the spinner; download_list_data appends to it and then notifies
     * leave_typeAdapter.
     */
    ArrayList<JSONObject> array = new ArrayList<>();
    Spinner spinner_leave_types;
    BroadcastReceiver broadcastReceiver;
    Context mContext;
    /**
     * Read once in callMainData when the adapter is built; stays false unless a successful
     * permission response sets it.
     */
    boolean can_apply_leave_on_behalf = false;
    LoadingLayoutHandler lay_loading;

    public static Recycler_M_FragmentTimeOff newInstance() {
        return new Recycler_M_FragmentTimeOff();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getContext();
        // A receiver from an earlier view of this fragment is unregistered before it is replaced,
        // and the exception thrown when it was never registered is ignored.
        if (broadcastReceiver != null) {
            try {
                mContext.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
            }
        }
        // The new receiver is registered only in onResume, so refresh broadcasts reach it only
        // from then on.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clearAndReloadData();
            }
        };


        View rootView = inflater.inflate(R.layout.lay_act_m_timeoff, container, false);
        // Row list and selection start empty each time the view is created.
        list_item = new ArrayList<>();
        selectedPos = new ArrayList<>();
        rvItems = (RecyclerView) rootView.findViewById(R.id.listview);
        multiple_options = rootView.findViewById(R.id.multiple_options);
        credit_debit = rootView.findViewById(R.id.credit_debit);
        approve = rootView.findViewById(R.id.approve);
        reject = rootView.findViewById(R.id.reject);
        spinner_leave_types = (Spinner) rootView.findViewById(R.id.spinner_leave_types);
        lay_loading = rootView.findViewById(R.id.lay_loading);
        lay_loading.setReloadHandler(this);

        leave_typeAdapter = new MyLeaveTypeAdapter(getContext(), array);
        spinner_leave_types.setAdapter(leave_typeAdapter);
        credit_debit.setOnClickListener(this);
        approve.setOnClickListener(this);
        reject.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        // Choosing a leave type reloads the list for it; the adapter item at the chosen position
        // is cast to String and becomes part of the list URL.
        spinner_leave_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                initialiseViews((String) leave_typeAdapter.getItem(position));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Without a manager parameter the permission check never starts, and so neither does the
        // adapter setup and leave-type fetch chained after it.
        if (getManagerParam() != null) {
            checkFFtPermission();
        }

        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.act_menu_refresh, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Refresh is sent as a broadcast rather than handled here; this fragment's receiver, when
        // registered, turns it into clearAndReloadData.
        if (item.getItemId() == R.id.refresh) {
            Intent intent = new Intent();
            intent.setAction("actions.refresh");
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> list) {
    }

    /**
     * Stops the swipe indicator when a list load fails, so it doesn't keep spinning.
     */
    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Drops any selection and hides the bulk-action bar before the base class reloads, since old
     * positions would point into the new rows.
     */
    @Override
    public void clearAndReloadData() {
        handleSelViews();
        selectedPos.clear();
        super.clearAndReloadData();
    }

    @Override
    public void onClicked(int viewId, String user_id, ClickListenerInterface.HandleModifyOrCancel item, int position) {
        // Opens the employee's profile screen, passing the id and the photo and name already
        // loaded for this row.
        if (viewId == R.id.lay_leave_details) {
            Intent intent = new Intent(mContext, ProfileOtherDetails.class);
            intent.putExtra(Constants.EXTRA_PARAM_1, true);
            intent.putExtra("emp_id", user_id);
            JSONObject js = list_item.get(position);
            String imgUrl = "";
            // Photo and name follow the same fallbacks the adapter uses, employee_preview first
            // and then top-level keys. The name is the first display_detail entry, so it matches
            // the card's first chip.
            try {
                imgUrl = js.getJSONObject("employee_preview").getString("profile_pic");
            } catch (JSONException e1) {
                imgUrl = js.optString("profile_pic");
            }

            JSONArray jItems = null;
            try {
                jItems = js.getJSONObject("employee_preview").getJSONArray("display_detail");
            } catch (Exception e) {
                jItems = js.optJSONArray("display_detail");
            }
            if (jItems == null) {
                jItems = new JSONArray();
            }
            String name = "";
            try {
                name = (String) jItems.get(0);
            } catch (JSONException e1) {
            }

            intent.putExtra("profile_pic", imgUrl);
            intent.putExtra("full_name", name);
            intent.putExtra(Constants.EXTRA_PARAM, true);
            startActivity(intent);
        } else if (viewId == R.id.main_layout) {
            // Row taps toggle selection only in selection mode; outside it they do nothing here.
            if (selectedMode) {
                // Example: with selectedPos [2, 5], tapping row 5 unpicks it and leaves [2];
                // tapping row 2 next empties the list and ends selection mode.
                boolean selected = selectedPos.contains(position);
                try {
                    if (selected) {
                        list_item.get(position).put("selected", false);
                        item.handle(viewId, false);
                        // Integer.valueOf makes this remove(Object), which drops the matching
                        // position; an int argument would remove by index instead.
                        selectedPos.remove(Integer.valueOf(position));
                        // Unpicking the last row hides the bulk-action bar, so the next plain tap
                        // does nothing.
                        if (selectedPos.size() == 0)
                            ToggleSelectedMode(false);
                    } else {
                        list_item.get(position).put("selected", true);
                        selectedPos.add(position);
                        item.handle(viewId, true);

                    }

                } catch (JSONException e) {

                }
            }
        } else if (viewId == R.id.pending_req) {
            // Only reached when the card's pending count is above zero, since the holder filters
            // the tap.
            showPendingRequests(position);
        } else if (viewId == R.id.apply_leave) {
            Intent intent = new Intent(mContext, Request_LeaveBaseCustomJsonRequest_Man.class);
            intent.putExtra(Constants.EXTRA_PARAM, user_id);
            // Passes the characters at indices 7 and 8 of the manager parameter; the parameter
            // must be at least 9 characters long, or substring throws.
            intent.putExtra(Constants.EXTRA_PARAM_1, getManagerParam().substring(7, 9));
            startActivity(intent);
        }

    }

    /**
     * Keeps the flag and the bulk-action bar's visibility in step.
     */
    private void ToggleSelectedMode(boolean selectedMode) {
        this.selectedMode = selectedMode;
        setSelView(selectedMode);
    }

    @Override
    public void onLongClicked(int viewId, String user_id, ClickListenerInterface.HandleModifyOrCancel item, int position) {
        // Turns selection mode on, then handles the press as a row tap. An unpicked row becomes a
        // pick, and an already picked row is unpicked, which leaves the mode again if it was the
        // only one.
        ToggleSelectedMode(true);
        onClicked(viewId, user_id, item, position);
    }

    public void setSelView(boolean selected) {
        if (selected) {
            multiple_options.setVisibility(View.VISIBLE);
        } else {
            multiple_options.setVisibility(View.GONE);
        }
    }

    /**
     * Reports this screen to both analytics trackers, prefixing the screen name with the company
     * name and setting custom dimension 1 and the client id from company and user email; the
     * second tracker runs only while attached to an activity.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity Manager TimeOff Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Manager TimeOff Page");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Activity Manager TimeOff Page", null);
    }

    /**
     * Stops the swipe indicator as soon as a list response reaches this parser, then yields its
     * "data" array; a missing key throws JSONException.
     */
    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    /**
     * Sends only the tapped employee, wrapped in Emp_Info, to the pending-request screen; a
     * RuntimeException while building or starting it is shown as a toast with its message.
     */
    private void showPendingRequests(int position) {
        Intent intent = new Intent(getContext(), View_Approve_Reject_Leave.class);
        try {
            Emp_Info emp_info = new Emp_Info();
            emp_info.addEmp(list_item.get(position));
            intent.putExtra(Constants.USERS_DATA, emp_info);
            startActivity(intent);
        } catch (RuntimeException re) {
            Constants.Toast(getContext(), re.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.credit_debit) {
            Intent intent = new Intent(v.getContext(), Credit_Or_Debit_Leaves.class);
            try {
                intent.putExtra(Constants.USERS_DATA, getSelectedEmp());
                startActivity(intent);
            } catch (RuntimeException re) {
                Constants.Toast(v.getContext(), re.getMessage());
            }
        } else if (v.getId() == R.id.approve) {
            Intent intent = new Intent(v.getContext(), Mutiple_Approve_Reject_Leave.class);
            try {
                intent.putExtra(Constants.USERS_DATA, getSelectedEmp());
                intent.putExtra(Constants.APPROVE_REJECT, true);
                startActivity(intent);
            } catch (RuntimeException re) {
                Constants.Toast(v.getContext(), re.getMessage());
            }
        } else if (v.getId() == R.id.reject) {
            Intent intent1 = new Intent(v.getContext(), Mutiple_Approve_Reject_Leave.class);
            try {
                intent1.putExtra(Constants.USERS_DATA, getSelectedEmp());
                intent1.putExtra(Constants.APPROVE_REJECT, false);
                startActivity(intent1);
            } catch (RuntimeException re) {
                Constants.Toast(v.getContext(), re.getMessage());

            }
        }
    }

    /**
     * Collects picked rows in pick order, e.g. selectedPos [4, 1] adds list_item[4] and then
     * list_item[1]. Throws with the localized please-select message when nothing was added.
     */
    private Emp_Info getSelectedEmp() throws RuntimeException {
        Emp_Info emp_info = new Emp_Info();
        for (int i = 0; i < selectedPos.size(); i++) {
            emp_info.addEmp(list_item.get(selectedPos.get(i)));
        }

        if (emp_info.getEmps().size() == 0) {
            throw new RuntimeException(getString(R.string.please_select_etpta));
        } else {
            return emp_info;
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int reqCode) {
        download_list_data();
    }

    public void download_list_data() {
        // Shows the loading state until the response or error below replaces it.
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest json_request = new CustomJsonRequest(Request.Method.GET, APIConstants.ACT_MAN_TIMEOFF_LEAVES, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ArrayList<JSONObject> arrayList = new ArrayList<>();
                        try {
                            // An "error" status shows the server message with a retry option;
                            // otherwise each "data" element is collected. A missing key, a
                            // non-object element or any other exception switches to retry with the
                            // parse-error text.
                            if (response.getString("status").equals("error")) {
                                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                JSONArray jsArray = response.getJSONArray("data");
                                if (jsArray != null) {
                                    int len = jsArray.length();
                                    for (int i = 0; i < len; i++) {
                                        arrayList.add((JSONObject) jsArray.get(i));
                                    }
                                }
                                lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception e) {
                            lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                        }
                        // Runs on every response, so an error appends nothing. If the list is
                        // still empty, e.g. an error on the first load, a no-leave-types toast
                        // shows alongside the retry state.
                        array.addAll(arrayList);

                        if (array.size() > 0) {
                            leave_typeAdapter.notifyDataSetChanged();
                        } else {
                            Constants.Toast(getContext(), getString(R.string.error_no_ltf));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures go to the retry state, with the VolleyError handed to
                // the loading layout.
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
            }
        }, this);
        // 20-second timeout and zero retries, so a slow request fails once instead of being sent
        // again.
        json_request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the "getting_list" tag on the application-wide request queue.
        CalnonexApplication.getInstance().addToRequestQueue(json_request, "getting_list");

    }


    /**
     * The leave type becomes a path segment and the manager parameter the query string, giving
     * ACT_MAN_TIME_OFF + "/" + type + "?" + parameter, and the current rows are cleared before the
     * load.
     */
    private void initialiseViews(String s) {
        clearAndReloadDataWithURL(APIConstants.ACT_MAN_TIME_OFF + "/" + s + "?" + getManagerParam());
    }

    /**
     * Also hides the bulk-action bar through ToggleSelectedMode.
     */
    private void handleSelViews() {
        selectedPos.clear();
        ToggleSelectedMode(false);
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first stops repeated resumes from stacking registrations, each of which
        // would reload on one broadcast; the exception for a receiver not yet registered is
        // swallowed.
        try { mContext.unregisterReceiver(broadcastReceiver); } catch (Exception e) {}
        try {
            // From TIRAMISU the overload taking a flag is used and the receiver is registered as
            // exported; older versions use the overload without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                mContext.registerReceiver(broadcastReceiver, new IntentFilter("actions.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(broadcastReceiver, new IntentFilter("actions.refresh"));
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroy() {
        // Releases the receiver so it can't reload a destroyed fragment; the exception for one
        // already unregistered is ignored.
        super.onDestroy();
        try {
            mContext.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }

    }

    private void callMainData() {
        // The adapter gets the permission flag before it is attached. Base parameters use an empty
        // URL, single-page data and no reversal, and the real URL arrives through initialiseViews
        // once a leave type is chosen. Fetching leave types comes last and fills the spinner.
        Adapter_TimeOff adapter = new Adapter_TimeOff(rvItems, list_item, this, false, this);
        adapter.setCan_apply_leave_on_behalf(can_apply_leave_on_behalf);
        rvItems.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters().withURL("").withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false));
        download_list_data();

    }

    public void checkFFtPermission() {
        // Appends the same two manager-parameter characters to the permission URL. Success and
        // failure both continue to callMainData, so the screen loads either way; only a "success"
        // status can turn the on-behalf flag on.
        CustomJsonRequest json_request = new CustomJsonRequest(Request.Method.GET, APIConstants.ACT_MAN_NA_MODULE_PERMISSION_LMS + getManagerParam().substring(7, 9), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Response " + response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                // The flag's own value; a missing key reads as false.
                                can_apply_leave_on_behalf = response.getJSONObject("data").optBoolean("can_apply_leave_on_behalf");
                            }
                        } catch (Exception e) {
                        }
                        callMainData();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                callMainData();
            }
        }, this);
        json_request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued with an empty tag, so it isn't grouped with the "getting_list" requests.
        CalnonexApplication.getInstance().addToRequestQueue(json_request, "");
    }


}
