/*
 * A horizontal row of member cards that OrgChartView fills, searches by position and animates.
 * Cards are added hidden; the clicked card's siblings slide outward to hide or inward to show,
 * split at the clicked card so that the row parts around it.
 */
package calnonex.android.act_peoples_org_chart.animated;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.calnonex.lib.util.FastOutSlowInInterpolator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.act_peoples_org_chart.ChipView;

public class ScrollLinearView extends LinearLayout {

    /**
     * Length in milliseconds of every sibling slide and fade.
     */
    int duration1=300;

    public ScrollLinearView(Context context) {
        super(context);
    }

    public ScrollLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollLinearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This method is used to hide all horizontal members except the clicked one
     * With the corresponding side
     */
    public void animateHideChildForNotPos(View clickedView){
        // Starts true and turns false at the clicked card, so earlier cards slide left and later
        // ones slide right. If the view is not a child of this row, every card slides left.
        boolean in_left=true;
        for(int i=0;i<getChildCount();i++){
            if(!getChildAt(i).equals(clickedView)){
                animateHideView(getChildAt(i),in_left);
            }else
                in_left=false;

        }
    }

    /**
     * This method is used to show all horizontal members except the clicked one
     * With the corresponding side
     */
    public void animateShowChildForNotPos(View clickedView){
        // The anchor card is made visible directly, while each of the others gets a slide-in from
        // 100px on its own side.
        clickedView.setVisibility(VISIBLE);
        boolean in_left=true;
        for(int i=0;i<getChildCount();i++){
            if(!getChildAt(i).equals(clickedView)){
                animateShowView(getChildAt(i),in_left);
            }else
                in_left=false;

        }
    }

    /**
     * Animation to hide the views
     */
    private void animateHideView(View clickedView,boolean in_left) {
        AnimationSet right=new AnimationSet(true);
        // Hidden cards move 100px toward their side and fade out, and fill-after keeps them there.
        Animation a =in_left? new TranslateAnimation(0,-100, 0, 0)
                : new TranslateAnimation(0,100, 0, 0);
        right.addAnimation(a);
        AlphaAnimation alphaAnimation=new AlphaAnimation(1,0);
        right.setDuration(duration1);
        right.addAnimation(alphaAnimation);
        right.setInterpolator(new FastOutSlowInInterpolator());
        right.setFillAfter(true);
        clickedView.startAnimation(right);
    }

    /**
     * Animation to show the views
     */
    private void animateShowView(View clickedView,boolean in_left) {
        AnimationSet right=new AnimationSet(true);
        // The mirror of animateHideView: a card enters from 100px on its side while fading in.
        Animation a =in_left? new TranslateAnimation(-100,0, 0, 0)
                : new TranslateAnimation(100,0, 0, 0);
        right.addAnimation(a);
        AlphaAnimation alphaAnimation=new AlphaAnimation(0,1);
        right.setDuration(duration1);
        right.addAnimation(alphaAnimation);
        right.setFillAfter(true);
        right.setInterpolator(new FastOutSlowInInterpolator());
        right.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        clickedView.startAnimation(right);
    }

    /**
     * Get item position
     */
    public int getItemPos(View v){
        // Linear search by equality; returns -1 when the view is not a child.
        for(int i=0;i<getChildCount();i++){
            if(getChildAt(i).equals(v))
                return i;
        }
        return -1;
    }

    public View addToSubMemberView(JSONObject jsonObject, String my_id, View.OnClickListener onClickListner) {
        // Rebuilds the row from the "members" array and returns the card whose id equals my_id, or
        // null if none matches. If ids repeat, the last match wins.
        removeAllViews();
        View goingToView = null;
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("members");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    View new_view = OrgChartView.getImageCard(getContext(), (JSONObject) jsonArray.get(i), onClickListner);
                    // A member whose chip has no id throws here, so that card is skipped before it
                    // is added.
                    if (((ChipView) (((ViewGroup) new_view).getChildAt(0))).getMy_id().equals(my_id))
                        goingToView = new_view;
                    // Added hidden so that the card takes its layout space and can be measured and
                    // located before being shown.
                    new_view.setVisibility(View.INVISIBLE);
                    addView(new_view);
                } catch (Exception ex) {

                }
            }
        } catch (JSONException ex) {

        }
        return goingToView;
    }
}
