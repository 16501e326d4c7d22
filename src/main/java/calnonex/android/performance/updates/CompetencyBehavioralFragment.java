/*
 * Hosts a ViewPager of competency evaluation pages. The pages come from
 * CompetencyEvaluationDetailsPager, built from the fragment arguments: the CycleCommonDetails
 * under Constants.EXTRA_PARAM plus the "cycle_id" and "relationship" strings. The page fragments
 * are managed through the child fragment manager, so their lifecycle follows this fragment. The
 * loading, question and tab callbacks it implements have empty bodies.
 */
package calnonex.android.performance.updates;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments.AbstractFragment;
import calnonex.android.performance.Components.CycleCommonDetails;
import calnonex.android.performance.pagers.CompetencyEvaluationDetailsPager;

public class CompetencyBehavioralFragment extends AbstractFragment implements LoadingInterface.RetryLoadData, PerformanceQuestionLayout.QuestionChildHandler, TabLayout.OnTabSelectedListener{
    View rootView;
    Context context;
    private ViewPager mPager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_competency_behavioral, container, false);
        // In right-to-left layouts the root is mirrored with a 180 degree Y rotation.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
            rootView.setRotationY(180);
        }
        initView(rootView);
        return rootView;
    }

    public void initView(View view){
        setHasOptionsMenu(true);
        mPager = rootView.findViewById(R.id.pager);
        Bundle bundle = getArguments();
        // The arguments must be set, because getArguments() is dereferenced here and again when
        // the pager is built.
        CycleCommonDetails cycleCommonDetails = bundle.getParcelable(Constants.EXTRA_PARAM);
        if (getResources().getConfiguration()
                .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // The pager is rotated a second time inside the already mirrored root, and the two 180
            // degree turns cancel for the pager's own content.
            mPager.setRotationY(180);
        }
        // If "cycle_id" or "relationship" is absent, getString passes null to the pager.
        CompetencyEvaluationDetailsPager pager = new CompetencyEvaluationDetailsPager(getChildFragmentManager(), cycleCommonDetails, getContext(),bundle.getString("cycle_id"),bundle.getString("relationship"));
        mPager.setAdapter(pager);

        bundle.getString("relationship","").equals("self_review");
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: CompetencyBehavioral Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: CompetencyBehavioral Fragment");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "CompetencyBehavioral Fragment", null);
        }
    }

    @Override
    public int getIconID() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getConstId() {
        return 0;
    }

    @Override
    public void clearAndReloadData() {

    }


    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int statusCode) {

    }

    @Override
    public void showQuestionViews(LinearLayout parentLayout, ArrayList<String> mOptions) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


}
