/*
 * Groups the row callback interfaces. A ClickListener receives taps with a view id, row id,
 * position and a HandleModifyOrCancel target; in AbstractRecyclerViewHolder that target is the
 * holder itself.
 */
package calnonex.android.recyclerViewComponents;

import android.view.View;

import calnonex.android.social.models_listeners.OnPostLikeCommentListener;

public class ClickListenerInterface {

    public interface ClickListener {
        public void onClicked(int viewID,String _id,HandleModifyOrCancel handleModifyOrCancel, int position);
        public void onLongClicked(int viewID,String _id,HandleModifyOrCancel handleModifyOrCancel, int position);
    }

    public interface SocialPostListener extends ClickListener {
        public void onPostClick(View view, int position, OnPostLikeCommentListener listener);
    }

    /**
     * Implemented by AbstractRecyclerViewHolder and handed to listeners as the target for a modify
     * or cancel result.
     */
    public interface HandleModifyOrCancel{
        public void handle(int viewId,boolean isModify);
    }
}
