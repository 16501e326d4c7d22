package calnonex.android.dashboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.core.view.ViewCompat;

import calnonex.android.R;
import calnonex.android.customComponents.NotificationDrawable;

public class Utils {

    private static final int[] EMPTY_STATE = new int[]{};

    // Set the badge count on a layer-list
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        // this replaces the badge layer of our layer list with a new drawable.
        NotificationDrawable notificationDrawable = new NotificationDrawable(context);
        notificationDrawable.setCount(count);

        // mutate() keeps the badge change off other icons loaded from the same resource.
        icon.mutate();
        // The layer list needs a layer with id ic_badge; it gets a new drawable on every call.
        icon.setDrawableByLayerId(R.id.ic_badge, notificationDrawable);
    }

    // Reset the drawable's state
    public static void clearState(final Drawable drawable) {
        if (drawable != null) {
            drawable.setState(EMPTY_STATE);
        }
    }

    /**
     * Hit testing, whether the visible point(x, y) is in the touch area of the given view.
     *
     * @param view the given view
     * @param x    the visible point x (px)
     * @param y    thr visible point y (px)
     * @return true if the visible point(x, y) is in the touch area of the given view.
     */
    public static boolean hitTest(View view, int x, int y) {
        // Translation is added to the layout bounds, rounded by adding 0.5, e.g. 2.6 becomes 3.
        int translationX = (int) (ViewCompat.getTranslationX(view) + 0.5f);
        int translationY = (int) (ViewCompat.getTranslationY(view) + 0.5f);
        int left = view.getLeft() + translationX;
        int right = view.getRight() + translationX;
        int top = view.getTop() + translationY;
        int bottom = view.getBottom() + translationY;
        // Edges are inclusive, so a point exactly on right or bottom is a hit.
        return x >= left && x <= right && y >= top && y <= bottom;
    }

}
