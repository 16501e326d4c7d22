/*
 * Stand-in for com.addisonelliott.segmentedbutton.SegmentedButton (a segmented control library),
 * written from the project's callers: one button of a SegmentedButtonGroup, a text label that shows
 * whether it is the selected one.
 */
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class SegmentedButton extends TextView {

    public SegmentedButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public SegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
