/*
 * Shows a searchable list of Updates entries, each with a name, profile picture, employee code and
 * schedule details, grouped under index headers. The adapter keeps the list it was given as the
 * full set, plus a second list of the rows currently shown. filter rebuilds the shown list from
 * the full set by name, passes the result to the SideBarWaveUpdater_forUpdates, then refreshes the
 * view. Each ContactsViewHolder remembers the position and id of the row it last showed, and
 * reports clicks and long clicks with them to the shared ClickListener.
 */
package calnonex.android.act_m_performance.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.act_m_performance.interfaces.SideBarWaveUpdater_forUpdates;
import calnonex.android.act_m_performance.others.Updates;
import calnonex.android.customComponents.AdaptersMenuView;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Updates extends RecyclerView.Adapter<Adapter_Updates.ContactsViewHolder> {

    /**
     * The list passed to the constructor, kept as the same reference. filter always reads from it,
     * so entries the caller adds to that list appear after the next filter call.
     */
    private ArrayList<Updates> sub_contacts;
    /**
     * The rows currently displayed. Positions in onBindViewHolder, getItemCount and getItem all
     * refer to this list.
     */
    private ArrayList<Updates> contacts;
    private int layoutId;
    private SideBarWaveUpdater_forUpdates updater;
    public ClickListenerInterface.ClickListener click;

    public Adapter_Updates(ArrayList<Updates> contacts, int layoutId,
                           SideBarWaveUpdater_forUpdates updater,
                           ClickListenerInterface.ClickListener click) {
        this.sub_contacts = contacts;
        this.contacts = new ArrayList<>();
        this.contacts.addAll(sub_contacts);
        this.layoutId = layoutId;
        this.updater = updater;

        this.click = click;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the inflater does not apply the root layout
        // params from the XML.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
        return new ContactsViewHolder(view, click);
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {

        Updates contact = contacts.get(position);
        Context context = holder.itemView.getContext();

        // A header is shown on the first row and wherever the index differs from the row above, so
        // rows must arrive grouped by index. Example: indexes A, A, B put headers on rows 0 and 2
        // only.
        if(position == 0 || !contacts.get(position-1).getIndex().equals(contact.getIndex())) {
            holder.tvIndex.setVisibility(View.VISIBLE);
            holder.tvIndex.setText(contact.getIndex());
        }else {
            holder.tvIndex.setVisibility(View.GONE);
        }

        // Cancels any pending load left from the holder's previous row and shows the default
        // picture before a new URL is loaded.
        Picasso.with(holder.profile_image.getContext()).cancelRequest(holder.profile_image);
        holder.profile_image.setImageResource(R.drawable.dashboardprofile);
        holder.profile_image.setTag(contact.get_id());
        if (!Constants.TextUtils_isEmpty(contact.getProfileUrl())) {
            try {
                Picasso.with(holder.profile_image.getContext()).load(contact.getProfileUrl())
                        .placeholder(R.drawable.dashboardprofile)
                        .into(holder.profile_image);
            } catch (Exception e) {
            }
        }

        // Example: designation "Manager" and code 42 give "Manager  |  <emp_code text>: 42". An
        // empty designation leaves only the code part.
        if (!Constants.TextUtils_isEmpty(contact.getDesignation())) {
            holder.mChipData2.setText(contact.getDesignation() + "  |  " + context.getResources().getString(R.string.emp_code) + ": " + contact.getEmp_code());
        } else {
            holder.mChipData2.setText(context.getResources().getString(R.string.emp_code) + ": " + contact.getEmp_code());
        }

        //SELECTED_OPTION
        if (contact.isSelected()) {
            // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not
            // shift when the selection changes.
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox.setVisibility(View.INVISIBLE);
        }

        String naText = context.getString(R.string.na);

        //SET TEXT
        holder.mChipData1.setText(contact.getName());
        // Empty values fall back to the R.string.na text.
        holder.mLastUpdate.setText(!Constants.TextUtils_isEmpty(contact.getLast_update()) ? contact.getLast_update() : naText);
        holder.mNextUpdate.setText(!Constants.TextUtils_isEmpty(contact.getNext_update()) ? contact.getNext_update() : naText);
        holder.mScheduleName.setText(!Constants.TextUtils_isEmpty(contact.getSchedule_name()) ? contact.getSchedule_name() : naText);
        holder.mTemplateSchedule.setText(!Constants.TextUtils_isEmpty(contact.getTemplate_schedule()) ? contact.getTemplate_schedule() : naText);
        // Kept on the holder so that click callbacks report the row and id bound most recently.
        holder.position = position;
        holder._id = contact.get_id();
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Matches any part of the name, ignoring case. For example, "JO" is lowered to "jo" and keeps
     * a name such as "Major". Empty text restores the full list. The updater receives the filtered
     * list before notifyDataSetChanged redraws the rows.
     */
    public void filter(String text) {
        contacts.clear();
        if (text.isEmpty()) {
            contacts.addAll(sub_contacts);
        } else {
            text = text.toLowerCase();
            for (Updates item : sub_contacts) {
                if (item.getName().toLowerCase().contains(text)) {
                    contacts.add(item);
                }
            }
        }
        updater.updateByList(contacts);
        notifyDataSetChanged();
    }

    /**
     * The position is taken in the filtered list, not in the full list.
     */
    public Updates getItem(int pos) {
        return contacts.get(pos);
    }

    /**
     * Holds the row's views plus the position and id set at bind time, and forwards touch events
     * to the shared click listener.
     */
    static class ContactsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener, ClickListenerInterface.HandleModifyOrCancel

    {

        ClickListenerInterface.ClickListener clickListener;
        int position;

        TextView tvIndex;
        ImageView profile_image;
        TextView mChipData1;
        TextView mChipData2;

        TextView mLastUpdate;
        TextView mNextUpdate;
        TextView mScheduleName;
        TextView mTemplateSchedule;
        View checkbox;
        String _id;
        AdaptersMenuView mPopMenu;

        ContactsViewHolder(View view, ClickListenerInterface.ClickListener clickListener) {
            super(view);
            tvIndex = (TextView) view.findViewById(R.id.tv_index);
            mChipData1 = (TextView) view.findViewById(R.id.chip_data_1);
            mChipData2 = (TextView) view.findViewById(R.id.chip_data_2);
            mLastUpdate = (TextView) view.findViewById(R.id.last_update);
            mNextUpdate = (TextView) view.findViewById(R.id.next_update);
            mScheduleName = (TextView) view.findViewById(R.id.schedule_name);
            mTemplateSchedule = (TextView) view.findViewById(R.id.template_schedule);
            profile_image = (ImageView) view.findViewById(R.id.profile_image);
            checkbox = view.findViewById(R.id.checkbox);
            mPopMenu = (AdaptersMenuView) view.findViewById(R.id.pop_menu);

            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View view) {
            // Every click reports R.id.main_layout as the view id, whichever part of the row was
            // tapped.
            this.clickListener.onClicked(R.id.main_layout, _id, this, position);
        }

        @Override
        public boolean onLongClick(View view) {
            this.clickListener.onLongClicked(R.id.main_layout, _id, this, position);
            // Returning true consumes the long press, so a plain click is not also delivered.
            return true;
        }

        @Override
        public void handle(int viewId, boolean actionOrSelect) {
            // Only main_layout events change the row: true shows the checkbox, and false hides it
            // while keeping its space.
            if (viewId == R.id.main_layout) {
                if (actionOrSelect) {
                    checkbox.setVisibility(View.VISIBLE);
                } else {
                    checkbox.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
