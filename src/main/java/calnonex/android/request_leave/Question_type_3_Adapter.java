/*
 * Supplies the dropdown's rows from a list of leave question options, showing each option's name
 * in an inflated row whose root must be a TextView. Items are the option names and item ids are
 * their positions. Its filter returns the whole list whatever the constraint and publishes
 * nothing, so filtering never changes the rows.
 */
package calnonex.android.request_leave;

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
    ArrayList<Leave_Question.Options> data;
    Context context;

    public Question_type_3_Adapter(Context c, ArrayList<Leave_Question.Options> d) {
        this.data = d;
        context = c;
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
    public long getItemId(int i) {
        // The position doubles as the id, matching how QuestionLayout indexes options by position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and only their text is reset.
        if(convertView == null)
            convertView = layoutInflater.inflate(R.layout.request_leave_types, null);
        ((TextView)convertView).setText(data.get(position).name);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults filterresult = new Filter.FilterResults();
                filterresult.count = data.size();
                filterresult.values = data;
                return filterresult;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {}
        };
    }
}
