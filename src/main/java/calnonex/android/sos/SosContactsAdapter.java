/*
 * Adapts a list of SOS contacts to a RecyclerView. Each row shows the name and phone, and the
 * email only when one is present. Tapping a row's menu view calls the MenuInterface with the
 * position recorded at bind time.
 */
package calnonex.android.sos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class SosContactsAdapter extends RecyclerView.Adapter<SosContactsAdapter.ContactsViewHolder> {
    private ArrayList<Class_Contacts_Sos> contacts;
    private MenuInterface menuInterface;

    /**
     * The list is kept by reference, so callers that change it must notify the adapter.
     */
    public SosContactsAdapter(ArrayList<Class_Contacts_Sos> contacts, MenuInterface menuInterface) {
        this.contacts = contacts;
        this.menuInterface = menuInterface;
    }


    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout parameters are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sos_trusted_contact_item, null);
        return new ContactsViewHolder(view, menuInterface);
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {
        Class_Contacts_Sos contact = contacts.get(position);
        holder.name.setText(contact.getName());
        holder.phone.setText(contact.getPhone());
        // Visibility is set in both branches because recycled holders may carry the state of an
        // earlier row.
        if (Constants.TextUtils_isEmpty(contact.getEmail())) {
            holder.email.setVisibility(View.GONE);
        } else {
            holder.email.setText(contact.getEmail());
            holder.email.setVisibility(View.VISIBLE);
        }
        // Stored at bind time, so it reflects the row's position as of the last bind.
        holder.position = position;

    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    static class ContactsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private TextView phone;
        private TextView email;
        private View pop_menu;
        private MenuInterface menuInterface;
        public int position;

        public ContactsViewHolder(View itemView, MenuInterface menuInterface) {
            super(itemView);
            this.menuInterface = menuInterface;
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.phone = (TextView) itemView.findViewById(R.id.phone);
            this.email = (TextView) itemView.findViewById(R.id.email);
            this.pop_menu = itemView.findViewById(R.id.pop_menu);
            this.pop_menu.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the tapped view and the stored row position to the menu callback.
            menuInterface.clicked(view, position);
        }
    }
}
