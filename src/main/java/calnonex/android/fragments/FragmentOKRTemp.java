/*
 * Shows a static objectives-and-key-results card from the card_okr_temp layout, with no request,
 * loading overlay or data binding. It reports the same title, icon, screen tracking and const id
 * as FragmentOKR, and since nothing loads, retryLoadData does nothing.
 */
package calnonex.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;

import calnonex.android.R;
import calnonex.android.customComponents.loading_components.LoadingInterface;

/**
 * Class to display OKR details in card form.
 */

public class FragmentOKRTemp extends AbstractFragment implements LoadingInterface.RetryLoadData {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";

    String title="Objectives & Key Results";


    /**
     * Returns a new instance of this fragment for the given section number.
     */
    @SuppressWarnings("unchecked")
    public static FragmentOKRTemp newInstance(int sectionNumber) {

        FragmentOKRTemp fragment = new FragmentOKRTemp();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // No views are looked up after inflating, so the layout shows exactly as defined.
        return inflater.inflate(R.layout.card_okr_temp, container, false);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIconID() {
        return R.drawable.okr_icon;
    }

    @Override
    public void clearAndReloadData() {
        try{
            // Detach and attach rebuild the view, which here only inflates the static layout
            // again.
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Card OKR");
        mTracker.setScreenName(getCompanyName() + " Screen: Card OKR");
        String mCompanyname = getCompanyName();
        mTracker.set("&cd1", mCompanyname);
        // Same screen name, dimension and client id as FragmentOKR, so hits from both cards are
        // reported as Card OKR.
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if(getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Card OKR", null);
    }

    @Override
    public int getConstId() {
        return 12;
    }

    /**
     * Left empty because this card never sets a loading status that could ask for a retry.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus mFragment, int ID) {}
}
