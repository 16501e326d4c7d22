/*
 * Shows community records as RecyclerView cards on top of a base adapter that holds the data list,
 * a load-more callback and a click listener. Every row uses one view type, so onCreateViewHolder
 * inflates the community card and onBindViewHolder fills it. Binding also stores the community id
 * and the row position on the holder, because the click handlers report both. A click on the
 * pop_menu view opens a popup whose invite and leave entries go to the same click listener; other
 * clicks go to the base holder.
 */
package calnonex.android.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import calnonex.android.R;
import calnonex.android.community.model.Class_Community;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Community extends BaseRecyclerAdapter<Class_Community> {
    /**
     * The inherited date formatter and calendars are set up once per adapter; calendar is moved to
     * midnight of the current day in the constructor, while calendarSecond keeps its creation
     * time.
     */
    SimpleDateFormat format = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
    Calendar calendar = Calendar.getInstance(), calendarSecond = Calendar.getInstance();
    int green_color, red_color;
    /**
     * getViewType always returns this value, so the else branch in onCreateViewHolder runs only
     * for view types the base adapter supplies itself.
     */
    public final int VIEW_TYPE_ITEM = 0;

    public Adapter_Community(RecyclerView recyclerView,
                             List<Class_Community> data,
                             BaseRecyclerAdapter.LoadNewData new_infinite,
                             ClickListenerInterface.ClickListener click) {
        // The inherited data, context and click fields used below come from this base constructor.
        super(recyclerView, data, new_infinite, false, click);
        // Clearing minute, second and hour moves calendar to the start of today in the device's
        // default time zone.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
    }

    /**
     * Both colours stay 0 until this is called.
     */
    public void setColors(int green, int red) {
        this.green_color = green;
        this.red_color = red;
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            // Inflating with the parent but attachToRoot false gives the card the parent's layout
            // params while RecyclerView attaches it itself.
            View view = LayoutInflater.from(context).
                    inflate(R.layout.adapt_card_community, parent, false);
            return new UserViewHolder(view, click);
        } else
            return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            Class_Community obj = data.get(position);
            UserViewHolder viewHolder = (UserViewHolder) holder;
            viewHolder.title.setText(obj.getCommunity_name());
            viewHolder.description.setText(obj.getDescription());
            // The count is concatenated into a String because TextView.setText(int) would treat a
            // bare int as a string resource id.
            viewHolder.new_post_count.setText("" + obj.getCount());
            viewHolder.member_count.setText("" + obj.getMembers().length());
            // Only counts above 1 get the plural label, so 0 and 1 both show the singular one.
            viewHolder.new_posts.setText((obj.getCount() > 1) ? context.getString(R.string.posts) : context.getString(R.string.post));
            // 1 = public, 2 = moderated, anything else = private
            int comm_res = (obj.getCommunity_type() == 1) ? R.drawable.ic_community_public :
                    ((obj.getCommunity_type() == 2) ? R.drawable.ic_community_moderate :
                            R.drawable.ic_community_visibility_off);
            viewHolder.comm_type.setImageResource(comm_res);

            // Admin takes precedence over member; a user who is neither gets an empty label.
            viewHolder.type.setText((obj.is_admin()) ? context.getString(R.string._Admin_) : (obj.is_member()) ? context.getString(R.string._member_) : "");
            // The badge is set to GONE explicitly because a recycled holder may still show it from
            // an earlier row; a null or empty request list both hide it.
            if (obj.getJoin_requests() != null && obj.getJoin_requests().length() > 0) {
                viewHolder.req_count.setText("" + obj.getJoin_requests().length());
                viewHolder.pending_req_view.setVisibility(View.VISIBLE);
            } else viewHolder.pending_req_view.setVisibility(View.GONE);
            // The id and position are kept on the holder so the popup and base click handling can
            // report which community was clicked.
            viewHolder._id = obj.getComm_id();
            viewHolder.position = position;
            viewHolder.position = position;
        }
        // Every holder, including other view types, is then handed to the base adapter's binding.
        super.onBindViewHolder(holder, position);
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView title, description, type, new_posts, member_count, req_count, new_post_count;
        ImageView comm_type;
        View pending_req_view;

        public UserViewHolder(View v, ClickListenerInterface.ClickListener click) {
            super(v, click);
            title = (TextView) v.findViewById(R.id.title);
            description = (TextView) v.findViewById(R.id.description);
            type = (TextView) v.findViewById(R.id.type);
            new_posts = (TextView) v.findViewById(R.id.new_posts);
            member_count = (TextView) v.findViewById(R.id.member_count);
            req_count = (TextView) v.findViewById(R.id.req_count);
            new_post_count = (TextView) v.findViewById(R.id.new_post_count);
            comm_type = (ImageView) v.findViewById(R.id.comm_type);
            pending_req_view = v.findViewById(R.id.pending_req_view);
            // The holder is the click listener for the menu view, the member count area and the
            // pending request badge.
            getMenuView().setOnClickListener(this);
            v.findViewById(R.id.member_count_lay).setOnClickListener(this);
            v.findViewById(R.id.pending_req_view).setOnClickListener(this);
        }

        @Override
        public void handle(int id, boolean na) {

        }


        @Override
        public void onClick(View view) {
            // Only the view with id pop_menu opens the popup; the member count and request badge
            // clicks fall through to the base handler.
            if (view.getId() == R.id.pop_menu)
                showPopup(view, _id, click, position);
            else
                super.onClick(view);
        }
    }

    /**
     * Static so it needs no adapter instance; the id and position are captured when the popup is
     * built, so a later rebind of the holder does not change what the menu reports. Each handled
     * item forwards its own menu id with a null third argument and returns true; any other item
     * returns false.
     */
    public static void showPopup(View view, String _id, ClickListenerInterface.ClickListener click, int position) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.invite_community, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_invite:
                        click.onClicked(R.id.menu_invite, _id, null, position);
                        return true;
                    case R.id.menu_leave_community:
                        click.onClicked(R.id.menu_leave_community, _id, null, position);
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }
}
