/*
 * Keeps two parallel lists: titles give the tab names and the page count, and fields at the same
 * index give that page's fields. fields must have at least as many entries as titles, or getItem
 * throws IndexOutOfBoundsException. The state adapter creates page fragments on demand and saves
 * the state of those it removes.
 */
package calnonex.android.profile.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.json.JSONArray;

import calnonex.android.profile.ProfileFragment;

/**
 * One tab per profile field group: the title at a position names the group whose fields the page
 * at that position lists.
 */
public class ProfileFragmentsAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> titles;
    private ArrayList<JSONArray> fields;
    private boolean is_my_profile;

    public ProfileFragmentsAdapter(FragmentManager fm, ViewPager viewPager, ArrayList<String> titles, ArrayList<JSONArray> fields, boolean is_my_profile) {
        super(fm);
        this.titles = titles;
        this.fields = fields;
        this.is_my_profile = is_my_profile;
    }

    @Override
    public Fragment getItem(int position) {
        // A new page fragment is built each time the pager asks for this position; it gets the
        // group's fields and whether the profile is the user's own.
        return ProfileFragment.newInstance(fields.get(position), is_my_profile);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
