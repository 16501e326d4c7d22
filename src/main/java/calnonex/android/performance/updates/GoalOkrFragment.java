/*
 * Fills the shared pager layout with a GoalEvaluationDetailsPager, built from the parcelable cycle
 * details, "cycle_id" and "relationship" in the arguments. The page fragments are created through
 * the child fragment manager, so they are nested in this fragment.
 */
package calnonex.android.performance.updates;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerFragment;
import calnonex.android.performance.Components.CycleCommonDetails;
import calnonex.android.performance.pagers.GoalEvaluationDetailsPager;

/**
 * The goal page of the evaluation screen: the goal evaluation pager, built from the cycle details,
 * cycle id and relationship in the arguments (the goal counterpart of CompetencyBehavioralFragment).
 */
public class GoalOkrFragment extends TrackerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_competency_behavioral, container, false);
        // Under a right-to-left layout the root is mirrored; the pager inside is flipped once more
        // below, so it is turned twice and its pages draw unmirrored.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rootView.setRotationY(180);
        }
        ViewPager pager = rootView.findViewById(R.id.pager);
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            pager.setRotationY(180);
        }
        // getArguments must be non-null and hold the details under EXTRA_PARAM; a missing
        // "cycle_id" or "relationship" reaches the pager as null.
        Bundle bundle = getArguments();
        CycleCommonDetails cycleCommonDetails = bundle.getParcelable(Constants.EXTRA_PARAM);
        pager.setAdapter(new GoalEvaluationDetailsPager(getChildFragmentManager(), cycleCommonDetails, getContext(), bundle.getString("cycle_id"), bundle.getString("relationship")));
        return rootView;
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: GoalOkr Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: GoalOkr Fragment");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // getActivity is null after detaching, so only the analytics screen call is guarded.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "GoalOkr Fragment", null);
    }
}
