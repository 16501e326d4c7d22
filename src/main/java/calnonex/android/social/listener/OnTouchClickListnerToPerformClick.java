/*
 * Gives a view a press animation and fires its click on release: the view shrinks to 70% while
 * pressed and springs back to full size when the touch ends or is cancelled.
 */
package calnonex.android.social.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.core.view.ViewCompat;

public class OnTouchClickListnerToPerformClick implements View.OnTouchListener{

    DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
    /**
     * Tension 10 makes the return run past full size before it settles back.
     */
    OvershootInterpolator sOvershooter = new OvershootInterpolator(10);

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ViewCompat.animate(view).setInterpolator(sDecelerator).scaleX(0.7f).scaleY(0.7f);
                break;
            case MotionEvent.ACTION_UP:
                ViewCompat.animate(view).setInterpolator(sOvershooter).scaleX(1f).scaleY(1f);
                // The click fires only on release, so a cancelled gesture restores the size
                // without clicking.
                view.performClick();
                break;

            case MotionEvent.ACTION_CANCEL:
                ViewCompat.animate(view).setInterpolator(sOvershooter).scaleX(1f).scaleY(1f);
                break;
        }

        // Consuming every event keeps ACTION_UP coming to this listener, but it also stops the
        // view's own click handling, which is why performClick is called above.
        return true;
    }
}
