/*
 * Shows job applicants as a card stack and lets the user accept, save, hold, reject or skip the
 * top card. Loading starts in initView, which fetches rejection reasons; only after they parse
 * does the fragment read the job summary passed in its arguments and fill the stack from its
 * listing array, or show the job details when the listing is empty. Action buttons build a JSON
 * body and open RecruitmentActionPopupActivity with the status as request code; when that returns
 * result 1, onActivityResult flies the top card off screen in a direction tied to that status.
 * Card removals reported through the stack's publish subject pull further applicants from listing,
 * continuing from the shared index.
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

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.android.volley.VolleyLog;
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
import calnonex.android.act_recruitment.ui.ApplicationCardView;
import calnonex.android.act_recruitment.ui.CardStackLayout;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.fragments.AbstractFragment;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Serves as click listener for the five action buttons and the job details strip, as the stack's
 * CardRemoveListener, and as the loading view's retry handler.
 */
public class ApplicationFragment extends AbstractFragment implements View.OnClickListener, CardRemoveListener, LoadingInterface.RetryLoadData {

    private CardStackLayout tinderStackLayout;

    /**
     * Most cards bound in the first fill. It is lowered to the listing length when there are fewer
     * applicants, and the lowered value also limits later refills.
     */
    private int STACK_SIZE = 3;
    /**
     * Next listing position to bind. Both the first fill and the refill subscriber advance it, so
     * each refill continues where the last one stopped.
     */
    private int index = 0;
    LoadingFrameLayoutHandler mLoadingHandler;

    TextView mJobTitle;
    TextView mEmployeeType;
    TextView mLocation;
    TintImageView mProfilePic;
    TextView mFullName;
    TextView mTvDesignation;
    TextView mMoreManager;
    LinearLayout mBasicJobDetailsLay;
    AppCompatButton mDetails;
    LinearLayout mNoListing;

    /**
     * Parallel lists: reasons[i] is the popup title whose server id is reasonIds[i]. The parser
     * keeps both the same length, so a position in one is valid in the other.
     */
    ArrayList<String> reasons = new ArrayList<>();
    ArrayList<String> reasonIds = new ArrayList<>();

    /**
     * Id of the first Shortlist substage in the summary. It stays null if any step of that path is
     * missing, and org.json's put then leaves substage_id out of the action body.
     */
    String substage_id;

    BasicJobDetails details;
    JSONArray listing;


    public ApplicationFragment() {

    }

    @Override
    public int getConstId() {
        return 0;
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
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_application, container, false);
        // initView also starts the network load, so the stack fills only after the reasons request
        // returns.
        initView(view);


        return view;
    }


    public void initView(View view) {

        mLoadingHandler = view.findViewById(R.id.loading_handler);
        // With this fragment as reload handler, the loading view's retry reaches retryLoadData,
        // which repeats the whole reasons-then-stack load.
        mLoadingHandler.setReloadHandler(this);

        tinderStackLayout = view.findViewById(R.id.tsl);

        // The stack reports back through NoCardsAvailable, which shows the job summary once the
        // stack is empty.
        tinderStackLayout.setListener(this);

        view.findViewById(R.id.accept).setOnClickListener(this);
        view.findViewById(R.id.reject).setOnClickListener(this);
        view.findViewById(R.id.save_for).setOnClickListener(this);
        view.findViewById(R.id.hold).setOnClickListener(this);
        view.findViewById(R.id.skip).setOnClickListener(this);

        mJobTitle =  view.findViewById(R.id.job_title);
        mEmployeeType =  view.findViewById(R.id.employee_type);
        mLocation =  view.findViewById(R.id.location);
        mProfilePic =  view.findViewById(R.id.profile_pic);
        mFullName =  view.findViewById(R.id.full_name);
        mTvDesignation =  view.findViewById(R.id.tv_designation);
        mMoreManager =  view.findViewById(R.id.more_manager);
        mDetails =  view.findViewById(R.id.details);

        mBasicJobDetailsLay =  view.findViewById(R.id.basic_job_details_lay);
        mBasicJobDetailsLay.setOnClickListener(this);
        mNoListing =  view.findViewById(R.id.no_listing);


        // The load is started only after every view is looked up, because the response handlers
        // write into them.
        getRejectionReasons();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accept:
                // Status codes 2, 3 and 4 are also the request codes that onActivityResult
                // switches on.
                generateJson(2);
                break;

            case R.id.reject:

                // Reject first asks for a reason. The popup opens only while a card is on the
                // stack, and generateJson(int, int) relies on that because it has no empty check
                // of its own.
                if (tinderStackLayout.getChildCount() > 0) {
                    setReason(view);
                }
                break;

            case R.id.save_for:
                generateJson(3);
                break;

            case R.id.hold:
                generateJson(4);
                break;

            case R.id.skip:
                if (tinderStackLayout.getChildCount() > 0) {
                    // The top card is the last child. Skip only animates it upward off screen, to
                    // minus twice the screen height, and sends no request.
                    ApplicationCardView card = ((ApplicationCardView) tinderStackLayout.getChildAt(tinderStackLayout.getChildCount() - 1));
                    card.dismissCard(card, 0, -(card.getScreenHeight() * 2));
                }
                break;

            case R.id.basic_job_details_lay:
                Intent intent = new Intent(getContext(), FullJobDetailsActivity.class);

                // Passes on the same EXTRA_PARAM value the fragment received, so the fragment must
                // have been given arguments.
                intent.putExtra(Constants.EXTRA_PARAM, getArguments().getString(Constants.EXTRA_PARAM));
                startActivity(intent);
                break;
        }

    }

    /**
     * Builds a popup with one item per loaded reason, in load order. With no reasons loaded the
     * popup has no items.
     */
    public void setReason(View v) {
        PopupMenu popup = new PopupMenu(getContext(), v);

        for (int menuItem = 0; menuItem < reasons.size(); menuItem++) {
            popup.getMenu().add(reasons.get(menuItem));
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The chosen title is mapped back to its position with indexOf, so if two reasons
                // share a title the first one's id is sent. The position indexes reasonIds, which
                // lines up because the lists are parallel.
                generateJson(5, reasons.indexOf(item.getTitle().toString()));
                return true;
            }
        });

        popup.show();
    }

    /**
     * Wraps listing[index] together with the shared job details. If index is out of range, the
     * JSONException is printed and the user carries only the details.
     */
    private User getUser(int index) {
        User user = new User();
        user.setDetails(details);
        try {
            user.setObject(listing.getJSONObject(index));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    @Override
    public void trackerCode() {
        // Logs the screen name, then sends it as a screen view through the Analytics tracker,
        // prefixed with the company name.
        Log.i("Analytics", getCompanyName() + " Screen: Application Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Application Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    public void getRejectionReasons() {

        // Shows the loading state before the request. Every failure path below replaces it with
        // RETRY, and only a full parse ends in SUCCESS.
        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest applicationsPersonalDetailsRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.RECRUITMENT_REJECTION_REASONS, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        Log.i("Myapp", jsonObject.toString());


                        try {
                            // A status of "error" shows the server message with a retry option. A
                            // missing status key throws instead and lands in the parse-error
                            // branch.
                            if (jsonObject.getString("status").equals("error")) {
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, jsonObject.getString("message"));
                                return;
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                            return;
                        }

                        JSONArray array;
                        try {
                            array = jsonObject.getJSONArray("data");

                            JSONObject object;
                            for (int i = 0; i < array.length(); i++) {
                                object = array.getJSONObject(i);
                                // An entry without rejection_name is skipped outright. An entry
                                // without _id has its just-added name removed again. For example,
                                // {A,1},{B},{C,3} gives reasons [A, C] and reasonIds [1, 3].
                                try {
                                    reasons.add(object.getString("rejection_name"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    continue;
                                }

                                try {
                                    reasonIds.add(object.getString("_id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    reasons.remove(reasons.size() - 1);
                                }

                            }
                            // The job summary arrives as a JSON string under the "sub_stage_id"
                            // argument. A missing argument or bad JSON, like any other exception
                            // in this block, shows the parse-error retry state.
                            JSONObject data = new JSONObject(getArguments().getString("sub_stage_id"));
                            setApplicationsDetails(data);
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                        }

                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, error.getMessage());
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                    }

                }, this);

        // Uses a 20-second timeout with zero retries, so a slow server ends in the error
        // listener's RETRY state instead of a repeated request.
        applicationsPersonalDetailsRequest.setRetryPolicy(
                new DefaultRetryPolicy(20000, 0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(applicationsPersonalDetailsRequest, "Loading Applications data");
    }

    private void setApplicationsDetails(JSONObject object) {
        JSONObject summary;
        try {
            // Nested tries let each missing level (summary, Shortlist, its first substage) fail
            // alone without stopping the parsing of job_details and listing. In that case
            // substage_id keeps its previous value.
            summary = object.getJSONObject("summary");
            JSONObject shortList;
            try {
                shortList = summary.getJSONObject("Shortlist");
                try {
                    substage_id = shortList.getJSONArray("substages").getJSONObject(0).getString("_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            details = new BasicJobDetails(object.getJSONObject("job_details"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            listing = object.getJSONArray("listing");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On a first load with no listing key, listing is still null here. The resulting exception
        // is caught by the onResponse handler, which shows the parse-error retry state instead of
        // SUCCESS.
        if (listing.length() > 0) {
            mNoListing.setVisibility(View.GONE);
            // For example, a listing of 5 keeps STACK_SIZE at 3, binds positions 0 to 2 and leaves
            // index at 3. A listing of 2 lowers STACK_SIZE to 2 and binds 0 and 1.
            if (listing.length() < STACK_SIZE) {
                STACK_SIZE = listing.length();
            }
            int end = index + STACK_SIZE;
            while (index < end) {
                ApplicationCardView card = new ApplicationCardView(getContext(), this);
                card.bind(getUser(index));
                tinderStackLayout.addCard(card);
                index++;
            }

            // Removal events are observed on the main thread because the handler creates and adds
            // views.
            tinderStackLayout.getPublishSubject().
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Integer resultCode) {
                            // 1 = a card was removed from the stack
                            if (resultCode.intValue() == 1) {
                                // Each refill adds at most STACK_SIZE - 1 cards past index and
                                // stops at the end of the listing. With STACK_SIZE 3, index 3 and
                                // a listing of 5, cards 3 and 4 are added and index becomes 5, so
                                // later removals add nothing.
                                int end = index + STACK_SIZE - 1;
                                while (index < end && index < listing.length()) {
                                    ApplicationCardView card = new ApplicationCardView(getContext(), ApplicationFragment.this);
                                    card.bind(getUser(index));
                                    tinderStackLayout.addCard(card);
                                    index++;
                                }
                            }
                        }
                    });
        } else {
            // An empty listing shows the job summary panel instead of cards.
            setBesicDetails();
        }
        // This is reached only if nothing above threw, since any exception goes to the caller's
        // catch.
        mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }

    /**
     * Fills the job summary panel, showing "N/A" for any empty title, employment type or location,
     * and then makes the panel visible.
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
            // Only the first hiring manager is shown. An empty array or a missing profile_pic, _id
            // or display_detail key throws JSONException and skips the remaining manager fields,
            // but leaves the fields already set.
            JSONObject manager = details.getHiring_manager().getJSONObject(0);
            if (!Constants.TextUtils_isEmpty(manager.getString("profile_pic"))) {
                try {
                    // Picasso shows the placeholder while loading. Any exception it throws is
                    // swallowed, so the tag and name still get set.
                    Picasso.with(getContext())
                            .load(manager.getString("profile_pic"))
                            .placeholder(R.drawable.dashboardprofile)
                            .into(mProfilePic);
                } catch (Exception e) {

                }
            }

            if (!Constants.TextUtils_isEmpty(manager.getString("_id"))) {
                mProfilePic.setTag(manager.getString("_id"));
            }

            JSONArray display_detail = manager.getJSONArray("display_detail");
            // Name and designation have separate tries, so a display_detail array with one item
            // still sets the name.
            try {
                mFullName.setText(display_detail.getString(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mTvDesignation.setText(display_detail.getString(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The panel is shown both when the listing is empty and when the stack empties later.
        mNoListing.setVisibility(View.VISIBLE);
    }

    public void generateJson(int status) {
        // With no card there is no applicant to act on, so the button does nothing.
        if (tinderStackLayout.getChildCount() == 0) {
            return;
        }
        JSONObject data_object = new JSONObject();
        try {
            // stage_id is always sent as the string "2", while status goes in as a number.
            data_object.put("stage_id", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            data_object.put("substage_id", substage_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            data_object.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(getContext(), RecruitmentActionPopupActivity.class);
        // The top card's _id and fullName identify the applicant to the popup. The status doubles
        // as request code, so onActivityResult can choose the dismiss direction.
        intent.putExtra(Constants.EXTRA_PARAM, ((ApplicationCardView) tinderStackLayout.getChildAt(tinderStackLayout.getChildCount() - 1))._id);
        intent.putExtra("details", details);
        intent.putExtra("full_name", ((ApplicationCardView) tinderStackLayout.getChildAt(tinderStackLayout.getChildCount() - 1)).fullName);
        intent.putExtra("data", data_object.toString());
        startActivityForResult(intent, status);
    }

    /**
     * Same body as generateJson(int) plus rejection_type. reasonIndex must be a valid position in
     * reasonIds, as indexOf in setReason gives for a title that exists.
     */
    public void generateJson(int status, int reasonIndex) {
        JSONObject data_object = new JSONObject();
        try {
            data_object.put("stage_id", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            data_object.put("substage_id", substage_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            data_object.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            data_object.put("rejection_type", reasonIds.get(reasonIndex));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(getContext(), RecruitmentActionPopupActivity.class);
        intent.putExtra(Constants.EXTRA_PARAM, ((ApplicationCardView) tinderStackLayout.getChildAt(tinderStackLayout.getChildCount() - 1))._id);
        intent.putExtra("details", details);
        intent.putExtra("full_name", ((ApplicationCardView) tinderStackLayout.getChildAt(tinderStackLayout.getChildCount() - 1)).fullName);
        intent.putExtra("data", data_object.toString());
        startActivityForResult(intent, status);
    }

    /**
     * Sends the action straight to the server through putData instead of opening the popup, adding
     * is_send_mail true. For status 5 it uses the first loaded reason id, so at least one reason
     * must be loaded or get(0) throws IndexOutOfBoundsException.
     */
    public void generateJson(int status, String id) {
        JSONObject data_object = new JSONObject();

        try {
            data_object.put("stage_id", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            data_object.put("substage_id", substage_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            data_object.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            data_object.put("is_send_mail", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (status == 5) {
            try {
                data_object.put("rejection_type", reasonIds.get(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        putData(data_object, id);
    }

    public void putData(JSONObject jsonObject, String id) {

        // PUTs the body to RECRUITMENT_ACTION + "/" + id. The path segment is appended as given.
        CustomJsonRequest applicationsPersonalDetailsRequest = new CustomJsonRequest(Request.Method.PUT, APIConstants.RECRUITMENT_ACTION + "/" + id, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        Log.i("response", jsonObject.toString());

                        try {
                            // Only an explicit "error" status is reported, as a toast with the
                            // server message. Success and unparsable responses show nothing.
                            if (jsonObject.getString("status").equals("error")) {
                                Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }

                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }, this);

        applicationsPersonalDetailsRequest.setRetryPolicy(
                new DefaultRetryPolicy(20000, 0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(applicationsPersonalDetailsRequest, "posting_action");
    }


    @Override
    public void NoCardsAvailable(boolean available) {
        if (available) {
            setBesicDetails();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode 1 means the popup confirmed the action; any other result leaves the card in
        // place. By request code, accept flies right, save flies up, hold flies down and reject
        // flies left, each by twice the screen size so the card leaves the view.
        if (resultCode == 1) {
            switch (requestCode) {
                case 2:
                    if (tinderStackLayout.getChildCount() > 0) {
                        ApplicationCardView card = ((ApplicationCardView) tinderStackLayout.getChildAt(tinderStackLayout.getChildCount() - 1));
                        card.dismissCard(card, card.getScreenWidth() * 2, 0);
                    }
                    break;
                case 3:
                    if (tinderStackLayout.getChildCount() > 0) {
                        ApplicationCardView card = ((ApplicationCardView) tinderStackLayout.getChildAt(tinderStackLayout.getChildCount() - 1));
                        card.dismissCard(card, 0, -(card.getScreenHeight() * 2));
                    }
                    break;
                case 4:
                    if (tinderStackLayout.getChildCount() > 0) {
                        ApplicationCardView card = ((ApplicationCardView) tinderStackLayout.getChildAt(tinderStackLayout.getChildCount() - 1));
                        card.dismissCard(card, 0, card.getScreenHeight() * 2);
                    }
                    break;
                case 5:
                    ApplicationCardView card = ((ApplicationCardView) tinderStackLayout.getChildAt(tinderStackLayout.getChildCount() - 1));
                    card.dismissCard(card, -(card.getScreenWidth() * 2), 0);
                    break;
            }
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int sortBy) {
        // Retry ignores the status and sort order it is given and restarts at the reasons request.
        getRejectionReasons();
    }

    @Override
    public void clearAndReloadData() {

    }
}
