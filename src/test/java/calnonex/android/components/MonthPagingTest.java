/*
 * Tests AbstractRecyclerFragmentForDate through Days, whose URL ends in "month_year=" so that the
 * fragment can append each page's month. The server answers every month with the same two days.
 * askedMonths rebuilds the order of requested months from the "Calling" lines logged under the
 * Myapp tag. onLoadMore and clearAndReloadData are called directly, in place of the scroll
 * listener, the footer retry and a refresh.
 */
package calnonex.android.components;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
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
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import calnonex.android.recyclerViewComponents.AbstractRecyclerFragmentForDate;
import calnonex.android.recyclerViewComponents.BaseParameters;

/**
 * The month-by-month lists (attendance status): the current month first, then one month back per
 * page, each newest day first; a failed month is asked again, a reload starts over.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthPagingTest extends ListTestBase {

    private static final String PATH = "/test/attendance";
    /**
     * Must match the view type the adapter gives its footer retry row after a failed page.
     */
    private static final int VIEW_TYPE_ADD_SMALL_RETRY_SCREEN = 2;

    public static class Days extends AbstractRecyclerFragmentForDate<Integer> {
        NumberAdapter adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView list = new RecyclerView(getContext());
            adapter = new NumberAdapter(list, new ArrayList<Integer>(), this);
            list.setAdapter(adapter);
            // withSinglePageData(false) keeps paging on, so onLoadMore goes on to fetch earlier
            // months.
            setURLAndAdapter(new BaseParameters().withURL(BASE + PATH + "?display_type=1&month_year=")
                    .withBaseRecyclerAdapter(adapter).withSinglePageData(false));
            return list;
        }

        @Override
        protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
            // The rows sit under data.attendance, and each row becomes its day number.
            return response.getJSONObject("data").getJSONArray("attendance");
        }

        @Override
        protected Integer getJSONClass(JSONObject row) throws JSONException {
            return row.getInt("day");
        }

        @Override
        public void trackerCode() {
        }
    }

    /** The month_year of every request for the list so far. */
    private static List<String> askedMonths() {
        List<String> months = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Myapp")) {
            if (item.msg.startsWith("Calling ") && item.msg.contains(PATH)) {
                // Takes all text after "month_year=" to the end of the message, which works
                // because Days puts month_year last in its URL.
                months.add(item.msg.substring(item.msg.indexOf("month_year=") + "month_year=".length()));
            }
        }
        return months;
    }

    private static String monthsBack(int months) {
        // Counts back from the first day of the current month. The label is the month number
        // without padding, an underscore, then the year.
        LocalDate month = LocalDate.now().withDayOfMonth(1).minusMonths(months);
        return month.getMonthValue() + "_" + month.getYear();
    }

    @Test
    public void pagesGoBackOneMonthAtATime() throws Exception {
        String month = "{\"status\":\"success\",\"data\":{\"attendance\":[{\"day\":1},{\"day\":2}]}}";
        serve("GET" + PATH + ".json", month);
        Days list = show(new Days());
        waitUntil(() -> list.adapter.data.size() == 3);
        // The two days come newest first (2, 1), followed by a null footer row for the next page.
        assertEquals(Arrays.asList(2, 1, null), list.adapter.data);

        // The scroll listener asks for the next page.
        list.onLoadMore(1, 3);
        // The second month's two days go before the footer, so the size goes from 3 to 5.
        waitUntil(() -> list.adapter.data.size() == 5);
        assertEquals(Arrays.asList(2, 1, 2, 1, null), list.adapter.data);

        // With nothing served for the path, the next page fails and row 4 becomes the retry
        // footer.
        serve("GET" + PATH + ".json", null);
        list.onLoadMore(2, 5);
        waitUntil(() -> list.adapter.getItemViewType(4) == VIEW_TYPE_ADD_SMALL_RETRY_SCREEN);
        serve("GET" + PATH + ".json", month);
        // The footer's retry asks again for the page that failed.
        list.onLoadMore(2, 0);
        waitUntil(() -> list.adapter.data.size() == 7);

        // The reload clears the rows and starts over from the current month, which is back to 3
        // rows.
        list.clearAndReloadData();
        waitUntil(() -> list.adapter.data.size() == 3);

        // Five requests in order: this month, one back, two back (failed), two back again (retry),
        // and this month again (reload).
        assertEquals(Arrays.asList(monthsBack(0), monthsBack(1), monthsBack(2), monthsBack(2), monthsBack(0)), askedMonths());
    }

    @Test
    public void aReloadWhileTheMonthLoadsShowsItOnce() throws Exception {
        serve("GET" + PATH + ".json", "{\"status\":\"success\",\"data\":{\"attendance\":[{\"day\":1},{\"day\":2}]}}");
        Days list = show(new Days());
        // A refresh broadcast before the first answer is in.
        list.clearAndReloadData();
        waitUntil(() -> list.adapter.data.size() >= 3);
        // About twenty rounds of waiting let any late answer arrive. The list must still hold one
        // month and its footer, so the first load and the reload were not both added.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            idle(50);
        }
        assertEquals(Arrays.asList(2, 1, null), list.adapter.data);
    }
}
