/*
 * Runs the trip-details form that NewTravelActivity shows to create, edit or view a travel
 * request. The constructor is given a city list, the user's earlier requests and the travel
 * settings, and initView turns these into the inflated layout, the optional sections and the
 * existing-request spinner. The Domestic/International and One-way/Round-trip/Multi-city toggles
 * store their choice in travel_type and trip_type and rebuild the leg views held in mFrameLayout.
 * setAllData reverses createJsonData: it turns stored city ids back into labels and timestamps
 * back into dates so that a saved request fills the form. On proceed, checking validates every
 * leg, and createJsonData merges the answers from FormHandler's question views with the legs into
 * objectForPut before handing it to the activity.
 */
package calnonex.android.travel_amp_expenses.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.google.android.material.chip.Chip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.notify.ActBaseCustomJsonRequestNotify;
import calnonex.android.travel_amp_expenses.activites.NewTravelActivity;
import calnonex.android.travel_amp_expenses.customViews.TravelOneWayLayout;
import calnonex.android.travel_amp_expenses.customViews.TravelRoundTripLayout;
import calnonex.android.travel_amp_expenses.interFaces.OneWayRemover;
import calnonex.android.travel_amp_expenses.others.Handle_Country_Cities;

/**
 * A LinearLayout that handles its own radio, click and question callbacks, and receives
 * leg-removal calls from the TravelOneWayLayout children that are given it as their OneWayRemover.
 */
public class TripDetailsView extends LinearLayout implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, OneWayRemover, QuestionLayout.QuestionChildHandler {
    /**
     * Reason names shown in the mTravelReason spinner, index-aligned with travel_reason_id so a
     * spinner position maps straight to an id.
     */
    ArrayList<String> travel_reason;
    ArrayList<String> travel_reason_id;
    /**
     * Passed to each new leg view at creation. A leg built while this is true keeps that domestic
     * setting until it is rebuilt.
     */
    boolean isDomestic = true;
    /**
     * 1 once onDomestic has run, 2 once onInterNational has run, 0 before either; createJsonData
     * sends it as travel_type.
     */
    int travel_type = 0;
    /**
     * 1 one-way, 2 round trip, 3 multi-city; decides how checking reads return dates and how
     * createJsonData splits a round trip into two entries.
     */
    int trip_type = 0;
    private RadioButton mCreateRequestRadioButton;
    private RadioButton mExistingRequestRadioButton;
    private RadioGroup mCreatingAndExisting;
    private View mViewDetailsView;
    private LinearLayout mProceedLayout;
    private LinearLayout mExistingRequestSpinnerLayout;
    private Spinner mExistingRequestSpinner;
    private TextView mDomestic;
    private TextView mInternational;
    private TextView mOneWay;
    private TextView mRoundTrip;
    private TextView mMultiCity;
    private LinearLayout mTripTypeLayout;
    private LinearLayout mLinerLayout1;
    private LinearLayout mFrameLayout;
    private Button mAddNewCity;
    private Spinner mTravelReason;
    private LinearLayout mVisa;
    private RadioButton mAlreadyHaveVisa;
    private Chip mProceed;
    private RadioButton mVisaRequired;
    private EditText mComment;
    private LinearLayout travel_reason_view;
    TextView notify_click;
    TextView co_travellers_click;
    private LinearLayout lay_notify;
    private LinearLayout lay_co_travel;
    ChipsView chipsView;
    ChipsView co_travellers_chip_view;
    /**
     * Request payload, replaced with a fresh object by setUpSendingData at the start of every
     * createJsonData call and then filled and returned.
     */
    JSONObject objectForPut;
    LinearLayout questions_layout;
    Request_Travel_Form request_travel_form;
    /**
     * Top-level question views shown in questions_layout; childQuestions holds dependent ones that
     * are shown only when a parent answer selects them.
     */
    ArrayList<QuestionLayout> parentQuestions = new ArrayList<>();
    ArrayList<QuestionLayout> childQuestions = new ArrayList<>();
    private JSONArray COUNTRY_CITIES;
    /**
     * Spinner labels for earlier requests, kept index-aligned with travel_existing_requests_id; a
     * multi-city request adds one label per leg, all carrying the same id.
     */
    ArrayList<String> travel_existing_requests;
    ArrayList<JSONObject> ALL_TRAVEL_REQUESTS;
    ArrayList<String> travel_existing_requests_id;
    private JSONObject TRAVEL_SETTINGS;
    Handle_Country_Cities handleCountryCities;
    /**
     * The hosting activity, cast from the constructor's context; it is used to launch the contact
     * pickers, load workflow previews, read the launch intent and submit the form.
     */
    NewTravelActivity newTravelActivity;


    /**
     * Layout-inflation constructor; unlike the data constructor it assigns none of the data fields
     * before initView runs.
     */
    public TripDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The fields must be assigned before initView, which reads TRAVEL_SETTINGS,
     * ALL_TRAVEL_REQUESTS, COUNTRY_CITIES and newTravelActivity. The context has to be a
     * NewTravelActivity, or the cast throws ClassCastException.
     */
    public TripDetailsView(Context context, JSONArray COUNTRY_CITIES, ArrayList<JSONObject> ALL_TRAVEL_REQUESTS, JSONObject TRAVEL_SETTINGS) {
        super(context);
        this.COUNTRY_CITIES = COUNTRY_CITIES;
        this.ALL_TRAVEL_REQUESTS = ALL_TRAVEL_REQUESTS;
        this.TRAVEL_SETTINGS = TRAVEL_SETTINGS;
        this.handleCountryCities = new Handle_Country_Cities(context, COUNTRY_CITIES);
        this.newTravelActivity = ((NewTravelActivity) context);
        initView();
    }

    private View view;

    /**
     * Builds the whole form once. It binds the views, sets each optional section from a boolean in
     * TRAVEL_SETTINGS, wires the contact pickers and resets the form to domestic one-way. It then
     * fills the existing-request spinner and, as its last step, attaches the inflated tree.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflated without a parent, so no layout params come from a container. The tree is
        // attached only at the end by addView(view).
        View view = LayoutInflater.from(newTravelActivity).inflate(R.layout.trip_details_layout, null);
        mCreateRequestRadioButton = (RadioButton) view.findViewById(R.id.create_request_radio_button);
        mExistingRequestRadioButton = (RadioButton) view.findViewById(R.id.existing_request_radio_button);
        mCreatingAndExisting = (RadioGroup) view.findViewById(R.id.creating_and_existing);
        mViewDetailsView = view.findViewById(R.id.view_details_view);
        mProceedLayout = (LinearLayout) view.findViewById(R.id.proceed_layout);
        mExistingRequestSpinnerLayout = (LinearLayout) view.findViewById(R.id.existing_request_spinner_layout);
        mExistingRequestSpinner = (Spinner) view.findViewById(R.id.existing_request_spinner);
        mDomestic = (TextView) view.findViewById(R.id.domestic);
        mInternational = (TextView) view.findViewById(R.id.international);
        mOneWay = (TextView) view.findViewById(R.id.one_way);
        mRoundTrip = (TextView) view.findViewById(R.id.round_trip);
        mMultiCity = (TextView) view.findViewById(R.id.multi_city);
        mTripTypeLayout = (LinearLayout) view.findViewById(R.id.trip_type_layout);
        mLinerLayout1 = (LinearLayout) view.findViewById(R.id.liner_layout1);
        mFrameLayout = (LinearLayout) view.findViewById(R.id.frame_layout);
        mAddNewCity = (Button) view.findViewById(R.id.add_new_city);
        mAddNewCity.setOnClickListener(this);
        mTravelReason = (Spinner) view.findViewById(R.id.travel_reason);
        mVisa = (LinearLayout) view.findViewById(R.id.visa);
        mAlreadyHaveVisa = (RadioButton) view.findViewById(R.id.already_have_visa);
        // International requests default to "already have visa" until setAllData loads a stored
        // visa value.
        mAlreadyHaveVisa.setChecked(true);
        mProceed = view.findViewById(R.id.proceed);
        mProceed.setOnClickListener(this);
        mVisaRequired = (RadioButton) view.findViewById(R.id.visa_required);
        mComment = (EditText) view.findViewById(R.id.comment);

        lay_notify = (LinearLayout) view.findViewById(R.id.lay_notify);
        lay_co_travel = (LinearLayout) view.findViewById(R.id.lay_co_travel);

        travel_reason_view = (LinearLayout) view.findViewById(R.id.travel_reason_view);
        // The frame starts with leg views here, but onOneWay further down clears mFrameLayout and
        // installs the single leg the form actually starts with.
        mFrameLayout.addView(new TravelOneWayLayout(getContext()));

        mCreatingAndExisting.setOnCheckedChangeListener(this);
        mDomestic.setOnClickListener(this);
        mInternational.setOnClickListener(this);
        mOneWay.setOnClickListener(this);
        mRoundTrip.setOnClickListener(this);
        mMultiCity.setOnClickListener(this);
        travel_reason = new ArrayList<>();
        travel_reason_id = new ArrayList<>();


        mFrameLayout.addView(new TravelOneWayLayout(getContext(), handleCountryCities, isDomestic));

        chipsView = (ChipsView) view.findViewById(R.id.notify_chip_view);
        co_travellers_chip_view = (ChipsView) view.findViewById(R.id.co_travellers_chip_view);
        co_travellers_chip_view.clearAllChips();
        chipsView.clearAllChips();
        questions_layout = (LinearLayout) view.findViewById(R.id.questions_layout);
        // The ChipsView's mask view serves as the tap target and placeholder label; the setters
        // below blank it once chips are present.
        notify_click = chipsView.getMaskView();
        notify_click.setText(getContext().getString(R.string.also_notify) + "...");
        try {
            travel_reason.clear();
            travel_reason_id.clear();
            // getBoolean throws JSONException when the key is missing or not a boolean. The outer
            // catch then hides the reason section, so an incomplete settings object just drops the
            // feature.
            if (TRAVEL_SETTINGS.getBoolean("travel_reason")) {
                travel_reason_view.setVisibility(View.VISIBLE);
                try {
                    // Each reason adds its name and its _id.$id at the same index. If one entry is
                    // malformed, the inner catch stops the loop before the adapter is set, while
                    // the view stays visible.
                    for (int i = 0; i < TRAVEL_SETTINGS.getJSONArray("travel_reasons").length(); i++) {
                        travel_reason.add(TRAVEL_SETTINGS.getJSONArray("travel_reasons").getJSONObject(i).getString("name"));
                        travel_reason_id.add(TRAVEL_SETTINGS.getJSONArray("travel_reasons").getJSONObject(i).getJSONObject("_id").getString("$id"));
                    }
                    ArrayAdapter<String> spinnerArrayAdapter3 = new ArrayAdapter<>(getContext(), R.layout.custom_spinner_dropdown_item, travel_reason);
                    mTravelReason.setAdapter(spinnerArrayAdapter3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                travel_reason_view.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            travel_reason_view.setVisibility(View.GONE);
        }

        try {
            if (TRAVEL_SETTINGS.getBoolean("also_notify")) {
                // Even with also_notify enabled, the notify row stays hidden when
                // Constants.isLegalEntity() is true.
                if (Constants.isLegalEntity()) {
                    lay_notify.setVisibility(View.GONE);
                } else {
                    lay_notify.setVisibility(View.VISIBLE);
                }
            } else {
                lay_notify.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            lay_notify.setVisibility(View.GONE);
        }

        try {
            if (TRAVEL_SETTINGS.getBoolean("group_request_enabled")) {
                lay_co_travel.setVisibility(View.VISIBLE);
            } else {
                lay_co_travel.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            lay_co_travel.setVisibility(View.GONE);
        }

        // Opens the contact picker seeded with the chips already selected. The activity gets the
        // result under REQ_NOTIFY_CODE, and the contact list travels in the REQ_NOTIFY_LIST extra,
        // which setAllSoNotifyData reads.
        notify_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), ActBaseCustomJsonRequestNotify.class);
                i.putExtra(Constants.REQ_NOTIFY_LIST, chipsView.getSelectedChips());
                i.putExtra(Constants.LOGIN_SECOND_PARAM, notify_click.getContext().getString(R.string.start_typing_names_taeantattt));
                newTravelActivity.callForResult(i, Constants.REQ_NOTIFY_CODE);

            }
        });

        co_travellers_click = co_travellers_chip_view.getMaskView();
        co_travellers_click.setText(getContext().getString(R.string.co_travellers) + "...");
        co_travellers_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same picker as notify, but pointed at APIConstants.ALL_USER_URL and returned
                // under REQ_CO_TRAVELLERS_CODE.
                Intent i = new Intent(getContext(), ActBaseCustomJsonRequestNotify.class);
                i.putExtra(Constants.URL, APIConstants.ALL_USER_URL);
                i.putExtra(Constants.REQ_NOTIFY_LIST, co_travellers_chip_view.getSelectedChips());
                i.putExtra(Constants.LOGIN_SECOND_PARAM, co_travellers_click.getContext().getString(R.string.start_typing_names_tact));
                newTravelActivity.callForResult(i, Constants.REQ_CO_TRAVELLERS_CODE);

            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(this);
        // Order matters: onDomestic sets travel_type to 1 and asks the activity for the domestic
        // workflow preview, then onOneWay replaces the frame's children with one fresh leg and
        // sets trip_type to 1.
        onDomestic();
        onOneWay();

        // The adapter is filled before the selection listener is attached; the listener indexes
        // into travel_existing_requests_id, which this call builds.
        setEexistingRequestsData();
        mExistingRequestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, final int position, long id) {
                ((TextView) adapter.getChildAt(0)).setTextColor(Color.WHITE);
                // The adapter was built from travel_existing_requests, which is index-aligned with
                // this id list, so a spinner position maps straight to its request id.
                setAllData(travel_existing_requests_id.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Attaches the inflated tree as this view's child; until this line nothing bound above is
        // on screen.
        addView(view);
    }

    /**
     * Fills the form from the first request in ALL_TRAVEL_REQUESTS whose _id equals request_id. A
     * JSONException inside a request is caught per entry, so the form keeps whatever was filled
     * before the failing key. Afterwards the launch intent's "type" extra (1 when absent) picks
     * the mode: any value other than 1 hides the create/existing choice, and 3 also marks
     * mViewDetailsView clickable and hides the proceed row.
     */
    public void setAllData(String request_id) {
        for (int i = 0; i < ALL_TRAVEL_REQUESTS.size(); i++) {
            try {
                if (ALL_TRAVEL_REQUESTS.get(i).getString("_id").equals(request_id)) {
                    JSONObject json = ALL_TRAVEL_REQUESTS.get(i);

                    // travel_type 1 means domestic. isDomestic is set before
                    // onDomestic/onInterNational so the leg views rebuilt below are created with
                    // the matching flag.
                    if (json.getInt("travel_type") == 1) {
                        isDomestic = true;
                        onDomestic();
                    } else {
                        isDomestic = false;
                        onInterNational();
                        // Stored visa 1 checks "already have visa" and any other number checks
                        // "visa required", matching the "1"/"2" strings that createJsonData
                        // writes.
                        if (json.getInt("visa") == 1) {
                            mAlreadyHaveVisa.setChecked(true);
                        } else {
                            mVisaRequired.setChecked(true);
                        }
                    }
                    if (json.getInt("trip_type") == 1) {
                        // onOneWay rebuilds the frame with one empty leg first, so the
                        // findViewById calls below hit that single leg's fields.
                        onOneWay();
                        AutoCompleteTextView mTravelTo = ((AutoCompleteTextView) mFrameLayout.findViewById(R.id.travel_from));
                        // The variable named mTravelTo first holds the travel_from field here and
                        // is only pointed at travel_to on the next assignment.
                        mTravelTo.setText(idToNameConvert(((JSONObject) json.getJSONArray("travel_details").get(0)).getString("source_city")));
                        mTravelTo = ((AutoCompleteTextView) mFrameLayout.findViewById(R.id.travel_to));
                        mTravelTo.setText(idToNameConvert(((JSONObject) json.getJSONArray("travel_details").get(0)).getString("destination_city")));
                        mTravelTo.setEnabled(true);

                        EditText mFromOtherCity = mFrameLayout.findViewById(R.id.from_other_city);
                        // The free-text city fields are shown only when the stored leg has the
                        // matching key, otherwise hidden; this mirrors createJsonData, which
                        // writes them only for an OTHER_CITY label.
                        if (json.getJSONArray("travel_details").getJSONObject(0).has("from_other_city")) {
                            mFromOtherCity.setVisibility(View.VISIBLE);
                            mFromOtherCity.setText(json.getJSONArray("travel_details").getJSONObject(0).getString("from_other_city"));
                        } else {
                            mFromOtherCity.setVisibility(View.GONE);
                        }
                        EditText mToOtherCity = mFrameLayout.findViewById(R.id.to_other_city);
                        if (json.getJSONArray("travel_details").getJSONObject(0).has("to_other_city")) {
                            mToOtherCity.setVisibility(View.VISIBLE);
                            mToOtherCity.setText(json.getJSONArray("travel_details").getJSONObject(0).getString("to_other_city"));
                        } else {
                            mToOtherCity.setVisibility(View.GONE);
                        }
                        ((TextView) mFrameLayout.findViewById(R.id.depart_date)).setText(Constants.timeStampToDate(((JSONObject) json.getJSONArray("travel_details").get(0)).getLong("requested_departure_date"), Constants.DD_MM_YYYY));
                    } else if (json.getInt("trip_type") == 2) {
                        onRoundTrip();
                        AutoCompleteTextView mTravelTo = ((AutoCompleteTextView) mFrameLayout.findViewById(R.id.travel_from));
                        mTravelTo.setText(idToNameConvert(((JSONObject) json.getJSONArray("travel_details").get(0)).getString("source_city")));
                        mTravelTo = ((AutoCompleteTextView) mFrameLayout.findViewById(R.id.travel_to));
                        mTravelTo.setText(idToNameConvert(((JSONObject) json.getJSONArray("travel_details").get(0)).getString("destination_city")));
                        mTravelTo.setEnabled(true);

                        EditText mFromOtherCity = mFrameLayout.findViewById(R.id.from_other_city);
                        if (json.getJSONArray("travel_details").getJSONObject(0).has("from_other_city")) {
                            mFromOtherCity.setVisibility(View.VISIBLE);
                            mFromOtherCity.setText(json.getJSONArray("travel_details").getJSONObject(0).getString("from_other_city"));
                        } else {
                            mFromOtherCity.setVisibility(View.GONE);
                        }
                        EditText mToOtherCity = mFrameLayout.findViewById(R.id.to_other_city);
                        if (json.getJSONArray("travel_details").getJSONObject(0).has("to_other_city")) {
                            mToOtherCity.setVisibility(View.VISIBLE);
                            mToOtherCity.setText(json.getJSONArray("travel_details").getJSONObject(0).getString("to_other_city"));
                        } else {
                            mToOtherCity.setVisibility(View.GONE);
                        }
                        ((TextView) mFrameLayout.findViewById(R.id.depart_date)).setText(Constants.timeStampToDate(((JSONObject) json.getJSONArray("travel_details").get(0)).getLong("requested_departure_date"), Constants.DD_MM_YYYY));
                        ((TextView) mFrameLayout.findViewById(R.id.return_date)).setText(Constants.timeStampToDate(((JSONObject) json.getJSONArray("travel_details").get(1)).getLong("requested_departure_date"), Constants.DD_MM_YYYY));
                    } else {
                        // Any trip_type other than 1 or 2 is loaded as multi-city: the frame is
                        // emptied and one TravelOneWayLayout is built per stored leg, in stored
                        // order.
                        mFrameLayout.removeAllViews();
                        for (int j = 0; j < json.getJSONArray("travel_details").length(); j++) {
                            TravelOneWayLayout travelOneWayLayout = new TravelOneWayLayout(getContext(), handleCountryCities, isDomestic);
                            AutoCompleteTextView mTravelTo = ((AutoCompleteTextView) travelOneWayLayout.findViewById(R.id.travel_from));
                            mTravelTo.setText(idToNameConvert(json.getJSONArray("travel_details").getJSONObject(j).getString("source_city")));
                            mTravelTo = ((AutoCompleteTextView) travelOneWayLayout.findViewById(R.id.travel_to));
                            mTravelTo.setText(idToNameConvert(json.getJSONArray("travel_details").getJSONObject(j).getString("destination_city")));
                            mTravelTo.setEnabled(true);

                            EditText mFromOtherCity = travelOneWayLayout.findViewById(R.id.from_other_city);
                            if (json.getJSONArray("travel_details").getJSONObject(j).has("from_other_city")) {
                                mFromOtherCity.setVisibility(View.VISIBLE);
                                mFromOtherCity.setText(json.getJSONArray("travel_details").getJSONObject(j).getString("from_other_city"));
                            } else {
                                mFromOtherCity.setVisibility(View.GONE);
                            }
                            EditText mToOtherCity = travelOneWayLayout.findViewById(R.id.to_other_city);
                            if (json.getJSONArray("travel_details").getJSONObject(j).has("to_other_city")) {
                                mToOtherCity.setVisibility(View.VISIBLE);
                                mToOtherCity.setText(json.getJSONArray("travel_details").getJSONObject(j).getString("to_other_city"));
                            } else {
                                mToOtherCity.setVisibility(View.GONE);
                            }
                            ((TextView) travelOneWayLayout.findViewById(R.id.depart_date)).setText(Constants.timeStampToDate(Long.parseLong(json.getJSONArray("travel_details").getJSONObject(j).getString("requested_departure_date")), Constants.DD_MM_YYYY));
                            travelOneWayLayout.setOneWayRemover(this);

                            // Remove buttons appear only when the request has more than one leg,
                            // so a single leg can't be deleted.
                            if (json.getJSONArray("travel_details").length() > 1) {
                                travelOneWayLayout.findViewById(R.id.remove).setVisibility(View.VISIBLE);
                            }
                            mFrameLayout.addView(travelOneWayLayout);
                        }
                        // This sets the same toggle state as onMultiCity but keeps the legs just
                        // built; calling onMultiCity here would reset the frame to one blank leg.
                        setSelected(3);
                        mAddNewCity.setVisibility(View.VISIBLE);
                        trip_type = 3;
                    }
                    // A request without comments clears the field, so text from a previously
                    // loaded request does not linger.
                    if (json.has("comments")) {
                        mComment.setText(json.getString("comments"));
                    } else {
                        mComment.setText("");
                    }
                    // Linear search for the stored reason id; if none matches, the spinner keeps
                    // its current selection. A missing travel_reason key throws, which skips the
                    // contact steps below for this request.
                    for (int j = 0; j < travel_reason_id.size(); j++) {
                        if (travel_reason_id.get(j).equals(json.getString("travel_reason"))) {
                            mTravelReason.setSelection(j);
                            break;
                        }
                    }
                    // The stored contacts are wrapped in an Intent so the same setter used for
                    // picker results can refill the chips. The fourth Contact argument is always
                    // an empty string here.
                    ArrayList<Contact> mlist = new ArrayList<>();
                    for (int j = 0; j < json.getJSONArray("also_notify_employee").length(); j++) {
                        JSONObject jsonObject = json.getJSONArray("also_notify_employee").getJSONObject(j);
                        mlist.add(new Contact(jsonObject.getString("full_name"), jsonObject.getString("_id"), jsonObject.getString("profile_pic"), ""));
                    }
                    Intent data = new Intent();
                    data.putExtra(Constants.REQ_NOTIFY_LIST, mlist);

                    setAllSoNotifyData(data);
                    // A new list is made for the co-travellers rather than clearing the one just
                    // handed to the first intent.
                    mlist = new ArrayList<>();

                    for (int j = 0; j < json.getJSONArray("co_travellers").length(); j++) {
                        JSONObject jsonObject = json.getJSONArray("co_travellers").getJSONObject(j);
                        mlist.add(new Contact(jsonObject.getString("full_name"), jsonObject.getString("_id"), jsonObject.getString("profile_pic"), ""));
                    }
                    data = new Intent();
                    data.putExtra(Constants.REQ_NOTIFY_LIST, mlist);

                    setCoTravellersData(data);
                    // Only the first matching request is applied.
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The mode check runs after the loop, so it applies even when no request matched
        // request_id.
        if (newTravelActivity.getIntent().getIntExtra("type", 1) != 1) {
            mCreatingAndExisting.setVisibility(View.GONE);
            if (newTravelActivity.getIntent().getIntExtra("type", 1) == 3) {
                mViewDetailsView.setClickable(true);
                mProceedLayout.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Rebuilds the existing-request spinner. Each label reads "source-destination date" with
     * cities rendered by idToNameConvert, for example "Alpha(ALP)-Beta(BET) 01-02-2020" if the
     * date format is dd-MM-yyyy.
     */
    public void setEexistingRequestsData() {
        travel_existing_requests = new ArrayList<>();
        travel_existing_requests_id = new ArrayList<>();
        for (int i = 0; i < ALL_TRAVEL_REQUESTS.size(); i++) {
            try {
                // A multi-city request adds one row per leg, all with the same request id. A
                // three-leg request gives three rows, and picking any of them loads the whole
                // request.
                if (ALL_TRAVEL_REQUESTS.get(i).getInt("trip_type") == 3) {
                    for (int j = 0; j < ALL_TRAVEL_REQUESTS.get(i).getJSONArray("travel_details").length(); j++) {
                        JSONObject travelPlace = ALL_TRAVEL_REQUESTS.get(i).getJSONArray("travel_details").getJSONObject(j);
                        String str = idToNameConvert(travelPlace.getString("source_city")) + "-" + idToNameConvert(travelPlace.getString("destination_city")) + " " + Constants.timeStampToDate(travelPlace.getLong("requested_departure_date"), Constants.DD_MM_YYYY);
                        travel_existing_requests.add(str);
                        // A label and its id are always added together, so the two lists stay
                        // aligned even when a later leg throws and the rest of that request is
                        // skipped.
                        travel_existing_requests_id.add(ALL_TRAVEL_REQUESTS.get(i).getString("_id"));
                    }
                } else {
                    // Every other trip type is summarised by its first leg only, so a round trip
                    // shows just its outbound direction and date.
                    JSONObject travelPlace = ALL_TRAVEL_REQUESTS.get(i).getJSONArray("travel_details").getJSONObject(0);
                    String str = idToNameConvert(travelPlace.getString("source_city")) + "-" + idToNameConvert(travelPlace.getString("destination_city")) + " " + Constants.timeStampToDate(travelPlace.getLong("requested_departure_date"), Constants.DD_MM_YYYY);
                    travel_existing_requests.add(str);
                    travel_existing_requests_id.add(ALL_TRAVEL_REQUESTS.get(i).getString("_id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.custom_spinner_dropdown_item, travel_existing_requests);
        mExistingRequestSpinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Linear scan of COUNTRY_CITIES for a matching _id. A match yields "label(code)", for example
     * label "Alpha" and code "ALP" give "Alpha(ALP)"; an unknown id returns "", which leaves the
     * field empty for checking to flag.
     */
    public String idToNameConvert(String city_id) throws JSONException {
        for (int i = 0; i < COUNTRY_CITIES.length(); i++) {
            if (COUNTRY_CITIES.getJSONObject(i).getString("_id").equals(city_id)) {
                return COUNTRY_CITIES.getJSONObject(i).getString("label") + "(" + COUNTRY_CITIES.getJSONObject(i).getString("code") + ")";
            }
        }
        return "";
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Switching to "create" hides the spinner and resets the form via clearExistingData;
        // switching to "existing" reloads whatever row is currently selected.
        if (i == R.id.create_request_radio_button) {
            mExistingRequestSpinnerLayout.setVisibility(View.GONE);
            this.clearExistingData();
        } else if (i == R.id.existing_request_radio_button) {
            mExistingRequestSpinnerLayout.setVisibility(View.VISIBLE);
            // getSelectedItemPosition is -1 when the spinner has no selection, for example when
            // there are no earlier requests, so nothing is loaded then.
            if (mExistingRequestSpinner.getAdapter() != null && mExistingRequestSpinner.getSelectedItemPosition() != -1)
                setAllData(travel_existing_requests_id.get(mExistingRequestSpinner.getSelectedItemPosition()));
        }
    }


    /**
     * Replaces the notify chips with the Contact list in the REQ_NOTIFY_LIST extra. A non-empty
     * list blanks the mask label so only the chips show, and an empty list restores the "also
     * notify..." prompt.
     */
    public void setAllSoNotifyData(Intent data) {
        chipsView.clearAllChips();
        ArrayList<Contact> mlist = (ArrayList<Contact>) data.getSerializableExtra(Constants.REQ_NOTIFY_LIST);
        for (Contact cl :
                mlist) {
            chipsView.addChip(cl);
        }
        if (mlist.size() > 0) {
            notify_click.setText("");
        } else {
            notify_click.setText(getContext().getString(R.string.also_notify) + "...");
        }
        invalidate();
    }

    /**
     * Same pattern as setAllSoNotifyData for co-travellers. The empty-list prompt comes from the
     * co_travellers___ resource, not from the "co_travellers + ..." text that initView builds.
     */
    public void setCoTravellersData(Intent data) {
        co_travellers_chip_view.clearAllChips();
        ArrayList<Contact> mlist = (ArrayList<Contact>) data.getSerializableExtra(Constants.REQ_NOTIFY_LIST);
        for (Contact cl :
                mlist) {
            co_travellers_chip_view.addChip(cl);
        }
        if (mlist.size() > 0) {
            co_travellers_click.setText("");
        } else {
            co_travellers_click.setText(getContext().getResources().getString(R.string.co_travellers___));
        }
        invalidate();
    }

    /**
     * Routes every click this view registered for by view id: the travel-type and trip-type
     * toggles, add city, cancel and proceed.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.domestic) {
            // Acts only when switching from international. Legs are rebuilt through the current
            // trip type's handler so they pick up the new isDomestic flag, and anything typed into
            // the old legs is discarded.
            if (travel_type == 2) {
                // isDomestic changes only in these click branches, setAllData and
                // clearExistingData. onDomestic() and onInterNational() leave it as it is.
                isDomestic = true;
                onDomestic();
                if (trip_type == 1) {
                    onOneWay();
                } else if (trip_type == 2) {
                    onRoundTrip();
                } else {
                    onMultiCity();
                }
            }
        } else if (id == R.id.international) {
            // Runs for any travel_type other than 2, including the initial 0; any trip_type other
            // than 1 or 2 rebuilds the legs as multi-city.
            if (travel_type != 2) {
                isDomestic = false;
                onInterNational();
                if (trip_type == 1) {
                    onOneWay();
                } else if (trip_type == 2) {
                    onRoundTrip();
                } else {
                    onMultiCity();
                }
            }
        } else if (id == R.id.one_way) {
            // Tapping the trip type that is already active does nothing, which keeps the legs
            // already entered.
            if (trip_type != 1) {
                onOneWay();
            }
        } else if (id == R.id.round_trip) {
            if (trip_type != 2) {
                onRoundTrip();
            }
        } else if (id == R.id.multi_city) {
            if (trip_type != 3) {
                onMultiCity();
            }
        } else if (id == R.id.add_new_city) {
            // Adds a leg at the end of the multi-city list. Its earliest allowed date is the
            // previous last leg's departure date.
            TravelOneWayLayout mTravelOneWayLayout = new TravelOneWayLayout(getContext(), handleCountryCities, isDomestic);
            mTravelOneWayLayout.setOneWayRemover(this);
            if (mFrameLayout.getChildCount() > 0) {
                TextView dte = (TextView) mFrameLayout.getChildAt(mFrameLayout.getChildCount() - 1).findViewById(R.id.depart_date);
                Calendar StartD = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
                try {
                    String dateInString = dte.getText().toString();
                    // If the last leg's date text is empty or unparseable, the ParseException is
                    // caught and StartD keeps the current time, so the minimum becomes now.
                    Date date = simpleDateFormat.parse(dateInString);
                    StartD.setTime(date);//set start date

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                mTravelOneWayLayout.setMin(StartD);
            }
            // findViewById on the frame returns the first leg's remove button. That button, and
            // the new leg's, are made visible so that with two or more legs every leg can be
            // removed.
            mFrameLayout.findViewById(R.id.remove).setVisibility(View.VISIBLE);
            mTravelOneWayLayout.findViewById(R.id.remove).setVisibility(View.VISIBLE);
            // Appended last, so the next "add" reads this leg's date as the minimum.
            mFrameLayout.addView(mTravelOneWayLayout);
        } else if (id == R.id.cancel) {
            newTravelActivity.finish();
        } else if (id == R.id.proceed) {
            // All leg fields are validated before building the payload. The launch intent's "type"
            // extra equal to 2 sends an edit of the existing request, and any other value posts a
            // new one.
            if (checking()) {
                // When a question answer is missing, setUpSendingData shows a toast and
                // createJsonData returns null instead of the payload.
                JSONObject mTravelDetails = createJsonData();
                if (newTravelActivity.getIntent().getIntExtra("type", 1) == 2) {
                    newTravelActivity.editExistingRequest(mTravelDetails);
                } else {
                    newTravelActivity.postNewRequest(mTravelDetails);
                }
            } else {
                Constants.showError(getContext(), getResources().getString(R.string.some_issues_in_form));
            }
        }
    }

    /**
     * Shows the visa row, highlights the International toggle, sets travel_type to 2, sets the
     * activity's lastApi to 2 and asks the activity for the workflow preview of type 2.
     */
    private void onInterNational() {

        mVisa.setVisibility(View.VISIBLE);
        mDomestic.setBackgroundColor(Color.parseColor("#ebeced"));
        mInternational.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mDomestic.setTextColor(Color.parseColor("#FF7C8A95"));
        mInternational.setTextColor(Color.parseColor("#0272e0"));
        travel_type = 2;
        newTravelActivity.lastApi = 2;
        newTravelActivity.loadWorkflowPreview(travel_type);
    }

    /**
     * Mirror of onInterNational: hides the visa row, highlights Domestic, sets travel_type to 1,
     * sets lastApi to 0 and loads the type-1 workflow preview.
     */
    public void onDomestic() {
        Log.i("child count", String.valueOf(mFrameLayout.getChildCount()));
        mVisa.setVisibility(View.GONE);
        mDomestic.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mDomestic.setTextColor(Color.parseColor("#0272e0"));
        mInternational.setBackgroundColor(Color.parseColor("#ebeced"));
        mInternational.setTextColor(Color.parseColor("#FF7C8A95"));
        travel_type = 1;
        newTravelActivity.lastApi = 0;
        newTravelActivity.loadWorkflowPreview(travel_type);
    }

    /**
     * Replaces every leg view with one fresh, empty leg, hides the add-city button and sets
     * trip_type to 1.
     */
    public void onOneWay() {
        mFrameLayout.removeAllViews();
        TravelOneWayLayout mTravelOneWayLayout = new TravelOneWayLayout(getContext(), handleCountryCities, isDomestic);
        mTravelOneWayLayout.setOneWayRemover(this);
        mFrameLayout.addView(mTravelOneWayLayout);
        mAddNewCity.setVisibility(View.GONE);
        setSelected(1);
        trip_type = 1;
    }

    /**
     * A round trip is a single TravelRoundTripLayout carrying both departure and return dates;
     * createJsonData later splits it into two entries.
     */
    public void onRoundTrip() {
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(new TravelRoundTripLayout(getContext(), handleCountryCities, isDomestic));
        mAddNewCity.setVisibility(View.GONE);
        setSelected(2);
        trip_type = 2;
    }

    /**
     * Starts multi-city with one blank leg and shows the add-city button; further legs come from
     * the add_new_city click.
     */
    public void onMultiCity() {
        mFrameLayout.removeAllViews();
        TravelOneWayLayout mTravelOneWayLayout = new TravelOneWayLayout(getContext(), handleCountryCities, isDomestic);
        mTravelOneWayLayout.setOneWayRemover(this);
        mFrameLayout.addView(mTravelOneWayLayout);
        setSelected(3);
        mAddNewCity.setVisibility(View.VISIBLE);
        trip_type = 3;
    }

    /**
     * Also overrides ViewGroup.removeView(View) because the signatures match, so any removeView
     * call on this view removes from mFrameLayout instead of from this layout.
     */
    @Override
    public void removeView(View view) {
        mFrameLayout.removeView(view);
        // When one leg remains, its remove button is hidden so the list can't drop to zero through
        // the UI.
        if (mFrameLayout.getChildCount() == 1) {
            mFrameLayout.findViewById(R.id.remove).setVisibility(View.GONE);
        }
    }

    /**
     * Resets all three trip-type toggles to the inactive colours, then highlights the one given: 1
     * one-way, 2 round trip, 3 multi-city. Any other value leaves none highlighted.
     */
    private void setSelected(int button_id) {
        mMultiCity.setBackgroundColor(Color.parseColor("#ebeced"));
        mMultiCity.setTextColor(Color.parseColor("#FF7C8A95"));
        mOneWay.setBackgroundColor(Color.parseColor("#ebeced"));
        mOneWay.setTextColor(Color.parseColor("#FF7C8A95"));
        mRoundTrip.setBackgroundColor(Color.parseColor("#ebeced"));
        mRoundTrip.setTextColor(Color.parseColor("#FF7C8A95"));
        if (button_id == 1) {
            mOneWay.setBackgroundColor(Color.parseColor("#FFFFFF"));
            mOneWay.setTextColor(Color.parseColor("#0272e0"));
        } else if (button_id == 2) {
            mRoundTrip.setBackgroundColor(Color.parseColor("#FFFFFF"));
            mRoundTrip.setTextColor(Color.parseColor("#0272e0"));
        } else if (button_id == 3) {
            mMultiCity.setBackgroundColor(Color.parseColor("#FFFFFF"));
            mMultiCity.setTextColor(Color.parseColor("#0272e0"));
        }
    }

    /**
     * Returns the form to domestic one-way, the first travel reason, an empty comment and no
     * chips. The visa radios keep their current state.
     */
    public void clearExistingData() {

        isDomestic = true;
        onDomestic();
        onOneWay();
        // Guarded because setSelection(0) is only meaningful when the reason spinner has entries.
        if (travel_reason_id.size() > 0) {
            mTravelReason.setSelection(0);
        }
        mComment.setText("");
        co_travellers_chip_view.clearAllChips();
        chipsView.clearAllChips();
    }

    /**
     * Builds the request payload. setUpSendingData must run first because it creates the fresh
     * objectForPut and writes array answers straight into it; the remaining answers, the template
     * id, the form fields and the legs are then added on top.
     */
    public JSONObject createJsonData() {
        ArrayList<Class_KEY_Value> allData = setUpSendingData();
        // Question answers are merged only when parent questions exist. A null list means a
        // required answer was missing, and then no payload is built.
        if (parentQuestions.size() > 0) {
            if (allData != null && allData.size() > 0) {

                for (int i = 0; allData.size() > i; i++) {
                    try {
                        objectForPut.put(allData.get(i).getKey(), allData.get(i).getVal());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (allData == null) {
                return null;
            }
        }

        // The template id comes from domestic_form or international_form by travel type and is
        // left out when settings lack that key.
        if (travel_type == 1) {
            if (TRAVEL_SETTINGS.has("domestic_form")) {
                try {
                    objectForPut.put("template_id", TRAVEL_SETTINGS.getString("domestic_form"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (TRAVEL_SETTINGS.has("international_form")) {
                try {
                    objectForPut.put("template_id", TRAVEL_SETTINGS.getString("international_form"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // emp_id is copied from the launch intent's "emp_id" extra.
            objectForPut.put("emp_id", newTravelActivity.getIntent().getStringExtra("emp_id"));
            objectForPut.put("travel_type", travel_type);
            objectForPut.put("trip_type", trip_type);
            if (travel_reason_view.getVisibility() == View.VISIBLE) {
                // The selected position is used only when it falls within the id list; otherwise,
                // or when the reason section is hidden, travel_reason is sent as JSONObject.NULL.
                if (travel_reason_id.size() > 0 && travel_reason_id.size() > mTravelReason.getSelectedItemPosition()) {
                    objectForPut.put("travel_reason", travel_reason_id.get(mTravelReason.getSelectedItemPosition()));
                } else {
                    objectForPut.put("travel_reason", JSONObject.NULL);

                }
            } else {
                objectForPut.put("travel_reason", JSONObject.NULL);
            }

            // The notify and co-traveller arrays hold only the contact ids, in chip order.
            JSONArray mNotifyArray = new JSONArray();
            for (int i = 0; i < chipsView.getChips().size(); i++) {
                mNotifyArray.put(i, chipsView.getChips().get(i).getContact().getId());
            }
            objectForPut.put("also_notify_employee", mNotifyArray);

            JSONArray mTravllersArray = new JSONArray();
            for (int i = 0; i < co_travellers_chip_view.getChips().size(); i++) {
                mTravllersArray.put(i, co_travellers_chip_view.getChips().get(i).getContact().getId());
            }
            objectForPut.put("co_travellers", mTravllersArray);

            if (mComment.getText().length() > 0) {
                objectForPut.put("comments", mComment.getText().toString());
            } else {
                // In org.json, put with a null value removes the key, so an empty comment means no
                // "comments" field at all.
                objectForPut.put("comments", null);
            }
            JSONArray mTravelDetailsArray = new JSONArray();
            // Each child of the frame becomes one travel_details entry. City labels are turned
            // back into ids by handleCountryCities.getId; putOpt skips a null value.
            for (int i = 0; i < mFrameLayout.getChildCount(); i++) {
                JSONObject mTravelDetails = new JSONObject();
                AutoCompleteTextView mTravelFrom = mFrameLayout.getChildAt(i).findViewById(R.id.travel_from);
                AutoCompleteTextView mTravelTo = mFrameLayout.getChildAt(i).findViewById(R.id.travel_to);
                TextView mDepartureDate = mFrameLayout.getChildAt(i).findViewById(R.id.depart_date);

                mTravelDetails.putOpt("source_city", handleCountryCities.getId(mTravelFrom.getText().toString()));
                mTravelDetails.put("destination_city", handleCountryCities.getId(mTravelTo.getText().toString()));

                Calendar StartD = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
                try {
                    String dateInString = mDepartureDate.getText().toString();
                    Date date = simpleDateFormat.parse(dateInString);
                    StartD.setTime(date);//set start date
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The departure date is sent as the displayed DD_MM_YYYY text, not as a timestamp.
                mTravelDetails.put("requested_departure_date", mDepartureDate.getText().toString());

                // A city label containing Constants.OTHER_CITY sends the typed free-text city
                // alongside the id.
                if (mTravelFrom.getText().toString().contains(Constants.OTHER_CITY)) {

                    mTravelDetails.put("from_other_city", ((EditText) mFrameLayout.getChildAt(i).findViewById(R.id.from_other_city)).getText().toString());
                }
                if (mTravelTo.getText().toString().contains(Constants.OTHER_CITY)) {

                    mTravelDetails.put("to_other_city", ((EditText) mFrameLayout.getChildAt(i).findViewById(R.id.to_other_city)).getText().toString());
                }
                mTravelDetailsArray.put(mTravelDetails);
                // A round trip adds a second entry with source and destination swapped and the
                // return date as its departure date. For example, A→B out gives B→A back, and
                // setAllData reads that return date from entry 1.
                if (trip_type == 2) {
                    mTravelDetails = new JSONObject();
                    TextView mReturnDate = mFrameLayout.getChildAt(i).findViewById(R.id.return_date);
                    Calendar ReturnDate = Calendar.getInstance();
                    try {
                        String dateInString = mReturnDate.getText().toString();
                        Date date = simpleDateFormat.parse(dateInString);
                        ReturnDate.setTime(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mTravelDetails.putOpt("destination_city", handleCountryCities.getId(mTravelFrom.getText().toString()));
                    mTravelDetails.put("source_city", handleCountryCities.getId(mTravelTo.getText().toString()));
                    mTravelDetails.put("requested_departure_date", mReturnDate.getText().toString());
                    mTravelDetailsArray.put(mTravelDetails);
                }
            }
            objectForPut.put("travel_details", mTravelDetailsArray);
            // Visa is sent only for international trips: "1" when "already have visa" is checked,
            // otherwise "2", as strings.
            if (travel_type == 2) {
                if (mAlreadyHaveVisa.isChecked()) {
                    objectForPut.put("visa", "1");
                } else {
                    objectForPut.put("visa", "2");
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return objectForPut;
    }

    /**
     * Checks every leg without stopping at the first problem, so each invalid field shows its own
     * error. Each city must be non-empty and known to handleCountryCities, an OTHER_CITY label
     * needs its free-text field, the departure date is required, and round trips also need a
     * return date.
     */
    public boolean checking() {
        boolean isValid = true;
        for (int i = 0; i < mFrameLayout.getChildCount(); i++) {
            TextView mTravelFrom = mFrameLayout.getChildAt(i).findViewById(R.id.travel_from);
            if (mTravelFrom.getText().toString().equals("")) {
                mTravelFrom.setError(getContext().getString(R.string.this_field_is_required));
                isValid = false;
            } else {
                if (!handleCountryCities.isInList(mTravelFrom.getText().toString())) {
                    mTravelFrom.setError(getContext().getString(R.string.invalid_country_or_city));
                    isValid = false;
                }
            }
            // The free-text check runs even when the city label itself failed validation, so both
            // errors can show at once.
            if (mTravelFrom.getText().toString().contains(Constants.OTHER_CITY)) {
                EditText travel_from_other_city = mFrameLayout.getChildAt(i).findViewById(R.id.from_other_city);
                if (travel_from_other_city.getText().toString().equals("")) {
                    travel_from_other_city.setError(getContext().getString(R.string.this_field_is_required));
                    isValid = false;
                }
            }
            TextView mTravelTo = mFrameLayout.getChildAt(i).findViewById(R.id.travel_to);
            if (mTravelTo.getText().toString().equals("")) {
                mTravelTo.setError(getContext().getString(R.string.this_field_is_required));
                isValid = false;
            } else {
                if (!handleCountryCities.isInList(mTravelTo.getText().toString())) {
                    mTravelTo.setError(getContext().getString(R.string.invalid_country_or_city));
                    isValid = false;
                }

            }
            if (mTravelTo.getText().toString().contains(Constants.OTHER_CITY)) {
                EditText travel_to_other_city = mFrameLayout.getChildAt(i).findViewById(R.id.to_other_city);
                if (travel_to_other_city.getText().toString().equals("")) {
                    travel_to_other_city.setError(getContext().getString(R.string.this_field_is_required));
                    isValid = false;
                }
            }
            TextView mDepartureDate = mFrameLayout.getChildAt(i).findViewById(R.id.depart_date);
            if (mDepartureDate.getText().toString().equals("")) {
                mDepartureDate.setError(getContext().getString(R.string.date_is_required));
                isValid = false;
            }
            if (trip_type == 2) {
                TextView mReturnDate = mFrameLayout.getChildAt(i).findViewById(R.id.return_date);
                if (mReturnDate.getText().toString().equals("")) {
                    mReturnDate.setError(getContext().getString(R.string.date_is_required));
                    isValid = false;
                }
            }
        }

        return isValid;
    }

    /**
     * Rebuilds the question section from a form definition. Each question becomes a QuestionLayout
     * tagged with its _id. Top-level questions get the primary colour bar and are shown; questions
     * with a parent are held in childQuestions until an answer selects them. Without
     * question_details, the section is hidden and both lists are emptied so createJsonData sends
     * no answers.
     */
    public void FormHandler(JSONObject formObj) {
        if (formObj.has("question_details")) {
            questions_layout.setVisibility(View.VISIBLE);

            request_travel_form = new Request_Travel_Form(formObj);
            // Fresh lists replace the old ones before building, so views from a previous form are
            // never collected.
            childQuestions = new ArrayList<>();
            parentQuestions = new ArrayList<>();
            int primaryColor = getResources().getColor(R.color.app_toolbar_end_color);
            questions_layout.removeAllViews();
            if (request_travel_form.questions != null && request_travel_form.questions.size() > 0) {
                for (int i = 0; i < request_travel_form.questions.size(); i++) {
                    QuestionLayout questionLayout = new QuestionLayout(getContext());
                    questionLayout.generateFormFromQuestion(request_travel_form.questions.get(i), this);
                    questionLayout.setTag(request_travel_form.questions.get(i)._id);
                    if (request_travel_form.questions.get(i).hasParent) {
                        childQuestions.add(questionLayout);
                    } else {
                        questionLayout.findViewById(R.id.left_view).setBackgroundColor(primaryColor);
                        parentQuestions.add(questionLayout);
                        questions_layout.addView(questionLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            }
            // Parents that already carry answered options (answered_Options) show their dependent
            // questions immediately, not only after the user changes an answer.
            for (int i = 0; i < parentQuestions.size(); i++) {
                ArrayList<String> indices = parentQuestions.get(i).answered_Options;
                if (indices != null && indices.size() > 0) {
                    showQuestionViews(parentQuestions.get(i).sub_questions, indices);
                }
            }

        } else {
            questions_layout.setVisibility(View.GONE);

            childQuestions = new ArrayList<>();
            parentQuestions = new ArrayList<>();
        }



    }

    /**
     * Attaches to sub_questions each held child whose tag equals one of the given indices.
     * ViewGroup.addView throws IllegalStateException for a view that already has a parent, so each
     * matched child must be detached first.
     */
    @Override
    public void showQuestionViews(LinearLayout sub_questions, ArrayList<String> indices) {

        if (indices != null && indices.size() > 0) {
            for (int i = 0; i < indices.size(); i++) {
                for (int j = 0; j < childQuestions.size(); j++) {
                    View child = childQuestions.get(j);
                    if (child != null && child.getTag() != null) {
                        if (child.getTag().equals(indices.get(i))) {
                            sub_questions.addView(child);
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the answers of all parent questions, then of those child questions currently
     * attached to a parent; detached children are skipped as unanswered-by-design. The first
     * question whose getQuestionAnswer(true) returns null raises a "please fill" toast with its
     * title, and the method returns null, discarding everything gathered so far.
     */
    private ArrayList<Class_KEY_Value> setUpSendingData() {
        ArrayList<Class_KEY_Value> allData = new ArrayList<Class_KEY_Value>();
        objectForPut = new JSONObject();

        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<Class_KEY_Value> send_data = parentQuestions.get(i).getQuestionAnswer(true);
            if (send_data == null) {
                Constants.Toast(getContext(), getContext().getString(R.string.please_fill) + " : " + parentQuestions.get(i).getQuestion_title());
                return null;
            }

            // question type 3 carries its answer as a JSON array string
            if (parentQuestions.get(i).q.question_type == 3) {
                // Only the first key/value pair is used. A value that does not parse as a JSON
                // array is caught, and that answer is left out of the payload.
                Class_KEY_Value struct_Values = send_data.get(0);
                try {
                    JSONArray jsonArray = new JSONArray(struct_Values.getVal());
                    objectForPut.put(struct_Values.getKey(), jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                mergeJSON(allData, send_data);
            }
        }

        for (int i = 0; i < childQuestions.size(); i++) {
            // A child not attached to any parent was not selected by its parent's answer, so it is
            // neither validated nor sent.
            if (childQuestions.get(i).getParent() == null) {
                continue;
            }
            ArrayList<Class_KEY_Value> send_data = childQuestions.get(i).getQuestionAnswer(true);

            if (send_data == null) {
                Constants.Toast(getContext(), getContext().getString(R.string.please_fill) + " : " + childQuestions.get(i).getQuestion_title());
                return null;
            }

            if (childQuestions.get(i).q.question_type == 3) {
                Class_KEY_Value struct_Values = send_data.get(0);
                try {
                    JSONArray jsonArray = new JSONArray(struct_Values.getVal());
                    objectForPut.put(struct_Values.getKey(), jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                mergeJSON(allData, send_data);
            }
        }


        return allData;
    }

    /**
     * Appends the answer pairs in order; a key seen twice appears twice, and createJsonData's
     * later put keeps the last value.
     */
    private void mergeJSON(ArrayList<Class_KEY_Value> allData, ArrayList<Class_KEY_Value> send_data) {
        allData.addAll(send_data);
    }

    /**
     * Lets the activity enable or disable the Proceed chip from outside this view.
     */
    public void enableProceed(boolean isEnabled) {
        mProceed.setEnabled(isEnabled);
    }
}
