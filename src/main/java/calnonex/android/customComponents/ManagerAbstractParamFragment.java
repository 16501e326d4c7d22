package calnonex.android.customComponents;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.fragments.AbstractFragment;
import calnonex.android.permissions.sub_permissions.Sub_Permissions;

/**
 * Base of the manager dashboard cards. They read the team the manager chose in the drawer from
 * the host GestureAct, so they must be shown inside it.
 */
public abstract class ManagerAbstractParamFragment extends AbstractFragment {

    /**
     * The query text that selects the team, e.g. "rel_id=12&direct_reportee=true"; empty in
     * employee mode.
     */
    public String getManagerParam() {
        return ((GestureAct) getActivity()).getManagerParams();
    }

    public Sub_Permissions getManagerPerm() {
        return ((GestureAct) getActivity()).getManagerPerm();
    }
}
