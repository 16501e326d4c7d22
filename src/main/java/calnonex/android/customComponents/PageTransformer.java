package calnonex.android.customComponents;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Lays the pages of a VerticalViewPager out one above the other: each page cancels the pager's
 * horizontal offset and is moved down by the same fraction of its height.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            // off screen
            view.setAlpha(0);
        } else {
            view.setAlpha(1);
            view.setTranslationX(view.getWidth() * -position);
            view.setTranslationY(position * view.getHeight());
        }
    }
}
