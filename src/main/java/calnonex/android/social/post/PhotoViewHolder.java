/*
 * Binds a photo post. BaseViewHolder fills the common header, then the post picture loads into the
 * photo view, with the company logo shown until the load finishes. ExternalLinkViewHolder builds
 * on this binding.
 */
package calnonex.android.social.post;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import calnonex.android.R;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.social.models_listeners.Social_Post;

class PhotoViewHolder  extends BaseViewHolder {

    ImageView photo;
    PhotoViewHolder(View itemView, ClickListenerInterface.SocialPostListener onPostClickListener) {
        super(itemView, onPostClickListener);
        photo = (ImageView) itemView.findViewById(R.id.photo);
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
