/*
 * Shows contacts in a RecyclerView, heading the first row of each index group with its letter, and
 * narrows them with a name search. The caller's list is kept as the source and a private copy is
 * displayed. filter rebuilds that copy from the source, passes it to the WaveSideBarUpdater so
 * jump positions match the rows, refreshes the list and switches between the list and the empty
 * view. Row clicks go from each holder to the InterfaceClickHandler with the bound position.
 */
package calnonex.android.org_directory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.org_directory.bottomSheet.InterfaceClickHandler;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactsViewHolder>
{

    /**
     * sub_contacts is the caller's list object itself, so sorting or refilling it by the caller is
     * picked up by the next filter call; contacts is what is shown.
     */
    private ArrayList<Contact> contacts,sub_contacts;
    private int layoutId;
    private WaveSideBarUpdater updater;
    RecyclerView rvContacts;
    FrameLayout empty_view;
    private InterfaceClickHandler clickHandler;

    public ContactsAdapter(ArrayList<Contact> contacts, int layoutId, WaveSideBarUpdater updater, InterfaceClickHandler clickHandler, RecyclerView rvContacts, FrameLayout empty_view) {

        this.sub_contacts = contacts;

        // A separate list is needed because filter clears contacts; sharing one list would wipe
        // the source.
        this.contacts = new ArrayList<>();
        this.contacts.addAll(contacts);
        this.layoutId = layoutId;
        this.updater = updater;
        this.clickHandler = clickHandler;
        this.rvContacts = rvContacts;
        this.empty_view = empty_view;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating with a null parent means the row root's layout_* attributes are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
        return new ContactsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position)
    {

        Contact contact = contacts.get(position);

        // The header shows on row 0 or when the index differs from the previous row, which relies
        // on the list being sorted by index. Example: indexes A,A,B show headers on rows 0 and 2
        // only.
        if(position == 0  || !contacts.get(position-1).getIndex().equals(contact.getIndex())) {
            holder.tvIndex.setVisibility(View.VISIBLE);
            holder.tvIndex.setText(contact.getIndex());
        } else {
            holder.tvIndex.setVisibility(View.GONE);
        }

        // The default picture and tag are reset first because holders are recycled and would
        // otherwise keep the previous contact's avatar.
        holder.ivAvatar.setImageResource(R.drawable.dashboardprofile);
        holder.ivAvatar.setTag(contact.get_id());
        if(!Constants.TextUtils_isEmpty(contact.getProfileUrl()))
        {
            // Any exception from starting the image load is swallowed, and the row keeps the
            // default picture.
            try
            {
                Picasso.with(holder.ivAvatar.getContext()).load(contact.getProfileUrl()).placeholder(R.drawable.dashboardprofile).into(holder.ivAvatar);
            }
            catch (Exception e)
            {

            }
        }
        // Visibility is set in both branches because a recycled holder may carry the other state.
        if(!Constants.TextUtils_isEmpty(contact.getDesignation()))
        {
            holder.tv_designation.setVisibility(View.VISIBLE);
            holder.tv_designation.setText(contact.getDesignation());
        }
        else
        {
            holder.tv_designation.setVisibility(View.GONE);
        }

        holder.tvName.setText(contact.getName());
        holder.clickHandler = clickHandler;
        // The stored position indexes the filtered list, which is the list that getItem reads.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Matches names as a case-insensitive substring; an empty string restores every source entry.
     * Example: "an" keeps "Anita" and "Rohan". A null argument throws.
     */
    public void filter(String arg0)
    {
        contacts.clear();
        if(arg0.isEmpty())
        {
            contacts.addAll(sub_contacts);
        }
        else
        {
            arg0 = arg0.toLowerCase();
            for(Contact c : sub_contacts)
            {
                if(c.getName().toLowerCase().contains(arg0))
                    contacts.add(c);
            }
        }
        // The side-bar positions are rebuilt from the new list before the refresh, so jumps point
        // at the rows now shown.
        updater.updateByList(contacts);
        notifyDataSetChanged();

        if(contacts.size()>0)
        {
            empty_view.setVisibility(View.GONE);
            rvContacts.setVisibility(View.VISIBLE);
        }
        else
        {
            empty_view.setVisibility(View.VISIBLE);
            rvContacts.setVisibility(View.GONE);
        }
    }

    /**
     * The position refers to the filtered list, not to the source.
     */
    public Contact getItem(int pos)
    {
        return  contacts.get(pos);
    }

    static class ContactsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView tvIndex;
        public ImageView ivAvatar;
        public TextView tvName,tv_designation;
        private InterfaceClickHandler clickHandler;
        public int position;

        public ContactsViewHolder(View itemView) {
            super(itemView);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_index);
            ivAvatar = (ImageView) itemView.findViewById(R.id.profile_image);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tv_designation = (TextView) itemView.findViewById(R.id.tv_designation);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // clickHandler and position are filled in onBindViewHolder, so the click reports the
            // row as last bound.
            clickHandler.onClicked(position);
        }
    }

}
