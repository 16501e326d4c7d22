/*
 * FlowLayout_AttachFile: the project's own layout in the chips package (its file was missing), written
 * from its callers: the flow layout that holds attachment views, in rows like FlowLayout.
 */
package com.doodle.android.chips;

import android.content.Context;
import android.util.AttributeSet;

public class FlowLayout_AttachFile extends FlowLayout {

    public FlowLayout_AttachFile(Context context) {
        super(context);
    }

    public FlowLayout_AttachFile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout_AttachFile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
