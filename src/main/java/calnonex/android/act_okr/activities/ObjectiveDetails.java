/*
 * Shows one objective with its key results and lets the user edit, follow and change those key
 * results through REST calls. The base recycler activity fetches the objective URL built in
 * initView. getDataJSONArray takes the first "data" element, redraws the header through
 * setAllData, and hands the "key_results" array to the adapter, which wraps each entry in a
 * ClassKeyItemResults. Row clicks arrive in onClicked and header or button clicks in onClick; each
 * action queues a request on the application-wide queue. On success a handler either patches a row
 * in place or calls clearAndReloadData, which runs the whole fetch again. objectDetails, obj_id
 * and visibility are set by setAllData and read by later actions, and lastApi records which
 * loading request retryLoadData repeats.
 */
package calnonex.android.act_okr.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_okr.adapters.AutoCompAdaptForTransferOwnership;
import calnonex.android.act_okr.adapters.KeyListAdapter;
import calnonex.android.act_okr.okr_components.ClassCreateObjective;
import calnonex.android.act_okr.okr_components.ClassKeyItemResults;
import calnonex.android.act_okr.okr_components.ClassOwnObjective;
import calnonex.android.act_okr.okr_components.ObjectiveDetailsLay;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.recyclerViewComponents.AbstractRecyclerActivity;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Activity whose list rows are key results; it listens both to adapter row clicks (onClicked) and
 * to clicks on views inside the inflated header and forms (onClick).
 */
public class ObjectiveDetails extends AbstractRecyclerActivity<ClassKeyItemResults> implements ClickListenerInterface.ClickListener, View.OnClickListener {
    /**
     * Backing list handed to KeyListAdapter; onClicked and the response handlers index it by
     * adapter position, so positions must follow list order.
     */
    ArrayList<ClassKeyItemResults> list = new ArrayList<>();
    private RecyclerView mRecyclerView;
    KeyListAdapter mAdapter;
    private LinearLayout mObjLay;
    private AppCompatButton mAddNewKeyResult;
    /**
     * updateData is the PUT body for updateObjective, parsed from the update button's tag;
     * objectDetails is element 0 of the last fetched "data" array and is the source for every
     * header redraw.
     */
    JSONObject updateData, objectDetails;
    /**
     * Copied from the parsed objective in setAllData, so it is null until the first response
     * arrives; it goes into key result URLs and into the extras for the create and edit screens.
     */
    String obj_id;
    CardView key_results_lay;
    private LoadingLayoutHandler mLayLoading;
    /**
     * Starts as the objective endpoint plus a slash; initView appends the intent's "_id" once, and
     * the same URL then serves the list GET, the PUT in updateObjective and the PATCH in
     * transferOwnership.
     */
    private String url = APIConstants.OKR_OBJECTIVE + "/";
    /**
     * lastApi is 1 for the people preview, 2 for the follow-up list and 3 for the objective
     * update, read by retryLoadData; while it is still 0, a retry does nothing. visibility comes
     * from the objective and is forwarded to the key result screens.
     */
    int lastApi, visibility;
    /**
     * USER_PREVIEW caches the people list; once it is set, setAllData no longer fetches it on
     * later reloads. gol_casting_data is filled by getSpinnerData.
     */
    private JSONArray USER_PREVIEW, gol_casting_data;
    /**
     * Set only when a contact is picked in the ownership autocomplete; transferOwnership sends
     * whatever it holds at that moment.
     */
    private String owner_id;
    private ChipsView cv_contacts;
    private ArrayList<Contact> contacts;
    private AutoCompleteTextView myAutoComplete;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the toolbar lookup and before initView searches for
        // its views.
        setContentView(R.layout.activity_objective_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is shown while the home icon is hidden; onOptionsItemSelected closes the
        // screen when that arrow is tapped.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Runs last because it needs both the inflated views and the configured action bar.
        initView();
    }

    @Override
    protected void notifyError() {
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Reads only index 0 of "data"; an empty array or a missing key throws JSONException out
        // of this method. The header is redrawn here, so every load, including reloads after
        // edits, refreshes it before the rows are rebuilt.
        objectDetails = response.getJSONArray("data").getJSONObject(0);
        setAllData();
        // The objective's "key_results" array becomes the list rows.
        if (objectDetails.getJSONArray("key_results") != null)
            return objectDetails.getJSONArray("key_results");
        else return new JSONArray();
    }

    @Override
    protected ClassKeyItemResults getRequiredObject(JSONObject jsonObject) throws JSONException {
        // Each array element becomes one row model tied to this activity.
        return new ClassKeyItemResults(this, jsonObject);
    }

    @Override
    protected void doWhateverWithList(ArrayList<ClassKeyItemResults> list) {
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Objective Details");

        mTracker.setScreenName(getCompanyName() + " Screen: Objective Details");
        String calnonexUserDomain = getCompanyName();
        // Custom dimension 1 records the user's company domain with the screen view sent below.
        mTracker.set("&cd1", calnonexUserDomain);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Objective Details", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen; other items fall through to the superclass.
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        mObjLay = (LinearLayout) findViewById(R.id.obj_lay);
        mAddNewKeyResult = (AppCompatButton) findViewById(R.id.add_new_key_result);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);
        mAddNewKeyResult.setOnClickListener(this);
        key_results_lay = (CardView) findViewById(R.id.key_results_lay);
        key_results_lay.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Taken from the launching intent, defaulting to false; it controls both the add button
        // and the adapter's owner mode.
        boolean isOwn = getIntent().getBooleanExtra("isOwn", false);
        if (isOwn) {
            mAddNewKeyResult.setVisibility(View.VISIBLE);
        } else {
            mAddNewKeyResult.setVisibility(View.GONE);
        }
        // The adapter shares this exact list instance, so writes through list show up after
        // notifyDataSetChanged.
        mAdapter = new KeyListAdapter(mRecyclerView, list, this, false, this, isOwn);
        mRecyclerView.setAdapter(mAdapter);
        url = url + getIntent().getStringExtra("_id");
        // Single page and not reversed: the whole key result list comes from one response, in
        // server order.
        setURLAndAdapter(new BaseParameters().withURL(
                url).withBaseRecyclerAdapter(mAdapter)
                .withSinglePageData(true).withShowReversed(false));
    }

    public void setAllData() {
        // The header is rebuilt from scratch, with old views removed and a fresh read-only layout
        // inflated, so no leftover edit form stays on screen.
        mObjLay.removeAllViews();
        View objLay = View.inflate(this, R.layout.lay_objective_details, null);
        mObjLay.addView(objLay);
        ClassOwnObjective currentObject = new ClassOwnObjective(objectDetails);
        obj_id = currentObject.get_id();
        visibility = currentObject.getVisibility();
        // ObjectiveDetailsLay binds the objective into the layout and receives this activity as
        // its click listener, so header buttons come back to onClick.
        new ObjectiveDetailsLay(objLay, currentObject, this);
        // Owner-only preload, guarded by USER_PREVIEW so that reloads after the first success do
        // not fetch again; it chains loadViewingAsData and then getSpinnerData.
        if (currentObject.isOwnObject() && USER_PREVIEW == null) {
            lastApi = 1;
            loadViewingAsData();
        }
    }

    @Override
    public void onClicked(int viewCode, String id, ClickListenerInterface.HandleModifyOrCancel mBaseHolder, int position) {
        // Both the details button and a tap on the row open the read-only properties screen,
        // passing the row's JSON as a string.
        if (viewCode == R.id.view_details || viewCode == R.id.main_layout) {
            Intent k = new Intent(this, KeyResultsProperties.class);
            k.putExtra("result", String.valueOf(list.get(position).getObject()));
            startActivity(k);
        } else if (viewCode == R.id.edit) {
            Intent k = new Intent(this, CreateNewKeyResult.class);
            k.putExtra("result", String.valueOf(list.get(position).getObject()));
            k.putExtra("obj_id", obj_id);
            k.putExtra("visibility", visibility);
            // Request code 1 makes onActivityResult reload the list on return, whatever the result
            // code.
            startActivityForResult(k, 1);
        } else if (viewCode == R.id.delete) {
            // Deletion goes through a confirmation dialog before any request is sent.
            showDialog(id, position);
        } else if (viewCode == R.id.mark_as_progress) {
            markAsProgress(id);
        } else if (viewCode == R.id.mark_as_completed) {
            markAsComplete(id);
        } else if (viewCode == R.id.update) {
            upDatePopUp(position, id);
        }
    }

    @Override
    public void onLongClicked(int viewCode, String id, ClickListenerInterface.HandleModifyOrCancel mBaseHolder, int position) {

    }

    private void upDatePopUp(int position, String id) {
        // Dialog for entering a new current value for the key result at this position.
        Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
        View popUP = View.inflate(this, R.layout.layout_popup_keyresult_update, null);
        final EditText value = (EditText) popUP.findViewById(R.id.value);
        popUP.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        popUP.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is checked for emptiness before parsing; a non-integer such as "4.5"
                // fails Integer.valueOf, shows "Invalid value" and keeps the dialog open.
                if (!Constants.TextUtils_isEmpty(value.getText())) {
                    JSONObject body = new JSONObject();
                    try {
                        // Status 1 is the same value markAsProgress sends, so saving a value also
                        // puts the key result into that state.
                        body.put("status", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        body.put("current_state", Integer.valueOf(value.getText().toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException ignored) {
                        Constants.showError(ObjectiveDetails.this, "Invalid value");
                        return;
                    }
                    // Parsing again cannot fail here, because the same text already parsed above;
                    // the integer is kept for updating the row locally once the server accepts it.
                    upDateKRA(id, body, position, Integer.valueOf(value.getText().toString()));
                    dialog.dismiss();
                } else {
                    Constants.showError(ObjectiveDetails.this, "Value required");
                }
            }
        });
        dialog.setContentView(popUP);
        dialog.show();
    }

    public void upDateKRA(final String id, JSONObject body, final int position, final int current_state) {
        // The path is built from the objective id stored by setAllData and the key result id, and
        // the body holds the status and current_state.
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.PATCH,
                APIConstants.OKR_KEY_RESULTS_ONLY + "/" + obj_id + "/" + id, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                // On success the row is changed in place rather than reloaded: its
                                // current state is set, upDateValues recomputes its derived
                                // values, and the whole adapter redraws.
                                list.get(position).setCurrent_state(current_state);
                                list.get(position).upDateValues();
                                mAdapter.notifyDataSetChanged();
                                Constants.showSuccess(ObjectiveDetails.this, response.getString("message"));
                            } else {
                                Constants.showError(ObjectiveDetails.this, response.getString("message"));
                            }
                        } catch (JSONException error) {
                            Constants.showError(ObjectiveDetails.this, error.getLocalizedMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.showError(ObjectiveDetails.this, VolleyErrorMessages.getErrorMessage(error, ObjectiveDetails.this));
            }
        }, this);

        // Requests go to the application's shared queue under the "NO Data" tag; this activity is
        // passed to each request as its last constructor argument.
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "NO Data");

    }

    @Override
    public void onClick(View v) {
        // pop_menu opens the edit menu; cancel redraws the read-only header from the stored
        // objectDetails, discarding whatever was typed in the form.
        if (v.getId() == R.id.pop_menu) {
            showPopup(v);
        } else if (v.getId() == R.id.cancel) {
            mObjLay.removeAllViews();
            View objLay = View.inflate(this, R.layout.lay_objective_details, null);
            mObjLay.addView(objLay);
            new ObjectiveDetailsLay(objLay, new ClassOwnObjective(objectDetails), this);
        } else if (v.getId() == R.id.update) {
            // lastApi is set before the request so that a failed PUT can be retried; the button's
            // tag must hold the edited objective as a JSON string, or parsing fails and nothing is
            // sent.
            try {
                lastApi = 3;
                updateData = new JSONObject(v.getTag().toString());
                updateObjective();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.add_new_key_result) {
            // Same screen as the edit path but without a "result" extra, so it opens empty for a
            // new key result; request code 1 reloads the list afterwards.
            Intent k = new Intent(this, CreateNewKeyResult.class);
            k.putExtra("obj_id", obj_id);
            k.putExtra("visibility", visibility);
            startActivityForResult(k, 1);
        } else if (v.getId() == R.id.follow) {
            followObjective(obj_id, 1);
        }
    }

    /**
     * Sends a bodyless PATCH to the objective action endpoint; on success it refreshes only the
     * followers part of the header and broadcasts "following.refresh" to any listening screens.
     */
    public void followObjective(String id, int status) {

        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.PATCH,
                APIConstants.OKR_OBJECTIVE_ACTION + "/" + id + "/1", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                updateUi(response.getJSONObject("data"));

                                Intent intent = new Intent();
                                intent.setAction("following.refresh");
                                sendBroadcast(intent);
                            }
                            // Shown for any parsed response, so a non-success reply also appears
                            // through the success toast.
                            Constants.showSuccess(ObjectiveDetails.this, response.getString("message"));
                        } catch (JSONException ignored) {
                            ignored.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.showError(ObjectiveDetails.this, error.getMessage());
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "NO Data");

    }

    /**
     * Merges only followers_details into the stored objective, so every other field keeps its last
     * fetched value, and then rebuilds the header from the merged JSON.
     */
    public void updateUi(JSONObject obj) {
        mObjLay.removeAllViews();
        View objLay = View.inflate(this, R.layout.lay_objective_details, null);
        mObjLay.addView(objLay);
        try {
            objectDetails.put("followers_details", obj.getJSONArray("followers_details"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ObjectiveDetailsLay(objLay, new ClassOwnObjective(objectDetails), this);
    }

    /**
     * Popup anchored on the tapped view; casting to MenuBuilder forces the menu icons to show.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.okr, popup.getMenu());
        if (popup.getMenu() instanceof MenuBuilder) {
            ((MenuBuilder) popup.getMenu()).setOptionalIconsVisible(true);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the edit item is handled: the header is replaced by the create form
                // prefilled from objectDetails. Any item click is reported as consumed.
                if (item.getItemId() == R.id.edit) {
                    mObjLay.removeAllViews();
                    View objLay = View.inflate(ObjectiveDetails.this, R.layout.lay_create_objective, null);
                    mObjLay.addView(objLay);
                    // The form gets this activity as its listener, so its cancel and update
                    // buttons arrive in onClick.
                    new ClassCreateObjective(objLay, objectDetails, ObjectiveDetails.this);
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Dialog for choosing a new owner; contacts is recreated on every opening so earlier entries
     * are not duplicated, and it is filled only if USER_PREVIEW has already loaded.
     */
    private void ownersShipPopUp() {
        final Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
        View popUP = View.inflate(this, R.layout.layout_popup_delegate, null);
        cv_contacts = (ChipsView) popUP.findViewById(R.id.cv_contacts);
        myAutoComplete = cv_contacts.getOldCustomAutoCompleteView();
        myAutoComplete.setHint(getString(R.string.select_employee));
        contacts = new ArrayList<>();
        setCvContactsData();
        popUP.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the dialog closes, and the request is sent after
                // it is dismissed.
                Constants.hideKeyboard(ObjectiveDetails.this);
                dialog.dismiss();
                transferOwnership();
            }
        });
        dialog.setContentView(popUP);
        dialog.show();
    }

    public void transferOwnership() {
        JSONObject body = new JSONObject();
        try {
            // If no contact was picked, owner_id is null and org.json's put stores no mapping, so
            // the body goes out empty.
            body.put("owner", owner_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading layout covers the screen until a response arrives.
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.PATCH,
                url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                // On success the screen closes, since the objective has passed to
                                // another owner.
                                finish();
                                Constants.showSuccess(ObjectiveDetails.this, response.getString("message"));
                            } else {
                                Constants.showError(ObjectiveDetails.this, response.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A response that cannot be parsed puts the loading layout into retry
                            // mode with the parse error text.
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, ObjectiveDetails.this));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "NO Data");

    }

    /**
     * Fetches the people preview with the loading layout showing. On success it caches the array,
     * sets lastApi to 2 and chains getSpinnerData, which is the call that sets the layout back to
     * success.
     */
    public void loadViewingAsData() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.PEOPLES_USER_PREVIEW, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                USER_PREVIEW = response.getJSONArray("data");
                                // Set before chaining, so a failure of the next request retries
                                // that request rather than this one.
                                lastApi = 2;
                                getSpinnerData();
                            } else {
                                Constants.showError(ObjectiveDetails.this, response.getString("message"));
                            }
                        } catch (JSONException e) {
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, ObjectiveDetails.this));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "NO Data");

    }

    public void setCvContactsData() {
        if (USER_PREVIEW != null) {
            // Each entry becomes a Contact. full_name and _id are required, and a missing one
            // skips that entry through the outer catch. profile_pic and the first profile_data
            // element are optional and default to "".
            for (int i = 0; i < USER_PREVIEW.length(); i++) {
                try {
                    String name = ((JSONObject) USER_PREVIEW.get(i)).getString("full_name");
                    String id = ((JSONObject) USER_PREVIEW.get(i)).getString("_id");
                    String profile_pic = "";
                    String profile_data = "";
                    try {
                        profile_pic = ((JSONObject) USER_PREVIEW.get(i)).getString("profile_pic");
                    } catch (JSONException ignored) {
                    }
                    try {
                        JSONArray profile_data_array = ((JSONObject) USER_PREVIEW.get(i)).getJSONArray("profile_data");
                        profile_data = profile_data_array.getString(0);
                    } catch (Exception ignored) {
                    }
                    Contact c = new Contact(name, id, profile_pic, profile_data);
                    contacts.add(c);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The adapter is set up and focus requested only when the preview data exists.
            initData();
            requestFocus();
        }
    }

    private void initData() {
        // Sorting uses Contact's natural ordering, so the suggestions appear in that order.
        Collections.sort(contacts);
        try {
            AutoCompAdaptForTransferOwnership adapter = new AutoCompAdaptForTransferOwnership(this,
                    R.layout.adap_notify_popup, contacts);
            myAutoComplete.setAdapter(adapter);
            myAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The picked contact is read from the row view's tag, not from the adapter
                    // position; its display name fills the field and its id becomes owner_id.
                    ArrayList<Contact> list = new ArrayList<>();
                    list.add((Contact) view.getTag());
                    cv_contacts.getOldCustomAutoCompleteView().setText(list.get(0).getDisplayName());
                    owner_id = list.get(0).getId();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the user can type straight into the autocomplete.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void requestFocus() {
        myAutoComplete.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the follower picker: the chips are replaced by the returned list, and an
        // empty list restores the placeholder text.
        if (requestCode == Constants.REQ_NOTIFY_CODE && data != null && data.hasExtra(Constants.REQ_NOTIFY_LIST)) {
            ChipsView cvFollowers = (ChipsView) mObjLay.findViewById(R.id.followers);
            cvFollowers.clearAllChips();
            ArrayList<Contact> list = (ArrayList<Contact>) data.getSerializableExtra(Constants.REQ_NOTIFY_LIST);
            for (Contact c : list) {
                cvFollowers.addChip(c);
            }
            if (list.size() > 0) {
                cvFollowers.getMaskView().setText("");
            } else {
                cvFollowers.getMaskView().setText(getString(R.string.followers) + "...");
            }

            Log.i("Myapp", "Contacts " + list.size());
        } else if (requestCode == Constants.REQ_OWNER_NOTIFY_CODE && data != null && data.hasExtra(Constants.REQ_NOTIFY_LIST)) {
            ChipsView cvOwners = (ChipsView) mObjLay.findViewById(R.id.other_owners);
            cvOwners.clearAllChips();
            ArrayList<Contact> list = (ArrayList<Contact>) data.getSerializableExtra(Constants.REQ_NOTIFY_LIST);
            for (Contact c : list) {
                cvOwners.addChip(c);
            }
            if (list.size() > 0) {
                cvOwners.getMaskView().setText("");
            } else {
                cvOwners.getMaskView().setText(getString(R.string.followers) + "...");
            }

            Log.i("Myapp", "Contacts " + list.size());
        } else if (requestCode == 1) {
            clearAndReloadData();
        }
    }

    /**
     * Fetches a second objectives list into gol_casting_data. Any parsed response, success or not,
     * sets the loading layout back to success, which ends the owner preload chain.
     */
    public void getSpinnerData() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.OKR_OBJECTIVES + "/" + 6, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                try {
                                    gol_casting_data = response.getJSONArray("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Constants.showError(ObjectiveDetails.this, response.getString("message"));
                            }
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        } catch (JSONException e) {
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, ObjectiveDetails.this));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "NO Data");
    }

    /**
     * Sends the edited objective as a PUT to the objective URL. On success it reloads the whole
     * screen, so the header returns to read-only mode with the server's values through
     * getDataJSONArray.
     */
    public void updateObjective() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.PUT,
                url, updateData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                clearAndReloadData();
                                Constants.showSuccess(ObjectiveDetails.this, response.getString("message"));
                            } else {
                                Constants.showError(ObjectiveDetails.this, response.getString("message"));
                            }
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        } catch (JSONException e) {
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, ObjectiveDetails.this));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "NO Data");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus mObj, int position) {
        // Repeats whichever loading request lastApi names; the row actions and transferOwnership
        // never set it, so those are not retried from here.
        switch (lastApi) {
            case 1:
                loadViewingAsData();
                break;
            case 2:
                getSpinnerData();
                break;
            case 3:
                updateObjective();
                break;
        }
    }

    /**
     * Confirmation dialog for removing a key result; only the positive button sends the request.
     */
    public void showDialog(final String id, final int position) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_key_result))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteObjective(id, position);
                        dialog.dismiss();
                    }
                })

                .setMessage(getString(R.string.are_you_sywtdt)).show();
    }

    /**
     * Deletes a key result under the objective id taken from the launching intent; on success it
     * drops the row at the given position and broadcasts "objective.refresh".
     */
    public void deleteObjective(String id, final int position) {
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.DELETE,
                APIConstants.OKR_KEY_RESULTS_ONLY + "/" + getIntent().getStringExtra("_id") + "/" + id, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                mAdapter.deleteData(position);

                                Intent intent = new Intent();
                                intent.setAction("objective.refresh");
                                sendBroadcast(intent);
                                Constants.showSuccess(ObjectiveDetails.this, response.getString("message"));
                            } else {
                                Constants.showError(ObjectiveDetails.this, response.getString("message"));
                            }
                        } catch (JSONException ignored) {
                            ignored.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.showError(ObjectiveDetails.this, error.getMessage());
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "NO Data");

    }

    /**
     * PATCHes status 1 onto the key result; on success it reloads the whole list and broadcasts
     * "objective.refresh" so other screens can update.
     */
    public void markAsProgress(String id) {
        JSONObject body = new JSONObject();
        try {
            body.put("status", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.PATCH,
                APIConstants.OKR_KEY_RESULTS_ONLY + "/" + getIntent().getStringExtra("_id") + "/" + id, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                clearAndReloadData();
                                Intent intent = new Intent();
                                intent.setAction("objective.refresh");
                                sendBroadcast(intent);
                                Constants.showSuccess(ObjectiveDetails.this, response.getString("message"));
                            } else {
                                Constants.showError(ObjectiveDetails.this, response.getString("message"));
                            }
                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.showError(ObjectiveDetails.this, error.getMessage());
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "NO Data");

    }

    /**
     * Same flow as markAsProgress but sends status 2, the completed state.
     */
    public void markAsComplete(String id) {
        JSONObject body = new JSONObject();
        try {
            body.put("status", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.PATCH,
                APIConstants.OKR_KEY_RESULTS_ONLY + "/" + getIntent().getStringExtra("_id") + "/" + id, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                clearAndReloadData();
                                Intent intent = new Intent();
                                intent.setAction("objective.refresh");
                                sendBroadcast(intent);
                                Constants.showSuccess(ObjectiveDetails.this, response.getString("message"));
                            } else {
                                Constants.showError(ObjectiveDetails.this, response.getString("message"));
                            }
                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.showError(ObjectiveDetails.this, error.getMessage());
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "NO Data");

    }
}
