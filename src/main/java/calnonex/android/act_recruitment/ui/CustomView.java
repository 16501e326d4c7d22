/*
 * Places child views in left-to-right rows inside a vertically scrolling view, starting a new row
 * when the next child would pass the width of an inner FrameLayout. Children enter that
 * FrameLayout through addChildView, and each position is written as left and top margins, which
 * the FrameLayout treats as offsets from its corner. Placement runs automatically only on the
 * first measure, so children should be added before that.
 */
package calnonex.android.act_recruitment.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public class CustomView extends ScrollView {

    FrameLayout layout;

    /**
     * Cursor for the next child's offsets in pixels; updateViews never resets it, so a second call
     * continues after the last placed child.
     */
    int x = 0, y = 0;

    int childWidth = 0;

    public static final int START_MARGIN = 12;
    public static final int TOP_MARGIN = 6;

    boolean isFirstTime = true;

    int widthMeasureSpec, heightMeasureSpec;


    public CustomView(Context context) {
        super(context);

        initView();
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        layout = new FrameLayout(getContext());

        layout.setMinimumWidth(1500);

        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        addView(layout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Later measure passes skip placement, so children added after the first measure need an
        // explicit updateViews call.
        if (isFirstTime) {
            this.widthMeasureSpec = widthMeasureSpec;
            this.heightMeasureSpec = heightMeasureSpec;

            updateViews();

            isFirstTime = false;
        }
    }

    public void updateViews() {
        int childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);

        layout.measure(childWidthSpec, childHeightSpec);
        int layoutWidth = layout.getMeasuredWidth();

        for (int i = 0; i < layout.getChildCount(); i++) {

            View v = layout.getChildAt(i);

            v.measure(childWidthSpec, childHeightSpec);

            int childWidth = v.getMeasuredWidth();
            int childHeight = v.getMeasuredHeight();

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            // x is 0 only before the very first child, since every branch advances x; later rows
            // begin in the wrap branch instead.
            if (x == 0) {
                params.setMargins(x + START_MARGIN, y + TOP_MARGIN, START_MARGIN, TOP_MARGIN);

                x = x + childWidth + START_MARGIN * 2;

            } else if (x + childWidth + START_MARGIN * 2 <= layoutWidth) {
                params.setMargins(x + START_MARGIN, y + TOP_MARGIN, START_MARGIN, TOP_MARGIN);

                x = x + childWidth + START_MARGIN * 2;

            } else {
                // wrap to the next row
                x = 0;

                // The row drop is the wrapping child's own height plus TOP_MARGIN. Example: with
                // layoutWidth 300, two 100 px children leave x at 248; a third needs 248 + 124 =
                // 372 > 300, so it wraps with top margin 12 plus its height, and x becomes 124.
                y = y + TOP_MARGIN + childHeight;
                params.setMargins(x + START_MARGIN, y + TOP_MARGIN, START_MARGIN, TOP_MARGIN);

                x = x + childWidth + START_MARGIN * 2;

            }

            v.setLayoutParams(params);
        }
    }

    public void addChildView(View childView) {
        layout.addView(childView);
    }
}
