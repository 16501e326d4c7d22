/*
 * Holds a birthday card and an anniversary card stacked in one frame and switches between them
 * with a 200ms slide. Only one card is visible at rest; controlsDisabled blocks further switches
 * from the moment a slide starts until the outgoing card's animation ends. setLoginAct must run
 * before setView, since it creates both cards.
 */
package calnonex.android.act_birthdays.Birthday_Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.act_peoples_org_chart.animated.SlideAnimationUtil;
import calnonex.android.volleyCustomRequests.CallLoginActivity;

public class BirthdayCardUpperView extends FrameLayout{
    private Context context;
    AnniversaiesCardLay second;
    BirthdayCardLay first;
    /**
     * Set when a slide starts and cleared in the outgoing animation's end callback.
     */
    boolean controlsDisabled=false;

    public BirthdayCardUpperView(Context context) {
        super(context);
    }

    public BirthdayCardUpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BirthdayCardUpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both cards get the same handler and colors and start loading; the anniversary card is hidden
     * so the birthday card shows first.
     */
    public void setLoginAct(CallLoginActivity callLoginActivity, ArrayList<Integer> colors) {
        this.context=getContext();
        first = (BirthdayCardLay) View.inflate(context, R.layout.card_birthday_view,null);
        first.setLoginAct(callLoginActivity,colors);
        second = (AnniversaiesCardLay) View.inflate(context,R.layout.card_anniversary_view,null);
        second.setLoginAct(callLoginActivity,colors);
        second.setVisibility(GONE);
        addView(first);
        addView(second);
    }

    /**
     * A request for the card already visible does nothing; for example setView(true) while the
     * birthday card is shown starts no slide.
     */
    public void setView(boolean isBirthday) {
        if (controlsDisabled) return;
        if (isBirthday) {
            if (first.getVisibility() != View.VISIBLE) {
                controlsDisabled=true;
                bringFromLeft();
            }
        } else {
            if (first.getVisibility() == View.VISIBLE) {
                controlsDisabled=true;
                bringFromRight();
            }
        }
    }

    /**
     * Both slides last 200ms; only the outgoing card's end callback hides it and re-enables
     * switching.
     */
    private void bringFromRight() {
        second.setVisibility(View.VISIBLE);
        SlideAnimationUtil.slideInFromRight(context, second ,null ,200);
        SlideAnimationUtil.slideOutToLeft(context, first,new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                first.setVisibility(GONE);
                controlsDisabled=false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        },200);
    }

    /**
     * Mirror of bringFromRight: the birthday card slides in from the left while the anniversary
     * card slides out to the right.
     */
    private void bringFromLeft() {
        first.setVisibility(View.VISIBLE);
        SlideAnimationUtil.slideInFromLeft(context, first ,null ,200);
        SlideAnimationUtil.slideOutToRight(context, second,new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                second.setVisibility(GONE);
                controlsDisabled=false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        },200);
    }
}
