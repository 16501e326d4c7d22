/*
 * Tests AbstractRecyclerFragment through Numbers, a one-page list shown reversed, whose URL
 * numbers builds from a path. doWhateverWithList records what it was handed and how many rows the
 * adapter showed at that moment, and notifyError sets failed. The tests cover row order and bad
 * rows, a reload from a broadcast after pause and resume, and a retry after a failed load.
 */
package calnonex.android.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;

/**
 * The list screens' load from the server: rows in the order asked for, a bad entry left out, and a
 * failed load that shows the retry view and loads again on retry.
 */
@RunWith(RobolectricTestRunner.class)
public class RecyclerListTest extends ListTestBase {

    /**
     * Must match the adapter's full-screen error view type.
     */
    private static final int VIEW_TYPE_BIG_ERROR_SCREEN = 1;

    public static class Numbers extends AbstractRecyclerFragment<Integer> {
        NumberAdapter adapter;
        ArrayList<Integer> handed;
        /**
         * Stays -1 until doWhateverWithList runs; a value of 0 means the adapter had no rows yet
         * when the list was handed over.
         */
        int shownWhenHanded = -1;
        boolean failed;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView list = new RecyclerView(getContext());
            adapter = new NumberAdapter(list, new ArrayList<Integer>(), this);
            list.setAdapter(adapter);
            setURLAndAdapter(new BaseParameters().withURL(getArguments().getString("url"))
                    .withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(true));
            return list;
        }

        @Override
        protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
            return response.getJSONArray("data");
        }

        @Override
        protected Integer getRequiredObject(JSONObject row) throws JSONException {
            // getInt throws JSONException for a row without "n", such as {"x":0}; the test expects
            // that row to be left out rather than failing the load.
            return row.getInt("n");
        }

        @Override
        protected void doWhateverWithList(ArrayList<Integer> list) {
            // A copy, so later changes to the adapter's data do not show up in handed.
            handed = new ArrayList<>(list);
            shownWhenHanded = adapter.data.size();
        }

        @Override
        protected void notifyError() {
            failed = true;
        }

        @Override
        public void trackerCode() {
        }
    }

    private Numbers numbers(String path) {
        Numbers fragment = new Numbers();
        Bundle args = new Bundle();
        args.putString("url", BASE + path);
        fragment.setArguments(args);
        return show(fragment);
    }

    @Test
    public void rowsComeReversedWithoutTheBadEntry() throws Exception {
        serve("GET/test/requests.json", "{\"status\":\"success\",\"data\":[{\"n\":1},{\"n\":2},{\"x\":0},{\"n\":3}]}");
        Numbers list = numbers("/test/requests");
        waitUntil(() -> list.handed != null);

        assertEquals(Arrays.asList(3, 2, 1), list.adapter.data);
        // The subclass sees the rows before the adapter shows them, so its order is what shows.
        assertEquals(Arrays.asList(3, 2, 1), list.handed);
        assertEquals(0, list.shownWhenHanded);

        // Another screen's change: the list reloads once, even after being paused and resumed.
        screen.pause().resume();
        list.handed = null;
        serve("GET/test/requests.json", "{\"status\":\"success\",\"data\":[{\"n\":4}]}");
        list.getActivity().sendBroadcast(new Intent("calnonex.refresh"));
        waitUntil(() -> list.handed != null);
        // The pause and idle give any second reload time to land. The data must still be just [4],
        // not [4, 4].
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(4), list.adapter.data);
    }

    @Test
    public void failedLoadShowsRetryAndRetryLoadsAgain() throws Exception {
        // Nothing is served for /test/late, so the load fails and notifyError runs.
        Numbers list = numbers("/test/late");
        waitUntil(() -> list.failed);
        assertEquals(VIEW_TYPE_BIG_ERROR_SCREEN, list.adapter.getItemViewType(0));

        serve("GET/test/late.json", "{\"status\":\"success\",\"data\":[{\"n\":7}]}");
        // What the full-screen retry button asks for.
        list.onLoadMore(0, 0);
        waitUntil(() -> list.handed != null);
        assertEquals(Arrays.asList(7), list.adapter.data);
        assertTrue(list.adapter.getItemViewType(0) != VIEW_TYPE_BIG_ERROR_SCREEN);
    }
}
