/*
 * Callback that hands back a Social_Post once its liked or unliked state has changed.
 */
package calnonex.android.social.models_listeners;

public interface OnPostLikeCommentListener {
    public void onPostLiked_UnLiked(Social_Post social_post);
}
