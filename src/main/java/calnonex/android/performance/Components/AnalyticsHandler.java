/*
 * Fills a LinearLayout with one inflated card per entry of the graph_details array in the given
 * JSON, using Analytics to parse each entry and ViewHolder to find the card's views. The
 * constructor does all the rendering at once. Each card's five bars are sized against the largest
 * graph_data value. Tapping a bar's row opens a popup that shows a label and the count stored in
 * that bar's tag.
 */
package calnonex.android.performance.Components;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class AnalyticsHandler {

    private Context context;
    private LinearLayout mContentView;
    private JSONObject data;

    public AnalyticsHandler(Context context, LinearLayout contentView, JSONObject data) {
        this.context = context;
        this.mContentView = contentView;
        this.data = data;
        initView();
    }

    private void initView() {
        // Existing children are dropped so that the container shows only this data's cards.
        mContentView.removeAllViews();
        try {
            JSONArray array = data.getJSONArray("graph_details");
            for (int i = 0; i < array.length(); i++) {
                View view = View.inflate(context, R.layout.lay_peer_analytics, null);
                // The try wraps the whole loop, so a JSONException from any entry (no graph_data,
                // or a missing key "1" to "5") stops all later cards. The failing card is never
                // added, and earlier cards stay.
                onBindViewHolder(new ViewHolder(view), new Analytics(array.getJSONObject(i)));
                mContentView.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the card texts, then derives the bar scale: the axis maximum is the largest int in
     * graph_data, rounded up to even. Bars are sized against it by generateGraphHeight and keep
     * their raw counts as tags for the popup.
     */
    private void onBindViewHolder(ViewHolder holder, Analytics analytics) throws JSONException {
        holder.mHeader.setText(analytics.getHeader());
        holder.mQuestion.setText(analytics.getQuestion());
        holder.mDescription.setText(analytics.getDescription());
        holder.mBasedOn.setText("Based on " + analytics.getFeedback_count() + " feedback:");
        holder.mAverage.setText("Average: " + analytics.getAverage());

        ArrayList<Integer> integers = new ArrayList<>();
        JSONObject jsonObject = analytics.getGraph_data();
        if (jsonObject == null) {
            throw new JSONException("No graph_data");
        }
        // Values that are not ints are skipped after a printed trace, so they do not count toward
        // the maximum.
        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
            try {
                integers.add(analytics.getGraph_data().getInt(iter.next()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int count = Collections.max(integers);
        // Round the axis maximum up to an even number so the middle mark is whole
        if (count%2 != 0) {
            count = count+1;
        }
        // With counts 3, 7, 2, 0 and 5, the max 7 becomes 8, so the axis labels read 8 and 4.
        holder.mCountMax.setText(String.valueOf(count));
        holder.mCount.setText(String.valueOf((count/2)));

        // Keys "1" to "5" are read directly, so each must exist in graph_data or the bind ends
        // with a JSONException.
        holder.mBellow.getLayoutParams().height = generateGraphHeight(count, jsonObject.getInt("1"));
        holder.mMeets.getLayoutParams().height = generateGraphHeight(count, jsonObject.getInt("2"));
        holder.mExceeds.getLayoutParams().height = generateGraphHeight(count, jsonObject.getInt("3"));
        holder.mGrateExceeds.getLayoutParams().height = generateGraphHeight(count, jsonObject.getInt("4"));
        holder.mTruly.getLayoutParams().height = generateGraphHeight(count, jsonObject.getInt("5"));

        // Tags keep the unscaled counts because heights are scaled; showPopUp reads them back.
        holder.mBellow.setTag(jsonObject.getInt("1"));
        holder.mMeets.setTag(jsonObject.getInt("2"));
        holder.mExceeds.setTag(jsonObject.getInt("3"));
        holder.mGrateExceeds.setTag(jsonObject.getInt("4"));
        holder.mTruly.setTag(jsonObject.getInt("5"));

        // The listener sits on the wrapping row layout but holds the bar view, so the row's id
        // picks the label and the bar is the popup anchor.
        holder.mLayBellow.setOnClickListener(new onViewTouchListener(holder.mBellow));
        holder.mLayMeets.setOnClickListener(new onViewTouchListener(holder.mMeets));
        holder.mLayExceeds.setOnClickListener(new onViewTouchListener(holder.mExceeds));
        holder.mLayGrateExceeds.setOnClickListener(new onViewTouchListener(holder.mGrateExceeds));
        holder.mLayTruly.setOnClickListener(new onViewTouchListener(holder.mTruly));
    }

    /**
     * Scales value so that a full axis is 72 sp, truncating by integer division, then converts to
     * pixels through Constants.spToPixels. For example, max 8 and value 3 give 72*3/8 = 27 sp. A
     * max of 0 (all counts zero) returns 0 instead of dividing by zero.
     */
    public int generateGraphHeight(int max, int value) {
        if (max == 0) {
            return 0;
        }
        int result = 72 * value / max;
        return (int) Constants.spToPixels(context, result);
    }

    /**
     * Looks up the card's text views, bars and bar rows once per card by their ids in
     * lay_peer_analytics.
     */
    static class ViewHolder {
        TextView mHeader, mQuestion, mDescription, mBasedOn, mAverage, mCountMax, mCount;
        View mBellow, mMeets, mExceeds, mGrateExceeds, mTruly;
        LinearLayout mLayBellow, mLayMeets, mLayExceeds, mLayGrateExceeds, mLayTruly;

        ViewHolder(View itemView) {
            mHeader = (TextView) itemView.findViewById(R.id.header);
            mQuestion = (TextView) itemView.findViewById(R.id.question);
            mDescription = (TextView) itemView.findViewById(R.id.description);
            mBasedOn = (TextView) itemView.findViewById(R.id.based_on);
            mAverage = (TextView) itemView.findViewById(R.id.average);
            mCountMax = (TextView) itemView.findViewById(R.id.count_max);
            mCount = (TextView) itemView.findViewById(R.id.count);
            mBellow = itemView.findViewById(R.id.bellow);
            mLayBellow = (LinearLayout) itemView.findViewById(R.id.lay_bellow);
            mMeets = itemView.findViewById(R.id.meets);
            mLayMeets = (LinearLayout) itemView.findViewById(R.id.lay_meets);
            mExceeds = itemView.findViewById(R.id.exceeds);
            mLayExceeds = (LinearLayout) itemView.findViewById(R.id.lay_exceeds);
            mGrateExceeds = itemView.findViewById(R.id.grate_exceeds);
            mLayGrateExceeds = (LinearLayout) itemView.findViewById(R.id.lay_grate_exceeds);
            mTruly = itemView.findViewById(R.id.truly);
            mLayTruly = (LinearLayout) itemView.findViewById(R.id.lay_truly);

        }
    }

    /**
     * Bound to one bar. onClick receives the clicked row, whose id chooses the label text, while
     * the stored bar supplies the anchor and the count.
     */
    public class onViewTouchListener implements View.OnClickListener {

        View view;

        public onViewTouchListener(View view) {
            this.view = view;
        }

        @Override
        public void onClick(View view) {
            // An id outside the five rows leaves the popup title empty.
            String tag = "";
            int id = view.getId();
            if (id == R.id.lay_bellow) {
                tag = "Below Expectations";
            } else if (id == R.id.lay_meets) {
                tag = "Meets Expectations";
            } else if (id == R.id.lay_exceeds) {
                tag = "Exceeds Expectations";
            } else if (id == R.id.lay_grate_exceeds) {
                tag = "Grate Exceeds Expectations";
            } else if (id == R.id.lay_truly) {
                tag = "Truly Outstanding";
            }
            showPopUp(this.view, tag);
        }
    }

    /**
     * Inflates peer_view_anchor, fills in the title and the tag count, and shows the popup
     * focusable at wrap size. The y offset of minus the bar height minus 72 pixels lifts it from
     * below the bar to above the bar's top.
     */
    private void showPopUp(View view, String tag) {
        View layout = View.inflate(context, R.layout.peer_view_anchor, null);
        ((TextView) layout.findViewById(R.id.title)).setText(tag);
        ((TextView) layout.findViewById(R.id.value)).setText("Employee Count: " + view.getTag().toString());
        PopupWindow popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAsDropDown(view, 0, -view.getHeight() - 72);
    }
}
