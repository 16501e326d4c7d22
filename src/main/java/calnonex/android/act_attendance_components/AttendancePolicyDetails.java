/*
 * Shows the user's attendance policies as a single-page list fetched from the policy endpoint with
 * the logged-in user id appended. onCreateView inflates the layout, wires the loading view and
 * pull-to-refresh, then loadData hands the URL and a fresh adapter to the base fragment through
 * setURLAndAdapter. getDataJSONArray picks the response's data array, and getRequiredObject turns
 * each element into a PolicyDetails. Retry and pull-to-refresh both call clearAndReloadData, and
 * the refresh spinner is stopped on success and on error. Tapping a row opens a detail activity
 * chosen by the policy's type code.
 */
package calnonex.android.act_attendance_components;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AttendancePolicyDetails extends AbstractRecyclerFragment<PolicyDetails>
        implements LoadingInterface.RetryLoadData, SwipeRefreshLayout.OnRefreshListener,
        ClickListenerInterface.ClickListener{

    /**
     * Passed to the adapter as its data and read by position in onClicked, so adapter positions
     * index this list.
     */
    private ArrayList<PolicyDetails> list;

    LoadingLayoutHandler mLayLoading;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    Context mContext;
    Adapter_Policy_List adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_policy_details, container, false);


        // Under a right-to-left layout the whole view is mirrored with a 180 degree rotation about
        // the Y axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }

        // A new list is made on every view creation, before loadData gives it to the adapter.
        list = new ArrayList<>();

        rvItems = (RecyclerView) view.findViewById(R.id.listview);

        mLayLoading = (LoadingLayoutHandler) view.findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        // The URL is the policy endpoint followed by the stored login user id.
        loadData(APIConstants.ACT_ATTENDANCE_POLICY_DETAILS + CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));

        return view;
    }

    private void loadData(String URL){

        // Each call builds a new adapter over list and passes it with the URL to setURLAndAdapter,
        // asking for single-page data in non-reversed order.
        adapter = new Adapter_Policy_List(rvItems, list, this, this);
        rvItems.setAdapter(adapter);
        BaseParameters params = new BaseParameters().withURL(URL)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false);
        setURLAndAdapter(params);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Stops the refresh spinner once a response arrives; a response without a "data" array
        // makes getJSONArray throw JSONException.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected PolicyDetails getRequiredObject(JSONObject object) throws JSONException {
        return new PolicyDetails(object);
    }

    @Override
    protected void doWhateverWithList(ArrayList<PolicyDetails> list) {

    }

    @Override
    protected void notifyError() {
        // Errors also stop the spinner, so a failed pull-to-refresh does not keep spinning.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Reports this screen to both trackers, sending the company name as custom dimension 1 and
     * "company-email" as the client id before the screen-view hit.
     */
    @Override
    public void trackerCode() {

        Log.i("Analytics", getCompanyName() + " Screen: Attendance Policy Details Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Attendance Policy Details Fragment");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // getActivity returns null when the fragment is not attached, so the second tracker is
        // only told while attached.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Attendance Policy Details Fragment", null);
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus r, int errorType) {
        // Retry from the loading view reloads the same way as pull-to-refresh.
        clearAndReloadData();
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    public void onClicked(int viewType, String position, ClickListenerInterface.HandleModifyOrCancel h, int pos) {

        //On click we need to start the activities
        PolicyDetails object = list.get(pos);

        Intent intent = null;

        // Type codes 1 to 5 pick the detail activity; any other code leaves intent null, so
        // nothing starts.
        int type = object.getType();

        if (type == 1){
            intent = new Intent(mContext, MinWorkActivity.class);

        } else if (type == 2){
            intent = new Intent(mContext, WfhDetailActivity.class);

        } else if (type == 3){
            intent = new Intent(mContext, NoShowActivity.class);

        } else if (type == 4){
            intent = new Intent(mContext, CompOffActivity.class);

        } else if (type == 5){
            intent = new Intent(mContext, OverTimeActivity.class);
        }

        if (intent != null){
            // The intent is limited to this app's package and carries the policy name and its
            // detail, converted to text, as the two extras.
            intent.setPackage(mContext.getPackageName());
            intent.putExtra(Constants.EXTRA_PARAM, object.getName());
            intent.putExtra(Constants.EXTRA_PARAM_1, object.getDetail().toString());
            startActivity(intent);
        }

    }

    @Override
    public void onLongClicked(int viewType, String position, ClickListenerInterface.HandleModifyOrCancel h, int pos) {

    }

    @Override
    public Drawable getNoDataImage() {
        // Image and text shown by the base fragment when the policy list comes back empty.
        return getResources().getDrawable(R.drawable.nothing_show);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_data_exists);
    }

}
