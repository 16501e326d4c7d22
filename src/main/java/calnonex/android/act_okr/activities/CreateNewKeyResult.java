/*
 * Form screen that creates a key result under the objective named by the "obj_id" intent extra, or
 * edits one when a "result" JSON extra is present. In edit mode, the extra is parsed into
 * ClassKeyDetails and used to prefill the fields, and the request becomes a PUT that includes the
 * stored key_id. Collaborators are chosen in a separate picker activity, and its result replaces
 * the chips. Tapping the button runs validation, builds the body with generateJsonObject and sends
 * it. On a "success" status the screen sets result 1, broadcasts "objective.refresh" and finishes.
 * A retry from the loading layout rebuilds the body from the current fields and resends it.
 */
package calnonex.android.act_okr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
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
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_okr.interfaces.onDateChanged;
import calnonex.android.act_okr.okr_components.ClassKeyDetails;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.DateS2E;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.notify.ActBaseCustomJsonRequestNotify;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class CreateNewKeyResult extends AbstractActBaseCustomJsonRequest implements
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener,
        RadioGroup.OnCheckedChangeListener, onDateChanged, View.OnClickListener {

    EditText mKeyResults, mDescription;
    ChipsView mChipDataLayout;
    TextView collaborator;
    DateS2E mDateSteView;
    Switch mTargetForKey;
    RadioButton mTarget, mLower, mHigher;
    RadioGroup mTargetItemGroup, mMetric;
    LinearLayout mLowerItemLay, mTargetItemLay, mTargetLay;
    AppCompatButton mUpdate;

    LoadingLayoutHandler mLayLoading;
    /**
     * Filled only by setAllData; it is the last path segment of the PUT URL.
     */
    String key_id;
    /**
     * Chooses PUT (update) over POST (create) in onClick and retryLoadData.
     */
    boolean isEdit = false;

    private EditText mTargetValue, mTargetUnits, mMaxOrCurrentValue;
    public static final String COMMA = ",", SPACE = " ";
    /**
     * Blocks a second POST while one is in flight; both of createKeyResult's listeners set it back
     * to true.
     */
    boolean canReq = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_create_key_results);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; onOptionsItemSelected handles it by finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes without setting a result, then still passes the item to the superclass.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Create New Key Result");
        mTracker.setScreenName(getCompanyName() + " Screen: Create New Key Result");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        analytics.setCurrentScreen(this, "Create New Key Result", null);
    }

    public void initView() {
        mKeyResults = findViewById(R.id.key_results);
        mDescription = findViewById(R.id.description);

        mChipDataLayout = findViewById(R.id.chip_data_layout);
        // The chip view's mask text doubles as the tap target for the picker, the placeholder
        // label and the holder of the required-field error.
        collaborator = mChipDataLayout.getMaskView();
        collaborator.setText(getString(R.string.collaborators) + "...");

        collaborator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateNewKeyResult.this, ActBaseCustomJsonRequestNotify.class);
                // Passes the current chips so the picker can start from them; the picked list
                // returns under the same key in onActivityResult.
                intent.putExtra(Constants.REQ_NOTIFY_LIST, mChipDataLayout.getSelectedChips());
                intent.putExtra(Constants.LOGIN_SECOND_PARAM, getString(R.string.start_typing_ntaef_collaborators));
                startActivityForResult(intent, Constants.REQ_NOTIFY_CODE);
            }
        });

        mDateSteView = findViewById(R.id.date_ste_view);
        mDateSteView.setHint(getString(R.string.select_date), getString(R.string.select_date));
        mDateSteView.setLimit(0);
        mDateSteView.setDateChanged(this);

        mTargetForKey = findViewById(R.id.target_for_key);
        mTargetForKey.setOnCheckedChangeListener(this);

        mTarget = findViewById(R.id.target);
        mLower = findViewById(R.id.lower);
        mHigher = findViewById(R.id.higher);
        mTargetItemGroup = findViewById(R.id.target_item_group);
        mTargetItemGroup.setOnCheckedChangeListener(this);
        mLowerItemLay = findViewById(R.id.lower_item_lay);
        mTargetItemLay = findViewById(R.id.target_item_lay);

        mMetric = findViewById(R.id.metric);
        mMetric.setOnCheckedChangeListener(this);

        mTargetLay = findViewById(R.id.target_lay);
        mUpdate = findViewById(R.id.update);
        mLayLoading = findViewById(R.id.lay_loading);

        mMaxOrCurrentValue = findViewById(R.id.max_or_current_value);

        // Default choices for a new entry; setAllData may override them in edit mode.
        mTarget.setChecked(true);
        mLower.setChecked(true);

        // Start and end both default to today, formatted DD_MM_YYYY from a seconds value, which is
        // why the millisecond time is divided by 1000.
        long time = Calendar.getInstance().getTimeInMillis();
        String s = Constants.timeStampToDate(time / 1000, Constants.DD_MM_YYYY);
        mDateSteView.setValues(s, s);

        mTargetValue = findViewById(R.id.target_value);
        mTargetUnits = findViewById(R.id.target_units);

        mUpdate.setOnClickListener(this);

        if (getIntent().hasExtra("result")) {
            // isEdit is set before parsing, so a malformed extra still leaves the form in update
            // mode with empty fields.
            isEdit = true;
            mUpdate.setText(getString(R.string.update));
            try {
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("result"));
                setAllData(new ClassKeyDetails(this, jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the target switch is handled; turning it off hides the whole target section, but
        // its values stay in the fields.
        switch (buttonView.getId()) {
            case R.id.target_for_key:
                if (isChecked) {
                    mTargetLay.setVisibility(View.VISIBLE);
                } else {
                    mTargetLay.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.metric:
                // Reads mTarget's state instead of checkedId, so the item section is shown exactly
                // when the Target option is checked.
                if (mTarget.isChecked()) {
                    mTargetItemLay.setVisibility(View.VISIBLE);
                } else {
                    mTargetItemLay.setVisibility(View.GONE);
                }
                break;

            case R.id.target_item_group:
                // Any change in the direction group shows the value row. The hint names a max for
                // Lower and a min for Higher, matching the checks in validation.
                mLowerItemLay.setVisibility(View.VISIBLE);
                if (mLower.isChecked()) {
                    mMaxOrCurrentValue.setHint(getResources().getString(R.string.max_or_current_value));
                } else {
                    mMaxOrCurrentValue.setHint("Min or Current Value");
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent, such as after backing out of the picker, leaves the chips unchanged.
        if (requestCode == Constants.REQ_NOTIFY_CODE) {
            if (data != null) {
                if (data.hasExtra(Constants.REQ_NOTIFY_LIST)) {
                    // Replaces the chips with the returned list instead of merging. An empty list
                    // restores the placeholder, and the earlier required-field error is cleared
                    // either way.
                    mChipDataLayout.clearAllChips();

                    ArrayList<Contact> contacts = (ArrayList<Contact>) data.getSerializableExtra(Constants.REQ_NOTIFY_LIST);
                    for (Contact c : contacts) {
                        mChipDataLayout.addChip(c);
                    }
                    if (contacts.size() > 0) {
                        collaborator.setText("");
                    } else {
                        collaborator.setText(getString(R.string.collaborators) + "...");
                    }
                    collaborator.setError(null);
                    Log.i("Myapp", "Contacts " + contacts.size());
                }
            }
        }
    }


    /**
     * Required by the implemented interfaces and left empty; the chosen dates are read from
     * mDateSteView only when the body is built.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void onStartDateChanged(String date) {

    }

    @Override
    public void onEndDateChanged(String date) {

    }

    /**
     * Marks every empty required field before returning, so the user sees all errors at once. The
     * max/min field is the exception: it returns immediately, so the numeric comparison never runs
     * on empty text.
     */
    public boolean validation() {
        boolean validate = true;
        if (mKeyResults.getText().toString().isEmpty()) {
            mKeyResults.setError(getString(R.string.this_field_is_required));
            validate = false;
        }
        if (mChipDataLayout.getChips().size() <= 0) {
            collaborator.setError(getString(R.string.this_field_is_required));
            validate = false;
        }
        if (mTargetForKey.isChecked() && mTarget.isChecked()) {
            if (mTargetValue.getText().toString().isEmpty()) {
                mTargetValue.setError(getString(R.string.this_field_is_required));
                validate = false;
            }
            if (mTargetUnits.getText().toString().isEmpty()) {
                mTargetUnits.setError(getString(R.string.this_field_is_required));
                validate = false;
            }
            if (mMaxOrCurrentValue.getText().toString().isEmpty()) {
                mMaxOrCurrentValue.setError(getString(R.string.this_field_is_required));
                return false;
            }
            // An empty target value cannot be compared
            if (mTargetValue.getText().toString().isEmpty()) {
                return false;
            }
            // Lower expects max ≥ target: target 50 with max 80 passes, and max 40 fails. Higher
            // expects the value ≤ target: target 50 with 20 passes, and 60 fails.
            double target = Double.parseDouble(mTargetValue.getText().toString());
            double max = Double.parseDouble(mMaxOrCurrentValue.getText().toString());
            if (mLower.isChecked()) {
                if (max >= target) {

                } else {
                    mMaxOrCurrentValue.setError("Max value can not be less than target value");
                    return false;
                }
            } else {
                if (max <= target) {

                } else {
                    mMaxOrCurrentValue.setError("Min value can not be greater than target value");
                    return false;
                }
            }
        }
        return validate;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update) {
            if (validation()) {
                if (isEdit) {
                    updateKeyResult(generateJsonObject());
                } else {
                    createKeyResult(generateJsonObject());
                }
            }
        }
    }

    /**
     * Each put has its own try, so one failing key does not drop the rest. Dates are converted
     * from the DD_MM_YYYY display format to DD_MM_YYYY1. Collaborators are sent as a JSONArray of
     * contact ids in chip order.
     */
    public JSONObject generateJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", mKeyResults.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("description", mDescription.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray collaborators = new JSONArray();
        for (int i = 0; i < mChipDataLayout.getChips().size(); i++) {
            collaborators.put(mChipDataLayout.getChips().get(i).getContact().getId());
        }
        try {
            jsonObject.put("collaborators", collaborators);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("start_date", Constants.StringToDate(mDateSteView.getStartDate(), Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("end_date", Constants.StringToDate(mDateSteView.getEndDate(), Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("target_enabled", mTargetForKey.isChecked());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("repeat_enabled", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With the switch on but Target not chosen, only target_enabled=true is sent and no target
        // fields go with it.
        if (mTargetForKey.isChecked() && mTarget.isChecked()) {
            try {
                jsonObject.put("target_type", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("target_value", mTargetValue.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("target_unit", mTargetUnits.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both directions send the same value under target_max_value; only
            // target_betterment_type tells them apart ("1" Lower, "2" Higher).
            if (mLower.isChecked()) {
                try {
                    jsonObject.put("target_betterment_type", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jsonObject.put("target_max_value", mMaxOrCurrentValue.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else { // Higher
                try {
                    jsonObject.put("target_betterment_type", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jsonObject.put("target_max_value", mMaxOrCurrentValue.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // visibility is taken from the launching intent and defaults to 1.
            jsonObject.put("visibility", getIntent().getIntExtra("visibility", 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public void createKeyResult(JSONObject jsonObject) {
        if (!canReq) return;
        canReq = false;

        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        // POST to the key-results endpoint for the objective in "obj_id".
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.POST, APIConstants.OKR_KEY_RESULTS_ONLY + "/" + getIntent().getStringExtra("obj_id"), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        // Result code 1 and the "objective.refresh" broadcast tell the caller and
                        // any listening screen that the objective's data changed.
                        setResult(1);

                        Intent intent = new Intent();
                        // "objective.refresh" is a separate action from the "calnonex.refresh" that
                        // list screens listen for.
                        intent.setAction("objective.refresh");
                        sendBroadcast(intent);

                        finish();
                        Constants.showSuccess(CreateNewKeyResult.this, response.getString("message"));
                    } else {
                        Constants.showError(CreateNewKeyResult.this, response.getString("message"));
                    }
                    // Also reached when the status is not "success", so the spinner is cleared and
                    // the server message is shown as an error.
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    // A response missing "status" or "message" puts the loading layout into retry
                    // with a parse-error message.
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, CreateNewKeyResult.this));
                    e.printStackTrace();
                }

                canReq = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                canReq = true;
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", e);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "NO Data");
    }


    /**
     * Unlike createKeyResult, this neither checks nor sets canReq.
     */
    public void updateKeyResult(JSONObject jsonObject) {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        // The path adds key_id after the objective id to address the existing key result.
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.PUT, APIConstants.OKR_KEY_RESULTS_ONLY + "/" + getIntent().getStringExtra("obj_id") + "/" + key_id, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        setResult(1);

                        Intent intent = new Intent();
                        intent.setAction("objective.refresh");
                        sendBroadcast(intent);

                        finish();
                        Constants.showSuccess(CreateNewKeyResult.this, response.getString("message"));
                    } else {
                        Constants.showError(CreateNewKeyResult.this, response.getString("message"));
                    }
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, CreateNewKeyResult.this));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", e);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "NO Data");
    }


    /**
     * Rebuilds the body from the current fields without running validation again, choosing PUT or
     * POST by isEdit.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int id) {
        if (isEdit) {
            updateKeyResult(generateJsonObject());
        } else {
            createKeyResult(generateJsonObject());
        }
    }

    /**
     * Prefills the form from an existing key result. Collaborator entries missing "full_name" or
     * "_id" are skipped. "profile_pic" and the first "profile_data" element are optional and
     * default to empty strings. The start and end dates are passed straight to setValues, so they
     * are expected in its display format.
     */
    public void setAllData(ClassKeyDetails details) {
        key_id = details.get_id();
        mKeyResults.setText(details.getName());
        mDescription.setText(details.getDescription());

        JSONArray collaborators = details.getCollaborators();
        ArrayList<Contact> contacts = new ArrayList<>();
        for (int i = 0; i < collaborators.length(); i++) {
            try {
                String fullName = ((JSONObject) collaborators.get(i)).getString("full_name");
                String id = ((JSONObject) collaborators.get(i)).getString("_id");
                // Profile picture and profile data are optional
                String profilePic = "";
                try {
                    profilePic = ((JSONObject) collaborators.get(i)).getString("profile_pic");
                } catch (JSONException e) {
                }
                String profileData = "";
                try {
                    profileData = ((JSONObject) collaborators.get(i)).getJSONArray("profile_data").getString(0);
                } catch (Exception e) {
                }
                contacts.add(new Contact(fullName, id, profilePic, profileData));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (Contact c : contacts) {
            mChipDataLayout.addChip(c);
        }
        if (contacts.size() > 0) {
            collaborator.setText("");
        } else {
            collaborator.setText(getString(R.string.collaborators) + "...");
        }

        mDateSteView.setValues(details.getStart_date(), details.getEnd_date());

        // Target fields are restored only for target_type 1. Any betterment type other than "1"
        // selects Higher. Checking these controls fires the listeners that show the matching
        // sections.
        if (details.isTarget_enabled()) {
            mTargetForKey.setChecked(true);
            if (details.getTarget_type() == 1) {
                mTarget.setChecked(true);
                mTargetValue.setText(details.getTarget_value());
                mTargetUnits.setText(details.getTarget_unit());
                if (details.getTarget_betterment_type().equals("1")) {
                    mLower.setChecked(true);
                    mMaxOrCurrentValue.setText(details.getTarget_max_value());
                } else {
                    mHigher.setChecked(true);
                    mMaxOrCurrentValue.setText(details.getTarget_max_value());
                }
            }
        }
    }
}
