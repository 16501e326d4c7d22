package calnonex.android.act_recruitment.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The stack of ShortlistCardView cards (see CardStackLayout); the cards cast their parent to this type.
 */
public class ShortlistStackLayout extends CardStackLayout {

    public ShortlistStackLayout(Context context) {
        super(context);
    }

    public ShortlistStackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortlistStackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
