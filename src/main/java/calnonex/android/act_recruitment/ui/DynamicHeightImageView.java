/*
 * Image view whose measured height is its width times a ratio, read from the heightRatio XML
 * attribute (default 1.0) or set in code.
 */
package calnonex.android.act_recruitment.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import calnonex.android.R;

public class DynamicHeightImageView extends AppCompatImageView {
    private double mHeightRatio;

    public DynamicHeightImageView(Context context) {
        super(context);
        init(context, null);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor the attribute is not read, so the ratio stays 0.0 and onMeasure
        // falls back to normal ImageView measuring.
        if (isInEditMode()) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicHeightImageView);
        try {
            mHeightRatio = a.getFloat(R.styleable.DynamicHeightImageView_heightRatio, 1.0f);
        } finally {
            a.recycle();
        }
    }

    /**
     * Sets the height / width ratio. eg. 1 = square, 1.5 = the height is 1.5 times the size of the width.
     *
     * @param ratio height / width ratio
     */
    public void setHeightRatio(double ratio) {
        // Layout is requested only when the ratio changes, so setting the same value again costs
        // no new measure pass.
        if (ratio != mHeightRatio) {
            mHeightRatio = ratio;
            requestLayout();
        }
    }

    public double getHeightRatio() {
        return mHeightRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of zero or below keeps the default measuring; otherwise the height spec is
        // ignored entirely.
        if (mHeightRatio > 0.0) {
            // set the image views size
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // E.g. width 400 with ratio 1.5 gives height 600; the cast truncates, so 300 with
            // ratio 1.333 gives 399.
            int height = (int) (width * mHeightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
