/*
 * Binds a badge post. BaseViewHolder first fills the shared header. This class then loads the
 * badge's SVG image, shows its message, and fills a second profile block (picture, full name,
 * second name) from the post's Badge object. Badge rows have no close or share control, and handle
 * does nothing.
 */
package calnonex.android.social.post;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.social.models_listeners.Badge;
import calnonex.android.social.models_listeners.Social_Post;
import calnonex.taphere.Utils;

class BadgeViewHolder extends BaseViewHolder{
    ImageView badge_image;
    ImageView profile_image;
    TextView badge_text;
    TextView name;
    TextView data;
    BadgeViewHolder(View itemView, ClickListenerInterface.SocialPostListener onPostClickListener) {
        super(itemView, onPostClickListener);
        // Hides the close and share controls. BaseViewHolder has already attached its click
        // listener to share_container, so hiding that view is what keeps the share action off
        // badge rows.
        itemView.findViewById( R.id.close ).setVisibility( View.GONE );
        badge_image = (ImageView) itemView.findViewById(R.id.image );
        profile_image = (ImageView) itemView.findViewById(R.id.profile_image );
        badge_text = (TextView) itemView.findViewById(R.id.text );
        name = (TextView) itemView.findViewById(R.id.name );
        data = (TextView) itemView.findViewById(R.id.data );
        itemView.findViewById( R.id.share_container ).setVisibility(View.GONE);
    }

    @Override
    protected void setDetails(Social_Post social_post) {
        super.setDetails(social_post);
        Badge data = social_post.getBadge();
        String badge_url = data.getBadge_url();
        if( !Constants.TextUtils_isEmpty( badge_url ) ){
            try {
                Log.i("Teamlease","URL is "+badge_url);
                // A relative badge path gets APIConstants.API_URL in front, and a value that
                // already contains API_URL is passed unchanged. For example, "x.svg" becomes
                // API_URL + "x.svg". If the view's context is not an Activity, the cast throws,
                // and the catch below absorbs that as well.
                if (badge_url.contains(APIConstants.API_URL)) {
                    Utils.fetchSvg((Activity) this.badge_image.getContext(), badge_url, this.badge_image);
                } else {
                    Utils.fetchSvg((Activity) this.badge_image.getContext(), APIConstants.API_URL + badge_url, this.badge_image);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        this.badge_text.setText(data.getBadge_message());
        // The default drawable and the badge id tag are set before any load. This stops a recycled
        // row from showing the previous badge's picture while Picasso loads, or when the URL is
        // empty.
        profile_image.setImageResource(R.drawable.dashboardprofile);
        profile_image.setTag(data.get_id());
        String badge_profile_url = data.getProfile_pic();
        if ( !Constants.TextUtils_isEmpty( badge_profile_url ) ) {
            try {
                Picasso.with(this.profile_image.getContext()).load(badge_profile_url).placeholder(R.drawable.dashboardprofile).into(this.profile_image);
            } catch (Exception e){

            }
        }
        this.name.setText(data.getFull_name());
        // this.data is the TextView field; inside this method the local Badge named data shadows
        // it.
        this.data.setText(data.getSecond_name());
    }

    @Override
    public void handle(int position, boolean isChecked) {

    }
}
