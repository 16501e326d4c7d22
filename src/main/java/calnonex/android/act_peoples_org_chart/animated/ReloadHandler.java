/*
 * Receives OrgChartView's navigation requests: 1 for left, 2 for right, 3 for a member and 4 for
 * top, each with the chosen person's id.
 */
package calnonex.android.act_peoples_org_chart.animated;

public interface ReloadHandler {
    void reload(int clickedView,String my_id);
}
