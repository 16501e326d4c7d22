/*
 * Lists one employee's records from the PROVISIONS_MY endpoint through AssetsAllocatedAdapter,
 * with pull-to-refresh, reusing the asset-requests layout. onCreateView builds the adapter and the
 * URL from the "emp_id" argument and passes both to the base fragment with setURLAndAdapter.
 * getDataJSONArray pulls the "data" array from a response, and getRequiredObject keeps each
 * element unchanged. A tap on a row's main layout turns the record at that position in list_item
 * into a ClassProvision and opens Provision_ViewDetail with it.
 */
package calnonex.android.profile.other_details.fragments;

import android.content.Context;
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
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.fragments.Provision_components.ClassProvision;
import calnonex.android.profile.other_details.adapters.AssetsAllocatedAdapter;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.request_provision.Provision_ViewDetail;

public class AssetsAllocated extends AbstractRecyclerFragment<JSONObject> implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {
    ArrayList<JSONObject> list_item;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    Context context;

    public static AssetsAllocated newInstance() {
        return new AssetsAllocated();
    }

    public AssetsAllocated() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getContext();
        View v = inflater.inflate(R.layout.fragment_asset_requests, container, false);

        // In a right-to-left layout direction the inflated view is mirrored by turning it 180
        // degrees about the Y axis.
        if(getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
            v.setRotationY(180);
        }

        list_item = new ArrayList<>();

        rvItems = (RecyclerView) v.findViewById(R.id.listview);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);


        // list_item goes to the adapter here and is the list onClicked later indexes by position.
        AssetsAllocatedAdapter adp = new AssetsAllocatedAdapter(rvItems, list_item, this, this);
        rvItems.setAdapter(adp);

        // Needs an arguments bundle with "emp_id": without the bundle this throws, and without the
        // key "null" ends up in the path. For emp_id "17" the URL is the endpoint plus "/17".
        String url = APIConstants.PROVISIONS_MY+ "/" + getArguments().getString("emp_id");
        setURLAndAdapter(new BaseParameters().withURL(url).withBaseRecyclerAdapter(adp).withSinglePageData(true).withShowReversed(true));

        setHasOptionsMenu(true);
        return v;

    }

    @Override
    public void onClicked(int viewId, String _id, ClickListenerInterface.HandleModifyOrCancel cancel, int position) {
        // Only taps on main_layout react; any other view id does nothing.
        switch (viewId) {
            case R.id.main_layout:
                Intent intent = new Intent(getContext(), Provision_ViewDetail.class);
                try {
                    // The record is parsed with the context saved in onCreateView; if parsing
                    // throws JSONException the detail screen still opens, only without the
                    // PROVISION_DETAIL extra.
                    ClassProvision classProvision = new ClassProvision(list_item.get(position), context);
                    intent.putExtra(Constants.PROVISION_DETAIL, classProvision);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getContext().startActivity(intent);
                break;
        }
    }

    @Override
    public void onLongClicked(int viewId, String _id, ClickListenerInterface.HandleModifyOrCancel cancel, int position) {

    }

    @Override
    public void trackerCode() {
        // Reports the screen view, with the company name as custom dimension 1 and a client id
        // made of the company name, a hyphen and the user's email.
        Log.i("Analytics", getCompanyName() + " Screen: Profile Assets allocated Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Profile Assets allocated Page");
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The second analytics call needs an activity, so it is skipped while the fragment is
        // detached.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Profile Assets allocated Page", null);
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> tempArrayList) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Stopped before reading "data", so the spinner ends even when that key is missing and
        // this throws.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObject) throws JSONException {
        return jsonObject;
    }

    @Override
    protected void notifyError() {
        // The spinner is cleared on the error path as well.
        swipeRefreshLayout.setRefreshing(false);
    }
    @Override
    public void onRefresh() {
        clearAndReloadData("");
    }
}
