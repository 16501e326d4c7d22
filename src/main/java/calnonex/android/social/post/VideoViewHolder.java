/*
 * Binds a video post. After the common header, the post picture loads into the photo view as a
 * thumbnail. A tap on it opens VideoPlayerActivity with that same picture path under
 * Constants.EXTRA_PARAM.
 */
package calnonex.android.social.post;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.social.VideoPlayerActivity;
import calnonex.android.social.models_listeners.Social_Post;

public class VideoViewHolder  extends BaseViewHolder {

    ImageView photo;
    Context context;
    /**
     * Path of the most recently bound post. The tap listener reads this field at click time, so a
     * recycled holder opens the post it currently shows.
     */
    String path;
    VideoViewHolder(View itemView, ClickListenerInterface.SocialPostListener onPostClickListener) {
        super(itemView, onPostClickListener);
        photo = (ImageView) itemView.findViewById(R.id.photo);
        context= itemView.getContext();
    }

    @Override
    protected void setDetails(Social_Post social_post) {
        super.setDetails(social_post);
        path=social_post.getPicture();
        Picasso.with(context).load(path).placeholder( R.drawable.company_logo).into( photo );
        // A new listener replaces the previous one on each bind. It starts the activity from the
        // row's context captured in the constructor.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(context, VideoPlayerActivity.class);
                intent.putExtra(Constants.EXTRA_PARAM,path);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void handle(int position, boolean isChecked) {

    }
}
