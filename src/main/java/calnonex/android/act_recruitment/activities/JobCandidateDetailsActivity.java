/*
 * Shows one job's summary header above a list of its candidates, all loaded from a single request.
 * onCreate calls initView, which binds the views, attaches the adapter to the list and passes the
 * job id from the intent's EXTRA_PARAM to setURLAndAdapter of the base recycler activity. When the
 * response arrives, getDataJSONArray fills the header from data.job_details through
 * setBasicJobDetails and returns data.candidate_listing for the base class to place in the
 * adapter's list. The details chip opens FullJobDetailsActivity for the same job id.
 */
package calnonex.android.act_recruitment.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.chip.Chip;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_recruitment.adapters.JobCandidateDetailsAdapter;
import calnonex.android.act_recruitment.recruitment_components.BasicJobDetails;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.recyclerViewComponents.AbstractRecyclerActivity;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class JobCandidateDetailsActivity extends AbstractRecyclerActivity implements ClickListenerInterface.ClickListener {
    JobCandidateDetailsAdapter adapter;
    private Toolbar mToolbar;
    private TextView mTitle;
    private TintImageView mProfileImage;
    private TextView mChipData1,mChipData2,mEmployeeType,mLocation;
    private Chip mDetails;
    private RecyclerView mListview;
    /**
     * Backing list shared with the adapter; it is created once in initView and handed to the
     * adapter, so rows added to it by the base class show in the list view.
     */
    private ArrayList<JSONObject> list;
    private LinearLayout job_details_lay;
    private TextView mMoreManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_candidate_details);
        initView();
    }

    @Override
    protected Object getRequiredObject(JSONObject response) throws JSONException {
        // The whole response is passed through unchanged.
        return response;
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // The header is filled here as a side effect before the rows are returned; a missing data
        // or job_details key throws JSONException to the caller, so no rows come back for that
        // response.
        setBasicJobDetails(response.getJSONObject("data").getJSONObject("job_details"));
        return response.getJSONObject("data").getJSONArray("candidate_listing");
    }

    @Override
    protected void doWhateverWithList(ArrayList ob) {

    }

    @Override
    protected void notifyError() {

    }

    @Override
    public void onClicked(int pos, String type, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int pos_of_pager) {

    }

    @Override
    public void onLongClicked(int pos, String type, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int pos_of_pager) {

    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: JobCandidateDetails Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: JobCandidateDetails Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Must run after setContentView, because every field is looked up by id in that layout.
     */
    public void initView(){
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        mTitle = findViewById(R.id.title);
        mProfileImage = findViewById(R.id.profile_image);
        mChipData1 = findViewById(R.id.chip_data_1);
        mChipData2 = findViewById(R.id.chip_data_2);
        mEmployeeType = findViewById(R.id.employee_type);
        mLocation = findViewById(R.id.location);
        mDetails = findViewById(R.id.details);
        mDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JobCandidateDetailsActivity.this, FullJobDetailsActivity.class);
                // Forwards the job id this screen was opened with, so the full details screen
                // shows the same job.
                intent.putExtra(calnonex.android.customComponents.Constants.EXTRA_PARAM,getIntent().getStringExtra(calnonex.android.customComponents.Constants.EXTRA_PARAM));
                startActivity(intent);
            }
        });
        mListview = findViewById(R.id.listview);
        job_details_lay = findViewById(R.id.job_details_lay);
        mMoreManager = findViewById(R.id.more_manager);
        list = new ArrayList<>();
        adapter = new JobCandidateDetailsAdapter(mListview, list, this, false, this);
        mListview.setAdapter(adapter);

        JSONObject param = new JSONObject();
        try {
            param.put("is_my_referral_request",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is built as JOB_CANDIDATE_DETAILS_URL/<id>?is_my_referral_request=true; for
        // example, id "42" gives .../42?is_my_referral_request=true, with the flag carried in the
        // query string.
        setURLAndAdapter(new BaseParameters()
                .withURL(APIConstants.JOB_CANDIDATE_DETAILS_URL + "/" +getIntent().getStringExtra(calnonex.android.customComponents.Constants.EXTRA_PARAM) + "?is_my_referral_request=true")
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(true));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow closes this screen and returns to whichever screen opened it.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each text field falls back to "N/A" when Constants.TextUtils_isEmpty reports the
     * BasicJobDetails value as empty. Only the first hiring manager supplies the photo, the tag
     * and the two chips.
     */
    public void setBasicJobDetails(final JSONObject jsonObject_broadcasted){
        final BasicJobDetails details = new BasicJobDetails(jsonObject_broadcasted);
        if (!calnonex.android.customComponents.Constants.TextUtils_isEmpty(details.getJob_title())){
            mTitle.setText(details.getJob_title());
        }else {
            mTitle.setText("N/A");
        }
        if(!calnonex.android.customComponents.Constants.TextUtils_isEmpty(details.getEmployment_type())){
            mEmployeeType.setText(details.getEmployment_type());
        }else {
            mEmployeeType.setText("N/A");
        }
        if(!calnonex.android.customComponents.Constants.TextUtils_isEmpty(details.getLocation())){
            mLocation.setText(details.getLocation());
        }else {
            mLocation.setText("N/A");
        }
        try {
            // Any JSONException in this block, such as an empty hiring_manager array or a missing
            // profile_pic, _id or display_detail key, is caught below. It skips the remaining
            // manager fields but keeps the title, type and location already set.
            JSONObject jsonObject = details.getHiring_manager().getJSONObject(0);
            if (!calnonex.android.customComponents.Constants.TextUtils_isEmpty(jsonObject.getString("profile_pic"))){
                try {
                    // Picasso loads the image asynchronously and shows the placeholder until it
                    // arrives; exceptions thrown at call time are swallowed, so the header still
                    // fills.
                    Picasso.with(this)
                            .load(jsonObject.getString("profile_pic"))
                            .placeholder(R.drawable.dashboardprofile)
                            .into(mProfileImage);
                }catch (Exception e){

                }
            }
            if (!calnonex.android.customComponents.Constants.TextUtils_isEmpty(jsonObject.getString("_id"))){
                // The manager's id is kept as the image view's tag.
                mProfileImage.setTag(jsonObject.getString("_id"));
            }
            JSONArray jsonArray = jsonObject.getJSONArray("display_detail");
            // Each chip is filled in its own try, so a display_detail array with one entry still
            // fills the first chip; a missing index leaves that chip's text unchanged.
            try {
                mChipData1.setText(jsonArray.getString(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mChipData2.setText(jsonArray.getString(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The "more" link is shown only when there are two or more managers and is hidden for one
        // or none.
        if (details.getHiring_manager().length()>1){
            mMoreManager.setVisibility(View.VISIBLE);
            mMoreManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMoreManagerDetails(details.getHiring_manager());
                }
            });
        }else {
            mMoreManager.setVisibility(View.GONE);
        }

        // The header layout is made visible only once its fields are filled.
        job_details_lay.setVisibility(View.VISIBLE);
    }

    public void showMoreManagerDetails(JSONArray jsonArray){

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus newStatus,int pos_of_pager) {

    }
}
