/*
 * Supplies a two-page pager: position 0 is a DashboardFragment and position 1 a Detail_page, each
 * created through its newInstance factory when the pager asks for it. The constructor stores the
 * host's listeners in fields.
 */
package calnonex.android.GestureActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class AdapterGesture extends FragmentStatePagerAdapter {
    /**
     * This count must match the cases in getItem, because positions beyond them would get null.
     */
    private int NUM_ITEMS = 2;
    BackInterfaceForFragments.BackPressListenerForFragment backPressListenerForFragment;
    DetailPageInterface.GetTitleAndIdFromDashboard dashboardListener;
    AdapterInterface adapterInterface;

    public AdapterGesture(FragmentManager fragmentManager, BackInterfaceForFragments.BackPressListenerForFragment back, DetailPageInterface.GetTitleAndIdFromDashboard listener, AdapterInterface adapterInterface) {
        super(fragmentManager);
        backPressListenerForFragment = back;
        dashboardListener = listener;
        this.adapterInterface = adapterInterface;
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return DashboardFragment.newInstance(1, "Page # 2");
            case 1:
                return Detail_page.newInstance(0, "Page # 1");
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the index, so position 1 yields "Page 1".
        return "Page " + position;
    }
}
