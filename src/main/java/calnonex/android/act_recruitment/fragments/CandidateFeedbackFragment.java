/*
 * Shows the feedback entries recorded for one candidate in a pull-to-refresh RecyclerView and
 * opens a scorecard detail screen for a tapped entry. onCreateView registers the adapter and a URL
 * built from the candidate argument with the inherited loader through setURLAndAdapter.
 * getDataJSONArray picks the feedback array out of the response and stops the spinner, and
 * notifyError stops it on failure. Only taps on view_detail are acted on.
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
import calnonex.android.act_recruitment.activities.ScoreCardDetailsActivity;
import calnonex.android.act_recruitment.adapters.CandidateFeedbackAdapter;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class CandidateFeedbackFragment extends AbstractRecyclerFragment<JSONObject> implements BaseRecyclerAdapter.LoadNewData, SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener {

    RecyclerView rvItems;
    CandidateFeedbackAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<JSONObject> list;

    private String TAG = "Candidate Feedback";


    public static final String ARG_COMM_ID = "comm_id";


    public CandidateFeedbackFragment() {
    }


    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObject) throws JSONException {
        // Each array element is used unchanged as the row object.
        return jsonObject;
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // Stopping the spinner first means it also stops if data or its candidate_feedback_details
        // array is missing and the lookup throws JSONException.
        swipeRefreshLayout.setRefreshing(false);
        return jsonObject.getJSONObject("data").getJSONArray("candidate_feedback_details");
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
        View view = inflater.inflate(R.layout.fragment_candidate_feedback, container, false);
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

        adapter = new CandidateFeedbackAdapter(rvItems, list, this, false, this);
        rvItems.setAdapter(adapter);

        // The URL is the feedback base URL, then "/", then the EXTRA_PARAM argument. For example,
        // "42" gives FEEDBACK_CANDIDATE_DETAIL_URL + "/42", so arguments with that key are
        // required.
        setURLAndAdapter(new BaseParameters().withURL(APIConstants.FEEDBACK_CANDIDATE_DETAIL_URL + "/" + getArguments().getString(Constants.EXTRA_PARAM)).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false));

        return view;
    }

    @Override
    public void onRefresh() {
        // Clears and refetches. The spinner is turned off again in getDataJSONArray or
        // notifyError.
        clearAndReloadData();
    }


    @Override
    public void onClicked(int id, String data, ClickListenerInterface.HandleModifyOrCancel handleService, int feedbackPos) {
        Intent intent;
        switch (id) {
            case R.id.view_detail:
                intent = new Intent(getContext(), ScoreCardDetailsActivity.class);
                intent.putExtra(Constants.EXTRA_PARAM, data);
                // Also passes the whole feedback entry as JSON text under "data". feedbackPos
                // indexes the list given to the adapter, so it must be below that list's current
                // size or list.get throws IndexOutOfBoundsException.
                intent.putExtra("data", list.get(feedbackPos).toString());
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
