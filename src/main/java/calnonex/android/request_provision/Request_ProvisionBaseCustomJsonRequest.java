/*
 * Builds a screen for asking for a provision: a new request (type 1) or a change (2) or return (3)
 * of an asset the user holds, optionally editing a request already sent. onCreate reads the intent
 * to fix req_type and the modify state, then builds the matching form. For a new request it loads
 * the provision types from the server into a spinner. For a change or return it builds a provision
 * form from current_asset, after first fetching that asset's provisions when modifying. The send
 * menu item turns the form into JSON and posts it, with can_submit blocking a second submit until
 * the server answers.
 */
package calnonex.android.request_provision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.RetryPolicy;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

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
import calnonex.android.fragments.Provision_components.ClassProvision;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Request_ProvisionBaseCustomJsonRequest extends AbstractActBaseCustomJsonRequest implements ClickListenerInterface.ClickListener {

    /**
     * Only one spinner is looked up, depending on req_type; the other stays null for the life of
     * the screen.
     */
    Spinner spinner_provision_types, spinner_request_types;
    Context context;
    /**
     * Shows the loading, success or retry state for the two GET requests; its retry button comes
     * back to retryLoadData.
     */
    LoadingLayoutHandler lay_loading;

    //data
    JSONObject jsonObject;
    /**
     * When true, the screen edits an existing request: jsonObject holds it, _id points at it and
     * post_data sends PUT instead of POST.
     */
    boolean modify = false;
    /**
     * Stays empty for a new request, so post_data targets APIConstants.REQUEST_PROVISIONS itself;
     * when modifying it becomes "/" plus the request id and is appended to that URL.
     */
    String _id = "";
    EditText remark;
    /**
     * Cleared by post_data before a request is queued and set back to true in both of its
     * listeners, so taps on send while a submit is in flight do nothing.
     */
    boolean can_submit = true;//@TODO replace it javascript best practice

    int req_type;//1 for new request, 2 or 3 for change or return
    /**
     * The asset being changed or returned; it comes from the intent, or when modifying is rebuilt
     * from jsonObject once its provisions arrive.
     */
    ClassProvision current_asset;
    /**
     * Assigned only inside initialise_for_change_return, so it is null for new requests and until
     * a change or return form is built.
     */
    ProvisionDetailLayout provisionDetailLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_provision);

        // Initializing Toolbar and setting it as the actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        setSupportActionBar(toolbar);
        //enable back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        lay_loading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);

        remark = (EditText) findViewById(R.id.remark);
        context = this;

        // The reload handler is this activity; retryLoadData below decides what a retry fetches
        // again.
        lay_loading.setReloadHandler(this);

        final Intent intent = getIntent();
        if (intent.hasExtra(Constants.PROVISION_MODIFY)) {
            try {
                // The modify extra must be a JSON string with at least request_type and _id; if
                // either is missing the screen closes with an error.
                jsonObject = new JSONObject(intent.getStringExtra(Constants.PROVISION_MODIFY));
                modify = true;
                req_type = jsonObject.getInt("request_type");
                //load details here
                _id = "/" + jsonObject.getString("_id");
            } catch (JSONException e) {
                showErrorAndFinish(getString(R.string.an_error_occurred_wpmr));
                // finish() does not end onCreate, so this return stops the rest of setup from
                // running on a half-read request.
                return;
            }
        }

        // A REQ_TYPE extra overrides the request_type read from the modify JSON. With neither
        // extra, req_type keeps its default 0 and the screen closes below as an invalid request
        // type.
        if (intent.hasExtra(Constants.REQ_TYPE)) {
            req_type = intent.getIntExtra(Constants.REQ_TYPE, 1);
        }

        if (req_type == 1) {
            initialiseForRequest();
        } else if (req_type == 2 || req_type == 3) {
            // When modifying, the change or return form needs the asset's provisions from the
            // server, so handleChangeOrReturn runs later in the response of get_provision_detail
            // rather than here.
            if (modify){
                try {
                    get_provision_detail(jsonObject.getString("provision_type_id"));
                } catch (JSONException e) {
                    showErrorAndFinish(getString(R.string.asset_type_inf));
                }
            } else {
                current_asset = (ClassProvision)intent.getSerializableExtra(Constants.PROVISION_DATA);
                handleChangeOrReturn();
            }
        } else {
            Constants.Toast(this, getString(R.string.invalid_request_type));
            finish();
        }

        // A new request has no provision form, so its saved remark is filled here; change and
        // return fill theirs inside handleChangeOrReturn.
        if (modify && req_type == 1) {
            try {
                remark.setText(jsonObject.getString("remark"));
            } catch (JSONException e) {
            }

        }
    }

    @Override
    public void trackerCode() {
        // Each screen view is tagged with the company name in the screen name, in custom dimension
        // 1 and in the client id, which joins company name and user email with a hyphen.
        Log.i("Analytics", getCompanyName() + " Screen: Request Asset Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Request Asset Page");
        mTracker.set("&cd1", getCompanyName());    //(customDimension1)
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Request Asset Page", null);
    }

    /**
     * Must run only once current_asset is set, since initialise_for_change_return reads its name
     * and provisions.
     */
    private void handleChangeOrReturn() {
        if (req_type == 2) {
            initialise_for_change_return(true);
        } else {
            initialise_for_change_return(false);
        }

        if (modify){
            try {
                remark.setText(jsonObject.getString("remark"));//@TODO remove code duplication in modify
            } catch (JSONException e) {}
            try {
                // Preselects the saved provision in the form; if the saved request has no
                // provision_id, the first entry is marked selected instead.
                provisionDetailLayout.selectProvision(jsonObject.getString("provision_id"));
            } catch (JSONException e) {
                provisionDetailLayout.setSelected(0);//active it as selected
            }
        }
    }

    private void initialiseForRequest() {
        findViewById(R.id.req_allotment).setVisibility(View.VISIBLE);
        spinner_provision_types = (Spinner) findViewById(R.id.spinner_provision_types);
        spinner_provision_types.setVisibility(View.VISIBLE);
        new_provision_request_data();
    }

    /**
     * for_change picks the starting entry of the request-type spinner; the asset's JSON must hold
     * a non-empty provisions array and a provision_type_data object, or the screen shows no_sub_af
     * and closes.
     */
    private void initialise_for_change_return(boolean for_change) {
        spinner_request_types = (Spinner) findViewById(R.id.spinner_request_types);
        spinner_request_types.setVisibility(View.VISIBLE);
        findViewById(R.id.prov_name).setVisibility(View.VISIBLE);

        ArrayAdapter<CharSequence> adapter;

        adapter = ArrayAdapter.createFromResource(this,
                R.array.provision_request_type, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_request_types.setAdapter(adapter);
        ((TextView)findViewById(R.id.prov_name)).setText(current_asset.getItemName());

        if (!for_change) {
            // Position 1 is the return entry; generatePacketAndPostIt adds 2 to the position, so a
            // return sends 3 and a change, left at position 0, sends 2.
            spinner_request_types.setSelection(1);
        }

        try {
            // The outer catch covers a missing provisions array, the inner one a missing
            // provision_type_data object; both close the screen with the same message.
            if (current_asset.getJsonObject().getJSONArray("provisions").length() > 0){
                try {
                    JSONObject json = current_asset.getJsonObject();
                    provisionDetailLayout = (ProvisionDetailLayout)findViewById(R.id.provision_detail);
                    provisionDetailLayout.generateFormProvisions(current_asset.getItemName(), json.getJSONObject("provision_type_data"), json.getJSONArray("provisions"), this);
                } catch (JSONException e) {
                    showErrorAndFinish(getString(R.string.no_sub_af));
                }
            } else {
                showErrorAndFinish(getString(R.string.no_sub_af));
            }
        } catch (JSONException e) {
            showErrorAndFinish(getString(R.string.no_sub_af));
        }
    }

    /**
     * Opens Provision_ViewDetail with current_asset passed under PROVISION_DETAIL.
     */
    private void startActivityForSelectProvisions() {
        Intent intent = new Intent(context, Provision_ViewDetail.class);
        intent.putExtra(Constants.PROVISION_DETAIL, current_asset);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.request_leave, menu);
        // Items of this menu reach onOptionsItemSelected, where the send item starts a submit and
        // home closes the screen.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement

        if (id == android.R.id.home) {
            finish();
        }

        // Submission goes through generatePacketAndPostIt, which checks the form before anything
        // is sent.
        if (id == R.id.send) {
            generatePacketAndPostIt();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches every provision type for a new request. A reply whose status is "error" shows the
     * server message with a retry option; any exception while reading the reply shows a parse
     * error with retry; a network failure shows retry with the Volley error.
     */
    public void new_provision_request_data() {
        //set dialog to loading state
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);

        // Post the request:
        CustomJsonRequest mCustomRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.PROVISIONS_ALL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            //check for errors here
                            if (response.getString("status").equals("error")) {
                                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                JSONArray provision = response.getJSONArray("data");
                                ArrayList<Class_Allot_Provision> provision_types = new ArrayList<>();

                                // An entry that fails to parse is skipped, so the spinner may hold
                                // fewer types than the server sent.
                                for (int i = 0; i < provision.length(); i++) {
                                    try {
                                        provision_types.add(new Class_Allot_Provision((JSONObject) provision.get(i)));
                                    } catch (JSONException e) {
                                    }
                                }

                                handleProvisions(provision_types);
                                lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                    }
                }, this
        );

        //add a timeout y default
        int socketTimeout = 20000;//20 seconds
        // One attempt with a 20,000 ms timeout and a retry count of 0; after a failure the user
        // retries through lay_loading.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        mCustomRequest.setRetryPolicy(policy);

        // Add the request to the RequestQueue.
        CalnonexApplication.getInstance().addToRequestQueue(mCustomRequest, "getting_all_provisions");
    }

    /**
     * Callers pass the provision_type_id stored in the request being edited, appended to
     * APIConstants.REQUEST_PROVISIONS_MODIFY_DETAIL.
     */
    public void get_provision_detail(String provision_id) {
        //set dialog to loading state
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);

        // Post the request:
        CustomJsonRequest mCustomRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.REQUEST_PROVISIONS_MODIFY_DETAIL + provision_id, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            //check for errors here
                            if (response.getString("status").equals("error")) {
                                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                JSONArray provisions = response.getJSONArray("data");

                                // The provisions must be put into jsonObject before ClassProvision
                                // wraps it, since initialise_for_change_return reads "provisions"
                                // and "provision_type_data" from that object.
                                jsonObject.put("provisions", provisions);
                                current_asset = new ClassProvision(jsonObject, context);
                                handleChangeOrReturn();
                                lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                    }
                }, this
        );

        //add a timeout y default
        int socketTimeout = 20000;//20 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        mCustomRequest.setRetryPolicy(policy);

        // Add the request to the RequestQueue.
        CalnonexApplication.getInstance().addToRequestQueue(mCustomRequest, "getting_current_provision");
    }

    /**
     * When modifying, the spinner moves to the type whose provision_type_id matches the saved
     * request, without animation; if none matches or the id is missing, it stays on the first
     * entry.
     */
    private void handleProvisions(ArrayList<Class_Allot_Provision> provision_types) {
        AllProvisionsAdapter adapter = new AllProvisionsAdapter(this, provision_types);

        spinner_provision_types.setAdapter(adapter);

        if (modify) {
            try {
                String provision_id = jsonObject.getString("provision_type_id");
                for (int i = 0; i < provision_types.size(); i++){
                    if (provision_types.get(i).provision_type_id.equals(provision_id)){
                        spinner_provision_types.setSelection(i, false);
                        break;
                    }
                }
            } catch (JSONException e) {}
        }
    }

    /**
     * Reloads the provision detail for a modified change or return, otherwise the provision type list.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingInterface, int req) {
        // Follows the same split as onCreate: edited changes and returns refetch their provision
        // detail, everything else refetches the type list.
        if (modify && req_type != 1) {
            try {
                get_provision_detail(jsonObject.getString("provision_type_id"));
            } catch (JSONException e) {
                showErrorAndFinish(getString(R.string.asset_type_inf));
            }
        } else {
            new_provision_request_data();
        }
    }

    private void generatePacketAndPostIt() {
        if (req_type == 1) {
            // The selected item is null when the type list is empty or was never loaded, so the
            // user is asked to pick a type and nothing is sent.
            Class_Allot_Provision provision_type = (Class_Allot_Provision) spinner_provision_types.getSelectedItem();
            if (provision_type == null) {
                Constants.Toast(this, getResources().getString(R.string.select_asset_type_first));
                return;
            }
            JSONObject holding_data = new JSONObject();
            try {
                // A new-request body has provision_type_id, request_type 1, workflow_id, the
                // remark and a quantity always sent as the string "1".
                holding_data.put("provision_type_id", provision_type.provision_type_id);
                holding_data.put("request_type", 1);
                holding_data.put("workflow_id", provision_type.workflow_id);
                holding_data.put("remark", remark.getText().toString());
                holding_data.put("requested_quantity", "1");
                post_data(holding_data);

            } catch (JSONException e) {
                Constants.Toast(this, getString(R.string.cannot_process_entity));
                finish();
            }
        } else {
            // Change/return bodies start from the provision chosen in provisionDetailLayout, and
            // request_type carries what the request-type spinner shows: 2 for change, 3 for return.
            // Nothing is sent while the form has not been built yet.
            if (provisionDetailLayout == null) {
                return;
            }
            // The JSON returned by the form is filled with request_type, remark and quantity and
            // then sent as the body.
            JSONObject data = provisionDetailLayout.getSelectedViewProvision();
            try {
                data.put("request_type", spinner_request_types.getSelectedItemPosition() + 2);
                data.put("remark", remark.getText().toString());
                data.put("requested_quantity", "1");

                post_data(data);
            } catch (JSONException e){
                Constants.Toast(this, getString(R.string.cannot_process_entity));
                finish();
            }
        }
    }

    /**
     * The HTTP method and URL follow modify: POST to the base request URL for new entries, PUT to
     * that URL plus _id when editing.
     */
    public void post_data(JSONObject json) {

        if (!can_submit) {
            return;
        }
        can_submit = false;

        // Post the request (PUT when modifying, POST otherwise):
        CustomJsonRequest mCustomRequest = new CustomJsonRequest(
                modify ? Request.Method.PUT : Request.Method.POST,
                APIConstants.REQUEST_PROVISIONS + _id, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Re-enabling comes before the reply is parsed, so even a malformed reply
                        // leaves the send button usable.
                        can_submit = true;
                        Log.i("Myapp", response.toString());
                        try {
                            //check for errors here
                            if (response.getString("status").equals("error")) {
                                // A server-reported error only shows its message; the screen stays
                                // open so the user can change the form and send again.
                                Constants.Toast(context, response.getString("message"));
                            } else {
                                Constants.Toast(context, getResources().getString(R.string.success) + " : " + response.getString("message"));
                                // After finish(), the "calnonex.refresh" broadcast lets other
                                // screens reload with the new request.
                                finish();
                                Intent intent = new Intent();
                                intent.setAction("calnonex.refresh");
                                sendBroadcast(intent);
                                Constants.showAppFeedback(Request_ProvisionBaseCustomJsonRequest.this);
                            }
                        } catch (Exception e) {
                            Constants.Toast(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure the form stays as filled, and the user can
                        // send again at once.
                        can_submit = true;
                        Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, context));
                    }
                }, this
        );

        //add a timeout y default
        int socketTimeout = 20000;//20 seconds
        // Same single 20-second attempt as the GET requests, so a submit that times out is not
        // sent a second time by the queue.
        com.android.QandleVolley.RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        mCustomRequest.setRetryPolicy(policy);

        // Add the request to the RequestQueue.
        CalnonexApplication.getInstance().addToRequestQueue(mCustomRequest, "posting_provisions");
    }

    /**
     * Shows the message and closes the screen; code after the call still runs, which is why
     * onCreate returns right after using it.
     */
    public void showErrorAndFinish(String s) {
        Constants.Toast(context, s);
        finish();
    }

    /**
     * Both click callbacks have empty bodies, so clicks reported through this interface change
     * nothing on this screen.
     */
    @Override
    public void onClicked(int id, String tag, ClickListenerInterface.HandleModifyOrCancel callback, int adapterPosition) {
    }

    @Override
    public void onLongClicked(int id, String tag, ClickListenerInterface.HandleModifyOrCancel callback, int adapterPosition) {}
}
