/*
 * Shows the details of one timesheet summary item from two JSON strings passed as intent extras.
 * onCreate calls initView, initView calls setAllData, and setAllData calls setUserData. initView
 * creates the adapter around the empty datesList and list fields before setAllData fills them, so
 * the adapter must exist first. setAllData adds one row per date key that the param object also
 * holds, then fills the header views from that same param object. The loading view moves from
 * LOADING to SUCCESS even when parsing fails.
 */
package calnonex.android.act_timesheet.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_timesheet.adapters.TimesheetEmployeeSummaryDetailsAdapter;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;

public class TimesheetSummaryItemDetailsActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private LoadingLayoutHandler mLayLoading;
    private TintImageView mProfileImage;
    private TextView mChipData1;
    private TextView mChipData2;
    private TextView mClient;
    private TextView mJob;
    private TextView mTotalTime;
    private RecyclerView mListview;
    private TabLayout mTabLayout;
    TimesheetEmployeeSummaryDetailsAdapter adapter;
    /**
     * Index-aligned with datesList: list.get(i) is the project object for datesList.get(i). Both
     * lists are the ones handed to the adapter.
     */
    ArrayList<JSONObject> list = new ArrayList<>();
    ArrayList<String> datesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timesheet_summary_item_details);
        initView();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar only returns this toolbar after the setSupportActionBar call above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        mProfileImage = (TintImageView) findViewById(R.id.profile_image);
        mChipData1 = (TextView) findViewById(R.id.chip_data_1);
        mChipData2 = (TextView) findViewById(R.id.chip_data_2);
        mClient = (TextView) findViewById(R.id.client);
        mJob = (TextView) findViewById(R.id.job);
        mTotalTime = (TextView) findViewById(R.id.total_time);
        mListview = (RecyclerView) findViewById(R.id.listview);

        // The adapter keeps these same list objects, which setAllData appends to afterwards.
        adapter=new TimesheetEmployeeSummaryDetailsAdapter(mListview,list,datesList,null);
        mListview.setAdapter(adapter);
        setAllData();
    }

    private void setAllData() {

        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        // Rows go into the field list the adapter holds; updateData below then shows them.
        String dates="";

        try {
            JSONObject dateMap=new JSONObject(getIntent().getStringExtra("dates"));
            JSONObject paramMap=new JSONObject(getIntent().getStringExtra(Constants.EXTRA_PARAM));
            // Only the keys of dateMap are used; its values are ignored. Each key is looked up in
            // paramMap, and both lists are appended only after that lookup succeeds, so they stay
            // aligned. Example: dateMap keys a and b, with paramMap holding only a, gives
            // datesList [a] and list [projectA].
            for (Iterator iterator = dateMap.keys(); iterator.hasNext(); ) {
                dates = (String) iterator.next();
                JSONObject projectDetails = null;
                try {
                    projectDetails = paramMap.getJSONObject(dates);
                    datesList.add(dates);
                    list.add(projectDetails);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached only when both extras parse as JSON objects. Otherwise the outer catch jumps
            // to updateData with whatever rows were added.
            setUserData(paramMap);
        }catch (JSONException e){
            e.printStackTrace();
        }


        // Runs even after a parse failure, and the status is still set to SUCCESS, so an empty
        // list can show as a successful load.
        adapter.updateData(list);
        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }

    /**
     * Each key is read in its own try, so a missing key leaves only its own view unchanged.
     */
    private void setUserData(JSONObject aboutData) {
        try {
            mClient.setText(aboutData.getString("client_name")+ " | ");
        }catch (JSONException e){
            e.printStackTrace();
        }

        try {
            mJob.setText(aboutData.getString("job_group"));

        }catch (JSONException e){
            e.printStackTrace();
        }

        try {
            mTotalTime.setText(aboutData.getString("total"));

        }catch (JSONException e){
            e.printStackTrace();
        }

        try {
            JSONObject employeeData=aboutData.getJSONObject("employee");
            String imageLink=employeeData.getString("profile_pic");
            // The default drawable is set first. Picasso runs only for a non-empty link, and its
            // exceptions are swallowed, so the default stays on failure.
            mProfileImage.setImageResource(R.drawable.dashboardprofile);
            if(!Constants.TextUtils_isEmpty( imageLink)) {
                try {
                    Picasso.with(mProfileImage.getContext())
                            .load(imageLink)
                            .placeholder(R.drawable.dashboardprofile)
                            .into(mProfileImage);
                } catch (Exception e) {
                }
            }

            try {
                // The employee _id is kept as the image view's tag.
                mProfileImage.setTag(employeeData.getString("_id"));
            }catch (JSONException e){
                e.printStackTrace();
            }

            try {
                // Needs at least two entries. If the second is missing, chip 1 keeps the first and
                // chip 2 is cleared. If the array itself is missing, only chip 2 is cleared.
                JSONArray array=employeeData.getJSONArray("display_detail");
                mChipData1.setText(array.getString(0));
                mChipData2.setText(array.getString(1));
            }catch (JSONException e){
                mChipData2.setText("");
                e.printStackTrace();
            }

        }catch (JSONException e){
            e.printStackTrace();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes the screen; the event still goes on to super.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
