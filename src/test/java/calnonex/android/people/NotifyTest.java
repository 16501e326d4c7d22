/*
 * Checks the people picker as the OKR screen opens it from a new objective's followers field. The
 * test moves the pager to the objectives page, opens the create screen, and builds the picker from
 * the intent that screen recorded. It then types a name prefix that matches one person and chooses
 * that suggestion. It confirms with the check menu item and hands the picker's result back. The
 * chips on the followers field must then name exactly that person.
 */
package calnonex.android.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.doodle.android.chips.ChipsView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_okr.activities.CreateNewObjective;
import calnonex.android.act_okr.fragments.OkrObjective;
import calnonex.android.notify.ActBaseCustomJsonRequestNotify;

/**
 * The people picker, as a new objective's followers field opens it from the OKR card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class NotifyTest extends PeopleTest {

    @Test
    public void peoplePickedByNameGoBackAsChips() throws Exception {
        GestureAct act = open("sidenav_view_okr");
        // Page 1 of the pager holds the objectives page. The frames run so the page's fragment can
        // be created and laid out.
        act.vpPager.setCurrentItem(1);
        frames(act, 1000);
        waitUntil(() -> find(act.getSupportFragmentManager(), OkrObjective.class) != null);
        View page = find(act.getSupportFragmentManager(), OkrObjective.class).getView();
        ((View) page.findViewById(R.id.listview).getParent().getParent()).findViewById(R.id.create_new_objective).performClick();
        // The create button sits in the page around the list, two parents up from the list view.
        CreateNewObjective create = started(act, CreateNewObjective.class);
        ChipsView followers = create.findViewById(R.id.followers);
        // A tap on the chips field's mask starts the picker for a result; the picker is then built
        // from that request.
        followers.getMaskView().performClick();

        ShadowActivity.IntentForResult request = shadowOf(create).getNextStartedActivityForResult();
        ActBaseCustomJsonRequestNotify picker = Robolectric.buildActivity(ActBaseCustomJsonRequestNotify.class, request.intent).setup().get();
        AutoCompleteTextView box = ((ChipsView) picker.findViewById(R.id.cv_contacts)).getOldCustomAutoCompleteView();
        waitUntil(() -> box.getAdapter() != null);
        box.setText("mee");
        // "mee" matches only Meena Iyer, and the wait ends once filtering leaves that single
        // suggestion.
        waitUntil(() -> box.getAdapter().getCount() == 1);
        // a tap on the suggestion's row
        box.getOnItemClickListener().onItemClick(null, box.getAdapter().getView(0, null, null), 0, 0);
        // The check item ends the picker with the chosen person as its result.
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.check));

        // Hands the picker's result code and intent back to the create screen, as onActivityResult
        // would.
        shadowOf(create).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        List<String> names = new ArrayList<>();
        // Reads each chip's contact display name, so the check covers what the field shows.
        for (ChipsView.Chip chip : followers.getChips()) {
            names.add(chip.getContact().getDisplayName());
        }
        assertEquals(java.util.Arrays.asList("Meena Iyer"), names);
    }
}
