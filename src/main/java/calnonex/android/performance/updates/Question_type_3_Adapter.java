package calnonex.android.performance.updates;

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

/**
 * <p>
 * Adapter used by PerformanceQuestionLayout for rendering view of choice fields with
 * question_type = 4
 * </p>
 */

public class Question_type_3_Adapter extends BaseAdapter implements Filterable {
    /**
     * This is the same options list PerformanceQuestionLayout holds, not a copy, so its changes show here.
     */
    ArrayList<Update_Question.Options> data;
    Context context;
    LayoutInflater layoutInflater;

    public Question_type_3_Adapter(Context context, ArrayList<Update_Question.Options> data) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the option name, not the Options object.
        return data.get(position).name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater
                    .inflate(R.layout.request_leave_types, null);
        }

        // Assumes the root of request_leave_types is a TextView. A reused convertView is rebound
        // to the new position.
        TextView textView = (TextView) convertView;
        textView.setText(data.get(position).name);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Every query returns all items and publishResults does nothing, so typing never narrows
        // the list.
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.count = data.size();
                results.values = data;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
            }

        };
        return filter;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, matching the index PerformanceQuestionLayout uses to find an option.
        return position;
    }
}
