/*
 * Shows the detail screen for one loan or salary-advance request. initView builds the request URL
 * from the base endpoint plus the id passed in the intent extra, and hands it with the adapter to
 * the base recycler activity. The base activity calls getDataJSONArray with the response. That
 * method fills the summary header from the "data" object as a side effect and returns its
 * "details" array, whose raw objects become the list items. Tapping the header expands or
 * collapses a panel and rotates the arrow icon, and Back collapses an open panel before leaving.
 */
package calnonex.android.act_compensation.loans_advances;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.calnonex.lib.ExpandableLinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.recyclerViewComponents.AbstractRecyclerActivity;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class LoansAdvancesDetailsActivity extends AbstractRecyclerActivity implements ClickListenerInterface.ClickListener {

    public static final String Space = " ";

    private TextView mRequestType;
    private TextView mRequestDate;

    private ExpandableLinearLayout mExpandableLayout;
    private LinearLayout mHeader;
    private ImageView mExpandSwitch;

    private TextView mReason;
    private TextView mAmount;
    private TextView mInterestRate;
    private TextView mRepaymentPeriod;


    private RecyclerView mListview;

    private LinearLayout mSwipeRefreshLayout;

    private LoadingLayoutHandler mLayLoading;

    private Toolbar mToolbar;




    /**
     * Backing list handed to the adapter's constructor in initView, and the adapter is later
     * registered with the base class.
     */
    ArrayList<JSONObject> list_item;
    RecyclerView rvItems;
    AdapterLoansAdvancesDetails adapter;

    /**
     * Base endpoint only; initView appends "/" and the request id before the URL is used.
     */
    String url = APIConstants.ACT_LOAN_ADVANCE_REQUESTS_DETAILS;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loans_advances_details);
        initView();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen, and the item still goes on to the superclass
        // handler.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports a screen view with the company name as a screen-name prefix and as custom dimension
     * 1, using "company-email" as the client id, then sets the current screen on the second
     * analytics object.
     */
    public void trackerCode() {
        Log.i("Analytics","" + getCompanyName() + " Screen: Loans Advances Details Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: Loans Advances Details Activity");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Loans Advances Details Activity", null);

    }




    @Override
    protected void doWhateverWithList(ArrayList list) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {

        // A missing "data" or "details" key throws JSONException out to the base class, which
        // happens before anything is returned. When "data" is present, the header is filled first,
        // even if "details" later fails.
        JSONObject dataObject = response.getJSONObject("data");
        setBasicData(dataObject);
        return dataObject.getJSONArray("details");
    }

    @Override
    protected Object getRequiredObject(JSONObject job) throws JSONException {

        // Rows stay as raw JSONObjects, so the adapter reads the fields itself.
        return job;

    }

    @Override
    protected void notifyError() {

    }

    @Override
    public void onClicked(int mode, String id, ClickListenerInterface.HandleModifyOrCancel mHandler, int clickedPos) {

    }

    @Override
    public void onLongClicked(int mode, String id, ClickListenerInterface.HandleModifyOrCancel mHandler, int clickedPos) {

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus mLoadingViewSetStatus, int mFlag) {

    }


    /**
     * The argument is the state the panel was in before the tap. true rotates the arrow from 180
     * back to 360, which looks the same as 0; false rotates it from 0 to 180. setFillAfter keeps
     * the final angle, so the next animation starts where this one ended, as long as the calls
     * alternate.
     */
    private void animateButton(boolean expanded) {
        RotateAnimation mAnimation;
        if (expanded) {
            mAnimation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        } else {
            mAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        }
        mAnimation.setDuration(300);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setFillAfter(true);
        mExpandSwitch.startAnimation(mAnimation);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an expanded panel and resets the arrow; only a collapsed panel lets
        // the activity close.
        if (mExpandableLayout.isExpanded()) {
            mExpandableLayout.collapse();
            animateButton(true);
        } else super.onBackPressed();
    }


    private void initView() {


        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mRequestType = (TextView) findViewById(R.id.request_type);
        mRequestDate = (TextView) findViewById(R.id.request_date);

        mExpandSwitch = (ImageView) findViewById(R.id.expand_switch);

        mHeader = (LinearLayout) findViewById(R.id.header);
        mReason = (TextView) findViewById(R.id.reason);
        mAmount = (TextView) findViewById(R.id.amount);
        mInterestRate = (TextView) findViewById(R.id.interest_rate);
        mRepaymentPeriod = (TextView) findViewById(R.id.repayment_period);


        mExpandableLayout = (ExpandableLinearLayout) findViewById(R.id.expandableLayout);
        mListview = (RecyclerView) findViewById(R.id.listview);
        mSwipeRefreshLayout = (LinearLayout) findViewById(R.id.swipeRefreshLayout);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        mExpandSwitch = (ImageView) findViewById(R.id.expand_switch);

        mExpandableLayout = (ExpandableLinearLayout) findViewById(R.id.expandableLayout);
        // Starting collapsed matches the arrow's unrotated 0-degree position that the first expand
        // animation assumes.
        mExpandableLayout.collapse();
        mHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpandableLayout.isExpanded()) {
                    mExpandableLayout.collapse();
                    animateButton(true);

                } else {
                    mExpandableLayout.expand();
                    animateButton(false);
                }
            }
        });
        mExpandableLayout.setHeader(mHeader);

        list_item = new ArrayList<>();
        rvItems = (RecyclerView) findViewById(R.id.listview);
        adapter = new AdapterLoansAdvancesDetails(rvItems, list_item, this, this);
        rvItems.setAdapter(adapter);
        // For example, an extra "42" gives base + "/42". A missing extra turns into the text
        // "null" through string concatenation.
        url = url + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM);

        // All details arrive in one response, in server order.
        setURLAndAdapter(new BaseParameters()
                .withURL(url).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false));

    }

    private void setBasicData(JSONObject response) {

        // If request_type is missing, the value stays 0, so only an explicit 1 shows the loan
        // label; any other value shows the salary-advance label.
        int request_type = 0;
        try {
            request_type = response.getInt("request_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequestType.setText((request_type == 1) ? getResources().getString(R.string.loan) : getResources().getString(R.string.salary_advances));

        try {
            mRequestDate.setText(response.getString("request_date"));
        } catch (JSONException e) {
            mRequestDate.setText(getResources().getString(R.string.na));

        }

        try {
            mReason.setText(response.getString("description"));
        } catch (JSONException e) {
            mReason.setText(getResources().getString(R.string.na));
        }

        try {
            // getInt truncates a fractional amount, so 1500.75 shows as the currency symbol
            // followed by " 1500".
            mAmount.setText(getResources().getString(R.string.currency_symbol) + " " + response.getInt("amount"));
        } catch (JSONException e) {
            mAmount.setText(getResources().getString(R.string.na));

        }

        // -1 marks a missing rate, so a real rate of exactly -1 would also show the not-available
        // text. For example, 5.5 shows "5.5% " followed by the per_annum string.
        double inrate = -1;
        try {
            inrate = response.getDouble("interest_rate");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mInterestRate.setText((inrate != -1) ? (inrate + "%" + " " + getResources().getString(R.string.per_annum)) : (getResources().getString(R.string.na)));

        // Same sentinel scheme as the rate: 12 installments shows "12 " followed by the months
        // string.
        int noOfMonths = -1;

        try {
            noOfMonths = response.getInt("installments");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mRepaymentPeriod.setText((noOfMonths != -1) ? (noOfMonths + " " + getResources().getString(R.string.months)) : (getResources().getString(R.string.na)));

        // Made visible only after every field has been set from this response.
        mHeader.setVisibility(View.VISIBLE);

    }

    @Override
    public Drawable getNoDataImage() {
        // Drawable and text that the base class receives for a request with no detail rows.
        return getResources().getDrawable(R.drawable.no_loans_advances);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_details_found);
    }



}
