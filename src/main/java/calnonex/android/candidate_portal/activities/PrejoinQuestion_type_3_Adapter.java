/*
 * Lists a question's Options by name, one row each, for a dropdown-style view. Rows are inflated
 * from request_leave_types, whose root is used directly as a TextView. getItem returns the
 * option's name string rather than the Options object.
 */
package calnonex.android.candidate_portal.activities;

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

public class PrejoinQuestion_type_3_Adapter extends BaseAdapter implements Filterable {
    ArrayList<PrejionForm_Question.Options> data;
    LayoutInflater layoutInflater;
    Context context;

    public PrejoinQuestion_type_3_Adapter(Context context, ArrayList<PrejionForm_Question.Options> data) {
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
        return data.get(position).name;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the list position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Inflates without a parent only when there is no recycled row. Otherwise the recycled
            // TextView is reused and given the new name.
            convertView = layoutInflater.inflate(R.layout.request_leave_types,null);

        }
        ((TextView)convertView).setText(data.get(position).name);
        return convertView;
    }




    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {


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
