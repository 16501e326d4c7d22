/*
 * Shared base for every post row. The constructor looks up the common header, message, reaction
 * and action views, and routes taps on like, comment, share and the overflow menu to onClick.
 * Subclasses call setDetails first and then fill their own views. onClick forwards each tap to the
 * SocialPostListener with the position PostAdapter stored through setPosition, so that call must
 * come before a tap can report the right row.
 */
package calnonex.android.social.post;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.squareup.picasso.Picasso;

import calnonex.android.R;
import calnonex.android.customComponents.AdaptersMenuView;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.social.listener.OnTouchClickListnerToPerformClick;
import calnonex.android.social.models_listeners.OnPostLikeCommentListener;
import calnonex.android.social.models_listeners.Social_Post;
import calnonex.android.social.socialutils.SocialUtils;

abstract class BaseViewHolder extends AbstractRecyclerViewHolder implements View.OnClickListener, OnPostLikeCommentListener{
    ImageView profile_pic;
    TextView full_name;
    TextView tv_designation;
    TextView message;
    TextView reactions;
    TextView likes;
    ImageView emotion;
    View but_like;
    View but_comment;
    View but_share;
    AdaptersMenuView adaptersMenuView;
    /**
     * Copied from the post on each bind. It decides whether the overflow menu shows its delete
     * entry.
     */
    boolean isThisMyPost;
    /**
     * Adapter position of the bound post. PostAdapter writes it on every bind, and every click
     * reports it.
     */
    private int position;

    BaseViewHolder(View itemView, ClickListenerInterface.SocialPostListener onPostClickListener) {
        super(itemView, onPostClickListener);
        profile_pic = itemView.findViewById(R.id.profile_pic);
        full_name = itemView.findViewById(R.id.full_name);
        tv_designation = itemView.findViewById(R.id.tv_designation);
        message = itemView.findViewById(R.id.message);
        reactions = itemView.findViewById(R.id.reactions);
        likes = itemView.findViewById(R.id.likes);
        emotion = itemView.findViewById(R.id.emotion);
        but_like = itemView.findViewById(R.id.likes_container);
        but_comment = itemView.findViewById(R.id.comment_container);
        but_share = itemView.findViewById(R.id.share_container);

        // The overflow menu view also reports to onClick, which tells it apart by its id
        // R.id.pop_menu.
        adaptersMenuView = itemView.findViewById( R.id.pop_menu );
        adaptersMenuView.setOnClickListener( this );

        but_like.setOnTouchListener(new OnTouchClickListnerToPerformClick());
        but_like.setOnClickListener(this);
        but_comment.setOnTouchListener(new OnTouchClickListnerToPerformClick());
        but_comment.setOnClickListener(this);
        but_share.setOnTouchListener(new OnTouchClickListnerToPerformClick());
        but_share.setOnClickListener(this);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    protected void setDetails(Social_Post social_post) {
        this.isThisMyPost = social_post.isThisMyPost();
        // The default picture and the profile id tag are set before loading, so a recycled row
        // never keeps the previous author's picture. The load starts only for a non-empty URL, and
        // an exception from it leaves the default in place.
        profile_pic.setImageResource(R.drawable.dashboardprofile);
        profile_pic.setTag(social_post.getUser_profile_data().getProfile_id());
        String url = social_post.getUser_profile_data().getProfile_url();
        if(!Constants.TextUtils_isEmpty(url)) {
            try {
                Picasso.with(this.profile_pic.getContext()).load( url ).placeholder(R.drawable.dashboardprofile).into(this.profile_pic);
            }catch (Exception e){

            }
        }
        // The second header line joins the author's second data and the post time, separated by a
        // newline.
        tv_designation.setText(social_post.getUser_profile_data().getSecond_data()+"\n"+social_post.getTime());
        full_name.setText(social_post.getUser_profile_data().getName());
        // A null or empty message hides the view. The else branch must set VISIBLE again, because
        // a recycled row may have been hidden.
        if(TextUtils.isEmpty(social_post.getMessage()))
            message.setVisibility( View.GONE);
        else {
            message.setVisibility( View.VISIBLE);
            message.setText(social_post.getMessage());
        }
        reactions.setText(social_post.getReactions(reactions.getContext()));
        HandleReaction(social_post.getMyReaction());
    }

    @Override
    public void onClick(View view) {
        // A tap is dropped when the listener is null or is not a SocialPostListener. A menu tap
        // opens the popup. Any other tap, including one on the whole row (PostAdapter makes this
        // holder the row's click listener), goes on with the view, the stored position and this
        // holder, which implements OnPostLikeCommentListener.
        if(this.click != null && this.click instanceof ClickListenerInterface.SocialPostListener){
            if(view.getId() == R.id.pop_menu){
                showPopup(view, (ClickListenerInterface.SocialPostListener)this.click, position, isThisMyPost );
            } else {
                ((ClickListenerInterface.SocialPostListener) this.click).onPostClick(view, position, this);
            }
        }
    }

    /**
     * Maps the current user's reaction to a label colour and a thumb icon. NONE gives black text
     * with the plain thumb; LIKE gives the fb_like colour with the blue thumb. A value matching
     * neither case leaves the views as they were.
     */
    public void HandleReaction(Social_Post.Reaction reaction) {
        switch (reaction) {
            case NONE:
                likes.setText(likes.getContext().getString(R.string.like));
                likes.setTextColor(Color.parseColor("#000000"));
                emotion.setImageResource(R.drawable.ic_thumb_up);
                break;
            case LIKE:
                likes.setText(likes.getContext().getString(R.string.like));
                likes.setTextColor(likes.getContext().getResources().getColor(R.color.fb_like));
                emotion.setImageResource(R.drawable.ic_thumb_up_blue_24dp);
                break;
        }
    }

    @Override
    public void onPostLiked_UnLiked(Social_Post social_post) {
        HandleReaction(social_post.getMyReaction());
        reactions.setText(social_post.getReactions(reactions.getContext()));
    }

    public void sharecontent(ImageView shareImageView) {
        Uri bmpUri = SocialUtils.getLocalBitmapUri(shareImageView);
        if (bmpUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.setType("image/*");
            shareImageView.getContext().startActivity(Intent.createChooser(shareIntent, shareImageView.getContext().getString(R.string.share_image)));
        }
    }

    /**
     * Menu item index 1 is treated as delete and shown only for the user's own post. The chosen
     * action is reported by writing "inappropriate_post" or "menu_delete" into the anchor view's
     * tag and calling onPostClick with a null holder. The listener must therefore read the tag to
     * know the action.
     */
    public static void showPopup(View v, ClickListenerInterface.SocialPostListener onPostClickListener, int position, boolean isThisMyPost ) {
        PopupMenu menu_options = new PopupMenu(v.getContext(), v);
        menu_options.getMenuInflater().inflate(R.menu.menu_social_post,
                menu_options.getMenu());
        MenuItem delete = menu_options.getMenu().getItem(1);
        if(isThisMyPost)
            delete.setVisible(true);
        else
            delete.setVisible(false);
        menu_options.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.inappropriate_post:
                        v.setTag("inappropriate_post");
                        onPostClickListener.onPostClick(v, position, null);
                        return true;
                    case R.id.menu_delete:
                        // Delete
                        v.setTag("menu_delete");
                        onPostClickListener.onPostClick(v, position, null);
                        return true;
                    default:return false;
                }
            }
        } );
        // MenuPopupHelper forces the item icons to show and aligns the menu to the end of the
        // anchor.
        MenuPopupHelper menuHelper = new MenuPopupHelper(v.getContext(), (MenuBuilder) menu_options.getMenu(), v);
        menuHelper.setForceShowIcon(true);
        menuHelper.setGravity( Gravity.END);
        menuHelper.show();
    }
}
