package calnonex.android.customComponents;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.permissions.sub_permissions.Sub_Permissions;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;

/**
 * Base of the manager team lists: a list of the response's JSON rows as they are, for the team the
 * manager chose in the drawer of the host GestureAct.
 */
public abstract class ManagerRecyclerParamFragment extends AbstractRecyclerFragment<JSONObject> {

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

    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObject) throws JSONException {
        return jsonObject;
    }
}
