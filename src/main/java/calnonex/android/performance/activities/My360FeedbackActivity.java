/*
 * Shows the peer feedback for one cycle and lets the user share it with chosen employees. initView
 * wires the toolbar, tabs and pager, then getData fetches the peer relation details for the cycle
 * id in the intent, and setAdapter turns the goal and competency flags into pager pages. The share
 * button opens a dialog of chips built from contacts; tapping its mask opens a picker activity,
 * and onActivityResult replaces contacts and reopens the dialog. share builds the POST body from
 * contacts, and shareFeedback sends it behind the canReq guard; a successful reply clears
 * contacts, broadcasts cycle.refresh and finishes.
 */
package calnonex.android.performance.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.notify.ActBaseCustomJsonRequestNotify;
import calnonex.android.performance.pagers.Adapter360Pager;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The tab callbacks have empty bodies; the tabs follow the pager through setupWithViewPager.
 */
public class My360FeedbackActivity extends AbstractActBaseCustomJsonRequest implements LoadingInterface.RetryLoadData, View.OnClickListener, TabLayout.OnTabSelectedListener {

    private Toolbar mToolbar;
    private LoadingLayoutHandler mLayLoading;
    private AppCompatButton mShareFeedback;
    private ViewPager mPager;
    private TextView mCycleName;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private TabLayout mTabLayout;
    private AppCompatButton share_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my360_feedback);

        initView();
    }

    @Override
    public void trackerCode() {

        Log.i("Analytics", getCompanyName() + " Screen: " + "My360 Feedback Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "My360 Feedback Activity");
        mTracker.set("&cd1",getCompanyName());
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "My360 Feedback Activity", null);

    }

    private void initView(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mLayLoading.setReloadHandler(this);
        share_feedback = (AppCompatButton)findViewById(R.id.share_feedback);
        share_feedback.setOnClickListener(this);
        mCycleName = (TextView) findViewById(R.id.cycle_name);
        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mPager = (ViewPager) findViewById(R.id.pager);

        // GRAVITY_FILL spreads the tabs across the full width.
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        if (getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL){
            mPager.setRotationY(180);
        }

        // Done before any adapter exists; TabLayout watches the pager for adapter changes, so the
        // tabs fill in once setAdapter runs.
        mTabLayout.setupWithViewPager(mPager);
        mTabLayout.addOnTabSelectedListener(this);

        mCycleName.setText("Peer Review " + getIntent().getStringExtra("cycle_name"));
        getData();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus from, int button_code) {
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.share_feedback){
            showPopUp();
        }
    }

    /**
     * Employees chosen in the picker. It survives dialog dismissal, is replaced in
     * onActivityResult, is cleared after a successful share, and share refuses to send while it is
     * empty.
     */
    ArrayList<Contact> contacts = new ArrayList<>();

    /**
     * Builds a fresh dialog on each call. The chips are rebuilt from contacts, and the mask shows
     * a search hint only when no one is chosen. Cancel and cancel_pop both just dismiss, and share
     * hands the dialog to share().
     */
    private void showPopUp() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.lay_share_feedback_popup, null);

        final ChipsView mShareFeedback = (ChipsView) view.findViewById(R.id.share_feedback);
        final TextView maskView = mShareFeedback.getMaskView();

        if (contacts.size() > 0){
            maskView.setText("");
            for (Contact contact : contacts){
                mShareFeedback.addChip(contact);
            }
        }else{
            maskView.setText("Search for employees...");
        }

        // show() returns the dialog so the click handlers below can dismiss it.
        final AlertDialog dialog = builder.setView(view).show();

        maskView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(My360FeedbackActivity.this,
                        ActBaseCustomJsonRequestNotify.class);
                // Passes the current chips to the picker; its result returns under REQ_NOTIFY_CODE
                // to onActivityResult.
                intent.putExtra(Constants.REQ_NOTIFY_LIST, mShareFeedback.getSelectedChips());
                intent.putExtra(Constants.LOGIN_SECOND_PARAM,
                        "Start Typing names to add employees for peers feedback");
                startActivityForResult(intent,Constants.REQ_NOTIFY_CODE);
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(dialog);
            }
        });

        view.findViewById(R.id.cancel_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });

    }

    /**
     * With two chosen contacts the body is {"callback_url": "dashboard/cycle-analytics",
     * "employees": [id1, id2], "params": {"cycle_id": the intent extra, "relation": "peer", "v":
     * 11}}. The dialog is dismissed right after sending, before any reply; with no contacts an
     * error is shown and the dialog stays open.
     */
    public void share(AlertDialog dialog){
        if (contacts.size() > 0 ){
            JSONObject request = new JSONObject();

            // Each put has its own try, so one failing key does not stop the others from being
            // added.
            try {
                request.put("callback_url","dashboard/cycle-analytics");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray array = new JSONArray();
            for (int i=0;i<contacts.size();i++){
                array.put(contacts.get(i).getId());
            }

            try {
                request.put("employees",array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject params = new JSONObject();

            try {
                params.put("cycle_id",getIntent().getStringExtra(Constants.EXTRA_PARAM));
                params.put("relation","peer");
                params.put("v",11);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                request.put("params",params);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            shareFeedback(request);

            dialog.dismiss();

        }else{
            Constants.showError(this,"Please Add Employees First");
        }
    }

    /**
     * Shared by getData and shareFeedback and overwritten by whichever ran last.
     */
    CustomJsonRequest request;
    /**
     * The URL is the relation-details base, then "/", the cycle id extra, and "/peer"; the status
     * flow matches the share request, with RETRY on a parse failure or network error.
     */
    public void getData() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING,null);

        request = new CustomJsonRequest(Request.Method.GET,
                APIConstants.PERFORMANCE_RELATION_DETAILS_URL + "/" +
                        getIntent().getStringExtra(Constants.EXTRA_PARAM)+"/peer", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {

                    if (response.getString("status").equals("success")) {
                        setAdapter(response.getJSONObject("data"));
                    } else {
                        Constants.showError(My360FeedbackActivity.this, response.getString("message"));
                    }

                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS,null);

                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,
                            VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,
                                    My360FeedbackActivity.this));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,"",error);
            }
        }, this
        );

        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * False while a share POST is in flight, so repeated taps are ignored. It is reset on every
     * outcome: a non-success reply, the end of the success path, a parse error, or a network
     * error.
     */
    boolean canReq = true;
    public void shareFeedback(JSONObject object){

        if (!canReq){
            return;
        }

        canReq = false;

        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING,null);

        request = new CustomJsonRequest(Request.Method.POST,
                APIConstants.PERFORMANCE_SHARE_FEEDBACK_URL, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {

                    // On a non-success reply the loading layout returns to SUCCESS and contacts
                    // are kept, so the user can try again.
                    if (!response.getString("status").equals("success")) {
                        Constants.showError(My360FeedbackActivity.this, response.getString("message"));
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS,null);
                        canReq = true;
                        return;
                    }

                    // Clears the selection, shows the server's message, tells listeners to
                    // refresh, and closes the screen.
                    contacts.clear();
                    Constants.Toast(My360FeedbackActivity.this,response.getString("message"));

                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS,null);
                    Intent intent = new Intent();
                    intent.setAction("cycle.refresh");
                    sendBroadcast(intent);
                    finish();
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,
                            VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,
                                    My360FeedbackActivity.this));
                    e.printStackTrace();
                }

                canReq = true;

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canReq = true;
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,"",error);
            }
        }, this
        );

        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Each flag stays false when its key is missing or not a boolean; org.json also accepts the
     * strings "true" and "false". For example, {"goal": true} gives has_goal true and
     * has_competency false, and both flags go to the adapter with the cycle id.
     */
    public void setAdapter(JSONObject data) {
        boolean has_goal=false,has_competency=false;
        try {
            has_goal = data.getBoolean("goal");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            has_competency = data.getBoolean("competency");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Adapter360Pager adapter360Pager = new Adapter360Pager(getSupportFragmentManager(),
                My360FeedbackActivity.this,has_goal,has_competency,getIntent().getStringExtra(Constants.EXTRA_PARAM));
        mPager.setAdapter(adapter360Pager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's request code with a list extra is handled, whatever the result code.
        // contacts is replaced by the returned list, then the dialog is reopened to show the new
        // chips.
        if (requestCode == Constants.REQ_NOTIFY_CODE && data != null && data.hasExtra(Constants.REQ_NOTIFY_LIST)){
            contacts.clear();
            contacts = (ArrayList<Contact>) data.getSerializableExtra(Constants.REQ_NOTIFY_LIST);
            showPopUp();
        }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
