package calnonex.android.GestureActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import androidx.viewpager.widget.ViewPager;

import calnonex.android.customComponents.VerticalViewPager;

/**
 * Plays a pretend swipe on the card pager: the cards move a third of the way to the next one and
 * back. Then the host is asked to show its own first-time hint (showFirstTimeAnim).
 */
public class VertViewPagerFakeAnimator {

    public VertViewPagerFakeAnimator(VerticalViewPager pager, final BackInterfaceForFragments.BackPressListenerForFragment listener) {
        fakeSwipe(pager, new Runnable() {
            @Override
            public void run() {
                listener.showFirstTimeAnim();
            }
        });
    }

    /**
     * Fake-drags pager towards its next page and back, then runs then. When the pager is already
     * being dragged, only then runs.
     */
    static void fakeSwipe(final ViewPager pager, final Runnable then) {
        if (!pager.beginFakeDrag()) {
            then.run();
            return;
        }
        final float distance = pager.getWidth() / 3f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f, 0f);
        animator.setDuration(1200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float last = 0f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue() * distance;
                if (pager.isFakeDragging()) {
                    // A negative drag moves towards the next page.
                    pager.fakeDragBy(last - offset);
                }
                last = offset;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (pager.isFakeDragging()) {
                    pager.endFakeDrag();
                }
                then.run();
            }
        });
        animator.start();
    }
}
