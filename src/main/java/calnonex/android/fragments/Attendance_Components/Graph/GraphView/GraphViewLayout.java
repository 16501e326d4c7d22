package calnonex.android.fragments.Attendance_Components.Graph.GraphView;

import android.content.Context;
import android.util.AttributeSet;

import calnonex.android.customComponents.APIConstants;
import calnonex.android.volleyCustomRequests.CallLoginActivity;

/**
 * The employee's weekly attendance graph on the attendance card: the team graph's week pager,
 * loading the signed-in employee's own summary instead of the team's.
 */
public class GraphViewLayout extends calnonex.android.fragments_manager.Attendance_Components.Graph.GraphView.GraphViewLayout {

    public GraphViewLayout(Context context) {
        super(context);
    }

    public GraphViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraphViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCalendarListener(IGraphCalListener listener, CallLoginActivity callLoginActivity) {
        setCalendarListener(listener, callLoginActivity, null);
    }

    @Override
    protected String getGraphUrl(String currentMondayWeekDate) {
        return APIConstants.FRAG_ATTENDANCE_GRAPH + currentMondayWeekDate;
    }
}
