/*
 * Callback that reports a liked or unliked state for the post with the given id.
 */
package calnonex.android.social.listener;

public interface LikeInterface {

    public void like(boolean isLiked, String postId);
}
