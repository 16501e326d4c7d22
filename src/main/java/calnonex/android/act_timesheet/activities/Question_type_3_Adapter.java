/*
 * Adapts a list of Timesheet_Question.Options to a list view, showing each option's name in its
 * own row. Each row is inflated from the request_leave_types layout, and inflated rows are reused
 * when the list hands one back. The filter it offers never narrows the list.
 */
package calnonex.android.act_timesheet.activities;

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

public class Question_type_3_Adapter extends BaseAdapter implements Filterable{

    ArrayList<Timesheet_Question.Options> data;
    LayoutInflater layoutInflater;
    Context context;

    public Question_type_3_Adapter(Context c, ArrayList<Timesheet_Question.Options> d){
        data=d;
        context = c;
        layoutInflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the option's name string rather than the Options object, so callers that read
        // items get display text only.
        return data.get(i).name;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            // The inflated root is cast straight to TextView below, so the request_leave_types
            // layout must have a TextView as its root or the cast throws.
            view = layoutInflater.inflate(R.layout.request_leave_types, null);
        }
        TextView text = (TextView)view;
        text.setText(data.get(i).name);
        return view;
    }

    @Override
    public Filter getFilter() {
        // performFiltering ignores the constraint and always reports the whole data list and its
        // size; publishResults leaves the adapter as it is.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.count = data.size();
                results.values = data;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

            }
        };

    }
}
