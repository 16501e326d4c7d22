/*
 * Inserts a spinner, or a retry message that can be tapped, ahead of this LinearLayout's other
 * children while numbered loads are pending. setStatus records LOADING, SUCCESS and RETRY per id
 * in current_loadings_remaining; the overloads that take no id use -1. A SUCCESS that leaves ids
 * pending makes the RetryLoadData callback load the next one, rather than clearing the view.
 * startLoading fills the set and requests the first load. The inserted view takes its place in the
 * linear flow at index 0 instead of covering the content.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.QandleVolley.error.VolleyError;

import java.util.HashSet;
import java.util.Set;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

// handle volley error exception
// retry implement 1 or many
public class LoadingLayoutHandler extends LinearLayout implements LoadingInterface.LoadingViewSetStatus {
    LayoutInflater inflater;
    /**
     * HashSet of ids not yet reported as successful. Adding an id twice keeps one entry, and the
     * next id to load is whichever the iterator yields first.
     */
    Set<Integer> current_loadings_remaining = new HashSet<>();
    Context myContext;

    public LoadingLayoutHandler(Context context) {
        super(context);
        myContext = context;
        inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LoadingLayoutHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LoadingLayoutHandler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        myContext = context;
        inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * May be null. Then SUCCESS removes the status views even while ids are pending, and taps on
     * the retry view do nothing.
     */
    LoadingInterface.RetryLoadData retryLoadData;

    public void setReloadHandler(LoadingInterface.RetryLoadData reloader) {
        this.retryLoadData = reloader;

    }

    @Override
    public void setStatus(LoadingInterface.STATUS status, String message, VolleyError volleyError) {
        // Ignores message and shows the VolleyErrorMessages text for volleyError, under id -1.
        setStatus(status,VolleyErrorMessages.getErrorMessage(volleyError,myContext),-1);
    }
    @Override
    public void setStatus(LoadingInterface.STATUS status, String message) {
        setStatus(status, message, -1);
    }

    @Override
    public void setStatus(LoadingInterface.STATUS status, String message,VolleyError volleyError, int id) {
        setStatus(status,VolleyErrorMessages.getErrorMessage(volleyError,myContext),id);

    }

    @Override
    public void setStatus(LoadingInterface.STATUS status, String message, int id) {
        switch (status) {
            case LOADING: {
                // The id is added before checking for an existing spinner, so several ids share
                // one spinner.
                current_loadings_remaining.add(id);
                if (findViewById(R.id.loading_handler_progress_bar) != null) {
                    return;
                }
                // Removing the retry view first keeps at most one of the two status views present.
                removeView(findViewById(R.id.loading_handler_retry));
                LoadingIndeterminate pb = new LoadingIndeterminate(myContext);
                pb.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                pb.setGravity(Gravity.CENTER);
                pb.setId(R.id.loading_handler_progress_bar);
                // Index 0 places the spinner ahead of the existing children, at the start of the
                // layout.
                addView(pb, 0);
                return;
            }
            case SUCCESS: {
                current_loadings_remaining.remove(id);
                // Example: after startLoading({4, 9}), SUCCESS for 4 leaves {9} and calls
                // retryLoadData(this, 9), keeping the spinner. SUCCESS for 9 empties the set, and
                // both status views are removed.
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
                // The failed id stays pending for the retry tap. A second failure only adds its
                // id, because the one retry view is reused.
                current_loadings_remaining.add(id);
                if (findViewById(R.id.loading_handler_retry) != null) {

                    return;
                }
                removeView(findViewById(R.id.loading_handler_progress_bar));
                TextView pb = new TextView(myContext);
                pb.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // A message that Constants.TextUtils_isEmpty treats as empty falls back to the
                // retry string.
                pb.setText(Constants.TextUtils_isEmpty(message) ? getContext().getString(R.string.retry) : message);
                pb.setGravity(Gravity.CENTER);
                pb.setId(R.id.loading_handler_retry);
                pb.setTextColor(Color.RED);
                pb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap asks the callback to load one pending id, or -1 if the set is
                        // empty. The retry view stays until a later setStatus call removes it.
                        if (retryLoadData != null) {
                            if (current_loadings_remaining.size() > 0) {
                                retryLoadData.retryLoadData(LoadingLayoutHandler.this, current_loadings_remaining.iterator().next());
                            } else
                                retryLoadData.retryLoadData(LoadingLayoutHandler.this, -1);
                        }
                    }
                });

                setDrawable(pb, message);

                addView(pb, 0);
            }
        }
    }

    @Override
    public void setStatus(LoadingInterface.STATUS status, String message, int[] ids) {
        // Handles each id in order with the same status and message. RETRY for {1, 2} records both
        // ids but shows one retry view.
        for (int id : ids) {
            setStatus(status, message, id);
        }
    }

    /**
     * Only updates the pending ids and requests a load; the views shown are unchanged. With an
     * empty array and no pending ids, the callback gets -1.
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
     * Does nothing unless the message equals the loading___ string exactly. Otherwise it recolors
     * the text to the app color and puts a 60x60 rotating drawable at its left.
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
                // Animates level across the full 0..10000 Drawable range every second, while the
                // view is attached, rotating the level-driven drawable.
                final ObjectAnimator anim = ObjectAnimator.ofInt(dra, "level", 0, 10000);
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(1000);
                anim.setRepeatCount(ObjectAnimator.INFINITE);
                anim.setRepeatMode(ObjectAnimator.RESTART);
                anim.start();
                // Ties the sweep to attachment: it is restarted on reattach if it is not running,
                // and cancelled on detach.
                pb.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (!anim.isStarted()) anim.start();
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
