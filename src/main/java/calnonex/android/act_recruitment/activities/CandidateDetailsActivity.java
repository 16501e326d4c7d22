/*
 * Shows one recruitment candidate: a collapsing header with name, email, phone, CV name and skill
 * chips, above tabbed pages from CandidateDetailsPager built for the same candidate id. initView
 * sets up the pager and tabs at once, then getData fetches data.head from CANDIDATE_DETAIL_URL
 * plus the id in Constants.EXTRA_PARAM. setAllData fills the header through CandidateDetails and
 * setUpSkills, and only on success reveals the header and attaches the toolbar as action bar.
 * Tapping the CV name hands a download of that candidate's resume to the system DownloadManager.
 */
package calnonex.android.act_recruitment.activities;

import android.app.DownloadManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_recruitment.pagers.CandidateDetailsPager;
import calnonex.android.act_recruitment.recruitment_components.CandidateDetails;
import calnonex.android.act_recruitment.ui.CustomView;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class CandidateDetailsActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private LoadingLayoutHandler mLayLoading;
    private Toolbar toolbar;
    private TextView mName, mPhone, mEmail, mCv;
    private CustomView mSkills;
    private CollapsingToolbarLayout toolbar_layout;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout mToolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidate_details);


        initView();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Recruitment Candidate Details Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Recruitment Candidate Details Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);
        toolbar_layout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        // A transparent expanded title hides the toolbar title while the header is expanded, so
        // the name shows in the toolbar only once it collapses, and the name TextView covers the
        // expanded state.
        toolbar_layout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        // The pager gets the candidate id directly and is built before any data arrives, so the
        // tabs do not wait on getData.
        mViewPager.setAdapter(new CandidateDetailsPager(getIntent().getStringExtra(Constants.EXTRA_PARAM), getSupportFragmentManager(), 3, this));
        mTabLayout.setupWithViewPager(mViewPager);
        // Selecting a tab moves the pager to the same position.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        mName = (TextView) findViewById(R.id.name);
        mEmail = (TextView) findViewById(R.id.email);
        mPhone = (TextView) findViewById(R.id.phone);
        mSkills = (CustomView) findViewById(R.id.skills);
        mCv = (TextView) findViewById(R.id.cv);
        mCv.setOnClickListener(this);

        getData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void getData() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.GET,
                APIConstants.CANDIDATE_DETAIL_URL + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject reponse) {
                Log.d("response", reponse.toString());
                try {
                    if (reponse.getString("status").equals("success")) {
                        setAllData(reponse.getJSONObject("data"));
                    } else {
                        // A non-success status ends loading in SUCCESS with the header still
                        // unfilled, since toolbar_layout is made visible only by setAllData.
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        Toast.makeText(CandidateDetailsActivity.this, reponse.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.server_issue));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", e);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "NO Data");
    }

    /**
     * Unlike the job details screen, a head parse failure here sets RETRY and returns early, so
     * the header stays unrevealed and the action bar is never attached.
     */
    private void setAllData(JSONObject jsonObject) {
        try {
            JSONObject head = jsonObject.getJSONObject("head");
            CandidateDetails candidateDetails = new CandidateDetails(head);

            if (!Constants.TextUtils_isEmpty(candidateDetails.getCandidate())) {
                mName.setText(candidateDetails.getCandidate());
                toolbar.setTitle(candidateDetails.getCandidate());
            }
            // The toolbar becomes the action bar only after the name is set, so the up arrow
            // handled in onOptionsItemSelected appears only once the head has parsed.
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);

            if (!Constants.TextUtils_isEmpty(candidateDetails.getEmail())) {
                mEmail.setText(candidateDetails.getEmail());
            } else {
                mEmail.setText("N/A");
            }
            if (!Constants.TextUtils_isEmpty(candidateDetails.getPhone())) {
                mPhone.setText(candidateDetails.getPhone());
            } else {
                mPhone.setText("N/A");
            }
            // The attachment name is shown without an N/A fallback; tapping this view starts the
            // download whatever its text is.
            mCv.setText(candidateDetails.getAttachment_name());
            setUpSkills(candidateDetails.getKeywords_skill());

        } catch (JSONException e) {
            e.printStackTrace();
            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.server_issue));
            return;
        }
        toolbar_layout.setVisibility(View.VISIBLE);
        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }


    /**
     * Each keyword becomes one chip added to mSkills in array order; an entry getString cannot
     * read still adds a chip, just with no text. For example, ["Java","SQL"] adds two chips.
     */
    private void setUpSkills(JSONArray keywords_skill) {
        for (int i = 0; i < keywords_skill.length(); i++) {
            TextView textView = new TextView(this);
            try {
                textView.setText(keywords_skill.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // setPadding takes pixels: 24 left and right, 8 top and bottom.
            textView.setPadding(24, 8, 24, 8);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setGravity(4);
            FrameLayout.LayoutParams myTextViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(myTextViewParams);
            textView.setBackground(getResources().getDrawable(R.drawable.chip_background));
            // MULTIPLY tints the chip_background drawable with the gray_line color.
            textView.getBackground().setColorFilter(getResources().getColor(R.color.gray_line), PorterDuff.Mode.MULTIPLY);
            mSkills.addChildView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv:
                download();
                break;
        }
    }

    /**
     * The file is fetched by the system DownloadManager, so it continues outside this activity,
     * and its notification stays visible after completion.
     */
    private void download() {
        String myuri = APIConstants.DOWNLOAD_RESUME_URL + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM);
        // The token goes in the request's header, as in the app's other requests, not in a URL.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(myuri));
        request.addRequestHeader("Authorization", CalnonexApplication.getInstance().getAuthToken());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int screen_id) {
        // The loading view's retry re-runs the whole candidate fetch.
        getData();
    }
}
