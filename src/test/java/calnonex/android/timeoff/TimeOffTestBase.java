package calnonex.android.timeoff;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import calnonex.android.AppTestBase;
import calnonex.android.R;

/** The time-off tests' steps beyond the shared ones: lists whose rows replace a loading row. */
abstract class TimeOffTestBase extends AppTestBase {

    /** The rows of a fragment's list once they have arrived. */
    protected static RecyclerView rows(Fragment fragment, int count) {
        RecyclerView list = fragment.getView().findViewById(R.id.listview);
        waitUntil(() -> list.getChildCount() >= count && list.getChildAt(0).getId() == R.id.main_layout);
        return list;
    }
}
