/*
 * Shows the logged-in user's letters and opens a chosen letter as a PDF in the document viewer.
 * Unlike the other fragments in this package, the user id comes from the stored LOGIN_USER_ID
 * preference rather than fragment arguments, so no bundle is needed. onCreateView inflates and
 * mirrors the layout, then initView wires the list, the refresh control and the URL into the base
 * recycler fragment. Responses pass through getDataJSONArray and getRequiredObject unchanged.
 * getNoDataImage and getNoDataText replace the base class's empty-state image and text with
 * letter-specific resources.
 */
package calnonex.android.profile.other_details.fragments;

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
import calnonex.android.profile.other_details.adapters.LettersAdapter;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.webView.DocumentsViewer;

/**
 * Fragment: To display letters
 *
 * 1st function: To Download letters
 */
public class LettersFragment extends AbstractRecyclerFragment<JSONObject> implements SwipeRefreshLayout.OnRefreshListener,
        ClickListenerInterface.ClickListener {
    RecyclerView mListview;
    ArrayList<JSONObject> list_item;
    SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * 1st function: defines view to display on the screen
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_letters, container, false);
        // The root is mirrored for right-to-left layouts before initView looks up its children.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        initView(view);

        return view;
    }

    /**
     * 1st function: This function defines adapter and swipe refresh layout
     * 2nd function: loads the letters of the logged in user
     */
    public void initView(View view) {
        // Must be called with the inflated fragment_letters view, because both lookups expect its
        // listview and swipeRefreshLayout ids.
        mListview = (RecyclerView) view.findViewById(R.id.listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        list_item = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        LettersAdapter adapter = new LettersAdapter(mListview, list_item, this, this);
        mListview.setAdapter(adapter);

        // For example, a stored user id of "7" gives EMPLOYEE_LETTERS + "/7". The id is read once
        // here, so a later change to the stored value does not alter this list's URL.
        String url = APIConstants.EMPLOYEE_LETTERS+"/"+CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false));
        setHasOptionsMenu(true);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // The spinner is stopped before parsing, so a missing "data" array, which throws, still
        // leaves it off.
        mSwipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected void notifyError() {
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void trackerCode() {
        // Sends a screen-view hit with cd1 set to the company name and client id
        // "<company>-<email>". The second analytics call only runs while an activity is attached.
        Log.i("Analytics", getCompanyName() + " Screen: Letters Fragment Page");

        String name = getCompanyName() + " Screen: Letters Fragment Page";
        mTracker.setScreenName(name);
        String customDimensionForCompanyName = getCompanyName();
        mTracker.set("&cd1", customDimensionForCompanyName); //add custom dimension for company name

        mTracker.setClientId(getCompanyName() + "-" + getUserEmail()); //set client id

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if(getActivity()!=null)
            analytics.setCurrentScreen(getActivity(), "Letters Fragment Page", null /* class override */);


    }

    @Override
    public void onRefresh() {
        // Uses the reload overload with no arguments to empty the list and fetch again.
        clearAndReloadData();
    }


    @Override
    public void onClicked(int id, String position_pk, ClickListenerInterface.HandleModifyOrCancel smoc, int position) {
        switch (id) {
            // The download URL joins three path segments in order: the clicked letter's primary
            // key, the logged-in user id, and the trimmed token. It opens in DocumentsViewer with
            // "pdf" as the second extra. Any other clicked id does nothing.
            case R.id.download:
                // the auth token without its first 7 characters is passed as the last path segment
                String doc_url= APIConstants.EMPLOYEE_DOWNLOAD_LETTER+"/"+position_pk +"/"+CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID)+"/"+CalnonexApplication.getInstance().getAuthToken().substring(7);
                Intent intent = new Intent(getContext(), DocumentsViewer.class);
                intent.putExtra(Constants.EXTRA_PARAM, doc_url);
                intent.putExtra(Constants.EXTRA_PARAM_1, "pdf");
                startActivity(intent);
                break;
        }
    }

    @Override
    public Drawable getNoDataImage() {
        // Replaces the base class's empty-state image with the no-letters drawable.
        return getResources().getDrawable(R.drawable.no_letters);
    }

    @Override
    public  CharSequence getNoDataText() {
        return getResources().getString(R.string.letters_will_appear_here);
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject jobject) throws JSONException {
        // Each letter stays the raw JSON object that LettersAdapter reads.
        return jobject;
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> items) {

    }

    @Override
    public void onLongClicked(int id, String position_pk, ClickListenerInterface.HandleModifyOrCancel smoc, int position) {

    }


}
