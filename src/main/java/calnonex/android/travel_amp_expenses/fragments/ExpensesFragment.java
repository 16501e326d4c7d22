/*
 * Shows the user's expense requests in a list filtered by four spinners, and manages an optional
 * delegate who can act for the user. Startup is a chain of server calls, each started from the
 * previous call's success handler: currency codes, then the people list, then the travel policy,
 * then, if the policy allows delegation, the employees the user may view and the current delegate,
 * and finally the list load handed to the base recycler fragment. lastApi records which step was
 * last started, so the loading layout's retry button repeats that step. Parsed records go into
 * ALL_EXPENSES_REQUESTS, and filter() rebuilds the shown list from it on the client. The fragment
 * can also delete a request, assign, change or remove the delegate, and export the shown rows to a
 * CSV file.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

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
import calnonex.android.travel_amp_expenses.adapters.Adapter_Expenses;
import calnonex.android.travel_amp_expenses.adapters.AutoCompAdaptForDelegate;
import calnonex.android.travel_amp_expenses.adapters.CustomViewingAdapter;
import calnonex.android.travel_amp_expenses.others.ExpenseRequestDetails;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The type parameter makes the base recycler fragment parse each server record into an
 * ExpenseRequestDetails through getRequiredObject. The interfaces let this fragment receive row
 * clicks, swipe refresh, spinner selection, view clicks, loading-layout retries and raw touch
 * events.
 */
public class ExpensesFragment extends AbstractRecyclerFragment<ExpenseRequestDetails>
        implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener, View.OnClickListener, LoadingInterface.RetryLoadData, DispatchTouchEvent.onDispatchEvent {

    SwipeRefreshLayout swipeRefreshLayout;
    public static final String COMMA = ",";
    Context context;
    Spinner mViewingAs, mExpensesStatus, mExpensesType, mExpensesCategory;
    /**
     * Passed to BaseParameters in loadMyProvisions as the endpoint for the list load.
     */
    String url = APIConstants.All_EXPENSE_REQUEST_URL;
    private RecyclerView rvItems;
    private JSONObject viewingData, CURRENCY_CODES;
    private ImageView mEditDelegate, mDeleteDelegate;
    private LinearLayout mDelegateLayout, mDelegateLayoutParent;
    private SmallChipFullInfo mDelegate;
    /**
     * Employees the user may view as, filled by loadExpensesAssignEmployee. The viewing-as spinner
     * puts the user at position 0, so spinner position n maps to index n-1 here. It starts as an
     * empty array, so when delegation is off the spinner holds only the user.
     */
    private JSONArray jArrayExpenses = new JSONArray();
    private FloatingActionButton mAssignDelegate;
    private FloatingActionMenu fabMenu;
    private DispatchTouchEvent dispatchTouchEvent;
    /**
     * Server id of the current delegate record, stored by loadExpensesAssignDelegateData. The PUT
     * and DELETE delegate URLs end with it, so editing or removing a delegate needs that GET to
     * have succeeded first.
     */
    private String asign_delegate_id_expenses;
    /**
     * Id of the employee picked in the delegate popup's autocomplete. Save sends it as
     * delegate_id, and retries 3 and 4 send it again. It stays null until something has been
     * picked.
     */
    String notify_id;
    boolean isDelegate = false;
    /**
     * Step code for retryLoadData: -2 currency codes, -1 people list, 0 travel policy, 1
     * assignable employees, 2 delegate state, 3 assign delegate (POST), 4 change delegate (PUT), 5
     * remove delegate. Starting at -2 means a retry before any success restarts the whole chain.
     */
    private int lastApi = -2;
    /**
     * Full people list from loadViewingAsData. setCvContactsData turns it into the contacts
     * offered in the delegate popup.
     */
    private JSONArray USER_PREVIEW;
    /**
     * Every record parsed in the latest load, whatever employee or status it has. filter()
     * searches this list, while the adapter only ever gets a filtered copy.
     */
    private ArrayList<ExpenseRequestDetails> ALL_EXPENSES_REQUESTS = new ArrayList<>();
    private LoadingLayoutHandler mLayLoading;
    CustomJsonRequest request;
    /**
     * True until the first delegate-state response arrives. Only that first response starts the
     * list load, and it also stops the assign button from being shown again over the visibility
     * the policy step already set.
     */
    private boolean isFirstTime = true;
    /**
     * Blocks a second assign POST while one is still pending. Both the success and the error
     * listener set it back to true.
     */
    boolean canReq = true;

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_expense_req);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_expense_request);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The receiver is created only once and reused, so the unregister in onResume and
        // onDestroy always refers to the same object that was registered. Any matching broadcast
        // clears the list and reloads it.
        if (receiver == null) receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clearAndReloadData("");
            }
        };

        View rootView = inflater.inflate(R.layout.fragment_expenses, container, false);
        // In right-to-left layouts the whole root view is mirrored around its vertical axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rootView.setRotationY(180);
        }
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        // The list height is the container's measured height minus a top offset. The offset is the
        // toolbar height by default, or the app-bar top padding when the EXTRA_PARAM argument is
        // true. For example, a 1600 px container with a 150 px toolbar gives 1450 px. This needs a
        // non-null container that has already been measured.
        if ((getArguments() == null) || !(getArguments().getBoolean(Constants.EXTRA_PARAM, false))) {
            int toolbar_h = context.getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
            swipeRefreshLayout.getLayoutParams().height = container.getMeasuredHeight() - toolbar_h;
        } else {
            int toolbar_h = context.getResources().getDimensionPixelOffset(R.dimen.appbar_padding_top);
            swipeRefreshLayout.getLayoutParams().height = container.getMeasuredHeight() - toolbar_h;
        }
        initView(rootView);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any items the host added, so only the refresh action from
        // act_menu_refresh appears.
        menu.clear();
        inflater.inflate(R.menu.act_menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            Intent intent = new Intent();
            // The refresh item sends a "calnonex.refresh" broadcast instead of reloading here. The
            // receiver in this fragment listens for "expense_list.refresh".
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView(View mainView) {
        mViewingAs = mainView.findViewById(R.id.viewing_as_expenses);
        dispatchTouchEvent = mainView.findViewById(R.id.dispatch_event);
        dispatchTouchEvent.setDispatchEvent(this);

        // The position in this spinner is the status code itself: filter() and getRequiredObject
        // compare it with getFilterStatus(), and position 0 means every status.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.travel_status_items));
        mExpensesStatus = mainView.findViewById(R.id.expenses_status);
        mExpensesStatus.setAdapter(adapter);
        mExpensesStatus.setOnItemSelectedListener(this);

        // The position is compared with each record's travel_expense value, and position 0 means
        // every type.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.expense_type_items));
        mExpensesType = mainView.findViewById(R.id.expenses_type);
        mExpensesType.setAdapter(adapter1);
        mExpensesType.setOnItemSelectedListener(this);

        // The ArrayAdapter wraps this same list object, so doWhateverWithList changes the
        // spinner's entries by editing category_list in place. Position 0 is always the "all"
        // entry.
        category_list.add("All Expense category");
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner_dropdown_item, category_list);
        mExpensesCategory = mainView.findViewById(R.id.expenses_category);
        mExpensesCategory.setAdapter(adapter2);
        mExpensesCategory.setOnItemSelectedListener(this);

        mEditDelegate = mainView.findViewById(R.id.edit_delegate_expenses);
        mEditDelegate.setOnClickListener(this);
        mDeleteDelegate = mainView.findViewById(R.id.delete_delegate_expenses);
        mDeleteDelegate.setOnClickListener(this);
        mDelegate = mainView.findViewById(R.id.delegate_expenses);
        mDelegateLayout = mainView.findViewById(R.id.delegate_layout_expenses);
        mDelegateLayoutParent = mainView.findViewById(R.id.delegate_layout_parent_expenses);
        rvItems = mainView.findViewById(R.id.listview);
        fabMenu = mainView.findViewById(R.id.fabmenu);
        mAssignDelegate = mainView.findViewById(R.id.assign_delegate_expenses);
        mAssignDelegate.setOnClickListener(this);

        mainView.findViewById(R.id.new_request).setOnClickListener(this);
        mainView.findViewById(R.id.new_smart_bill).setOnClickListener(this);
        mainView.findViewById(R.id.odometer).setOnClickListener(this);
        mainView.findViewById(R.id.gps).setOnClickListener(this);

        // Created before the chain finishes, because loadMyProvisions passes this list to
        // Adapter_Expenses, and onClicked and the CSV export read rows from it by position.
        list_item = new ArrayList<>();
        mViewingAs.setOnItemSelectedListener(this);

        swipeRefreshLayout = mainView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        mLayLoading = mainView.findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);

        ((ImageView) mainView.findViewById(R.id.download)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions();
            }
        });
        // Status filtering stays off until getDataJSONArray receives list data. onRefresh turns it
        // off again for each reload.
        mExpensesStatus.setEnabled(false);
        // Starts the startup chain. Every later step is started from the success handler of the
        // step before it.
        getCurrencyCodeData();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.edit_delegate_expenses) {
            showDelegatePopUp(2);
        } else if (id == R.id.assign_delegate_expenses) {
            showDelegatePopUp(1);
            fabMenu.close(true);
        } else if (id == R.id.delete_delegate_expenses) {
            // lastApi is set before the request, so if the delete fails the retry button sends the
            // same delete again.
            lastApi = 5;
            loadExpensesDeleteDelegateData(asign_delegate_id_expenses);
        } else if (id == R.id.new_request) {
            Intent intent = new Intent(getContext(), NewExpenseAndReconcileActivity.class);
            try {
                // Position 0 is the user's own record from the people list. Any other position n
                // takes jArrayExpenses[n-1]; for example, position 2 uses index 1. If the lookup
                // throws, for instance because viewingData is still null, the activity starts
                // without an emp_id extra.
                if (mViewingAs.getSelectedItemPosition() == 0) {
                    intent.putExtra("emp_id", viewingData.getString("_id"));
                } else {
                    intent.putExtra("emp_id", jArrayExpenses.getJSONObject(mViewingAs.getSelectedItemPosition() - 1).getString("_id"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            startActivity(intent);
            fabMenu.close(true);
        } else if (id == R.id.new_smart_bill) {
            Intent smartScan = new Intent(getContext(), SmartScan.class);
            smartScan.putExtra(Constants.EXTRA_PARAM, true);
            startActivity(smartScan);
            fabMenu.close(true);
        } else if (id == R.id.odometer) {
            startActivity(new Intent(getContext(), OdometerActivity.class));
            fabMenu.close(true);
        } else if (id == R.id.gps) {
            Intent odo = new Intent(getContext(), Odometer.class);
            odo.putExtra(Constants.IS_EXPENSES, true);
            startActivity(odo);
            fabMenu.close(true);
        }
    }

    ChipsView cv_contacts;
    ArrayList<Contact> contacts;
    AutoCompleteTextView myAutoComplete;
    AutoCompAdaptForDelegate myAdapter;

    /**
     * type 1 assigns a new delegate through POST, and any other value changes the existing one
     * through PUT. A new dialog and a new contact list are built on every call. The chosen
     * employee reaches the request only through notify_id, which the autocomplete's item listener
     * sets.
     */
    private void showDelegatePopUp(int type) {
        final Dialog dialog = new Dialog(getContext(), R.style.MyAlertDialogStyle);
        View popupView = View.inflate(getContext(), R.layout.layout_popup_delegate, null);
        cv_contacts = popupView.findViewById(R.id.cv_contacts);
        myAutoComplete = cv_contacts.getOldCustomAutoCompleteView();
        myAutoComplete.setHint(getString(R.string.select_employee));
        contacts = new ArrayList<Contact>();
        setCvContactsData();
        popupView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.hideKeyboard(getActivity());
                dialog.dismiss();
                if (type == 1) {
                    lastApi = 3;
                    postAssignDelegateDataExpenses(notify_id);
                } else {
                    lastApi = 4;
                    putAssignDelegateDataExpenses(notify_id);
                }
            }
        });
        dialog.setContentView(popupView);
        dialog.show();
    }

    /**
     * Has to run after CURRENCY_CODES is set, because the adapter gets the currency table here to
     * show amounts. It is called either from the policy step when delegation is off, or from the
     * first delegate-state response. The options menu, and with it the refresh action, appears
     * only from this point on.
     */
    private void loadMyProvisions() {
        adapter = new Adapter_Expenses(rvItems, list_item, CURRENCY_CODES, this, this);
        rvItems.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false)
                .withIWillHandleMySelf());
        setHasOptionsMenu(true);
    }

    @Override
    public void onRefresh() {
        mExpensesStatus.setEnabled(false);
        clearAndReloadData("");
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // All four spinners lead to the same client-side filter. Selection callbacks that fire
        // before any records have loaded, such as those from setting adapters during startup, are
        // ignored by the size check.
        int id = adapterView.getId();
        if (id == R.id.viewing_as_expenses) {
            if (ALL_EXPENSES_REQUESTS != null && ALL_EXPENSES_REQUESTS.size() > 0)
                filter();
        } else if (id == R.id.expenses_status) {
            if (ALL_EXPENSES_REQUESTS != null && ALL_EXPENSES_REQUESTS.size() > 0)
                filter();
        } else if (id == R.id.expenses_type) {
            if (ALL_EXPENSES_REQUESTS != null && ALL_EXPENSES_REQUESTS.size() > 0)
                filter();
        } else if (id == R.id.expenses_category) {
            if (ALL_EXPENSES_REQUESTS != null && ALL_EXPENSES_REQUESTS.size() > 0)
                filter();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject requestedObject) throws JSONException {
        // The base fragment calls this with each list response. Clearing ALL_EXPENSES_REQUESTS
        // here means a reload replaces the records instead of adding to them. Status and type go
        // back to "all", while the category spinner keeps its position. A response without a
        // "data" array throws JSONException.
        mExpensesStatus.setEnabled(true);
        ALL_EXPENSES_REQUESTS.clear();
        swipeRefreshLayout.setRefreshing(false);
        mExpensesStatus.setSelection(0);
        mExpensesType.setSelection(0);
        return requestedObject.getJSONArray("data");
    }

    @Override
    protected ExpenseRequestDetails getRequiredObject(JSONObject jsonObject) throws JSONException {
        // Each record is added to ALL_EXPENSES_REQUESTS before the match test, so filter() can
        // later show records for other viewed employees without a new request.
        ExpenseRequestDetails obj = new ExpenseRequestDetails(jsonObject);
        ALL_EXPENSES_REQUESTS.add(obj);
        // A record is returned only if its emp_id equals the _id of the selected viewing-as entry
        // and its status matches the status spinner, where position 0 passes any status. Every
        // other record ends in a JSONException instead. The cast assumes the viewing adapter's
        // items are JSONObjects, as CustomViewingAdapter is built from them.
        if (((JSONObject) mViewingAs.getAdapter().getItem(mViewingAs.getSelectedItemPosition())).getString("_id").equals(obj.emp_id) && (mExpensesStatus.getSelectedItemPosition() == 0 || obj.getFilterStatus() == mExpensesStatus.getSelectedItemPosition())) {
            return obj;
        }
        throw new JSONException("");
    }

    ArrayList<String> category_list = new ArrayList<>();

    @Override
    protected void doWhateverWithList(ArrayList<ExpenseRequestDetails> requiredObjectsList) {
        // Builds the category spinner entries from the records the base fragment accepted, with
        // duplicates removed by a HashSet. HashSet order is not defined, so categories can come in
        // a different order after each load. For example, names [Food, Taxi, Food] become [All
        // Expense category, Food, Taxi] or [All Expense category, Taxi, Food]. filter() reads
        // names from this list by spinner position.
        ArrayList<String> category_names = new ArrayList<>();
        for (ExpenseRequestDetails list : requiredObjectsList) {
            category_names.add(list.expense_category_name);
        }
        HashSet<String> hs = new HashSet<>();
        hs.addAll(category_names);
        category_list.clear();
        category_list.addAll(hs);
        category_list.add(0, "All Expense category");
    }

    @Override
    protected void notifyError() {
        // Stops the swipe-refresh spinner when the list load fails, because getDataJSONArray,
        // which stops it on success, will not run.
        swipeRefreshLayout.setRefreshing(false);
    }

    Adapter_Expenses adapter;
    ArrayList<ExpenseRequestDetails> list_item;

    @Override
    public void onClicked(int id, String granitee_id, ClickListenerInterface.HandleModifyOrCancel handleMCC, final int pos) {
        // pos is an index into list_item, the list the adapter currently shows. granitee_id is the
        // request's own id, used for the delete URL or passed as obj_id.
        if (id == R.id.delete) {
            showAlert(granitee_id, pos);
        } else if (id == R.id.main_layout) {
            Intent intent = new Intent(getContext(), ExpenseDetailsActivity.class);
            intent.putExtra("emp_id", list_item.get(pos).emp_id);
            intent.putExtra("obj_id", granitee_id);
            intent.putExtra("exp_id", list_item.get(pos).expense_type);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onLongClicked(int id, String key, ClickListenerInterface.HandleModifyOrCancel handleMCC, int position) {

    }

    public void setCvContactsData() {
        if (USER_PREVIEW != null) {
            // Makes one Contact per people entry. full_name and _id are required, and an entry
            // missing either one is skipped by the outer catch. profile_pic and the first
            // profile_data entry are optional and default to "". If USER_PREVIEW is null, the
            // popup opens with no suggestions and no keyboard request.
            for (int i = 0; i < USER_PREVIEW.length(); i++) {
                try {
                    String name = ((JSONObject) USER_PREVIEW.get(i)).getString("full_name");
                    String id = ((JSONObject) USER_PREVIEW.get(i)).getString("_id");
                    String profile_pic = "";
                    String designation = "";
                    try {
                        profile_pic = ((JSONObject) USER_PREVIEW.get(i)).getString("profile_pic");
                    } catch (JSONException e) {

                    }
                    try {
                        designation = ((JSONObject) USER_PREVIEW.get(i)).getJSONArray("profile_data").getString(0);
                    } catch (Exception e) {

                    }

                    final Contact contact = new Contact(name, id, profile_pic, designation);
                    contacts.add(contact);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            initData();
            initView();
            requestFocus();
        }
    }

    private void initData() {
        Collections.sort(contacts);
    }

    private void initView() {

        // The contacts are sorted by Contact's own natural order before they are handed to the
        // adapter.
        Collections.sort(contacts);

        try {
            myAdapter = new AutoCompAdaptForDelegate(getContext(), R.layout.adap_notify_popup, contacts);
            myAutoComplete.setAdapter(myAdapter);
            myAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The picked Contact is read from the row view's tag, so
                    // AutoCompAdaptForDelegate has to set that tag on each row. Its display name
                    // fills the field and its id goes to notify_id, which Save sends.
                    ArrayList<Contact> selectedContact = new ArrayList<Contact>();
                    selectedContact.add((Contact) view.getTag());
                    cv_contacts.getOldCustomAutoCompleteView().setText(selectedContact.get(0).getDisplayName());
                    notify_id = selectedContact.get(0).getId();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Forces the soft keyboard open so the user can type a name right away.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

    }

    private void requestFocus() {
        myAutoComplete.requestFocus();
    }

    /**
     * Rebuilds the shown rows from ALL_EXPENSES_REQUESTS. A record is kept when its emp_id equals
     * the selected viewing-as _id, its status matches (0 means any), its travel_expense matches
     * the type position (0 means any), and its category name equals category_list at the category
     * position (0 means any). The two outer branches differ only in the status test. For example,
     * status 2, type 0 and category 1 with category_list [All, Food, Taxi] keep the viewed
     * employee's status-2 records in Food.
     */
    public void filter() {

        try {
            int selectedStatus = mExpensesStatus.getSelectedItemPosition();
            int selectedType = mExpensesType.getSelectedItemPosition();
            int categoryType = mExpensesCategory.getSelectedItemPosition();
            String s;
            ArrayList<ExpenseRequestDetails> filteredList = new ArrayList<>();
            if (selectedStatus == 0) {
                for (int i = 0; i < ALL_EXPENSES_REQUESTS.size(); i++) {
                    if (((JSONObject) mViewingAs.getAdapter().getItem(mViewingAs.getSelectedItemPosition())).getString("_id").equals(ALL_EXPENSES_REQUESTS.get(i).emp_id)) {
                        if (selectedType == 0) {
                            if (categoryType == 0) {
                                filteredList.add(ALL_EXPENSES_REQUESTS.get(i));
                            } else {
                                s = category_list.get(categoryType);
                                if (ALL_EXPENSES_REQUESTS.get(i).expense_category_name.equals(s)) {
                                    filteredList.add(ALL_EXPENSES_REQUESTS.get(i));
                                }
                            }
                        } else if (ALL_EXPENSES_REQUESTS.get(i).travel_expense == selectedType) {
                            if (categoryType == 0) {
                                filteredList.add(ALL_EXPENSES_REQUESTS.get(i));
                            } else {
                                s = category_list.get(categoryType);
                                if (ALL_EXPENSES_REQUESTS.get(i).expense_category_name.equals(s)) {
                                    filteredList.add(ALL_EXPENSES_REQUESTS.get(i));
                                }
                            }

                        }
                    }
                }
            } else {
                for (int i = 0; i < ALL_EXPENSES_REQUESTS.size(); i++) {
                    if (((JSONObject) mViewingAs.getAdapter().getItem(mViewingAs.getSelectedItemPosition())).getString("_id").equals(ALL_EXPENSES_REQUESTS.get(i).emp_id) && ALL_EXPENSES_REQUESTS.get(i).getFilterStatus() == selectedStatus) {
                        if (selectedType == 0) {
                            if (categoryType == 0) {
                                filteredList.add(ALL_EXPENSES_REQUESTS.get(i));
                            } else {
                                s = category_list.get(categoryType);
                                if (ALL_EXPENSES_REQUESTS.get(i).expense_category_name.equals(s)) {
                                    filteredList.add(ALL_EXPENSES_REQUESTS.get(i));
                                }
                            }
                        } else if (ALL_EXPENSES_REQUESTS.get(i).travel_expense == selectedType) {
                            if (categoryType == 0) {
                                filteredList.add(ALL_EXPENSES_REQUESTS.get(i));
                            } else {
                                s = category_list.get(categoryType);
                                if (ALL_EXPENSES_REQUESTS.get(i).expense_category_name.equals(s)) {
                                    filteredList.add(ALL_EXPENSES_REQUESTS.get(i));
                                }
                            }
                        }
                    }
                }
            }
            // Only the adapter's shown data changes; ALL_EXPENSES_REQUESTS stays complete, so
            // later filter changes can bring records back.
            adapter.updateFilterData(filteredList);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    public void CancelRequest(CharSequence _id, final int adapterPossition) {
        String url = "";
        try {
            // The id is URL-encoded to form one path segment. If encoding throws, url stays "" and
            // the request goes to the base URL followed by "/".
            url = URLEncoder.encode(new StringBuilder(_id).toString(), "UTF-8");
        } catch (Exception e) {
        }

        url = APIConstants.EXPENSE_REQUEST_URL + "/" + url;

        Log.i("Myapp", "Calling " + url);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.DELETE, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                Log.i("Myapp", "Response " + result.toString());
                try {
                    if (result.getString("status").equals("success")) {
                        // The record at adapterPossition is read from list_item and removed from
                        // the full list before adapter.deleteData runs, so the full list loses the
                        // same record the user deleted.
                        ALL_EXPENSES_REQUESTS.remove(list_item.get(adapterPossition));
                        adapter.deleteData(adapterPossition);
                    } else {
                        Constants.showError(context, result.getString("message"));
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

        // Adding request to request queue
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // 20-second timeout with zero retries, so the DELETE is sent only once per confirmation.
        CalnonexApplication.getInstance().addToRequestQueue(request, "Modify or Cancel");
    }

    public void loadViewingAsData() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.PEOPLES_USER_PREVIEW,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                Log.d("response", result.toString());
                try {
                    if (result.getString("status").equals("success")) {
                        // The whole list is kept for the delegate popup. The loop below only picks
                        // out the logged-in user's own entry, found by the stored LOGIN_USER_ID,
                        // to use as viewing-as position 0. If no entry matches, viewingData stays
                        // null.
                        USER_PREVIEW = result.getJSONArray("data");
                        JSONArray jData = result.getJSONArray("data");

                        for (int i = 0; i < jData.length(); i++) {
                            if (jData.getJSONObject(i).getString("_id").equals(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID))) {
                                viewingData = jData.getJSONObject(i);
                                break;
                            }
                        }
                        // Returning here skips the SUCCESS status below, so the loading layout
                        // stays in the loading state while the next step runs.
                        lastApi = 0;
                        loadTravelPolicyData();
                        return;
                    } else {
                        Constants.showError(context, result.getString("message"));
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

    public void loadTravelPolicyData() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        // The policy id stored under system_plans_travel_expense_policy is appended to the URL.
        // getCurrencyCodeData has already stopped the chain if that id is empty.
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.TRAVEL_POLICY_URL + CalnonexApplication.getInstance().getFromPreference("system_plans_travel_expense_policy"),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                Log.d("response", result.toString());
                try {
                    if (result.getString("status").equals("success")) {
                        // If delegation is allowed, the delegate controls are shown and the chain
                        // goes on to the assignable employees. If not, the list loads at once with
                        // the user as the only viewing-as entry, and all delegate controls are
                        // hidden.
                        if (result.getJSONObject("data").getBoolean("delegation_allowed")) {
                            mDelegateLayoutParent.setVisibility(View.VISIBLE);
                            mAssignDelegate.setVisibility(View.VISIBLE);
                            isDelegate = true;
                            lastApi = 1;
                            loadExpensesAssignEmployee();
                            return;
                        } else {
                            loadMyProvisions();
                            mViewingAs.setAdapter(new CustomViewingAdapter(getContext(), viewingData, jArrayExpenses));
                            mDelegateLayoutParent.setVisibility(View.GONE);
                            mAssignDelegate.setVisibility(View.GONE);
                        }
                    } else {
                        Constants.Toast(context, result.getString("message"));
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

    public void loadExpensesAssignEmployee() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.EXPENSES_ASSIGN_EMPLOYEE_URL,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                Log.d("response", result.toString());
                try {
                    if (result.getString("status").equals("success")) {
                        // Replaces the empty array with the employees the user may view as. The
                        // viewing adapter is rebuilt so they follow the user's own entry, which
                        // keeps the position n to index n-1 mapping used elsewhere.
                        jArrayExpenses = result.getJSONArray("data");
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        mViewingAs.setAdapter(new CustomViewingAdapter(getContext(), viewingData, jArrayExpenses));
                        if (isDelegate) {
                            lastApi = 2;
                            loadExpensesAssignDelegateData();
                            return;
                        }
                    } else {
                        Constants.showError(context, result.getString("message"));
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

    public void loadExpensesAssignDelegateData() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.EXPENSES_ASSIGN_DELEGATE_URL,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                Log.d("response", result.toString());
                try {
                    if (result.getString("status").equals("success")) {
                        // A non-empty delegate_details means a delegate is set: its record id is
                        // kept for PUT and DELETE, the first entry is drawn as a chip, and the
                        // assign button is hidden. When the array is empty, the chip is hidden and
                        // the assign button is shown again, except on the first load, where the
                        // policy step has already made it visible.
                        if (result.getJSONObject("data").getJSONArray("delegate_details").length() > 0) {
                            asign_delegate_id_expenses = result.getJSONObject("data").getString("id");
                            mDelegateLayout.setVisibility(View.VISIBLE);
                            mAssignDelegate.setVisibility(View.GONE);
                            mDelegate.removeAllViews();
                            mDelegate.generateLayout(result.getJSONObject("data").getJSONArray("delegate_details").getJSONObject(0));
                            resizeChipContent();
                        } else {
                            mDelegateLayout.setVisibility(View.GONE);
                            if (!isFirstTime)
                                mAssignDelegate.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Constants.showError(context, result.getString("message"));
                    }
                    // The list is loaded only after the first delegate-state response. Later calls
                    // of this method, made after assigning, changing or removing a delegate,
                    // refresh only the delegate views.
                    if (isFirstTime) {
                        isFirstTime = false;
                        loadMyProvisions();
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

    public void postAssignDelegateDataExpenses(String delegateId) {
        // Returns at once while an earlier assign POST is still pending, so a second Save tap
        // sends nothing.
        if (!canReq)
            return;
        canReq = false;
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        JSONObject params = new JSONObject();
        try {
            // The body is {"delegate_id": id}. If nothing was picked in the popup, the id is null.
            params.put("delegate_id", delegateId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request = new CustomJsonRequest(Request.Method.POST, APIConstants.EXPENSES_ASSIGN_DELEGATE_URL,
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                Log.d("response", result.toString());
                try {
                    if (result.getString("status").equals("success")) {
                        if (result.getString("status").equals("success")) {
                            // After a successful assign, the delegate state is fetched again, so
                            // the chip shows the new delegate and the assign button is hidden.
                            lastApi = 2;
                            loadExpensesAssignDelegateData();
                        } else {
                            Constants.showError(getContext(), result.getString("status"));
                        }
                    } else {
                        Constants.showError(context, result.getString("message"));
                    }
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

    public void putAssignDelegateDataExpenses(String delegateId) {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        JSONObject params = new JSONObject();
        try {
            params.put("delegate_id", delegateId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Updates the existing delegate record, addressed by asign_delegate_id_expenses, so that
        // it points to the newly picked employee.
        request = new CustomJsonRequest(Request.Method.PUT, APIConstants.EXPENSES_ASSIGN_DELEGATE_URL + "/" + asign_delegate_id_expenses,
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                Log.d("response", result.toString());
                try {
                    if (result.getString("status").equals("success")) {
                        if (result.has("status")) {
                            if (result.getString("status").equals("success")) {
                                lastApi = 2;
                                loadExpensesAssignDelegateData();
                            } else {
                                Constants.showError(getContext(), result.getString("status"));
                            }
                        } else {
                            lastApi = 2;
                            loadExpensesAssignDelegateData();
                        }
                    } else {
                        Constants.showError(context, result.getString("message"));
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

    public void loadExpensesDeleteDelegateData(String delegateId) {
        // Removes the delegate record stored by loadExpensesDeleteDelegateData's caller path,
        // addressed by asign_delegate_id_expenses. A successful reply reloads the delegate state
        // (lastApi 2), which then hides the chip and shows the assign button.
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        // DELETE, as in CancelRequest.
        request = new CustomJsonRequest(Request.Method.DELETE, APIConstants.EXPENSES_ASSIGN_DELEGATE_URL + "/" + asign_delegate_id_expenses,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                Log.d("response", result.toString());
                try {
                    if (result.getString("status").equals("success")) {
                        if (result.getString("status").equals("success")) {
                            lastApi = 2;
                            loadExpensesAssignDelegateData();
                        } else {
                            Constants.showError(getContext(), result.getString("status"));
                        }
                    } else {
                        Constants.showError(context, result.getString("message"));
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

    private String getTypeEn(int type) {
        // Type 1 gives "In Office", 2 gives "Domestic", and every other value, including 0 and -1,
        // gives "International".
        switch (type) {
            case 1:
                return "In Office";
            case 2:
                return "Domestic";
        }
        return "International";
    }

    public void getCurrencyCodeData() {
        // The chain cannot go on without a stored policy id. In that case the retry state shows a
        // message asking the user to log out and in again. lastApi stays -2, so a retry checks
        // again.
        if (CalnonexApplication.getInstance().getFromPreference("system_plans_travel_expense_policy").equals("")) {
            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, getString(R.string.do_logout_and_login_once));
            return;
        }
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.CURRENCY_CODE_URL,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            // The whole response is kept as a table keyed by currency code. The
                            // CSV export reads symbol_native from the entry for each code.
                            CURRENCY_CODES = response;
                            lastApi = -1;
                            loadViewingAsData();
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                    }
                }, this);

        // Adding request to request queue
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "Loading Travel & Expenses Card data");
    }

    @Override
    public void trackerCode() {
        // Google Analytics
        Log.i("Analytics", getCompanyName() + " Screen: " + "Travel Expenses Page");
        // mTracker and analytics come from the base class. The screen name and client id carry the
        // company name, so hits can be grouped per company.
        mTracker.setScreenName(getCompanyName() + " Screen: " + "Travel Expenses Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if ((getActivity()) != null)
            analytics.setCurrentScreen(getActivity(), "Travel Expenses Page", null);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus mView, int retryCount) {
        // Runs the step named by lastApi again. Each caller sets lastApi before starting a step,
        // so after a failure this repeats the step that failed and the chain goes on from there.
        // Values outside -2 to 5 do nothing.
        switch (lastApi) {
            case -2:
                getCurrencyCodeData();
                break;
            case -1:
                loadViewingAsData();
                break;
            case 0:
                loadTravelPolicyData();
                break;
            case 1:
                loadExpensesAssignEmployee();
                break;
            case 2:
                loadExpensesAssignDelegateData();
                break;
            case 3:
                postAssignDelegateDataExpenses(notify_id);
                break;
            case 4:
                putAssignDelegateDataExpenses(notify_id);
                break;
            case 5:
                loadExpensesDeleteDelegateData(asign_delegate_id_expenses);
                break;
        }
    }

    @Override
    public void dispatchEvent(MotionEvent ev) {
        // Any touch on the dispatch view closes the floating action menu, so an open menu does not
        // stay over the list.
        if (fabMenu != null) {
            fabMenu.close(true);
        }
    }

    public void exportDetailsInCSV(final String EXPENSE_USER) throws IOException {
        boolean success = false;
        // The file goes into a Calnonex folder inside the app-specific external Downloads
        // directory. mkdir creates only that last folder, and success is false when the folder
        // already existed.
        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/Calnonex");
        if (!folder.exists()) {
            success = folder.mkdir();
        }
        System.out.println("" + success);
        final String filename = folder.toString() + "/" + EXPENSE_USER + ".csv";
        String alert_title = getString(R.string.app_name);

        final ProgressDialog progDailog = ProgressDialog.show(getContext(), alert_title, getResources().getString(R.string.exporting___), true);
        // Handler() with no arguments uses the calling thread's Looper. The export is started from
        // a click, which runs on the main thread, so the toast and the viewer run there. Message 0
        // means the file was written, and any other value means it failed.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0) {
                    Constants.Toast(getContext(), getResources().getString(R.string.csv_file_writing_error_));
                    return;
                }
                Constants.Toast(getContext(), "Exported to Sd Card/Calnonex/" + EXPENSE_USER + ".csv");
                showDialog(EXPENSE_USER + ".csv", filename);
            }
        };
        Thread trd = new Thread() {
            public void run() {
                FileWriter fw = null;
                boolean written = false;
                try {
                    String na = getResources().getString(R.string.na);
                    fw = new FileWriter(filename);
                    // The header has eight columns, in the same order the row loop writes its
                    // fields.
                    fw.append(
                            getString(R.string.expense_type) + COMMA +
                                    getString(R.string.expense_category) + COMMA +
                                    getString(R.string.expense_duration) + COMMA +
                                    getString(R.string.raised_date) + COMMA +
                                    getString(R.string.amount) + COMMA +
                                    getString(R.string.comment) + COMMA +
                                    getString(R.string.confirmed_amount) + COMMA +
                                    getString(R.string.status) + "\n");
                    // Exports list_item, so the file holds exactly the rows the current filters
                    // show.
                    for (int i = 0; i < list_item.size(); i++) {
                        ExpenseRequestDetails erd = list_item.get(i);
                        // A travel_expense of -1 is written as the "not available" text, and any
                        // other value as its type label.
                        if (erd.travel_expense != -1)
                            fw.append(Constants.ExpensesType(erd.travel_expense, context));
                        else
                            fw.append(na);
                        fw.append(COMMA);

                        if (!Constants.TextUtils_isEmpty(erd.expense_category_name))
                            fw.append(csvField(erd.expense_category_name));
                        else
                            fw.append(na);
                        fw.append(COMMA);

                        // Different start and end timestamps are written as "start to end". Equal
                        // ones are written as one date, in the DD_MMM_YYYY1 format.
                        if (erd.from_date != erd.to_date) {
                            fw.append(Constants.timeStampToDate(erd.from_date, Constants.DD_MMM_YYYY1) + " to " + Constants.timeStampToDate(erd.to_date, Constants.DD_MMM_YYYY1));
                        } else {
                            fw.append(Constants.timeStampToDate(erd.from_date, Constants.DD_MMM_YYYY1));
                        }
                        fw.append(COMMA);

                        if (!Constants.TextUtils_isEmpty(erd.raised_on))
                            fw.append(erd.raised_on);
                        else
                            fw.append(" ");
                        fw.append(COMMA);

                        // Payment method 3 has no amount column value. Otherwise the column reads
                        // "<policy symbol><total> = <output symbol><output total>". If the symbols
                        // are "$" and "€", a total of 100 converted to 92 gives "$100 = €92". A
                        // code missing from CURRENCY_CODES leaves its symbol empty, and the output
                        // symbol is looked up only when a policy currency code is present.
                        if (erd.payment_method == 3)
                            fw.append(na);
                        else {
                            String symbol = "";
                            try {
                                if(erd.policy_currency_code!=null && !Constants.TextUtils_isEmpty(erd.policy_currency_code))
                                    symbol += CURRENCY_CODES.getJSONObject(erd.policy_currency_code).getString("symbol_native");
                            }
                            catch (JSONException ex){
                                symbol = "";
                            }
                            String amount = symbol + erd.total_amount + " = ";
                            try {
                                if(erd.policy_currency_code!=null && !Constants.TextUtils_isEmpty(erd.policy_currency_code))
                                    amount += CURRENCY_CODES.getJSONObject(erd.output_amount_currency).getString("symbol_native");
                            }
                            catch (JSONException ex){
                            }
                            fw.append(amount + erd.output_total_amount);
                        }
                        fw.append(" ");
                        fw.append(COMMA);

                        // Comments are always quoted, with inner quotes doubled, so commas and
                        // line breaks stay inside one field.
                        if (erd.expense_comment!=null && !Constants.TextUtils_isEmpty(erd.expense_comment))
                            fw.append("\"" + erd.expense_comment.replace("\"", "\"\"") + "\"");
                        else
                            fw.append(" ");
                        fw.append(COMMA);

                        // A null confirmed amount is written as "not available". A failed symbol
                        // lookup also writes "not available". An empty string writes nothing, so
                        // that column is left empty.
                        if(erd.confirm_amount!=null) {
                            try {
                                if (!Constants.TextUtils_isEmpty(erd.confirm_amount)) {
                                    String symbol = "";
                                    symbol += CURRENCY_CODES.getJSONObject(erd.output_amount_currency).getString("symbol_native");
                                    fw.append(symbol + erd.confirm_amount);
                                }
                            }
                            catch (JSONException ex){
                                fw.append(na);
                            }
                        }
                        else {
                            fw.append(na);
                        }
                        fw.append(COMMA);
                        // The status is written as its raw number, not as the spinner label.
                        fw.append(String.valueOf(erd.status));
                        fw.append(COMMA);
                        fw.append('\n');
                    }
                    fw.close();
                    written = true;
                } catch (Exception e) {
                    // Any failure closes the writer and leaves written false, so the handler shows
                    // the error toast instead of opening the file viewer.
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                handler.sendEmptyMessage(written ? 0 : 1);
                progDailog.dismiss();

            }
        };
        trd.start();
    }

    /** Quotes a value holding a comma, quote or line break, so it stays one CSV field. */
    static String csvField(String value) {
        // Values without a comma, quote, CR or LF are returned as they are. For example, a,b
        // becomes "a,b", and say "hi" becomes "say ""hi""".
        if (!(value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r"))) {
            return value;
        }
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    private void showDialog(String fileName, String filePath) {
        ExportViewer exportViewer = new ExportViewer(getContext());
        exportViewer.setData(fileName, filePath);
        exportViewer.show();
    }

    BroadcastReceiver receiver = null;

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps repeated resumes from registering the same receiver twice. The
        // exception thrown when it was not registered yet is ignored.
        try { getActivity().unregisterReceiver(receiver); } catch (Exception e) {}
        try {
            // From Android 13 the export flag can be passed, and apps targeting Android 14 or
            // later must pass one for receivers registered at runtime. RECEIVER_EXPORTED also
            // accepts the broadcast from other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(receiver, new IntentFilter("expense_list.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                getActivity().registerReceiver(receiver, new IntentFilter("expense_list.refresh"));
            }
        } catch (Exception ex) {

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver stays registered from onResume until here, so it also runs while the
            // fragment is paused.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception ex) {

        }
    }

    private void resizeChipContent() {
        TextView name = mDelegate.findViewById(R.id.name);
        TextView designation = mDelegate.findViewById(R.id.designation);
        ImageView profile = mDelegate.findViewById(R.id.iv_ch_person);
        // LinearLayout.LayoutParams takes pixels, so the photo is 78×78 px whatever the screen
        // density. setTextSize(float) uses sp units.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(78, 78);
        profile.setLayoutParams(layoutParams);
        name.setTextSize(15);
        designation.setTextSize(11);
    }

    public void showAlert(final String _id, final int position) {
        // Only the positive button sends the DELETE. The negative button does nothing beyond the
        // dialog's own dismissal.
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

                    }
                })
                .show();
    }

    public void checkPermissions() {
        // From Android 11 (API 30) the export runs without asking for any permission. Earlier
        // versions need WRITE_EXTERNAL_STORAGE, and without it a request is sent that comes back
        // in onRequestPermissionsResult. The file is always named expense-list.csv.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            //Download File here....
            try {
                exportDetailsInCSV("expense-list");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Constants.MY_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (requestCode == Constants.MY_PERMISSIONS_REQUEST && grantResults.length > 0) {
            // A grant calls checkPermissions again, which now passes its check and starts the
            // export. A denial only shows a toast.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    checkPermissions();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Constants.Toast(getContext(), getResources().getString(R.string.file_access_permission_required));
            }
        }
    }
}
