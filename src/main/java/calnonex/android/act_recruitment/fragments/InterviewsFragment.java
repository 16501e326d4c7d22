/*
 * Loads a job's interview candidates into a card stack and turns button presses on the top card
 * into stage actions. Creating the view starts a fixed chain: the rejection-reason GET, then, on
 * success, the shortlist GET. The shortlist data sets the target stage and substage, the shared
 * job details, and the listing that cards are bound from by a running index. Accept, save, hold
 * and reject open RecruitmentActionPopupActivity with a JSON payload and use the status number as
 * the request code, so onActivityResult can dismiss the top card in a matching direction when the
 * popup returns result 1. Failed loads go to the loading handler's RETRY state, and lastApi tells
 * retryLoadData which of the two requests to repeat.
 */
package calnonex.android.act_recruitment.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.model.Contact;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_recruitment.activities.FullJobDetailsActivity;
import calnonex.android.act_recruitment.activities.RecruitmentActionPopupActivity;
import calnonex.android.act_recruitment.interfaces.CardRemoveListener;
import calnonex.android.act_recruitment.models.User;
import calnonex.android.act_recruitment.recruitment_components.BasicJobDetails;
import calnonex.android.act_recruitment.ui.InterviewsCardView;
import calnonex.android.act_recruitment.ui.InterviewsStackLayout;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.fragments.AbstractFragment;
import calnonex.android.notify.ActBaseCustomJsonRequestNotify;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class InterviewsFragment extends AbstractFragment implements View.OnClickListener,
        LoadingInterface.RetryLoadData, CardRemoveListener {
    /**
     * The card stack. Its last child is treated as the top card by every action button, by skip
     * and by onActivityResult.
     */
    private InterviewsStackLayout tinderStackLayout;
    /**
     * How many cards the first fill adds, clamped down to the listing size when the listing is
     * shorter. The clamp stays in the field, and each later refill adds at most STACK_SIZE - 1
     * cards.
     */
    private int STACK_SIZE = 3;
    /**
     * Position in listing of the next candidate to bind. It only grows and is never reset, so it
     * also counts how many cards have been created.
     */
    private int index = 0;
    /**
     * Stays 0 until the rejection reasons have loaded, then becomes 1. retryLoadData uses it to
     * repeat only the request that failed.
     */
    int lastApi = 0;
    /**
     * Appended to by getRejectionReasons and never cleared. setReason shows these names in order,
     * and the chosen position picks the matching id from reasonIds.
     */
    ArrayList<String> reasons = new ArrayList<>();
    ArrayList<String> reasonIds = new ArrayList<>();
    TextView mJobTitle, mEmployeeType, mLocation, mFullName, mTvDesignation, mMoreManager;
    TintImageView mProfilePic;
    AppCompatButton mDetails;
    LinearLayout mBasicJobDetailsLay, mNoListing;
    LoadingFrameLayoutHandler mLoadingHandler;
    /**
     * Set by setShortListDetails to "4" or "5" and sent as stage_id in every action payload,
     * together with substage_id.
     */
    String stage_id;
    String sub_id;
    String substage_id;
    /**
     * Job details from the shortlist response, shared by every card's User and passed to the
     * action popup.
     */
    BasicJobDetails details;
    /**
     * Candidates from the shortlist response; cards are bound from it by position through getUser.
     */
    JSONArray listing;

    @Override
    public int getConstId() {
        return 0;
    }

    @Override
    public int getIconID() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View cachedView = inflater.inflate(R.layout.fragment_interviews, container, false);
        initView(cachedView);

        return cachedView;
    }

    /**
     * Wires the fragment as retry handler, stack listener and click handler for the five action
     * buttons and the job summary, then starts loading. mLoadingHandler must be bound before
     * getRejectionReasons sets its status.
     */
    public void initView(View cachedView) {
        mLoadingHandler = (LoadingFrameLayoutHandler)cachedView.findViewById(R.id.loading_handler);
        // Lets the RETRY state call back into retryLoadData.
        mLoadingHandler.setReloadHandler(this);
        tinderStackLayout = (InterviewsStackLayout) cachedView.findViewById(R.id.tsl);
        // The fragment, as CardRemoveListener, receives NoCardsAvailable from the stack.
        tinderStackLayout.setListener(this);

        cachedView.findViewById(R.id.accept).setOnClickListener(this);
        cachedView.findViewById(R.id.reject).setOnClickListener(this);
        cachedView.findViewById(R.id.save_for).setOnClickListener(this);
        cachedView.findViewById(R.id.hold).setOnClickListener(this);
        cachedView.findViewById(R.id.skip).setOnClickListener(this);

        mJobTitle = (TextView) cachedView.findViewById(R.id.job_title);
        mEmployeeType = (TextView) cachedView.findViewById(R.id.employee_type);
        mLocation = (TextView) cachedView.findViewById(R.id.location);
        mProfilePic = (TintImageView) cachedView.findViewById(R.id.profile_pic);
        mFullName = (TextView) cachedView.findViewById(R.id.full_name);
        mTvDesignation = (TextView) cachedView.findViewById(R.id.tv_designation);
        mMoreManager = (TextView) cachedView.findViewById(R.id.more_manager);
        mDetails = (AppCompatButton) cachedView.findViewById(R.id.details);

        mBasicJobDetailsLay = (LinearLayout) cachedView.findViewById(R.id.basic_job_details_lay);
        mBasicJobDetailsLay.setOnClickListener(this);
        mNoListing = (LinearLayout) cachedView.findViewById(R.id.no_listing);
        getRejectionReasons();

    }


    /**
     * Fetches rejection reasons and chains into getShortlist only on success. A status of "error"
     * shows the server message with RETRY, and a parse or network failure shows RETRY too. Because
     * lastApi stays 0 in those cases, the retry repeats this request.
     */
    public void getRejectionReasons() {

        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET, APIConstants.RECRUITMENT_REJECTION_REASONS, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            // A response without a status key throws here and lands in the outer
                            // catch as a parse error.
                            if (response.getString("status").equals("error")) {
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                try {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        try {
                                            // reasons and reasonIds are parallel lists. An entry
                                            // lacking rejection_name or _id is left out of both.
                                            String reasonName = jsonObject.getString("rejection_name");
                                            String reasonId = jsonObject.getString("_id");
                                            reasons.add(reasonName);
                                            reasonIds.add(reasonId);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Set before the chained request so that a shortlist failure
                                    // retries the shortlist alone, not the reasons again.
                                    lastApi = 1;
                                    getShortlist();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                                }
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, error.getMessage());
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        },this);
        // Sets a 20-second timeout with no automatic retries, so each failure reaches the RETRY
        // state at once. The other requests here use the same policy.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "Loading Applications data");
    }


    /**
     * Fetches the listing for this job and substage and hands its data object to
     * setShortListDetails. Any exception thrown there, not only JSON errors, is caught below and
     * shown as a parse error with RETRY.
     */
    private void getShortlist() {

        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);

        // The URL is base/EXTRA_PARAM/4/sub_stage_id; with EXTRA_PARAM "j1" and sub_stage_id "s2"
        // it ends in /j1/4/s2. The fragment must have arguments, and a missing string argument is
        // concatenated as "null".
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET, APIConstants.RECRUITMENT_CANDIDATE_URL + "/" + getArguments().getString(Constants.EXTRA_PARAM) + "/4" + "/" + getArguments().getString("sub_stage_id"), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            if (response.getString("status").equals("error")) {
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                try {
                                    JSONObject jsonObject = response.getJSONObject("data");
                                    setShortListDetails(jsonObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                                }

                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, error.getMessage());
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        },this);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "Loading Applications data");
    }

    /**
     * Chooses where actions will move a candidate, then stores details and listing and either
     * fills the stack or shows the empty-listing view. Each JSON lookup fails on its own: a
     * missing key only prints a trace and leaves the field as it was, so substage_id stays null on
     * a first load.
     */
    private void setShortListDetails(JSONObject jsonObject) {

        // With stage_index 0 and length 3, 1 < 3 holds, so actions target Interviews substage 1.
        // With stage_index 2 and length 3 the test fails and they target the first Pre-Offered
        // substage. Missing ints read as 0, giving 1 < 0 and the Pre-Offered branch.
        if (getArguments().getInt("stage_index") + 1 < getArguments().getInt("length")) {
            stage_id = "4";
            try {
                JSONObject stages = jsonObject.getJSONObject("summary");
                try {
                    JSONObject jsonObject1 = stages.getJSONObject("Interviews");

                    try {
                        // Takes the substage one position past stage_index, the same position the
                        // test above compared with length.
                        substage_id = jsonObject1.getJSONArray("substages").getJSONObject(getArguments().getInt("stage_index") + 1).getString("_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            stage_id = "5";

            try {
                JSONObject stages = jsonObject.getJSONObject("summary");
                try {
                    JSONObject jsonObject1 = stages.getJSONObject("Pre-Offered");

                    try {
                        // The Pre-Offered branch always takes the first substage.
                        substage_id = jsonObject1.getJSONArray("substages").getJSONObject(0).getString("_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        try {
            details = new BasicJobDetails(jsonObject.getJSONObject("job_details"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // If listing is still null after this, the length check below throws and getShortlist
            // reports a parse error.
            listing = jsonObject.getJSONArray("listing");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (listing.length() > 0) {

            mNoListing.setVisibility(View.GONE);

            // With 2 candidates STACK_SIZE becomes 2, so later refills add at most 1 card each.
            if (listing.length() < STACK_SIZE) {
                STACK_SIZE = listing.length();
            }
            // Binds STACK_SIZE consecutive candidates starting at index. On a first load with 5
            // candidates that is positions 0, 1 and 2, leaving index at 3.
            int tempIndex = index;

            while (index < STACK_SIZE + tempIndex) {
                InterviewsCardView card = new InterviewsCardView(getContext(), this);

                card.bind(getUser(index));

                tinderStackLayout.addCard(card);
                index++;
            }


            // refill the stack once a card has been removed
            tinderStackLayout
                    .getPublishSubject()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Integer integer) {
                            // Only the value 1 triggers a refill; other values are ignored.
                            if (integer == 1) {
                                int tempIndex = index;
                                // Adds up to STACK_SIZE - 1 cards and stops at the end of the
                                // listing. With 10 candidates and index 3 it binds 3 and 4,
                                // leaving index at 5; at index 9 only candidate 9 is added.
                                while (index < STACK_SIZE - 1 + tempIndex && index < listing.length()) {
                                    InterviewsCardView card = new InterviewsCardView(getContext(), InterviewsFragment.this);
                                    card.bind(getUser(index));
                                    tinderStackLayout.addCard(card);
                                    index++;
                                }
                            }
                        }

                    });

        } else {
            // An empty listing shows the job summary and the no-listing panel instead of cards.
            setBesicDetails();
        }

        // SUCCESS is set for an empty listing as well as a filled stack.
        mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }

    /**
     * Fills the job summary, using "N/A" for any empty title, employment type or location, and
     * shows the first hiring manager's picture, id, name and designation. A JSON failure in the
     * manager part skips the remaining manager fields, but the no-listing panel is still shown.
     */
    private void setBesicDetails() {
        if (!Constants.TextUtils_isEmpty(details.getJob_title())) {
            mJobTitle.setText(details.getJob_title());
        } else {
            mJobTitle.setText("N/A");
        }
        if (!Constants.TextUtils_isEmpty(details.getEmployment_type())) {
            mEmployeeType.setText(details.getEmployment_type());
        } else {
            mEmployeeType.setText("N/A");
        }
        if (!Constants.TextUtils_isEmpty(details.getLocation())) {
            mLocation.setText(details.getLocation());
        } else {
            mLocation.setText("N/A");
        }

        try {
            // Only the first hiring manager is used; an empty array throws and skips straight to
            // showing the panel.
            JSONObject jsonObject = details.getHiring_manager().getJSONObject(0);

            if (!Constants.TextUtils_isEmpty(jsonObject.getString("profile_pic"))) {
                try {
                    // Image loading errors are swallowed so that they cannot stop the name and
                    // designation from being set.
                    Picasso.with(getContext()).load(jsonObject.getString("profile_pic")).placeholder(R.drawable.dashboardprofile).into(mProfilePic);
                } catch (Exception e) {
                }
            }

            if (!Constants.TextUtils_isEmpty(jsonObject.getString("_id"))) {
                // Stores the manager's _id on the image view as its tag.
                mProfilePic.setTag(jsonObject.getString("_id"));
            }

            JSONArray jsonArray = jsonObject.getJSONArray("display_detail");

            // display_detail[0] is shown as the name and [1] as the designation. Each has its own
            // try, so a missing designation still keeps the name.
            try {
                mFullName.setText(jsonArray.getString(0));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                mTvDesignation.setText(jsonArray.getString(1));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mNoListing.setVisibility(View.VISIBLE);
    }

    /**
     * Maps buttons to action statuses: accept 2, save_for 3, hold 4, and reject 5 through the
     * reason menu. Every stack action is ignored when no card is left. Skip only dismisses the top
     * card, and the job summary opens FullJobDetailsActivity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.accept) {
            if (tinderStackLayout.getChildCount() > 0) {
                generateJson(2);
            }
        } else if (id == R.id.reject) {
            if (tinderStackLayout.getChildCount() > 0) {
                setReason(v);
            }
        } else if (id == R.id.save_for) {
            if (tinderStackLayout.getChildCount() > 0) {
                generateJson(3);
            }
        } else if (id == R.id.hold) {
            if (tinderStackLayout.getChildCount() > 0) {
                generateJson(4);
            }
        } else if (id == R.id.skip) {
            if (tinderStackLayout.getChildCount() > 0) {
                InterviewsCardView card = (InterviewsCardView) tinderStackLayout.getChildAt(tinderStackLayout.getChildCount() - 1);
                // Moves the top card up off screen by the same offset as a confirmed save_for in
                // onActivityResult, without opening the popup.
                card.dismissCard(card, 0, -(card.getScreenHeight() * 2));
            }
        } else if (id == R.id.basic_job_details_lay) {
            Intent intent = new Intent(getContext(), FullJobDetailsActivity.class);
            intent.putExtra(Constants.EXTRA_PARAM, getArguments().getString(Constants.EXTRA_PARAM));
            startActivity(intent);
        }
    }


    /**
     * Lists the reasons in their loaded order and maps the chosen title back with indexOf. With
     * duplicate names, the id of the first one is sent.
     */
    public void setReason(View v) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        for (int i = 0; i < reasons.size(); i++) {
            popup.getMenu().add(reasons.get(i));
        }

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // indexOf works because reasons and reasonIds share positions. With reasons [A, B]
                // and ids [r1, r2], choosing B sends rejection_type r2 with status 5 and request
                // code 5.
                generateJson(5, reasons.indexOf(item.getTitle().toString()));
                return true;
            }
        });

        popup.show();
    }

    /**
     * Wraps listing[index] together with the shared job details.
     */
    private User getUser(int index) {
        User user = new User();
        user.setDetails(details);
        try {
            // A bad index prints a trace and still returns a User, only without the candidate
            // object.
            user.setObject(listing.getJSONObject(index));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * Builds the action payload for the top card and opens the popup, using status as the request
     * code so onActivityResult knows which way to dismiss the card. Callers check that the stack
     * is not empty, since the top card is read without a null check.
     */
    public void generateJson(int status) {

        JSONObject jsonObject = new JSONObject();

        try {
            // org.json removes a key whose value is null, so a stage or substage that never loaded
            // is left out of the payload rather than sent as null.
            jsonObject.put("stage_id", stage_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("substage_id", substage_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(getContext(), RecruitmentActionPopupActivity.class);

        // Only the top card's id and name travel with the intent; the payload itself does not name
        // the candidate.
        InterviewsCardView card = (InterviewsCardView) tinderStackLayout.getChildAt(tinderStackLayout.getChildCount() - 1);
        String tempId = card._id;
        String full_name = card.fullName;

        intent.putExtra(Constants.EXTRA_PARAM, tempId);
        intent.putExtra("data", jsonObject.toString());
        intent.putExtra("full_name", full_name);
        intent.putExtra("details", details);

        startActivityForResult(intent, status);


    }

    /**
     * Same as generateJson(int), plus rejection_type set to the reasonIds entry at the position
     * chosen in setReason.
     */
    public void generateJson(int status, int index) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("stage_id", stage_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("substage_id", substage_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("rejection_type", reasonIds.get(index));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(getContext(), RecruitmentActionPopupActivity.class);

        InterviewsCardView card = (InterviewsCardView) tinderStackLayout.getChildAt(tinderStackLayout.getChildCount() - 1);
        String tempId = card._id;
        String full_name = card.fullName;

        intent.putExtra(Constants.EXTRA_PARAM, tempId);
        intent.putExtra("data", jsonObject.toString());
        intent.putExtra("full_name", full_name);
        intent.putExtra("details", details);

        startActivityForResult(intent, status);


    }


    /**
     * Sends an action straight to putData for the given candidate id, without the popup. It adds
     * is_send_mail true, and for status 5 the rejection type is always the first loaded reason.
     */
    public void generateJson(int status, final String _id) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("stage_id", stage_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("substage_id", substage_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("is_send_mail", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (status == 5) {
            try {
                jsonObject.put("rejection_type", reasonIds.get(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        putData(jsonObject, _id);


    }

    /**
     * PUTs the payload to RECRUITMENT_ACTION/_id. A success is silent and changes no card; only an
     * error status or a network failure shows a toast.
     */
    public void putData(final JSONObject jsonObject, String _id) {

        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.PUT, APIConstants.RECRUITMENT_ACTION + "/" + _id, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("response", response.toString());
                        try {
                            if (response.getString("status").equals("error")) {
                                Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, this);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "posting_action");
    }

    /**
     * The screen name is prefixed with the company name from the base fragment, then sent as a
     * screen view.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName()+" Screen: " + "Interviews Fragment");
        mTracker.setScreenName(getCompanyName()+" Screen: " + "Interviews Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void clearAndReloadData() {

    }

    /**
     * Repeats the request that failed, chosen by lastApi; the arguments are not used.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int requestCode) {
        switch (lastApi) {
            case 0:
                getRejectionReasons();
                break;
            case 1:
                getShortlist();
                break;
            default:
                break;
        }
    }

    /**
     * A true status from the stack shows the same job summary and no-listing panel as an empty
     * listing does.
     */
    @Override
    public void NoCardsAvailable(boolean status) {
        if (status) {
            setBesicDetails();
        }
    }


    /**
     * PATCHes schedule changes to CHANGE_SCHEDULE/_id and toasts the server message whatever the
     * status. A response without a message toasts the exception text instead.
     */
    public void putschudleDetails(final JSONObject jsonObject, String _id) {

        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.PATCH, APIConstants.CHANGE_SCHEDULE + "/" + _id, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "Loading  data");

    }

    /**
     * PATCHes the new interviewer ids for the card's candidate and interview. It updates the
     * card's interviewer display only when the server answers success.
     */
    public void putInterviewerDetails(final JSONObject jsonObject, final ArrayList<Contact> contacts, final InterviewsCardView currentCard) {

        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.PATCH, APIConstants.RECRUITMENT_CHANGE_INTERVIEWER + "/" + currentCard._id + "/" + currentCard.interview_id, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            Toast.makeText(getContext(), response.getString("message"), Toast.LENGTH_LONG).show();

                            // The message toast comes first, so a response without a message
                            // throws before this check and the card keeps its old interviewers.
                            if (response.getString("status").equals("success")) {
                                currentCard.setUpInterviewer(contacts);
                            }

                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "Loading  data");

    }

    /**
     * Result code 1 from the action popup dismisses the top card in the direction of its status: 2
     * right, 3 up, 4 down, 5 left, each by twice the screen size. A picker result with
     * REQ_NOTIFY_CODE as both codes becomes an interviewer update for the top card.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Read once for both branches; the dismiss cases guard it with the child count.
        InterviewsCardView currentCard = (InterviewsCardView) tinderStackLayout.getChildAt(tinderStackLayout.getChildCount() - 1);
        if (resultCode == 1) {
            switch (requestCode) {
                case 2:
                    if (tinderStackLayout.getChildCount() > 0) {
                        currentCard.dismissCard(currentCard, currentCard.getScreenWidth() * 2, 0);
                    }
                    break;
                case 3:
                    if (tinderStackLayout.getChildCount() > 0) {
                        currentCard.dismissCard(currentCard, 0, -(currentCard.getScreenHeight() * 2));
                    }
                    break;
                case 4:
                    if (tinderStackLayout.getChildCount() > 0) {
                        currentCard.dismissCard(currentCard, 0, currentCard.getScreenHeight() * 2);
                    }
                    break;
                case 5:
                    if (tinderStackLayout.getChildCount() > 0) {
                        currentCard.dismissCard(currentCard, -(currentCard.getScreenWidth() * 2), 0);
                    }
                    break;
            }
        } else if (requestCode == Constants.REQ_NOTIFY_CODE && resultCode == Constants.REQ_NOTIFY_CODE) {
            // The picker returns the chosen contacts under REQ_NOTIFY_LIST as a serialized
            // ArrayList.
            generateInterviewerObject((ArrayList<Contact>) data.getSerializableExtra(Constants.REQ_NOTIFY_LIST), currentCard);
        }

        // Runs after every result, whichever branch was taken.
        Constants.hideKeyboard(getActivity());

    }

    /**
     * Collects contact ids in list order into the interviewer array and sets
     * is_update_interviewer; an empty list sends an empty array. The contacts themselves go on to
     * putInterviewerDetails so the card can be updated on success.
     */
    public void generateInterviewerObject(ArrayList<Contact> contacts, InterviewsCardView currentCard) {

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        for (Contact c : contacts) {
            jsonArray.put(c.getId());
        }
        try {
            jsonObject.put("interviewer", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("is_update_interviewer", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        putInterviewerDetails(jsonObject, contacts, currentCard);
    }

    /**
     * Opens the contact picker with the current reportees and a prompt. Its result comes back
     * through onActivityResult under REQ_NOTIFY_CODE.
     */
    public void addInterviewer(ArrayList<Contact> reportees) {
        Intent intent = new Intent(getContext(), ActBaseCustomJsonRequestNotify.class);

        intent.putExtra(Constants.REQ_NOTIFY_LIST, reportees);
        intent.putExtra(Constants.LOGIN_SECOND_PARAM, "Start Typing names to add employees for Interview Panel.");

        startActivityForResult(intent, Constants.REQ_NOTIFY_CODE);
    }
}
