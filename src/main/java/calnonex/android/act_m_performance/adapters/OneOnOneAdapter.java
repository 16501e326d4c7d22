/*
 * Backs a RecyclerView with one-on-one rows for a list of people and filters them by name. The
 * caller's list is kept as the source and copied into a second list that alone drives the rows.
 * filter rebuilds that second list, passes it to the SideBarWaveUpdater and redraws. Each bound
 * row records its position so a tap can be reported to the InterfaceClickHandler.
 */
package calnonex.android.act_m_performance.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.act_m_performance.interfaces.SideBarWaveUpdater;
import calnonex.android.act_m_performance.others.OneOnOne;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.org_directory.bottomSheet.InterfaceClickHandler;

public class OneOnOneAdapter extends RecyclerView.Adapter<OneOnOneAdapter.ContactsViewHolder> {
    /**
     * contacts is what the rows show and what filter rewrites; sub_contacts is the caller's list,
     * held by reference, so items the caller adds show up after the next filter call.
     */
    private ArrayList<OneOnOne> contacts, sub_contacts;
    private SideBarWaveUpdater updater;
    private int layoutId;
    private InterfaceClickHandler clickHandler;
    public OneOnOneAdapter(ArrayList<OneOnOne> sub_contacts, int layoutId, SideBarWaveUpdater updater, InterfaceClickHandler clickHandler) {
        this.sub_contacts = sub_contacts;
        this.contacts = new ArrayList<>();
        // Copying keeps the lists separate, so clearing contacts in filter never empties the
        // source.
        this.contacts.addAll(sub_contacts);
        this.layoutId = layoutId;
        this.updater = updater;
        this.clickHandler = clickHandler;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(layoutId, null);
        return new ContactsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {
        OneOnOne oneOnOne = contacts.get(position);
        // The index label works as a section header: row 0 always shows it, and later rows show it
        // only when their index differs from the row above. For indexes A, A, B it shows on rows 0
        // and 2. Because holders are recycled, both branches set visibility.
        if (position != 0) {
            OneOnOne oneOnOne_1 = contacts.get(position - 1);
            String index_0 = oneOnOne.getIndex();
            String index_1 = oneOnOne_1.getIndex();

            if (index_1.equals(index_0)) {
                holder.tvIndex.setVisibility(View.GONE);
            } else {
                holder.tvIndex.setVisibility(View.VISIBLE);
                holder.tvIndex.setText(oneOnOne.getIndex());
            }
        } else {
            holder.tvIndex.setVisibility(View.VISIBLE);
            holder.tvIndex.setText(oneOnOne.getIndex());
        }
        // Cancelling the pending load and resetting the drawable stops an image requested for this
        // holder's previous row from landing here.
        Picasso.with(holder.profile_image.getContext()).cancelRequest(holder.profile_image);
        holder.profile_image.setImageResource(R.drawable.dashboardprofile);
        holder.profile_image.setTag(oneOnOne.get_id());
        if (!Constants.TextUtils_isEmpty(oneOnOne.getProfileUrl())) {
            try {
                Picasso.with(holder.profile_image.getContext())
                        .load(oneOnOne.getProfileUrl())
                        .placeholder(R.drawable.dashboardprofile)
                        .into(holder.profile_image);
            } catch (Exception ex) {
            }
        }
        if (!Constants.TextUtils_isEmpty(oneOnOne.getDesignation())) {
            // For designation Lead and code E12 this gives "Lead  |  <emp_code resource>: E12";
            // without a designation only the code is shown.
            holder.chip_data_2.setText(oneOnOne.getDesignation() + "  |  " + holder.itemView.getContext().getResources().getString(R.string.emp_code) + ": " + oneOnOne.getEmp_code());
        } else {
            holder.chip_data_2.setText(oneOnOne.getEmp_code());
        }
        holder.chip_data_1.setText(oneOnOne.getName());
        holder.last_one_to_one.setText(oneOnOne.getLast_one_to_one());
        holder.next_one_to_one.setText(oneOnOne.getNext_one_to_one());
        holder.clickHandler = clickHandler;
        // The position indexes contacts as filtered at bind time, and getItem resolves it.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public void filter(String newText) {
        contacts.clear();
        if (newText.isEmpty())
            contacts.addAll(sub_contacts);
        else {
            // Lowercasing both sides makes the match case-insensitive, so "an" keeps "Anita" and
            // "Ryan" in source order. A null query throws at isEmpty.
            newText = newText.toLowerCase();
            for (OneOnOne eachContact : sub_contacts) {
                if (eachContact.getName().toLowerCase().contains(newText)) {
                    contacts.add(eachContact);
                }
            }
        }
        updater.updateByList(contacts);
        notifyDataSetChanged();
    }

    static class ContactsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvIndex, chip_data_1, chip_data_2, last_one_to_one, next_one_to_one;
        TintImageView profile_image;
        InterfaceClickHandler clickHandler;
        int position;

        ContactsViewHolder(View itemView) {
            super(itemView);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            profile_image = (TintImageView) itemView.findViewById(R.id.profile_image);
            chip_data_1 = (TextView) itemView.findViewById(R.id.chip_data_1);
            chip_data_2 = (TextView) itemView.findViewById(R.id.chip_data_2);
            last_one_to_one = (TextView) itemView.findViewById(R.id.last_one_to_one);
            next_one_to_one = (TextView) itemView.findViewById(R.id.next_one_to_one);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickHandler.onClicked(position);
        }
    }

    /**
     * pos refers to the filtered list, such as the position passed to the click handler.
     */
    public OneOnOne getItem(int pos) {
        return contacts.get(pos);
    }
}
