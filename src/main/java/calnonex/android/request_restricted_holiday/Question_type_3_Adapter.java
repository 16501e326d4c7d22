/*
 * Adapts a list of Leave_Question.Options to a list widget, showing each option's name in one row.
 * Rows are inflated from request_leave_types and reused through convertView, and an item's
 * position doubles as its id.
 */
package calnonex.android.request_restricted_holiday;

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
    Context context;
    ArrayList<Leave_Question.Options> data;

    public Question_type_3_Adapter(Context context, ArrayList<Leave_Question.Options> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int pos) {
        // Hands back the option's name string, so a caller reading the selected item gets text,
        // not the Options object.
        return data.get(pos).name;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they stay the same only while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, and the cast below needs the layout's root to be a
            // TextView; recycled rows skip inflation.
            convertView = layoutInflater.inflate(R.layout.request_leave_types, null);
        }

        TextView textView = (TextView) convertView;

        textView.setText(data.get(position).name);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {


            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Every option is reported as matching, whatever the constraint text is.
                FilterResults filterResults = new FilterResults();

                filterResults.count = data.size();
                filterResults.values = data;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

            }
        };
    }
}
