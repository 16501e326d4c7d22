/*
 * Feeds expense categories to a dropdown. Each row shows the category name, while getItem returns
 * the category _id rather than the category object, so a selection yields an id directly.
 */
package calnonex.android.travel_amp_expenses.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.travel_amp_expenses.others.Class_Expense_Cat;

public class AllExpenseCatAdapter extends BaseAdapter {

    ArrayList<Class_Expense_Cat> data;
    Context context;
    LayoutInflater layoutInflater;

    public AllExpenseCatAdapter(Context context, ArrayList<Class_Expense_Cat> data) {
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the id string rather than the Class_Expense_Cat object.
        return data.get(position)._id;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view. Its root is cast to TextView
        // below, so the layout's root must be a TextView.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.custom_spinner_dropdown_item, null);
        }

        TextView tv = (TextView) convertView;
        tv.setText(data.get(position).name);
        // Padding is in pixels and is reapplied to recycled rows as well.
        tv.setPadding(20, 16, 20, 16);
        return convertView;
    }
}
