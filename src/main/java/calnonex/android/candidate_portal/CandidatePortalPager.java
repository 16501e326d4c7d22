/*
 * Supplies the candidate portal's tab pages from an ordered list built once in the constructor.
 * Welcome and Offer always come first, followed by Profile, Documents and Forms in that order when
 * the matching PortalSettings flag is on, which gives two to five pages. Titles sit in a parallel
 * list at the same indexes.
 */
package calnonex.android.candidate_portal;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.candidate_portal.activities.ProfileFragment;
import calnonex.android.candidate_portal.fagments.DocumentsFragment;
import calnonex.android.candidate_portal.fagments.FormsFragment;
import calnonex.android.candidate_portal.fagments.OfferFragment;
import calnonex.android.candidate_portal.fagments.WelcomeFragment;
import calnonex.android.candidate_portal.others.PortalSettings;

public class CandidatePortalPager extends FragmentStatePagerAdapter {
    /**
     * fragments and titles are filled in step, so position i in one always matches position i in
     * the other.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    Context context;
    public CandidatePortalPager(@NonNull FragmentManager fm, PortalSettings portalSettings, Context context) {
        super(fm);
        this.context = context;
        WelcomeFragment welcomeFragment = new WelcomeFragment();
        Bundle bundle = new Bundle();
        // Only the welcome page receives arguments: the portal's welcome message, under the key
        // "welcome_message".
        bundle.putString("welcome_message", portalSettings.getWelcome_message());
        welcomeFragment.setArguments(bundle);
        fragments.add(welcomeFragment);
        titles.add("Welcome");
        fragments.add(new OfferFragment());
        titles.add("Offer");
        // With profile off and documents on, the pages are Welcome at 0, Offer at 1 and Documents
        // at 2.
        if (portalSettings.isProfile_update()){
            fragments.add(new ProfileFragment());
            titles.add("Profile");
        }
        if (portalSettings.isDocument_upload()){
            fragments.add(new DocumentsFragment());
            titles.add(context.getResources().getString(R.string.documents));
        }
        if (portalSettings.isForm_upload()){
            fragments.add(new FormsFragment());
            titles.add(context.getResources().getString(R.string.forms));
        }
    }


    /**
     * Returns the instance built in the constructor, so repeated calls for the same position give
     * the same fragment object.
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.

        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        return titles.get(position);
    }

    @Override
    public int getCount() {
        // The count follows the number of enabled pages, which keeps positions inside both lists.
        return  fragments.size();
    }

}
