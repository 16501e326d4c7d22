/*
 * Supplies contact suggestions for an auto-complete field, matching the full contact list by
 * display name and showing a picture, name and optional designation per row. main_data keeps the
 * list passed in, while data holds the current matches and is what getCount, getItem and getView
 * read. data starts empty, so nothing is offered until the filter first publishes results. The
 * filter builds a new list from main_data, and publishResults replaces data, leaving main_data as
 * it was. getView casts the context to GiveFeedbackActivity, so the adapter must be created with
 * that activity.
 */
package calnonex.android.performance.adapters;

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
import calnonex.android.performance.activities.GiveFeedbackActivity;

public class AutoCompAdaptForFeedback extends ArrayAdapter<Contact> {
    /**
     * data is the visible match list and main_data the full source; only data is ever replaced.
     */
    ArrayList<Contact> data, main_data;
    int layoutResourceId;
    Context mContext;

    public AutoCompAdaptForFeedback(Context context, int layoutResourceId, ArrayList<Contact> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.main_data = data;
        // An empty match list means the dropdown shows no rows before the first filter pass.
        this.data = new ArrayList<>();

    }

    @Override
    public int getCount() {
        return data.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                // The layout inflater is taken from the activity, so any other context type fails
                // this cast.
                LayoutInflater inflater = ((GiveFeedbackActivity) mContext).getLayoutInflater();
                convertView = inflater.inflate(layoutResourceId, parent, false);
            }
            Contact item = data.get(position);
            TextView textViewItem = (TextView) convertView.findViewById(R.id.textViewItem);
            TextView textViewdesignationItem = (TextView) convertView.findViewById(R.id.tv_designation);
            textViewItem.setText(item.getDisplayName());
            // The row is tagged with its Contact, so code reading the row's tag gets the whole
            // contact back.
            convertView.setTag(data.get(position));

            ImageView mImage = convertView.findViewById(R.id.profile_image);
            // The image is reset to the placeholder first, because a recycled row may still show
            // another contact's picture, and its pending load is cancelled.
            Picasso.with(mImage.getContext()).cancelRequest(mImage);
            mImage.setImageResource(R.drawable.dashboardprofile);

            // The image is tagged with the contact's id.
            mImage.setTag(data.get(position).getId());

            String imageURL = data.get(position).getmImage();

            if (!Constants.TextUtils_isEmpty(imageURL)) {
                try {
                    Picasso.with(mImage.getContext())
                            .load(imageURL).placeholder(R.drawable.dashboardprofile)
                            .into(mImage);
                } catch (Exception e) {
                }
            }

            String designationValue = data.get(position).getmDesignation();

            // Both branches set visibility because rows are reused, and a row without a
            // designation must hide one left from a previous contact.
            if (!Constants.TextUtils_isEmpty(designationValue)) {
                textViewdesignationItem.setVisibility(View.VISIBLE);
                textViewdesignationItem.setText(designationValue);
            } else {
                textViewdesignationItem.setVisibility(View.GONE);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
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
                // A null constraint leaves values unset and count at its default 0, which
                // publishResults treats as no matches.
                if (constraint != null && main_data != null) {
                    // Matching is a case-insensitive substring test, so "an" matches both "Anna"
                    // and "Dan", and an empty constraint matches every contact.
                    String filterPattern = constraint.toString().toLowerCase();

                    for (int i = 0, l = main_data.size(); i < l; i++) {
                        Contact item = main_data.get(i);

                        if (item.getDisplayName().toLowerCase().contains(filterPattern)) {
                            tempList.add(item);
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
                // With matches, data becomes the new list and the view refreshes; with none, for
                // example after typing "zz", data is emptied and the view is told its data set is
                // invalid.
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
