/*
 * Shows the signed-in user's advance and reconciliation records in a pull-to-refresh list filtered
 * by a category spinner, with a running balance, a CSV export and a floating menu for new entries.
 * Loading runs as a chain of Volley requests, each started from the previous one's success
 * handler, and the field lastApi records the step in progress so the loading layout's retry button
 * can rerun just that step. The delegate panel shares asign_delegate_id_expenses and notify_id
 * across the popup, the POST/PUT/DELETE calls and the reload that follows each of them. A
 * broadcast receiver registered on the host activity clears and reloads the list from outside.
 */
package calnonex.android.travel_amp_expenses.fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_overview.ExportViewer;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.DispatchTouchEvent;
import calnonex.android.customComponents.chips.SmallChipFullInfo;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.request_claim.Odometer;
import calnonex.android.request_claim.smartScan.SmartScan;
import calnonex.android.travel_amp_expenses.activites.OdometerActivity;
import calnonex.android.travel_amp_expenses.adapters.Adapter_Advances;
import calnonex.android.travel_amp_expenses.adapters.AutoCompAdaptForDelegate;
import calnonex.android.travel_amp_expenses.others.AdvancesRequestDetails;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * List of advance requests and reconciliations, with an optional delegate panel. Loading is a
 * chain: currency codes, then travel policy, then, only when delegation is allowed, the people
 * offered as delegate, assigned employees, then the delegate, and only after that the list itself.
 */
public class AdvancesFragment extends AbstractRecyclerFragment<AdvancesRequestDetails> implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener, View.OnClickListener, LoadingInterface.RetryLoadData, DispatchTouchEvent.onDispatchEvent {

    /**
     * Chip input inside the delegate popup; reassigned each time showDelegatePopUp inflates a new
     * dialog.
     */
    ChipsView cv_contacts;
    /**
     * People offered in the delegate popup, rebuilt from USER_PREVIEW every time the popup opens.
     */
    ArrayList<Contact> contacts;
    AutoCompleteTextView myAutoComplete;
    AutoCompAdaptForDelegate myAdapter;
    /**
     * Shows the balance of the first loaded row, formatted with US grouping in
     * doAnythingWithList's counterpart doWhateverWithList.
     */
    TextView mBalance;
    LinearLayout mBalanceLayout;

    private SmallChipFullInfo mDelegate;
    private LinearLayout mDelegateLayoutParent, mDelegateLayout;
    private FloatingActionButton mAssignDelegate;
    private ImageView mEditDelegate, mDeleteDelegate;
    private LoadingLayoutHandler mLayLoading;
    /**
     * Category filter; position i selects the list URL baseUrl + "/" + (i + 1).
     */
    Spinner mExpensesCategory;

    /**
     * Id of the person last picked in the delegate autocomplete; sent as delegate_id by the POST
     * and PUT calls and reused on retry. It stays null until a pick is made.
     */
    String notify_id;

    private FloatingActionMenu fabMenu;
    private DispatchTouchEvent dispatchTouchEvent;

    SwipeRefreshLayout swipeRefreshLayout;
    Adapter_Advances adapter;
    ArrayList<AdvancesRequestDetails> list_item;

    Context context;
    private RecyclerView rvItems;
    CustomJsonRequest request;
    /**
     * Base list endpoint; the category number is appended as a path segment, "/1" for the first
     * spinner entry.
     */
    String baseUrl = APIConstants.EXPENSE_ADVANCE_REQUEST;

    /**
     * Whole currency-code response, handed to the list adapter when loadMyProvisions builds it, so
     * the list cannot be set up before this is filled.
     */
    private JSONObject CURRENCY_CODES;

    /**
     * Raw "data" array from the user-preview call; null until that call succeeds, in which case
     * the delegate popup gets no entries.
     */
    private JSONArray USER_PREVIEW;
    private JSONArray jArrayExpenses = new JSONArray();
    /**
     * Set once the travel policy allows delegation; loadExpensesAssignEmployee goes on to the
     * delegate call only when it is true.
     */
    boolean isDelegate = false;
    /**
     * Step to rerun on retry, one of the LE_ constants. It starts at LE_IN_DATA, so a failure of
     * the first call retries the currency-code load.
     */
    private int lastApi = -2;
    /**
     * Retry keys for retryLoadData; each request method or the handler that starts it sets lastApi
     * to its own key first.
     */
    private static final int LE_IN_DATA = -2,
            LE_TR_POLICY = -1,
            LE_ASSIGN_EMPLOYEE = 1,
            LE_ASSIGN_DELEGATE = 2,
            LE_POST_ASSIGN_DELEGATE_DATA = 3,
            LE_PUT_ASSIGN_DELEGATE_DATA = 4,
            LE_DELETE_ASSIGN_DELEGATE_DATA = 5,
            LE_USER_PREVIEW = 6;
    /**
     * Server id of the current delegate assignment, taken from the delegate response; used in the
     * PUT and DELETE URLs.
     */
    private String asign_delegate_id_expenses;

    /**
     * True until the first delegate response arrives; that response is what starts the list load
     * on the delegation path.
     */
    private boolean isFirstTime = true;
    /**
     * Blocks a second delegate POST while one is in flight; cleared in both the success and error
     * handlers.
     */
    boolean canReq = true;

    public static final String COMMA = ",";
    BroadcastReceiver receiver;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        context = getContext();

        // Created only once per fragment instance, so onResume can unregister and re-register the
        // same object without leaking a second receiver.
        if (receiver == null) receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An empty URL argument is what this class also passes from onRefresh for a plain
                // reload.
                clearAndReloadData("");
            }
        };
        View view = inflater.inflate(R.layout.fragment_advances, container, false);

        // Mirrors the whole view for right-to-left layouts.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // The list height is the container's measured height minus either the app bar padding
        // (when EXTRA_PARAM is set) or the toolbar height; for example 1200 px minus a 168 px
        // toolbar leaves 1032 px.
        if (getArguments() != null && getArguments().getBoolean(Constants.EXTRA_PARAM, false)) {
            swipeRefreshLayout.getLayoutParams().height = container.getMeasuredHeight() - context.getResources().getDimensionPixelOffset(R.dimen.appbar_padding_top);
        } else {
            swipeRefreshLayout.getLayoutParams().height = container.getMeasuredHeight() - context.getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
        }

        // initView ends by starting the load chain, so all views must be bound before it runs.
        initView(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears menu items added by others so only the refresh item is shown for this fragment.
        menu.clear();
        inflater.inflate(R.menu.act_menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        // Broadcasts "calnonex.refresh". This fragment's own receiver listens for
        // "expense_list.refresh", so this action reaches only receivers registered for the refresh
        // action.
        if (id == R.id.refresh) {
            Intent i = new Intent();
            i.setAction("calnonex.refresh");
            getContext().sendBroadcast(i);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView(View view) {

        dispatchTouchEvent = view.findViewById(R.id.dispatch_event);
        dispatchTouchEvent.setDispatchEvent(this);

        // Spinner entries come from the travel_category_items array; their order decides the
        // number appended to baseUrl.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.travel_category_items));
        mExpensesCategory = view.findViewById(R.id.category);
        mExpensesCategory.setAdapter(adapter);
        // Setting the listener here can deliver a first selection before any data exists;
        // onItemSelected ignores it until the adapter is built.
        mExpensesCategory.setOnItemSelectedListener(this);


        mEditDelegate = view.findViewById(R.id.edit_delegate_expenses);
        mEditDelegate.setOnClickListener(this);
        mDeleteDelegate = view.findViewById(R.id.delete_delegate_expenses);
        mDeleteDelegate.setOnClickListener(this);
        mDelegate = view.findViewById(R.id.delegate_expenses);
        mDelegateLayout = view.findViewById(R.id.delegate_layout_expenses);
        mDelegateLayoutParent = view.findViewById(R.id.delegate_layout_parent_expenses);

        rvItems = view.findViewById(R.id.listview);
        fabMenu = view.findViewById(R.id.fabmenu);
        mAssignDelegate = view.findViewById(R.id.assign_delegate_expenses);
        mAssignDelegate.setOnClickListener(this);

        view.findViewById(R.id.new_request).setOnClickListener(this);
        view.findViewById(R.id.new_smart_bill).setOnClickListener(this);
        view.findViewById(R.id.odometer).setOnClickListener(this);
        view.findViewById(R.id.gps).setOnClickListener(this);

        // Backing list shared with the adapter and read by the export and click handlers by
        // position.
        list_item = new ArrayList<>();

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        mLayLoading = view.findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);

        ImageView download = view.findViewById(R.id.download);

        mBalance = view.findViewById(R.id.balance);
        mBalanceLayout = view.findViewById(R.id.layout_balance);

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissions();
            }
        });

        // First link of the load chain: currency codes, then travel policy, then the rest.
        getCurrencyCodeData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.edit_delegate_expenses) {
            // Type 2 makes the popup's save button update the existing assignment with PUT.
            showDelegatePopUp(2);
        } else if (id == R.id.assign_delegate_expenses) {
            // Type 1 makes the popup's save button create a new assignment with POST.
            showDelegatePopUp(1);
            fabMenu.close(true);
        } else if (id == R.id.delete_delegate_expenses) {
            // Recorded before the call so a failed delete can be retried with the same id.
            lastApi = LE_DELETE_ASSIGN_DELEGATE_DATA;
            loadExpensesDeleteDelegateData(asign_delegate_id_expenses);
        } else if (id == R.id.new_request) {
            Intent i = new Intent(getContext(), AdvanceAndReconcileActivity.class);
            // New advance requests are raised for the signed-in user, whose id comes from stored
            // preferences.
            i.putExtra("emp_id", CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));
            startActivity(i);
            fabMenu.close(true);
        } else if (id == R.id.new_smart_bill) {
            Intent smart = new Intent(getContext(), SmartScan.class);
            smart.putExtra(Constants.EXTRA_PARAM, true);
            startActivity(smart);
            fabMenu.close(true);
        } else if (id == R.id.odometer) {
            Intent io = new Intent(getContext(), OdometerActivity.class);
            startActivity(io);
            fabMenu.close(true);
        } else if (id == R.id.gps) {
            Intent g = new Intent(getContext(), Odometer.class);
            g.putExtra(Constants.IS_EXPENSES, true);
            startActivity(g);
            fabMenu.close(true);
        }
    }

    /**
     * Builds a fresh dialog each time; the chip view and contact list fields are replaced, so the
     * popup always reflects the latest USER_PREVIEW.
     */
    private void showDelegatePopUp(final int type) {
        final Dialog dialog = new Dialog(getContext(), R.style.MyAlertDialogStyle);
        View dialogView = View.inflate(getContext(), R.layout.layout_popup_delegate, null);

        cv_contacts = dialogView.findViewById(R.id.cv_contacts);
        myAutoComplete = cv_contacts.getOldCustomAutoCompleteView();
        myAutoComplete.setHint(getString(R.string.select_employee));
        contacts = new ArrayList<>();
        // Fills and wires the autocomplete before the dialog is shown, so the picker is ready on
        // first display.
        setCvContactsData();

        dialogView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before dismissing, so it does not stay over the list.
                Constants.hideKeyboard(getActivity());
                dialog.dismiss();
                if (type == 1) {
                    lastApi = LE_POST_ASSIGN_DELEGATE_DATA;
                    // Sends whatever notify_id holds at tap time; if nothing was picked in this
                    // popup, that is the previous pick or null.
                    postAssignDelegateDataExpenses(notify_id);
                } else {
                    lastApi = LE_PUT_ASSIGN_DELEGATE_DATA;
                    putAssignDelegateDataExpenses(notify_id);
                }
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject object) throws JSONException {

        // Called with the list response, so the swipe spinner stops as soon as data arrives.
        swipeRefreshLayout.setRefreshing(false);
        return object.getJSONArray("data");
    }

    @Override
    protected AdvancesRequestDetails getRequiredObject(JSONObject object) throws JSONException {

        // Any failure while building a row is rethrown as JSONException, so the caller only has to
        // handle that one type.
        try {
            return new AdvancesRequestDetails(object, context);
        } catch (Exception e) {
            throw new JSONException("");
        }
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void doWhateverWithList(ArrayList<AdvancesRequestDetails> data) {
        // The balance shown is the first row's balance, formatted with US grouping; for example
        // 12345.5 shows as "12,345.5". An empty list hides the balance row.
        if (data.size() > 0) {
            mBalanceLayout.setVisibility(View.VISIBLE);
            mBalance.setText(NumberFormat.getNumberInstance(Locale.US).format(data.get(0).getBalance_amount()));
        } else {
            mBalanceLayout.setVisibility(View.GONE);
        }
    }

    private void loadMyProvisions(String url) {

        // Built only after CURRENCY_CODES is loaded; the fragment itself is passed as both
        // listener arguments.
        adapter = new Adapter_Advances(rvItems, list_item, CURRENCY_CODES, this, this);
        rvItems.setAdapter(adapter);

        // Single page, not reversed; the base class then loads from the given URL.
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false)
                .withIWillHandleMySelf()
        );


        // The refresh menu appears only once the list is set up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onRefresh() {
        clearAndReloadData("");
    }

    @Override
    public void onClicked(int container_id, String _id, ClickListenerInterface.HandleModifyOrCancel modifyobj, int position) {

        Intent intent;
        if (container_id == R.id.delete) {

            showAlert(_id, position);
        } else if (container_id == R.id.main_layout) {
            // The details screen gets the row's employee id, the tapped object id and the row's
            // expense type, all read from list_item at the tapped position.
            intent = new Intent(getContext(), ExpenseDetailsActivity.class);
            intent.putExtra("emp_id", list_item.get(position).getEmp_id());
            intent.putExtra("obj_id", _id);
            intent.putExtra("exp_id", list_item.get(position).getExpense_type());

            getContext().startActivity(intent);
        }
    }

    @Override
    public void onLongClicked(int container_id, String _id, ClickListenerInterface.HandleModifyOrCancel cancelobj, int position) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // adapter is null until loadMyProvisions runs, so selections during the load chain do
        // nothing. Position 2, for example, reloads from baseUrl + "/3".
        if (adapter != null) {
            clearAndReloadDataWithURL(baseUrl + "/" + (i + 1));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Turns each USER_PREVIEW entry into a Contact. An entry without full_name or _id is skipped;
     * a missing profile_pic or profile_data falls back to an empty string, and only the first
     * profile_data element is used.
     */
    public void setCvContactsData() {
        if (USER_PREVIEW != null) {
            for (int i = 0; i < USER_PREVIEW.length(); i++) {
                try {
                    String full_name = ((JSONObject) USER_PREVIEW.get(i)).getString("full_name");
                    String _id = ((JSONObject) USER_PREVIEW.get(i)).getString("_id");
                    String profile_pic, profile_data;
                    try {
                        profile_pic = ((JSONObject) USER_PREVIEW.get(i)).getString("profile_pic");
                    } catch (JSONException e) {
                        profile_pic = "";
                    }
                    try {
                        profile_data = ((JSONObject) USER_PREVIEW.get(i)).getJSONArray("profile_data").getString(0);
                    } catch (Exception e) {
                        profile_data = "";
                    }
                    Contact mom = new Contact(full_name, _id, profile_pic, profile_data);
                    contacts.add(mom);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The adapter, sort and focus steps run only when USER_PREVIEW is present; otherwise
            // the popup opens with an unwired autocomplete.
            initData();
            initView();
            requestFocus();
        }
    }

    private void initData() {
        Collections.sort(contacts);
    }

    private void initView() {

        // Contacts are sorted by Contact's natural order before being handed to the adapter, so
        // suggestions appear in that order.
        Collections.sort(contacts);
        try {
            myAdapter = new AutoCompAdaptForDelegate(getContext(), R.layout.adap_notify_popup, contacts);
            myAutoComplete.setAdapter(myAdapter);
            myAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The picked Contact is read from the row view's tag, not from the adapter
                    // position; its display name is shown and its id stored in notify_id for the
                    // save button.
                    ArrayList<Contact> allFulList = new ArrayList<>();
                    allFulList.add((Contact) view.getTag());
                    cv_contacts.getOldCustomAutoCompleteView().setText(allFulList.get(0).getDisplayName());
                    notify_id = allFulList.get(0).getId();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void requestFocus() {
        myAutoComplete.requestFocus();
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_expense_req);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_advance_request);
    }

    /**
     * Deletes one advance on the server and, on a "success" status, removes the row at the given
     * position from the adapter; any other status shows the server's message.
     */
    public void CancelRequest(CharSequence obj_id, final int position) {

        // The id is URL-encoded as UTF-8 before being appended to the path; if encoding throws,
        // the empty string is used.
        String finalStr_obj_id = "";
        try {
            finalStr_obj_id = URLEncoder.encode(new StringBuilder(obj_id).toString(), "UTF-8");
        } catch (Exception e) {
        }


        String url = APIConstants.DELETE_ADVANCE + "/";
        Log.i("Myapp", "Calling " + url + finalStr_obj_id);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.DELETE, url + finalStr_obj_id, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", "Response " + response.toString());
                try {
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        // Relies on position still pointing to the same row as when the delete was
                        // confirmed.
                        adapter.deleteData(position);
                    } else {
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

        // 20 sec. timeout, no retries
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "Modify or Cancel");

    }

    /**
     * Reads the travel policy named by the stored plan preference. When delegation is allowed it
     * reveals the delegate controls and continues to the user preview; otherwise it hides them and
     * loads the list for category 1 at once.
     */
    public void loadTravelPolicyData() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.TRAVEL_POLICY_URL + CalnonexApplication.getInstance().getFromPreference("system_plans_travel_expense_policy"), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        if (response.getJSONObject("data").getBoolean("delegation_allowed")) {
                            mDelegateLayoutParent.setVisibility(View.VISIBLE);
                            mAssignDelegate.setVisibility(View.VISIBLE);
                            isDelegate = true;
                            lastApi = LE_USER_PREVIEW;
                            // Returns before the SUCCESS status below, so the loading view stays
                            // busy while the chain goes on.
                            loadUserPreview();
                            return;
                        } else {
                            loadMyProvisions(baseUrl + "/1");
                            mDelegateLayoutParent.setVisibility(View.GONE);
                            mAssignDelegate.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-success status shows the message and marks loading done without
                        // loading the list.
                        Constants.Toast(context, response.getString("message"));
                    }
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    // A malformed response switches the loading view to retry; since lastApi is
                    // LE_TR_POLICY here, retry reruns this call.
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");

    }

    /**
     * Fetches the people for the delegate picker, then hands on to the assigned-employee call.
     */
    public void loadUserPreview() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.PEOPLES_USER_PREVIEW, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        // The people setCvContactsData offers in the delegate popup.
                        USER_PREVIEW = response.getJSONArray("data");
                        lastApi = LE_ASSIGN_EMPLOYEE;
                        loadExpensesAssignEmployee();
                        return;
                    } else {
                        // On a non-success status the chain stops here: loading is marked done and
                        // the list is not loaded.
                        Constants.showError(context, response.getString("message"));
                    }
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");

    }

    /**
     * Stores the assigned-employee array in jArrayExpenses and, when delegation is on, continues
     * to the delegate lookup.
     */
    public void loadExpensesAssignEmployee() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.EXPENSES_ASSIGN_EMPLOYEE_URL, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        jArrayExpenses = response.getJSONArray("data");
                        // Loading is marked done here even though the delegate call that follows
                        // sets it back to LOADING at once.
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        if (isDelegate) {
                            lastApi = LE_ASSIGN_DELEGATE;
                            loadExpensesAssignDelegateData();
                            return;
                        }
                    } else {
                        Constants.showError(context, response.getString("message"));
                    }
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");

    }

    /**
     * Reads the current delegate assignment. It is both the last link of the first load and the
     * refresh that follows each POST, PUT and DELETE.
     */
    public void loadExpensesAssignDelegateData() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.EXPENSES_ASSIGN_DELEGATE_URL, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {

                        // A non-empty delegate_details array means a delegate exists: its id is
                        // kept for PUT/DELETE, the chip shows the first entry and the assign
                        // button is hidden.
                        if (response.getJSONObject("data").getJSONArray("delegate_details").length() > 0) {
                            asign_delegate_id_expenses = response.getJSONObject("data").getString("id");
                            mDelegateLayout.setVisibility(View.VISIBLE);
                            mAssignDelegate.setVisibility(View.GONE);
                            mDelegate.removeAllViews();
                            mDelegate.generateLayout(response.getJSONObject("data").getJSONArray("delegate_details").getJSONObject(0));
                            resizeChipContent();
                        } else {
                            mDelegateLayout.setVisibility(View.GONE);
                            // On the very first response the assign button keeps the visibility
                            // the travel policy gave it; on later reloads, such as after a delete,
                            // it is shown again.
                            if (!isFirstTime) {
                                mAssignDelegate.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Constants.showError(context, response.getString("message"));
                    }
                    // Runs on the first response whatever its status, so the list loads once;
                    // later delegate reloads skip this.
                    if (isFirstTime) {
                        isFirstTime = false;
                        loadMyProvisions(baseUrl + "/1");
                    }
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");

    }

    /**
     * Creates a delegate assignment for the picked person and then reloads the delegate panel; the
     * canReq flag drops calls made while a POST is pending.
     */
    public void postAssignDelegateDataExpenses(String notify_id) {

        if (!canReq) {
            return;
        }
        canReq = false;
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        JSONObject params = new JSONObject();
        try {
            // A null notify_id makes put remove the key, so the body is then empty.
            params.put("delegate_id", notify_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request = new CustomJsonRequest(Request.Method.POST, APIConstants.EXPENSES_ASSIGN_DELEGATE_URL, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            lastApi = LE_ASSIGN_DELEGATE;
                            loadExpensesAssignDelegateData();
                        } else {
                            Constants.showError(getContext(), response.getString("status"));
                        }
                    } else {
                        Constants.showError(context, response.getString("message"));
                    }
                    // Marked done after starting the reload, which sets LOADING again straight
                    // away.
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
                canReq = true;
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                canReq = true;
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");

    }

    /**
     * Replaces the delegate of the assignment asign_delegate_id_expenses with the picked person,
     * then reloads the delegate panel.
     */
    public void putAssignDelegateDataExpenses(String notify_id) {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        JSONObject params = new JSONObject();
        try {
            params.put("delegate_id", notify_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request = new CustomJsonRequest(Request.Method.PUT, APIConstants.EXPENSES_ASSIGN_DELEGATE_URL + "/" + asign_delegate_id_expenses, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    // Only a "success" status reaches the inner checks, so the reload runs for
                    // every successful response.
                    if (response.getString("status").equals("success")) {
                        if (response.has("status")) {
                            String status = response.getString("status");
                            if (status.equals("success")) {
                                lastApi = LE_ASSIGN_DELEGATE;
                                loadExpensesAssignDelegateData();
                            } else {
                                Constants.showError(getContext(), response.getString("status"));
                            }
                        } else {
                            lastApi = LE_ASSIGN_DELEGATE;
                            loadExpensesAssignDelegateData();
                        }
                    } else {
                        Constants.showError(context, response.getString("message"));
                    }
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");

    }

    /**
     * Removes the current delegate assignment and reloads the delegate panel, which then shows the
     * assign button again.
     */
    public void loadExpensesDeleteDelegateData(String asign_delegate_id_expenses) {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        // the URL always uses the currently assigned delegate id
        request = new CustomJsonRequest(Request.Method.DELETE, APIConstants.EXPENSES_ASSIGN_DELEGATE_URL + "/" + this.asign_delegate_id_expenses, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        String status = response.getString("status");
                        if (status.equals("success")) {
                            lastApi = LE_ASSIGN_DELEGATE;
                            loadExpensesAssignDelegateData();
                        } else {
                            Constants.showError(getContext(), response.getString("status"));
                        }
                    } else {
                        Constants.showError(context, response.getString("message"));
                    }
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");

    }

    /**
     * First call of the load chain; stores the whole currency response and goes on to the travel
     * policy.
     */
    public void getCurrencyCodeData() {

        // Without the travel-policy plan preference the chain cannot build its URL, so loading
        // stops with the log-out-and-in message; retry repeats this same check.
        if (CalnonexApplication.getInstance().getFromPreference("system_plans_travel_expense_policy").equals("")) {
            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, getString(R.string.do_logout_and_login_once));
        } else {
            mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
            CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.CURRENCY_CODE_URL, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.i("Myapp", response.toString());
                    try {
                        // The response is stored without a status check.
                        CURRENCY_CODES = response;
                        lastApi = LE_TR_POLICY;
                        loadTravelPolicyData();
                    } catch (Exception e) {
                        Log.i("Myapp", "Error " + e.getMessage());
                        mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                    VolleyLog.d("Error", "Error: " + error.getMessage());
                }
            }, this);

            // 20 sec. timeout, no retries
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            CalnonexApplication.getInstance().addToRequestQueue(request, "Loading Travel & Expenses Card data");
        }

    }

    @Override
    public void trackerCode() {
        // Screen name and custom dimension 1 carry the company name; the client id is built as
        // company-email.
        Log.i("Analytics", getCompanyName() + " Screen: Travel Expenses Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Travel Expenses Page");

        // set custom dimension
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The Firebase screen call needs an attached activity, so it is skipped when the fragment
        // is detached.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Travel Expenses Page", null);
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus obj, int id) {
        switch (lastApi) {
            case LE_IN_DATA:
                getCurrencyCodeData();
                break;
            case LE_TR_POLICY:
            // Value 0 is sent to the travel-policy step as well.
            case 0:
                loadTravelPolicyData();
                break;
            case LE_USER_PREVIEW:
                loadUserPreview();
                break;
            case LE_ASSIGN_EMPLOYEE:
                loadExpensesAssignEmployee();
                break;
            case LE_ASSIGN_DELEGATE:
                loadExpensesAssignDelegateData();
                break;
            case LE_POST_ASSIGN_DELEGATE_DATA:
                postAssignDelegateDataExpenses(notify_id);
                break;
            case LE_PUT_ASSIGN_DELEGATE_DATA:
                putAssignDelegateDataExpenses(notify_id);
                break;
            case LE_DELETE_ASSIGN_DELEGATE_DATA:
                loadExpensesDeleteDelegateData(asign_delegate_id_expenses);
                break;
        }
    }

    @Override
    public void dispatchEvent(MotionEvent ev) {
        // Any touch passed through the DispatchTouchEvent view closes the floating menu.
        if (fabMenu != null) {
            fabMenu.close(true);
        }
    }

    /**
     * Writes the loaded rows to Downloads/Calnonex in the app's external files directory,
     * overwriting any earlier file with the same name. The file is written on a worker thread, and
     * the Handler, created here on the calling thread, shows the toast and viewer back on that
     * thread.
     */
    public void exportDetailsInCSV(final String file_name) throws IOException {

        // The folder is created one level deep with mkdir; its result is only printed.
        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/Calnonex");

        boolean var = false;
        if (!folder.exists())
            var = folder.mkdir();
        System.out.println("" + var);

        // For "advance-list" this gives <external files>/Download/Calnonex/advance-list.csv.
        final String filename = folder.toString() + "/" + file_name + ".csv";
        String message = getString(R.string.app_name);

        final ProgressDialog progDailog = ProgressDialog.show(getContext(), message, getResources().getString(R.string.exporting___), true);
        // Message what 0 means the file was written and opens the viewer; any other value shows
        // the write-error toast.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0) {
                    Constants.Toast(getContext(), getResources().getString(R.string.csv_file_writing_error_));
                    return;
                }
                Constants.Toast(getContext(), "Exported to Sd Card/Calnonex/" + file_name + ".csv");
                showDialog(file_name + ".csv", filename);
            }
        };

        new Thread() {
            @SuppressWarnings("static-access")
            @Override
            public void run() {
                FileWriter fw = null;
                boolean written = false;
                try {
                    fw = new FileWriter(filename);

                    // Header row with seven columns, using localized titles.
                    fw.append(
                            getString(R.string.advance_category) + COMMA +
                                    getString(R.string.raised_date) + COMMA +
                                    getString(R.string.credit) + COMMA +
                                    getString(R.string.debit) + COMMA +
                                    getString(R.string.balance) + COMMA +
                                    getString(R.string.comment) + COMMA +
                                    getString(R.string.status) + '\n');
                    // Reads list_item from the worker thread, so the rows are those loaded at the
                    // time of the loop.
                    for (int i = 0; i < list_item.size(); i++) {

                        AdvancesRequestDetails deta = list_item.get(i);
                        // The category goes through ExpensesFragment.csvField, while the comment
                        // is quoted here by wrapping it in quotes and doubling inner quotes, e.g.
                        // say "hi" becomes "say ""hi""".
                        fw.append(ExpensesFragment.csvField(deta.getExpense_category_name()));
                        fw.append(',');
                        fw.append(deta.getRaised_on());
                        fw.append(',');
                        // Credit holds the total only for advance requests; other rows get "-".
                        if (deta.isAdvance_request()) {
                            fw.append(String.valueOf(deta.getTotal_amount()));
                        } else {
                            fw.append("-");
                        }
                        fw.append(',');
                        // Debit holds the same total when the row has an advance_request_id, so a
                        // row can carry a value in credit, debit, both or neither.
                        if (!Constants.TextUtils_isEmpty(deta.getAdvance_request_id())) {
                            fw.append(String.valueOf(deta.getTotal_amount()));
                        } else {
                            fw.append("-");
                        }
                        fw.append(',');
                        fw.append(String.valueOf(deta.getBalance_amount()));
                        fw.append(',');
                        // A null or empty comment is written as one space so the column stays
                        // present.
                        if (deta.getExpense_comment() != null && !Constants.TextUtils_isEmpty(deta.getExpense_comment())) {
                            fw.append("\"" + deta.getExpense_comment().replace("\"", "\"\"") + "\"");
                        } else
                            fw.append(" ");
                        fw.append(',');
                        // The status code is turned into its localized approver-status text.
                        fw.append(Constants.getApproverStatus(deta.getStatus(), getContext()));
                        fw.append(',');
                        fw.append('\n');
                    }

                    fw.close();
                    // Set only after close succeeds, so a failure at any write or at close reports
                    // the error message.
                    written = true;
                } catch (Exception e) {
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // The message is handled on the thread that created the handler, where the toast
                // and viewer can be shown.
                handler.sendEmptyMessage(written ? 0 : 1);
                progDailog.dismiss();
            }
        }.start();
    }

    private void showDialog(String file_name, String file_path) {
        ExportViewer viewer = new ExportViewer(getContext());
        viewer.setData(file_name, file_path);
        viewer.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregisters first so repeated resumes do not register the receiver twice; the exception
        // when it is not yet registered is ignored.
        try { getActivity().unregisterReceiver(receiver); } catch (Exception e) {}
        try {
            // From Android 13 a registered receiver must state whether it is exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(receiver, new IntentFilter("expense_list.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                getActivity().registerReceiver(receiver, new IntentFilter("expense_list.refresh"));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver stays registered on the activity through pause and is only removed
            // here.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    private void resizeChipContent() {
        TextView mName = mDelegate.findViewById(R.id.name);
        TextView designation = mDelegate.findViewById(R.id.designation);
        ImageView person = mDelegate.findViewById(R.id.iv_ch_person);
        // The chip image size is set in pixels (78 by 78), while the text sizes below are in
        // scaled pixels.
        person.setLayoutParams(new LinearLayout.LayoutParams(78, 78));
        mName.setTextSize(15);
        designation.setTextSize(11);
    }

    /**
     * Asks for confirmation before CancelRequest; the id and position are captured for the yes
     * button.
     */
    public void showAlert(final String _id, final int position) {

        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.delete_confirmation))
                .setMessage(getResources().getString(R.string.would_you_like_to_delete))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CancelRequest(_id, position);

                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
    }

    public void checkPermissions() {

        // Below Android 11 writing needs WRITE_EXTERNAL_STORAGE; if it is missing the request is
        // made and the export waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.MY_PERMISSIONS_REQUEST);
                return;
            }
        }

        // Permission is available, export the list
        try {
            // The file name "advance-list" is fixed, so each export overwrites the last.
            exportDetailsInCSV("advance-list");
        } catch (IOException e) {
            e.printStackTrace();

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for this fragment's request code with at least one entry are handled; a
        // grant calls checkPermissions again, which then exports.
        if (requestCode == Constants.MY_PERMISSIONS_REQUEST && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    checkPermissions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Constants.Toast(getContext(), getResources().getString(R.string.file_access_permission_required));
            }
        }
    }
}
