/*
 * Supplies question options to the spinner used for type 4 questions, showing each option's name
 * in a row inflated from request_leave_types.
 */
package calnonex.android.travel_amp_expenses.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import calnonex.android.R;

public class Question_type_3_Adapter extends BaseAdapter implements Filterable {
    LayoutInflater layoutInflater;
    ArrayList<Travel_Question.Options> data;
   Context context;
    public Question_type_3_Adapter(Context context, ArrayList<Travel_Question.Options> data) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the option's name, not the option, and the item id is just the position.
        return data.get(i).name;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            // Rows are inflated only when no recycled view is given. The layout's root must be a
            // TextView for the cast below to work.
            view = this.layoutInflater.inflate(R.layout.request_leave_types, null);
        }

        ((TextView)view).setText(data.get(i).name);
        return view;
    }

    @Override
    public Filter getFilter() {
        // For any constraint, the filter reports the full list and publishResults changes nothing,
        // so filtering never narrows the options shown.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                filterResults.count = data.size();
                filterResults.values= data;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            }

        };

    }
}
