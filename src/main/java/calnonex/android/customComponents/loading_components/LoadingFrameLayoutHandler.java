/*
 * Overlays a full-size spinner, or a retry message that can be tapped, on top of this
 * FrameLayout's content while numbered loads are pending. Callers report LOADING, SUCCESS or RETRY
 * for each id through setStatus. The pending ids live in current_loadings_remaining, and the
 * overloads that take no id use -1. When a load succeeds and others remain, the RetryLoadData
 * callback is asked to run the next pending one instead of the overlay being cleared, so loads run
 * one after another until the set is empty. startLoading fills the set and starts the first load.
 */
package calnonex.android.customComponents.loading_components;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.QandleVolley.error.VolleyError;

import java.util.HashSet;
import java.util.Set;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

// retry implement
public class LoadingFrameLayoutHandler extends FrameLayout implements LoadingInterface.LoadingViewSetStatus {
    LayoutInflater inflater;

    /**
     * Ids of loads not yet reported as SUCCESS. Because this is a HashSet, duplicates collapse and
     * iterator().next() returns an arbitrary member, not the oldest one.
     */
    Set<Integer> current_loadings_remaining = new HashSet<>();
    Context myContext;

    public LoadingFrameLayoutHandler(Context context) {
        super(context);
        myContext = context;
        inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LoadingFrameLayoutHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LoadingFrameLayoutHandler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        myContext = context;
        inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Optional. When it is null, SUCCESS clears the overlay even with ids pending, and taps on the
     * retry message do nothing.
     */
    LoadingInterface.RetryLoadData retryLoadData;

    public void setReloadHandler(LoadingInterface.RetryLoadData reloader) {
        this.retryLoadData = reloader;
    }

    @Override
    public void setStatus(LoadingInterface.STATUS status, String message, VolleyError volleyError) {
        // The message argument is ignored: the text shown comes from VolleyErrorMessages for the
        // given error, under id -1.
        setStatus(status, VolleyErrorMessages.getErrorMessage(volleyError, myContext), -1);
    }

    @Override
    public void setStatus(LoadingInterface.STATUS status, String message) {
        setStatus(status, message, -1);
    }

    @Override
    public void setStatus(LoadingInterface.STATUS status, String message, VolleyError volleyError, int id) {
        setStatus(status, VolleyErrorMessages.getErrorMessage(volleyError, myContext), id);
    }

    @Override
    public void setStatus(LoadingInterface.STATUS status, String message, int id) {
        switch (status) {
            case LOADING: {
                // The id is recorded before the duplicate check, so a LOADING for another id joins
                // the set without adding a second spinner.
                current_loadings_remaining.add(id);
                if (findViewById(R.id.loading_handler_progress_bar) != null) {
                    return;
                }
                // Any retry message is removed first, so the spinner and the retry view are never
                // shown together.
                removeView(findViewById(R.id.loading_handler_retry));
                LoadingIndeterminate pb = new LoadingIndeterminate(myContext);
                LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                param.gravity = Gravity.CENTER;
                pb.setLayoutParams(param);
                pb.setGravity(Gravity.CENTER);
                // The white background and MATCH_PARENT size hide the content beneath, because
                // FrameLayout draws later children on top.
                pb.setBackgroundColor(Color.WHITE);
                pb.setId(R.id.loading_handler_progress_bar);
                addView(pb);

                return;
            }
            case SUCCESS: {
                current_loadings_remaining.remove(id);
                // Example: with {3, 7} pending, SUCCESS for 3 leaves {7}, so retryLoadData(this,
                // 7) runs and the overlay stays. SUCCESS for 7 empties the set, and both overlays
                // are removed. Without a callback, the overlay is cleared at once.
                if (current_loadings_remaining.size() != 0) {
                    if (retryLoadData != null) {
                        retryLoadData.retryLoadData(this, current_loadings_remaining.iterator().next());
                        return;
                    }
                }
                removeView(findViewById(R.id.loading_handler_progress_bar));
                removeView(findViewById(R.id.loading_handler_retry));
                return;
            }
            case RETRY: {
                // The failed id stays pending so that a tap can retry it. Only one retry view
                // exists, however many ids fail.
                current_loadings_remaining.add(id);
                if (findViewById(R.id.loading_handler_retry) != null) {
                    return;
                }
                removeView(findViewById(R.id.loading_handler_progress_bar));

                TextView pb = new TextView(myContext);
                LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                param.gravity = Gravity.CENTER;
                pb.setLayoutParams(param);
                // A message that Constants.TextUtils_isEmpty treats as empty falls back to the
                // retry string resource.
                pb.setText(Constants.TextUtils_isEmpty(message) ? getContext().getString(R.string.retry) : message);
                pb.setGravity(Gravity.CENTER);

                pb.setId(R.id.loading_handler_retry);
                pb.setBackgroundColor(Color.WHITE);

                pb.setTextColor(Color.RED);

                pb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap asks the callback to load one arbitrary pending id, or -1 when
                        // none remain. The retry view stays in place until a later setStatus call
                        // removes it.
                        if (retryLoadData != null) {
                            if (current_loadings_remaining.size() > 0) {
                                retryLoadData.retryLoadData(LoadingFrameLayoutHandler.this, current_loadings_remaining.iterator().next());
                            } else
                                retryLoadData.retryLoadData(LoadingFrameLayoutHandler.this, -1);
                        }
                    }
                });

                setDrawable(pb, message);

                addView(pb);
            }
        }
    }

    @Override
    public void setStatus(LoadingInterface.STATUS status, String message, int[] ids) {
        // Applies the same status and message to each id in turn. RETRY for {1, 2} records both
        // ids but builds only one retry view.
        for (int id : ids) {
            setStatus(status, message, id);
        }
    }

    /**
     * Leaves the overlay untouched: it only marks the ids as pending and asks the callback to load
     * one of them, passing -1 when the set stays empty.
     */
    public void startLoading(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            current_loadings_remaining.add(ids[i]);
        }
        if (retryLoadData != null) {
            if (current_loadings_remaining.size() > 0) {
                retryLoadData.retryLoadData(this, current_loadings_remaining.iterator().next());
            } else
                retryLoadData.retryLoadData(this, -1);
        }
    }

    /**
     * Acts only when the message equals the loading___ string exactly. Then the text takes the app
     * color and a 60x60 rotating icon is placed to its left.
     */
    private void setDrawable(TextView pb, String message) {
        if (message == null || !message.equals(getResources().getString(R.string.loading___)))
            return;
        pb.setTextColor(Constants.appColor());
        Drawable loadingDrawable = getContext().getResources().getDrawable(R.drawable.rotate_drawable);
        loadingDrawable.setBounds(0, 0, 60, 60);
        pb.setCompoundDrawables(loadingDrawable, null, null, null);
        for (Drawable dra : pb.getCompoundDrawables()) {
            if (dra != null) {
                // Sweeps the full Drawable level range 0..10000 once per second, while the view
                // is attached, to turn the level-driven drawable.
                final ObjectAnimator anim = ObjectAnimator.ofInt(dra, "level", 0, 10000);
                anim.setRepeatCount(ObjectAnimator.INFINITE);
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(1000);
                anim.setRepeatMode(ObjectAnimator.RESTART);
                anim.start();
                // Restarts the sweep on reattach if it is not running and cancels it on detach, so
                // it does not run while the view is off screen.
                pb.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (!anim.isStarted()) {
                            anim.start();
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        anim.cancel();
                    }
                });
            }
        }
    }
}
