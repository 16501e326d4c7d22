/*
 * Recycler adapter for the list of joinable communities, filled from the list the fragment owns.
 * Each row shows the name, description, member count, type icon, date and a join button whose text
 * and color depend on whether a request is pending. The bound row stores its community id and
 * position in the holder, and the join button is wired to the holder's click listener so taps
 * reach the fragment's onClicked.
 */
package calnonex.android.community.other_comm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class Adapter_Other_Community extends BaseRecyclerAdapter<Class_Community> {

    SimpleDateFormat format = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
    Calendar calendar = Calendar.getInstance();
    Calendar calendar1 = Calendar.getInstance();
    int green_color, blue_color;
    public final int VIEW_TYPE_ITEM = 0;

    /**
     * The colors must be set before binding; until then both are 0, which is fully transparent.
     */
    public void setColors(int green_color, int blue_color) {
        this.green_color = green_color;
        this.blue_color = blue_color;
    }

    public Adapter_Other_Community(RecyclerView rvItems,
                                         List<Class_Community> speaker, BaseRecyclerAdapter.LoadNewData loadNewData, ClickListenerInterface.ClickListener clickListener) {
        super(rvItems, speaker, loadNewData, false, clickListener);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.HOUR_OF_DAY,0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Rows use the card layout; any other view type is left to the base adapter.
        if (viewType == VIEW_TYPE_ITEM) {
            vh = new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.adapt_card_community_other, parent, false), click);
        } else {
            vh = super.onCreateViewHolder(parent, viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            Class_Community item = data.get(position);
            UserViewHolder userViewHolder = (UserViewHolder)holder;
            userViewHolder.title.setText(item.getCommunity_name());
            userViewHolder.description.setText(item.getDescription());
            // Uses the members array length, which includes the creator added in Class_Community;
            // for example, three members from the server display as 4.
            userViewHolder.member_count.setText(""+item.getMembers().length());
            int res;
            // Type 1 gets the public icon, type 2 the moderate icon, and any other value the
            // hidden icon.
            if(item.getCommunity_type() == 1){
                res = R.drawable.ic_community_public;
            } else if(item.getCommunity_type() == 2){
                res = R.drawable.ic_community_moderate;
            } else{
                res = R.drawable.ic_community_visibility_off;
            }

            userViewHolder.comm_type.setImageResource(res);
            // A pending request shows the requested text on the green background; otherwise the
            // row shows join text on the blue one.
            userViewHolder.join_community.setText(item.is_requested()?context.getString(R.string.requested):context.getString(R.string.join_now));
            userViewHolder.join_community.setBackgroundColor(item.is_requested()?green_color:blue_color);
            userViewHolder.estd.setText(item.getCreated_at());
            // The id and position saved here are the values that later clicks on this row carry
            // back to the listener.
            userViewHolder._id = item.getComm_id();
            userViewHolder.position = position;
        }
        // The base binding runs for every holder, including the card rows handled above.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getViewType(int position) {
        // Every position reports the item type, so the card layout is used for all rows this
        // method decides.
        return VIEW_TYPE_ITEM;
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView title, description, join_community, member_count, estd;
        ImageView comm_type;
        public UserViewHolder(View itemView, ClickListenerInterface.ClickListener listener) {
            super(itemView, listener);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            join_community = (TextView) itemView.findViewById(R.id.join_community);
            member_count = (TextView) itemView.findViewById(R.id.member_count);
            estd = (TextView) itemView.findViewById(R.id.estd);
            comm_type = (ImageView) itemView.findViewById(R.id.comm_type);
            // Registers the holder itself as the click handler, so join taps report the
            // join_community view id.
            join_community.setOnClickListener(this);
        }

        @Override
        public void handle(int v_id, boolean cl) {

        }
    }
}
