/*
 * Supplies the attendance tabs: position 0 is the attendance status page and any other position is
 * the regularisation requests page. Both receive the employee id through an "emp_id" argument.
 * Titles come from string resources via the stored context, and the page count is whatever the
 * caller passes in.
 */
package calnonex.android.profile.other_details.pagers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.profile.other_details.fragments.AttendanceRequests;
import calnonex.android.profile.other_details.fragments.AttendanceStatus;

public class AttendancePager extends FragmentStatePagerAdapter {

    int count;
    String _id;
    Context context;
    public AttendancePager(FragmentManager fm, int count, Context context, String _id) {
        super(fm);
        this.count = count;
        this.context = context;
        this._id = _id;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        // A fresh bundle is built per call, so each page owns its arguments, and the id survives
        // when the pager recreates a destroyed page.
        bundle.putString("emp_id", _id);
        if(position==0)
        {
            fragment = new AttendanceStatus();
        }else{
            fragment = new AttendanceRequests();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if(position==0)
            return context.getString(R.string.status);
        else
            return context.getString(R.string.regularisation_request);
    }
}
