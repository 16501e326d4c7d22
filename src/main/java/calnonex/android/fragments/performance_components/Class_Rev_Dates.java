package calnonex.android.fragments.performance_components;

import org.json.JSONObject;

import calnonex.android.customComponents.APIConstants;

/**
 * One choosable revision period: its label and id. Built from a revision entry (month, year and
 * _id) when one is given, else from the label and id passed.
 */
public class Class_Rev_Dates {

    private String title;
    private String id;

    public Class_Rev_Dates(JSONObject revision, String title, String id) {
        if (revision != null) {
            this.title = revision.optString(APIConstants.COMPENSATION_CARD_CTC_REV_C.month) + " "
                    + revision.optString(APIConstants.COMPENSATION_CARD_CTC_REV_C.year);
            this.id = revision.optString(APIConstants.COMPENSATION_CARD_CTC_REV_C._id);
        } else {
            this.title = title;
            this.id = id;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
