/*
 * Lets the user write feedback for one employee (kudos, improvement and overall notes, a 1 to 5
 * rating and a share-with-manager switch) and posts it as JSON. onCreate either builds the
 * candidate list from a single contact passed in the intent, which fixes the employee, or fetches
 * the list with a GET. Both paths go through setCvContactsData, which calls initView, so views are
 * bound only once contacts exist. Rating taps go through setColorState, text changes toggle Save,
 * and Save validates, builds the body with getJsonObject and posts it with postRequestFeedback.
 * lastApi tells the loading layout's retry which call to repeat, and canReq blocks a second post
 * while one is in flight.
 */
package calnonex.android.performance.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import calnonex.android.performance.adapters.AutoCompAdaptForFeedback;
import calnonex.android.social.listener.OnTouchClickListnerToPerformClick;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The activity is its own click listener for the rating layouts and the two buttons, and a single
 * TextWatcher shared by all three note fields.
 */
public class GiveFeedbackActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener, TextWatcher {

    /**
     * Validation passes only when this text equals the display name of the contact held in list.
     */
    private AutoCompleteTextView mSelectEmployee;
    private EditText mNoteKudos;
    private EditText mNoteImprovement;
    private EditText mNote_overall;

    private ImageView mImgUnsatisfactory,mImgPoor,mImgAverage,mImgGood,mImgExceptional;
    private TextView mTxtUnsatisfactory,mTxtPoor,mTxtAverage,mTxtGood,mTxtExceptional;
    private LinearLayout mLayUnsatisfactory,mLayPoor,mLayAverage,mLayGood,mLayExceptional;
    private Switch mSharedWithManager;
    private Button mCancel;
    private AppCompatButton mSave;

    ChipsView cv_contacts;

    ArrayList<Contact> contacts;
    /**
     * Holds at most one contact, the chosen employee; it is cleared before every add, and
     * getJsonObject reads its first element.
     */
    ArrayList<Contact> list =  new ArrayList<>();
    TextView error_message;
    /**
     * 0 means no rating chosen; 1 to 5 match the numeric tags of the five rating layouts.
     */
    int overall_rating = 0;
    CustomJsonRequest request;
    String url;

    /**
     * 0 repeats the preview GET and 1 repeats the feedback POST; Save sets it to 1 before posting.
     */
    int lastApi = 0;
    /**
     * Set when the intent carries "req_for"; initView then preselects that contact and locks the
     * employee field.
     */
    boolean is_from_pending = false;
    /**
     * Cleared while a feedback POST is pending and set again by both of its listeners.
     */
    boolean canReq = true;

    private LoadingLayoutHandler mLayLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_feedback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);

        // The same EXTRA_PARAM flag that picks the caller's URL here also makes initView force the
        // share switch on and hide it.
        if(getIntent().getBooleanExtra(Constants.EXTRA_PARAM, false)){
            url = getIntent().getStringExtra(Constants.URL);
        }
        else {
            url = APIConstants.PEOPLES_USER_PREVIEW;
        }

        // "req_for" carries one employee as JSON text. It is wrapped in a one-element array so it
        // takes the same parsing path as the fetched list. If parsing fails, the empty object is
        // put instead.
        if(getIntent().hasExtra("req_for")){
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object = new JSONObject(getIntent().getStringExtra("req_for"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            is_from_pending = true;
            array.put(object);
            setCvContactsData(array);
        }else {
            usersPreviewData(url);
        }
    }

    /**
     * Sends a screen view to the Google Analytics tracker with the company name as custom
     * dimension 1 and "company-email" as the client id, then reports the screen to the second
     * analytics object as well.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: GiveFeedback Activity Page");
        mTracker.setScreenName(getCompanyName() + " Screen: GiveFeedback Activity Page");
        String s = getCompanyName();
        mTracker.set("&cd1", s);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "GiveFeedback Activity Page", null);
    }

    /**
     * An element needs both full_name and _id; if either is missing it is dropped and the stack
     * trace printed. profile_pic and the first entry of profile_data are optional and default to
     * "". For example, {"full_name":"A","_id":"7"} yields Contact("A","7","",""). initView runs
     * afterwards even when array is null.
     */
    public void setCvContactsData(JSONArray array){
        if(array != null){
            contacts = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Contact contact ;
                try {
                    String full_name = ((JSONObject) array.get(i)).getString("full_name");
                    String _id = ((JSONObject) array.get(i)).getString("_id");

                    String img_uri = "";
                    try {
                        img_uri = ((JSONObject) array.get(i)).getString("profile_pic");
                    } catch (JSONException e) {
                    }
                    String designation="";
                    try {
                        designation = ((JSONObject) array.get(i)).getJSONArray("profile_data").getString(0);
                    } catch (Exception e) {
                    }
                    contact = new Contact(full_name, _id, img_uri,designation);
                    contacts.add(contact);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the loading state and queues a GET. A "success" status feeds the data array to
     * setCvContactsData, and any other status shows the server message. Both outcomes then mark
     * loading as done. A JSON parse failure or a network error switches the layout to RETRY, and
     * retrying leads to retryLoadData with lastApi still 0. The request is kept in the shared
     * request field, which a later POST replaces.
     */
    public void usersPreviewData(String url) {

        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                JSONArray array = response.getJSONArray("data");
                                setCvContactsData(array);
                            } else {
                                Constants.showError(GiveFeedbackActivity.this, response.getString("message"));
                            }
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                        } catch (JSONException e) {
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, GiveFeedbackActivity.this));
                            e.printStackTrace();
                        }

                    }
                },
                new com.android.QandleVolley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
                    }
                }, GiveFeedbackActivity.this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Must run after contacts is built, because the adapter below is created from it. Save starts
     * disabled and gray until onTextChanged sees some note text.
     */
    private void initView() {
        mSelectEmployee = (AutoCompleteTextView) findViewById(R.id.select_employee);
        mNoteKudos = (EditText) findViewById(R.id.note_kudos);
        mNoteImprovement = (EditText) findViewById(R.id.note_improvement);
        mNote_overall = (EditText) findViewById(R.id.note_overall);

        mImgUnsatisfactory = (ImageView) findViewById(R.id.img_unsatisfactory);
        mTxtUnsatisfactory = (TextView) findViewById(R.id.txt_unsatisfactory);
        mLayUnsatisfactory = (LinearLayout) findViewById(R.id.lay_unsatisfactory);
        mLayUnsatisfactory.setOnClickListener(this);

        mImgPoor = (ImageView) findViewById(R.id.img_poor);
        mTxtPoor = (TextView) findViewById(R.id.txt_poor);
        mLayPoor = (LinearLayout) findViewById(R.id.lay_poor);
        mLayPoor.setOnClickListener(this);

        mImgAverage = (ImageView) findViewById(R.id.img_average);
        mTxtAverage = (TextView) findViewById(R.id.txt_average);
        mLayAverage = (LinearLayout) findViewById(R.id.lay_average);
        mLayAverage.setOnClickListener(this);

        mImgGood = (ImageView) findViewById(R.id.img_good);
        mTxtGood = (TextView) findViewById(R.id.txt_good);
        mLayGood = (LinearLayout) findViewById(R.id.lay_good);
        mLayGood.setOnClickListener(this);
        error_message = (TextView) findViewById(R.id.error_message);

        mImgExceptional = (ImageView) findViewById(R.id.img_exceptional);
        mTxtExceptional = (TextView) findViewById(R.id.txt_exceptional);
        mLayExceptional = (LinearLayout) findViewById(R.id.lay_exceptional);
        mLayExceptional.setOnClickListener(this);

        mSharedWithManager = (Switch) findViewById(R.id.shared_with_manager);
        mCancel = (Button) findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);
        mSave = (AppCompatButton) findViewById(R.id.save);
        mSave.setEnabled(false);
        // mutate() gives this button its own drawable state, so the gray filter does not spread to
        // other views that share the same background resource.
        mSave.getBackground().mutate().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.gray_line), PorterDuff.Mode.SRC));
        mSave.setOnClickListener(this);

        AutoCompAdaptForFeedback adapter = null;
        adapter = new AutoCompAdaptForFeedback(this, R.layout.adap_notify_popup, contacts);
        mSelectEmployee.setAdapter(adapter);
        // The picked row's view tag is cast to Contact, and the field text is set to its display
        // name so that validation finds an exact match. If the user edits the text later, the
        // match breaks and validation fails.
        mSelectEmployee.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> lv, View view, int position, long id) {
                list.clear();
                list.add((Contact) view.getTag());
                mSelectEmployee.setText(list.get(0).getDisplayName());
            }
        });
        mNoteKudos.addTextChangedListener(this);
        mNoteImprovement.addTextChangedListener(this);
        mNote_overall.addTextChangedListener(this);


        // A pending request preselects the single passed contact and disables the field, so the
        // employee cannot be changed.
        if(is_from_pending){
            list.clear();
            list.add(contacts.get(0));
            mSelectEmployee.setText(list.get(0).getDisplayName());
            mSelectEmployee.setEnabled(false);
        }else {
            mSelectEmployee.setEnabled(true);
        }

        if(getIntent().getBooleanExtra(Constants.EXTRA_PARAM, false)){
            mSharedWithManager.setChecked(true);
            mSharedWithManager.setVisibility(View.GONE);
        }

        mLayUnsatisfactory.setOnTouchListener(new OnTouchClickListnerToPerformClick());
        mLayPoor.setOnTouchListener(new OnTouchClickListnerToPerformClick());
        mLayAverage.setOnTouchListener(new OnTouchClickListnerToPerformClick());
        mLayGood.setOnTouchListener(new OnTouchClickListnerToPerformClick());
        mLayExceptional.setOnTouchListener(new OnTouchClickListnerToPerformClick());

    }

    @Override
    public void onClick(View v) {

        // Any view other than the two buttons is treated as a rating layout. Its tag must hold
        // integer text; views without a tag are ignored.
        int view_id = v.getId();
        if(view_id==R.id.cancel) {
            finish();
        }
        else if(view_id==R.id.save) {
            if(validation()){
                // Set before posting so that a failed post's retry sends the feedback again
                // instead of reloading the list.
                lastApi = 1;
                postRequestFeedback(getJsonObject());
            }
        }
        else {
            // rating layouts carry their rating value in the tag
            if(v.getTag()!=null)
            setColorState(Integer.parseInt(v.getTag().toString()));
        }
    }

    /**
     * First restores the previously selected option, found through the old overall_rating, to dark
     * gray with no image filter. It then paints the new option gold and stores it. For example,
     * going from 2 to 4 resets Poor, paints Good and leaves overall_rating at 4. Tapping the same
     * option again resets and repaints it, so it stays selected.
     */
    public void setColorState(int rate){

        switch (overall_rating) {
            case 1:
                mImgUnsatisfactory.setColorFilter(null);
                mTxtUnsatisfactory.setTextColor(getResources().getColor(R.color.dark_gray_line));
                break;
            case 2:
                mImgPoor.setColorFilter(null);
                mTxtPoor.setTextColor(getResources().getColor(R.color.dark_gray_line));
                break;
            case 3:
                mImgAverage.setColorFilter(null);
                mTxtAverage.setTextColor(getResources().getColor(R.color.dark_gray_line));
                break;
            case 4:
                mImgGood.setColorFilter(null);
                mTxtGood.setTextColor(getResources().getColor(R.color.dark_gray_line));
                break;
            case 5:
                mImgExceptional.setColorFilter(null);
                mTxtExceptional.setTextColor(getResources().getColor(R.color.dark_gray_line));
                break;
        }

        switch (rate) {
            case 1:
                mImgUnsatisfactory.setColorFilter(getResources().getColor(R.color.yellow_gold));
                mTxtUnsatisfactory.setTextColor(getResources().getColor(R.color.yellow_gold));
                break;
            case 2:
                mImgPoor.setColorFilter(getResources().getColor(R.color.yellow_gold));
                mTxtPoor.setTextColor(getResources().getColor(R.color.yellow_gold));
                break;
            case 3:
                mImgAverage.setColorFilter(getResources().getColor(R.color.yellow_gold));
                mTxtAverage.setTextColor(getResources().getColor(R.color.yellow_gold));
                break;
            case 4:
                mImgGood.setColorFilter(getResources().getColor(R.color.yellow_gold));
                mTxtGood.setTextColor(getResources().getColor(R.color.yellow_gold));
                break;
            case 5:
                mImgExceptional.setColorFilter(getResources().getColor(R.color.yellow_gold));
                mTxtExceptional.setTextColor(getResources().getColor(R.color.yellow_gold));
                break;
        }

        overall_rating = rate;
    }


    /**
     * Both checks always run, so every error shows at once. Empty employee text gets the
     * required-field error. Text that is non-empty but does not match the picked contact, or has
     * no pick behind it, gets the invalid-employee error. An overall note with rating 0 shows
     * error_message, while a rating without an overall note passes.
     */
    public boolean validation() {
        boolean isValidate = true;
        if (mSelectEmployee.getText().length() > 0) {
            if (list.isEmpty() || !mSelectEmployee.getText().toString().equals(list.get(0).getDisplayName())) {
                isValidate = false;
                mSelectEmployee.setError(getString(R.string.please_chouse_valid_employee));
            }
        } else {
            isValidate = false;
            mSelectEmployee.setError(getString(R.string.this_field_is_required));
        }
        if (mNote_overall.getText().length() > 0 && overall_rating == 0) {
            error_message.setVisibility(View.VISIBLE);
            isValidate = false;
        }

        return isValidate;
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus retryFrom, int errorType) {
        switch (lastApi) {
            case 0:
                usersPreviewData(url);
                break;

            case 1:
                postRequestFeedback(getJsonObject());
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Fires for any of the three note fields because they all share this watcher. Save is enabled
     * when at least one note has text; for example, a kudos note with empty others still enables
     * it.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(mNoteKudos.getText().length()<= 0 && mNoteImprovement.getText().length()<= 0 &&mNote_overall.getText().length()<= 0){
            mSave.setEnabled(false);
            mSave.getBackground().mutate().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.gray_line), PorterDuff.Mode.SRC));
        }else {
            mSave.setEnabled(true);
            mSave.getBackground().mutate().setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.button_color), PorterDuff.Mode.SRC));
        }
        // The rating is only required alongside an overall note, so clearing that note also hides
        // the missing-rating error.
        if(mNote_overall.getText().length()<= 0 )error_message.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The early return drops taps that arrive while a post is pending. canReq is restored in both
     * listeners, after a response of any kind or after an error, so the user can submit again.
     */
    public void postRequestFeedback(JSONObject object) {
        if (!canReq) {
            return;
        }
        canReq = false;
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.POST, APIConstants.PERFORMANCE_FEEDBACK_URL,
                object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            // On success the screen shows a green toast, broadcasts the
                            // "meOthers.refresh" action so listening screens can reload, and
                            // closes.
                            if (response.getString("status").equals("success")) {

                                new CustomToast.Builder(GiveFeedbackActivity.this)
                                        .text(getString(R.string.feedback_sent_successfully))
                                        .textColor(Color.WHITE)
                                        .backgroundColor(Color.GREEN)
                                        .show();

                                Intent meOtherIntent = new Intent();
                                meOtherIntent.setAction("meOthers.refresh");
                                sendBroadcast(meOtherIntent);
                                finish();
                                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                            } else {
                                // A non-success reply keeps the form open with its contents so the
                                // user can change it and resend.
                                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                                Constants.showError(GiveFeedbackActivity.this, response.getString("message"));
                            }

                        } catch (JSONException e) {
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, GiveFeedbackActivity.this));
                            e.printStackTrace();
                        }
                        canReq = true;
                    }
                },
                new com.android.QandleVolley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        canReq = true;
                        mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
                    }
                }, GiveFeedbackActivity.this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * emp_id comes from the first contact in list, which validation requires before Save posts.
     * Each note adds its is_ flag, and adds its description only when it has text. overall_rating
     * is sent only together with an overall note. For example, with kudos "Great", the other notes
     * empty and the switch off, the result is emp_id, is_kudos true, kudos_description "Great",
     * is_improvement false, is_overall false and shared_with_manager false.
     */
    public JSONObject getJsonObject() {
        JSONObject object = new JSONObject();
        // Each put has its own try block, so a failure on one key does not stop the keys after it
        // from being added.
        try {
            object.put("emp_id", list.get(0).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(mNoteKudos.getText().length() > 0) {
            try {
                object.put("is_kudos", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                object.put("kudos_description", mNoteKudos.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                object.put("is_kudos", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(mNoteImprovement.getText().length() > 0) {
            try {
                object.put("is_improvement", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                object.put("improvement_description", mNoteImprovement.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                object.put("is_improvement", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(mNote_overall.getText().length() > 0) {
            try {
                object.put("is_overall", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                object.put("overall_description", mNote_overall.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                object.put("overall_rating", overall_rating);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                object.put("is_overall", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // When the caller passed EXTRA_PARAM, initView has already forced this switch on and
            // hidden it, so this value is always true in that case.
            object.put("shared_with_manager", mSharedWithManager.isChecked());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
