package calnonex.android.overview;

import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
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

    /**
     * FileProvider keeps the folders of its paths, once read, for the life of the class; each test has
     * its own files folder, so they are read again for each.
     */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The main screen as the login leaves it, switched by the drawer's header to the direct reports. */
    GestureAct managerView() throws Exception {
        GestureAct act = open();
        ViewGroup switcher = act.findViewById(R.id.switchHelperView);
        waitUntil(() -> switcher.getChildCount() > 2);
        tap(switcher.getChildAt(2));
        idle(500);
        return act;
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
