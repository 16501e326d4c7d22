/*
 * Measures its content at full size and reports only the fraction given by expansion as its
 * height. setExpansion either sets that fraction and lays out again at once, or animates it with a
 * ValueAnimator whose every frame asks for a new layout so the height follows.
 */
package com.calnonex.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calnonex.lib.util.FastOutSlowInInterpolator;

/**
 * A FrameLayout that folds its content away. It starts collapsed (no height); expand() and
 * collapse() slide to the other state, and their false forms jump there at once.
 */
public class ExpandableLayout extends FrameLayout {

    private static final int DURATION = 300;

    /**
     * The share of the content's height that shows: 0 collapsed, 1 expanded.
     */
    private float expansion = 0;
    /**
     * The running animation, if any; it is dropped when a new change starts.
     */
    private ValueAnimator animator;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void expand() {
        expand(true);
    }

    public void expand(boolean animate) {
        setExpansion(1, animate);
    }

    public void collapse() {
        collapse(true);
    }

    public void collapse(boolean animate) {
        setExpansion(0, animate);
    }

    private void setExpansion(float target, boolean animate) {
        // Stopping the old animation keeps two of them from writing expansion at once.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            expansion = target;
            requestLayout();
            return;
        }
        // Starts from the current fraction, so collapsing halfway through an expand turns back
        // from there, still taking the full 300 ms.
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(DURATION);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                expansion = (float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Content measured at 200 px with an expansion of 0.5 gives 100; at 0 the layout is 0
        // high.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
