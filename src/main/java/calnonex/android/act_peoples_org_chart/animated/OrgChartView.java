/*
 * Shows one person of an org chart in an upper card, with left, right and top arrow buttons and a
 * horizontal row of that person's members underneath. A tap on an arrow or a member card reports a
 * numbered request to the ReloadHandler and locks the controls. The caller answers with one of the
 * initViewWith* methods, whose animations unlock the controls when they finish. Two
 * ScrollLinearView rows take turns as the current member row, chosen by the useScroller1 flag.
 * This lets an outgoing row animate away while the incoming row fills.
 */
package calnonex.android.act_peoples_org_chart.animated;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.github.clans.fab.FloatingActionMenu;
import com.calnonex.lib.util.FastOutSlowInInterpolator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_peoples_org_chart.ChipView;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.status.DpToPixel;

public class OrgChartView extends LinearLayout implements View.OnClickListener,ClickListener {

    /**
     * Upper card for the person being shown; it supplies the ids behind the left, right and top
     * arrows and the main page that is animated. Set only in initView.
     */
    UpperView customView;

    View left;

    View right;

    View top;

    HorizontalScrollView scrollView;

    ReloadHandler reloadHandler;

    /**
     * While true, the arrow and member clicks are ignored. Set when a request is sent or the
     * controls hide, and cleared only by showControls or hideControls(false, …) once an animation
     * settles.
     */
    boolean controlsDisabled = false;

    ScrollLinearView sub_member_handler1;

    ScrollLinearView sub_member_handler2;

    /**
     * Member card last clicked with a usable id; initViewWithTopAnimation flies this card up into
     * the upper card.
     */
    View selectedBottomView = null;

    /**
     * Animation timings in milliseconds: 300 for row show and hide, 600 for a card moving between
     * row and top, 200 for the quick exit of a row, 500 for settle delays, and 700 for the arrow
     * buttons.
     */
    int duration1 = 300;

    int duration2 = 600;

    int duration3 = 200;

    int duration4 = 500;

    int duration5 = 700;

    /**
     * True when sub_member_handler1 is the current row; reverseScroller flips it so that the two
     * rows alternate.
     */
    boolean useScroller1= true;

    /**
     * Floating menu closed on any touch in dispatchTouchEvent; it may stay null.
     */
    FloatingActionMenu fabMenu;

    public OrgChartView(Context context) {
        super(context);
    }

    public OrgChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrgChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fills the upper card and the current row straight from the data and then re-enables and
     * fades in the controls. Each arrow is tinted by whether its id is non-empty.
     */
    public void initViewWithoutAnim(JSONObject jsonObject) {
        customView.setView(jsonObject);
        addToSubMemberView(jsonObject);
        disableControls(false);
        showControls();
    }

    /**
     * Sliding the upper card in is left to customView; this view only hands over the data.
     */
    public void initViewWithLeftAnimation(JSONObject jsonObject) {
        customView.bringFromRight(jsonObject);
    }

    public void initViewWithRightAnimation(JSONObject jsonObject) {
        customView.bringFromLeft(jsonObject);
    }

    /**
     * Answer to a member click (request 3). The controls hide first, and the fly-up runs only when
     * a member card was recorded in onClick.
     */
    public void initViewWithTopAnimation(JSONObject jsonObject) {
        hideControls();
        if(selectedBottomView!=null) {
            animateTop((ViewGroup) selectedBottomView, customView.getMainPage(), jsonObject);
        }
    }

    /**
     * Answer to a top click (request 4): the current upper card travels down into the new parent's
     * member row.
     */
    public void initViewWithBottomAnimation(JSONObject jsonObject) {
        goTop(jsonObject);
    }



    /**
     * Rebuilds the current row, scrolled back to its start, with one card per entry in the
     * "members" array. A missing array leaves the row empty. An entry that fails to become a card
     * is skipped without stopping the loop.
     */
    public void addToSubMemberView(JSONObject jsonObject) {
        getCurrentScrollHandler().removeAllViews();
        getCurrentScrollHandler().scrollTo(0, 0);
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("members");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    View new_view = getImageCard(getContext(), (JSONObject) jsonArray.get(i), this);
                    getCurrentScrollHandler().addView(new_view);
                } catch (Exception ex) {

                }
            }
        } catch (JSONException ex) {

        }

    }

    /**
     * Must run after the layout's children exist and before any other method here, because every
     * view field is looked up here. The ids passed to reload are 1 for left, 2 for right, 3 for a
     * member and 4 for top.
     */
    public void initView(ReloadHandler reloadHandler, FloatingActionMenu fabMenu) {
        this.reloadHandler = reloadHandler;
        this.fabMenu=fabMenu;
        customView = findViewById(R.id.custom);
        customView.initView(this);
        left = findViewById(R.id.left);
        right = findViewById(R.id.right);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow acts only when the controls are unlocked and the upper card has an id
                // for that side. Sending a request locks the controls until the answering
                // animation unlocks them.
                if (!controlsDisabled && !TextUtils.isEmpty(customView.getLeft_User())) {
                    OrgChartView.this.reloadHandler.reload(1, customView.getLeft_User());
                    OrgChartView.this.disableControls(true);
                }
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!controlsDisabled && !TextUtils.isEmpty(customView.getRight_User())) {
                    OrgChartView.this.reloadHandler.reload(2, customView.getRight_User());
                    OrgChartView.this.disableControls(true);
                }
            }
        });
        // Both member rows come from the layout so that getCurrentScrollHandler can switch between
        // them.
        sub_member_handler1= findViewById(R.id.submember_handler1);
        sub_member_handler2= findViewById(R.id.submember_handler2);
        scrollView=findViewById(R.id.scrollView);
        top = findViewById(R.id.top);
        top.setOnClickListener(this);
    }


    private void disableControls(boolean disable) {
        OrgChartView.this.controlsDisabled = disable;
    }


    /**
     * create a card view for image
     */
    public static View getImageCard(Context context, JSONObject jsonObject, OnClickListener onClickListener) {
        // Each card gets a 3dp left margin. centreLayoutInScrollView adds that margin once per
        // card up to and including the target card.
        CardView imgCard = new CardView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) DpToPixel.convertDpToPixel(3, context), 0, 0, 0);
        imgCard.setLayoutParams(layoutParams);
        // The listener sits on the card and not on the chip, which is why onClick casts the view
        // to CardView and reads child 0.
        imgCard.setOnClickListener(onClickListener);
        imgCard.addView(getImage(context, jsonObject));
        return imgCard;
    }

    public static ChipView getImage(Context context, JSONObject jsonObject) {
        ChipView chipView = new ChipView(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        chipView.setLayoutParams(imageParams);
        chipView.generateChipLayout(jsonObject);
        // The member's JSON is kept as the chip's tag.
        chipView.setTag(jsonObject);
        return chipView;
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while the controls are locked. Any view other than the top arrow
        // is taken to be a member card built by getImageCard.
        if(!controlsDisabled) {
            if (v.getId() == R.id.top) {
                if (!TextUtils.isEmpty(customView.getTop_user())) {
                    reloadHandler.reload(4, customView.getTop_user());
                    disableControls(true);
                }
            } else {
                CardView imageCardview = (CardView) v;
                // A member with an empty id shows a toast and sends no request, so the controls
                // stay unlocked.
                if (!TextUtils.isEmpty(((ChipView) imageCardview.getChildAt(0)).getMy_id())) {
                    selectedBottomView = v;
                    disableControls(true);
                    reloadHandler.reload(3, ((ChipView) imageCardview.getChildAt(0)).getMy_id());
                } else {
                    Constants.Toast(getContext(), getContext().getString(R.string.this_member_dnhai));
                }

            }
        }
    }

    /**
     * Moves the top view down into the member list
     */
    private void goTop(JSONObject jsonObject) {
        // With members on screen, the old row first drops out and the rows swap. With an empty
        // row, the upper card is sent straight into the current row.
        View mainPage = customView.getMainPage();
        if (getCurrentScrollHandler().getChildCount() > 0) {
            caseTopAnimateScrollView(mainPage, jsonObject, this);
        } else {
            animateTopViewToBottom(mainPage, jsonObject, this);
        }
    }

    /**
     * Animate bottom view
     */
    private void animateBottom(View naviationview, View goingTo, JSONObject jsonObject) {
        // Moves the upper card over the member card that stands for it in the new row, then lets
        // the row's other cards slide in. After another 500ms the upper card snaps back to its
        // place, now showing the new person.
        int[] naviationviewPos = new int[2];
        int[] goingToPos = new int[2];
        naviationview.getLocationInWindow(naviationviewPos);
        goingTo.getLocationInWindow(goingToPos);
        // Both positions are window coordinates, so their difference is the translation the card
        // needs, whatever the parents are.
        int goingTox = goingToPos[0] - naviationviewPos[0];
        int goingToy = goingToPos[1] - naviationviewPos[1];
        TranslateAnimation naviationTrasa = new TranslateAnimation(0, goingTox, 0, goingToy);

        naviationTrasa.setInterpolator(new FastOutSlowInInterpolator());
        naviationTrasa.setDuration(duration2);
        naviationTrasa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                    getCurrentScrollHandler().animateShowChildForNotPos(goingTo);
                naviationview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding, clearing the filled-after animation and showing again returns
                        // the card to its layout position without a visible jump back before
                        // setView redraws it.
                        naviationview.setVisibility(INVISIBLE);
                        naviationview.clearAnimation();
                        naviationview.setVisibility(VISIBLE);
                        customView.setView(jsonObject);
                        showControls();
                    }
                }, duration4);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Keeps the card at its end position until the delayed reset runs.
        naviationTrasa.setFillAfter(true);
        naviationview.startAnimation(naviationTrasa);
    }


    /**
     * Animate the clicked member up to the top view
     */
    private void animateTop(ViewGroup clickedView, View naviationTopView, JSONObject jsonObject) {
        // The row is scrolled first so that the window position read next is where the card will
        // sit after centring.
        centreLayoutInScrollView(clickedView);
        int[] clickedViewPos = new int[2];
        int[] naviationTopViewPos = new int[2];
        clickedView.getLocationInWindow(clickedViewPos);
        naviationTopView.getLocationInWindow(naviationTopViewPos);
        int goingTox = naviationTopViewPos[0] - clickedViewPos[0];
        int goingToy = naviationTopViewPos[1] - clickedViewPos[1];
        TranslateAnimation naviationTrasa = new TranslateAnimation(0, goingTox, 0, goingToy);

        naviationTrasa.setInterpolator(new FastOutSlowInInterpolator());
        naviationTrasa.setDuration(duration2);
        naviationTrasa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the card reaches the top, the upper card takes the new data. The emptied
                // row is swapped out, and the new current row slides up and is filled from the
                // data when that slide ends.
                customView.setView(jsonObject);
                showControls();
                getCurrentScrollHandler().removeAllViews();
                reverseScroller();
                animateAndShowScrollView(jsonObject);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        naviationTrasa.setFillAfter(true);
        clickedView.startAnimation(naviationTrasa);
        // Runs together with the card's flight: the cards to its left slide left and the cards to
        // its right slide right, while all of them fade.
        getCurrentScrollHandler().animateHideChildForNotPos(clickedView);

    }


    /**
     * The position codes are 0 for left, 1 for right and 2 for top.
     */
    private void animateOut() {
        animateButtons(top, 2, false);
        animateButtons(left, 0, false);
        animateButtons(right, 1, false);
    }

    private void animateButtons(View v, int position, boolean animateIn) {
        animateButtons(v, position, animateIn, true);
    }

    private void animateButtons(View v, int position, boolean animateIn, boolean enabled) {
        AnimationSet right = new AnimationSet(true);
        // Hiding moves a button 60px outward (left goes left, right goes right, top goes up) while
        // it fades. Showing plays the same move back inward from that offset while it fades in.
        Animation a = !animateIn ?
                position == 0 ? new TranslateAnimation(0, -60, 0, 0) :
                        position == 1 ? new TranslateAnimation(0, 60, 0, 0) :
                                new TranslateAnimation(0, 0, 0, -60)

                :
                position == 0 ? new TranslateAnimation(-60, 0, 0, 0) :
                        position == 1 ? new TranslateAnimation(60, 0, 0, 0) :
                                new TranslateAnimation(0, 0, -60, 0)

                ;
        right.addAnimation(a);
        AlphaAnimation alphaAnimation = !animateIn ? new AlphaAnimation(1, 0) : new AlphaAnimation(0, 1);
        right.setDuration(duration5);
        right.addAnimation(alphaAnimation);
        right.setInterpolator(new FastOutSlowInInterpolator());
        // Fill-after leaves a hidden button faded out, because the view's own visibility is never
        // changed.
        right.setFillAfter(true);
        // Only the show path tints the button: white when its side has an id and grey when it has
        // none. A grey button still ignores clicks through the empty-id check in its listener.
        if (animateIn) {
            if (enabled) {
                ((ImageView) v).setColorFilter(Color.parseColor("#FFFFFF"));
            } else
                ((ImageView) v).setColorFilter(Color.parseColor("#a1a1a1"));
        }
        v.startAnimation(right);
    }

    private void animateIn(boolean left_enabled, boolean top_enabled, boolean right_enabled) {
        animateButtons(top, 2, true, top_enabled);
        animateButtons(left, 0, true, left_enabled);
        animateButtons(right, 1, true, right_enabled);
    }

    /**
     * Animate scrollView on case from Top
     */
    private void caseTopAnimateScrollView(View mainPage, JSONObject jsonObject, OnClickListener onClickListener) {
        // Drops the current row 300px while fading it over 200ms. The rows swap at once, so when
        // this ends the other handler is the old row and is the one cleared.
        AnimationSet animationSet = new AnimationSet(true);
        Animation a = new TranslateAnimation(0, 0, 0, 300);
        animationSet.addAnimation(a);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        animationSet.setDuration(duration3);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getAnotherScrollHandler().removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSet.setFillAfter(true);
        animationSet.setInterpolator(new FastOutSlowInInterpolator());
        getCurrentScrollHandler().startAnimation(animationSet);
        reverseScroller();
        animateTopViewToBottom(mainPage, jsonObject, onClickListener);
    }

    /**
     * Animate Top view to the animated scroll view
     */
    private void animateTopViewToBottom(View mainPage, JSONObject jsonObject, OnClickListener onClickListner) {
        // The new row is filled with hidden cards, and the card whose id matches the upper card's
        // id becomes the target. The 500ms delay gives the new cards time to be laid out and
        // measured before centring and window positions are read.
        final View addToSubMemberView = getCurrentScrollHandler().addToSubMemberView(jsonObject, customView.getMyID(),onClickListner);
        getCurrentScrollHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                centreLayoutInScrollView(addToSubMemberView);
                hideControls();
                animateBottom(mainPage, addToSubMemberView, jsonObject);
            }
        }, duration4);
    }

    /**
     * Animate ScrollView show or gone
     */
    private void animateScrollView(boolean show, JSONObject jsonObject) {

        // Slides the current row 300px down and fades it out, or plays that in reverse. Only the
        // hide path refills the row from the data when the slide ends.
        AnimationSet animationset = new AnimationSet(true);
        Animation a = !show ? new TranslateAnimation(0, 0, 0, 300) : new TranslateAnimation(0, 0, 300, 0);
        animationset.addAnimation(a);
        AlphaAnimation alphaAnimation = !show ? new AlphaAnimation(1, 0) : new AlphaAnimation(0, 1);
        animationset.setDuration(duration1);
        animationset.setInterpolator(new FastOutSlowInInterpolator());
        animationset.addAnimation(alphaAnimation);

        animationset.setFillAfter(true);
        if (!show) {
            animationset.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    addToSubMemberView(jsonObject);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        getCurrentScrollHandler().startAnimation(animationset);

    }

    /**
     * Slides the current row up from 300px below while fading it in. The cards are added only once
     * the slide has ended.
     */
    private void animateAndShowScrollView(JSONObject jsonObject) {
        AnimationSet animationset = new AnimationSet(true);
        Animation a = new TranslateAnimation(0, 0, 300, 0);
        animationset.addAnimation(a);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        animationset.setDuration(duration1);
        animationset.setInterpolator(new FastOutSlowInInterpolator());
        animationset.addAnimation(alphaAnimation);
        animationset.setFillAfter(true);
        animationset.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addToSubMemberView(jsonObject);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        getCurrentScrollHandler().startAnimation(animationset);
    }


    /**
     * ClickListener callback; shows the scroll view when true, otherwise hides it with the controls
     */
    @Override
    public void clicked(boolean hide_controls, JSONObject jsonObject) {
        Log.i("Myapp", "Hey " + hide_controls);
        // A false value hides and locks the controls first; the same value then picks the hide
        // direction of animateScrollView.
        if (!hide_controls)
            hideControls();

        animateScrollView(hide_controls, jsonObject);
    }

    /**
     * Unlocks the controls and animates the arrows in, with each tint decided by whether the upper
     * card has an id for that side.
     */
    private void showControls() {
        OrgChartView.this.hideControls(false, !TextUtils.isEmpty(customView.getLeft_User()), !TextUtils.isEmpty(customView.getTop_user()), !TextUtils.isEmpty(customView.getRight_User()));
    }

    private void hideControls() {
        hideControls(true, true, true, true);
    }

    @Override
    public void hideControls(boolean hide_controls, boolean left_enabled, boolean top_enabled, boolean right_enabled) {
        // Hiding animates the arrows out and locks the controls. Showing unlocks them before the
        // arrows animate in, so a tap is accepted during the fade-in.
        if (hide_controls) {
            animateOut();
            disableControls(true);
        } else {
            disableControls(false);
            animateIn(left_enabled, top_enabled, right_enabled);
        }
    }


    /**
     * centre the given view in the scroll view
     */
    private void centreLayoutInScrollView(View clickedView) {
        // Scrolls so that the card's centre meets the centre of the scroll view. For example, with
        // 200px cards, a 1000px scroll view, position 3 and a 6px margin: offset is 500,
        // initial_sc is 600 - 500 + 100 = 200, and the margin adds 4 × 6 = 24, giving 224. The
        // card's centre is at 3 × 200 + 24 + 100 = 724, which sits 500px in.
        int base = clickedView.getMeasuredWidth();
        try {
            int margin = (int) DpToPixel.convertDpToPixel(3, clickedView.getContext());
            int pos = getCurrentScrollHandler().getItemPos(clickedView);
            // Works out to half the scroll view's width. A card with zero width throws
            // ArithmeticException here, which the catch swallows, so no scroll happens.
            int offset = scrollView.getMeasuredWidth() * base / (2 * base);
            int initial_sc = pos * base - offset + (base / 2);
            int total_margin = (pos + 1) * margin;
            int totol_sc = initial_sc + total_margin;
            scrollView.scrollTo(totol_sc, 0);
        }catch (Exception ex){}
    }

    private void reverseScroller(){
        if(useScroller1){
            useScroller1=false;
        }else
            useScroller1=true;
    }

    /**
     * Row currently shown and filled; getAnotherScrollHandler returns the other one.
     */
    private ScrollLinearView getCurrentScrollHandler(){
        if(useScroller1)
            return sub_member_handler1;
        else
            return sub_member_handler2;
    }

    private ScrollLinearView getAnotherScrollHandler() {
        if(useScroller1)
            return sub_member_handler2;
        else
            return sub_member_handler1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch inside this view closes the floating menu with animation, and the touch is
        // still dispatched normally.
        if(fabMenu!=null)
            fabMenu.close(true);
        return super.dispatchTouchEvent(ev);
    }


}
