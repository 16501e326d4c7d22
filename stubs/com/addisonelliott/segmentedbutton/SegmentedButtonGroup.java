/*
 * Stand-in for com.addisonelliott.segmentedbutton.SegmentedButtonGroup (a segmented control library),
 * written from the project's callers: a row of SegmentedButtons (its direct children, equal widths) of
 * which one is selected (getPosition), the first at the start. Tapping another button selects it and tells the
 * listener its position.
 */
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SegmentedButtonGroup extends LinearLayout {

    /**
     * The selection colours are fixed here and the layout's attributes are ignored. In the
     * library, the selected background and text colours come from the buttons' XML attributes.
     */
    private static final int SELECTED_COLOR = Color.rgb(0x0C, 0x67, 0xA0);

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    private OnPositionChangedListener mListener;
    private int mPosition;

    public SegmentedButtonGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        mListener = listener;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LayoutParams lp = generateLayoutParams(params);
        lp.width = 0;
        lp.weight = 1;
        super.addView(child, index, lp);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = indexOfChild(v);
                if (position != mPosition) {
                    mPosition = position;
                    showSelection();
                    if (mListener != null) {
                        mListener.onPositionChanged(position);
                    }
                }
            }
        });
        showSelection();
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean selected = i == mPosition;
            child.setSelected(selected);
            child.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            if (child instanceof SegmentedButton) {
                ((SegmentedButton) child).setTextColor(selected ? Color.WHITE : SELECTED_COLOR);
            }
        }
    }
}
