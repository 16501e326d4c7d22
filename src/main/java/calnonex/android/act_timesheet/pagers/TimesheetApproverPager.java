/*
 * Supplies the timesheet approver's tab pages: position 0 gets the all-timesheets list, and any
 * other position gets the employee summary, with titles following the same rule. The page count is
 * whatever the caller passes in.
 */
package calnonex.android.act_timesheet.pagers;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.act_timesheet.fragments.AllTimesheetFragment;
import calnonex.android.act_timesheet.fragments.TimesheetEmployeeSummaryFragment;

public class TimesheetApproverPager extends FragmentStatePagerAdapter{

    private int tabCount;
    private Context context;

    public TimesheetApproverPager(FragmentManager fm, int tabCount, Context context){
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        // Only position 0 is tested, so a tab count above two would repeat the summary page for
        // every later position.
        if(position == 0)
            return AllTimesheetFragment.newInstance();
        else
            return TimesheetEmployeeSummaryFragment.newInstance();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        if(position == 0)
            return context.getString(R.string.all_timesheet);
        else
            return context.getString(R.string.employee_summary);
    }

    @Override
    public int getCount() {
        // The count is not tied to the two page kinds. It comes straight from the constructor
        // argument.
        return tabCount;
    }
}
