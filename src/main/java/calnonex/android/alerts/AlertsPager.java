package calnonex.android.alerts;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;

/**
 * The two tabs of Activity_Alerts: notifications at position 0 and pending actions at position 1,
 * the positions its SHOW_ALERTS and "show_page" extras select.
 */
public class AlertsPager extends FragmentStatePagerAdapter {

    private Context context;

    public AlertsPager(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            return new Fragment_Notifications();
        }
        return new Fragment_Actions();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.alerts : R.string.actions);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
