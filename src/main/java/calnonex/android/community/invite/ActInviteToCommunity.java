/*
 * Lets the user pick people from a downloaded list and invite them to a community. onCreate reads
 * the intent extras, sets up the toolbar and starts download_list_data. A successful GET fills the
 * shared contacts list, sorts it, and wraps it in an AutoCompAdapt attached to the chips view's
 * input field. A failed or unusable response sets the loading view to RETRY, and its reload
 * handler calls retryLoadData to request again. The check menu item posts the selected chips' ids
 * with the community id, and the canReq flag allows only one invite post in flight.
 */
package calnonex.android.community.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class ActInviteToCommunity extends AbstractActBaseCustomJsonRequest {
    LoadingLayoutHandler notify_loading_view;
    /**
     * Set in onCreate to the people preview endpoint; only download_list_data reads it.
     */
    String URL = "";
    /**
     * Filled by the list response and handed to the adapter as its unfiltered source, so the
     * adapter filters this same list.
     */
    ArrayList<Contact> contacts;
    AutoCompAdapt myAdapter;
    AutoCompleteTextView myAutoComplete;
    ChipsView cv_contacts;
    private Context context;
    /**
     * Stays empty when the intent lacks the community extra, and is sent as "com_id" in the invite
     * body.
     */
    private String comm_id = "";
    /**
     * True while no invite post is pending; post_data clears it and both response listeners set it
     * back.
     */
    boolean canReq = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notify);
        URL = APIConstants.PEOPLES_USER_PREVIEW;
        context = this;

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        setTitle(getString(R.string.send_invitation));

        notify_loading_view = findViewById(R.id.notify_loading_view);

        cv_contacts = findViewById(R.id.cv_contacts);
        // The adapter attached in initView is set on this field, the chips view's own text input,
        // so typing here drives the filter and the suggestion list.
        myAutoComplete = cv_contacts.getOldCustomAutoCompleteView();
        contacts = new ArrayList<>();

        if (getIntent().hasExtra(Constants.REQ_SOCIAL_COMMUNITY)) {
            comm_id = getIntent().getStringExtra(Constants.REQ_SOCIAL_COMMUNITY);
        }
        // When the extra is present, the hint line shows the fixed prompt followed by that extra's
        // text and a full stop.
        if (getIntent().hasExtra(Constants.LOGIN_SECOND_PARAM)) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.message)).setText(getString(R.string.start_tping_names_tamt) + " " + getIntent().getStringExtra(Constants.LOGIN_SECOND_PARAM) + ".");
        }
        // The loading view calls retryLoadData through this handler after a RETRY state.
        notify_loading_view.setReloadHandler(this);
        //load data
        download_list_data();
    }


    /**
     * Records this screen with both analytics objects, using the company name as custom dimension
     * 1 and company plus user email as the client id.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Invite Peoples to community Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Invite Peoples to community Page");
        String category = getCompanyName();
        mTracker.set("&cd1", category);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Invite Peoples to community Page", null);
    }

    /**
     * Ignores both arguments and simply reissues the list request.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus setStatus, int requestCode) {
        download_list_data();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notify, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button shows the close icon set in onCreate and leaves without posting
        // anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.check) {
            try {
                post_data();
            } catch (JSONException e) {
                Constants.Toast(this, getString(R.string.some_error_osi));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a body such as {"com_id":"c9","members":["a1","b2"]} for two selected chips with ids
     * a1 and b2; with no chips selected, members is an empty array and the post still goes out.
     */
    private void post_data() throws JSONException {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("com_id", comm_id);

        JSONArray jsonBodyMembers = new JSONArray();
        // This local list holds only the chips the user picked and hides the downloaded contacts
        // field.
        List<Contact> contacts = cv_contacts.getSelectedChips();
        for (Contact contact : contacts) {
            jsonBodyMembers.put(contact.getId());
        }
        jsonBody.put("members", jsonBodyMembers);

        post_data(jsonBody);
    }

    public void post_data(JSONObject jsonBody) {
        // Extra taps on the check item are dropped until the pending post's listener resets the
        // flag.
        if(!canReq)
            return;
        canReq = false;
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.POST,
                APIConstants.ACT_SOCIAL_COMMUNITY_INVITE, jsonBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());

                try {
                    // A response without a "status" key throws here and lands in the catch, which
                    // shows the parse error.
                    if (response.getString("status").equals("error")) {
                        // error
                        Constants.showError(context, response.getString("message"));

                    } else {
                        // On success the screen closes and a "calnonex.refresh" broadcast goes out,
                        // so listening screens can reload.
                        Constants.showSuccess(context, getResources().getString(R.string.success) + " : " + response.getString("message"));

                        // The activity finishes before the broadcast is sent; the broadcast still
                        // goes out from this context.
                        finish();
                        Intent intent = new Intent();
                        intent.setAction("calnonex.refresh");
                        sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    Constants.showError(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                }
                // Reached after success, an error status or a caught parse failure, so a new post
                // is allowed in every case of onResponse.
                canReq = true;
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                canReq = true;
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, ActInviteToCommunity.this));
            }
        }, this);

        // 20 second timeout with zero retries, so Volley does not send the same invite a second
        // time after a timeout.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag names this request in the application's queue.
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "posting_invite");
    }

    public void download_list_data() {
        Log.i("Myapp", "Calling " + URL);
        // Shows the loading state before the request; every path of the listeners below replaces
        // it with SUCCESS or RETRY.
        notify_loading_view.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());

                try {
                    if (response.getString("status").equals("error")) {
                        // error
                        notify_loading_view.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                    } else {
                        // A missing or non-array "data" throws and goes to the outer catch, which
                        // sets RETRY with the parse error message.
                        JSONArray array = response.getJSONArray("data");
                        if (array != null) {
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                String name, image, profile_id, designation;
                                // An entry that is not an object or lacks full_name or _id is
                                // skipped silently by the empty catch, while the rest of the list
                                // still loads.
                                try {
                                    name = ((JSONObject) array.get(i)).getString("full_name");
                                    profile_id = ((JSONObject) array.get(i)).getString("_id");

                                    try {
                                        image = ((JSONObject) array.get(i)).getString("profile_pic");
                                    } catch (JSONException e) {
                                        image = "";
                                    }

                                    try {
                                        // The designation is the first element of profile_data; a
                                        // missing or empty array falls back to an empty string, as
                                        // a missing profile_pic does.
                                        designation = ((JSONObject) array.get(i)).getJSONArray("profile_data").getString(0);
                                    } catch (Exception e) {
                                        designation = "";
                                    }

                                    Contact contact = new Contact(name, profile_id, image, designation);
                                    contacts.add(contact);

                                } catch (Exception e) {

                                }
                            }
                            // Sorting happens before the adapter is built, so suggestions follow
                            // Contact's natural order.
                            initData();
                            initView();
                            notify_loading_view.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            // Focus goes to the input after SUCCESS so the user can type names at
                            // once.
                            requestFocus();
                        } else {
                            Log.i("Myapp", "null array");
                            notify_loading_view.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.NO_DATA, context));
                        }
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error" + e.getMessage());
                    notify_loading_view.setStatus(LoadingInterface.STATUS.RETRY,
                            VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                notify_loading_view.setStatus(LoadingInterface.STATUS.RETRY, null, error);
            }
        }, this);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "getting_list");
    }

    /**
     * Sorts in place using Contact's own ordering.
     */
    private void initData() {
        Collections.sort(contacts);
    }

    /**
     * Builds the adapter over the sorted contacts and adds a chip on each suggestion click; any
     * exception is only logged, and the soft keyboard is forced open afterwards.
     */
    private void initView() {
        Collections.sort(contacts);
        try {
            myAdapter = new AutoCompAdapt(ActInviteToCommunity.this,
                    R.layout.adap_notify_popup, contacts);

            myAutoComplete.setAdapter(myAdapter);

            myAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> listView, View view,
                                        int position, long id) {
                    // Add text in chip
                    Contact curr = (Contact) view.getTag();
                    // The row's tag is the Contact set in AutoCompAdapt.getView, so the chip holds
                    // that contact's id for post_data.
                    cv_contacts.addChip(curr);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though the user has not tapped the field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    private void requestFocus() {
        myAutoComplete.requestFocus();
    }
}
