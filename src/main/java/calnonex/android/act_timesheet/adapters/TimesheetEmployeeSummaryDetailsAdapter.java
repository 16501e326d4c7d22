/*
 * Shows one card per day of an employee's timesheet summary, pairing each JSON item with the date
 * string at the same index in a separate list. onBindViewHolder reads the day's "total" and
 * collects every value of its "durations" object. A single value is shown as text, while several
 * values are hidden behind an icon whose tag holds the list. Tapping that icon opens
 * showMulDurPopup to list them.
 */
package calnonex.android.act_timesheet.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class TimesheetEmployeeSummaryDetailsAdapter extends BaseRecyclerAdapter<JSONObject> {

    /**
     * Parallel to data: the date at index i labels data item i, so this list needs at least as
     * many entries as data or binding throws.
     */
    List<String> dates;
    public final int VIEW_TYPE_ITEM = 0;
    private Context context;

    private int green_color,red_color,blue_color;

    static class UserViewHolder extends AbstractRecyclerViewHolder
            implements View.OnClickListener{

        TextView mDate, mTime,mDuration;
        ImageView mMultiDur;
        LinearLayout mTimeDurationLay;
        CardView mMainLayout;

        public UserViewHolder(View view, ClickListenerInterface.ClickListener click) {
            super(view, click);
            mDate = view.findViewById(R.id.date);
            mTime = view.findViewById(R.id.time);
            mDuration = view.findViewById(R.id.duration);
            mMultiDur = view.findViewById(R.id.multi_dur);
            mTimeDurationLay = view.findViewById(R.id.time_duration_lay);
            mMainLayout = view.findViewById(R.id.main_layout);


            mMultiDur.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMulDurPopup(v);
                }
            });


        }

        @Override
        public void handle(int id, boolean checked) {

        }

        @Override
        public void onClick(View v) {

        }


    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    public TimesheetEmployeeSummaryDetailsAdapter(RecyclerView recyclerView, List<JSONObject> data,
                                                  List<String> dates,
                                                  ClickListenerInterface.ClickListener c) {
        // No load-more callback is passed, and single selection is off.
        super(recyclerView, data, null, false, c);
        context = recyclerView.getContext();
        this.dates = dates;
    }

    public void setColors(int green_color, int red_color, int blue_color){
        this.green_color = green_color;
        this.red_color = red_color;
        this.blue_color = blue_color;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_timesheet_summary_details_item, parent, false);
            return new UserViewHolder(view, click);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {


            JSONObject item = data.get(position);

            UserViewHolder h = (UserViewHolder) holder;

            String naText=context.getResources().getString(R.string.na);

            h.mDate.setText(dates.get(position));

            // A missing "total" prints the stack trace and shows the na string, rather than
            // leaving a recycled card's old text.
            try {
                h.mTime.setText(item.getString("total"));
            } catch (JSONException e) {
                e.printStackTrace();
                h.mTime.setText(context.getString(R.string.na));
            }


            // Example: "durations" {"a":"2h","b":"1h"} gives a two-item list and shows the icon.
            // {"a":"2h"} shows "2h" as text. A missing or empty object leaves the list empty, and
            // the na text is shown.
            List<String> duArray = new ArrayList<>();
            try {
                JSONObject duObj = item.getJSONObject("durations");

                Iterator<String> keys = duObj.keys();

                while (keys.hasNext()) {

                    String currentDynamicKey = keys.next();
                    String currentDynamicValue = null;
                    try {
                        currentDynamicValue = duObj.getString(currentDynamicKey);
                        duArray.add(currentDynamicValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Both branches set the visibility of both views, since a recycled holder may still
            // show the other layout.
            if (duArray.size() > 1) {
                h.mDuration.setVisibility(View.GONE);
                h.mMultiDur.setVisibility(View.VISIBLE);
                // The tag is an ArrayList, which matches the cast in showMulDurPopup. It is set
                // only in this branch, the one where the icon is visible.
                h.mMultiDur.setTag(duArray);
            } else {
                h.mDuration.setVisibility(View.VISIBLE);
                h.mMultiDur.setVisibility(View.GONE);
                h.mDuration.setText(duArray.isEmpty() ? naText : duArray.get(0));
            }

            h.position = position;

        }

        super.onBindViewHolder(holder, position);
    }


    /**
     * Adds one plain menu entry per tagged duration, in list order. No item-click listener is set,
     * so the popup only displays the values.
     */
    private static void showMulDurPopup(View v) {

        PopupMenu popupMenu = new PopupMenu(v.getContext(), v);

        // The cast relies on the tag set in onBindViewHolder; the icon is visible only when that
        // tag was set.
        ArrayList<String> tagList = (ArrayList<String>)v.getTag();
        for (int i = 0; i < tagList.size(); i++){

            popupMenu.getMenu().add(tagList.get(i));

        }

        popupMenu.show();
    }


}
