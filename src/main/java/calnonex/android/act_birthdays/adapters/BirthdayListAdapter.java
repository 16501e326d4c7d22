/*
 * Pager adapter that inflates one adapt_birthday_page view for each element of a JSONArray and
 * adds it to the container. The page view itself is the key object returned by instantiateItem.
 * For that reason isViewFromObject compares by identity and destroyItem removes that same view.
 */
package calnonex.android.act_birthdays.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import calnonex.android.R;

/**
 * One page per employee of the day's list on the birthday and anniversary cards: name and
 * designation.
 */
public class BirthdayListAdapter extends PagerAdapter {
    Context context;
    JSONArray data;

    public BirthdayListAdapter(Context context, JSONArray data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The page count is the array length, counting entries that are not objects.
        return data.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.adapt_birthday_page, container, false);
        JSONObject employee = data.optJSONObject(position);
        // An entry that is not an object still gets a page, left with the layout's default text.
        if (employee != null) {
            ((TextView) page.findViewById(R.id.name)).setText(employee.optString("name"));
            ((TextView) page.findViewById(R.id.designation)).setText(employee.optString("designation"));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
