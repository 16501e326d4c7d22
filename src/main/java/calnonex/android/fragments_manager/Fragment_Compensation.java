/*
 * Shows a static compensation card on the manager screen: onCreateView only sets the localized
 * title and inflates the card_man_overview layout, and no data is requested. clearAndReloadData
 * recreates the view by detaching and reattaching the fragment. trackerCode reports the screen
 * view to both analytics trackers.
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

public class Fragment_Compensation extends ManagerAbstractParamFragment {

    public static final String ARG_SECTION_NUMBER = "section_number";
    String title = "Compensation";

    public Fragment_Compensation() {
    }

    public static Fragment_Compensation newInstance(int sectionNumber) {
        Fragment_Compensation fragment = new Fragment_Compensation();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is read here because resources need an attached fragment; until the view is
        // created, getTitle returns the English default.
        title = getString(R.string.compensation);
        return inflater.inflate(R.layout.card_man_overview, container, false);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_compensation_light;
    }

    @Override
    public void clearAndReloadData() {
        try {
            // Detach followed by attach reruns onCreateView. Failures, such as a missing fragment
            // manager, are only printed.
            getFragmentManager().beginTransaction()
                    .detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void trackerCode() {
        String screen_name = "Card Manager Compensation";

        Log.i("Analytics", getCompanyName() + " Screen: " + screen_name);
        mTracker.setScreenName(getCompanyName() + " Screen: " + screen_name);
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), screen_name, null);
        }
    }

    @Override
    public int getConstId() {
        return 9;
    }
}
