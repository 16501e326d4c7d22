package calnonex.android.request_leave;

import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;

/**
 * The leave form a manager fills for a team member (EXTRA_PARAM the member's id, EXTRA_PARAM_1 the
 * manager's relationship id): the member's leave types, and the request goes to the team's apply
 * path.
 */
public class Request_LeaveBaseCustomJsonRequest_Man extends Request_LeaveBaseCustomJsonRequest {

    @Override
    protected String getLeaveTypesUrl() {
        return APIConstants.ACT_TIMEOFF_ADMIN_LEAVE_LIST + getIntent().getStringExtra(Constants.EXTRA_PARAM);
    }

    @Override
    protected String getPostUrl() {
        return APIConstants.REQUEST_LEAVE_MY_TEAM + getIntent().getStringExtra(Constants.EXTRA_PARAM)
                + "?rel_id=" + getIntent().getStringExtra(Constants.EXTRA_PARAM_1);
    }
}
