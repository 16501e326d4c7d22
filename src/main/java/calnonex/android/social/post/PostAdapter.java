/*
 * Feeds the social post list into a RecyclerView, with a layout and holder chosen per post type.
 * getViewType turns each post's type into one of the TYPE_ codes. onCreateViewHolder inflates the
 * matching layout and holder and hands it the adapter's click listener. onBindViewHolder stores
 * the position, makes the holder the row's click listener and calls its setDetails. Codes not
 * listed here are created by the base adapter.
 */
package calnonex.android.social.post;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calnonex.android.R;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.social.models_listeners.Social_Post;

public class PostAdapter extends BaseRecyclerAdapter<Social_Post> {

    /**
     * View type codes. Each must stay unique, because onCreateViewHolder and onBindViewHolder both
     * pick the holder by matching these values.
     */
    public static final int TYPE_STATUS = 101;
    public static final int TYPE_VIDEO = 102;
    public static final int TYPE_PHOTO = 103;
    public static final int TYPE_LINK = 105;
    public static final int TYPE_BADGE = 106;
    public static final int TYPE_S_STATUS = 107;
    public static final int TYPE_S_PHOTO = 108;
    public static final int TYPE_S_VIDEO = 109;
    /**
     * Context of the RecyclerView, used to inflate every row layout.
     */
    private Context mContext;

    public PostAdapter(RecyclerView recyclerView, List<Social_Post> posts,
                            LoadNewData onLoadNewData,
                            ClickListenerInterface.SocialPostListener onPostClickListener) {
        super(recyclerView, posts, onLoadNewData, false, onPostClickListener);
        this.mContext = recyclerView.getContext();
    }

    @Override
    public int getViewType(int position) {
        // Example: a SHARED_PHOTO post gives 108, which creates a SharedPhotoViewHolder on
        // item_post_photo_shared. STATUS and any type not listed below both get TYPE_STATUS.
        Social_Post socialPost = this.data.get(position);
        switch (socialPost.getType()) {
            case PHOTO:
                return TYPE_PHOTO;
            case VIDEO:
                return TYPE_VIDEO;
            case STATUS_BADGE:
                return TYPE_BADGE;
            case LINK:
                return TYPE_LINK;
            case SHARED_STATUS:
                return TYPE_S_STATUS;
            case SHARED_PHOTO:
                return TYPE_S_PHOTO;
            case SHARED_VIDEO:
                return TYPE_S_VIDEO;
            default:
                return TYPE_STATUS;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder receives the base adapter's click field, cast to SocialPostListener. Any
        // code not matched here is created by the superclass.
        switch (viewType) {
            case TYPE_STATUS:
                return new StatusViewHolder(LayoutInflater.from
                        (mContext).inflate(R.layout.item_post_status, parent, false), (ClickListenerInterface.SocialPostListener)PostAdapter.this.click);
            case TYPE_VIDEO:
                return new VideoViewHolder(LayoutInflater.from
                        (mContext).inflate(R.layout.item_post_video, parent, false), (ClickListenerInterface.SocialPostListener)PostAdapter.this.click);
            case TYPE_PHOTO:
                return new PhotoViewHolder(LayoutInflater.from
                        (mContext).inflate(R.layout.item_post_photo, parent, false), (ClickListenerInterface.SocialPostListener)PostAdapter.this.click);
            case TYPE_BADGE:
                return new BadgeViewHolder(LayoutInflater.from
                        (mContext).inflate(R.layout.item_post_badge, parent, false), (ClickListenerInterface.SocialPostListener)this.click);
            case TYPE_LINK:
                return new ExternalLinkViewHolder(LayoutInflater.from
                        (mContext).inflate(R.layout.item_post_link, parent, false), (ClickListenerInterface.SocialPostListener)PostAdapter.this.click);
            case TYPE_S_STATUS:
                return new SharedStatusViewHolder(LayoutInflater.from
                        (mContext).inflate(R.layout.item_post_status_shared, parent, false), (ClickListenerInterface.SocialPostListener)PostAdapter.this.click);
            case TYPE_S_PHOTO:
                return new SharedPhotoViewHolder(LayoutInflater.from
                        (mContext).inflate(R.layout.item_post_photo_shared, parent, false), (ClickListenerInterface.SocialPostListener)PostAdapter.this.click);
            case TYPE_S_VIDEO:
                return new SharedVideoViewHolder(LayoutInflater.from
                        (mContext).inflate(R.layout.item_post_video_shared, parent, false), (ClickListenerInterface.SocialPostListener)PostAdapter.this.click);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only post holders are filled here. Any other holder goes straight to the base adapter's
        // binding at the end.
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder baseHolder = (BaseViewHolder) holder;
            // The position is stored before binding so clicks on this row report it. Making the
            // holder the row's click listener means a tap anywhere on the row reaches
            // BaseViewHolder.onClick.
            baseHolder.setPosition(position);
            baseHolder.itemView.setOnClickListener(baseHolder);
            Social_Post socialPost = this.data.get(position);
            // Each case must match the holder created for the same code in onCreateViewHolder, or
            // the cast throws ClassCastException. Every setDetails runs its parent's first: a
            // shared photo binds the base header, then the shared block, then the picture.
            switch (getItemViewType(position)) {
                case TYPE_STATUS:
                    ((StatusViewHolder) baseHolder).setDetails(socialPost);
                    break;
                case TYPE_VIDEO:
                    ((VideoViewHolder) baseHolder).setDetails(socialPost);
                    break;
                case TYPE_PHOTO:
                    ((PhotoViewHolder) baseHolder).setDetails(socialPost);
                    break;
                case TYPE_BADGE:
                    ((BadgeViewHolder) baseHolder).setDetails(socialPost);
                    break;
                case TYPE_LINK:
                    ((ExternalLinkViewHolder) baseHolder).setDetails(socialPost);
                    break;
                case TYPE_S_STATUS:
                    ((SharedStatusViewHolder) baseHolder).setDetails(socialPost);
                    break;
                case TYPE_S_PHOTO:
                    ((SharedPhotoViewHolder) baseHolder).setDetails(socialPost);
                    break;
                case TYPE_S_VIDEO:
                    ((SharedVideoViewHolder) baseHolder).setDetails(socialPost);
                    break;
            }
        }
        // Runs after the post binding, for every holder, post rows included.
        super.onBindViewHolder(holder, position);
    }
}
