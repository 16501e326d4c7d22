/*
 * Lets a ViewPager's swiping be turned on and off. While scroll is false, both touch overrides
 * return false without calling the pager, so drags neither turn pages nor get taken from child
 * views.
 */
package calnonex.android.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off with setScroll(false); setCurrentItem still moves it.
 */
public class SwipeViewPager extends ViewPager {

    private boolean scroll = true;

    public SwipeViewPager(Context context) {
        super(context);
    }

    public SwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && skips the pager's own check entirely when scrolling is off.
        return scroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scroll && super.onTouchEvent(event);
    }
}
