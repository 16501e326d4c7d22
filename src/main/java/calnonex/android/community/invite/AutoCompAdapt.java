/*
 * Supplies suggestion rows for the invite screen's autocomplete from two lists. main_data is the
 * full contact list passed in, and data holds the current matches. getCount, getItem and getView
 * read only data, which starts empty, so nothing shows until the filter has run. The filter
 * matches a case-insensitive substring of each display name against main_data and swaps the result
 * into data. Each row shows name, designation and a Picasso-loaded picture, and carries its
 * Contact as the tag for the click listener.
 */
package calnonex.android.community.invite;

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

public class AutoCompAdapt extends ArrayAdapter<Contact> {

    /**
     * Current matches shown in the dropdown; replaced whole by publishResults.
     */
    ArrayList<Contact> data;
    /**
     * Full list the filter searches; never changed here.
     */
    ArrayList<Contact> main_data;
    Context mContext;
    int layoutResourceId;

    public AutoCompAdapt(Context mContext, int layoutResourceId, ArrayList<Contact> main_data) {
        // The base class receives main_data, but the overrides below make every count and lookup
        // use data instead.
        super(mContext, layoutResourceId, main_data);

        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.main_data = main_data;
        this.data = new ArrayList<Contact>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        try {
            if (row == null) {
                // Inflation assumes the context is the invite activity.
                LayoutInflater inflater = ((ActInviteToCommunity) mContext).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
            }
            Contact mobiles = data.get(position);
            TextView textViewItem = ((TextView) row.findViewById(R.id.textViewItem));
            TextView textViewItemDesignation = ((TextView) row.findViewById(R.id.tv_designation));

            textViewItem.setText(mobiles.getDisplayName());
            // The invite screen's click listener reads this tag to get the Contact.
            row.setTag(data.get(position));

            ImageView profile_icon_image_view = (ImageView) row.findViewById(R.id.profile_image);
            // The default picture is set first so a recycled row never shows the previous
            // contact's image while Picasso loads, or when there is no URL.
            profile_icon_image_view.setImageResource(R.drawable.dashboardprofile);
            profile_icon_image_view.setTag(data.get(position).getId());
            String image_url = data.get(position).getmImage();
            if (!Constants.TextUtils_isEmpty(image_url))
                try {
                    Picasso.with(profile_icon_image_view.getContext())
                            .load(image_url)
                            .placeholder(R.drawable.dashboardprofile)
                            .into(profile_icon_image_view);
                } catch (Exception e) {
                }

            String designation = data.get(position).getmDesignation();
            // Rows without a designation hide that line so the name stands alone.
            if (!Constants.TextUtils_isEmpty(designation)) {
                textViewItemDesignation.setVisibility(View.VISIBLE);
                textViewItemDesignation.setText(designation);
            } else {
                textViewItemDesignation.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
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
            protected FilterResults performFiltering(CharSequence sequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList<Contact> temp = new ArrayList<Contact>();


                // With null text the results stay at count 0, so publishResults empties the list.
                if (sequence != null && main_data != null) {
                    sequence = sequence.toString().toLowerCase();
                    int count = main_data.size();
                    for (int i = 0; i < count; i++) {
                        String displayName = main_data.get(i).getDisplayName();
                        if (displayName.toLowerCase().contains(sequence)) {
                            temp.add(main_data.get(i));
                        }
                    }

                    synchronized (temp) {
                        filterResults.values = temp;
                        filterResults.count = temp.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint,
                                          FilterResults results) {
                // No matches gives data an empty list and invalidates the dropdown instead of just
                // refreshing it.
                if (results.count > 0) {
                    data = (ArrayList<Contact>) results.values;
                    notifyDataSetChanged();
                } else {
                    data = new ArrayList<Contact>();
                    notifyDataSetInvalidated();
                }
            }
        };

        return myFilter;
    }
}
