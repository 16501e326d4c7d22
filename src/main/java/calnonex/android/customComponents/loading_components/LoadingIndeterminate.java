/*
 * Wraps an indeterminate ProgressBar whose spinner is tinted with color_2. That color comes from
 * the lcolor attribute, or from colorPrimaryDark when the attribute is not given. The color is
 * resolved before initView because initialiseAll reads it while building the bar.
 */
package calnonex.android.customComponents.loading_components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import calnonex.android.R;
import calnonex.android.graph.MyUtils;

public class LoadingIndeterminate extends LinearLayout {
    int color_2;
    int pix;

    public LoadingIndeterminate(Context context) {
        super(context);
        // No attributes are available here, so the default color is used directly.
        color_2 = context.getResources().getColor(R.color.colorPrimaryDark);
        initView(context);
    }

    public LoadingIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrib(context, attrs);
        initView(context);
    }

    public LoadingIndeterminate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrib(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        initialiseAll(context);
        pix = MyUtils.dip2px(getContext(), 150);
    }

    private void initAttrib(Context context, AttributeSet attrs) {
        // lcolor falls back to colorPrimaryDark when it is not set. The TypedArray is recycled
        // once the color has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingIndeterminate, 0, 0);
        color_2 = a.getColor(R.styleable.LoadingIndeterminate_lcolor, context.getResources().getColor(R.color.colorPrimaryDark));
        a.recycle();
    }

    void initialiseAll(Context mContext) {
        ProgressBar progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        // MULTIPLY blends color_2 with the drawable's own colors rather than replacing them.
        progressBar.getIndeterminateDrawable().setColorFilter(color_2, PorterDuff.Mode.MULTIPLY);
        // WRAP_CONTENT keeps the spinner at its natural size. Its placement comes from this
        // layout's gravity, which both handlers set to center.
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(progressBar);
    }
}
