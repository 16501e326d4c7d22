/*
 * Lists open internal job positions in a pull-to-refresh recycler view, while
 * AbstractRecyclerFragment handles fetching through the hooks overridden here. onCreateView ties
 * the adapter to the open-jobs endpoint through BaseParameters as single-page data shown reversed.
 * The "data" array of each response becomes the list, one JSONObject per item. The refresh spinner
 * is stopped both in the data hook and in notifyError, and tapping an item's main layout opens its
 * details screen.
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
import calnonex.android.act_recruitment.adapters.AvaiblePositionsAdapter;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AvaiblePsitionsFragment extends AbstractRecyclerFragment<JSONObject>
        implements BaseRecyclerAdapter.LoadNewData,SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener{


    private ArrayList<JSONObject> list;
    private String TAG = "jobs";
    AvaiblePositionsAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;

    RecyclerView rvItems;
    public AvaiblePsitionsFragment() {
        // Required empty public constructor
    }

    public static AvaiblePsitionsFragment newInstance() {
        AvaiblePsitionsFragment fragment = new AvaiblePsitionsFragment();
        // An empty arguments bundle still makes getArguments non-null for code that reads it.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_avaible_psitions, container, false);
        // In right-to-left layouts, the whole view is mirrored around its vertical axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            v.setRotationY(180);
        }

        list = new ArrayList<>();
        rvItems = (RecyclerView) v.findViewById(R.id.listview);

        swipeRefreshLayout=(SwipeRefreshLayout)v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        adapter = new AvaiblePositionsAdapter(rvItems, list, this,false,this);

        rvItems.setAdapter(adapter);
        // Single-page data means the whole list comes from one request; the adapter is handed to
        // the base class along with the URL.
        setURLAndAdapter(new BaseParameters().withURL(APIConstants.INTERNAL_OPEN_JOBS)
                .withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(true));

        return v;

    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject response) throws JSONException {
        // Each element of the data array is used as a list item unchanged.
        return response;
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Stopping the spinner here covers responses that reach parsing, and notifyError covers
        // failures.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> response) {


    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Recruitment Available Positions Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Recruitment Available Positions Fragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh clears the list and reloads it through the base class.
        clearAndReloadData();
    }

    @Override
    public void onClicked(int id, String uid, ClickListenerInterface.HandleModifyOrCancel hmOrC, int position) {
        switch (id){
            case R.id.main_layout:
                // The tapped item's uid goes to the details screen as EXTRA_PARAM, and the screen
                // opens with the slide_left enter animation and the stay exit animation.
                Intent intent = new Intent(getContext(), AvailablePositionDetailsActivity.class);
                intent.putExtra(Constants.EXTRA_PARAM, uid);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
                break;
        }
    }

    @Override
    public void onLongClicked(int id, String uid, ClickListenerInterface.HandleModifyOrCancel hmOrC, int position) {

    }
}
