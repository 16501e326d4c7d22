package calnonex.android.customComponents.approvers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.json.JSONObject;

import java.util.ArrayList;

import calnonex.android.customComponents.chips.SmallChipFullInfo;

/**
 * Shows an approval chain. Each level becomes one child, a column with a chip (picture, name,
 * designation) for each approver of that level, in chain order.
 */
public class Approvers_Layout extends LinearLayout {

    public Approvers_Layout(Context context) {
        super(context);
    }

    public Approvers_Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Approvers_Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces what was shown. A null chain shows nothing.
     */
    public void generateApproversLayout(ArrayList<ArrayList<JSONObject>> levels) {
        removeAllViews();
        if (levels == null) {
            return;
        }
        for (ArrayList<JSONObject> level : levels) {
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (JSONObject approver : level) {
                SmallChipFullInfo chip = new SmallChipFullInfo(getContext());
                chip.generateLayout(approver);
                column.addView(chip);
            }
            addView(column);
        }
    }
}
