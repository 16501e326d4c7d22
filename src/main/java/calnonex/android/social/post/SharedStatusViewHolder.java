/*
 * Binds a shared post. BaseViewHolder fills the outer header from the post's user profile. An
 * inner block then shows the profile from getSharedProfileData (picture, name, second data) and
 * the share description. A line built from R.string.shared_post names the outer user.
 * SharedPhotoViewHolder extends this binding.
 */
package calnonex.android.social.post;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.social.models_listeners.Social_Post;

public class SharedStatusViewHolder extends BaseViewHolder{
    private TextView message_shared;
    private TextView full_name_share;
    private TextView tv_designation_share;
    private TextView tv_share;
    private ImageView profile_pic_share;
    SharedStatusViewHolder(View itemView, ClickListenerInterface.SocialPostListener onPostClickListener) {
        super(itemView, onPostClickListener);
        message_shared = itemView.findViewById(R.id.message_shared);
        full_name_share = itemView.findViewById(R.id.full_name_share);
        tv_designation_share = itemView.findViewById(R.id.tv_designation_share);
        tv_share = itemView.findViewById(R.id.tv_share);
        profile_pic_share = itemView.findViewById(R.id.profile_pic_share);
    }

    @Override
    protected void setDetails(Social_Post social_post) {
        super.setDetails(social_post);
        // As in the base header, the default picture and tag are set before any load, so a
        // recycled row never shows the previous shared profile's picture. An empty URL keeps the
        // default.
        profile_pic_share.setImageResource(R.drawable.dashboardprofile);
        profile_pic_share.setTag(social_post.getSharedProfileData().getProfile_id());
        String url = social_post.getSharedProfileData().getProfile_url();
        if(!Constants.TextUtils_isEmpty(url)) {
            try {
                Picasso.with(this.profile_pic_share.getContext()).load( url ).placeholder(R.drawable.dashboardprofile).into(this.profile_pic_share);
            }catch (Exception e){

            }
        }
        // The outer user's name fills the format placeholder of R.string.shared_post.
        this.tv_share.setText(String.format(tv_share.getContext().getString(R.string.shared_post),
                social_post.getUser_profile_data().getName()));
        tv_designation_share.setText(social_post.getSharedProfileData().getSecond_data());
        full_name_share.setText(social_post.getSharedProfileData().getName());
        // A null or empty share description hides the view. The else branch must restore VISIBLE
        // for recycled rows.
        if(TextUtils.isEmpty(social_post.getShare_description()))
            message_shared.setVisibility( View.GONE);
        else {
            message_shared.setVisibility( View.VISIBLE);
            message_shared.setText(social_post.getShare_description());
        }
    }

    @Override
    public void handle(int position, boolean isChecked) {

    }
}
