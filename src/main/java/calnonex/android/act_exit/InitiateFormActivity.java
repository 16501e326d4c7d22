package calnonex.android.act_exit;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;

/**
 * The exit form of one self-exit request (its _id in EXTRA_PARAM), loaded from
 * SELF_EXIT_FORM_DETAILS with the answers given, shown read-only in the initiate screen's layout.
 */
public class InitiateFormActivity extends InitiateActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_initiate_form;
    }

    @Override
    protected String getFormUrl() {
        return APIConstants.SELF_EXIT_FORM_DETAILS + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM);
    }

    @Override
    boolean isReadonly() {
        return true;
    }
}
