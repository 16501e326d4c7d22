/*
 * Shows a swipeable stack of candidate cards for one recruitment sub-stage and sends the
 * recruiter's decision on the top card. Loading is chained: the rejection reasons are fetched
 * first, then the candidate listing, whose response also fixes the stage and sub-stage that every
 * action targets. Buttons build an action payload and open a popup activity, and the popup's
 * result, matched by its request code, decides how the top card is dismissed. More cards are bound
 * from the listing whenever the stack layout emits 1. An empty listing or an emptied stack shows
 * the job's basic details instead.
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
import com.doodle.android.chips.model.Contact;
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
import calnonex.android.act_recruitment.ui.ShortlistCardView;
import calnonex.android.act_recruitment.ui.ShortlistStackLayout;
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

/**
 * Acts as the click listener for the action buttons, as the stack's CardRemoveListener through
 * NoCardsAvailable, and as the loading view's retry handler.
 */
public class ShortlistFragment extends AbstractFragment implements View.OnClickListener,CardRemoveListener,LoadingInterface.RetryLoadData{

    /**
     * Loading view that moves between LOADING, RETRY with a message, and SUCCESS as the two loads
     * progress.
     */
    LoadingFrameLayoutHandler mLoadingHandler;
    ShortlistStackLayout tinderStackLayout;
    TextView mJobTitle;
    TextView mEmployeeType;
    TextView mLocation;
    /**
     * Job details from the listing response; every bound card's User shares this object, and it is
     * passed to the action popup.
     */
    BasicJobDetails details;
    TintImageView mProfilePic;
    TextView mFullName;
    TextView mTvDesignation;
    TextView mMoreManager;
    AppCompatButton mDetails;
    LinearLayout mBasicJobDetailsLay;
    /**
     * Candidate entries from the listing response; cards are bound from it by position.
     */
    JSONArray listing;
    /**
     * Number of cards bound at first; it is lowered to the listing length when fewer candidates
     * exist, and refills add at most one less than this value.
     */
    private int STACK_SIZE = 3;
    /**
     * Position in listing of the next entry to bind; it only grows, so no entry is bound twice.
     */
    private int index=0;
    LinearLayout mNoListing;
    /**
     * Stage sent with every action, set to "2" or "3" in setShortListDetails; substage_id below is
     * set alongside it.
     */
    String stage_id;
    String sub_id;
    String substage_id;
    /**
     * Which load retryLoadData repeats: 0 until the rejection reasons have been parsed, 1
     * afterwards, so a retry then refetches only the listing.
     */
    int lastApi=0;

    /**
     * Parallel lists: reasons.get(i) is the display name for the id at reasonIds.get(i).
     */
    ArrayList<String> reasons = new ArrayList<>();
    ArrayList<String> reasonIds = new ArrayList<>();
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

    @Override
    public void trackerCode() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shortlist, container, false);
        // initView also starts the load chain, so fetching begins as soon as the view exists.
        initView(view);
        return view;
    }

    /**
     * Wires every action button and the job-details panel to onClick and registers this fragment
     * as stack listener and retry handler; all views must be found before the load starts, because
     * the response callbacks write into them.
     */
    public void initView(View view){
        mLoadingHandler = (LoadingFrameLayoutHandler) view.findViewById(R.id.loading_handler);
        mLoadingHandler.setReloadHandler(this);
        tinderStackLayout = (ShortlistStackLayout) view.findViewById(R.id.tsl);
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
        getRejectionReasons();
    }

    /**
     * First load in the chain: reads each entry's rejection_name and _id into the parallel lists,
     * then sets lastApi to 1 and fetches the listing. An error status or an unreadable response
     * puts the loading view in RETRY. An entry missing either key is skipped without breaking the
     * pairing, because both values are read before either list is added to.
     */
    public void getRejectionReasons() {
        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.RECRUITMENT_REJECTION_REASONS, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            // A missing status key throws here and is handled by the catch below,
                            // the same way as any other parse failure.
                            if (response.getString("status").equals("error")) {
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                                return;
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                            return;
                        }
                        try {
                            JSONArray arr = response.getJSONArray("data");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                try {
                                    String reasonName = obj.getString("rejection_name");
                                    String reasonId = obj.getString("_id");
                                    reasons.add(reasonName);
                                    reasonIds.add(reasonId);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                            // Set before getShortlist, so a failure of the listing request retries
                            // only the listing.
                            lastApi = 1;
                            getShortlist();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, error.getMessage());
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        {
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjRequest, "Loading Applications data");
    }

    /**
     * Fetches the candidates for the sub-stage named in the arguments, with the path built as
     * candidate URL, then EXTRA_PARAM, then 2, then sub_stage_id. The data object goes to
     * setShortListDetails, and any exception that method throws is caught below and shown as
     * RETRY.
     */
    private void getShortlist(){

        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.RECRUITMENT_CANDIDATE_URL+"/"+getArguments().getString(Constants.EXTRA_PARAM)+"/2/"+getArguments().getString("sub_stage_id"), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            if (response.getString("status").equals("error")) {
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                                return;
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                            return;
                        }
                        try {
                            JSONObject object = response.getJSONObject("data");
                            setShortListDetails(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, error.getMessage());
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        {
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjRequest, "Loading Applications data");
    }

    /**
     * Works out where actions move a candidate, stores the job details and the listing, and then
     * either shows the empty panel or binds the first cards and subscribes for refills.
     */
    private void setShortListDetails(JSONObject object){

        // If another Shortlist sub-stage follows the current one, actions target it; otherwise
        // they target the first Screening sub-stage. Example: stage_index 0 with length 3 picks
        // Shortlist substages[1], while stage_index 2 with length 3 fails the test and picks
        // Screening substages[0].
        if((getArguments().getInt("stage_index")+1)<(getArguments().getInt("length"))){
            stage_id = "2";
            try {
                JSONObject object2 = object.getJSONObject("summary").getJSONObject("Shortlist");
                try {
                    // A missing summary, stage or sub-stage only logs a stack trace and leaves
                    // substage_id at its previous value, which is null on the first load.
                    substage_id = object2.getJSONArray("substages").getJSONObject(getArguments().getInt("stage_index")+1).getString("_id");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else {
            stage_id = "3";
            try {
                JSONObject object2 = object.getJSONObject("summary").getJSONObject("Screening");
                try {
                    substage_id =  object2.getJSONArray("substages").getJSONObject(0).getString("_id");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        // A missing job_details or listing key leaves the previous value. With no listing at all,
        // listing.length() below throws, and getShortlist's catch reports a parse error.
        try {
            details = new BasicJobDetails(object.getJSONObject("job_details"));
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            listing= object.getJSONArray("listing");
        }catch (JSONException e){
            e.printStackTrace();
        }
        // For an empty listing, this shows the job's basic details with the no-listing panel and
        // stops; no cards are bound and no refill subscription is made.
        if(listing.length()>0){
            mNoListing.setVisibility(View.GONE);
        }else {
            setBesicDetails();
            mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
            return;
        }

        // Clamping keeps the first loop from reading past the listing. Example: a listing of 2
        // lowers STACK_SIZE to 2, so later refills add at most 1 card each.
        if(listing.length()<STACK_SIZE){
            STACK_SIZE= listing.length();
        }

        // i holds the starting index, so exactly STACK_SIZE entries are bound. Example: from index
        // 0 with STACK_SIZE 3, entries 0 to 2 are added and index ends at 3.
        for (int i=index; index<STACK_SIZE+i; index++){
            ShortlistCardView cardView = new ShortlistCardView(getContext(),this);
            cardView.bind(getUser(index));
            tinderStackLayout.addCard(cardView);
        }
        // Refills are added on the main thread each time the stack publishes 1; other values are
        // ignored, and onError does nothing.
        tinderStackLayout.getPublishSubject()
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
                        if(integer==1){
                            // Adds up to STACK_SIZE - 1 cards starting at the next unbound entry,
                            // stopping at the end of the listing.
                            // Example: with STACK_SIZE 3 and index 3, entries 3 and 4 are bound
                            // and index ends at 5.
                            for(int i=index;index<STACK_SIZE-1+i && index<listing.length();index++){
                                ShortlistCardView cardView = new ShortlistCardView(getContext(),ShortlistFragment.this);
                                cardView.bind(getUser(index));
                                tinderStackLayout.addCard(cardView);
                            }
                        }
                    }
                });
        mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }
    /**
     * Fills the empty-state panel. Job title, employment type and location fall back to "N/A" when
     * empty, then the first hiring manager's picture, _id tag, name and designation are shown, and
     * finally the no-listing panel is made visible.
     */
    private  void setBesicDetails(){

        if(!Constants.TextUtils_isEmpty(details.getJob_title())){
            mJobTitle.setText(details.getJob_title());
        }else {
            mJobTitle.setText("N/A");
        }
        if(!Constants.TextUtils_isEmpty(details.getEmployment_type())){
            mEmployeeType.setText(details.getEmployment_type());
        }else {
            mEmployeeType.setText("N/A");
        }
        if(!Constants.TextUtils_isEmpty(details.getLocation())){
            mLocation.setText(details.getLocation());
        }else {
            mLocation.setText("N/A");
        }

        try {
            // Only the first hiring manager is used. An empty array, or a missing profile_pic, _id
            // or display_detail key, ends this block early, but the panel is still made visible
            // below.
            JSONObject object = details.getHiring_manager().getJSONObject(0);
            if(!Constants.TextUtils_isEmpty(object.getString("profile_pic"))){
                try {
                    // The manager's picture is loaded with a placeholder, and any exception from
                    // starting the load is swallowed.
                    Picasso.with(getContext())
                            .load(object.getString("profile_pic"))
                            .placeholder(R.drawable.dashboardprofile)
                            .into(mProfilePic);
                }catch (Exception e){

                }
            }

            if(!Constants.TextUtils_isEmpty(object.getString("_id"))){
                mProfilePic.setTag(object.getString("_id"));
            }
            // display_detail holds the name at position 0 and the designation at position 1. Each
            // is set in its own try, so a missing designation still leaves the name shown.
            JSONArray nameDesignation = object.getJSONArray("display_detail");
            try {
                mFullName.setText(nameDesignation.getString(0));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                mTvDesignation.setText(nameDesignation.getString(1));
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        mNoListing.setVisibility(View.VISIBLE);
    }

    /**
     * Each action requires a card on the stack. The number passed to generateJson is both the
     * status sent to the server and the request code that onActivityResult uses to pick how the
     * card leaves: 2 accept, 3 save for later, 4 hold, and 5 reject through setReason.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.accept){
            if(tinderStackLayout.getChildCount()>0){
                generateJson(2);
            }
        }else if(id==R.id.reject){
            if(tinderStackLayout.getChildCount()>0){
                setReason(v);
            }
        }else if(id==R.id.save_for){
            if(tinderStackLayout.getChildCount()>0){
                generateJson(3);
            }
        }else if(id==R.id.hold){
            if(tinderStackLayout.getChildCount()>0){
                generateJson(4);
            }
        }else if(id==R.id.skip){
            if(tinderStackLayout.getChildCount()>0) {
                // The top card is the last child. Skip only dismisses it, with the same offsets as
                // save for later, and sends no request.
                ShortlistCardView cardView = (ShortlistCardView) tinderStackLayout.getChildAt(tinderStackLayout.getChildCount() - 1);
                cardView.dismissCard(cardView, 0, (-cardView.getScreenHeight() * 2));
            }
        }else if(id==R.id.basic_job_details_lay){
            // Opens the full job description for the job id passed in as EXTRA_PARAM.
            Intent intent = new Intent(getContext(), FullJobDetailsActivity.class);
            intent.putExtra(Constants.EXTRA_PARAM,getArguments().getString(Constants.EXTRA_PARAM));
            startActivity(intent);
        }
    }

    /**
     * Lists each reason name in a popup anchored at the reject button. The chosen title is turned
     * back into a position with indexOf, so when two reasons share a name, the first one's id is
     * sent.
     */
    public void setReason(View v){
        PopupMenu popupMenu = new PopupMenu(getContext(),v);
        for(int i=0; i<reasons.size(); i++){
            popupMenu.getMenu().add(reasons.get(i));
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                generateJson(5,(reasons.indexOf(item.getTitle().toString())));
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Pairs the shared job details with the listing entry at index. An index outside the listing
     * only logs a stack trace and returns the User without an entry object.
     */
    private User getUser(int index) {
        User user = new User();
        user.setDetails(details);
        try {
            user.setObject(listing.getJSONObject(index));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Builds the action payload for the top card and opens the confirmation popup with the
     * candidate's _id, the payload, the job details and the name. The request code is key, which
     * onActivityResult maps back to a dismiss offset. Callers must make sure a card is on the
     * stack, because the top card is read without a check.
     */
    public void generateJson(int key){
        JSONObject object = new JSONObject();
        try {
            object.put("stage_id",stage_id);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            object.put("substage_id",substage_id);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            object.put("status",key);
        }catch (JSONException e){
            e.printStackTrace();
        }
        Intent intent = new Intent(getContext(), RecruitmentActionPopupActivity.class);
        String _id = ((ShortlistCardView)(tinderStackLayout.getChildAt(tinderStackLayout.getChildCount()-1)))._id;
        String fullName = ((ShortlistCardView)(tinderStackLayout.getChildAt(tinderStackLayout.getChildCount()-1))).fullName;
        intent.putExtra(Constants.EXTRA_PARAM,_id);
        intent.putExtra("data",object.toString());
        intent.putExtra("details",details);
        intent.putExtra("full_name",fullName);
        startActivityForResult(intent,key);
    }

    /**
     * Builds the same payload as generateJson(int), plus rejection_type taken from reasonIds at
     * the position that setReason derives from the chosen reason name.
     */
    public void generateJson(int key,int index){
        JSONObject object = new JSONObject();
        try {
            object.put("stage_id",stage_id);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            object.put("substage_id",substage_id);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            object.put("status",key);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            object.put("rejection_type",reasonIds.get(index));
        }catch (JSONException e){
            e.printStackTrace();
        }
        Intent intent = new Intent(getContext(), RecruitmentActionPopupActivity.class);
        String _id = ((ShortlistCardView)(tinderStackLayout.getChildAt(tinderStackLayout.getChildCount()-1)))._id;
        String fullName = ((ShortlistCardView)(tinderStackLayout.getChildAt(tinderStackLayout.getChildCount()-1))).fullName;
        intent.putExtra(Constants.EXTRA_PARAM,_id);
        intent.putExtra("data",object.toString());
        intent.putExtra("details",details);
        intent.putExtra("full_name",fullName);
        startActivityForResult(intent,key);
    }


    /**
     * Sends the action for the given candidate straight to the server, with no popup and no card
     * dismissed. It adds is_send_mail true, and for key 5 it uses the first loaded rejection
     * reason.
     */
    public void generateJson(int key, String _id){
        JSONObject object = new JSONObject();
        try {
            object.put("stage_id",stage_id);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            object.put("substage_id",substage_id);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            object.put("status",key);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            object.put("is_send_mail",true);
        }catch (JSONException e){
            e.printStackTrace();
        }
        if(key==5){
            try {
                object.put("rejection_type",reasonIds.get(0));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        putData(object,_id);
    }


    /**
     * PUTs the payload to the action endpoint for the candidate. Only an error status or a request
     * failure is shown to the user, and an unreadable response is ignored.
     */
    public void putData(JSONObject object,String _id) {
        CustomJsonRequest jsonObjRequest = new CustomJsonRequest(Request.Method.PUT
                , APIConstants.RECRUITMENT_ACTION+"/"+_id, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("response", response.toString());
                        try {
                            if(response.getString("status").equals("error")){
                                Toast.makeText(getContext(), response.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, this);


        {
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjRequest, "posting_action");
    }

    /**
     * Called by the stack through CardRemoveListener; when it reports no cards left, the job
     * details and the no-listing panel are shown.
     */
    @Override
    public void NoCardsAvailable(boolean show) {
        if(show) {
            setBesicDetails();
        }
    }

    /**
     * PATCHes schedule changes for the candidate and toasts the server's message; if message is
     * absent, the parse error text is toasted instead.
     */
    public void putschudleDetails(JSONObject object,String _id) {
        CustomJsonRequest jsonObjRequest = new CustomJsonRequest(Request.Method.PATCH
                , APIConstants.CHANGE_SCHEDULE+"/"+_id, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            Toast.makeText(getContext(),response.getString("message"),Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(),error.getMessage(),Toast.LENGTH_LONG).show();
                VolleyLog.d("Error", "Error: " + error.getMessage());

            }
        }, this);
        {
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjRequest, "Loading  data");
    }

    /**
     * PATCHes the interviewer list for the card's candidate and interview. The card shows the new
     * contacts only when the server reports success, so a rejected change leaves the card as it
     * was.
     */
    public void putInterviewerDetails(JSONObject object,ShortlistCardView cardView,ArrayList<Contact> contacts) {
        CustomJsonRequest jsonObjRequest = new CustomJsonRequest(Request.Method.PATCH
                , APIConstants.RECRUITMENT_CHANGE_INTERVIEWER+"/"+cardView._id+"/"+cardView.interview_id, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            Toast.makeText(getContext(),response.getString("message"),Toast.LENGTH_LONG).show();
                            if(response.getString("status").equals("success")){
                                cardView.setUpInterviewer(contacts);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(),error.getMessage(),Toast.LENGTH_LONG).show();
                VolleyLog.d("Error", "Error: " + error.getMessage());

            }
        }, this);
        {
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjRequest, "Loading  data");
    }

    /**
     * The top card is read before the result is checked. With resultCode 1, the request code picks
     * the dismiss offset, each two screen sizes so the card leaves the view. Accept uses plus
     * twice the width, reject uses minus twice the width, save for later uses minus twice the
     * height, and hold uses plus twice the height. Example: hold (4) passes 0 and twice the screen
     * height.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShortlistCardView cardView = (ShortlistCardView) tinderStackLayout.getChildAt(tinderStackLayout.getChildCount() - 1);
        if(resultCode==1){
            switch (requestCode) {
                case 2:
                    if (tinderStackLayout.getChildCount() > 0) {
                        cardView.dismissCard(cardView, (cardView.getScreenWidth() * 2), 0);
                    }
                    break;
                case 3:
                    if (tinderStackLayout.getChildCount() > 0) {
                        cardView.dismissCard(cardView, 0, (-cardView.getScreenHeight() * 2));
                    }
                    break;
                case 4:
                    if (tinderStackLayout.getChildCount() > 0) {
                        cardView.dismissCard(cardView, 0, (cardView.getScreenHeight() * 2));
                    }
                    break;
                case 5:
                    cardView.dismissCard(cardView, (-cardView.getScreenWidth() * 2), 0);
                    break;
            }
        }else if(requestCode == Constants.REQ_NOTIFY_CODE && resultCode == Constants.REQ_NOTIFY_CODE){
            generateInterviewerObject((ArrayList<Contact>) data.getSerializableExtra(Constants.REQ_NOTIFY_LIST),cardView);
        }
    }

    /**
     * Sends only each contact's id under interviewer, with is_update_interviewer true. The full
     * contacts are passed along so the card can show them after a successful update.
     */
    public void generateInterviewerObject(ArrayList<Contact> contacts,ShortlistCardView cardView){
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        for(Contact contact: contacts){
            array.put(contact.getId());
        }
        try {
            object.put("interviewer",array);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            object.put("is_update_interviewer",true);
        }catch (JSONException e){
            e.printStackTrace();
        }
        putInterviewerDetails(object,cardView,contacts);
    }

    /**
     * Opens the interviewer picker seeded with the current contacts and a prompt. Its result
     * arrives in onActivityResult under REQ_NOTIFY_CODE.
     */
    public void addInterviewer(ArrayList<Contact> ids){
        Intent intent = new Intent(getContext(), ActBaseCustomJsonRequestNotify.class);
        intent.putExtra(Constants.REQ_NOTIFY_LIST,ids);
        intent.putExtra(Constants.LOGIN_SECOND_PARAM,"Start Typing names to add employees for Interview Panel.");
        startActivityForResult(intent,Constants.REQ_NOTIFY_CODE);

    }

    @Override
    public void clearAndReloadData() {

    }

    /**
     * Repeats the load that lastApi records as still pending; any value other than 0 or 1 does
     * nothing.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int errorLoadingCount) {
        switch (lastApi){
            case 0:
                getRejectionReasons();
                break;
            case 1:
                getShortlist();
                break;
        }
    }
}
