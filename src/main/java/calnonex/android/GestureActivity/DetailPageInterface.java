/*
 * Callback contracts for handing a title and position to the detail page, loading it, and
 * scrolling to it from the dashboard.
 */
package calnonex.android.GestureActivity;

public class DetailPageInterface {
    public interface HandleTitleAndFragment {
         void broadcastChange(CharSequence title, int position);

         void loadPage();
    }

    public interface GetTitleAndIdFromDashboard {
         void getTitleAndConstIdFromDashboard(CharSequence charSequence, int prev_position);

         void scrollToDetailPage();
    }
}
