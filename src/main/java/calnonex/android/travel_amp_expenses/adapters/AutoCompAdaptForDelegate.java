/*
 * Backs an autocomplete field for picking contacts. The constructor's list is kept as the full
 * source in main_data, and data is the visible subset, which starts empty. Nothing is listed until
 * the filter runs. The filter keeps contacts whose display name contains the typed text, ignoring
 * case. publishResults swaps that subset into data, and getCount, getItem and getView all read
 * data.
 */
package calnonex.android.travel_amp_expenses.adapters;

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

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;

/**
 * Extends ArrayAdapter but overrides getCount, getItem and getFilter to read from the filtered
 * list.
 */
public class AutoCompAdaptForDelegate extends ArrayAdapter<Contact> {
    int layoutResourceId;
    ArrayList<Contact> data;
    ArrayList<Contact> main_data;
    Context mContext;

    public AutoCompAdaptForDelegate(Context context, int layoutResourceId, ArrayList<Contact> data) {

        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.main_data = data;
        // Starts empty, so getCount is 0 and no suggestions appear before the first filter.
        this.data = new ArrayList<>();

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            Contact user;
            if (convertView == null) {
                // The context must be a GestureAct, or the cast throws and the generic catch below
                // returns a null view.
                LayoutInflater inflater = ((GestureAct) mContext).getLayoutInflater();
                convertView = inflater.inflate(layoutResourceId, parent, false);
            }

            user = data.get(position);
            TextView textView = (TextView) convertView.findViewById(R.id.textViewItem);
            TextView designation = (TextView) convertView.findViewById(R.id.tv_designation);
            textView.setText(user.getDisplayName());
            convertView.setTag(data.get(position));

            ImageView profileImage = (ImageView) convertView.findViewById(R.id.profile_image);
            // The default avatar is set before any load, so a recycled row never keeps the
            // previous contact's photo.
            profileImage.setImageResource(R.drawable.dashboardprofile);
            profileImage.setTag(data.get(position).getId());
            String imageUrl = data.get(position).getmImage();

            // A remote image is loaded only for a non-empty URL. Any exception from Picasso is
            // ignored and the default avatar stays.
            if (!Constants.TextUtils_isEmpty(imageUrl))
                try {
                    Picasso.with(profileImage.getContext())
                            .load(imageUrl)
                            .placeholder(R.drawable.dashboardprofile)
                            .into(profileImage);
                } catch (Exception ignored) {

                }
            String mDesignation = data.get(position).getmDesignation();
            // The designation line is hidden when the designation is empty.
            if (!Constants.TextUtils_isEmpty(mDesignation)) {
                designation.setVisibility(View.VISIBLE);
                designation.setText(mDesignation);
            } else
                designation.setVisibility(View.GONE);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    @Override
    public Contact getItem(int position) {
        // Indexes the filtered list, so positions match the rows on screen.
        return data.get(position);
    }


    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence fString) {
                FilterResults results = new FilterResults();
                ArrayList<Contact> filterArrayList = new ArrayList<>();
                // A null query or null source list returns results with count 0, which
                // publishResults turns into an empty list.
                if (fString == null || main_data == null) {

                } else {
                    // Both sides are lower-cased, so the query "DESK" becomes "desk" and matches
                    // "Travel Desk".
                    fString = (fString.toString()).toLowerCase();

                    final int count = main_data.size();
                    for (int indexCounter = 0; indexCounter < count; indexCounter++) {
                        Contact currentContact = main_data.get(indexCounter);
                        String name = currentContact.getDisplayName();

                        if (!name.toLowerCase().contains(fString)) {

                        } else {
                            filterArrayList.add(currentContact);
                        }
                    }
                    synchronized (filterArrayList) {
                        results.values = filterArrayList;
                        results.count = filterArrayList.size();
                    }
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence contraint,
                                          FilterResults results) {
                // A non-empty match replaces data with the filter's list and refreshes. An empty
                // match installs a fresh empty list and invalidates the view.
                if (results.count > 0) {
                    data = (ArrayList<Contact>) results.values;
                    notifyDataSetChanged();
                } else {
                    data = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }
}
