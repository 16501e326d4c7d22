/*
 * Shows a pull-to-refresh list of social posts, either the general wall or one community's posts
 * when a community id is given. It also handles likes, deletion, reporting, comments, sharing and
 * links for each post. The AbstractRecyclerFragment base class drives loading; this class supplies
 * the URL and adapter, takes the "data" array from each response and turns each element into a
 * Social_Post. Post actions arrive through onPostClick with a row position that indexes the posts
 * list handed to PostAdapter. Like changes are applied at once and undone if the server rejects
 * them, and comment results return through onActivityResult.
 */
package calnonex.android.social;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.social.comment.CommentOnSocial;
import calnonex.android.social.create.CreateNewPost;
import calnonex.android.social.models_listeners.OnPostLikeCommentListener;
import calnonex.android.social.models_listeners.Social_Post;
import calnonex.android.social.post.PostAdapter;
import calnonex.android.social.share.ShareSocialPost;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class SocialFragment extends AbstractRecyclerFragment<Social_Post> implements ClickListenerInterface.SocialPostListener, BaseRecyclerAdapter.LoadNewData,SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rvItems;
    PostAdapter adapter;
    private String TAG = "social";
    /**
     * Created in onCreateView and given to PostAdapter; positions from clicks and activity results
     * index into it.
     */
    private ArrayList<Social_Post> posts;
    /**
     * my_user_id comes from preferences and goes into every parsed post. comm_id comes from the
     * arguments, and when it is null or empty the general wall is loaded.
     */
    private String my_user_id,comm_id;
    public static final String ARG_COMM_ID = "comm_id";

    public SocialFragment() {
    }

    /**
     * Stores the community id in the arguments, where onCreate reads it back; arguments are
     * restored whenever the fragment is recreated.
     */
    public static SocialFragment newInstance(String comm_id) {
        SocialFragment act_social = new SocialFragment();
        Bundle bn = new Bundle();
        bn.putString(ARG_COMM_ID, comm_id);
        act_social.setArguments(bn);
        return act_social;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comm_id = getArguments().getString(ARG_COMM_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_lay_social, container, false);
        // Flips the root view in right-to-left layouts, matching the mirrored pager on the
        // collaboration screen.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            view.setRotationY(180);
        posts = new ArrayList<Social_Post>();
        rvItems = (RecyclerView) view.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        // Read on each view creation and passed to every Social_Post built in getRequiredObject.
        my_user_id = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);
        adapter = new PostAdapter(rvItems, posts, this, this);
        rvItems.setAdapter(adapter);
        // The create screen receives the community id plus both posting flags from the arguments.
        // Bundle.getBoolean returns false for a key that was never stored.
        view.findViewById(R.id.create_new_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iCreate_New_Post = new Intent(v.getContext(), CreateNewPost.class);
                iCreate_New_Post.putExtra(Constants.REQ_SOCIAL_COMMUNITY, comm_id);
                iCreate_New_Post.putExtra("is_enable_anonymos_posting", getArguments().getBoolean("is_enable_anonymos_posting"));
                iCreate_New_Post.putExtra("is_media_sharing_allowed", getArguments().getBoolean("is_media_sharing_allowed"));
                startActivity(iCreate_New_Post);
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
            }
        });
        // TextUtils.isEmpty treats null and "" alike, so either one loads the general wall.
        // Otherwise the id is appended to the community-posts URL; for example, id 42 gives
        // ACT_SOCIAL_COMM_POSTS followed by "42".
        setURLAndAdapter(new BaseParameters()
                .withURL(TextUtils.isEmpty(comm_id) ? APIConstants.ACT_SOCIAL : APIConstants.ACT_SOCIAL_COMM_POSTS + comm_id)
                .withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false));

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // Replaces any existing items with just the refresh entry.
        inflater.inflate(R.menu.act_menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.refresh){
            Intent refresh = new Intent();
            refresh.setAction("calnonex.refresh");
            // Refresh is broadcast under the action "calnonex.refresh" instead of reloading this
            // list directly, so any receiver registered for that action reloads.
            getContext().sendBroadcast(refresh);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackerCode() {
        // Same kind of screen-view report as the collaboration screen, under the name Social
        // Posts.
        Log.i("Analytics", getCompanyName() + " Screen: Social Posts");
        mTracker.setScreenName(getCompanyName() + " Screen: Social Posts");
        final String user_compId = getCompanyName();
        mTracker.set("&cd1", user_compId);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Social Posts", null);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject responseJsonObject) throws JSONException {
        swipeRefreshLayout.setRefreshing(false);
        return responseJsonObject.getJSONArray("data");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh discards the current list and reloads it from the start through the base
        // class.
        clearAndReloadData();
    }

    @Override
    public Drawable getNoDataImage() {
      return getResources().getDrawable(R.drawable.no_collaboration_wsall);
    }

    @Override
    public CharSequence getNoDataText() {
        // The empty-state text depends on whether the host activity's intent carries a community
        // name, not on comm_id.
        if(getActivity() != null && getActivity().getIntent().hasExtra(Constants.REQ_SOCIAL_COMMUNITY_NAME))
            return getResources().getString(R.string.this_community_posts_will_appear_here);
        else
            return getResources().getString(R.string.wall_posts_appear_here);
    }

    @Override
    protected void doWhateverWithList(ArrayList<Social_Post> arrayList) {

    }

    @Override
    protected Social_Post getRequiredObject(JSONObject jsonObject) throws JSONException {
        // Builds one post from each element of the data array, using the current user id and
        // context.
        return new Social_Post(jsonObject, my_user_id, getContext());
    }

    @Override
    protected void notifyError() {
        // Stops the refresh spinner when loading fails, the counterpart of the stop in
        // getDataJSONArray.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClicked(int pos, String tag, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int id) {

    }

    @Override
    public void onLongClicked(int pos, String tag, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int id) {

    }

    @Override
    public void onPostClick(View view, int pos, OnPostLikeCommentListener onPostLikeCommentListener) {
        // Dispatches on the id of the clicked view. pos indexes posts, so it must match the row
        // the adapter showed.
        Social_Post post = posts.get(pos);
        if (view.getId() == R.id.likes_container) {
            // Update the UI first; the request reverts it on failure
            handleAfterPostLike(post, onPostLikeCommentListener);
            try {
                // The reaction is read after the toggle above: true means the post is now liked
                // and sends "1"; false sends "2".
                addLike_Dislike(post, onPostLikeCommentListener, post.getMyReaction() == Social_Post.Reaction.LIKE);
            } catch (JSONException e) {
                Constants.Toast(getContext(), getString(R.string.some_error_occurred));
            }

        } else if (view.getId() == R.id.pop_menu) {
            // The pop-up menu tags its view: "inappropriate_post" reports the post, and any other
            // tag deletes it.
            if(view.getTag().toString().equals("inappropriate_post")){
                try {
                    inAppropriatePost(post);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                deletePost(post,pos);
            }

        } else if (view.getId() == R.id.comment_container) {
                Intent iComment = new Intent(getContext(), CommentOnSocial.class);
                iComment.putExtra(Constants.REQ_SOCIAL_COMMENTS, posts.get(pos));
                iComment.putExtra(Constants.REQ_SOCIAL_POS, pos);
                // Opened for a result, so updated counts for this position can flow back through
                // onActivityResult.
                startActivityForResult(iComment, Constants.REQ_SOCIAL_POST_NEW_COMMENT);
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
        } else if (view.getId() == R.id.share_container) {
                // Sharing opens a screen with the post but expects no result back.
                Intent iShare = new Intent(getContext(), ShareSocialPost.class);
                iShare.putExtra(Constants.REQ_SOCIAL_COMMENTS, posts.get(pos));
                startActivity(iShare);
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
        } else {
            // A click anywhere else opens the post's link in an external viewer, unless there is
            // no link or the post is a video.
            String link = post.getLink();
            if (link != null && post.getType() != Social_Post.Type.VIDEO)
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }

    }

    private void notifyDataChanged(int pos) {
        // Removes the row at this index through the adapter.
        adapter.deleteData(pos);
    }

    /**
     * Sends a DELETE request keyed by the post id. On success it shows a message and removes the
     * post's row, looking the row up again by post when the reply arrives because rows may have
     * moved since the click.
     */
    private void deletePost(final Social_Post post, final int pos){
        String url = APIConstants.ACT_SOCIAL_LIKE_DISLIKE+post.get_id();
        Log.d(TAG, "URL "+url);

        CustomJsonRequest request = new CustomJsonRequest(Request.Method.DELETE, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply without a status key is ignored, with no message shown.
                if(response.has("status")){
                    try{
                    if(response.getString("status").equals("success")){
                        Constants.Toast(getContext(),getString(R.string.post_deleted));
                        // Removes the row that holds this post now, if it is still in the list.
                        int currentPos = posts.indexOf(post);
                        if (currentPos != -1)
                            notifyDataChanged(currentPos);
                    }else{
                        Constants.Toast(getContext(),getString(R.string.error_deleting_post));
                    }
                    }catch (Exception e){
                        // Any exception while reading the reply shows the same delete-failed
                        // message.
                        Constants.Toast(getContext(),getString(R.string.error_deleting_post));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The failure toast adds the Volley error text on a second line.
                Constants.Toast(getContext(),getString(R.string.error_deleting_post)+" \n"+ VolleyErrorMessages.getErrorMessage(error, getContext()));
                Log.d(TAG, "Error Loading posts");
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "delete_social_post");
    }
    /**
     * Sends the like state the UI already shows: path segment "1" when liked, "2" when not. A
     * non-success status or a network error calls handleAfterPostLike again, which toggles the
     * post back. For example, a post with 4 likes and no reaction of mine shows 5 and LIKE after a
     * click and sends /1; a failure returns it to 4 and NONE.
     */
    private void addLike_Dislike(final Social_Post post, final OnPostLikeCommentListener onPostLikeCommentListener, final boolean like_or_dislike) throws JSONException {
        String url = APIConstants.ACT_SOCIAL_LIKE_DISLIKE+post.get_id()+"/"+(like_or_dislike?"1":"2");
        Log.d(TAG, "URL "+url);

        CustomJsonRequest request = new CustomJsonRequest(Request.Method.PUT, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If the status key is missing, the exception is only printed, so the
                    // optimistic change stays.
                    if (!response.getString("status").equals("success")) {
                        handleAfterPostLike(post, onPostLikeCommentListener);
                        Constants.showError(getContext(), response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                handleAfterPostLike(post, onPostLikeCommentListener);
                Constants.showError(getContext(), VolleyErrorMessages.getErrorMessage(error, getContext()));
                Log.d(TAG, "Error Loading posts");
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "send_social_comments");
    }

    /**
     * Reports the post with a PUT to the report URL plus its id. Only failures give feedback;
     * success shows nothing.
     */
    private void inAppropriatePost(final Social_Post post)throws JSONException {
        String url = APIConstants.ACT_SOCIAL_REPORT_POST+post.get_id();
        Log.d(TAG, "URL "+url);

        CustomJsonRequest request = new CustomJsonRequest(Request.Method.PUT, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getString("status").equals("success")) {
                        Constants.showError(getContext(), response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Constants.showError(getContext(), VolleyErrorMessages.getErrorMessage(error, getContext()));
                Log.d(TAG, "Error Loading posts");
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "send_social_inappropriate_post");
    }
    /**
     * Toggles my reaction. NONE becomes LIKE with one more like, and any other reaction becomes
     * NONE with one fewer. The same call both applies a click and reverts it, because toggling
     * twice restores the post.
     */
    private void handleAfterPostLike(Social_Post post, OnPostLikeCommentListener onPostLikeCommentListener) {
        if (post.getMyReaction() == Social_Post.Reaction.NONE) {
            post.setMyReaction(Social_Post.Reaction.LIKE);
            post.setLikeCount(post.getLikeCount() + 1);
            onPostLikeCommentListener.onPostLiked_UnLiked(post);

        } else {
            post.setMyReaction(Social_Post.Reaction.NONE);
            post.setLikeCount(post.getLikeCount() - 1);
            onPostLikeCommentListener.onPostLiked_UnLiked(post);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Myapp","On Activity Result called for social fragment"+requestCode+" "+resultCode);
        // Handles only the comment screen's result, and only when it carries the count string.
        if (requestCode == Constants.REQ_SOCIAL_POST_NEW_COMMENT && data != null && data.hasExtra(Constants.REQ_SOCIAL_POST_NEW_COMMENT_TAG)) {
            // Result format: "position,likeCount,commentCount"
            String data_to_get = data.getStringExtra(Constants.REQ_SOCIAL_POST_NEW_COMMENT_TAG);
            String[] data_arr=data_to_get.split(",");
            // Strings that do not split into three parts are ignored. For example, "2,10,3" sets
            // post 2 to 10 likes and 3 comments.
            if (data_arr.length==3) {
                int pos = Integer.parseInt(data_arr[0]);
                // A position at or past the end of the current list is skipped, for instance after
                // a reload or delete left fewer posts.
                if (pos < posts.size()) {
                    posts.get(pos).setLikeCount(Integer.parseInt(data_arr[1]));
                    posts.get(pos).setCommentCount(Integer.parseInt(data_arr[2]));
                    // Redraws all rows, not only the one that changed.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
