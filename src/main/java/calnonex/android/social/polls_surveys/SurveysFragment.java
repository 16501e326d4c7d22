/*
 * Lists surveys in a RecyclerView through AbstractRecyclerFragment, configured to load
 * ACT_SURVEYS_URL as single-page data. The overrides here take the "data" array from the response
 * and turn each object into a SurveyDetails. Tapping a row's participate view opens
 * SurveysFormActivity with that survey's questions, id and name. The result that comes back either
 * marks that row answered (result 1) or reloads the list (result 2). Pull-to-refresh reloads
 * directly, while the menu refresh item only sends a broadcast.
 */
package calnonex.android.social.polls_surveys;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class SurveysFragment extends AbstractRecyclerFragment<SurveyDetails> implements BaseRecyclerAdapter.LoadNewData, SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener {

    AdapterSurveys adapter;
    /**
     * Passed to AdapterSurveys when it is created; onClicked and onActivityResult read rows from
     * it by the position the adapter reports.
     */
    private ArrayList <SurveyDetails> list;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stays -1 until the first participate tap. It records which row opened the form, because
     * onActivityResult receives no position, and it is not reset afterwards.
     */
    int lastPosition = -1;

    public static SurveysFragment newInstance(String param1) {
        SurveysFragment fragment = new SurveysFragment();
        Bundle args = new Bundle();
        args.putString(Constants.EXTRA_PARAM, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.act_lay_polls_surveys, container, false);

        if(getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
            // Rotating the root view 180 degrees about the Y axis mirrors the whole screen
            // horizontally in right-to-left layouts.
            view.setRotationY(180);
        }

        list = new ArrayList<>();
        rvItems = (RecyclerView) view.findViewById(R.id.listview);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        // This fragment is passed twice: once as the LoadNewData callback and once as the click
        // listener.
        adapter = new AdapterSurveys(rvItems, list, this, this);

        rvItems.setAdapter(adapter);

        setURLAndAdapter(new BaseParameters().withURL(APIConstants.ACT_SURVEYS_URL).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false));
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only the refresh item from
        // act_menu_refresh is shown.
        menu.clear();
        inflater.inflate(R.menu.act_menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This only broadcasts the "calnonex.refresh" action. Reloading is left to whatever receives
        // it.
        if (item.getItemId() == R.id.refresh) {
            Intent i = new Intent();
            i.setAction("calnonex.refresh");
            getContext().sendBroadcast(i);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClicked(int viewId, String id, ClickListenerInterface.HandleModifyOrCancel hmoc,
                          int position) {

        if (viewId == R.id.participate) {
            lastPosition = position;
            Intent intent = new Intent(getContext(), SurveysFormActivity.class);
            // The questions travel as a string, and SurveysFormActivity parses that string back
            // with new JSONArray.
            intent.putExtra(Constants.EXTRA_PARAM, list.get(position).getQuestion_detail().toString());
            // This id becomes the last path segment of the PUT URL in
            // SurveysFormActivity.post_data.
            intent.putExtra(Constants.EXTRA_PARAM_1, id);
            intent.putExtra(Constants.EXTRA_PARAM_2, list.get(position).getName());
            // Request code 1 is the only one onActivityResult checks.
            startActivityForResult(intent, 1); //result 1 for complete, 2 for save as draft
        }
    }

    @Override
    public void onLongClicked(int viewId, String id, ClickListenerInterface.HandleModifyOrCancel hmoc,
                              int position) {

    }

    @Override
    public void trackerCode() {

        Log.i("Analytics", getCompanyName()+" Screen: SurveysFragment");
        // The screen name and client id both start with the company name. The client id has the
        // form company-email.
        mTracker.setScreenName(getCompanyName()+" Screen: SurveysFragment");

        String cd1 = getCompanyName();
        mTracker.set("&cd1", cd1);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "SurveysFragment", null);
        }
    }

    @Override
    protected void doWhateverWithList(ArrayList<SurveyDetails> list) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // The spinner stops as soon as a response is parsed, even if "data" is missing and
        // getJSONArray then throws.
        swipeRefreshLayout.setRefreshing(false);
        return jsonObject.getJSONArray("data");
    }

    @Override
    protected void notifyError() {
        // Stops the spinner on failure too, so a failed pull-to-refresh does not keep spinning.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {

        // Swipe-to-refresh goes to the base class reload, unlike the menu item, which only
        // broadcasts.
        clearAndReloadData();
    }

    @Override
    protected SurveyDetails getRequiredObject(JSONObject jsonObject) throws JSONException {
        return new SurveyDetails(jsonObject);
    }


    private void notifyDataChanged(int currentposition){
        adapter.deleteData(currentposition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result 1 (completed) updates the remembered row locally without a network call. Closing
        // the form calls finish without setResult, so the result is RESULT_CANCELED and neither
        // branch runs.
        if ((requestCode == 1) && (resultCode == 1)) {
            if(lastPosition != -1) {
                list.get(lastPosition).setHasAnswered(true);
                // Redraws every row, not only the one at lastPosition.
                rvItems.getAdapter().notifyDataSetChanged();
            }
        }
        else if ((requestCode == 1) && (resultCode == 2)) {
            // A draft save refetches the whole list instead of changing one row.
            clearAndReloadData();
        }

    }

    @Override
    public Drawable getNoDataImage() {
        // Supplies the image shown when the list has no surveys.
        return getResources().getDrawable(R.drawable.no_collaboration_wsall);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_surveys_available);
    }
}
