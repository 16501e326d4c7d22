/*
 * Checks a reporting manager's team assets in the manager view: the team card's pager with one
 * page per asset type, and detail page 10's list of members with their expandable asset lines.
 * teamCard() opens the app, switches to the manager view, shows card 10, and waits for its
 * fragment, setting act for the tests that follow. Expected texts are those of the served team
 * data.
 */
package calnonex.android.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.fragments_manager.Fragment_Provision;

/**
 * A reporting manager's team assets: the team assets card (card 10) in the manager view of the
 * direct reports, and its detail page (DP 10) with the assets of each team member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ManagerAssetsTest extends AppTestBase {

    private GestureAct act;

    /** The manager view of the direct reports, showing the team assets card. */
    private Fragment_Provision teamCard() throws Exception {
        // managerView(act)'s result is not used; act stays the activity returned by open().
        act = open();
        managerView(act);
        showCard(act, 10);
        // The fragment appears only after showCard, so the test waits before looking it up, and
        // the second lookup returns the fragment the wait saw.
        waitUntil(() -> find(act.getSupportFragmentManager(), Fragment_Provision.class) != null);
        return find(act.getSupportFragmentManager(), Fragment_Provision.class);
    }

    @Test
    public void cardShowsTheTeamsAssetsPerType() throws Exception {
        ViewPager pager = teamCard().getView().findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        assertEquals("Laptop", text(pager.getChildAt(0), R.id.item_name));
        assertEquals("03", text(pager.getChildAt(0), R.id.quantity));
        // The allocated-to label is the member count, in two digits, followed by a space and the
        // employee string.
        assertEquals("02 " + act.getString(R.string.employee), text(pager.getChildAt(1), R.id.allocated_to));
    }

    @Test
    public void detailPageListsEachMembersAssetsAndExpandsOne() throws Exception {
        teamCard();
        RecyclerView list = rows(detailPage(act, 10), 2);
        View ravi = list.getChildAt(0);
        assertEquals("Ravi Kumar", text(ravi, R.id.chip_data_1));
        assertEquals("ACM002", text(ravi, R.id.chip_data_2));
        // The count is the number of asset types, not units: Ravi has a laptop (01) and two phones
        // (02), which is 3 units but shows "2".
        assertEquals("2", text(ravi, R.id.provision_alloted));
        View meena = list.getChildAt(1);
        assertEquals("Meena Iyer", text(meena, R.id.chip_data_1));
        assertEquals("1", text(meena, R.id.provision_alloted));

        LinearLayout raviAssets = ravi.findViewById(R.id.expand_text);
        assertEquals("Laptop : 01", text(raviAssets.getChildAt(0), R.id.text1));
        assertEquals("Mobile phone : 02", text(raviAssets.getChildAt(1), R.id.text1));
        // A member's list starts folded to zero height; the 500 ms pauses let the expand and fold
        // animations finish before the heights are read.
        assertEquals(0, ravi.findViewById(R.id.expandable_layout).getHeight());
        tap(ravi.findViewById(R.id.expand_switch));
        idle(500);
        assertTrue(ravi.findViewById(R.id.expandable_layout).getHeight() > 0);
        // expanding another member folds the first
        tap(meena.findViewById(R.id.expand_switch));
        idle(500);
        assertEquals(0, ravi.findViewById(R.id.expandable_layout).getHeight());
        assertTrue(meena.findViewById(R.id.expandable_layout).getHeight() > 0);
    }
}
