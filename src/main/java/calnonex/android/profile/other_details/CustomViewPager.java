/*
 * Both touch entry points check one shared flag before deferring to ViewPager, so clearing it
 * stops the pager from claiming a gesture from its children and also from scrolling on a gesture
 * it already receives.
 */
package calnonex.android.profile.other_details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off with setPagingEnabled(false). Pages can still be
 * changed with setCurrentItem.
 */
public class CustomViewPager extends ViewPager {
    private boolean enabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return enabled && super.onTouchEvent(event);
    }

    /**
     * Each touch event reads the flag afresh, so a change takes effect from the next event, even
     * in the middle of a gesture, and leaves the current page where it is.
     */
    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
