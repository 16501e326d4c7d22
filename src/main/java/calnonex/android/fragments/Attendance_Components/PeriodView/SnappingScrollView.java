package calnonex.android.fragments.Attendance_Components.PeriodView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal scroller of pages as wide as itself, taken from an adapter. A swipe or fling ends
 * on a whole page; scrollTo(true) and scrollTo(false) move one page forward or back.
 */
public class SnappingScrollView extends HorizontalScrollView {

    private LinearLayout pages;
    private boolean flung;

    public SnappingScrollView(Context context) {
        super(context);
        init();
    }

    public SnappingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SnappingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        pages = new LinearLayout(getContext());
        pages.setOrientation(LinearLayout.HORIZONTAL);
        addView(pages, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the pages with the adapter's, each as wide as the scroller.
     */
    public void setAdapter(HorizontalScrollViewAdapter adapter) {
        pages.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View page = adapter.getViewAtPosition(i);
            pages.addView(page, new LinearLayout.LayoutParams(getPageWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).getLayoutParams().width = width;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getPageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getCurrentPage() {
        int width = getPageWidth();
        return width <= 0 ? 0 : Math.round((float) getScrollX() / width);
    }

    private void scrollToPage(int page) {
        int last = pages.getChildCount() - 1;
        page = Math.max(0, Math.min(page, last));
        smoothScrollTo(page * getPageWidth(), 0);
    }

    /**
     * true moves one page forward, false one page back.
     */
    public void scrollTo(boolean forward) {
        scrollToPage(getCurrentPage() + (forward ? 1 : -1));
    }

    public void scrollToFirst() {
        scrollTo(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        flung = false;
        boolean handled = super.onTouchEvent(ev);
        // A release without a fling settles on the nearest page.
        if (!flung && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            scrollToPage(getCurrentPage());
        }
        return handled;
    }

    /**
     * A fling turns one page in its direction instead of sliding freely.
     */
    @Override
    public void fling(int velocityX) {
        flung = true;
        int page = (int) ((float) getScrollX() / Math.max(1, getPageWidth()));
        scrollToPage(velocityX > 0 ? page + 1 : page);
    }

    public interface HorizontalScrollViewAdapter {
        View getViewAtPosition(int position);

        int getCount();
    }
}
