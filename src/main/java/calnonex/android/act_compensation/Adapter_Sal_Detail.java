/*
 * Lists salary rows in a recycler view; each JSON object gives a date split into day, month and
 * year, plus CTC and gross amounts. The caller's months array turns the numeric month into a
 * label, and its DecimalFormat formats both amounts behind the currency symbol. Each field is read
 * in its own try block, so a missing key blanks or marks only that field while the rest of the
 * card still fills.
 */
package calnonex.android.act_compensation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Sal_Detail extends BaseRecyclerAdapter<JSONObject> {
    public final int VIEW_TYPE_ITEM = 0;
    String[] months;
    DecimalFormat formatter;

    public Adapter_Sal_Detail(RecyclerView recyclerView, String[] months, DecimalFormat format, List<JSONObject> items, BaseRecyclerAdapter.LoadNewData loadNewData, boolean canLoadInfinite, ClickListenerInterface.ClickListener mClick) {
        super(recyclerView, items, loadNewData, canLoadInfinite, mClick);
        this.months = months;
        this.formatter = format;
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_comp_sal_det, parent, false);
            return new UserViewHolder(view, click);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {
            JSONObject object = data.get(position);
            UserViewHolder viewHolder = (UserViewHolder) holder;

            // The row position is stored on the menu view as its tag, so a click on it carries the
            // row it came from.
            viewHolder.getMenuView().setTag(position);
            try {
                viewHolder.date.setText(object.getString("day"));
            } catch (JSONException e) {
                viewHolder.date.setText("");
            }
            try {
                // The month is 1-based: a value of 3 reads months[2].
                viewHolder.month.setText(months[object.getInt("month") - 1]);
            } catch (JSONException e) {
                viewHolder.month.setText("");
            }
            try {
                viewHolder.year.setText(object.getString("year"));
            } catch (JSONException e) {
                viewHolder.year.setText("");
            }
            try {
                // Amounts are read with getLong, so any fractional part is dropped before
                // formatting; a missing or non-numeric value shows the "na" string instead.
                viewHolder.ctc_sal.setText(context.getResources().getString(R.string.currency_symbol) + " " + formatter.format(object.getLong("ctc")));
            } catch (JSONException e) {
                viewHolder.ctc_sal.setText(context.getResources().getString(R.string.na));
            }
            try {
                viewHolder.gross_sal.setText(context.getResources().getString(R.string.currency_symbol) + " " + formatter.format(object.getLong("gross")));
            } catch (JSONException e) {
                viewHolder.gross_sal.setText(context.getResources().getString(R.string.na));
            }
            // The holder keeps the position it was last bound to.
            viewHolder.position = position;
        }
        super.onBindViewHolder(holder, position);
    }

    //view holder class
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        public TextView date, month, year;
        public TextView ctc_sal;
        public TextView gross_sal;

        public UserViewHolder(View v, final ClickListenerInterface.ClickListener click) {
            super(v, click);
            date = (TextView) v.findViewById(R.id.date);
            month = (TextView) v.findViewById(R.id.month);
            year = (TextView) v.findViewById(R.id.year);

            ctc_sal = (TextView) v.findViewById(R.id.ctc_sal);
            gross_sal = (TextView) v.findViewById(R.id.gross_sal);
            // Only the CTC figure is clickable, with the holder itself passed as its click
            // listener.
            ctc_sal.setOnClickListener(this);

        }

        @Override
        public void handle(int type, boolean savedChanges) {
        }
    }
}
