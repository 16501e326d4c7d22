/*
 * Shows one appraisal feedback record: it loads the record with a GET to the URL passed in the
 * intent, builds a CycleCommonDetails from the reply's "data" object, and fills the reviewee and
 * reviewer header, a status message, the action chips and a ViewPager of goal, competency and
 * summary pages. The radio group and the pager mirror each other: checking a button moves the
 * pager, and selecting a page checks the matching button, with page indexes shifted by which
 * sections the cycle settings enable. The reviewee can accept the feedback, or reject it with a
 * required comment, through a PUT request. On success the shared details object is changed in
 * place and checkAcceptReject redraws the chips. details stays null until upDate runs, and the
 * radio, page and tab handlers all read it.
 */
package calnonex.android.performance.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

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
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.performance.Components.CycleCommonDetails;
import calnonex.android.performance.pagers.DetailedFeedbackPager;
import calnonex.android.performance.updates.PromotionRecommendationActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Acts as the click listener for the accept, reject, view-recommendation and salary-revision
 * chips, and as a tab listener whose onTabSelected fills the remark panel.
 */
public class ViewFeedbackDetailsActivity extends AbstractActBaseCustomJsonRequest implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    private ViewPager mPager;
    private Toolbar mToolbar;
    RadioGroup radio_group;
    RadioButton goal;
    RadioButton competencies;
    RadioButton summary;
    private CollapsingToolbarLayout mCollapsingToolbar;
    /**
     * Parsed server record. It is null until the first successful load, and
     * rejectOrAcceptAppraisal changes its accepted and review_status fields after a successful
     * accept or reject.
     */
    CycleCommonDetails details;
    private LoadingLayoutHandler mLayLoading;
    /**
     * Holds the most recent load request; each call to getData, including a retry, replaces it
     * with a new one.
     */
    private CustomJsonRequest request;
    private LinearLayout mLayReviewing;
    private TintImageView mProfileImageReviwee;
    private TextView mChipData1Reviewee, mChipData2Reviewee , mRemarkTitle , mRemark, mChipData1Reviewer , mChipData2Reviewer;
    private TintImageView mProfileImageReviwer;
    private LinearLayout mLayRemark;
    TextView message;
    Chip accept , reject , recommended_for_salary_revision;
    Chip view_recommendation;
    LinearLayout accept_reject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_feedback_details);
        // initView wires the views and also starts the first network load.
        initView();
    }

    @Override
    public void trackerCode() {
        // Sends a Google Analytics screen view. The company name goes into custom dimension 1, and
        // the client id joins company and user email with a hyphen.
        Log.i("Analytics", getCompanyName() + " Screen: ViewFeedbackDetails Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: ViewFeedbackDetails Activity");
        String name = getCompanyName();
        mTracker.set("&cd1", name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "ViewFeedbackDetails Activity", null);
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        mPager = (ViewPager) findViewById(R.id.pager);
        goal = (RadioButton) radio_group.findViewById(R.id.goal);
        competencies = (RadioButton) radio_group.findViewById(R.id.competencies);
        summary = (RadioButton) radio_group.findViewById(R.id.summary);

        mLayLoading = findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // In right-to-left layouts the pager is mirrored by a 180 degree Y rotation, so that
        // swiping follows the reading direction.
        if (this.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            mPager.setRotationY(180);

        mProfileImageReviwee = findViewById(R.id.profile_image_reviwee);
        mChipData1Reviewee = findViewById(R.id.chip_data_1_reviewee);
        mChipData2Reviewee = findViewById(R.id.chip_data_2_reviewee);
        mLayReviewing = findViewById(R.id.lay_reviewing);
        mProfileImageReviwer = findViewById(R.id.profile_image_reviwer);
        mChipData1Reviewer = findViewById(R.id.chip_data_1_reviewer);
        mChipData2Reviewer = findViewById(R.id.chip_data_2_reviewer);
        mRemarkTitle = findViewById(R.id.remark_title);
        mRemark = findViewById(R.id.remark);
        mLayRemark = findViewById(R.id.lay_remark);
        mCollapsingToolbar = findViewById(R.id.collapsing_toolbar);
        message = findViewById(R.id.message);
        accept_reject = (LinearLayout) findViewById(R.id.accept_reject);
        accept = findViewById(R.id.accept);
        reject = findViewById(R.id.reject);
        view_recommendation = findViewById(R.id.view_recommendation);
        recommended_for_salary_revision = findViewById(R.id.recommended_for_salary_revision);
        accept.setOnClickListener(this);
        reject.setOnClickListener(this);
        view_recommendation.setOnClickListener(this);
        recommended_for_salary_revision.setOnClickListener(this);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps a button to a page index, which depends on the enabled sections. With both
                // sections enabled, goal is 0, competencies 1 and summary 2. With goal off,
                // competencies is 0 and summary 1.
                if (goal.isChecked())
                    mPager.setCurrentItem(0);
                else if (competencies.isChecked())
                    mPager.setCurrentItem(details.settings.enable_goal ? 1 : 0);
                else {
                    // The summary page is index 2 only when both goal and competency pages exist;
                    // otherwise it is index 1. The non-short-circuit & gives the same result as &&
                    // here.
                    if (details.settings.enable_goal & details.settings.enable_competency)
                        mPager.setCurrentItem(2);
                    else
                        mPager.setCurrentItem(1);
                }
            }
        });
        // The load is queued before the page listener is added; its response arrives later through
        // the request queue, after initView has finished.
        getData();
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Reverse of the button mapping. Page 2 is always summary. Page 1 is competencies
                // only when both sections are enabled, otherwise summary. Page 0 checks the first
                // enabled section in the order goal, competencies, summary.
                if (i == 2)
                    summary.setChecked(true);
                else if (i == 1) {
                    if (details.settings.enable_goal & details.settings.enable_competency)
                        competencies.setChecked(true);
                    else
                        summary.setChecked(true);
                } else {
                    if (details.settings.enable_goal)
                        goal.setChecked(true);
                    else if (details.settings.enable_competency)
                        competencies.setChecked(true);
                    else
                        summary.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Also called by retryLoadData. The request URL comes from the EXTRA_PARAM intent extra, the
     * body is null, and the request is queued under the tag "NO Data".
     */
    public void getData() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        request = new CustomJsonRequest(
                Request.Method.GET,
                getIntent().getStringExtra(Constants.EXTRA_PARAM),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            // Only a "success" status fills the screen. Otherwise the server
                            // message is shown. In both cases the loader is set to SUCCESS, so a
                            // non-success reply hides the loader without offering a retry.
                            if (response.getString("status").equals("success"))
                                upDate(response.getJSONObject("data"));
                            else
                                Constants.showError(ViewFeedbackDetailsActivity.this, response.getString("message"));
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                        } catch (JSONException e) {
                            // A JSONException while reading status, data or message switches the
                            // loader to RETRY with the parse-error text.
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, ViewFeedbackDetailsActivity.this));
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures switch to RETRY and pass the VolleyError on to the
                        // loader; a retry goes through retryLoadData back to getData.
                        mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
                    }
                }, ViewFeedbackDetailsActivity.this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    private void upDate(JSONObject data) {
        details = new CycleCommonDetails(data);
        // Each section button is shown only when its section is enabled, and it is labelled with
        // the cycle's display name for that section.
        goal.setVisibility(details.settings.enable_goal ? View.VISIBLE : View.GONE);
        if (details.settings.enable_goal)
            goal.setText(details.goal_display_name);
        competencies.setVisibility(details.settings.enable_competency ? View.VISIBLE : View.GONE);
        if (details.settings.enable_competency)
            competencies.setText(details.competency_display_name);
        // Summary is hidden by default. It shows when goal or competency rating details exist and
        // the relationship extra is not "direct_reports".
        summary.setVisibility(View.GONE);
        if (details.rating_details.goal != null | details.rating_details.competency != null) {
            if (!getIntent().getStringExtra("relationship").equals("direct_reports")){
                summary.setVisibility(View.VISIBLE);
                summary.setText(getString(R.string.summary));
            }
        }
        // The adapter gets the details and the relationship, but it is attached to the pager only
        // at the end of this method, after the header and chips are filled.
        DetailedFeedbackPager pagerAdapter = new DetailedFeedbackPager(getSupportFragmentManager(), details, this, getIntent().getStringExtra("relationship"));
        mCollapsingToolbar.setVisibility(View.VISIBLE);
        mToolbar.setTitle(getString(R.string.view_feedback) + "  (" + details.cycle_name + ")");
        // Images load asynchronously through Picasso with a placeholder. Any exception is
        // swallowed so that the rest of the header still fills.
        if (!Constants.TextUtils_isEmpty(details.reviewee.profile_pic)) {
            try {
                Picasso.with(this).load(details.reviewee.profile_pic).placeholder(R.drawable.dashboardprofile).into(mProfileImageReviwee);

            } catch (Exception e) {
            }
        }
        mChipData1Reviewee.setText(details.reviewee.full_name);
        if (!Constants.TextUtils_isEmpty(details.reviewee.designation)) {
            mChipData2Reviewee.setText(details.reviewee.designation);

        } else
            mChipData2Reviewee.setVisibility(View.GONE);
        // The image view's tag holds the user id.
        mProfileImageReviwee.setTag(details.reviewee._id);
        if (!Constants.TextUtils_isEmpty(details.reviewer.profile_pic)) {
            try {
                Picasso.with(this).load(details.reviewer.profile_pic).placeholder(R.drawable.dashboardprofile).into(mProfileImageReviwer);

            } catch (Exception e) {
                }
        }
        if (!Constants.TextUtils_isEmpty(details.reviewer.full_name)) {
            mChipData1Reviewer.setText(details.reviewer.full_name);

        } else {
            // An empty reviewer name is shown as "Anonymous User".
            mChipData1Reviewer.setText("Anonymous User");
        }
        if (!Constants.TextUtils_isEmpty(details.reviewer.designation)) {
            mChipData2Reviewer.setText(details.reviewer.designation);

        } else
            mChipData2Reviewer.setVisibility(View.GONE);
        mProfileImageReviwer.setTag(details.reviewer._id);
        // Promotion status. If isRecommended(manager extra, default false; true) passes and either
        // the goal or competency feedback recommends promotion, a filled recommendation with
        // status 2 shows the view chip; otherwise the "Recommended" text shows. If not
        // recommended, "Not Recommended" shows only when promotion recommendation is on and its
        // employee setting is "1".
        if (details.isRecommended(getIntent().getBooleanExtra("manager", false), true) && (details.goal_feedbacks.recommended_for_promotion || details.competency_feedbacks.recommended_for_promotion)) {
            if (details.settings.fill_recommendation && details.recommendation_details.status==2) {
                view_recommendation.setVisibility(View.VISIBLE);
                message.setVisibility(View.GONE);

            } else {
                message.setVisibility(View.VISIBLE);
                message.setText("Recommended for Promotion");
            }
        } else if (details.settings.promotion_recommendation && details.settings.promotion_recommendation_to_employee.equals("1")) {
            message.setVisibility(View.VISIBLE);
            message.setText("Not Recommended for Promotion");
        }
        // The message text is assigned in sequence, so the last matching case wins. For example,
        // an anonymous review with reviewee_visibility 3 ends up showing only the "not visible to
        // the reviewee" text.
        if (details.review_anonymously) {
            message.setVisibility(View.VISIBLE);
            message.setText("(You have reviewed this employee anonymously)");

        }
        // The salary-revision chip appears only for a manager and only when midterm appraisal is
        // enabled.
        if (details.midterm_appraisal_details.enable && getIntent().getBooleanExtra("manager", false)) {
            recommended_for_salary_revision.setVisibility(View.VISIBLE);
        }
        if(details.reviewee_visibility == 3){
            message.setVisibility(View.VISIBLE);
            message.setText("(This feedback will not be visible to the reviewee)");
        }
        try {
            // The accept/reject panel needs a logged-in reviewee and a true entry in
            // accepted_config under this relationship. getBoolean throws JSONException if that key
            // is missing or not a boolean, and the panel then stays as laid out.
            if (details.isRevieweeLoggedIn() && details.accepted_config.getBoolean(getIntent().getStringExtra("relationship"))) {
                // An already accepted record shows its final state. An unaccepted one with
                // review_status 1, during the cycle's duration or with cycle_status 3, gets the
                // live buttons.
                if (details.isAccepted) checkAcceptReject();
                if ((details.in_duration || details.cycle_status == 3) && (details.review_status==1 && !details.isAccepted))
                    accept_reject.setVisibility(View.VISIBLE);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so every page stays created while swiping.
        mPager.setOffscreenPageLimit(pagerAdapter.getCount());
    }

    /**
     * Redraws the panel from details. Status 1 with accepted gives a disabled "Accepted" chip, and
     * status 4 without accepted gives a disabled "Rejected" chip. Any other combination leaves
     * both chips as they are.
     */
    private void checkAcceptReject() {
        accept_reject.setVisibility(View.VISIBLE);
        if (details.review_status == 1 && details.accepted) {
            accept.setVisibility(View.VISIBLE);
            reject.setVisibility(View.GONE);
            accept.setText("Accepted");
            accept.setEnabled(false);
        }
        if (details.review_status == 4 && !details.accepted) {
            reject.setVisibility(View.VISIBLE);
            accept.setVisibility(View.GONE);
            reject.setText("Rejected");
            reject.setEnabled(false);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs are told apart by their text. The summary tab changes nothing. The goal tab is
        // matched by the goal display name, and every other tab is treated as competencies.
        String data = tab.getText().toString();
        if (!data.equals(getResources().getString(R.string.summary))) {
            mRemarkTitle.setText(data + " " + getString(R.string.summary_remarks));
            mLayRemark.setVisibility(View.VISIBLE);
            if (data.equals(details.goal_display_name)) {
                // For the goal tab a null summary leaves the panel visible with its current text.
                // For other tabs a null summary hides the panel. An empty summary shows "Not given
                // yet!".
                if (details.goal_summary != null) {
                    mLayRemark.setVisibility(View.VISIBLE);
                    if (!Constants.TextUtils_isEmpty(details.goal_summary))
                        mRemark.setText(details.goal_summary);
                    else
                        mRemark.setText("Not given yet!");
                }
            } else {
                if (details.competency_summary == null)
                    mLayRemark.setVisibility(View.GONE);
                else {
                    mLayRemark.setVisibility(View.VISIBLE);
                    if (!Constants.TextUtils_isEmpty(details.competency_summary))
                        mRemark.setText(details.competency_summary);
                    else
                        mRemark.setText("Not given yet!");
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus viewStatus, int customizeErrorCode) {
        // Retrying repeats the whole load, whatever status or error code is passed.
        getData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow closes the activity; the item is still passed to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accept:
                // Accept is sent at once with an empty comment, so no rejected_comment key is
                // added. Reject first opens the comment dialog with accept set to false.
                generateAppraisalObject(true, "");
                break;
            case R.id.reject:
                showRejectComment(false);
                break;
            case R.id.view_recommendation:
                Intent intent = new Intent(ViewFeedbackDetailsActivity.this, PromotionRecommendationActivity.class);
                // Opens the recommendation screen read-only, passing the recommendation data as
                // its EXTRA_PARAM.
                intent.putExtra(Constants.EXTRA_PARAM, details.recommendation_details.data);
                intent.putExtra("readonly", true);
                startActivity(intent);
                break;
            case R.id.recommended_for_salary_revision:
                // Shows the midterm salary-revision comment. The single button, labelled "Cancel"
                // but placed in the positive slot, only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Recommended for salary revision Comment");
                builder.setMessage(details.midterm_appraisal_details.comment);
                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
                break;
        }

    }

    /**
     * Builds the PUT body from the accept flag, the cycle id and relationship intent extras, and
     * the reviewer id. Each put has its own try, so one failing key does not stop the others. A
     * null extra removes that key, as org.json does for null values.
     */
    private void generateAppraisalObject(boolean accept, String s) {
        JSONObject object = new JSONObject();
        try {
            object.put("accept", accept);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("appraisal_cycle_id", getIntent().getStringExtra("cycle_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("relationship", getIntent().getStringExtra("relationship"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("reviewer", details.reviewer._id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // rejected_comment is added only for a non-empty comment, which only the reject dialog
        // supplies.
        if (!Constants.TextUtils_isEmpty(s))
            try {
                object.put("rejected_comment", s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        rejectOrAcceptAppraisal(object, accept);
    }

    public void rejectOrAcceptAppraisal(JSONObject object, final boolean accept) {
        // Sends the accept or reject body as a PUT to the accept/reject URL. A successful reply
        // updates the screen without reloading the record.
        CustomJsonRequest reviewRejectRequest = new CustomJsonRequest(Request.Method.PUT, APIConstants.PERFORMANCE_ACCEPT_REJECT_APPRAISAL_URL, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                new CustomToast.Builder(ViewFeedbackDetailsActivity.this)
                                        .text(response.getString("message"))
                                        .textColor(Color.WHITE)
                                        .backgroundColor(Color.GREEN)
                                        .show();
                                // Mirrors the server's change locally so that checkAcceptReject
                                // can draw it. For example, a reject sets accepted to false and
                                // review_status to 4, which produces the disabled "Rejected" chip.
                                details.accepted = accept;
                                if (accept)
                                    details.review_status = 1;
                                else
                                    details.review_status = 4;
                                checkAcceptReject();
                            } else
                                Constants.showError(ViewFeedbackDetailsActivity.this, response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only show the error's message as a toast; the chips stay unchanged, so
                // the user can try again.
                Constants.Toast(ViewFeedbackDetailsActivity.this, error.getMessage());
            }
        }, ViewFeedbackDetailsActivity.this);
        CalnonexApplication.getInstance().addToRequestQueue(reviewRejectRequest, "NO Data");
    }

    /**
     * Shows the reject dialog. Close and cancel dismiss it without sending anything.
     */
    private void showRejectComment(final boolean accept) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.lay_review_reject_comment, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        final EditText comment = view.findViewById(R.id.comment);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank comment marks the field with an error and keeps the dialog open. A
                // non-empty one sends the reject request and closes the dialog.
                if (!Constants.TextUtils_isEmpty(comment.getText().toString())) {
                    generateAppraisalObject(accept, comment.getText().toString());
                    dialog.dismiss();
                } else
                    comment.setError(getResources().getString(R.string.please_fill));
            }
        });
    }
}
