/*
 * Fragment that inflates card_all_disabled and identifies itself as NO_PERMISSION_DISABLED_ALL. It
 * takes a localised title once its view is created and reports a screen view in trackerCode.
 */
package calnonex.android.permissions;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.fragments.AbstractFragment;

public class NoPermissionOrDisabledAll extends AbstractFragment {


    /**
     * Bundle key under which newInstance stores the section number in the fragment's arguments.
     */
    public static final String ARG_SECTION_NUMBER = "section_number";

    public static NoPermissionOrDisabledAll newInstance(int sectionNumber) {
        NoPermissionOrDisabledAll fragment = new NoPermissionOrDisabledAll();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_overview;
    }

    /**
     * Placeholder until onCreateView replaces it from R.string.calnonex_all_in_one. Calling getTitle
     * before the view exists returns this literal.
     */
    String title="Nimbra - All in One HR";
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The title is read from resources here, only after the view is created, because
        // getResources needs the fragment to be attached.
        title=getResources().getString(R.string.calnonex_all_in_one);
        return inflater.inflate(R.layout.card_all_disabled, container, false);
    }

    /**
     * Left empty; this fragment holds no data to reload.
     */
    @Override
    public void clearAndReloadData(){

    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getConstId() {
        return Constants.FragmentsConstIds.NO_PERMISSION_DISABLED_ALL;
    }

    /**
     * Follows the same pattern as NoPermissionAct.trackerCode with a different screen name: the
     * company name prefixes the screen name and also feeds dimension 1 and the client ID. The
     * second screen report runs only while an activity is attached.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: No Permissions Or Disabled ALL Cards");
        mTracker.setScreenName(getCompanyName() + " Screen: No Permissions Or Disabled ALL Cards");
        String dimensionValue = getCompanyName();
        mTracker.set("&cd1",dimensionValue);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        if(getActivity()!=null){
            analytics.setCurrentScreen(getActivity(), "No Permissions Or Disabled ALL Cards", null);
        }
    }

}
