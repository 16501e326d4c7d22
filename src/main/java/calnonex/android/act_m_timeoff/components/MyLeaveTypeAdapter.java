/*
 * Adapter for a list of leave-type JSON objects: each row shows the object's "display_name", and
 * getItem returns its "_id" string instead of the object.
 */
package calnonex.android.act_m_timeoff.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public class MyLeaveTypeAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    ArrayList<JSONObject> data;
    Context context;
    public MyLeaveTypeAdapter(Context context,ArrayList<JSONObject> data){
        this.data=data;
        this.context=context;
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // If the object has no "_id", "Nothing" is returned.
        String id="Nothing";
        try {
            id=data.get(i).getString("_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public long getItemId(int i) {
        // The list position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // The inflated row is cast straight to TextView, so the root of this layout must be a
            // TextView. Recycled rows skip inflation and only get new text.
            view = layoutInflater.inflate(R.layout.request_leave_types, null);
        }
        TextView textView = (TextView) view;
        try {
            textView.setText(data.get(i).getString("display_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
