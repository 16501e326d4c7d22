package calnonex.android.act_birthdays.adapters;

import android.content.Context;

import org.json.JSONArray;

/**
 * One page per employee of the upcoming birthdays or anniversaries; the card shows the date of
 * the page in its header.
 */
public class UpComingBirthdayListAdapter extends BirthdayListAdapter {

    public UpComingBirthdayListAdapter(Context context, JSONArray data) {
        super(context, data);
    }
}
