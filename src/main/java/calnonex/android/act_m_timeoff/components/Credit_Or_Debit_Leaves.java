/*
 * Screen where a manager credits or debits a leave count for the employees passed in through the
 * launching intent. onCreate binds the views and starts download_list_data. That call GETs the
 * leave types and fills the spinner's list, then shows a chip per employee, or toasts and closes
 * when the list is empty. The loading layout's retry hook re-runs the download after a failure.
 * The send menu item builds a JSON body with setUpSendingData, whose validation errors arrive as
 * RuntimeException messages shown in a toast. upload_data then PUTs that body, and on success
 * closes the screen and broadcasts a refresh.
 */
package calnonex.android.act_m_timeoff.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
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
import calnonex.android.customComponents.Emp_Info;
import calnonex.android.customComponents.chips.SmallChipFullInfo;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Credit_Or_Debit_Leaves extends AbstractActBaseCustomJsonRequest {

    Context context;
    LinearLayout emp_view;
    EditText count;
    EditText remark;
    RadioGroup radio_group;
    MenuItem sendButton;
    LoadingLayoutHandler lay_loading;
    BaseAdapter leave_typeAdapter;
    Spinner spinner_leave_types;
    /**
     * Backs the leave type spinner: the adapter is constructed with this same list instance, so
     * the download fills it in place with addAll instead of assigning a new list.
     */
    ArrayList<JSONObject> array = new ArrayList<>();
    /**
     * Employees taken from the intent's Emp_Info; read both for the chips and for the emp_ids sent
     * to the server.
     */
    ArrayList<JSONObject> emp_selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_credit_debit_leave);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        Intent intent = getIntent();
        context = this;
        // Precondition: the launching intent carries an Emp_Info under Constants.USERS_DATA; it is
        // cast and used with no null check.
        Emp_Info emp_info = (Emp_Info) intent.getSerializableExtra(Constants.USERS_DATA);
        emp_selected = emp_info.getEmps();
        lay_loading = findViewById(R.id.lay_loading);
        // Registers this screen as the reload handler, so the loading layout's retry calls
        // retryLoadData.
        lay_loading.setReloadHandler(this);
        emp_view = findViewById(R.id.emp_view);
        radio_group = findViewById(R.id.radio_group);
        count = findViewById(R.id.count);
        remark = findViewById(R.id.remark);
        spinner_leave_types = findViewById(R.id.spinner_leave_types);
        // The adapter is attached while the list is still empty; entries are added once the leave
        // types arrive.
        leave_typeAdapter = new MyLeaveTypeAdapter(this,array);
        spinner_leave_types.setAdapter(leave_typeAdapter);
        Log.i("Myapp",""+emp_selected.size());
        download_list_data();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: " + "Manager Credit/Debit leave page");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "Manager Credit/Debit leave page");
        mTracker.set("&cd1", getCompanyName()); //sets the company name to the custom dimension
        // Client id is the company name and the user email joined by a hyphen.
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Manager Credit/Debit leave page", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.request_leave, menu);
        sendButton = menu.findItem(R.id.send);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home closes the screen; the check does not return, so the call still falls through to
        // the superclass below.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.send) {
            try {
                // Validation failures in setUpSendingData are RuntimeExceptions, and so is the
                // NumberFormatException from a non-numeric count; each ends up as a toast of its
                // message and nothing is uploaded.
                JSONObject object = setUpSendingData();
                if (object != null)
                    upload_data(object);
                Log.i("Myapp", "Data to send " + object);
            } catch (RuntimeException e) {
                Constants.Toast(this, "" + e.getMessage());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds one SmallChipFullInfo per selected employee to emp_view, in list order; it is called
     * only from the successful download path, so the chips appear together with a filled spinner.
     */
    private void initialiseEmpViews() {
        for (JSONObject employee : emp_selected) {

            SmallChipFullInfo sci = new SmallChipFullInfo(this);
            sci.generateLayout(employee);
            emp_view.addView(sci);

        }

    }

    /**
     * Builds the body with leaveType (the spinner item's text), remark, count, type and emp_ids,
     * or throws a RuntimeException with a localized message for the first bad input. Example:
     * count "3" with Debit checked for two employees gives {leaveType, remark, count:3, type:2,
     * emp_ids:[id1,id2]}.
     */
    private JSONObject setUpSendingData() throws RuntimeException {

        JSONObject object = new JSONObject();

        try {
            object.put("leaveType",spinner_leave_types.getSelectedItem().toString());
            object.put("remark",remark.getText().toString());

            // An empty count is rejected before parsing; a value like "abc" passes this check and
            // fails in Integer.parseInt instead.
            if(!Constants.TextUtils_isEmpty(count.getText().toString())){
                object.put("count",Integer.parseInt(count.getText().toString()));
            }
            else {
                throw new RuntimeException(getString(R.string.please_enter_cvfhmd));
            }

            // Credit maps to type 1 and debit to type 2; with no radio button checked the id
            // matches neither case and the default throws.
            switch (radio_group.getCheckedRadioButtonId()){
                case R.id.credit:
                    object.put("type",1);
                    break;
                case R.id.debit:
                    object.put("type",2);
                    break;
                default:throw new RuntimeException(getString(R.string.please_select_codl));
            }

            JSONArray emp_ids = new JSONArray();
            for(JSONObject employee:emp_selected) {
                // An employee without a string "_id" is skipped silently, so emp_ids can be
                // shorter than emp_selected.
                try{
                    String _id = employee.getString("_id");
                    emp_ids.put(_id);
                }
                catch (JSONException e){}
            }

            object.put("emp_ids",emp_ids);

            return object;

        } catch (JSONException e) {
            // A JSONException from put is turned into a RuntimeException with a generic localized
            // message, so the caller catches one exception type.
            throw new RuntimeException(getString(R.string.an_error_odpc));

        }

    }

    /**
     * Loads the leave types, showing the LOADING state first and leaving the layout in SUCCESS or
     * RETRY depending on the outcome.
     */
    public void download_list_data() {

        lay_loading.setStatus(LoadingInterface.STATUS.LOADING,null);

        CustomJsonRequest requestOfUserProfileInfo = new CustomJsonRequest(Request.Method.GET, APIConstants.CREDIT_DEBIT_LEAVE_LIST, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // This local list shadows the field, which is why the field is reached as
                        // Credit_Or_Debit_Leaves.this.array below; entries reach the field only
                        // after the whole response has parsed.
                        ArrayList<JSONObject> array = new ArrayList<>();

                        try {
                            // A server "status" of "error" shows the server's message with a retry
                            // option and adds nothing to the list.
                            if (response.getString("status").equals("error")) {
                                lay_loading.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"));
                                return;
                            } else {

                                JSONArray provisions_JsonArray = response.getJSONArray("data");

                                if(provisions_JsonArray != null) {

                                    int len = provisions_JsonArray.length();
                                    for (int i = 0; i < len; i++) {
                                        // A non-object entry fails the cast and, like a missing
                                        // "status" or "data", lands in the catch below as a parse
                                        // error.
                                        array.add((JSONObject) provisions_JsonArray.get(i));
                                    }
                                }

                                lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS,null);
                            }



                        } catch (Exception e) {
                            lay_loading.setStatus(LoadingInterface.STATUS.RETRY,VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,context));
                            return;
                        }
                        // Appending keeps the list instance the adapter was constructed with.
                        Credit_Or_Debit_Leaves.this.array.addAll(array);
                        // With no leave types the form cannot be filled, so the screen toasts an
                        // error and closes instead of building the chips.
                        if(Credit_Or_Debit_Leaves.this.array.size()>0) {
                            leave_typeAdapter.notifyDataSetChanged();
                            initialiseEmpViews();
                        }
                        else {
                            notifyIssueAndExit(getString(R.string.error_no_ltf));
                        }



                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors go to the loading layout, which shows a retry state
                // built from the VolleyError.
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY,null,error);
            }
        },this);

        // A 20000 ms timeout with 0 retries, so a slow request fails once instead of being sent
        // again.
        requestOfUserProfileInfo.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued under the tag "getting_list" on the application-wide request queue.
        CalnonexApplication.getInstance().addToRequestQueue(requestOfUserProfileInfo,"getting_list");


    }

    private void notifyIssueAndExit(String error_no_ltf) {
        Constants.Toast(Credit_Or_Debit_Leaves.this,error_no_ltf);
        finish();
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingView, int progressCode) {
        download_list_data();
    }

    /**
     * PUTs the built body; the screen stays open on any failure so the user can correct the input
     * and resend, and it closes only on a non-error status.
     */
    public void upload_data(JSONObject JsonRequest) {

        CustomJsonRequest requestOfUserProfileInfo = new CustomJsonRequest(Request.Method.PUT, APIConstants.ACT_MAN_TIME_OFF_CREDIT_DEBIT, JsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp",response.toString());
                        try {
                            // A server-side rejection shows its message and keeps the screen open.
                            if (response.getString("status").equals("error")) {
                                Constants.showError(context,response.getString("message"));
                            } else {
                                // The success text is the localized success word, then " : ", then
                                // the server message.
                                Constants.showSuccess(context,getResources().getString(R.string.success)+" : "+response.getString("message"));
                                finish();
                                // Broadcasts "calnonex.refresh" after success so that listening
                                // screens can reload. The context is still usable for this right
                                // after finish().
                                Intent intent = new Intent();
                                intent.setAction("calnonex.refresh");
                                sendBroadcast(intent);

                            }

                        } catch (Exception e) {
                            // A missing "status" or "message" ends here as a parse error, even
                            // though the request itself completed.
                            Constants.showError(context,VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,context));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors are only toasted, unlike the download path, which switches the
                // loading layout to retry.
                Constants.Toast(context,VolleyErrorMessages.getErrorMessage(error,context));
            }
        },this);

        requestOfUserProfileInfo.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued under its own tag, "posting_credit_debit_leave", separate from the list download.
        CalnonexApplication.getInstance().addToRequestQueue(requestOfUserProfileInfo,"posting_credit_debit_leave");

    }
}
