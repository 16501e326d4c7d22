/*
 * Binds a plain status post using only BaseViewHolder's common header, message and reactions. It
 * adds no views, and handle does nothing.
 */
package calnonex.android.social.post;

import android.view.View;

import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class StatusViewHolder extends BaseViewHolder {
    StatusViewHolder(View itemView, ClickListenerInterface.SocialPostListener onPostClickListener) {
        super(itemView, onPostClickListener);

    }

    @Override
    public void handle(int position, boolean isChecked) {

    }
}
