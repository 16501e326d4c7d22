/*
 * Base for the list-fragment tests. show attaches a fragment to a fresh AppCompatActivity and
 * keeps that activity's controller in screen, so tests can pause and resume it later.
 * NumberAdapter shows Integer rows as bare TextViews and leaves every other view type to
 * BaseRecyclerAdapter. Request URLs start with BASE, and the server set up by AppTestBase answers
 * them.
 */
package calnonex.android.components;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import calnonex.android.AppTestBase;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;

/**
 * A screen to show list fragments in, against the server stand-in.
 */
abstract class ListTestBase extends AppTestBase {

    static final String BASE = "https://acme.portal.example";

    /**
     * Replaced on each show call, so it always refers to the most recently shown fragment's
     * activity.
     */
    ActivityController<AppCompatActivity> screen;

    <F extends Fragment> F show(F fragment) {
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // commitNow attaches the fragment at once, so onCreateView has run and the fragment's
        // adapter exists when show returns.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Rows of numbers; the adapter's own status rows for everything else. */
    static class NumberAdapter extends BaseRecyclerAdapter<Integer> {

        NumberAdapter(RecyclerView recyclerView, List<Integer> items, LoadNewData loader) {
            super(recyclerView, items, loader, false, null);
        }

        @Override
        public int getViewType(int position) {
            // Data rows are all type 0. The tests still read types 1 and 2 on status rows, so
            // those types come from the base adapter rather than from this method.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only type 0 gets a plain TextView holder; status rows are built by the base adapter.
            if (viewType == 0) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }
            return super.onCreateViewHolder(parent, viewType);
        }
    }
}
