/*
 * Opens the OKR entry from the side navigation and goes to its objective page. From there it opens
 * the new-objective screen and taps the private-alignment info icon, then checks the message in
 * the newest window over that screen.
 */
package calnonex.android.assistant;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_okr.activities.CreateNewObjective;
import calnonex.android.act_okr.fragments.OkrObjective;
import calnonex.android.customComponents.Constants;

/**
 * Constants' tooltip where a caller shows it: the alignment's info icon of a new objective, from
 * the OKR card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ToolTipTest extends AppTestBase {

    @Test
    public void alignmentInfoShowsItsTooltip() throws Exception {
        GestureAct main = open("sidenav_view_okr");
        detailPage(main, Constants.FragmentsConstIds.EMP_OKR);
        // Both the fragment and its view must be present, because the next line reads the view
        // straight away; checking the fragment alone could hand back a null view.
        waitUntil(() -> find(main.getSupportFragmentManager(), OkrObjective.class) != null
                && find(main.getSupportFragmentManager(), OkrObjective.class).getView() != null);
        View page = find(main.getSupportFragmentManager(), OkrObjective.class).getView();
        ((View) page.findViewById(R.id.listview).getParent().getParent()).findViewById(R.id.create_new_objective).performClick();
        // The click starts CreateNewObjective from the main activity; the test continues on that
        // started screen.
        CreateNewObjective create = started(main, CreateNewObjective.class);

        tap(create.findViewById(R.id.align_private_info));
        // The tooltip is not part of the create screen's own layout; it is read from the newest
        // window over that screen, through its message view.
        assertEquals("This alignment will be only visible to you.",
                ((TextView) lastWindow(create).findViewById(R.id.message)).getText().toString());
    }
}
