package com.calnonex.lib;

import android.content.Context;
import android.content.res.TypedArray;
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
        setOrientation(VERTICAL);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultOrientation(context, attrs, 0);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultOrientation(context, attrs, defStyleAttr);
    }

    /**
     * Vertical, unless the attributes or the style give an orientation: LinearLayout's own default
     * is horizontal, which the collapsed height, summed down to the header, does not fit.
     */
    private void setDefaultOrientation(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation}, defStyleAttr, 0);
        setOrientation(a.getInt(0, VERTICAL));
        a.recycle();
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
