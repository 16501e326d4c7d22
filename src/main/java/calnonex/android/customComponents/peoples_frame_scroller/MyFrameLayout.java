/*
 * Lays fixed-size avatar views out in one row inside a FrameLayout. Each view is shifted right by
 * the margin times its index, so a 60dp child with a 40dp step overlaps its neighbour by 20dp.
 * setScrollLayout links the surrounding HorizontalScrollView and the forward and backward arrow
 * views. It must be called before checkIfSizeGTS or handleVisibility, because both use those
 * references. The arrows are shown or hidden from the scroll position.
 */
package calnonex.android.customComponents.peoples_frame_scroller;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.graph.MyUtils;

public class MyFrameLayout extends FrameLayout {
    DisplayMetrics metrics;
    float margin = 0;
    int childSize = 0;

    HorizontalScrollView horiz_scroll;

    View forward, backward;


    public MyFrameLayout(Context context) {
        super(context);
        initMe(context);
    }

    public MyFrameLayout(Context context, AttributeSet atribs) {
        super(context, atribs);
        initMe(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initMe(context);
    }

    public MyFrameLayout(Context context, AttributeSet atribs, int width, int height) {
        super(context, atribs, width, height);
        initMe(context);
    }

    private void initMe(Context context) {

        metrics = context.getResources().getDisplayMetrics();
        // Both sizes are converted from dp to pixels once, so all later layout sums are in pixels.
        margin = MyUtils.dip2px(context, 40f);
        childSize = MyUtils.dip2px(context, 60f);
    }

    public void addNewView(View view, String url) {
        LayoutParams params = new LayoutParams(childSize, childSize);
        // The child count is read before addView, so the first view sits at 0, the second at one
        // margin and the third at two.
        params.setMargins((int) (margin * getChildCount()), 0, 0, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(params);
        addView(view);

        if (!Constants.TextUtils_isEmpty(url))
            Picasso.with(getContext()).load(url).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).placeholder(R.drawable.dashboardprofile).error(R.drawable.dashboardprofile).into((CircleImageView) view);

    }


    public void checkIfSizeGTS() {
        // Checks content width against the scroll view's width, which is 0 before layout, so call
        // this after layout.
        float childSize = getChildSize();
        Log.i("MyFrameLayout", "Test " + childSize + " || " + horiz_scroll.getWidth());
        if (childSize > horiz_scroll.getWidth()) {
            forward.setVisibility(VISIBLE);
            backward.setVisibility(VISIBLE);
        }

        // Both arrows may be made visible above; this then hides whichever end is already reached.
        handleVisibility();
    }

    public void setScrollLayout(HorizontalScrollView horiz_scroll, View forward, View backward) {
        this.horiz_scroll = horiz_scroll;
        this.forward = forward;
        this.backward = backward;

        horiz_scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                handleVisibility();
            }
        });
    }

    public void handleVisibility() {

        int scrollX = horiz_scroll.getScrollX();

        // A 3-pixel tolerance counts a nearly reset scroll as being at the start.
        if (scrollX <= 3){
            showHideView(backward,false);
        }else{
            showHideView(backward,true);
        }


        // For example, with width 300, content 500 and scrollX 197, 497 >= 497, so the forward
        // arrow is hidden.
        if ((horiz_scroll.getWidth() + horiz_scroll.getScrollX()) >= horiz_scroll.getChildAt(0).getWidth() -3){
            showHideView(forward,false);
        }else{
            showHideView(forward,true);
        }

    }

    public void showHideView(View v, boolean visible) {
        if (visible)
            v.setVisibility(View.VISIBLE);
        else
            v.setVisibility(View.INVISIBLE);

    }


    /**
     * The total row width is one full child plus one margin for each further child, so three
     * children give 60dp + 2×40dp = 140dp in pixels.
     */
    private float getChildSize() {
        float w = 0;
        if (getChildCount() > 1) {
            w = ((getChildCount() - 1) * margin);
        }
        return childSize + w;
    }


    @Override
    public void removeView(View view) {
        super.removeView(view);
    }
}
