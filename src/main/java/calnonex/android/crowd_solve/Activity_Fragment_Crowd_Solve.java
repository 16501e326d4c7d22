/*
 * Lists crowd-solve issues in a pull-to-refresh RecyclerView and opens the chosen one in
 * CommentOnCrowdSolve. onCreateView builds the list, points the shared header button at the
 * new-issue form, and hands ACT_SOCIAL_CROWD_SOLVE and the adapter to the AbstractRecyclerFragment
 * base, which performs the loads. The base calls back through getDataJSONArray, getRequiredObject
 * and notifyError. list_item is shared between the adapter and onClicked, which reads the tapped
 * issue by its position. swipeRefreshLayout must exist before either load callback runs.
 */
package calnonex.android.crowd_solve;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.crowd_solve.comment.CommentOnCrowdSolve;
import calnonex.android.crowd_solve.create.CreateNewCrowdIssueValid;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * The crowd-solve tab of the collaboration page: the issues from ACT_SOCIAL_CROWD_SOLVE. A tap on
 * an issue opens it with its responses; the button on top opens the new issue form, whose post
 * reloads the list through the "calnonex.refresh" broadcast.
 */
public class Activity_Fragment_Crowd_Solve extends AbstractRecyclerFragment<JSONObject> implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list is given to the adapter and later indexed by onClicked, so it must stay the
     * list the rows come from.
     */
    ArrayList<JSONObject> list_item;

    /**
     * Takes no arguments; all the data comes from the endpoint set in onCreateView.
     */
    public static Activity_Fragment_Crowd_Solve newInstance() {
        return new Activity_Fragment_Crowd_Solve();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_lay_social, container, false);
        // Undoes the parent pager's right-to-left mirror so this page's content reads normally.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            view.setRotationY(180);
        list_item = new ArrayList<>();
        rvItems = (RecyclerView) view.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        // list_item is passed in here, so a tap's position and the row drawn at it refer to the
        // same issue.
        Adapter_Crowd_Solve adapter = new Adapter_Crowd_Solve(rvItems, list_item, this, this);
        rvItems.setAdapter(adapter);
        ((TextView) view.findViewById(R.id.create_new_post)).setText(getString(R.string.create_new_issue));
        view.findViewById(R.id.create_new_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new issue form slides in from the side while this screen stays in place.
                startActivity(new Intent(getContext(), CreateNewCrowdIssueValid.class));
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
            }
        });
        // Registers the endpoint and this adapter with the base class as a single, unreversed
        // page.
        setURLAndAdapter(new BaseParameters()
                .withURL(APIConstants.ACT_SOCIAL_CROWD_SOLVE)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false));
        return view;
    }

    @Override
    public void onClicked(int id, String _id, ClickListenerInterface.HandleModifyOrCancel handle, int pos) {
        // Only taps on the row's main layout act; other ids are ignored. The tapped issue travels
        // as JSON text, e.g. pos 2 sends list_item.get(2).toString() under REQ_SOCIAL_COMMENTS.
        if (id == R.id.main_layout) {
            Intent intent = new Intent(getContext(), CommentOnCrowdSolve.class);
            intent.putExtra(Constants.REQ_SOCIAL_COMMENTS, list_item.get(pos).toString());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
        }
    }

    /**
     * Long presses are accepted but do nothing on this tab.
     */
    @Override
    public void onLongClicked(int id, String _id, ClickListenerInterface.HandleModifyOrCancel handle, int pos) {
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh clears the rows and loads the endpoint again.
        clearAndReloadData();
    }

    @Override
    public void trackerCode() {
        // Reports the screen with the company name prefix and a company-plus-email client id.
        Log.i("Analytics", getCompanyName() + " Screen: Activity Social Crowd Solve");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Social Crowd Solve");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Skipped when the fragment has no activity, which setCurrentScreen requires.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Activity Social Crowd Solve", null);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // A response is in, so the spinner stops. A missing "data" array throws JSONException
        // instead.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObject) {
        // Each issue is kept as its raw JSONObject, which is what onClicked later turns into the
        // extra.
        return jsonObject;
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> list) {
    }

    @Override
    protected void notifyError() {
        // Without this, a failed refresh would leave the spinner running.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public Drawable getNoDataImage() {
        // The picture shown when the issue list comes back empty.
        return getResources().getDrawable(R.drawable.no_collaboration_crowdsolve);
    }
}
