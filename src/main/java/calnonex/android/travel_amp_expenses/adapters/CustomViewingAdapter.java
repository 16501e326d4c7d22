/*
 * Lists one lead contact followed by an array of others as person chips. Position 0 is the single
 * JSON object, and positions 1 to n map to array entries shifted down by one. Each row is a
 * freshly built SmallChipFullInfo, shrunk and made non-clickable for viewing only.
 */
package calnonex.android.travel_amp_expenses.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.chips.SmallChipFullInfo;

public class CustomViewingAdapter extends BaseAdapter {

    Context context;

    JSONObject jsonObject;
    JSONArray jsonArray;


    public CustomViewingAdapter(Context context, JSONObject object, JSONArray array) {
        this.context = context;
        this.jsonObject = object;
        this.jsonArray = array;
    }

    @Override
    public int getCount() {
        // The count adds one row for the lead object, so an array of 3 gives 4 rows.
        return jsonArray.length() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0)
            return jsonObject;
        else {
            // If the array entry cannot be read as an object, an empty JSONObject is returned
            // instead.
            JSONObject ob = new JSONObject();
            try {
                ob = jsonArray.getJSONObject(position - 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ob;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new chip is built on every call and convertView is never reused.
        SmallChipFullInfo cv = new SmallChipFullInfo(context);

        if (position == 0)
            cv.generateLayout(jsonObject);
        else
            try {
                cv.generateLayout(jsonArray.getJSONObject(position - 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        // The chip's first child is made non-clickable, so tapping a row does nothing.
        cv.getChildAt(0).setClickable(false);

        TextView name = (TextView) cv.findViewById(R.id.name);
        TextView designation = (TextView) cv.findViewById(R.id.designation);
        ImageView image = (ImageView) cv.findViewById(R.id.iv_ch_person);
        // Layout params take pixels, so the photo is 78 by 78 pixels, while setTextSize takes
        // scaled points.
        image.setLayoutParams(new LinearLayout.LayoutParams(78, 78));
        name.setTextSize(15);
        designation.setTextSize(11);

        return cv;
    }
}
