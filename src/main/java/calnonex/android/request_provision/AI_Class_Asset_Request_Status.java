/*
 * Holds the request being built in the asset chat: the chosen provision, the chosen id in _id, and
 * the event title. getNextField turns that state into the next step, getAssetFilledRequestDetail
 * builds the confirmation text, and getFilledStatus builds the JSON body to post.
 */
package calnonex.android.request_provision;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class AI_Class_Asset_Request_Status {

    public String _id;
    private Class_Allot_Provision provision;
    public String title;

    public AI_Class_Asset_Request_Status() {
        // Starts with a default provision, so getNextField and getFilledStatus never meet a null
        // provision before setSelAsset.
        provision = new Class_Allot_Provision();
    }

    public JSONObject getFilledStatus() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("provision_type_id", provision.getProvision_type_id());
        object.put("request_type", 1);
        object.put("workflow_id",provision.workflow_id);
        return object;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Steps of the flow; toString returns the prompt text, which showAllAsset shows as the bot
     * message.
     */
    public enum FIELDS_STATUS {
        ASSET_TYPE("Please Select Asset Type you want to Request"),
        SELECT_ASSET_TYPE("Please select asset type"), DONE("done");

        private final String text;

        private FIELDS_STATUS(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }


    /**
     * Checks the provision first: ASSET_TYPE while Constants.TextUtils_isEmpty reports its id
     * empty, SELECT_ASSET_TYPE when only _id is null or zero length, otherwise DONE. After a
     * choice the fragment sets both to the same id, for example "p1", which gives DONE.
     */
    public FIELDS_STATUS getNextField() {
        if (Constants.TextUtils_isEmpty(provision.getProvision_type_id()))
            return FIELDS_STATUS.ASSET_TYPE;
        else if (TextUtils.isEmpty(_id))
            return FIELDS_STATUS.SELECT_ASSET_TYPE;
        else
            return FIELDS_STATUS.DONE;
    }

    public void setSelAsset(Class_Allot_Provision selLeaveType) {
        this.provision = selLeaveType;
    }

    public String getSelectedPovisionName() {
        return provision.provision_name;
    }

    public String getAssetFilledRequestDetail(Context context) {
        return String.format(context.getResources().getString(R.string.sure_you_want_request_for_allotment), getSelectedPovisionName(), title);
    }

}
