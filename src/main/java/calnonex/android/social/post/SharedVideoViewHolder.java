/*
 * Binds a shared video post exactly as a shared photo post: header, shared block and picture.
 */
package calnonex.android.social.post;

import android.view.View;

import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class SharedVideoViewHolder extends SharedPhotoViewHolder{

    SharedVideoViewHolder(View itemView, ClickListenerInterface.SocialPostListener onPostClickListener) {
        super(itemView, onPostClickListener);
    }
}
