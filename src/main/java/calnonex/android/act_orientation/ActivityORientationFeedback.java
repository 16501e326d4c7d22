/*
 * Lists the feedback forms and ties the list to the form screen in a loop. The fragment hands the
 * base recycler fragment the URL and the adapter. The base class calls back getDataJSONArray and
 * getRequiredObject to turn each answer into rows. A pull-to-refresh or a saved form clears the
 * list and reloads it. The swipe spinner is shared state: it is stopped both when data arrives and
 * when loading fails.
 */
package calnonex.android.act_orientation;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * The feedback page of the onboarding screen: the user's orientation feedback forms from
 * ORIENTATION_FEEDBACK_DETAILS. An open form's chip opens ActivityOrientationFeedbackForm with the
 * row's emp_orietation_id; the list reloads when the form comes back saved (result 1).
 */
public class ActivityORientationFeedback extends AbstractRecyclerFragment<JSONObject>
        implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.act_orientation_feedback, container, false);
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView rvItems = v.findViewById(R.id.listview);
        // The adapter starts with an empty list; its rows arrive through the loading done by the
        // base class for the URL set below.
        AdapterOrientationFeedback adapter = new AdapterOrientationFeedback(rvItems, new ArrayList<JSONObject>(), this, this);
        rvItems.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters()
                .withURL(APIConstants.ORIENTATION_FEEDBACK_DETAILS)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false));
        return v;
    }

    @Override
    public void onClicked(int viewID, String _id, ClickListenerInterface.HandleModifyOrCancel holder, int position) {
        if (viewID == R.id.feedback_open) {
            Intent intent = new Intent(getContext(), ActivityOrientationFeedbackForm.class);
            intent.putExtra(Constants.EXTRA_PARAM, _id);
            // Request code 1 is the one onActivityResult checks before reloading.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onLongClicked(int viewID, String _id, ClickListenerInterface.HandleModifyOrCancel holder, int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the form's result must be 1. A back press normally returns
        // RESULT_CANCELED, which leaves the list as it was.
        if (requestCode == 1 && resultCode == 1) {
            clearAndReloadData();
        }
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // The spinner is stopped before parsing, so it also stops when "data" is missing and
        // getJSONArray throws.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObject) throws JSONException {
        // Each element of "data" is kept as the raw row the adapter binds.
        return jsonObject;
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> list) {

    }

    @Override
    protected void notifyError() {
        // Without this the refresh spinner would keep turning after a failed load.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_data_loading_err);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_data_exists);
    }

    @Override
    public void trackerCode() {

    }
}
