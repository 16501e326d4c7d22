/*
 * Each row reads "name", "value" and "_id" from its field object. The edit mark and the click are
 * set only when three things hold at bind time: this is the user's own profile, an IsFieldEditable
 * was given, and it approves the field's _id. A tap opens the change request screen with the field
 * id under "plan_id" and its name under "name". The data list is held by reference, so the adapter
 * shows changes made to it by the caller.
 */
package calnonex.android.profile.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.profile.change_management.Request_ChangeBaseCustomJsonRequest;

/**
 * Rows of one profile field group: the field name and its value, "N/A" when empty. On the user's
 * own profile a field the permissions let the user edit shows the edit mark, and a tap on the row
 * opens the change request for that field.
 */
public class ProfileFieldsAdapter extends RecyclerView.Adapter<ProfileFieldsAdapter.FieldViewHolder> {

    private ArrayList<JSONObject> data;
    private boolean is_user_profile;
    private IsFieldEditable isFieldEditable;

    public ProfileFieldsAdapter(ArrayList<JSONObject> data, boolean is_user_profile, IsFieldEditable isFieldEditable) {
        this.data = data;
        this.is_user_profile = is_user_profile;
        this.isFieldEditable = isFieldEditable;
    }

    @Override
    public FieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FieldViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adap_profile_fragment, parent, false));
    }

    @Override
    public void onBindViewHolder(FieldViewHolder holder, int position) {
        final JSONObject field = data.get(position);
        holder.title.setText(field.optString("name"));
        String value = field.optString("value");
        // A missing "value" reads as "", so it shows the N/A text.
        holder.value.setText(Constants.TextUtils_isEmpty(value) ? holder.itemView.getContext().getString(R.string.na) : value);

        final String field_id = field.optString("_id");
        // The permission is asked again at every bind, so permissions that change later apply once
        // the row is bound again.
        if (is_user_profile && isFieldEditable != null && isFieldEditable.isFieldEditable(field_id)) {
            holder.edit.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), Request_ChangeBaseCustomJsonRequest.class);
                    intent.putExtra("plan_id", field_id);
                    intent.putExtra("name", field.optString("name"));
                    v.getContext().startActivity(intent);
                }
            });
        } else {
            // Both branches set the visibility and the listener because holders are recycled;
            // without this reset a reused row would keep another field's edit mark and tap action.
            holder.edit.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class FieldViewHolder extends RecyclerView.ViewHolder {
        TextView title, value;
        View edit;

        FieldViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            value = itemView.findViewById(R.id.value);
            edit = itemView.findViewById(R.id.edit_query);
        }
    }
}
