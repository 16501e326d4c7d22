/*
 * Binds a link post. PhotoViewHolder first shows the header, message, reactions and picture. The
 * link's description and URL are then set as plain text.
 */
package calnonex.android.social.post;

import android.view.View;
import android.widget.TextView;

import calnonex.android.R;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.social.models_listeners.Social_Post;

public class ExternalLinkViewHolder extends PhotoViewHolder{
    TextView link_desc;
    TextView link_url;
    ExternalLinkViewHolder(View itemView, ClickListenerInterface.SocialPostListener onPostClickListener) {
        super(itemView, onPostClickListener);
        link_desc = (TextView) itemView.findViewById( R.id.link_desc );
        link_url = (TextView) itemView.findViewById( R.id.link_url );
    }

    @Override
    protected void setDetails(Social_Post social_post) {
        super.setDetails(social_post);
        this.link_desc.setText( social_post.getDescription() );
        this.link_url.setText( social_post.getLink() );
    }
}
