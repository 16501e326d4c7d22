/*
 * Shows one travel request on screen and, when opened from an actions list, lets the user approve
 * or reject it. Setup binds the views, then two GET requests run in order: the country and city
 * list first, then the request itself. The second request's response drives the question form
 * through handleForm and every other section through setAllData. The lastApi field records which
 * of the two requests a retry must repeat. Approving or rejecting opens a comment dialog, sends a
 * PUT with the decision, then changes the visible status and sets the activity result for the
 * caller.
 */
package calnonex.android.travel_amp_expenses.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.google.android.gms.analytics.HitBuilders;
import com.materialdatepicker.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.approvers.Approvers_Layout;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.travel_amp_expenses.others.Handle_Country_Cities;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class TravelDeatils_ShowDetails extends AbstractActBaseCustomJsonRequest implements QuestionLayout.QuestionChildHandler,View.OnClickListener {

    /**
     * Lookup built from the country and city list. Its getValue turns the city values in each
     * travel leg into display text, so it must be set before setAllData runs. That holds because
     * loadMyData is only called after it is built.
     */
    Handle_Country_Cities handle_country_cities;
    private Toolbar mToolbar;
    private TextView mTravelType;
    private TextView mTravelDuration;
    private TextView mStatus;
    private LinearLayout mLinerLayout1;
    private View mSampleView;
    LinearLayout mFrameLayout;
    private TextView mTravelReason;
    private LinearLayout mTravelReasonLayout;
    private TextView mComment;
    private LinearLayout mCommentLayout;
    private TextView mVisa;
    private LinearLayout mVisaLayout;
    private ChipsView mCoTravellersChipView;
    private LinearLayout mCoTravellersLayout;
    private ChipsView mNotifyChipView;
    private LinearLayout mNotifyLayout;
    private LinearLayout mQuestions;
    private LinearLayout mQuestionsLayout;
    private LinearLayout mFormLayout;
    private View mFormTop;
    private Approvers_Layout mApproverChainLayout;
    private LinearLayout mApproverChainLayoutParent;
    private LoadingFrameLayoutHandler mCustomLayout;

    TextView mApproverComment;

    public View but_alert_approve,but_alert_reject,approve_reject_lay;


    public View approved,rejected;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_deatils_show_details);
        // Binding the views also starts the first network request, so it has to follow
        // setContentView.
        initView();
    }

    private void initView()
    {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Kept so the anonymous listeners and the static dialog helper can show toasts against
        // this activity.
        context = this;

        but_alert_approve = findViewById(R.id.but_alert_approve);
        but_alert_reject = findViewById(R.id.but_alert_reject);
        approve_reject_lay = findViewById(R.id.approve_reject_lay);

        approved = findViewById(R.id.approved);
        rejected = findViewById(R.id.rejected);

        but_alert_approve.setOnClickListener(this);
        but_alert_reject.setOnClickListener(this);


        // The approve and reject bar only appears when the caller passes from_actions. In that
        // case the status extra picks one view: 1 shows the bar, the codes listed in the first
        // else-if show the rejected view, and the codes in the second show the approved view. Any
        // other code, including the default 0, shows none of them.
        if (getIntent().getBooleanExtra("from_actions", false)) {
            int myStatus = getIntent().getIntExtra("status",0);
            if (myStatus == 1)
                approve_reject_lay.setVisibility(View.VISIBLE);
            else if (myStatus == 2 || myStatus == 9 || myStatus == 11 || myStatus == 13 || myStatus == 14) {
                // Rejected
                rejected.setVisibility(View.VISIBLE);
            } else if (myStatus == 3 || myStatus == 8 || myStatus == 10 || myStatus == 12) {
                //approved
                approved.setVisibility(View.VISIBLE);
            }
        } else {
            approve_reject_lay.setVisibility(View.GONE);
        }

        mTravelType = (TextView) findViewById(R.id.travel_type);
        mTravelDuration = (TextView) findViewById(R.id.travel_duration);
        mStatus = (TextView) findViewById(R.id.status);
        mLinerLayout1 = (LinearLayout) findViewById(R.id.liner_layout1);
        mSampleView = findViewById(R.id.sample_view);
        mFrameLayout = (LinearLayout) findViewById(R.id.frame_layout);
        mTravelReason = (TextView) findViewById(R.id.travel_reason);
        mTravelReasonLayout = (LinearLayout) findViewById(R.id.travel_reason_layout);
        mComment = (TextView) findViewById(R.id.comment);
        mCommentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        mVisa = (TextView) findViewById(R.id.visa);
        mVisaLayout = (LinearLayout) findViewById(R.id.visa_layout);
        mCoTravellersChipView = (ChipsView) findViewById(R.id.co_travellers_chip_view);
        mCoTravellersLayout = (LinearLayout) findViewById(R.id.co_travellers_layout);
        mNotifyChipView = (ChipsView) findViewById(R.id.notify_chip_view);
        mNotifyLayout = (LinearLayout) findViewById(R.id.notify_layout);
        mQuestions = (LinearLayout) findViewById(R.id.questions);
        mQuestionsLayout = (LinearLayout) findViewById(R.id.questions_layout);
        mFormLayout = (LinearLayout) findViewById(R.id.form_layout);
        mFormTop = findViewById(R.id.form_top);
        mApproverChainLayout = (Approvers_Layout) findViewById(R.id.approver_chain_layout);
        mApproverChainLayoutParent = (LinearLayout) findViewById(R.id.approver_chain_layout_parent);
        mCustomLayout = (LoadingFrameLayoutHandler) findViewById(R.id.custom_layout);
        // Makes this activity the target of retryLoadData when the user taps retry on the loading
        // layout.
        mCustomLayout.setReloadHandler(this);
        mApproverComment = (TextView) findViewById(R.id.approver_comment);

        mFormTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Called last, because its callbacks write into the views bound above.
        loadCountryAndCities();


    }
    /**
     * Which load stage retryLoadData repeats. It is 0 until the country and city response arrives
     * and 1 afterwards, so a retry after that point refetches only the travel request.
     */
    int lastApi=0;
    public void loadCountryAndCities() {
        // Shows the loading state. It stays up until setAllData sets SUCCESS, or until a failure
        // sets RETRY.
        mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.COUNTRY_CITIES_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            // Re-parses the response's string form into a separate JSONObject,
                            // then reads the "data" array from it.
                            JSONObject data = new JSONObject(String.valueOf(response));
                            // Set before the array is read, so any later retry goes to the travel
                            // request stage.
                            lastApi=1;
                            handle_country_cities = new Handle_Country_Cities(TravelDeatils_ShowDetails.this, data.getJSONArray("data"));
                            loadMyData();
                        } catch (JSONException e) {
                            mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, TravelDeatils_ShowDetails.this));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure switches the loading layout to its retry state, passing the
                // Volley error through.
                mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        // Queued through the application-wide request queue under a shared tag string.
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "NO Data");
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Travel Show Details");
        mTracker.setScreenName(getCompanyName() + " Screen: Travel Show Details");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Travel Show Details", null);
    }

    private void loadMyData() {
        mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);
        // Fetches the single travel request. Its id comes from the intent extra under
        // Constants.EXTRA_PARAM and is appended to the endpoint after a slash.
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.TRAVEL_ADMIN_TRAVEL_REQUEST + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    JSONObject object = response.getJSONObject("data");
                    // The form is built before the other sections. If it throws JSONException,
                    // setAllData never runs and the layout goes to retry.
                    handleForm(object);
                    setAllData(object);
                } catch (JSONException e) {
                    mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, TravelDeatils_ShowDetails.this));
                    e.printStackTrace();
                } catch (Exception e) {
                    mCustomLayout.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "NO Data");
    }

    /**
     * Fills every section from the request's data object. Missing values fall back to the "not
     * available" string or hide their section, and SUCCESS is set on the loading layout at the
     * end.
     */
    private void setAllData(JSONObject object) {
        String NO_DATA_STRING = getResources().getString(R.string.na);
        // travel_type
        int travel_type_int = object.optInt("travel_type", 0);
        // Travel type 1 shows the domestic label and 2 the international label. Anything else,
        // including a missing key read as 0, shows the fallback.
        mTravelType.setText(travel_type_int == 1 ? getResources().getString(R.string.domestic) : travel_type_int == 2 ? getResources().getString(R.string.international) : NO_DATA_STRING);


        //status
        int status = object.optInt("status", 0);
        String status_ = NO_DATA_STRING;
        // Only the codes handled here get a label: 1 is pending, 9 and 11 are rejected, 8 and 10
        // are approved. Every other value keeps the fallback text.
        if (status == 1) {
            status_ = getResources().getString(R.string.pending);
        } else if (status == 9 || status == 11) {
            status_ = getResources().getString(R.string.rejected);
        } else if (status == 8 || status == 10) {
            status_ = getResources().getString(R.string.approved);
        }
        mStatus.setText(status_);


        // travel_details
        JSONArray travel_details = null;
        try {
            // getJSONArray throws when the key is missing or is not an array. Both cases become
            // null, and the whole legs section is then skipped.
            travel_details = object.getJSONArray("travel_details");
        } catch (JSONException e1) {
            travel_details = null;
        }

        if (travel_details != null) {
            try {
                // The duration starts with the first leg's departure date, reformatted from the
                // DD_MM_YYYY pattern to DD_MMM_YYYY1. With three legs, for example, it reads
                // "first-date to third-date", because the middle leg is ignored. With one leg it
                // is just that single date.
                String date = Constants.StringToDate(travel_details.getJSONObject(0).getString("requested_departure_date"), Constants.DD_MM_YYYY, Constants.DD_MMM_YYYY1);
                if (travel_details.length() > 1)
                    date += " " + getResources().getString(R.string.to) + " " + Constants.StringToDate(travel_details.getJSONObject(travel_details.length() - 1).getString("requested_departure_date"), Constants.DD_MM_YYYY, Constants.DD_MMM_YYYY1);
                mTravelDuration.setText(Constants.TextUtils_isEmpty(date) ? NO_DATA_STRING : date);
            } catch (Exception e) {
                mTravelDuration.setText(NO_DATA_STRING);
            }


            try {
                // getInt throws if trip_type is missing, which skips all leg cards. Trip type 2
                // builds a single round-trip card; every other value builds one one-way card per
                // leg.
                if (object.getInt("trip_type") == 2) {
                    //roundtrip
                    View mView = View.inflate(TravelDeatils_ShowDetails.this, R.layout.travel_round_trip_for_details, null);

                    TextView mTravel_from = (TextView) mView.findViewById(R.id.travel_from);
                    TextView mTravel_to = (TextView) mView.findViewById(R.id.travel_to);
                    TextView mDepart_date = (TextView) mView.findViewById(R.id.depart_date);
                    TextView mReturn_date = (TextView) mView.findViewById(R.id.return_date);


                    // The round-trip card takes its cities from leg 0 only. The city values are
                    // passed through the country and city lookup for display.
                    mTravel_from.setText(handle_country_cities.getValue(travel_details.getJSONObject(0).getString("source_city")));
                    mTravel_to.setText(handle_country_cities.getValue(travel_details.getJSONObject(0).getString("destination_city")));

                    TextView from_other_city = (TextView) mView.findViewById(R.id.from_other_city);
                    // The optional free-text city fields are shown only when the key exists in the
                    // leg; otherwise the text view is hidden.
                    if (travel_details.getJSONObject(0).has("from_other_city")) {
                        from_other_city.setVisibility(View.VISIBLE);
                        from_other_city.setText(travel_details.getJSONObject(0).getString("from_other_city"));
                    } else
                        from_other_city.setVisibility(View.GONE);
                    TextView to_other_city = (TextView) mView.findViewById(R.id.to_other_city);
                    if (travel_details.getJSONObject(0).has("to_other_city")) {
                        to_other_city.setVisibility(View.VISIBLE);
                        to_other_city.setText(travel_details.getJSONObject(0).getString("to_other_city"));
                    } else
                        to_other_city.setVisibility(View.GONE);

                    mDepart_date.setText(Constants.StringToDate(travel_details.getJSONObject(0).getString("requested_departure_date"), Constants.DD_MM_YYYY, Constants.DD_MMM_YYYY1));
                    // The return date is the departure date of the last leg. With a single leg it
                    // equals the depart date.
                    mReturn_date.setText(Constants.StringToDate(travel_details.getJSONObject(travel_details.length() - 1).getString("requested_departure_date"), Constants.DD_MM_YYYY, Constants.DD_MMM_YYYY1));
                    mFrameLayout.addView(mView);
                } else {
                    //oneway
                    for (int i = 0; i < travel_details.length(); i++) {
                        View mView = View.inflate(TravelDeatils_ShowDetails.this, R.layout.travel_one_way_for_details, null);
                        TextView mTravel_from = (TextView) mView.findViewById(R.id.travel_from);
                        TextView mTravel_to = (TextView) mView.findViewById(R.id.travel_to);
                        TextView mDepart_date = (TextView) mView.findViewById(R.id.depart_date);

                        mTravel_from.setText(handle_country_cities.getValue(travel_details.getJSONObject(i).getString("source_city")));
                        mTravel_to.setText(handle_country_cities.getValue(travel_details.getJSONObject(i).getString("destination_city")));

                        TextView from_other_city = (TextView) mView.findViewById(R.id.from_other_city);
                        if (travel_details.getJSONObject(i).has("from_other_city")) {
                            from_other_city.setVisibility(View.VISIBLE);
                            from_other_city.setText(travel_details.getJSONObject(i).getString("from_other_city"));
                        } else
                            from_other_city.setVisibility(View.GONE);
                        TextView to_other_city = (TextView) mView.findViewById(R.id.to_other_city);
                        if (travel_details.getJSONObject(i).has("to_other_city")) {
                            to_other_city.setVisibility(View.VISIBLE);
                            to_other_city.setText(travel_details.getJSONObject(i).getString("to_other_city"));
                        } else
                            to_other_city.setVisibility(View.GONE);

                        mDepart_date.setText(Constants.StringToDate(travel_details.getJSONObject(i).getString("requested_departure_date"), Constants.DD_MM_YYYY, Constants.DD_MMM_YYYY1));
                        // Views are added without clearing mFrameLayout first, so each call to
                        // setAllData appends to what is already there.
                        mFrameLayout.addView(mView);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // comment
        String comment = object.optString("comment", "");
        if (!Constants.TextUtils_isEmpty(comment)) {
            mComment.setText(comment);
        } else
            mComment.setText(NO_DATA_STRING);
        // The visa row only applies to travel type 2. Visa 1 shows the already-have label and 2
        // the required label. optInt defaults to 0, which shows the fallback.
        if (travel_type_int == 2) {

            mVisaLayout.setVisibility(View.VISIBLE);
            int visa_int = object.optInt("visa");
            mVisa.setText(visa_int == 1 ? getString(R.string.already_have_visa) : visa_int == 2 ? getString(R.string.visa_required) : NO_DATA_STRING);
        } else mVisaLayout.setVisibility(View.GONE);



        // The reason row is hidden when the key is absent. When present, a value that cannot be
        // read as a string shows the fallback text.
        if (object.has("travel_reason")) {
            mTravelReasonLayout.setVisibility(View.VISIBLE);
            try {
                mTravelReason.setText(object.getString("travel_reason"));
            } catch (JSONException e) {
                mTravelReason.setText(NO_DATA_STRING);
            }
        } else
            mTravelReasonLayout.setVisibility(View.GONE);


        // An empty or missing approval comment shows the fallback text.
        String approval_comment = object.optString("approval_comment", "");
        mApproverComment.setText(!Constants.TextUtils_isEmpty(approval_comment) ? approval_comment : NO_DATA_STRING);

        // dynamic chip view
        TextView chipsViewMaskView = mNotifyChipView.getMaskView();
        // The mask text acts as a placeholder and is cleared later if any chips are added.
        chipsViewMaskView.setText(getString(R.string.also_notify));
        TextView chipsViewMaskView1 = mCoTravellersChipView.getMaskView();
        chipsViewMaskView1.setText(getString(R.string.co_travellers) + "...");
        ArrayList<Contact> contacts = new ArrayList<>();
        try {
            // Each entry needs full_name, _id and profile_pic. The first entry missing one of
            // them, or a missing array, ends the loop, and the contacts parsed before it are still
            // shown.
            for (int i = 0; i < object.getJSONArray("also_notify_employee").length(); i++) {
                JSONObject contact_ = object.getJSONArray("also_notify_employee").getJSONObject(i);
                Contact contact = new Contact(contact_.getString("full_name"), contact_.getString("_id"), contact_.getString("profile_pic"), "");
                contacts.add(contact);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (Contact contact : contacts) {
            mNotifyChipView.addChip(contact);
        }
        // With at least one contact the placeholder is blanked. With none, the whole also-notify
        // section is hidden.
        if (contacts.size() > 0)
            chipsViewMaskView.setText("");
        else
            mNotifyLayout.setVisibility(View.GONE);


        ArrayList<Contact> contacts2 = new ArrayList<>();
            try {
                // Parsed the same way as the notify list. A missing co_travellers array leaves the
                // list empty, which hides the section.
                for (int i = 0; i < object.getJSONArray("co_travellers").length(); i++) {
                    JSONObject contact_ = object.getJSONArray("co_travellers").getJSONObject(i);
                    Contact contact2 = new Contact(contact_.getString("full_name"), contact_.getString("_id"), contact_.getString("profile_pic"), "");
                    contacts2.add(contact2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (Contact contact2 : contacts2) {
                mCoTravellersChipView.addChip(contact2);
            }
            if (contacts2.size() > 0)
                chipsViewMaskView1.setText("");
            else
                mCoTravellersLayout.setVisibility(View.GONE);




        // The approval chain section is hidden unless the key exists. getApprovers also returns
        // null when the key is absent.
        if (object.has("approval_chain")) {
            mApproverChainLayout.generateApproversLayout(getApprovers(object));
            mApproverChainLayoutParent.setVisibility(View.VISIBLE);
        } else
            mApproverChainLayoutParent.setVisibility(View.GONE);

        mNotifyChipView.getMaskView().setVisibility(View.VISIBLE);
        mCoTravellersChipView.getMaskView().setVisibility(View.VISIBLE);

        mCoTravellersChipView.getMaskView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Reached only when nothing above threw past its own catch. Loading is marked finished
        // here.
        mCustomLayout.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }

    /**
     * Builds the question form through Request_Travel_Form. Only top-level questions are added to
     * mQuestionsLayout. Questions with a parent are collected but not added. Afterwards, each
     * top-level question with answered options passes its sub-question layout and option ids to
     * showQuestionViews.
     */
    public void handleForm(JSONObject object1) {
        Request_Travel_Form travel_form_class = null;
        travel_form_class = new Request_Travel_Form(object1);

        ArrayList<QuestionLayout> sub_question_list = new ArrayList<>();
        int color_id = this.getResources().getColor(R.color.app_toolbar_end_color);
        ArrayList<QuestionLayout> parent_question_list = new ArrayList<>();
        // Cleared first so a repeated load does not duplicate the questions.
        mQuestionsLayout.removeAllViews();


        if (travel_form_class.questions!=null&&travel_form_class.questions.size()>0) {

            for (int i=0;i<travel_form_class.questions.size();i++) {

                mQuestionsLayout.setVisibility(View.VISIBLE);

                QuestionLayout questionLayout = new QuestionLayout(this);
                questionLayout.generateFormFromQuestion(travel_form_class.questions.get(i), this);
                // Each question layout is tagged with its question _id so it can be found by id
                // later.
                questionLayout.setTag(travel_form_class.questions.get(i)._id);
                if (travel_form_class.questions.get(i).hasParent) {
                    sub_question_list.add(questionLayout);
                } else {
                    // Only top-level questions get the toolbar colour on their left strip.
                    questionLayout.findViewById(R.id.left_view).setBackgroundColor(color_id);
                    parent_question_list.add(questionLayout);
                    mQuestionsLayout.addView(questionLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

        } else
            mFormLayout.setVisibility(View.GONE);
        for (int i = 0; i < parent_question_list.size(); i++) {
            ArrayList<String> parent_options = parent_question_list.get(i).answered_Options;
            if (parent_options != null && parent_options.size() > 0)
                showQuestionViews(parent_question_list.get(i).sub_questions, parent_options);
        }

    }

    /**
     * Converts approval_chain into one list of approver objects per stage. A stage whose
     * approver_list is missing, unreadable or empty is dropped. For example, a three-stage chain
     * with an empty second stage gives two inner lists. If approval_chain is not an array, the
     * result is null.
     */
    private ArrayList<ArrayList<JSONObject>> getApprovers(JSONObject object) {

        if (object.has("approval_chain")) {
            ArrayList<ArrayList<JSONObject>> approvers = null;
            JSONArray approval_chain = null;
            try {
                approval_chain = object.getJSONArray("approval_chain");
                approvers = new ArrayList<>();
                for (int i = 0; i < approval_chain.length(); i++) {
                    try {
                        JSONArray approver_list = ((JSONObject) approval_chain.get(i)).getJSONArray("approver_list");
                        ArrayList<JSONObject> approver_list1 = new ArrayList<>();
                        for (int j = 0; j < approver_list.length(); j++) {
                            approver_list1.add((JSONObject) approver_list.get(j));
                        }
                        if (approver_list1.size() > 0)
                            approvers.add(approver_list1);
                    } catch (Exception e) { //no approver_list key
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                approval_chain = null;
            }
            return approvers;
        }
        return null;
    }

    @Override
    public void showQuestionViews(LinearLayout mQuestionsLayout, ArrayList<String> optionIds) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen. The item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int errorCode) {
        // Repeats the stage that failed: the country and city list while lastApi is 0, otherwise
        // the travel request.
        if(lastApi==0)
            loadCountryAndCities();
        else if(lastApi==1)
            loadMyData();
    }

    @Override
    public void onClick(View v) {
        // Both buttons open the same dialog; the flag decides whether it is for approving or
        // rejecting.
        if (v.getId() == R.id.but_alert_approve)
            showPopup(true);
        else if (v.getId() == R.id.but_alert_reject)
            showPopup(false);
    }
    public void showPopup(final boolean approve){
        // Passes the accepted comment straight to approve_or_reject.
        showPopup(context, approve, new Decision() {
            @Override
            public void decided(boolean approve, String comment) {
                approve_or_reject(approve, comment);
            }
        });
    }

    /** What the approve/reject dialog hands on once it accepts the comment. */
    public interface Decision {
        void decided(boolean approve, String comment);
    }

    /** The dialog itself, also used by the pending actions list. */
    public static void showPopup(final Context context, final boolean approve, final Decision decision){
        // Builds the comment dialog. Its edit text fills the width, inside a container padded by
        // 20dp on each side, converted to pixels for the device.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        LinearLayout container = new LinearLayout(context);
        container.setPadding(Utils.dpToPx(20, context.getResources()), 0, Utils.dpToPx(20, context.getResources()), 0);
        final AppCompatEditText editText = new AppCompatEditText(context);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        if(approve){
            builder.setMessage(R.string.comment_is_not_compulsory);
            builder.setTitle(R.string.approve_);
        }else{
            builder.setMessage(R.string.comment_is_compulsory);
            builder.setTitle(R.string.reject_);

        }

        container.addView(editText);
        builder.setView(container);

        // Both buttons get empty listeners here. The positive button's real handler is attached
        // after show().
        builder.setPositiveButton(context.getString(R.string.proceed), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dialog = builder.create();
        // getButton only returns the button after show(). Replacing its click listener also stops
        // the default dismiss on click, so the dialog can stay open when a reject is submitted
        // without a comment.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = editText.getText().toString();
                // Approving accepts any comment, even an empty one. Rejecting needs at least one
                // character, so a single space passes. An empty comment on reject shows a toast
                // and leaves the dialog open.
                if(approve){
                    decision.decided(true,comment);
                    dialog.dismiss();
                }else{
                    if(comment.length()>0) {
                        decision.decided(false, comment);
                        dialog.dismiss();
                    }else{
                        Constants.Toast(context,context.getString(R.string.comment_box_cannot_be_empty));

                    }
                }
            }
        });
    }

    /**
     * Blocks a second approve or reject while one request is in flight. It is cleared in both the
     * success and the error listener.
     */
    boolean canTackAction=true;
    public void approve_or_reject(final boolean approval, final String comment) {
        if(!canTackAction){
            return;
        }
        canTackAction =false;
        String real_url = "";
        try {
            // The item_id extra is form-URL-encoded and appended to the action URL. For example,
            // "a b/c" becomes "a+b%2Fc".
            String real_id = new StringBuilder(getIntent().getStringExtra("item_id")).toString();
            real_id = URLEncoder.encode(real_id, "UTF-8");
            real_url += real_id;
        } catch (Exception e) {

        }

        String API_URL = APIConstants.ACTION_APPROVE_REJECT;
        Log.i("Myapp", "Calling " + API_URL + real_url);
        JSONObject params = new JSONObject();
        try {
            params.put("comment", comment);
            // The status sent is 10 for approve and 11 for reject. The comment is sent as given.
            params.put("status", approval ? 10 : 11);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Method 2 is Volley's PUT constant.
        CustomJsonRequest jsObjRequest = new CustomJsonRequest
                (2 /* PUT */, API_URL + real_url, params, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        canTackAction=true;
                        Log.i("Myapp", "Response " + response.toString());
                        try {
                            // Only a status of exactly "success" counts. Any other value shows the
                            // server's message. A missing key or a parse error falls into the
                            // catch and shows a generic message.
                            if (response.getString("status").equals("success")) {
                                Constants.Toast(context, getString(R.string.successfully) + " " + (approval ? getString(R.string.approved) : getString(R.string.rejected)));
                                handle(0, approval);
                            } else
                                showError(approval, response.getString("message"));
                        } catch (Exception e) {
                            Log.i("Myapp", VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                            showError(approval, "Some error occurred while " + (approval ? "approve" : "reject") + " request");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        canTackAction=true;
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                        showError(approval, VolleyErrorMessages.getErrorMessage(error, context));
                    }
                }, this);

        // 20-second timeout with zero retries, so a slow PUT is not sent a second time by the
        // queue.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(jsObjRequest, "Approve or Reject Action");

    }

    void showError(Boolean approved, String message) {
        // The toast reads "<error> <approved|rejected> : message", using the string resources.
        Constants.Toast(context, getString(R.string.error) + " " + (approved ? getString(R.string.approved) : getString(R.string.rejected)) + " : " + message);
    }

    /**
     * Hides the approve and reject bar, shows the view that matches the outcome, and records the
     * result for the caller. A true value means approved.
     */
    public void handle(int position, boolean right) {
        approve_reject_lay.setVisibility(View.GONE);
        if(right){
            approved.setVisibility(View.VISIBLE);
            notifyToRefresh(true);
        }else{
            rejected.setVisibility(View.VISIBLE);
            notifyToRefresh(false);
        }
    }
    private void notifyToRefresh(boolean approved){
        Intent i = new Intent();
        i.putExtra(Constants.EXTRA_PARAM,approved);
        // Returns RESULT_OK with the decision as a boolean under Constants.EXTRA_PARAM: true for
        // approve, false for reject. The caller receives it when this activity finishes.
        setResult(RESULT_OK,i);
    }
}
