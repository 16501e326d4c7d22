/*
 * Shows the goal part of one feedback as a ViewPager. GoalDetailedFeedbackPager builds the pages
 * from the CycleCommonDetails passed in the arguments, and trackerCode reports the screen to
 * analytics.
 */
package calnonex.android.performance.fragments;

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
import calnonex.android.performance.pagers.GoalDetailedFeedbackPager;

/**
 * The goal page of the feedback details: the goal feedback pager over the cycle details in the
 * arguments, showing the reviewer's feedback.
 */
public class DetailedFeedbackGoalFragment extends TrackerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the fragment_competency_behavioral layout; only its pager is looked up here.
        View rootView = inflater.inflate(R.layout.fragment_competency_behavioral, container, false);
        ViewPager pager = rootView.findViewById(R.id.pager);
        CycleCommonDetails details = getArguments().getParcelable(Constants.EXTRA_PARAM);
        // The child fragment manager keeps the pager's page fragments owned by this fragment, so
        // they follow its lifecycle.
        pager.setAdapter(new GoalDetailedFeedbackPager(getChildFragmentManager(), details, getContext(), false));
        return rootView;
    }

    /**
     * Reports the screen the same way as the competency page; only the screen name differs.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Detailed Feedback Goal Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Detailed Feedback Goal Fragment");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Detailed Feedback Goal Fragment", null);
    }
}
