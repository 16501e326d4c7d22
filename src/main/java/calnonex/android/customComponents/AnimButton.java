/*
 * A FrameLayout button that shows a label and swaps it for a centred spinner while work runs. init
 * reads the AnimButton attributes, with defaults, and builds a two-state rounded background, the
 * label and a hidden spinner. startAnimation and errorAnimation switch between the two looks by
 * changing the colour of the shared normal drawable, the visibility of the child views and whether
 * the button takes taps. errorAnimation also shakes the button sideways.
 */
package calnonex.android.customComponents;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import calnonex.android.R;

/**
 * A button that turns into a spinner while its request runs. startAnimation() hides the label,
 * shows the spinner on the progress colour and stops further taps; errorAnimation() brings the
 * label back, allows taps again and shakes the button. Styled by the AnimButton attributes.
 */
public class AnimButton extends FrameLayout {

    private TextView mText;
    private ProgressBar mProgress;
    /**
     * The unpressed background, kept so both animation methods can recolour the background in
     * place.
     */
    private GradientDrawable mNormal;
    private int mColorNormal;
    private int mColorProgress;
    /**
     * Length of the error shake in milliseconds; 300 unless set by the duration attribute.
     */
    private int mDuration;

    public AnimButton(Context context) {
        this(context, null);
    }

    public AnimButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimButton, defStyleAttr, 0);
        String startText = a.getString(R.styleable.AnimButton_start_text);
        // Dimension defaults are in dp and sp and are turned into pixels by hand: at density 2 the
        // default radius is 8 px.
        float radius = a.getDimension(R.styleable.AnimButton_button_radius, 4 * density);
        mColorNormal = a.getColor(R.styleable.AnimButton_color_normal, Color.parseColor("#0C67A0"));
        int colorPressed = a.getColor(R.styleable.AnimButton_color_pressed, Color.parseColor("#08476F"));
        // With no progress colour given, the background keeps its normal colour while the spinner
        // shows.
        mColorProgress = a.getColor(R.styleable.AnimButton_color_progress, mColorNormal);
        int colorText = a.getColor(R.styleable.AnimButton_color_text, Color.WHITE);
        // The default is 16 sp turned into pixels, so it is set with COMPLEX_UNIT_PX below to
        // avoid scaling it twice.
        float textSize = a.getDimension(R.styleable.AnimButton_size_text, 16 * context.getResources().getDisplayMetrics().scaledDensity);
        mDuration = a.getInt(R.styleable.AnimButton_duration, 300);
        // Recycled once every attribute is read, as TypedArray requires.
        a.recycle();

        mNormal = new GradientDrawable();
        mNormal.setColor(mColorNormal);
        mNormal.setCornerRadius(radius);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(colorPressed);
        pressed.setCornerRadius(radius);
        StateListDrawable background = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first state that
        // matches, and the empty state set added next matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[]{}, mNormal);
        setBackground(background);
        setClickable(true);
        setFocusable(true);

        mText = new TextView(context);
        mText.setText(startText);
        mText.setTextColor(colorText);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mText.setGravity(Gravity.CENTER);
        // Fills the button so the label is centred within the whole button area.
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        // The spinner takes the text colour so it stands out against the same background as the
        // label.
        mProgress.getIndeterminateDrawable().setColorFilter(colorText, PorterDuff.Mode.SRC_IN);
        mProgress.setVisibility(GONE);
        // A fixed 28 dp spinner, 56 px at density 2, centred over the label.
        int size = (int) (28 * density);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
    }

    /**
     * Turns off taps before showing the spinner, so the action can't start twice while it runs.
     */
    public void startAnimation() {
        setClickable(false);
        mNormal.setColor(mColorProgress);
        // INVISIBLE rather than GONE keeps the label's space, so a button sized to its content
        // doesn't shrink while the spinner shows.
        mText.setVisibility(INVISIBLE);
        mProgress.setVisibility(VISIBLE);
    }

    /**
     * Puts back the label, the normal colour and tap handling before shaking the button.
     */
    public void errorAnimation() {
        mProgress.setVisibility(GONE);
        mText.setVisibility(VISIBLE);
        mNormal.setColor(mColorNormal);
        setClickable(true);
        float shift = 8 * getResources().getDisplayMetrics().density;
        // Moves sideways and settles back at 0: at density 2 the shift is 16 px, so the steps are
        // 0, -16, 16, -8, 8, 0 px, spread over mDuration.
        ObjectAnimator shake = ObjectAnimator.ofFloat(this, "translationX", 0, -shift, shift, -shift / 2, shift / 2, 0);
        shake.setDuration(mDuration);
        shake.start();
    }
}
