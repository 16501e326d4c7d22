/*
 * Supplies the options of a type-4 question to its spinner, showing each option's name in a row
 * inflated from request_leave_types and reused through convertView. Positions double as item ids,
 * and getItem returns the option's name rather than the option. The filter returned by getFilter
 * reports the whole list for any constraint, and its publishResults does nothing, so filtering
 * leaves the list unchanged.
 */
package calnonex.android.act_lnd;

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
    ArrayList<Lnd_Question.Options> data;
    LayoutInflater layoutInflater;
    Context context;

    public Question_type_3_Adapter(Context context, ArrayList<Lnd_Question.Options> arr) {
        data = arr;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position).name;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = layoutInflater.inflate(R.layout.request_leave_types, null);
        }
        // The row layout's root must be a TextView, because the view is cast to one directly.
        TextView tv = (TextView) v;
        tv.setText(data.get(position).name);

        return v;
    }

    @Override
    public Filter getFilter() {
        // No real filtering: always returns the full option list.
        Filter filter = new Filter() {
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.count = data.size();
                results.values = data;
                return results;
            }

        };
        return filter;
    }
}
