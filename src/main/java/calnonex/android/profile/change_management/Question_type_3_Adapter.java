/*
 * Supplies a question's options to the type 4 list box in QuestionLayout, showing each option's
 * name in a row inflated from R.layout.request_leave_types.
 */
package calnonex.android.profile.change_management;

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
    ArrayList<Leave_Question.Options> data;
    Context context;
    LayoutInflater layoutInflater;

    public Question_type_3_Adapter(Context c, ArrayList<Leave_Question.Options> data) {
        this.data = data;
        this.context = c;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so callers map a clicked position straight into the options
        // list.
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the option's display name rather than the option object, so callers cannot reach
        // _id or child_ids through getItem.
        return data.get(position).name;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused, and each row's root view is cast straight to a TextView.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.request_leave_types, null);
        }
        TextView tv = (TextView) convertView;
        tv.setText(data.get(position).name);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Every filter pass returns the full list regardless of the constraint. publishResults
        // does nothing, so filtering never changes what the list shows.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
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
