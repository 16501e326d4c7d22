/*
 * Adapter for the autocomplete field that filters the full contact list by display name and shows
 * only the matches. It keeps two lists: main_data, the list it was given, which is the filter
 * source, and data, the current matches, which starts empty so nothing shows until a filter runs.
 * getCount, getItem and getView all read data rather than the superclass's copy. publishResults
 * replaces data and notifies the view.
 */
package calnonex.android.notify;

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

    Context mContext;
    int layoutResourceId;
    /**
     * The same list object the constructor received, so later changes the caller makes to it are
     * seen by the next filter run.
     */
    ArrayList<Contact> main_data;
    ArrayList<Contact> data;

    public AutoCompAdapt(Context mContext, int layoutResourceId, ArrayList<Contact> data) {

        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.main_data = data;
        this.data = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        try {
            //first check to see if the view is null. if so, we have to inflate it.
            if (row == null) {
                // The context is cast to ActBaseCustomJsonRequestNotify to get its inflater, so
                // the adapter has to be built with that activity as its context.
                LayoutInflater inflater = ((ActBaseCustomJsonRequestNotify) mContext).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
            }

            Contact objectItem = data.get(position);

            TextView textViewItem = (TextView) row.findViewById(R.id.textViewItem);
            TextView tv_designation = (TextView) row.findViewById(R.id.tv_designation);
            textViewItem.setText(objectItem.getDisplayName());
            // The row tag holds the Contact, so the activity's item click listener can read it
            // back from the clicked view.
            row.setTag(data.get(position));

            ImageView iv_profile = (ImageView) row.findViewById(R.id.profile_image);
            // The default picture is set first, so a recycled row does not keep the previous
            // contact's image while Picasso loads or when there is no URL.
            iv_profile.setImageResource(R.drawable.dashboardprofile);

            iv_profile.setTag(data.get(position).getId());

            String picture_url = data.get(position).getmImage();
            if (!Constants.TextUtils_isEmpty(picture_url)) {
                try {
                    Picasso.with(iv_profile.getContext()).load(picture_url).placeholder(R.drawable.dashboardprofile).into(iv_profile);

                } catch (Exception e) {

                }
            }
            String deg = data.get(position).getmDesignation();
            // An empty designation hides the line, so a recycled row does not show the previous
            // contact's text.
            if (!Constants.TextUtils_isEmpty(deg)) {
                tv_designation.setVisibility(View.VISIBLE);
                tv_designation.setText(deg);
            } else {
                tv_designation.setVisibility(View.GONE);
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
        return data.get(position);

    }

    @Override
    public Filter getFilter() {
        Filter myFilter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Matching is a case-insensitive substring test on the display name; typing "an"
                // matches both "Anna" and "Dan". With a null constraint the results keep count 0
                // and null values.
                FilterResults filterResults = new FilterResults();
                ArrayList<Contact> tempList = new ArrayList<>();
                //constraint is the typed text to filter the full contact list against.
                if (constraint != null && main_data != null) {
                    String filterString = constraint.toString().toLowerCase();
                    int lenCurList = main_data.size();
                    for (int i = 0; i < lenCurList; i++) {
                        Contact contact = main_data.get(i);
                        String contactName = contact.getDisplayName();
                        if (contactName.toLowerCase().contains(filterString)) {
                            tempList.add(contact);
                        }
                    }
                    synchronized (tempList) {
                        filterResults.values = tempList;
                        filterResults.count = tempList.size();
                    }
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // Zero matches or a null constraint replace data with an empty list and invalidate
                // the view, so the dropdown shows nothing.
                if (results.count > 0) {
                    data = (ArrayList<Contact>) results.values;
                    notifyDataSetChanged();
                } else {
                    data = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }
        };
        return myFilter;
    }
}
