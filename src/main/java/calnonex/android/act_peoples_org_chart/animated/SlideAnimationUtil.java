/*
 * Plays one of four slide animations loaded from XML resources on a view. It overrides the
 * resource's interpolator with FastOutSlowInInterpolator and its duration with either 700ms or the
 * caller's value. Each public pair differs only in whether the duration is given. All of them go
 * through runSimpleAnimation.
 */
package calnonex.android.act_peoples_org_chart.animated;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calnonex.lib.util.FastOutSlowInInterpolator;

import calnonex.android.R;

public class SlideAnimationUtil {

    /**
     * Animate horizontal slide_from_left
     * @param context
     * @param view
     */
    public static void slideInFromLeft(Context context, View view, Animation.AnimationListener listener) {
        runSimpleAnimation(context,view, R.anim.slide_from_left,listener,700);
    }
    public static void slideInFromLeft(Context context, View view, Animation.AnimationListener listener,int duration) {
        runSimpleAnimation(context,view, R.anim.slide_from_left,listener,duration);
    }

    /**
     * Animate horizontal slide_to_left
     * @param context
     * @param view
     */
    public static void slideOutToLeft(Context context,  View view, Animation.AnimationListener listener) {
        runSimpleAnimation(context,view, R.anim.slide_to_left,listener,700);
    }
    public static void slideOutToLeft(Context context,  View view, Animation.AnimationListener listener,int duration) {
        runSimpleAnimation(context,view, R.anim.slide_to_left,listener,duration);
    }

    /**
     * Animate horizontal slide_from_right
     * @param context
     * @param view
     */
    public static void slideInFromRight(Context context, View view, Animation.AnimationListener listener) {
        runSimpleAnimation(context,view, R.anim.slide_from_right,listener,700);
    }
    public static void slideInFromRight(Context context, View view, Animation.AnimationListener listener,int duration) {
        runSimpleAnimation(context,view, R.anim.slide_from_right,listener,duration);
    }

    /**
     * Animate horizontal slide_to_right
     * @param context
     * @param view
     */
    public static void slideOutToRight(Context context, View view, Animation.AnimationListener listener) {
        runSimpleAnimation(context,view, R.anim.slide_to_right,listener,700);
    }
    public static void slideOutToRight(Context context, View view, Animation.AnimationListener listener,int duration) {
        runSimpleAnimation(context,view, R.anim.slide_to_right,listener,duration);
    }

    /**
     * Simple Animate method
     *
     * @param view
     * @param anim
     */
    private static void runSimpleAnimation(Context context, View view, int anim, Animation.AnimationListener listener, int duration) {
        // The interpolator and duration set on the loaded animation replace whatever the resource
        // declares.
        Animation animation = AnimationUtils.loadAnimation(context, anim);
        animation.setInterpolator(new FastOutSlowInInterpolator());
        animation.setDuration(duration);
        // A null listener is allowed and simply leaves the animation without a listener.
        if (listener != null)
            animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
