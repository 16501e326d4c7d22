/*
 * Callback reporting which attach view the user clicked to the form screen.
 */
package calnonex.android.act_recruitment.submission_form;

import android.view.View;

interface OnAttachViewClickListener {
    void attachClick(View attachView);
}
