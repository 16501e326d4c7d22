/*
 * A five-icon rating control, from strong no to strong yes, built on a LinearLayout. Tapping an
 * icon calls setRating with its 1-based position. setRating tints that icon with its own color,
 * tints the other four grey and records the position for getSelectPosition.
 */
package calnonex.android.act_recruitment.recruitment_components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import calnonex.android.R;

public class RecruitmentRatingBar extends LinearLayout implements View.OnClickListener {

    ImageView mStrongNo,mNo,mMaybe,mYes,mStrongYes;
    /**
     * Colors are indexed by position - 1, so entry 0 belongs to the strong-no icon and entry 4 to
     * strong-yes. The order must match the checks in setRating.
     */
    int[] colors = {R.color.graph_red_color_pressed,R.color.yellow_gold,R.color.graph_orange_color,R.color.notified_leave,R.color.graph_green_color};
    /**
     * Stays -1 until a rating is chosen, either by a tap or by a setRating call.
     */
    int selectPosition = -1;

    public RecruitmentRatingBar(Context context) {
        super(context);
        initView(context);
    }

    public RecruitmentRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecruitmentRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(final Context context) {
        // Inflates with no parent, then attaches the result with addView, so the whole layout
        // becomes one child of this LinearLayout.
        View view = View.inflate(context, R.layout.recruitment_rating_bar_lay, null);
        mStrongNo = view.findViewById(R.id.strong_no);
        mNo = view.findViewById(R.id.no);
        mMaybe = view.findViewById(R.id.maybe);
        mYes = view.findViewById(R.id.yes);
        mStrongYes = view.findViewById(R.id.strong_yes);
        mStrongNo.setOnClickListener(this);
        mNo.setOnClickListener(this);
        mMaybe.setOnClickListener(this);
        mYes.setOnClickListener(this);
        mStrongYes.setOnClickListener(this);
        addView(view);
    }

    /**
     * Example: position 3 colors only mMaybe, with colors[2], and greys the rest. A value outside
     * 1..5 greys all five icons but is still stored in selectPosition.
     */
    public void setRating(int position){
        int color_grey = getResources().getColor(R.color.text_grey);
        if(position == 1)
            mStrongNo.setColorFilter(getResources().getColor(colors[position - 1 ]));
        else
            mStrongNo.setColorFilter(color_grey);
        if(position == 2)
            mNo.setColorFilter(getResources().getColor(colors[position - 1 ]));
        else
            mNo.setColorFilter(color_grey);
        if(position == 3)
            mMaybe.setColorFilter(getResources().getColor(colors[position - 1 ]));
        else
            mMaybe.setColorFilter(color_grey);
        if(position == 4)
            mYes.setColorFilter(getResources().getColor(colors[position - 1 ]));
        else
            mYes.setColorFilter(color_grey);
        if(position == 5)
            mStrongYes.setColorFilter(getResources().getColor(colors[position - 1 ]));
        else
            mStrongYes.setColorFilter(color_grey);
        this.selectPosition = position;

    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while the bar is disabled. setRating can still be called from code.
        if(isEnabled()){
            int id = view.getId();
            if (id == R.id.strong_no) setRating(1);
            else if (id == R.id.no) setRating(2);
            else if (id == R.id.maybe) setRating(3);
            else if (id == R.id.yes) setRating(4);
            else if (id == R.id.strong_yes) setRating(5);
        }

    }

    public int getSelectPosition(){
        return selectPosition;
    }
}
