/*
 * Declares a manager performance card that inflates its layout and sets itself as reload handler
 * of the loading view, but issues no request; its retry and click callbacks are empty. It also
 * supplies a localised title, icon, analytics screen view and id to the manager fragment base.
 */
package calnonex.android.fragments_manager;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;

import calnonex.android.R;
import calnonex.android.customComponents.ManagerAbstractParamFragment;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;

public class Fragment_Performance extends ManagerAbstractParamFragment implements LoadingInterface.RetryLoadData, View.OnClickListener {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    String title = "Performance";

    private String member_count = "0";
    private LayoutInflater inflater;
    LoadingFrameLayoutHandler loading_handler;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static Fragment_Performance newInstance(int sectionNumber) {
        Fragment_Performance fragment = new Fragment_Performance();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public Fragment_Performance() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // title becomes the localised string here, so the hard-coded default is only seen before
        // the first view is created.
        title = getString(R.string.performance);
        this.inflater = inflater;
        View root = inflater.inflate(R.layout.card_man_performance, container, false);


        loading_handler = (LoadingFrameLayoutHandler) root.findViewById(R.id.loading_handler);
        loading_handler.setReloadHandler(this);

        return root;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_trending_up_light;
    }

    @Override
    public void clearAndReloadData() {
        // Detaching and reattaching recreates the view by rerunning onCreateView;
        // commitAllowingStateLoss permits this after state is saved, and any exception is only
        // printed.
        try {
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void trackerCode() {
        // Sends a screen view under a company-prefixed name, with the company as custom dimension
        // 1 and company plus user email, hyphen-joined, as client id.
        Log.i("Analytics", getCompanyName() + " Screen: Card Manager Performance");
        mTracker.setScreenName(getCompanyName() + " Screen: Card Manager Performance");
        String company_name = getCompanyName();

        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Card Manager Performance", null);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Retry requests from the loading handler are accepted and dropped for every loading id.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus setStatus, int loading_id) {
    }

    @Override
    public int getConstId() {
        return 17;
    }
}
