/*
 * Lists the detail sections for one candidate in a pull-to-refresh RecyclerView and routes taps on
 * items to the scorecard or candidate-detail screens. onCreateView builds the adapter over an
 * empty list and registers it with the inherited recycler-fragment loader through
 * setURLAndAdapter, together with a URL built from the candidate argument. The overridden hooks
 * getDataJSONArray and notifyError stop the refresh spinner, and a swipe reloads through
 * clearAndReloadData. Taps arrive in onClicked with the tapped view's id and a string that becomes
 * the next screen's EXTRA_PARAM.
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
import calnonex.android.act_recruitment.activities.CandidateDetailsActivity;
import calnonex.android.act_recruitment.activities.CandidateScorecardActivity;
import calnonex.android.act_recruitment.adapters.CandidateDetailsAdapter;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class CandidateDetailsFragment extends AbstractRecyclerFragment<JSONObject> implements BaseRecyclerAdapter.LoadNewData, SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener {

    RecyclerView rvItems;
    CandidateDetailsAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<JSONObject> list;

    private String TAG = "Candidate Feedback";


    public static final String ARG_COMM_ID = "comm_id";


    public CandidateDetailsFragment() {
    }


    /**
     * Each array element is used unchanged as the row object.
     */
    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObject) throws JSONException {
        return jsonObject;
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // The spinner is stopped before parsing, so it also stops when the lookup below throws
        // JSONException because data or data.middle is missing.
        swipeRefreshLayout.setRefreshing(false);
        return jsonObject.getJSONObject("data").getJSONArray("middle");
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> arrayList) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_candidate_details, container, false);
        // In right-to-left layouts the whole view is rotated 180 degrees about its vertical axis,
        // mirroring it horizontally.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }

        list = new ArrayList<>();
        rvItems = (RecyclerView) view.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        adapter = new CandidateDetailsAdapter(rvItems, list, this, false, this);
        rvItems.setAdapter(adapter);

        // The URL is the candidate-detail base URL, then "/", then the EXTRA_PARAM argument. For
        // example, "42" gives CANDIDATE_DETAIL_URL + "/42", so arguments with that key are
        // required. Single-page data with no reversal is requested from the loader.
        setURLAndAdapter(new BaseParameters().withURL(APIConstants.CANDIDATE_DETAIL_URL + "/" + getArguments().getString(Constants.EXTRA_PARAM)).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false));

        return view;
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh clears the rows and fetches again. The spinner is turned off in
        // getDataJSONArray on success or in notifyError.
        clearAndReloadData();
    }


    @Override
    public void onClicked(int id, String data, ClickListenerInterface.HandleModifyOrCancel handleService, int feedbackPos) {
        Intent intent;
        // submit and view_detail fall through to the same branch, so both open the scorecard
        // screen with the tapped item's data. Ids not listed here are ignored.
        switch (id) {
            case R.id.submit:
            case R.id.view_detail:
                intent = new Intent(getContext(), CandidateScorecardActivity.class);
                intent.putExtra(Constants.EXTRA_PARAM, data);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
                break;
            case R.id.candidate_details_lay:
                intent = new Intent(getContext(), CandidateDetailsActivity.class);
                intent.putExtra(Constants.EXTRA_PARAM, data);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);

                break;

        }
    }

    @Override
    public void onLongClicked(int id, String data, ClickListenerInterface.HandleModifyOrCancel handleService, int feedbackPos) {

    }

    @Override
    public void trackerCode() {
        // Logs the screen name, then sends it to the analytics tracker as a screen view prefixed
        // with the company name.
        Log.i("Analytics", getCompanyName() + " Screen: Recruitment Jobs Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Recruitment Jobs Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
