package calnonex.android.customComponents;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Ties a back arrow and a forward arrow to a pager: a tap moves one page, and an arrow is hidden
 * when there is no page on its side.
 */
public class LeftRightArrowView {

    private ViewPager pager;
    private View left, right;

    public void setViews(final ViewPager pager, View left, View right) {
        this.pager = pager;
        this.left = left;
        this.right = right;
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showArrows();
            }
        });
        showArrows();
    }

    private void showArrows() {
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        int position = pager.getCurrentItem();
        left.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        right.setVisibility(position < count - 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
