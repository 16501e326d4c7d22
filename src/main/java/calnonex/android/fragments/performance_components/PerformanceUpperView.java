/*
 * Stacks an own card and a team card in one frame and switches between them with a horizontal
 * slide. setLoginAct must run first: it inflates both cards, starts both loads and hides the team
 * card. setView slides in the requested card. controlsDisabled blocks further switches until the
 * outgoing card's slide-out ends and that card is hidden.
 */
package calnonex.android.fragments.performance_components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.act_peoples_org_chart.animated.SlideAnimationUtil;
import calnonex.android.volleyCustomRequests.CallLoginActivity;

public class PerformanceUpperView extends FrameLayout{
    /**
     * first shows own data, second shows team data.
     */
    PerformanceLay first,second;
    private Context context;
    boolean controlsDisabled=false;
    public PerformanceUpperView(Context context) {
        super(context);
    }

    public PerformanceUpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerformanceUpperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoginAct(CallLoginActivity callLoginActivity, ArrayList<Integer> colors) {
        // context is set only here, so the slide methods rely on setLoginAct having run.
        this.context=getContext();
        // Both cards come from the same layout and differ only by the own flag. Both start loading
        // at once, so the hidden team card is already filled when shown.
        first=(PerformanceLay) View.inflate(context, R.layout.card_performance_own,null);
        first.setLoginAct(callLoginActivity,colors,true);
        second=(PerformanceLay) View.inflate(context, R.layout.card_performance_own,null);
        second.setLoginAct(callLoginActivity,colors,false);
        second.setVisibility(GONE);
        addView(first);
        addView(second);

    }

    public void setView(boolean self_view) {
        // Requests arriving mid-animation are dropped, not queued.
        if (controlsDisabled){
            return;
        }
        if (self_view){
            // A switch happens only when the state differs; asking for the self view while first
            // is already visible does nothing.
            if (first.getVisibility()!=VISIBLE){
                controlsDisabled=true;
                bringFromLeft();
            }
        }else {
            if (first.getVisibility()==VISIBLE) {
                controlsDisabled=true;
                bringFromRight();
            }
        }
    }

    private void bringFromRight(){
        // The incoming card is made visible before sliding in, and the outgoing one is hidden only
        // when its animation ends, so both show during the 200 ms slide.
        second.setVisibility(VISIBLE);
        SlideAnimationUtil.slideInFromRight(context,second,null,200);
        SlideAnimationUtil.slideOutToLeft(context, first, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                first.setVisibility(GONE);
                // Clearing the flag here re-enables setView.
                controlsDisabled=false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, 200);
    }
    private void bringFromLeft(){
        first.setVisibility(VISIBLE);
        SlideAnimationUtil.slideInFromLeft(context,first,null,200);
        SlideAnimationUtil.slideOutToRight(context, second, new Animation.AnimationListener() {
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
        }, 200);
    }
}
