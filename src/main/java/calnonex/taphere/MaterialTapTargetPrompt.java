package calnonex.taphere;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * A tutorial prompt laid over the whole window: a coloured circle around a target view with a
 * primary and a secondary text. Any tap hides it. A tap on the target reaches the target as well
 * and is reported with tappedTarget true; a tap elsewhere is taken by the prompt.
 */
public class MaterialTapTargetPrompt {

    private final PromptView view;
    private final ViewGroup parent;
    private final OnHidePromptListener listener;
    private final Interpolator interpolator;
    private boolean hiding;

    private MaterialTapTargetPrompt(Builder builder, View target) {
        this.parent = (ViewGroup) builder.activity.getWindow().getDecorView();
        this.listener = builder.listener;
        this.interpolator = builder.interpolator;
        this.view = new PromptView(builder, target);
    }

    private void show() {
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animate(0f, 1f, null);
    }

    private void hide(MotionEvent event, boolean tappedTarget) {
        if (hiding) {
            return;
        }
        hiding = true;
        if (listener != null) {
            listener.onHidePrompt(event, tappedTarget);
        }
        animate(1f, 0f, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(view);
                if (listener != null) {
                    listener.onHidePromptComplete();
                }
            }
        });
    }

    private void animate(float from, float to, AnimatorListenerAdapter end) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(225);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.reveal = (float) animation.getAnimatedValue();
                view.invalidate();
            }
        });
        if (end != null) {
            animator.addListener(end);
        }
        animator.start();
    }

    private class PromptView extends View {
        final View target;
        final Drawable icon;
        final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint focalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final TextPaint primaryPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        final TextPaint secondaryPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        final CharSequence primaryText;
        final CharSequence secondaryText;
        float reveal = 0f;
        final int[] targetLocation = new int[2];
        final int[] ownLocation = new int[2];

        PromptView(Builder builder, View target) {
            super(builder.activity);
            this.target = target;
            this.icon = builder.icon;
            this.primaryText = builder.primaryText;
            this.secondaryText = builder.secondaryText;
            backgroundPaint.setColor(builder.backgroundColour);
            backgroundPaint.setAlpha(244);
            focalPaint.setColor(Color.WHITE);
            primaryPaint.setColor(Color.WHITE);
            primaryPaint.setTypeface(Typeface.DEFAULT_BOLD);
            primaryPaint.setTextSize(sp(20));
            secondaryPaint.setColor(Color.argb(220, 255, 255, 255));
            secondaryPaint.setTextSize(sp(16));
        }

        /**
         * The target's centre and radius in this view's coordinates.
         */
        private float[] focal() {
            target.getLocationOnScreen(targetLocation);
            getLocationOnScreen(ownLocation);
            float x = targetLocation[0] - ownLocation[0] + target.getWidth() / 2f;
            float y = targetLocation[1] - ownLocation[1] + target.getHeight() / 2f;
            float radius = Math.max(target.getWidth(), target.getHeight()) / 2f + dp(20);
            return new float[]{x, y, radius};
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float[] focal = focal();
            int textWidth = (int) Math.min(getWidth() - dp(48), dp(320));
            StaticLayout primary = layout(primaryText, primaryPaint, textWidth);
            StaticLayout secondary = layout(secondaryText, secondaryPaint, textWidth);
            float textHeight = (primary == null ? 0 : primary.getHeight()) + (secondary == null ? 0 : secondary.getHeight() + dp(8));
            // The texts go below a target in the upper half of the window and above one in the lower half.
            float textTop = focal[1] < getHeight() / 2f ? focal[1] + focal[2] + dp(16) : focal[1] - focal[2] - dp(16) - textHeight;
            float textLeft = Math.max(dp(24), Math.min(focal[0] - textWidth / 2f, getWidth() - dp(24) - textWidth));
            float farX = Math.max(Math.abs(textLeft - focal[0]), Math.abs(textLeft + textWidth - focal[0]));
            float farY = Math.max(Math.abs(textTop - focal[1]), Math.abs(textTop + textHeight - focal[1]));
            float backgroundRadius = (float) Math.sqrt(farX * farX + farY * farY) + dp(24);

            canvas.drawCircle(focal[0], focal[1], backgroundRadius * reveal, backgroundPaint);
            canvas.drawCircle(focal[0], focal[1], focal[2] * reveal, focalPaint);
            if (icon != null) {
                canvas.save();
                canvas.translate(focal[0] - icon.getIntrinsicWidth() / 2f, focal[1] - icon.getIntrinsicHeight() / 2f);
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                icon.draw(canvas);
                canvas.restore();
            } else if (reveal >= 1f) {
                canvas.save();
                canvas.translate(focal[0] - target.getWidth() / 2f, focal[1] - target.getHeight() / 2f);
                target.draw(canvas);
                canvas.restore();
            }
            int alpha = (int) (255 * reveal);
            canvas.save();
            canvas.translate(textLeft, textTop);
            if (primary != null) {
                primaryPaint.setAlpha(alpha);
                primary.draw(canvas);
                canvas.translate(0, primary.getHeight() + dp(8));
            }
            if (secondary != null) {
                secondaryPaint.setAlpha(alpha * 220 / 255);
                secondary.draw(canvas);
            }
            canvas.restore();
        }

        private StaticLayout layout(CharSequence text, TextPaint paint, int width) {
            if (text == null) {
                return null;
            }
            return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return !hiding;
            }
            float[] focal = focal();
            float dx = event.getX() - focal[0];
            float dy = event.getY() - focal[1];
            boolean tappedTarget = dx * dx + dy * dy <= focal[2] * focal[2];
            hide(event, tappedTarget);
            // A tap on the target is left for the views below, so the target gets it too.
            return !tappedTarget;
        }

        private float dp(float value) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
        }

        private float sp(float value) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
        }
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private int targetId;
        private CharSequence primaryText;
        private CharSequence secondaryText;
        private int backgroundColour = Color.rgb(63, 81, 181);
        private Interpolator interpolator;
        private Drawable icon;
        private OnHidePromptListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        /**
         * The view is looked up in the activity when show is called.
         */
        public Builder setTarget(int targetId) {
            this.targetId = targetId;
            this.target = null;
            return this;
        }

        public Builder setPrimaryText(CharSequence text) {
            this.primaryText = text;
            return this;
        }

        public Builder setPrimaryText(int textRes) {
            this.primaryText = activity.getString(textRes);
            return this;
        }

        public Builder setSecondaryText(CharSequence text) {
            this.secondaryText = text;
            return this;
        }

        public Builder setSecondaryText(int textRes) {
            this.secondaryText = activity.getString(textRes);
            return this;
        }

        public Builder setBackgroundColour(int colour) {
            this.backgroundColour = colour;
            return this;
        }

        public Builder setAnimationInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Builder setIcon(int drawableRes) {
            this.icon = activity.getResources().getDrawable(drawableRes);
            return this;
        }

        public Builder setIconDrawable(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setOnHidePromptListener(OnHidePromptListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Shows the prompt and returns it, or returns null when there is no target view to point
         * at.
         */
        public MaterialTapTargetPrompt show() {
            View targetView = target != null ? target : (targetId != 0 ? activity.findViewById(targetId) : null);
            if (targetView == null) {
                return null;
            }
            MaterialTapTargetPrompt prompt = new MaterialTapTargetPrompt(this, targetView);
            prompt.show();
            return prompt;
        }
    }

    public interface OnHidePromptListener {
        void onHidePrompt(MotionEvent event, boolean tappedTarget);

        void onHidePromptComplete();
    }
}
