/*
 * Shows one performance cycle as two pages, goals and competencies, loaded as JSON from the URL
 * passed in the launching intent. onCreate builds a broadcast receiver, and initView registers it,
 * wires the toolbar and radio buttons, then calls getData. A successful reply reaches upDate,
 * which parses the cycle, fills the reviewee header, installs the pager adapter, and keeps the
 * radio buttons and the pager page in step in both directions. isWarning shows a pending note when
 * both sections are enabled and only one has status 2. A "goal.refresh" broadcast either reloads
 * or jumps to the competency page, and both that path and the home button send "cycle.refresh".
 */
package calnonex.android.performance.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.performance.Components.CycleCommonDetails;
import calnonex.android.performance.pagers.GoalCompetencyPager;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * The tab listener callbacks have empty bodies; page switching is driven by the radio group and
 * the pager listener instead.
 */
public class GoalAndCompetencyActivity extends AbstractActBaseCustomJsonRequest implements TabLayout.OnTabSelectedListener {

    RadioGroup radio_group;
    /**
     * Assigned by upDate on each successful load and read by isWarning, including from the
     * receiver.
     */
    private CycleCommonDetails detail;
    private TextView mNote;
    TextView reviewing_anonymosly;
    private TintImageView mProfileImage;
    private TextView mChipData1;
    private TextView mChipData2;
    private LinearLayout lay_reviewing_details;
    private Toolbar mToolbar;
    private LoadingLayoutHandler mLayLoading;
    RadioButton goal;
    RadioButton competencies;
    private ViewPager mPager;
    /**
     * Registered in initView and released in onDestroy, so it lives for the whole activity.
     */
    BroadcastReceiver receiver;
    AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gol_and_compentency);

        // extra value 1 reloads the data, anything else moves to the competency page
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra(Constants.EXTRA_PARAM,0)==1){
                    getData(true);
                }else {
                    // Index 1 is the competency page, matching the radio mapping in initView; the
                    // note is then recomputed and cycle.refresh is forwarded to any receiver
                    // listening for it.
                    mPager.setCurrentItem(1);
                    isWarning(detail);

                    Intent intent1 = new Intent();
                    intent1.setAction("cycle.refresh");
                    sendBroadcast(intent1);
                }
            }
        };

        initView();

    }

    @Override
    public void trackerCode() {

        Log.i("Analytics", getCompanyName() + " Screen: " + "GoalAndCompetency Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "GoalAndCompetency Activity");
        mTracker.set("&cd1",getCompanyName());
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "GoalAndCompetency Activity", null);

    }

    private void initView(){
        // From Android 13 (TIRAMISU) a receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app, while older versions use
        // the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter("goal.refresh"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("goal.refresh"));
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        goal = (RadioButton) radio_group.findViewById(R.id.goal);
        competencies = (RadioButton) radio_group.findViewById(R.id.competencies);
        mPager = (ViewPager) findViewById(R.id.pager);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        // Lets the loading layout call retryLoadData on this activity when its retry button is
        // pressed.
        mLayLoading.setReloadHandler(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL){
            // Mirrors the pager horizontally when the layout direction is right-to-left.
            mPager.setRotationY(180);
        }

        reviewing_anonymosly = (TextView) findViewById(R.id.reviewing_anonymosly);
        mProfileImage = (TintImageView) findViewById(R.id.profile_image);
        mChipData1 = (TextView) findViewById(R.id.chip_data_1);
        mChipData2 = (TextView) findViewById(R.id.chip_data_2);
        lay_reviewing_details = (LinearLayout) findViewById(R.id.lay_reviewing_details);
        mNote = (TextView) findViewById(R.id.note);

        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked change maps to page 0 when goal is checked and page 1 otherwise, so
                // a state with neither checked also lands on page 1.
                mPager.setCurrentItem(goal.isChecked() ? 0:1);
            }
        });

        // The first load passes false so upDate does not jump to the last page.
        getData(false);
    }

    private CustomJsonRequest request;
    /**
     * from_promotion is only forwarded to upDate; it is true only for the receiver's reload. The
     * loading layout goes LOADING, then SUCCESS even when the server reports a non-success status
     * (its message is shown), or RETRY on a JSON parse failure or network error.
     */
    public void getData(final boolean from_promotion) {

        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING,null);

        request = new CustomJsonRequest(Request.Method.GET,
                getIntent().getStringExtra(Constants.EXTRA_PARAM), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {

                    if (response.getString("status").equals("success")) {
                        upDate(response.getJSONObject("data"),from_promotion);
                    } else {
                        Constants.showError(GoalAndCompetencyActivity.this, response.getString("message"));
                    }

                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS,null);

                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY,
                            VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,
                                    GoalAndCompetencyActivity.this));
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
     * Expects the launching intent to carry a relationship extra; "self_review" hides the reviewee
     * header, while any other value fills it from detail.reviewee.
     */
    private void upDate(JSONObject object, boolean from_promotion) {
        detail = new CycleCommonDetails(object);
        // For a cycle named Q1 the title becomes "Performance (Q1)".
        setTitle("Performance " + "(" + detail.cycle_name + ")");

        isWarning(detail);

        if (getIntent().getStringExtra("relationship").equals("self_review")) {
            lay_reviewing_details.setVisibility(View.GONE);
        }else{
            if (detail.review_anonymously){
                reviewing_anonymosly.setVisibility(View.VISIBLE);
            }else{
                reviewing_anonymosly.setVisibility(View.GONE);
            }

            lay_reviewing_details.setVisibility(View.VISIBLE);
            // An exception thrown while starting the image load is caught so the rest of the
            // header is still filled.
            if (!Constants.TextUtils_isEmpty(detail.reviewee.profile_pic)) {
                try {
                    Picasso.with(GoalAndCompetencyActivity.this)
                            .load(detail.reviewee.profile_pic)
                            .placeholder(R.drawable.dashboardprofile)
                            .into(mProfileImage);
                } catch (Exception e) {

                }

            }

            mChipData1.setText(detail.reviewee.full_name);
            if (!Constants.TextUtils_isEmpty(detail.reviewee.designation)) {
                mChipData2.setText(detail.reviewee.designation);
            } else {
                mChipData2.setVisibility(View.GONE);
            }
            // Tags the image with the reviewee id so later handlers can read it from the view.
            mProfileImage.setTag(detail.reviewee._id);
        }

        // The adapter gets the parsed cycle plus the cycle_id and relationship extras from the
        // intent.
        GoalCompetencyPager adapter = new GoalCompetencyPager(getSupportFragmentManager(),
                detail,GoalAndCompetencyActivity.this,getIntent().getStringExtra("cycle_id"),
                getIntent().getStringExtra("relationship"));

        // A disabled section hides its radio button, though the adapter is built with the same
        // detail.
        goal.setVisibility(detail.settings.enable_goal?View.VISIBLE:View.GONE);
        competencies.setVisibility(detail.settings.enable_competency?View.VISIBLE:View.GONE);

        mPager.setAdapter(adapter);
        // Selecting a page checks the matching radio button, which fires the group listener and
        // sets the same page again, so the two controls settle on one index.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                goal.setChecked(position==0?true:false);
                competencies.setChecked(position==1?true:false);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Checking the competencies button triggers the group listener, which moves the pager to
        // page 1.
        if (getIntent().getBooleanExtra(Constants.EXTRA_PARAM_1, false)){
            try {
                competencies.setChecked(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (from_promotion){
            try {
                // Uses the number of child views currently attached to the pager; with two pages
                // attached this is index 1, the competency page.
                mPager.setCurrentItem(mPager.getChildCount()-1);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only when both sections are enabled; otherwise the note keeps its current visibility.
     * Goal status 2 with competency status 1 shows the pending text followed by the competency
     * display name; the reverse case names the goal; equal-status cases hide the note.
     */
    public void isWarning(CycleCommonDetails detail){

        if (detail.settings.enable_goal && detail.settings.enable_competency){
            if (detail.goal.status==2&&detail.competency.status!=2){
                mNote.setVisibility(View.VISIBLE);
                mNote.setText(getString(R.string.eveluation_is_still_pending)+" "+detail.competency_display_name);
            }else if (detail.goal.status!=2&&detail.competency.status==2){
                mNote.setVisibility(View.VISIBLE);
                mNote.setText(getString(R.string.eveluation_is_still_pending)+" "+detail.goal_display_name);
            }else{
                mNote.setVisibility(View.GONE);
            }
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

    /**
     * Retries never pass the promotion flag, so the pager keeps its page.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus from, int button_code) {
        //retry button clicked
        getData(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends cycle.refresh before finishing so listeners can reload; the call still falls
        // through to the superclass result.
        if (item.getItemId()==android.R.id.home){
            Intent intent = new Intent();
            intent.setAction("cycle.refresh");
            sendBroadcast(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered once in initView, so it is released here.
        unregisterReceiver(receiver);
    }
}
