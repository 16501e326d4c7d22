package calnonex.android.overview;

import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.customComponents.VerticalViewPager;
import calnonex.android.dashboard.DashBoardAdapter;

/**
 * The steps the team overview and beat tests share: the main screen switched to the manager view
 * of the reporting manager's direct reports, and a card of that view brought up.
 */
abstract class ManagerScreens extends AppTestBase {

    /** The main screen as the login leaves it, switched by the drawer's header to the direct reports. */
    GestureAct managerView() throws Exception {
        return managerView(open());
    }

    /** Scrolls the dashboard to the card of this constant id. */
    static void showCard(GestureAct act, int card) {
        VerticalViewPager cards = act.findViewById(R.id.verticalviewpager);
        waitUntil(() -> {
            DashBoardAdapter adapter = (DashBoardAdapter) cards.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getConstID(i) == card) {
                    cards.setCurrentItem(i);
                    return true;
                }
            }
            return false;
        });
        for (int t = 0; t < 800; t += 16) {
            idle(16);
            cards.computeScroll();
        }
    }

    /** The text of the last toast, or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }
}
