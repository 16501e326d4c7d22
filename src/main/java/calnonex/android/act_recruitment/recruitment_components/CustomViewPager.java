/*
 * A ViewPager whose page swiping can be switched off: after disableScroll(true), both touch hooks
 * return false before the ViewPager code runs. Drags are then neither intercepted from child views
 * nor handled as page swipes.
 */
package calnonex.android.act_recruitment.recruitment_components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    private Boolean disable = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !disable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !disable && super.onTouchEvent(event);
    }

    public void disableScroll(Boolean value) {
        disable = value;
    }
}
