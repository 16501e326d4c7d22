package calnonex.android.act_okr.okr_components;

import android.content.Context;
import android.util.AttributeSet;

import calnonex.android.customComponents.peoples_frame_scroller.MyFrameLayout;

/**
 * The overlapping row of people pictures on the OKR cards and the objective header: the pictures
 * frame of the people screens (MyFrameLayout), under the name the OKR layouts use.
 */
public class CollaboratorsFrameLayout extends MyFrameLayout {

    public CollaboratorsFrameLayout(Context context) {
        super(context);
    }

    public CollaboratorsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
