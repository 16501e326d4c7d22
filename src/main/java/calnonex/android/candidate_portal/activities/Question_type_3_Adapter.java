/*
 * Supplies a list of Form_Question.Options to an Android AdapterView, showing each option's name
 * in a TextView inflated from a layout resource.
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

public class Question_type_3_Adapter extends BaseAdapter implements Filterable {

    LayoutInflater layoutInflater;
    Context context;
    ArrayList<Form_Question.Options> data;


    public Question_type_3_Adapter(Context _context, ArrayList<Form_Question.Options> data){
    this.data = data;
    this.context= _context;
    layoutInflater = LayoutInflater.from(context);
    }



    @Override
    public int getCount() {
        // The count comes straight from the list passed in, so later changes to that list show up
        // once the view refreshes.
        return data.size();
    }

    @Override
    public Object getItem(int position) {return data.get(position).name;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView==null){
        // A row is inflated only when there is no recycled view to reuse. The cast below requires
        // the layout's root to be a TextView.
        convertView = layoutInflater.inflate(R.layout.request_leave_types,null);
        }
        TextView view=(TextView) convertView;

        view.setText(data.get(position).name);
        return convertView;

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // The count and values are taken from the full option list.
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
