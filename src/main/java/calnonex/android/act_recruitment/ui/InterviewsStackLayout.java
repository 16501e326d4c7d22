package calnonex.android.act_recruitment.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The stack of InterviewsCardView cards (see CardStackLayout); the cards cast their parent to this type.
 */
public class InterviewsStackLayout extends CardStackLayout {

    public InterviewsStackLayout(Context context) {
        super(context);
    }

    public InterviewsStackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterviewsStackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
