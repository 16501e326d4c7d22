/*
 * Declares a manager program card that inflates the same card_man_overview layout as the overview
 * card but binds none of its views and loads no data. It supplies its localised title, icon,
 * analytics screen view and id to the manager fragment base.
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

public class Fragment_Program extends ManagerAbstractParamFragment {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    String title = "Program";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static Fragment_Program newInstance(int sectionNumber) {
        Fragment_Program fragment = new Fragment_Program();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public Fragment_Program() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        title = getString(R.string.program);
        // No listeners or reload handler are attached to the shared layout here, so its buttons
        // and loading view do nothing in this card.
        return inflater.inflate(R.layout.card_man_overview, container, false);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_attendance_light;
    }

    @Override
    public void clearAndReloadData() {
        try {
            // Detaching and reattaching only recreates the layout, since onCreateView loads
            // nothing; any exception is printed.
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void trackerCode() {
        // Same tracking pattern as the other cards: company-prefixed screen name, company as
        // custom dimension 1, and company plus email as client id.
        Log.i("Analytics", getCompanyName() + " Screen: Card Manager Program");
        mTracker.setScreenName(getCompanyName() + " Screen: Card Manager Program");
        String company_name = getCompanyName();

        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Card Manager Program", null);
        }
    }

    @Override
    public int getConstId() {
        return 11;
    }
}
