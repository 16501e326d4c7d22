/*
 * Shows one existing travel request as read-only screens: trip scope, trip type and legs, visa
 * choice, travel reason, comments, people to notify, co-travellers, the approval chain with its
 * status, and any form questions with their answers. Creating the view binds the widgets and
 * starts a chain of three GET requests, each started from the success handler of the one before:
 * travel settings, then the country and city list, then the request itself, named by the obj_id
 * argument. Settings supply travel reason names, and the city list turns stored city values into
 * display text, so both are loaded before the request data is drawn. lastApi records how far the
 * chain got, so a retry resumes at the failed step. A POST, guarded by canReq against overlapping
 * calls, sends a reminder about the request.
 */
package calnonex.android.travel_amp_expenses.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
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
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.approvers.Approvers_Layout;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.status.Status;
import calnonex.android.fragments.AbstractFragment;
import calnonex.android.travel_amp_expenses.others.Handle_Country_Cities;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Acts as the retry handler of the loading frame, which calls retryLoadData. It also acts as the
 * child-question handler that handleForm passes to each QuestionLayout, which is how
 * showQuestionViews is reached.
 */
public class TripDetailsFragment extends AbstractFragment implements LoadingInterface.RetryLoadData, QuestionLayout.QuestionChildHandler {
    /**
     * Written only by the success handlers of the settings and city-list requests, and read only
     * by retryLoadData.
     */
    int lastApi = -1;
    /**
     * Rebuilt on every handleForm call. childQuestions holds question layouts that have a parent
     * and are not yet placed. parentQuestions holds top-level layouts, which are added to
     * questions_layout at once.
     */
    ArrayList<QuestionLayout> childQuestions, parentQuestions;
    Request_Travel_Form request_travel_form;
    /**
     * Filled in setAllData from the first approver status entry whose status is 1, and sent as
     * slave_emp_id by sendReminder. It stays null if no such entry exists.
     */
    String slave_emp_id;
    Handle_Country_Cities handle_country_cities;
    /**
     * False while a reminder POST is in flight, so post_data ignores further taps. Both the
     * response and the error callback set it back to true.
     */
    boolean canReq = true;
    Context context;
    /**
     * The data object of the settings response. setAllData reads its travel_reasons array to map a
     * reason id to a name, so it must be set before the request data is drawn.
     */
    private JSONObject TRAVEL_SETTINGS;
    /**
     * obj_id is read from the fragment arguments in loadMyData and later sent as request_id in the
     * reminder.
     */
    private String emp_id, obj_id;

    Spinner mExistingRequestSpinner;
    LinearLayout mExistingRequestSpinnerLayout;
    TextView mMultiCity, mOneWay, mRoundTrip, mDomestic, mInternational, notify_click, co_travellers_click;
    LinearLayout mTripTypeLayout;
    LinearLayout mLinerLayout1;
    LinearLayout travel_reason_layout;
    LinearLayout notify_layout;
    LinearLayout co_travellers_layout;
    View mSampleView;
    LinearLayout mFrameLayout,questions_layout;
    Button mAddNewCity;
    TextView mTravelReason;
    TextView mComment;
    LinearLayout mCommentLayout;
    RadioButton mAlreadyHaveVisa, mVisaRequired;
    RadioGroup mVisaRequiredGroup;
    LinearLayout mVisa;
    ChipsView mCoTravellersChipView, mNotifyChipView;
    Approvers_Layout mApproverChainLayout;
    LinearLayout mApproverChainLayoutParent;
    LoadingFrameLayoutHandler mCustomLayout;
    private Status status;
    private View send_reminder;

    /**
     * Holds the most recent GET request. Each load step replaces it with its own request.
     */
    CustomJsonRequest request;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so the network callbacks and the view-building code can inflate layouts and read
        // resources after this method returns.
        context = getContext();
        View v = inflater.inflate(R.layout.fragment_trip_details, container,
                false);
        // In right-to-left locales the whole view is laid out right to left.
        if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            v.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // Widgets must be bound before the load chain starts, because its first step sets the
        // status of mCustomLayout.
        initView(v);
        loadTravelSettings();
        return v;
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Card Travel & Expenses");
        mTracker.setScreenName(getCompanyName() + " Screen: Card Travel & Expenses");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Card Travel & Expenses", null);
    }

    /**
     * Last step of the load chain. It fetches the request by appending obj_id to the request URL,
     * so an obj_id of "abc" fetches the base URL followed by abc. The whole response goes to
     * handleForm for the questions, and its data object goes to setAllData for everything else.
     */
    private void loadMyData() {
        mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);
        obj_id = getArguments().getString("obj_id");

        request = new CustomJsonRequest(Request.Method.GET, APIConstants.Travel_REQUEST_URL +obj_id, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());

                        try {
                            // handleForm runs first so the question layouts exist. setAllData then
                            // ends the loading state with SUCCESS once the fields are filled.
                            handleForm(response);
                            JSONObject data = response.getJSONObject("data");
                            setAllData(data);

                        } catch (JSONException e) {
                            // A missing key or a non-object data value lands here and shows a
                            // parse error with a retry. Because lastApi is 1 at this point, the
                            // retry calls loadMyData again.
                            mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                            e.printStackTrace();

                        }
                        catch (Exception e) {
                            // Any other exception only clears the loading state, leaving whatever
                            // parts were already drawn.
                            mCustomLayout.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failure offers a retry, which reruns this step because lastApi
                // is already 1.
                mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, "", error);

            }
        }, this);



        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");


    }

    /**
     * Fills every read-only widget from the request data object. Each section sits in its own try
     * block, so a missing or malformed key in one section leaves the rest to be filled. It must
     * run after the city list and settings are loaded, since it uses handle_country_cities and
     * TRAVEL_SETTINGS.
     */
    private void setAllData(JSONObject data) {

        try {
            // A travel_type of 1 highlights Domestic and hides the visa section. Any other value
            // highlights International and shows the visa radio buttons, checking "already have
            // visa" when visa is 1 and "visa required" otherwise.
            if (data.getInt("travel_type") == 1) {
                mDomestic.setBackgroundColor(Color.parseColor("#FFFFFF"));
                mDomestic.setTextColor(Color.parseColor("#3F51B5"));
                mVisa.setVisibility(View.GONE);
            } else {
                mVisa.setVisibility(View.VISIBLE);
                mInternational.setBackgroundColor(Color.parseColor("#FFFFFF"));
                mInternational.setTextColor(Color.parseColor("#3F51B5"));
                if (data.getInt("visa") == 1)
                    mAlreadyHaveVisa.setChecked(true);
                else
                    mVisaRequired.setChecked(true);
                // The group is disabled so the shown visa choice cannot be changed here.
                mVisaRequiredGroup.setEnabled(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A trip_type of 1 highlights One Way, 2 highlights Round Trip, and any other value
            // highlights Multi City. The next block uses the same values to choose the leg layout.
            if (data.getInt("trip_type") == 1) {
                mOneWay.setBackgroundColor(Color.parseColor("#FFFFFF"));
                mOneWay.setTextColor(Color.parseColor("#3F51B5"));

            } else if (data.getInt("trip_type") == 2) {
                mRoundTrip.setBackgroundColor(Color.parseColor("#FFFFFF"));
                mRoundTrip.setTextColor(Color.parseColor("#3F51B5"));
            } else {
                mMultiCity.setBackgroundColor(Color.parseColor("#FFFFFF"));
                mMultiCity.setTextColor(Color.parseColor("#3F51B5"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A round trip draws one row. The first travel_details entry gives the cities and
            // departure date, and the second entry's requested_departure_date is shown as the
            // return date. For example, legs A→B on one date and B→A on a later date show as A→B
            // with both dates.
            if (data.getInt("trip_type") == 2) {
                View linerLayout = View.inflate(context,
                        R.layout.travel_round_trip_for_details, null);
                TextView travel_from = (TextView) linerLayout
                        .findViewById(R.id.travel_from);
                TextView travel_to = (TextView) linerLayout
                        .findViewById(R.id.travel_to);
                TextView depart_date = (TextView) linerLayout
                        .findViewById(R.id.depart_date);
                TextView return_date = (TextView) linerLayout
                        .findViewById(R.id.return_date);

                // handle_country_cities.getValue turns the stored city value into the text shown,
                // using the list loaded in loadCountryAndCities.
                travel_from.setText(handle_country_cities.getValue(data.getJSONArray("travel_details").getJSONObject(0).getString("source_city")));
                travel_to.setText(handle_country_cities.getValue(data.getJSONArray("travel_details").getJSONObject(0).getString("destination_city")));
                TextView from_other_city = (TextView) linerLayout
                        .findViewById(R.id.from_other_city);
                // The free-text "other city" line is shown only when the leg has that key, and
                // hidden otherwise.
                if (data.getJSONArray("travel_details").getJSONObject(0).has("from_other_city")) {
                    from_other_city.setVisibility(View.VISIBLE);
                    from_other_city.setText(data.getJSONArray("travel_details").getJSONObject(0).getString("from_other_city"));

                } else
                    from_other_city.setVisibility(View.GONE);

                TextView to_other_city = (TextView) linerLayout
                        .findViewById(R.id.to_other_city);
                if (data.getJSONArray("travel_details").getJSONObject(0).has("to_other_city")) {
                    to_other_city.setVisibility(View.VISIBLE);
                    to_other_city.setText(data.getJSONArray("travel_details").getJSONObject(0).getString("to_other_city"));

                } else {
                    to_other_city.setVisibility(View.GONE);
                }
                // requested_departure_date is a numeric timestamp, formatted with the DD_MMM_YYYY1
                // pattern.
                depart_date.setText(Constants.timeStampToDate(((JSONObject) data.getJSONArray("travel_details").get(0)).getLong("requested_departure_date"), Constants.DD_MMM_YYYY1));
                return_date.setText(Constants.timeStampToDate(((JSONObject) data.getJSONArray("travel_details").get(1)).getLong("requested_departure_date"), Constants.DD_MMM_YYYY1));
                mFrameLayout.addView(linerLayout);
            } else if (data.getInt("trip_type") == 1) {
                // A one-way trip draws a single row from the first travel_details entry, with no
                // return date.
                View linerLayout = View.inflate(context,
                        R.layout.travel_one_way_for_details, null);
                TextView travel_from = (TextView) linerLayout
                        .findViewById(R.id.travel_from);
                TextView travel_to = (TextView) linerLayout
                        .findViewById(R.id.travel_to);
                TextView depart_date = (TextView) linerLayout
                        .findViewById(R.id.depart_date);
                travel_from.setText(handle_country_cities.getValue(data.getJSONArray("travel_details").getJSONObject(0).getString("source_city")));
                travel_to.setText(handle_country_cities.getValue(data.getJSONArray("travel_details").getJSONObject(0).getString("destination_city")));
                TextView from_other_city = (TextView) linerLayout
                        .findViewById(R.id.from_other_city);
                if (data.getJSONArray("travel_details").getJSONObject(0).has("from_other_city")) {
                    from_other_city.setVisibility(View.VISIBLE);
                    from_other_city.setText(data.getJSONArray("travel_details").getJSONObject(0).getString("from_other_city"));

                } else
                    from_other_city.setVisibility(View.GONE);

                TextView to_other_city = (TextView) linerLayout
                        .findViewById(R.id.to_other_city);
                if (data.getJSONArray("travel_details").getJSONObject(0).has("to_other_city")) {
                    to_other_city.setVisibility(View.VISIBLE);
                    to_other_city.setText(data.getJSONArray("travel_details").getJSONObject(0).getString("to_other_city"));

                } else {
                    to_other_city.setVisibility(View.GONE);
                }
                depart_date.setText(Constants.timeStampToDate(((JSONObject) data.getJSONArray("travel_details").get(0)).getLong("requested_departure_date"), Constants.DD_MMM_YYYY1));
                mFrameLayout.addView(linerLayout);
            } else {
                // Multi-city trips draw one one-way row per travel_details entry, in array order.
                // With three legs, three rows are appended to mFrameLayout.
                for (int i = 0; i < data.getJSONArray("travel_details").length(); i++) {

                    View linerLayout = View.inflate(context,
                            R.layout.travel_one_way_for_details, null);
                    TextView travel_from = (TextView) linerLayout
                            .findViewById(R.id.travel_from);
                    TextView travel_to = (TextView) linerLayout
                            .findViewById(R.id.travel_to);
                    TextView depart_date = (TextView) linerLayout
                            .findViewById(R.id.depart_date);
                    travel_from.setText(handle_country_cities.getValue(data.getJSONArray("travel_details").getJSONObject(i).getString("source_city")));
                    travel_to.setText(handle_country_cities.getValue(data.getJSONArray("travel_details").getJSONObject(i).getString("destination_city")));
                    TextView from_other_city = (TextView) linerLayout
                            .findViewById(R.id.from_other_city);
                    if (data.getJSONArray("travel_details").getJSONObject(i).has("from_other_city")) {
                        from_other_city.setVisibility(View.VISIBLE);
                        from_other_city.setText(data.getJSONArray("travel_details").getJSONObject(i).getString("from_other_city"));

                    } else
                        from_other_city.setVisibility(View.GONE);

                    TextView to_other_city = (TextView) linerLayout
                            .findViewById(R.id.to_other_city);
                    if (data.getJSONArray("travel_details").getJSONObject(i).has("to_other_city")) {
                        to_other_city.setVisibility(View.VISIBLE);
                        to_other_city.setText(data.getJSONArray("travel_details").getJSONObject(i).getString("to_other_city"));

                    } else {
                        to_other_city.setVisibility(View.GONE);
                    }
                    depart_date.setText(Constants.timeStampToDate(((JSONObject) data.getJSONArray("travel_details").get(i)).getLong("requested_departure_date"), Constants.DD_MMM_YYYY1));
                    mFrameLayout.addView(linerLayout);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The chip views' mask views act as placeholder labels. They are given their label text
        // here and cleared below when chips are present.
        notify_click=mNotifyChipView.getMaskView();
        notify_click.setText(getString(R.string.also_notify));
        co_travellers_click=mCoTravellersChipView.getMaskView();
        co_travellers_click.setText(getString(R.string.co_travellers)+ "...");

        // The comment section is shown only when the data has a comments key.
        if (data.has("comments")) {
            try {
                mCommentLayout.setVisibility(View.VISIBLE);
                mComment.setText(data.getString("comments"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mCommentLayout.setVisibility(View.GONE);

        }
        if (data.has("travel_reason")) {
            travel_reason_layout.setVisibility(View.VISIBLE);
            try {
                // Looks up the reason name by matching each settings reason's _id.$id against the
                // request's travel_reason id. If none matches, the text view keeps its previous
                // text. If several match, the last one wins.
                for (int i = 0; i < TRAVEL_SETTINGS.getJSONArray("travel_reasons").length(); i++) {
                    if (TRAVEL_SETTINGS.getJSONArray("travel_reasons").getJSONObject(i).getJSONObject("_id").getString("$id").equals(data.getString("travel_reason"))) {
                        mTravelReason.setText(TRAVEL_SETTINGS.getJSONArray("travel_reasons").getJSONObject(i).getString("name"));

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            travel_reason_layout.setVisibility(View.GONE);

        }

        // Each entry of also_notify_employee becomes a chip with its full name, id and profile
        // picture. If an entry fails to parse, the entries read before it are still shown.
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        try {
            for (int i = 0; i < data.getJSONArray("also_notify_employee").length(); i++) {
                JSONObject id = data.getJSONArray("also_notify_employee").getJSONObject(i);

                contacts.add(new Contact(id.getString("full_name"), id.getString("_id"),
                        id.getString("profile_pic"), ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (Contact contact : contacts) {
            mNotifyChipView.addChip(contact);

        }
        // With at least one chip, the placeholder text is cleared so it does not sit over the
        // chips. With none, the whole notify section is hidden.
        if (contacts.size() > 0) {
            notify_click.setText("");
        }
        else
        {
            notify_layout.setVisibility(View.GONE);
        }

        // Co-travellers are read the same way as the notify list and go into their own chip view.
        ArrayList<Contact> contacts_c = new ArrayList<Contact>();
        try {
            for (int i = 0; i < data.getJSONArray("co_travellers").length(); i++) {
                JSONObject id = data.getJSONArray("co_travellers").getJSONObject(i);
                contacts_c.add(new Contact(id.getString("full_name"), id.getString("_id"),
                        id.getString("profile_pic"), ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (Contact contact : contacts_c) {
            mCoTravellersChipView.addChip(contact);

        }
        // Same rule as for the notify list: clear the placeholder when there are chips, or hide
        // the section when there are none.
        if (contacts_c.size() > 0) {
            co_travellers_click.setText("");
        }
        else
        {
            co_travellers_layout.setVisibility(View.GONE);
        }
        // Scans the approver statuses in order and stops at the first one with status 1. The first
        // id of its employee_id array becomes the reminder target.
        if (data.has("approver_chain_status")) {
            try {
                JSONArray jsonArray = data.getJSONArray("approver_chain_status");
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if(jsonObject.getInt("status")==1)
                    {
                        slave_emp_id =jsonObject.getJSONArray("employee_id").getString(0);
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The approval chain is drawn only when the data has approval_chain. The status view is
        // then built from approver_chain_status. If that array is missing, the JSONException skips
        // the reminder button setup.
        if (data.has("approval_chain")) {

            mApproverChainLayout.generateApproversLayout(getApprovers(data));
            mApproverChainLayoutParent.setVisibility(View.VISIBLE);
            try {
                status.generateFullFormFromQuestion(data.getJSONArray("approver_chain_status"));
                // The send-reminder button is shown only when the request's own status is 1. Any
                // other status hides it.
                if(data.getInt("status")==1)
                {
                    send_reminder.setVisibility(View.VISIBLE);
                    send_reminder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // A JSONException from building the reminder body is dropped, so
                                // the tap does nothing in that case.
                                sendReminder();
                            } catch (JSONException e) {

                            }
                        }
                    });
                }
                else  send_reminder.setVisibility(View.GONE);

            } catch (JSONException e) {

            }

        }
        else
        {
            mApproverChainLayoutParent.setVisibility(View.GONE);
        }
        // Both mask views are made visible again after the chip updates above, so the labels show.
        mNotifyChipView.getMaskView().setVisibility(View.VISIBLE);
        mCoTravellersChipView.getMaskView().setVisibility(View.VISIBLE);
        // An empty listener makes the mask view clickable, so taps on it are taken here and lead
        // nowhere.
        mCoTravellersChipView.getMaskView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        // Marks loading as finished, because this is the final step of the chain.
        mCustomLayout.setStatus(LoadingInterface.STATUS.SUCCESS, null);


    }


    /**
     * Binds every widget used elsewhere by id and registers this fragment as the retry handler. It
     * must run before any load method, since those set the status of mCustomLayout.
     */
    public void initView(View v) {

        mExistingRequestSpinner = (Spinner) v
                .findViewById(R.id.existing_request_spinner);
        mExistingRequestSpinnerLayout = (LinearLayout) v
                .findViewById(R.id.existing_request_spinner_layout);
        mDomestic = (TextView) v.findViewById(R.id.domestic);
        mInternational = (TextView) v.findViewById(R.id.international);
        mOneWay = (TextView) v.findViewById(R.id.one_way);
        mRoundTrip = (TextView) v.findViewById(R.id.round_trip);
        mMultiCity = (TextView) v.findViewById(R.id.multi_city);
        mTripTypeLayout = (LinearLayout) v.findViewById(R.id.trip_type_layout);
        mLinerLayout1 = (LinearLayout) v.findViewById(R.id.liner_layout1);
        mSampleView = v.findViewById(R.id.sample_view);
        mFrameLayout = (LinearLayout) v.findViewById(R.id.frame_layout);
        mAddNewCity = (Button) v.findViewById(R.id.add_new_city);
        mTravelReason = (TextView) v.findViewById(R.id.travel_reason);
        mComment = (TextView) v.findViewById(R.id.comment);
        mCommentLayout = (LinearLayout) v.findViewById(R.id.comment_layout);
        mAlreadyHaveVisa = (RadioButton) v.findViewById(R.id.already_have_visa);
        mVisaRequired = (RadioButton) v.findViewById(R.id.visa_required);
        mVisaRequiredGroup = (RadioGroup) v
                .findViewById(R.id.visa_required_group);
        mVisa = (LinearLayout) v.findViewById(R.id.visa);
        mCoTravellersChipView = (com.doodle.android.chips.ChipsView) v.findViewById(R.id.co_travellers_chip_view);
        mNotifyChipView = (com.doodle.android.chips.ChipsView) v.findViewById(R.id.notify_chip_view);
        mApproverChainLayout = (Approvers_Layout) v.findViewById(R.id.approver_chain_layout);
        mApproverChainLayoutParent = (LinearLayout) v.findViewById(R.id.approver_chain_layout_parent);

        mCustomLayout = (LoadingFrameLayoutHandler) v.findViewById(R.id.custom_layout);
        mCustomLayout.setReloadHandler(this);
        notify_layout=(LinearLayout) v.findViewById(R.id.notify_layout);
        co_travellers_layout=(LinearLayout) v.findViewById(R.id.co_travellers_layout);
        send_reminder=v.findViewById(R.id.send_reminder);
        travel_reason_layout=(LinearLayout) v.findViewById(R.id.travel_reason_layout);
        status=(Status) v.findViewById(R.id.status);
        questions_layout=(LinearLayout)v.findViewById(R.id.questions_layout);
        // An empty listener makes the form header clickable, so taps on it are consumed without
        // action.
        v.findViewById(R.id.form_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Second step of the load chain. On success it builds handle_country_cities from the data
     * array, records lastApi 1, and starts loadMyData. On a parse or network failure it offers a
     * retry. lastApi is still 0 then, so the retry calls this method again.
     */
    public void loadCountryAndCities() {
        mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.COUNTRY_CITIES_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                         Log.d("response", response.toString());
                        try {


                            // Parses a fresh object from the response's string form before reading
                            // its data array.
                            JSONObject selectedObject = new JSONObject(String.valueOf(response));
                            lastApi = 1;
                            handle_country_cities=new Handle_Country_Cities(context,selectedObject.getJSONArray("data"));
                            // Started only after handle_country_cities is set, because setAllData
                            // needs it to show city names.
                            loadMyData();


                        } catch (JSONException e) {
                            mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                            e.printStackTrace();

                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, "", error);

            }
        }, this);



        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");

    }

    @Override
    public int getConstId() {
        // The remaining overrides return fixed values or do nothing. Reloading goes through
        // retryLoadData instead.
        return 0;
    }

    @Override
    public void clearAndReloadData() {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getIconID() {
        return 0;
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus setStatus, int what) {

        // lastApi records how far the load chain got: 0 once settings arrived, 1 once the city
        // list arrived. Retry reruns the next step. While lastApi is still -1, retry reloads the
        // settings.
        switch (lastApi) {
            case -1:
                loadTravelSettings();
                break;
            case 0:
                loadCountryAndCities();
                break;
            case 1:
                loadMyData();
                break;
        }
    }

    /**
     * Shows a toast and builds the reminder body. slave_emp_id comes from the approver status scan
     * in setAllData, request_id is obj_id, and master_emp_id is the emp_id argument. The type
     * value 21+1 is sent as 22. Throws if JSONObject.put rejects a value, and the click handler
     * ignores that exception.
     */
    private void sendReminder() throws JSONException {
        Constants.Toast(
                context,
                getString(R.string.sending_reminder));
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("slave_emp_id",slave_emp_id);
        jsonObject.put("request_id",obj_id);
        jsonObject.put("master_emp_id",getArguments().getString("emp_id"));
        jsonObject.put("type",21+1);
        post_data(jsonObject);

    }

    /**
     * Posts the reminder body. A call made while one is still pending returns without sending
     * anything.
     */
    private void post_data(JSONObject requestJSON) {
        if (!canReq) {
            return;
        }
        canReq = false;
        CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.POST,
                APIConstants.T_E_SEND_REMINDER, requestJSON,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Response " + response.toString());
                        try {
                            // A "success" status shows the sent message, and any other status
                            // shows the server's message. A missing field throws into the catch
                            // and shows a parse error. canReq is reset after either branch.
                            if (response.getString("status").equals("success")) {
                                Constants.showSuccess(context,
                                        getString(R.string.reminder_sent));
                            } else {
                                Constants.showError(context, response.getString("message"));


                            }

                        } catch (Exception e) {
                            Constants.showError(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));

                        }
                        canReq = true;


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed reminder is only logged. Resetting canReq allows the user to tap again.
                canReq = true;
                VolleyLog.d("Error", "Error: " + error.getMessage());

            }
        }, this);
        // 20000 ms timeout with 0 retries, so a reminder that times out is not resent
        // automatically.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(jsonRequest, "Send_Reminder");

    }
    /**
     * Turns approval_chain into one list per stage, each holding that stage's approver_list
     * objects in order. Stages with an empty list, or that fail to parse, are left out and the
     * rest are kept. For example, stages with [a,b], [] and [c] give [[a,b],[c]]. Returns null
     * when approval_chain is missing or is not an array.
     */
    private ArrayList<ArrayList<JSONObject>> getApprovers(JSONObject data){


        if (data.has("approval_chain")) {
            JSONArray approval_chain_array = null;
            try {
                approval_chain_array = data.getJSONArray("approval_chain");
                ArrayList<ArrayList<JSONObject>> approvers = new ArrayList<>();
                for (int i = 0; i < approval_chain_array.length(); i++) {
                    try {
                        JSONArray approval_chain_array1 = ((JSONObject) approval_chain_array.get(i)).getJSONArray("approver_list");
                        ArrayList<JSONObject> years1 = new ArrayList<>();
                        for (int j = 0; j < approval_chain_array1.length(); j++) {
                            years1.add((JSONObject) approval_chain_array1.get(j));

                        }
                        if (years1.size() > 0)
                            approvers.add(years1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return approvers;

            } catch (JSONException e) {

            }
        }

        return null;
    }
    /**
     * First step of the load chain. A "success" status stores TRAVEL_SETTINGS, sets lastApi to 0
     * and starts loadCountryAndCities. Any other status shows the server message and ends loading
     * without a retry, leaving lastApi at -1. Parse and network failures offer a retry, which
     * calls this method again.
     */
    public void loadTravelSettings() {
        mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.TRAVEL_SETTINGS_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                JSONObject selectedObject = new JSONObject(String.valueOf(response));
                                TRAVEL_SETTINGS = selectedObject.getJSONObject("data");
                                mCustomLayout.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                                lastApi = 0;
                                loadCountryAndCities();
                            } else {
                                mCustomLayout.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                                Constants.showError(context, response.getString("message"));
                            }


                        } catch (JSONException e) {
                            mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                            e.printStackTrace();

                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, "", error);

            }
        }, this);


        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");

    }
    @Override
    public void showQuestionViews(LinearLayout target, ArrayList<String> option_ids) {

        if (option_ids != null && option_ids.size() > 0) {
            for (int i = 0; i < option_ids.size(); i++) {
                for (int j = 0; j < childQuestions.size(); j++) {
                    View v = childQuestions.get(j);
                    if (v != null && v.getTag() != null && v.getTag().equals(option_ids.get(i))) {
                        target.addView(v);
                    }
                }
            }
        }
    }
    /**
     * Builds the question section from the full request response. Each question becomes a
     * QuestionLayout tagged with its _id. Top-level questions get the toolbar-colour left bar and
     * are added straight to questions_layout. Questions with a parent are held in childQuestions
     * until their parent's answers place them.
     */
    public void handleForm(JSONObject form) {
         request_travel_form = new Request_Travel_Form(form);
        childQuestions = new ArrayList<>();
        parentQuestions = new ArrayList<>();
        int color = context.getResources().getColor(R.color.app_toolbar_end_color);
        // Clears rows from any earlier call so that a retried load does not duplicate questions.
        questions_layout.removeAllViews();
        if (request_travel_form.questions != null && request_travel_form.questions.size() > 0) {
            for (int i = 0; i < request_travel_form.questions.size(); i++) {
                questions_layout.setVisibility(View.VISIBLE);

                QuestionLayout myQuestionLayout = new QuestionLayout(context);
                myQuestionLayout.generateFormFromQuestion(request_travel_form.questions.get(i), this);
                myQuestionLayout.setTag(request_travel_form.questions.get(i)._id);

                // Children are not added to the screen here. The pass after this loop puts them
                // under their parent.
                if (request_travel_form.questions.get(i).hasParent) {

                    childQuestions.add(myQuestionLayout);
                } else {
                    View line = myQuestionLayout.findViewById(R.id.left_view);
                    line.setBackgroundColor(color);
                    parentQuestions.add(myQuestionLayout);
                    questions_layout.addView(myQuestionLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                }

            }
        } else {
            // With no questions, the whole section is hidden.
            questions_layout.setVisibility(View.GONE);
        }
        // Runs after every layout is built because a child question can come later in the list
        // than its parent. Each parent with answered options gets the matching child layouts added
        // to its sub_questions container.
        for (int i = 0; i < parentQuestions.size(); i++) {

            ArrayList<String> opt_id = parentQuestions.get(i).answered_Options;
            if (opt_id != null && opt_id.size() > 0) {
                showQuestionViews(parentQuestions.get(i).sub_questions, opt_id);
            }

        }


    }
}
