/*
 * Checks that two overlapping reloads of the trainings list leave the adapter with the two served
 * rows, not duplicates. The test waits for the first load's request, tagged getting_list, to leave
 * the queue. It then calls onRefresh twice back to back and waits for the queue to empty again
 * before counting.
 */
package calnonex.android.joins;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import calnonex.android.AppTestBase;
import calnonex.android.R;
import calnonex.android.act_lnd.Activity_Lnd_Fragment;
import calnonex.android.customComponents.Constants;

/**
 * A list on AbstractRecyclerFragment (the employee's trainings) loaded again while a load is under
 * way shows each row once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ListLoadTest extends AppTestBase {

    @Test
    public void aReloadDuringALoadShowsEachRowOnce() throws Exception {
        Activity_Lnd_Fragment trainings = (Activity_Lnd_Fragment) detailPage(open("sidenav_view_lnd"), Constants.FragmentsConstIds.EMP_LND);
        RecyclerView list = rows(trainings, 2);
        // Lets the first load finish, so the refreshes below start from a settled list.
        waitUntil(() -> !app.getRequestQueue().isRefreshTokenRequestInQueue("getting_list"));

        // pulled to refresh twice before the first answer has come
        trainings.onRefresh();
        // The second call comes before the first refresh has an answer, so two loads overlap.
        trainings.onRefresh();
        waitUntil(() -> !app.getRequestQueue().isRefreshTokenRequestInQueue("getting_list"));
        // Gives the main looper time to bind rows from the last answer.
        idle(100);

        // Counts the adapter's items, not only the visible children, so duplicates placed off
        // screen would also fail the test.
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.training_name));
        }
        assertEquals(Arrays.asList("Advanced Excel", "Leading teams"), names);
    }
}
