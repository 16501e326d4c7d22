/*
 * Collects a feedback request. The employees asked to give feedback are picked in the notify
 * picker and shown as chips, and the description is limited to 150 characters with a live counter.
 * When the intent's "myTeam" flag is set, a request-for field is shown and filled by a GET to the
 * intent's URL extra, with each entry's label mapped to its _id. Save runs validation and then
 * postRequestFeedback, which sends the ids, the text and the optional target; on success it
 * broadcasts "othersMe.refresh" and closes. canReq allows one POST in flight, and the loading
 * layout's retry either reloads the team or re-sends.
 */
package calnonex.android.performance.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.CustomToast;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.notify.ActBaseCustomJsonRequestNotify;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Acts as its own click listener for Cancel and Save and as the loading layout's retry handler.
 */
public class RequestFeedbackActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener, LoadingInterface.RetryLoadData
{
    private Button mCancel;
    private AppCompatButton mSave;
    private EditText mDescription;
    private TextView mCounterText;
    private ChipsView mFeedbackFrom;
    TextView feedbackFrom_click;
    private AutoCompleteTextView mReqFor;
    private LoadingLayoutHandler mLayLoading;
    private LinearLayout mLayReqFor;
    /**
     * Dropdown adapter over values; it is created only in myTeam mode, so it stays null otherwise.
     */
    ArrayAdapter adapter;
    /**
     * Team labels shown in the dropdown, in server order; getMyTeamDetails clears and refills
     * them.
     */
    ArrayList values= new ArrayList();
    /**
     * Maps each dropdown label to that employee's _id. Validation accepts only typed text that is
     * an exact key, and postRequestFeedback sends the mapped id. Two employees with the same label
     * keep only the later id.
     */
    Map<String, String> req_for_ids = new HashMap<String, String>();

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Up navigation is enabled but the home icon is hidden; the up item is handled in
        // onOptionsItemSelected.
        setContentView(R.layout.activity_request_feedback);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        initView();
    }

    /**
     * Reports the screen view with a company-prefixed screen name, the company as custom dimension
     * 1 and a company-email client id.
     */
    @Override
    public void trackerCode()
    {
        Log.i("Analytics", getCompanyName()+" Screen: Request Feedback Activity Page");
        mTracker.setScreenName(getCompanyName()+" Screen: Request Feedback Activity Page");
        String company = getCompanyName();
        mTracker.set("&cd1", company);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Request Feedback Activity Page", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {

            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView()
    {
        mFeedbackFrom = (ChipsView) findViewById(R.id.feedback_from);
        mDescription = (EditText) findViewById(R.id.description);
        mCounterText = (TextView) findViewById(R.id.counter_text);
        mCancel = (Button) findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);
        mSave = (AppCompatButton) findViewById(R.id.save);
        mSave.setOnClickListener(this);

        // The chips view's mask text is the placeholder and the tap target, and it carries the
        // required-field error.
        feedbackFrom_click=mFeedbackFrom.getMaskView();
        mLayLoading = (LoadingLayoutHandler)findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler( this);
        feedbackFrom_click.setText(getString(R.string.name_)+"...");


        mReqFor=(AutoCompleteTextView)findViewById(R.id.req_for);
        mLayReqFor=(LinearLayout)findViewById(R.id.lay_req_for);

        feedbackFrom_click.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker gets the current chips and a hint; its selection comes back through
                // onActivityResult.
                Intent loginNotifyListIntent = new Intent(RequestFeedbackActivity.this, ActBaseCustomJsonRequestNotify.class);
                loginNotifyListIntent.putExtra(Constants.REQ_NOTIFY_LIST, mFeedbackFrom.getSelectedChips());
                loginNotifyListIntent.putExtra(Constants.LOGIN_SECOND_PARAM, getString(R.string.start_typing_names_taefrf));
                startActivityForResult(loginNotifyListIntent, Constants.REQ_NOTIFY_CODE);
            }
        });

        // The length filter caps input at 150 characters, matching the counter's denominator.
        mDescription.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(150)
        });

        mDescription.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
                // The counter shows the current length against the cap; for example, 37 typed
                // characters read "37/150". It is written only here, so it first changes on the
                // first edit.
                mCounterText.setText(charSequence.length()+"/150");
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });

        // myTeam mode shows the request-for field. The adapter must exist before getMyTeamDetails,
        // whose response calls notifyDataSetChanged on it.
        if(getIntent().getBooleanExtra("myTeam",false)){
            mLayReqFor.setVisibility(View.VISIBLE);
            adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, values);
            mReqFor.setAdapter(adapter);
            getMyTeamDetails();
        }else
        {
            mLayReqFor.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.cancel)
        {
            finish();
        }
        else if (id == R.id.save)
        {
            if(validation()){
                postRequestFeedback();
            }
        }
    }

    /**
     * Checks every field instead of stopping at the first failure, so all errors show at once;
     * returns false if any check fails.
     */
    public boolean validation()
    {
        boolean validate=true;
        if (mFeedbackFrom.getChips().size()<=0)
        {
            feedbackFrom_click.setError(getString(R.string.this_field_is_required));
            validate = false;
        }
        if (mDescription.getText().length()<=0)
        {
            mDescription.setError(getString(R.string.this_field_is_required));
            validate = false;
        }

        if(getIntent().getBooleanExtra("myTeam",false)){
            // Empty text or a lone space counts as missing. Any other text must be a label loaded
            // from the team list, so a partly typed name is rejected as an invalid employee.
            if ( mReqFor.getText().length()<=0||mReqFor.getText().toString().equals(" "))
            {
                mReqFor.setError(getString(R.string.this_field_is_required));
                validate = false;
            }
            else if(!req_for_ids.containsKey(mReqFor.getText().toString()))
            {
                mReqFor.setError(getString(R.string.invalid_employee));
                validate = false;
            }
        }
        return validate;
    }

    /**
     * Shared by the team GET and the feedback POST; each call overwrites it with its new request.
     */
    CustomJsonRequest request;
    /**
     * True while no feedback POST is pending; only postRequestFeedback checks it, and the team GET
     * does not.
     */
    boolean canReq = true;
    public void postRequestFeedback()
    {

        if (!canReq)
        {
            return;
        }
        canReq = false;
        // The body is {"emp_id": [ids...], "description": text}, plus "req_for" in myTeam mode.
        // Each put has its own try, so one failure does not skip the others.
        JSONObject jsonObject = new JSONObject();
        JSONArray emp_ids = new JSONArray();
        for(int i=0;mFeedbackFrom.getChips().size()>i;i++){
            emp_ids.put(mFeedbackFrom.getChips().get(i).getContact().getId());
        }
        try
        {
            jsonObject.put("emp_id", emp_ids);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        try
        {
            jsonObject.put("description", mDescription.getText().toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        if(getIntent().getBooleanExtra("myTeam",false)){
            try
            {
                // validation already required the text to be a key, so this finds a loaded _id.
                jsonObject.put("req_for", req_for_ids.get(mReqFor.getText().toString()));
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        // Posts to the fixed request-feedback URL with no id suffix; this activity's own handlers
        // and the loading layout handle the results.
        request = new CustomJsonRequest(Request.Method.POST, APIConstants.PERFORMANCE_REQUEST_FEEDBACK_URL ,
                jsonObject, new Response.Listener<JSONObject>()
        {

            @Override
            public void onResponse(JSONObject response)
            {
                Log.d("response", response.toString());

                try
                {
                    // Success toasts a local message, broadcasts "othersMe.refresh" for listening
                    // receivers and closes. A non-success status shows the server message, and
                    // both paths clear the spinner.
                    if (response.getString("status").equals("success"))
                    {
                        new CustomToast.Builder(RequestFeedbackActivity.this)
                                .text(getString(R.string.feedback_req_successfully))
                                .textColor(Color.WHITE)
                                .backgroundColor(Color.GREEN)
                                .show();
                        Intent intent = null;
                        intent = new Intent();
                        intent.setAction("othersMe.refresh");
                        sendBroadcast(intent);
                        finish();
                    } else
                    {
                        Constants.showError(RequestFeedbackActivity.this, response.getString("message"));
                    }
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS,null);
                } catch (JSONException e)
                {
                    // A response lacking status or message is treated as a parse error and offers
                    // retry.
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, RequestFeedbackActivity.this));
                    e.printStackTrace();
                }
                // Reset after every outcome of the response, including a parse error.
                canReq = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                canReq = true;
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(request
                , "NO Data");

    }

    /**
     * Loads team members from the URL extra. Each entry {full_name, emp_id, _id} becomes a label
     * such as "N ( 42 )" mapped to its _id. values and req_for_ids are cleared first, so a reload
     * does not duplicate entries. If the first load fails, values stays empty, so retryLoadData
     * reloads instead of posting.
     */
    public void getMyTeamDetails()
    {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, getIntent().getStringExtra(Constants.URL),
                null, new Response.Listener<JSONObject>()
        {

            @Override
            public void onResponse(JSONObject response)
            {
                Log.d("response", response.toString());
                try
                {
                if (response.getString("status").equals("success"))
                {
                    values.clear();
                    req_for_ids.clear();
                    JSONArray result=response.getJSONArray("data");
                    for(int i=0;result.length()>i;i++){
                        JSONObject obj=result.getJSONObject(i);
                        String  data = (obj.getString("full_name") + " ( " + obj.getString("emp_id") + " )");
                        values.add(data);
                        req_for_ids.put(data, obj.getString("_id"));

                    }

                    adapter.notifyDataSetChanged();

                } else
                {
                    Constants.showError(RequestFeedbackActivity.this, response.getString("message"));
                }
                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS,null);
            } catch (JSONException e)
            {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, RequestFeedbackActivity.this));
                e.printStackTrace();
            }
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
        }
    }, this);

        CalnonexApplication.getInstance().

    addToRequestQueue(request
    ,"NO Data");

}

    /**
     * Replaces all chips with the picker's returned list. A non-empty result clears the
     * placeholder text and any required error set by validation, while an empty one restores the
     * placeholder.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQ_NOTIFY_CODE)
        {
            if (data != null)
            {
                if (data.hasExtra(Constants.REQ_NOTIFY_LIST))
                {
                    mFeedbackFrom.clearAllChips();
                    ArrayList<Contact> contacts = (ArrayList<Contact>) data.getSerializableExtra(Constants.REQ_NOTIFY_LIST);

                    for (Contact contact : contacts)
                    {
                        mFeedbackFrom.addChip(contact);
                    }

                    if (contacts.size()> 0)
                    {
                        feedbackFrom_click.setText("");

                        feedbackFrom_click.setError(null);

                    }
                    else
                    {
                        feedbackFrom_click.setText(getString(R.string.name)+"...");
                    }
                }

            }
        }
    }

    /**
     * Retry from the loading layout reloads the team list in myTeam mode while it is empty, and
     * otherwise re-sends the validated feedback request. canReq still blocks a duplicate while one
     * is in flight.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus STATUS, int visibilityType)
    {
        if (getIntent().getBooleanExtra("myTeam", false) && values.isEmpty())
        {
            getMyTeamDetails();
        }
        else if (validation())
        {
            postRequestFeedback();
        }
    }
}
