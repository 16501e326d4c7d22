package com.calnonex.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that collapses to its header: the children down to the header stay, the
 * rest are cut off. Without a header among its children it collapses to nothing. It starts
 * expanded.
 */
public class ExpandableLinearLayout extends LinearLayout {

    private boolean expanded = true;
    private View header;

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeader(LinearLayout header) {
        this.header = header;
        requestLayout();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        requestLayout();
    }

    public void collapse() {
        expanded = false;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!expanded) {
            setMeasuredDimension(getMeasuredWidth(), getCollapsedHeight());
        }
    }

    private int getCollapsedHeight() {
        if (header == null || header.getParent() != this) {
            return 0;
        }
        int height = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                height += lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
            }
            if (child == header) {
                break;
            }
        }
        return height;
    }
}
