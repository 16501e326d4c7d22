/*
 * Supplies the asset tabs of a ViewPager: position 0 shows allocated assets and any other position
 * shows asset requests. Each page gets the employee id under "emp_id". FragmentStatePagerAdapter
 * may destroy off-screen pages and rebuild them through getItem, so the id travels in the fragment
 * arguments.
 */
package calnonex.android.profile.other_details.pagers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.profile.other_details.fragments.AssetRequests;
import calnonex.android.profile.other_details.fragments.AssetsAllocated;

public class AssetsPager extends FragmentStatePagerAdapter {

    int tabCount;
    Context context;
    String _id;

    public AssetsPager(FragmentManager fm, int tabCount, Context context, String _id) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
        this._id= _id;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        bundle.putString("emp_id",_id);
        // Any position other than 0 yields the requests page, so a tabCount above 2 repeats that
        // page.
        if(position==0) {
             fragment = new AssetsAllocated();
        }else
         {
             fragment = new AssetRequests();
         }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same position split as getItem, so each title matches its page.
        if(position==0)
            return context.getString(R.string.assets_allotted);
        else
            return context.getString(R.string.requests);
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
