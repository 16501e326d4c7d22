/*
 * While the pager scrolls, raises the elevations of the card being left and the card being
 * approached in proportion to the scroll offset. It registers itself as a page-change listener in
 * its constructor; the page-transform hook and the other callbacks do nothing. Scroll direction is
 * worked out by comparing the current offset with the one from the previous call.
 */
package calnonex.android.request_claim.smartScan.cardView;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private CardAdapter mAdapter;

    private float mLastOffset;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        viewPager.addOnPageChangeListener(this);
        mAdapter = adapter;
    }

    @Override
    public void transformPage(View view, float position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float scale, scaleDown;
        int currentPosition;
        int nextPosition;
        scale = 1;
        float baseElevation = mAdapter.getBaseElevation();
        // With scale fixed at 1, the raised amount equals the base, so elevations range from base
        // to twice the base.
        float raisedElevation = baseElevation * scale;


        // A falling offset means a leftward scroll. mLastOffset starts at 0, so the first call
        // always counts as rightward.
        boolean toLeft = mLastOffset > positionOffset;

        if (toLeft) { // Slide to the left
            currentPosition = position + 1;
            nextPosition = position;
            // Example: leftward at position 1 with offset 0.25 and base 4 gives current 2, next 1
            // and scaleDown 0.75. The current card is then set to 4+4×0.25=5 and the next to
            // 4+4×0.75=7.
            scaleDown = 1 - positionOffset;
        } else {
            currentPosition = position;
            nextPosition = position + 1;
            scaleDown = positionOffset;
        }

        // Near the last page, position + 1 is out of range. The method returns before mLastOffset
        // is updated.
        if (nextPosition > mAdapter.getCount() - 1 || currentPosition > mAdapter.getCount() - 1) {
           return;
        }

        CardView current = mAdapter.getCardViewAt(currentPosition);
        if (current != null) {
            current.setCardElevation((baseElevation + raisedElevation * (1 - scaleDown)));
        }

        CardView next = mAdapter.getCardViewAt(nextPosition);
        if (next != null) {
            next.setCardElevation((baseElevation + raisedElevation * (scaleDown)));
        }

        mLastOffset = positionOffset;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {

    }
}
