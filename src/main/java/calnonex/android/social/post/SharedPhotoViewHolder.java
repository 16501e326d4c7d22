/*
 * Binds a shared photo post. SharedStatusViewHolder fills the header and the shared block, then
 * the post picture loads into the photo view with the company logo as placeholder.
 * SharedVideoViewHolder reuses this binding unchanged.
 */
package calnonex.android.social.post;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import calnonex.android.R;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.social.models_listeners.Social_Post;

class SharedPhotoViewHolder extends SharedStatusViewHolder {
    ImageView photo;

    SharedPhotoViewHolder(View itemView, ClickListenerInterface.SocialPostListener onPostClickListener) {
        super(itemView, onPostClickListener);
        photo = itemView.findViewById(R.id.photo);
    }

    @Override
    protected void setDetails(Social_Post social_post) {
        super.setDetails(social_post);
        Picasso.with(this.itemView.getContext()).load(social_post.getPicture()).placeholder( R.drawable.company_logo).into( photo );
    }

    @Override
    public void handle(int position, boolean isChecked) {

    }
}
