/*
 * Creates the three leave pages shown under ProfileLeave's tabs: status, requests and holiday
 * list, in that order. Each page is given the same "emp_id" string. Titles follow the same order,
 * and getCount returns the count the caller passes, which ProfileLeave sets to 3.
 */
package calnonex.android.profile.other_details.pagers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.profile.other_details.fragments.LeaveHolidayList;
import calnonex.android.profile.other_details.fragments.LeaveRequests;
import calnonex.android.profile.other_details.fragments.LeaveStatus;

public class LeavePager extends FragmentStatePagerAdapter {

    int tabCount;
    Context context;
    String _id;

    public LeavePager(FragmentManager fm, int tabCount, Context context, String _id) {

        super(fm);
        this.tabCount = tabCount;
        this.context = context;
        this._id = _id;
    }

    @Override
    public Fragment getItem(int position) {

        // One bundle is built per getItem call and handed to whichever page is created, so pages
        // never share a Bundle instance.
        Bundle bundle = new Bundle();
        bundle.putString("emp_id",_id);

        switch (position) {

            case 0:
                LeaveStatus leaveStatus = new LeaveStatus();
                leaveStatus.setArguments(bundle);
                return leaveStatus;

            case 1:
                LeaveRequests leaveRequests = new LeaveRequests();
                leaveRequests.setArguments(bundle);
                return leaveRequests;

            case 2:
                LeaveHolidayList holidayList = new LeaveHolidayList();
                holidayList.setArguments(bundle);
                return holidayList;

            // Only positions 0 to 2 create a page; with the count of 3 that ProfileLeave passes,
            // the pager never asks for another position.
            default:
                return null;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike getItem, titles fall back to the holiday-list string for any position past 1.
        if (position == 0)
            return context.getString(R.string.status);
        else if (position == 1)
            return context.getString(R.string.requests);
        else
            return context.getString(R.string.holiday_list);
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
