/*
 * Shows the user's own referrals in a swipe-to-refresh recycler view. onCreateView builds the
 * adapter over a local list and hands the referral URL and the adapter to the base class. The
 * getDataJSONArray and getRequiredObject overrides turn each element of the response's data array
 * into a Referral. Taps either open the position details screen so a candidate can be added, or
 * open the candidate details screen for that referral.
 */
package calnonex.android.act_recruitment.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_recruitment.activities.AvailablePositionDetailsActivity;
import calnonex.android.act_recruitment.activities.JobCandidateDetailsActivity;
import calnonex.android.act_recruitment.adapters.ReferralsAdapter;
import calnonex.android.act_recruitment.recruitment_components.Referral;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class MyReferalsFragment extends AbstractRecyclerFragment<Referral> implements BaseRecyclerAdapter.LoadNewData, SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener {

    public static final String ARG_COMM_ID = "comm_id";

    ReferralsAdapter adapter;
    private ArrayList<Referral> list;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;

    public MyReferalsFragment() {
        // Required empty public constructor
    }

    public static MyReferalsFragment newInstance() {
        MyReferalsFragment fragment = new MyReferalsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_referals, container, false);
        // Under a right-to-left locale the inflated view is mirrored around its vertical axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        list = new ArrayList<>();
        rvItems = (RecyclerView) view.findViewById(R.id.listview);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        // The adapter receives this fragment both as its load-more callback and as its click
        // listener, which is how taps reach onClicked.
        adapter = new ReferralsAdapter(rvItems, list,this, false,this);
        rvItems.setAdapter(adapter);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("is_my_referral_request", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Configures the base loader for this endpoint as single-page data, shown in normal rather
        // than reversed order.
        BaseParameters parameters = new BaseParameters().withURL(APIConstants.MY_REFERRAL_URL)
                .withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false);

        setURLAndAdapter(parameters);
        return view;
    }

    @Override
    public void onClicked(int id, String _id, ClickListenerInterface.HandleModifyOrCancel cancel, int pos) {
        if (id == R.id.add_candidate) {
            Intent intent = new Intent(getContext(), AvailablePositionDetailsActivity.class);
            // Appends a query flag to the id before passing it on; for example, id "42" is sent as
            // "42?is_my_referral_request=true", so the receiving screen must accept an id that
            // carries a query string.
            intent.putExtra(Constants.EXTRA_PARAM, _id + "?is_my_referral_request=true");
            startActivity(intent);
        }else if (id == R.id.main_layout) {
            Intent intent = new Intent(getContext(), JobCandidateDetailsActivity.class);
            // For a row-body tap the bare id is passed, with no query flag.
            intent.putExtra(Constants.EXTRA_PARAM, _id);
            startActivity(intent);
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Recruitment My Referrals Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Recruitment My Referrals Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void notifyError() {
        // Stops the refresh spinner when loading fails.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void doWhateverWithList(ArrayList<Referral> list) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Unlike jobs, the rows are read straight from the top-level data array; a missing or
        // non-array data value throws JSONException.
        swipeRefreshLayout.setRefreshing(false);
        return  response.getJSONArray("data");
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh drops the current rows and reloads them from the referral URL.
        clearAndReloadData();
    }

    @Override
    protected Referral getRequiredObject(JSONObject jsonObject) throws JSONException {
        return new Referral(jsonObject);
    }


    @Override
    public void onLongClicked(int id, String _id, ClickListenerInterface.HandleModifyOrCancel cancel, int pos) {

    }

}
