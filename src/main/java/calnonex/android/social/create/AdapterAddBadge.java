/*
 * Feeds the dropdown of a contact-picking autocomplete. It keeps every contact in main_data but
 * draws rows only from data, which starts empty and is replaced by each filter pass. The Filter
 * matches the typed text against display names and publishes the matches into data. getCount,
 * getItem and getView all read data, so no row appears until some text has been filtered. Each row
 * carries its Contact as the view tag, which AddBadge's item click handler reads back.
 */
package calnonex.android.social.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.doodle.android.chips.model.Contact;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class AdapterAddBadge extends ArrayAdapter<Contact> {

    Context mContext;
    int layoutResourceId;
    ArrayList<Contact> data;
    ArrayList<Contact> main_data;

    /**
     * main_data holds the caller's list itself, not a copy, so contacts the caller adds to it
     * later are searched too; rows are drawn from data, never from the list handed to super.
     */
    public AdapterAddBadge(Context mContext, int layoutResourceId, ArrayList<Contact> data) {
        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        main_data = data;
        this.data = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try {
            if (row == null) {
                // The context must be the AddBadge activity, because it is cast to reach the
                // inflater; any other context throws, and the catch below returns the row as it
                // stands.
                LayoutInflater inflater = ((AddBadge) mContext).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
            }

            Contact c = this.data.get(position);
            TextView textViewItem = (TextView) row.findViewById(R.id.textViewItem);
            TextView tv_designation = (TextView) row.findViewById(R.id.tv_designation);
            textViewItem.setText(c.getDisplayName());
            row.setTag(this.data.get(position));
            ImageView img = (ImageView) row.findViewById(R.id.profile_image);
            // The default picture is set before any load because rows are recycled: without it, a
            // recycled row whose contact has no image would keep the previous contact's picture.
            img.setImageResource(R.drawable.dashboardprofile);
            img.setTag(this.data.get(position).getId());
            String mImage = this.data.get(position).getmImage();
            if (!Constants.TextUtils_isEmpty(mImage)) {
                try {
                    Picasso.with(img.getContext())
                            .load(mImage)
                            .placeholder(R.drawable.dashboardprofile)
                            .into(img);
                } catch (Exception ignored) {

                }
            }

            String designation = this.data.get(position).getmDesignation();
            // The designation line is hidden when empty, so a recycled row does not show text left
            // over from another contact.
            if (!Constants.TextUtils_isEmpty(designation)) {
                tv_designation.setVisibility(View.VISIBLE);
                tv_designation.setText(designation);
            } else {
                tv_designation.setVisibility(View.GONE);
            }

            return row;
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

    @Override
    public Contact getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public Filter getFilter() {

        Filter myFilter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                final ArrayList<Contact> tempList = new ArrayList<>();

                //constraint is the text to filter against,
                //main_data is the data set filtered from
                if (constraint != null && main_data != null) {
                    // Matching is a case-insensitive substring test on the display name: typing
                    // "an" keeps "Anna" and "Dan" but drops "Bob".
                    String constraint_lower = ((String) constraint).toLowerCase();
                    int length = main_data.size();
                    int i = 0;
                    while (i < length) {
                        Contact item = main_data.get(i);
                        if (item.getDisplayName().toLowerCase().contains(constraint_lower)) {
                            tempList.add(item);
                        }
                        i++;
                    }

                    //publishResults can only take FilterResults objects
                    synchronized (tempList) {
                        filterResults.values = tempList;
                        filterResults.count = tempList.size();
                    }
                }
                // With a null constraint the results stay at count 0, which publishResults treats
                // as no matches.
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // data is replaced by the matched list instead of being edited in place; with zero
                // matches it becomes a fresh empty list, so the dropdown closes instead of showing
                // stale rows.
                if (results.count > 0) {
                    //you have result to show
                    data = (ArrayList<Contact>) results.values;
                    notifyDataSetChanged();
                } else {
                    //if no result to show, you still need to reset the data to show
                    data = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }
        };

        return myFilter;
    }

}
