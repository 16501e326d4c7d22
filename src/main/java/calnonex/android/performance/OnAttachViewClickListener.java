/*
 * Callback for a clicked view, with an overload that also takes a download flag.
 */
package calnonex.android.performance;

import android.view.View;

public interface OnAttachViewClickListener {
    public void attachClick(View view);

    public void attachClick(View view, Boolean whetherToDownload);
}
