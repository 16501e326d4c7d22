/*
 * Tracks whether a leave plan has been chosen: getNextField returns LEAVE_TYPE until setPlan_id
 * stores a non-empty plan id, and DONE after that.
 */
package calnonex.android.request_leave;

import calnonex.android.customComponents.Constants;

public class AI_Class_Leave_Status {

    String plan_id;
    String leave_name;
    public enum FIELDS_STATUS {
        LEAVE_TYPE("Please Select Leave Type"),
        DONE("done");

        private final String label;

        private FIELDS_STATUS(String s) {
            label = s;
        }

        /**
         * Returns the label, so LEAVE_TYPE prints as its prompt text rather than its constant
         * name.
         */
        public String toString() {
            return this.label;
        }
    }


    public FIELDS_STATUS getNextField() {
        if (Constants.TextUtils_isEmpty(plan_id)){
            return FIELDS_STATUS.LEAVE_TYPE;
        }
        return FIELDS_STATUS.DONE;
    }

    public void setPlan_id(String plan_id, String leave_name) {
        this.plan_id = plan_id;
        this.leave_name = leave_name;
    }
}
