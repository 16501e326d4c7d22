package calnonex.android.customComponents;

import android.widget.TextView;

/**
 * Changes a calendar title with a slide: the old text leaves toward the side it came from and the
 * new one enters from the direction of the move (negative is back, positive is forward).
 */
public class MonthTitleChanger {

    private final TextView title;

    public MonthTitleChanger(TextView title) {
        this.title = title;
    }

    /**
     * The slide takes duration ms in all, half out and half in. Without animate the text is set at
     * once.
     */
    public void doChange(final int duration, final String text, final int direction, boolean animate) {
        title.animate().cancel();
        if (!animate) {
            title.setText(text);
            title.setTranslationX(0);
            title.setAlpha(1);
            return;
        }
        final float distance = title.getWidth() / 2f * Math.signum(direction);
        title.animate().translationX(-distance).alpha(0).setDuration(duration / 2)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        title.setText(text);
                        title.setTranslationX(distance);
                        title.animate().translationX(0).alpha(1).setDuration(duration / 2);
                    }
                });
    }
}
