/*
 * Shows one org-chart chip at a time and swaps it with a horizontal slide, using two child
 * containers, first and second, as alternating slots. A transition puts the new chip into
 * whichever slot is empty and slides it in while the other slot slides out and is then emptied and
 * hidden. At rest, only one slot holds a chip. initView must run before any transition or setView,
 * because it stores the listener and looks up the three containers. The listener is told about
 * each object twice: clicked(false, …) when the transition starts and clicked(true, …) when the
 * outgoing slide ends. After that, hideControls reports which neighbouring ids are present.
 */
package calnonex.android.act_peoples_org_chart.animated;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_peoples_org_chart.ChipView;

/**
 * Holds the ids copied from the last chip built (left, right, top and own id) and the JSON object
 * it was built from. All of these are updated when a transition starts, not when its animation
 * ends.
 */
public class UpperView extends FrameLayout {

    private Context context;
    ViewGroup main_layout;
    ViewGroup first;
    ViewGroup second;
    private LayoutInflater inflater;
    String left_User, right_User, Top_user, myID;
    private ClickListener clickListener;
    JSONObject jsonObject;

    public UpperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();

    }

    public UpperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    public UpperView(Context context) {
        super(context);
        this.init();
    }

    /**
     * Inflates the chip layout and attaches it as the only child. The containers inside it are
     * looked up later, in initView, not here.
     */
    private void init() {
        this.context = this.getContext();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = this.inflater.inflate(R.layout.org_chart_chip_view, null);
        this.addView(view);
    }

    /**
     * Must be called once after construction. Until then main_layout, first, second and
     * clickListener are null, and every other public method dereferences them.
     */
    public void initView(ClickListener clickListener) {
        this.clickListener = clickListener;
        main_layout = (ViewGroup) findViewById(R.id.main_layout);
        first = (ViewGroup) findViewById(R.id.first);
        second = (ViewGroup) findViewById(R.id.second);

    }




    /**
     * The new chip goes into second if second is empty, otherwise into first. The occupied slot
     * slides out to the left and is cleared in onAnimationEnd. For example, if first holds the
     * current chip, second gets the new one, and first is emptied once its slide-out finishes.
     * That leaves first free for the next call.
     */
    public void bringFromRight(final JSONObject jsonObject) {
        main_layout.setTag(jsonObject);
        this.jsonObject = jsonObject;
        clickListener.clicked(false, jsonObject);
        if (second.getChildCount() == 0) {
            ChipView image = OrgChartView.getImage(getContext(), jsonObject);
            second.setVisibility(VISIBLE);
            left_User = image.getLeft_manager();
            right_User = image.getRight_manager();
            Top_user = image.getTop_manager();
            myID = image.getMy_id();
            second.addView(image);
            SlideAnimationUtil.slideInFromRight(this.context, second, null);
            // Only the outgoing animation has a listener, so clearing the old slot and the final
            // callbacks are timed by the slide-out, not the slide-in.
            SlideAnimationUtil.slideOutToLeft(this.context, first, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    first.removeAllViews();
                    first.setVisibility(GONE);
                    clickListener.clicked(true, jsonObject);
                    handleControls();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            // second is occupied, so the roles swap: first receives the new chip and second slides
            // out and is cleared.
            ChipView image = OrgChartView.getImage(getContext(), jsonObject);
            left_User = image.getLeft_manager();
            right_User = image.getRight_manager();
            Top_user = image.getTop_manager();
            myID = image.getMy_id();
            first.setVisibility(VISIBLE);
            first.addView(image);
            SlideAnimationUtil.slideInFromRight(this.context, first, null);
            SlideAnimationUtil.slideOutToLeft(this.context, second, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    second.removeAllViews();
                    second.setVisibility(GONE);
                    clickListener.clicked(true, jsonObject);
                    handleControls();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Mirror of bringFromRight with the directions reversed. It tests first for emptiness instead
     * of second, and the outgoing slot slides to the right. Here the listener's first callback
     * runs before the tag and jsonObject are updated.
     */
    public void bringFromLeft(final JSONObject jsonObject) {
        clickListener.clicked(false, jsonObject);
        main_layout.setTag(jsonObject);
        this.jsonObject = jsonObject;
        if (first.getChildCount() == 0) {
            ChipView image = OrgChartView.getImage(getContext(), jsonObject);
            left_User = image.getLeft_manager();
            right_User = image.getRight_manager();
            Top_user = image.getTop_manager();
            myID = image.getMy_id();
            first.setVisibility(VISIBLE);
            first.addView(image);
            SlideAnimationUtil.slideInFromLeft(this.context, first, null);
            SlideAnimationUtil.slideOutToRight(this.context, second, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    second.removeAllViews();
                    second.setVisibility(GONE);
                    clickListener.clicked(true, jsonObject);
                    handleControls();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            ChipView image = OrgChartView.getImage(getContext(), jsonObject);
            left_User = image.getLeft_manager();
            right_User = image.getRight_manager();
            Top_user = image.getTop_manager();
            myID = image.getMy_id();
            second.setVisibility(VISIBLE);
            second.addView(image);
            SlideAnimationUtil.slideInFromLeft(this.context, second, null);
            SlideAnimationUtil.slideOutToRight(this.context, first, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    first.removeAllViews();
                    first.setVisibility(GONE);
                    clickListener.clicked(true, jsonObject);
                    handleControls();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Shows a chip without animation and without notifying the listener. It uses the same
     * empty-slot test as bringFromLeft, and the other slot is hidden and emptied at once.
     */
    public void setView(JSONObject jsonObject) {
        main_layout.setTag(jsonObject);
        this.jsonObject = jsonObject;
        ChipView image = OrgChartView.getImage(getContext(), jsonObject);
        left_User = image.getLeft_manager();
        right_User = image.getRight_manager();
        Top_user = image.getTop_manager();
        myID = image.getMy_id();
        if (first.getChildCount() == 0) {
            first.addView(image);
            first.setVisibility(VISIBLE);
            second.setVisibility(GONE);
            second.removeAllViews();
        } else {

            second.addView(image);
            second.setVisibility(VISIBLE);
            first.setVisibility(GONE);
            first.removeAllViews();
        }
    }

    /**
     * Each flag is true when the matching id is non-empty; TextUtils.isEmpty treats null and ""
     * alike. The second flag comes from the top id and the third from the right id. The first
     * argument is always false.
     */
    private void handleControls() {
        boolean ll = !TextUtils.isEmpty(getLeft_User());
        boolean l = !TextUtils.isEmpty(getTop_user());
        boolean r = !TextUtils.isEmpty(getRight_User());
        clickListener.hideControls(false, ll, l, r);
    }

    /**
     * Returns the container whose tag is the JSON object of the most recent transition or setView.
     */
    public View getMainPage() {
        return main_layout;
    }

    public String getLeft_User() {
        return left_User;
    }

    public String getRight_User() {
        return right_User;
    }

    public String getTop_user() {
        return Top_user;
    }

    public String getMyID() {
        return myID;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
