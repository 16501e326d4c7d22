package calnonex.android.overview;

import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;

/**
 * The steps the team overview and beat tests share: the main screen switched to the manager view
 * of the reporting manager's direct reports, and a card of that view brought up.
 */
abstract class ManagerScreens extends AppTestBase {

    /** The main screen as the login leaves it, switched by the drawer's header to the direct reports. */
    GestureAct managerView() throws Exception {
        return managerView(open());
    }

    /** The text of the last toast, or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }
}
