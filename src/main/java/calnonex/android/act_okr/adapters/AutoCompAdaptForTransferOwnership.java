/*
 * Backs an auto-complete field that picks a contact for ownership transfer. The constructor keeps
 * the given list as the full source. The adapter's own count, item lookup and row drawing read a
 * separate filtered list that starts empty, so nothing is offered until the filter has run. The
 * filter builds a new list of contacts whose display name contains the typed text, ignoring case,
 * and publishResults swaps it in. Each row shows the contact's name, a photo loaded from its image
 * URL over a default picture, and its designation when present.
 */
package calnonex.android.act_okr.adapters;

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
import calnonex.android.act_okr.activities.ObjectiveDetails;
import calnonex.android.customComponents.Constants;

public class AutoCompAdaptForTransferOwnership extends ArrayAdapter<Contact> {

    private Context mContext;
    private int layoutResourceId;
    private ArrayList<Contact> data;
    private ArrayList<Contact> main_data;

    public AutoCompAdaptForTransferOwnership(Context mContext, int layoutResourceId, ArrayList<Contact> data) {

        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.main_data = data;
        // Starts empty, so getCount reports 0 until publishResults supplies a list of matches.
        this.data = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View listItem = convertView;
        try {
            if (listItem == null) {
                // The context must be an ObjectiveDetails activity, since its layout inflater is
                // used for new rows.
                LayoutInflater inflater = ((ObjectiveDetails) mContext).getLayoutInflater();
                listItem = inflater.inflate(layoutResourceId, parent, false);
            }

            Contact contact = data.get(position);

            // Find views to fill in the data in the template
            TextView itemName = listItem.findViewById(R.id.textViewItem);
            TextView designation = listItem.findViewById(R.id.tv_designation);

            itemName.setText(contact.getDisplayName());
            listItem.setTag(data.get(position));

            ImageView image = listItem.findViewById(R.id.profile_image);
            // The default picture is set first, so a recycled row never shows the previous
            // contact's photo while the new one loads or when the URL is empty.
            image.setImageResource(R.drawable.dashboardprofile);
            image.setTag(data.get(position).getId());

            String imageUrl = data.get(position).getmImage();
            if (!Constants.TextUtils_isEmpty(imageUrl)) {
                try {
                    Picasso.with(image.getContext())
                            .load(imageUrl)
                            .placeholder(R.drawable.dashboardprofile)
                            .into(image);
                } catch (Exception e) {

                }
            }

            String designationStr = data.get(position).getmDesignation();
            if (!Constants.TextUtils_isEmpty(designationStr)) {
                designation.setVisibility(View.VISIBLE);
                designation.setText(designationStr);
            } else {
                designation.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listItem;
    }


    @Override
    public Contact getItem(int position) {
        return data.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<Contact> tempList = new ArrayList<>();

                // A null constraint leaves the results empty with count 0, which publishResults
                // treats as no matches. For example, typing "ra" keeps every contact whose display
                // name contains "ra" in any case, such as one starting with "Ra".
                if (constraint != null && main_data != null) {
                    constraint = ((String) constraint).toLowerCase();
                    int size = main_data.size();
                    for (int t = 0; t < size; t++) {
                        Contact moviesModel = main_data.get(t);
                        if (moviesModel.getDisplayName().toLowerCase().contains(constraint)) {
                            tempList.add(moviesModel);
                        }
                    }

                    synchronized (tempList) {
                        filterResults.values = tempList;
                        filterResults.count = tempList.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // When there are no matches, a fresh empty list is installed and the data set is
                // invalidated instead of just signalling a change.
                if (results.count > 0) {
                    data = (ArrayList<Contact>) results.values;
                    notifyDataSetChanged();
                } else {
                    data = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }
        };

    }
}
