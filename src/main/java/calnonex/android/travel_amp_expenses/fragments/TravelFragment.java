/*
 * Shows the signed-in user's travel requests in a list and lets them filter the list, cancel
 * requests, open request details and manage a travel delegate. Setup is a chain of GET requests,
 * each started from the previous one's success handler: country/cities, travel settings, then view
 * binding, the "viewing as" people list, assignable employees, the travel policy and, when
 * delegation is allowed, the current delegate. Only then does loadMyProvisions attach the recycler
 * adapter and list URL. lastApi records the step in progress so retryLoadData can repeat it. Every
 * parsed request is kept in ALL_TRAVEL_REQUESTS so that changes to either spinner can re-filter
 * the list without fetching it again.
 */
package calnonex.android.travel_amp_expenses.fragments;

import android.app.Dialog;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.DispatchTouchEvent;
import calnonex.android.customComponents.chips.SmallChipFullInfo;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.travel_amp_expenses.activites.NewTravelActivity;
import calnonex.android.travel_amp_expenses.activites.TravelDetailsActivity;
import calnonex.android.travel_amp_expenses.adapters.Adapter_Travel;
import calnonex.android.travel_amp_expenses.adapters.AutoCompAdaptForDelegate;
import calnonex.android.travel_amp_expenses.adapters.CustomViewingAdapter;
import calnonex.android.travel_amp_expenses.others.TravelRequestDetails;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Takes on several listener roles so that one instance can handle clicks, spinner selection, swipe
 * refresh, retry from the loading layout and raw touches. Several request chains share its fields,
 * so the order of the asynchronous steps matters.
 */
public class TravelFragment extends AbstractRecyclerFragment<TravelRequestDetails> implements View.OnClickListener, ClickListenerInterface.ClickListener, AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener, LoadingInterface.RetryLoadData, DispatchTouchEvent.onDispatchEvent
{
    /**
     * List endpoint handed to the base class in loadMyProvisions.
     */
    String url = APIConstants.All_Travel_REQUEST_URL;
    private View view;
    private Context context;
    private RecyclerView rvItems;
    /**
     * Created in loadMyProvisions. It stays null until the setup chain reaches that step, and
     * filter and CancelRequest use it.
     */
    Adapter_Travel adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created once in onCreateView, registered in onResume and unregistered in onDestroy. Each
     * broadcast it receives clears and reloads the list.
     */
    BroadcastReceiver receiver;
    /**
     * Holds only the most recently built request. Every loader overwrites it before queueing.
     */
    CustomJsonRequest request;

    private ImageView mEditDelegate, mDeleteDelegate;
    private FloatingActionMenu fabMenu;
    private LoadingLayoutHandler mLayLoading;
    private FloatingActionButton mAssignDelegate;
    private LinearLayout mDelegateLayout, mDelegateLayoutParent;
    private SmallChipFullInfo mDelegate;
    private Spinner mViewingAs;
    Spinner mTravelStatus;
    /**
     * Code of the network step to repeat on retry, as mapped in retryLoadData: 0 countries, 1
     * settings, 2 viewing-as, 3 employees, 4 policy, 5 delegate load, 6 delegate POST, 7 delegate
     * PUT, 8 delegate DELETE, 9 cancel request.
     */
    private int lastApi = 0;
    ArrayAdapter arrayAdapter;
    /**
     * Set only when the policy reports that delegation is allowed.
     */
    private boolean isDelegate = false;
    /**
     * Every request parsed from the latest list response, before any filtering. getDataJSONArray
     * clears it and getRequiredObject fills it.
     */
    private ArrayList<TravelRequestDetails> ALL_TRAVEL_REQUESTS = new ArrayList<>();
    /**
     * Assignable employees. Spinner position p > 0 maps to jArray index p - 1, because position 0
     * is the user's own entry.
     */
    private JSONArray jArray;
    /**
     * Id of the current delegate assignment. It is appended to the PUT and DELETE URLs.
     */
    private String asign_delegate_id;
    /**
     * True until the first delegate load has finished. It makes loadMyProvisions run only once
     * through the delegate path.
     */
    private boolean isFirstTime = true;
    /**
     * People list used both for finding the signed-in user and for building the delegate picker
     * contacts.
     */
    private JSONArray USER_PREVIEW;
    /**
     * The signed-in user's entry from USER_PREVIEW. It stays null if no entry matches the stored
     * login id.
     */
    private JSONObject viewingData;
    private JSONObject TRAVEL_SETTINGS;
    private JSONArray COUNTRY_CITIES;
    ArrayList<TravelRequestDetails> list_item;
    int lastposition;
    ArrayList<Contact> contacts;
    AutoCompleteTextView myAutoComplete;
    ChipsView cv_contacts;
    AutoCompAdaptForDelegate myAdapter;
    /**
     * Id of the last contact picked in the delegate pop-up. The save button sends whatever this
     * holds at that moment.
     */
    String notify_id;
    private String _id;
    private DispatchTouchEvent dispatchTouchEvent;
    private View rootView;
    /**
     * Guards postAssignDelegateData so that a second POST cannot start while one is pending. Both
     * response listeners reset it.
     */
    boolean canReq = true;

    public TravelFragment()
    {
    }

    /**
     * Builds the view once and starts the setup chain with loadCountryAndCities. Views other than
     * the loading layout and the swipe layout are bound later in initView(View), after travel
     * settings arrive.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        context = getContext();
        // The null check keeps the same receiver instance across view re-creation, so onResume and
        // onDestroy always unregister the object that was registered.
        if (receiver == null) receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                clearAndReloadData("");
            }
        };

        rootView = inflater.inflate(R.layout.fragment_travel, container, false);
        arrayAdapter = new ArrayAdapter(context, R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.travel_status_items));
        // In right-to-left layouts the whole root is mirrored around its vertical axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
        {
            rootView.setRotationY(180);
        }
        mLayLoading = (LoadingLayoutHandler) rootView.findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // The swipe layout is given an explicit height: the container's measured height minus
        // either the app bar top padding, when the EXTRA_PARAM argument is true, or the toolbar
        // height otherwise.
        if (getArguments() != null && getArguments().getBoolean(Constants.EXTRA_PARAM, false))
        {
            swipeRefreshLayout.getLayoutParams().height = container.getMeasuredHeight() - context.getResources().getDimensionPixelOffset(R.dimen.appbar_padding_top);
        } else
        {
            swipeRefreshLayout.getLayoutParams().height = container.getMeasuredHeight() - context.getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
        }
        // First link of the setup chain. Every later load is triggered from a success handler.
        loadCountryAndCities();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clearing first keeps only the refresh item, whatever menu the host activity inflated.
        menu.clear();
        inflater.inflate(R.menu.act_menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.refresh)
        {
            // The refresh item only sends a "calnonex.refresh" broadcast; the actual reload happens
            // wherever that action is received.
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the list screen's views and listeners. It runs from loadTravelSettings's success
     * handler, so TRAVEL_SETTINGS is already set when the chain continues with loadViewingAsData.
     */
    private void initView(View view)
    {
        dispatchTouchEvent = (DispatchTouchEvent) view.findViewById(R.id.dispatch_event);
        dispatchTouchEvent.setDispatchEvent(this);
        fabMenu = (FloatingActionMenu) view.findViewById(R.id.fabmenu);
        mAssignDelegate = (FloatingActionButton) view.findViewById(R.id.assign_delegate);
        mAssignDelegate.setOnClickListener(this);
        view.findViewById(R.id.travel_fab).setOnClickListener(this);
        mViewingAs = (Spinner) view.findViewById(R.id.viewing_as_travel);
        mTravelStatus = (Spinner) view.findViewById(R.id.travel_status);
        mTravelStatus.setAdapter(arrayAdapter);
        mTravelStatus.setOnItemSelectedListener(this);
        mEditDelegate = (ImageView) view.findViewById(R.id.edit_delegate);
        mEditDelegate.setOnClickListener(this);
        mDeleteDelegate = (ImageView) view.findViewById(R.id.delete_delegate);
        mDeleteDelegate.setOnClickListener(this);
        mDelegate = (SmallChipFullInfo) view.findViewById(R.id.delegate);
        mDelegateLayout = (LinearLayout) view.findViewById(R.id.delegate_layout);
        mDelegateLayoutParent = (LinearLayout) view.findViewById(R.id.delegate_layout_parent);
        rvItems = (RecyclerView) view.findViewById(R.id.listview);
        list_item = new ArrayList<>();
        mViewingAs.setOnItemSelectedListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        // The status spinner stays disabled until getDataJSONArray runs for a list response.
        mTravelStatus.setEnabled(false);
        loadViewingAsData();
    }

    /**
     * Shrinks the delegate chip after generateLayout. The image is 78 by 78 pixels, and the text
     * sizes are in scaled pixels because setTextSize(float) uses SP.
     */
    private void resizeChipContent()
    {
        TextView name = (TextView) mDelegate.findViewById(R.id.name);
        TextView designation = (TextView) mDelegate.findViewById(R.id.designation);
        ImageView imageView = (ImageView) mDelegate.findViewById(R.id.iv_ch_person);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(78, 78);
        imageView.setLayoutParams(lp);
        name.setTextSize(15);
        designation.setTextSize(11);
    }


    /**
     * Routes clicks by view id. Edit opens the pop-up in PUT mode (type 2), the assign button
     * opens it in POST mode (type 1), delete sends the DELETE, and the travel button opens the
     * new-request screen.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.edit_delegate)
        {
            showDelegatePopUp(2);
        } else if (id == R.id.assign_delegate)
        {
            showDelegatePopUp(1);
            fabMenu.close(true);
        } else if (id == R.id.delete_delegate)
        {
            // Set before the call so that a failed DELETE is repeated by retryLoadData case 8.
            lastApi = 8;
            loadDeleteDelegateData();
        } else if (id == R.id.travel_fab)
        {
            Intent intent = new Intent(context, NewTravelActivity.class);
            try
            {
                // Position 0 of the viewing-as spinner is the user's own entry. Other positions
                // map to jArray at position - 1, so position 3 reads jArray index 2. If either
                // lookup throws, the exception is caught and printed, and the activity starts
                // without emp_id.
                if (mViewingAs.getSelectedItemPosition() == 0)
                {
                    intent.putExtra("emp_id", viewingData.getString("_id"));
                } else
                {
                    intent.putExtra("emp_id", jArray.getJSONObject(mViewingAs.getSelectedItemPosition() - 1).getString("_id"));
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }
            intent.putExtra("type", 1);
            startActivity(intent);
            fabMenu.close(true);
        }
    }

    /**
     * type 1 means assign, sent as POST. Any other value means change the existing delegate, sent
     * as PUT. The delegate id comes from notify_id, which the auto-complete item click sets.
     */
    private void showDelegatePopUp(final int type)
    {
        final Dialog dialog = new Dialog(context, R.style.MyAlertDialogStyle);
        View getView = View.inflate(context, R.layout.layout_popup_delegate, null);
        // The chips view and its auto-complete field are kept in fields so that setCvContactsData
        // and initView() can fill them before the dialog is shown.
        cv_contacts = (ChipsView) getView.findViewById(R.id.cv_contacts);
        myAutoComplete = cv_contacts.getOldCustomAutoCompleteView();
        myAutoComplete.setHint(getString(R.string.select_employee));
        contacts = new ArrayList<>();
        setCvContactsData();
        getView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The keyboard is hidden before dismissing because initView() forced it open.
                Constants.hideKeyboard(getActivity());
                dialog.dismiss();
                if (type == 1)
                {
                    // lastApi is set before the request so that a failure can be retried with the
                    // same notify_id.
                    lastApi = 6;
                    postAssignDelegateData(notify_id);
                } else
                {
                    lastApi = 7;
                    putAssignDelegateData(notify_id);
                }


            }
        });
        dialog.setContentView(getView);
        dialog.show();
    }

    /**
     * Base class hook that receives a list response and returns its "data" array. It also
     * re-enables the status spinner, stops the swipe indicator and empties ALL_TRAVEL_REQUESTS, so
     * that reloaded rows are not added on top of old ones.
     */
    @Override
    protected JSONArray getDataJSONArray(JSONObject data) throws JSONException
    {
        mTravelStatus.setEnabled(true);
        ALL_TRAVEL_REQUESTS.clear();
        swipeRefreshLayout.setRefreshing(false);
        return data.getJSONArray("data");
    }

    /**
     * Base class hook for one row. Each row is recorded in ALL_TRAVEL_REQUESTS whether or not it
     * is shown. A row is returned only if its emp id equals the _id of the selected viewing-as
     * entry and either the status spinner is at 0 (all) or the row's filter status equals the
     * spinner position. Any other row ends in a JSONException instead of a return value. For
     * example, with status position 2, a matching row whose filter status is 1 throws.
     */
    @Override
    protected TravelRequestDetails getRequiredObject(JSONObject data) throws JSONException
    {
        TravelRequestDetails travelRequestDetails = new TravelRequestDetails(data, context);
        ALL_TRAVEL_REQUESTS.add(travelRequestDetails);

        // The viewing-as adapter's items are JSONObjects, so the selected entry is cast to read
        // its "_id".
        if (((JSONObject) mViewingAs.getAdapter().getItem(mViewingAs.getSelectedItemPosition())).getString("_id").equals(travelRequestDetails.getEmp_id()))
        {
            if (mTravelStatus.getSelectedItemPosition() == 0)
            {
                return travelRequestDetails;
            } else
            {
                if (travelRequestDetails.getFilterStatus() == mTravelStatus.getSelectedItemPosition())
                {
                    return travelRequestDetails;
                } else
                {
                    throw new JSONException("");
                }
            }
        }
        throw new JSONException("");
    }

    /**
     * Base class error hook. It only stops the swipe refresh indicator.
     */
    @Override
    protected void notifyError()
    {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void doWhateverWithList(ArrayList<TravelRequestDetails> itemList)
    {

    }

    /**
     * Final step of the setup chain. It creates the list adapter with the settings and country
     * data loaded earlier and hands the URL and adapter to the base class as single-page,
     * non-reversed data. It also enables this fragment's options menu.
     */
    private void loadMyProvisions()
    {
        adapter = new Adapter_Travel(rvItems, list_item, TRAVEL_SETTINGS, COUNTRY_CITIES, this, this);
        rvItems.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters().withURL(url).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false));
        setHasOptionsMenu(true);
    }

    /**
     * The status spinner is disabled until the reloaded list reaches getDataJSONArray.
     */
    @Override
    public void onRefresh()
    {
        mTravelStatus.setEnabled(false);
        clearAndReloadData("");
    }

    /**
     * Reports the screen view to both analytics trackers provided by the base class. The client id
     * is built as company name, a hyphen, then user email.
     */
    @Override
    public void trackerCode()
    {
        Log.i("Analytics", getCompanyName() + " Screen: Travel Fragment Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Travel Fragment Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
        {
            analytics.setCurrentScreen(getActivity(), "Travel Fragment Page", null);
        }

    }

    /**
     * Repeats the network step recorded in lastApi. Steps 6, 7 and 9 reuse the values stored when
     * they first ran: notify_id, _id and lastposition. Any value outside 0 to 9 does nothing.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int resId)
    {
        switch (lastApi)
        {
            case 0:
                loadCountryAndCities();
                break;
            case 1:
                loadTravelSettings();
                break;
            case 2:
                loadViewingAsData();
                break;
            case 3:
                loadAssignEmployee();
                break;
            case 4:
                loadTravelPolicyData();
                break;
            case 5:
                loadAssignDelegateData();
                break;
            case 6:
                postAssignDelegateData(notify_id);
                break;
            case 7:
                putAssignDelegateData(notify_id);
                break;
            case 8:
                loadDeleteDelegateData();
                break;
            case 9:
                CancelRequest(_id, lastposition);
                break;
        }
    }

    /**
     * Row callbacks from the list adapter. A delete click stores the id and position so retry case
     * 9 can resend the cancel, then asks for confirmation. A click on the main layout opens the
     * details screen for that row's employee and object id.
     */
    @Override
    public void onClicked(int id, String object_id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position)
    {
        if (id == R.id.delete)
        {
            lastApi = 9;
            _id = object_id;
            lastposition = position;
            showAlert(object_id, position);
        } else if (id == R.id.main_layout)
        {
            Intent intent = new Intent(context, TravelDetailsActivity.class);
            intent.putExtra("emp_id", list_item.get(position).getEmp_id());
            intent.putExtra("obj_id", object_id);
            context.startActivity(intent);
        }

    }

    @Override
    public void onLongClicked(int id, String object_id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position)
    {

    }

    /**
     * Any touch that reaches the dispatch view closes the floating menu. The null check covers
     * touches that arrive before initView(View) has bound it.
     */
    @Override
    public void dispatchEvent(MotionEvent dispatchEvent)
    {
        if (fabMenu != null)
        {
            fabMenu.close(true);
        }
    }

    /**
     * Both spinners re-filter from ALL_TRAVEL_REQUESTS. A viewing-as change reuses the current
     * status position, and a status change passes the new position. Nothing happens while no rows
     * have been parsed yet, which includes the selection events fired when the adapters are first
     * set.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
    {
        int id = adapterView.getId();
        if (id == R.id.viewing_as_travel)
        {
            if (ALL_TRAVEL_REQUESTS != null && ALL_TRAVEL_REQUESTS.size() > 0)
            {
                filter(mTravelStatus.getSelectedItemPosition());
            }
        } else if (id == R.id.travel_status)
        {
            if (ALL_TRAVEL_REQUESTS != null && ALL_TRAVEL_REQUESTS.size() > 0)
            {
                filter(i);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }

    /**
     * Turns each USER_PREVIEW entry into a Contact for the delegate picker. "full_name" and "_id"
     * are required: if either is missing, the outer catch skips that entry. "profile_pic" and the
     * first "profile_data" item are optional and default to empty text. When USER_PREVIEW is still
     * null, no contacts are built and the picker is left without an adapter.
     */
    public void setCvContactsData()
    {
        if (USER_PREVIEW != null)
        {
            for (int i = 0; i < USER_PREVIEW.length(); i++)
            {
                try
                {
                    String username;
                    String id;
                    String profilepic = "";
                    String designation = "";

                    username = ((JSONObject) USER_PREVIEW.get(i)).getString("full_name");
                    id = ((JSONObject) USER_PREVIEW.get(i)).getString("_id");
                    try
                    {
                        profilepic = ((JSONObject) USER_PREVIEW.get(i)).getString("profile_pic");
                    } catch (JSONException e)
                    {
                    }

                    try
                    {
                        designation = ((JSONObject) USER_PREVIEW.get(i)).getJSONArray("profile_data").getString(0);
                    } catch (Exception e)
                    {
                    }
                    Contact contact = new Contact(username, id, profilepic, designation);

                    contacts.add(contact);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            initData();
            initView();
            requestFocus();
        }


    }

    /**
     * Collections.sort orders contacts by Contact's own natural ordering.
     */
    private void initData()
    {
        Collections.sort(contacts);
    }

    /**
     * Sets up the delegate auto-complete list and shows the keyboard.
     */
    private void initView()
    {
        // The auto-complete adapter receives the sorted contacts list.
        Collections.sort(contacts);
        try
        {
            myAdapter = new AutoCompAdaptForDelegate(context, R.layout.adap_notify_popup, contacts);
            myAutoComplete.setAdapter(myAdapter);
            myAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    ArrayList<Contact> selected_people = new ArrayList<>();
                    // The picked Contact is read from the clicked row's tag. Its display name
                    // fills the field and its id becomes notify_id for the save button.
                    Contact person = (Contact) view.getTag();
                    selected_people.add(person);

                    cv_contacts.getOldCustomAutoCompleteView().setText(selected_people.get(0).getDisplayName());
                    notify_id = selected_people.get(0).getId();
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so typing can start as soon as the pop-up appears.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    private void requestFocus()
    {
        myAutoComplete.requestFocus();
    }

    /**
     * Filter the list item depends on selected filter
     */
    public void filter(int position)
    {
        try
        {
            ArrayList<TravelRequestDetails> filterList = new ArrayList<TravelRequestDetails>();
            if (position == 0)
            {
                for (int i = 0; i < ALL_TRAVEL_REQUESTS.size(); i++)
                {

                    if (((JSONObject) mViewingAs.getAdapter().getItem(mViewingAs.getSelectedItemPosition())).getString("_id").equals(ALL_TRAVEL_REQUESTS.get(i).getEmp_id()))
                    {
                        filterList.add(ALL_TRAVEL_REQUESTS.get(i));
                    }

                }
            } else
            {
                for (int i = 0; i < ALL_TRAVEL_REQUESTS.size(); i++)
                {

                    if (((JSONObject) mViewingAs.getAdapter().getItem(mViewingAs.getSelectedItemPosition())).getString("_id").equals(ALL_TRAVEL_REQUESTS.get(i).getEmp_id()) && ALL_TRAVEL_REQUESTS.get(i).getFilterStatus() == position)
                    {
                        filterList.add(ALL_TRAVEL_REQUESTS.get(i));
                    }
                }
            }
            adapter.updateData(filterList);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Sends a PATCH with no body to the single request URL for object_id. On success the row is
     * marked deleted in both list_item at pos and in ALL_TRAVEL_REQUESTS, found with indexOf, so a
     * later filter keeps the same state. The row stays in the list. A "status" other than success
     * shows the server message. A parse failure or network error leaves a retry prompt that
     * repeats this call through lastApi 9.
     */
    public void CancelRequest(String object_id, int pos)
    {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.PATCH, APIConstants.Travel_REQUEST_URL + object_id, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.i("Myapp", "Response " + response.toString());
                try
                {
                    if (response.getString("status").equals("success"))
                    {
                        list_item.get(pos).setIs_deleted(true);
                        ALL_TRAVEL_REQUESTS.get(ALL_TRAVEL_REQUESTS.indexOf(list_item.get(pos))).setIs_deleted(true);
                        adapter.notifyDataSetChanged();
                    } else
                    {
                        Constants.showError(context, response.getString("message"));
                    }
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (Exception e)
                {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");

    }

    /**
     * Setup starts here. If the stored travel expense policy preference is empty, it shows a retry
     * prompt asking the user to log in again and sends nothing. Otherwise it loads country and
     * city data, and on success sets lastApi to 1 and moves on to travel settings. A non-success
     * status shows the server message and stops the chain without a retry prompt.
     */
    public void loadCountryAndCities()
    {
        if (CalnonexApplication.getInstance().getFromPreference("system_plans_travel_expense_policy").equals(""))
        {
            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, getString(R.string.do_logout_and_login_once));
        } else
        {
            mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
            request = new CustomJsonRequest(Request.Method.GET, APIConstants.COUNTRY_CITIES_URL, null, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    Log.d("response", response.toString());
                    try
                    {
                        if (response.getString("status").equals("success"))
                        {
                            // The response is re-parsed from its string form before "data" is
                            // read.
                            JSONObject obj = new JSONObject(String.valueOf(response));
                            COUNTRY_CITIES = obj.getJSONArray("data");
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            lastApi = 1;
                            loadTravelSettings();
                        } else
                        {
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            Constants.showError(context, response.getString("message"));
                        }
                    } catch (JSONException e)
                    {
                        mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
                }
            }, this);
            CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
        }

    }


    /**
     * Loads travel settings into TRAVEL_SETTINGS, then binds the list views through
     * initView(View), which continues the chain with the viewing-as load. A non-success status
     * shows the message and ends the chain there.
     */
    public void loadTravelSettings()
    {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.TRAVEL_SETTINGS_URL, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.d("response", response.toString());
                try
                {
                    if (response.getString("status").equals("success"))
                    {
                        JSONObject obj = new JSONObject(String.valueOf(response));
                        TRAVEL_SETTINGS = obj.getJSONObject("data");
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        initView(rootView);
                    } else
                    {
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        Constants.showError(context, response.getString("message"));
                    }
                } catch (JSONException e)
                {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Loads the people list into USER_PREVIEW and picks out the entry whose _id matches the stored
     * login user id as viewingData. The loop stops at the first match. Then it sets lastApi to 3
     * and loads assignable employees.
     */
    public void loadViewingAsData()
    {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.PEOPLES_USER_PREVIEW, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.d("response", response.toString());
                try
                {
                    if (response.getString("status").equals("success"))
                    {
                        JSONObject obj = new JSONObject(String.valueOf(response));
                        USER_PREVIEW = obj.getJSONArray("data");
                        for (int i = 0; i < USER_PREVIEW.length(); i++)
                        {
                            JSONObject jsonobject = USER_PREVIEW.getJSONObject(i);
                            if (jsonobject.getString("_id").equals(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID)))
                            {
                                viewingData = jsonobject;
                                break;
                            }
                        }
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        lastApi = 3;
                        loadAssignEmployee();
                    } else
                    {
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        Constants.showError(context, response.getString("message"));
                    }
                } catch (JSONException e)
                {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Loads assignable employees into jArray. It builds the viewing-as spinner from viewingData
     * plus jArray, which gives the position mapping used in onClick, then sets lastApi to 4 and
     * loads the travel policy.
     */
    public void loadAssignEmployee()
    {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.ASSIGN_EMPLOYEE_URL, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.d("response", response.toString());
                try
                {
                    if (response.getString("status").equals("success"))
                    {
                        JSONObject obj = new JSONObject(String.valueOf(response));
                        jArray = obj.getJSONArray("data");
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        mViewingAs.setAdapter(new CustomViewingAdapter(context, viewingData, jArray));
                        lastApi = 4;
                        loadTravelPolicyData();


                    } else
                    {
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        Constants.showError(context, response.getString("message"));
                    }
                } catch (JSONException e)
                {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Loads the policy named by the stored preference, with its id appended to the policy URL, and
     * branches on "delegation_allowed".
     */
    public void loadTravelPolicyData()
    {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.TRAVEL_POLICY_URL + CalnonexApplication.getInstance().getFromPreference("system_plans_travel_expense_policy"), null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.d("response", response.toString());
                try
                {
                    if (response.getString("status").equals("success"))
                    {
                        JSONObject obj = new JSONObject(String.valueOf(response));
                        JSONObject data = obj.getJSONObject("data");
                        Boolean delegation_allowed = data.getBoolean("delegation_allowed");
                        // When delegation is allowed, the delegate area is shown and the delegate
                        // load continues the chain. The return skips the trailing SUCCESS status,
                        // which would otherwise hide the LOADING state that loadAssignDelegateData
                        // has just set.
                        if (delegation_allowed)
                        {
                            mDelegateLayoutParent.setVisibility(View.VISIBLE);
                            isDelegate = true;
                            lastApi = 5;
                            loadAssignDelegateData();
                            return;
                        } else
                        {
                            // Without delegation, the assign button and delegate area are hidden
                            // and the list is set up at once.
                            mAssignDelegate.setVisibility(View.GONE);
                            mDelegateLayoutParent.setVisibility(View.GONE);
                            loadMyProvisions();

                        }

                    } else
                    {
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        Constants.showError(context, response.getString("message"));
                    }
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e)
                {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Loads the current delegate assignment. It runs at setup and again after every successful
     * POST, PUT or DELETE, and each run refreshes the delegate area.
     */
    public void loadAssignDelegateData()
    {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.ASSIGN_DELEGATE_URL, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.d("response", response.toString());
                try
                {
                    if (response.getString("status").equals("success"))
                    {
                        JSONObject obj = new JSONObject(String.valueOf(response));
                        JSONArray data = obj.getJSONObject("data").getJSONArray("delegate_details");
                        // A non-empty delegate_details array means a delegate exists. Its
                        // assignment id is kept for the PUT and DELETE URLs, and the first detail
                        // entry is rendered into the chip.
                        if (data.length() > 0)
                        {
                            asign_delegate_id = obj.getJSONObject("data").getString("id");
                            mDelegateLayout.setVisibility(View.VISIBLE);
                            mAssignDelegate.setVisibility(View.GONE);
                            mDelegate.removeAllViews();
                            mDelegate.generateLayout(obj.getJSONObject("data").getJSONArray("delegate_details").getJSONObject(0));
                            resizeChipContent();
                        } else
                        {
                            mDelegateLayout.setVisibility(View.GONE);
                            // When no delegate exists, the assign button is shown only on reloads
                            // after the first one. On the first run it keeps whatever visibility
                            // the layout gives it.
                            if (!isFirstTime)
                            {
                                mAssignDelegate.setVisibility(View.VISIBLE);
                            }
                        }
                        // Only the first delegate load continues the setup chain into
                        // loadMyProvisions. Later reloads update just the delegate area.
                        if (isFirstTime)
                        {
                            isFirstTime = false;
                            loadMyProvisions();
                        }


                    } else
                    {
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        Constants.showError(context, response.getString("message"));
                    }
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e)
                {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Sends a PUT to the delegate URL plus the stored assignment id, with a body of
     * {"delegate_id": delegate_id}. Success sets lastApi to 5 and reloads the delegate, and the
     * server message is shown otherwise.
     */
    public void putAssignDelegateData(String delegate_id)
    {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("delegate_id", delegate_id);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        request = new CustomJsonRequest(Request.Method.PUT, APIConstants.ASSIGN_DELEGATE_URL + "/" + asign_delegate_id, obj, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.d("response", response.toString());
                try
                {
                    if (response.getString("status").equals("success"))
                    {
                        lastApi = 5;
                        loadAssignDelegateData();

                    } else
                    {
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        Constants.showError(context, response.getString("message"));
                    }
                    // Runs after the success branch too, right after loadAssignDelegateData has
                    // set LOADING, so the loading layout shows SUCCESS while that reload is still
                    // pending.
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e)
                {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");

    }

    /**
     * Sends a DELETE for the stored assignment id. Success sets lastApi to 5 and reloads the
     * delegate, so the chip is hidden and the assign button reappears.
     */
    public void loadDeleteDelegateData()
    {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.DELETE, APIConstants.ASSIGN_DELEGATE_URL + "/" + asign_delegate_id, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.d("response", response.toString());
                try
                {
                    if (response.getString("status").equals("success"))
                    {
                        lastApi = 5;
                        loadAssignDelegateData();


                    } else
                    {
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        Constants.showError(context, response.getString("message"));
                    }
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e)
                {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Creates a delegate assignment with a POST of {"delegate_id": delegate_id}. Calls made while
     * an earlier POST is pending return at once because of canReq.
     */
    public void postAssignDelegateData(String delegate_id)
    {
        if (!canReq)
            return;
        canReq = false;
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("delegate_id", delegate_id);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        request = new CustomJsonRequest(Request.Method.POST, APIConstants.ASSIGN_DELEGATE_URL, obj, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                Log.d("response", response.toString());
                try
                {
                    if (response.getString("status").equals("success"))
                    {
                        lastApi = 5;
                        loadAssignDelegateData();
                    } else
                    {
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        Constants.showError(context, response.getString("message"));
                    }
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e)
                {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
                // Reached after any JSON outcome of the response, so canReq is reset whether the
                // server reported success or not. The error listener resets it too.
                canReq = true;
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                canReq = true;
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Confirmation dialog for cancelling a request. Only the positive button calls CancelRequest
     * with the id and position passed in. The negative button only closes the dialog.
     */
    public void showAlert(final String _id, final int position)
    {
        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.cancel_confirmation))
                .setMessage(getResources().getString(R.string.like_to_cancel_entry))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        CancelRequest(_id, position);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .show();
    }

    /**
     * Registers the refresh receiver each time the fragment resumes. The earlier unregister stops
     * the same receiver from being registered twice. Its exception, raised when the receiver is
     * not registered, is swallowed.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        try { getActivity().unregisterReceiver(receiver); } catch (Exception e) {}
        try
        {
            // From Android 13 (TIRAMISU) registerReceiver takes an export flag. RECEIVER_EXPORTED
            // also accepts broadcasts sent by other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                getActivity().registerReceiver(receiver, new IntentFilter("travel_list.refresh"), Context.RECEIVER_EXPORTED);
            } else
            {
                getActivity().registerReceiver(receiver, new IntentFilter("travel_list.refresh"));
            }


        } catch (Exception e)
        {
        }

    }

    /**
     * Releases the receiver registered in onResume. Any exception, such as the receiver not being
     * registered, is ignored.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e)
        {
        }
    }

    /**
     * Picture shown by the base class's empty-list state.
     */
    @Override
    public Drawable getNoDataImage()
    {
        return getResources().getDrawable(R.drawable.no_travel_req);
    }

    /**
     * Text shown by the base class's empty-list state.
     */
    @Override
    public CharSequence getNoDataText()
    {
        return getResources().getString(R.string.no_travel_request);
    }

}
