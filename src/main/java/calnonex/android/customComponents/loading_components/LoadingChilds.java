/*
 * Inflates a layout holding four Balls into this LinearLayout, gives each ball a fixed color and
 * starts them bouncing with ViewPropertyAnimator. The bounce starts once, from initAnim through
 * start(). Each ball is delayed 150 ms more than the one before, so the four move as a wave. After
 * the first 1000 ms move down to translationY 30, each ball's end listener calls
 * viewAnimationBall, which flips direction at every end and ping-pongs between -30 and 30 with no
 * end. isStart is the only state that guards against a second start.
 */
package calnonex.android.customComponents.loading_components;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import calnonex.android.R;

public class LoadingChilds extends LinearLayout {
    /**
     * When one of these four ends, its listener restarts it on its own ball. With one reversed
     * repeat, a cycle moves the ball 30 px down and back over 2000 ms.
     */
    TranslateAnimation shakeLeftAnimation1, shakeLeftAnimation2, shakeLeftAnimation3, shakeLeftAnimation4;
    private Balls ballsOne, ballsTwo, ballsThree, ballsFour;
    /**
     * Set to true by the first start() call and never reset in this class, so later start() calls
     * do nothing.
     */
    private boolean isStart = false;
    /**
     * Pixel offset used by the TranslateAnimations; the property-animator bounce uses its own
     * literal 30.
     */
    private static final int SHAKE_DISTANCE = 30;
    /**
     * Duration in ms of every animation leg in this class.
     */
    private static final int DURATION = 1000;

    public LoadingChilds(Context context) {
        super(context);
        initView(context);
    }

    public LoadingChilds(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingChilds(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot true adds the inflated children directly to this view, so the findViewById
        // calls in initialiseall can reach the balls.
        LayoutInflater.from(context).inflate(R.layout.app_loading_view, this, true);
        initialiseall();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initialiseall();
    }

    /**
     * Order matters: the balls must be found before setLoadingColor uses them, and initAnim ends
     * by starting the bounce. Each of the four ids must resolve to a Balls in the inflated layout.
     */
    void initialiseall() {
        ballsOne = findViewById(R.id.ball_one);
        ballsTwo = findViewById(R.id.ball_two);
        ballsThree = findViewById(R.id.ball_three);
        ballsFour = findViewById(R.id.ball_four);
        setLoadingColor();

        initAnim();
    }

    private void initAnim() {
        shakeLeftAnimation1 = new TranslateAnimation(0, 0, 0, SHAKE_DISTANCE);
        shakeLeftAnimation1.setDuration(DURATION);
        shakeLeftAnimation1.setRepeatCount(1);
        shakeLeftAnimation1.setRepeatMode(Animation.REVERSE);
        shakeLeftAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
        shakeLeftAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ballsOne.startAnimation(shakeLeftAnimation1);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        shakeLeftAnimation2 = new TranslateAnimation(0, 0, 0, SHAKE_DISTANCE);
        shakeLeftAnimation2.setDuration(DURATION);
        shakeLeftAnimation2.setRepeatCount(1);
        shakeLeftAnimation2.setRepeatMode(Animation.REVERSE);
        shakeLeftAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
        shakeLeftAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ballsTwo.startAnimation(shakeLeftAnimation2);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        shakeLeftAnimation3 = new TranslateAnimation(0, 0, 0, SHAKE_DISTANCE);
        shakeLeftAnimation3.setDuration(DURATION);
        shakeLeftAnimation3.setRepeatCount(1);
        shakeLeftAnimation3.setRepeatMode(Animation.REVERSE);
        shakeLeftAnimation3.setInterpolator(new AccelerateDecelerateInterpolator());
        shakeLeftAnimation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ballsThree.startAnimation(shakeLeftAnimation3);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        shakeLeftAnimation4 = new TranslateAnimation(0, 0, 0, SHAKE_DISTANCE);
        shakeLeftAnimation4.setDuration(DURATION);
        shakeLeftAnimation4.setRepeatCount(1);
        shakeLeftAnimation4.setRepeatMode(Animation.REVERSE);
        shakeLeftAnimation4.setInterpolator(new AccelerateDecelerateInterpolator());
        shakeLeftAnimation4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ballsFour.startAnimation(shakeLeftAnimation4);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        start();
    }

    /**
     * Delays of 0, 150, 300 and 450 ms create the wave. Every later leg lasts the same 1000 ms, so
     * the offset holds on each cycle: ball four reaches 30 at 1450 ms and -30 at 2450 ms.
     */
    private void startLeftAnim() {
        viewAnimationBallFirstTime(ballsOne, 0);
        viewAnimationBallFirstTime(ballsTwo, 150);
        viewAnimationBallFirstTime(ballsThree, 300);
        viewAnimationBallFirstTime(ballsFour, 450);

    }

    /**
     * i is the start delay in ms. When this first downward move ends, the listener hands off to
     * viewAnimationBall(v, false).
     */
    public void viewAnimationBallFirstTime(View v, int i) {
        v.animate().setDuration(DURATION).
                translationY(30).
                setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // false makes the next target -30, so the ball rises back past its rest position.
                viewAnimationBall(v, false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).setStartDelay(i).start();
    }

    /**
     * start true targets translationY 30 and false targets -30. Each end calls this method again
     * with the flag flipped, so the loop never stops by itself. setStartDelay(0) clears the delay
     * left on the view's shared animator from the first leg.
     */
    public void viewAnimationBall(View v, boolean start) {
        v.animate().setDuration(DURATION).
                translationY(start ? 30 : -30).
                setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewAnimationBall(v, !start);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).setStartDelay(0).start();
    }


    public void start() {
        if (!isStart) {
            isStart = true;
            startLeftAnim();
        }
    }

    public boolean isStart() {
        return isStart;

    }

    /**
     * Assigns four fixed colors, one per ball. Each Balls.setLoadingColor call repaints its ball
     * at once.
     */
    public void setLoadingColor() {
        ballsOne.setLoadingColor(Color.parseColor("#004175"));
        ballsTwo.setLoadingColor(Color.parseColor("#005192"));
        ballsThree.setLoadingColor(Color.parseColor("#0065B7"));
        ballsFour.setLoadingColor(Color.parseColor("#3398EA"));
    }
}
