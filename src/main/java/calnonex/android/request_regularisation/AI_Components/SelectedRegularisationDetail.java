/*
 * Pairs a plan id with a display name; AI_FormFilledStatus sends the id as category and shows the
 * name in its summaries.
 */
package calnonex.android.request_regularisation.AI_Components;

public class SelectedRegularisationDetail {
    String plan_id;
    String regularisation_name;

    public SelectedRegularisationDetail(String plan_id, String regularisation_name) {
        this.plan_id = plan_id;
        this.regularisation_name = regularisation_name;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public String getRegularisation_name() {
        return regularisation_name;
    }
}
