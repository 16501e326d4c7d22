/*
 * Labels a request status code on a TextView with text, a colour and a left-hand icon. The codes
 * 1, 3, 8, 9, 10 and 11 are the ones TravelRequestDetails maps to filter codes.
 */
package calnonex.android.travel_amp_expenses.status;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import calnonex.android.R;

public class CheckRequestStatus {

    Context context;

    public CheckRequestStatus(Context context) {
        this.context = context;
    }

    public void setRequestStatus(TextView tvStatus, int status) {
        // This default label stays for any code the switch does not list.
        String strStatus = context.getString(R.string.unknown_status);
        switch (status) {
            case 3:
                strStatus = context.getString(R.string.auto_approved);
                break;
            case 1:
                strStatus = context.getString(R.string.pending);
                break;
            case 9:
                strStatus = context.getString(R.string.rejected_by_admin);
                break;
            case 11:
                strStatus = context.getString(R.string.rejected_by_approver);
                break;
            case 8:
                strStatus = context.getString(R.string.approved_by_admin);
                break;
            case 10:
                strStatus = context.getString(R.string.approved_by_workflow);
                break;
        }

        tvStatus.setText(strStatus);
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_yettorecive_status);

        // Codes 10, 8 and 3 share the green approved styling and 11 and 9 the red one. Any other
        // code keeps the yet-to-receive icon and leaves the view's current text colour.
        if(status == 1) {
            drawable = context.getResources().getDrawable(R.drawable.ic_pending_status);
            tvStatus.setTextColor(Color.parseColor("#FF9800"));
        } else if(status == 10 || status == 8 || status == 3) {
            drawable = context.getResources().getDrawable(R.drawable.ic_approved_status);
            tvStatus.setTextColor(Color.parseColor("#43A047"));
        } else if(status == 11 || status == 9) {
            drawable = context.getResources().getDrawable(R.drawable.ic_cancel);
            tvStatus.setTextColor(Color.parseColor("#e74c3c"));
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set first;
        // here they are a fixed 40 by 40 pixel square.
        drawable.setBounds(0, 0, 40, 40);
        tvStatus.setCompoundDrawables(drawable, null, null, null);
    }
}
