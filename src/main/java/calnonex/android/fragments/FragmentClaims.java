/*
 * Claims card whose view is just the card_claims layout, with a localised title, a fixed icon and
 * constant id 13. A refresh broadcast handled by the base class rebuilds it by detaching and
 * reattaching, which inflates the layout again.
 */
package calnonex.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;

import calnonex.android.R;

public class FragmentClaims extends AbstractFragment{
    /**
      * The fragment argument representing the section number for a
      * fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";
    String title = "Claims";

    public FragmentClaims() {
    }

    public static FragmentClaims newInstance(int sectionNumber) {
        FragmentClaims fragment = new FragmentClaims();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title is replaced with the localised string each time the view is created; until the
        // first creation, getTitle returns the English default.
        title=getString(R.string.claims);
        return inflater.inflate(R.layout.card_claims,container,false);
    }

    @Override
    public void clearAndReloadData() {
        try {
            // commitAllowingStateLoss lets the rebuild go through after state has been saved; any
            // failure, such as a missing fragment manager, is only printed.
            getFragmentManager().beginTransaction().detach(FragmentClaims.this).attach(FragmentClaims.this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitle(){
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_compensation_light;
    }

    @Override
    public int getConstId(){
        return 13;
    }

    @Override
    public void trackerCode() {
        // Reports "Card Claims" to both inherited trackers, with the company as dimension 1 and
        // "<company>-<email>" as the client id. The analytics call is skipped when no activity is
        // attached.
        Log.i("Analytics",getCompanyName()+" Screen: "+"Card Claims");
        mTracker.setScreenName(getCompanyName()+" Screen: "+"Card Claims");
        String dimensionValue = getCompanyName();
        mTracker.set("&cd1", dimensionValue);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if(getActivity() != null) {
            analytics.setCurrentScreen(getActivity(),"Card Claims", /* class override */ null);
        }
    }

}
