/*
 * Renders timesheet summary rows in a RecyclerView: the date, the expense with an optional
 * currency prefix, the duration as either one total or from/to/total times, and a status view.
 * onBindViewHolder reads duration_type and currency from adapter state, so setBasicDetails should
 * run before rows bind. isEdit is static, so it is shared by every instance and read by the static
 * showPopup. Each holder keeps the timesheet id, status and position from its last bind. A row tap
 * sends these to the click listener directly, and a tap on the row's menu view sends them through
 * showPopup.
 */
package calnonex.android.act_timesheet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calnonex.android.R;
import calnonex.android.act_timesheet.others.TimesheetItem;
import calnonex.android.customComponents.AdaptersMenuView;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.status.Status;
import calnonex.android.profile.listener.IsChildRequestScrollListener;
import calnonex.android.profile.listener.NeedExpandListener;
import calnonex.android.profile.listener.SupportNeedExpendListener;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

@SuppressWarnings("all")
public class TimesheetSummaryAdapter extends BaseRecyclerAdapter<TimesheetItem>
        implements IsChildRequestScrollListener, SupportNeedExpendListener {
    /**
     * Static, so a call to setBasicDetails on any adapter changes which popup entries appear for
     * rows of every instance.
     */
    private static boolean isEdit;
    private Context context;
    /**
     * duration_type stays 0 until setBasicDetails sets it, and 0 selects the from/to/total layout
     * when binding.
     */
    private int green_color, red_color, blue_color, duration_type;
    private String currency;
    /**
     * getViewType returns 0 for every position, so each row takes this branch in
     * onCreateViewHolder.
     */
    public final int VIEW_TYPE_ITEM = 0;
    public TimesheetSummaryAdapter(RecyclerView mRecyclerView, List<TimesheetItem> mData, BaseRecyclerAdapter.LoadNewData loadNewData, ClickListenerInterface.ClickListener mClickListener) {
        super(mRecyclerView, mData, loadNewData,false, mClickListener);
        // The RecyclerView's context is kept for inflating rows and reading string resources.
        context = mRecyclerView.getContext();
    }

    public void setColors(int green_color, int red_color, int link_color) {
        this.green_color = green_color;
        this.red_color = red_color;
        this.blue_color = link_color;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            // The click listener held by the base adapter goes into each holder, where both of its
            // tap handlers use it.
            return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.adap_timesheet_summary_item, parent, false), click);
        }
        // Any other view type is left to the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {
            TimesheetItem item = data.get(position);
            UserViewHolder mViewHolder = (UserViewHolder) holder;
            // Any field that has no value falls back to this text.
            String na = context.getResources().getString(R.string.na);

            // The start date is reformatted with Constants.StringToDate, from the DD_MM_YYYY
            // pattern to DD_MMM_YY.
            if (item.getTimesheet_start_date() != null)
                mViewHolder.mDate.setText(Constants
                        .StringToDate(item.getTimesheet_start_date(),
                                Constants.DD_MM_YYYY, Constants.DD_MMM_YY));
            else
                mViewHolder.mDate.setText(na);

            // The currency is joined to the front with no separator, so currency "$" and expense
            // "12.50" show "$12.50". An expense that TextUtils_isEmpty reports as empty shows the
            // fallback text instead.
            if (!Constants.TextUtils_isEmpty(item.getExpense())) {
                if (!Constants.TextUtils_isEmpty(currency))
                    mViewHolder.mExpense.setText(currency + item.getExpense());
                else
                    mViewHolder.mExpense.setText(item.getExpense());
            }
            else
                mViewHolder.mExpense.setText(na);

            // duration_type 2 shows only the total duration, otherwise from/to/total times
            if (duration_type == 2) {
                // Both layouts get their visibility set on every bind, because a recycled holder
                // may still show the other layout from an earlier row.
                mViewHolder.mLayDurationType1.setVisibility(View.GONE);
                mViewHolder.mLayDuration.setVisibility(View.VISIBLE);
                if (item.getTotal_time() != null) {
                    mViewHolder.mDuration.setText(item.getTotal_time());
                }
                else
                    mViewHolder.mDuration.setText(na);
            } else {
                mViewHolder.mLayDurationType1.setVisibility(View.VISIBLE);
                mViewHolder.mLayDuration.setVisibility(View.GONE);

                if (item.getTimesheet_start_time() != null)
                    mViewHolder.mFromTime.setText(item.getTimesheet_start_time());
                else
                    mViewHolder.mFromTime.setText(na);

                if (item.getTimesheet_end_time() != null)
                    mViewHolder.mToTime.setText(item.getTimesheet_end_time());
                else
                    mViewHolder.mToTime.setText(na);

                if (item.getTotal_time() != null) {
                    mViewHolder.mTotalTime.setText(item.getTotal_time());
                }
                else
                    mViewHolder.mTotalTime.setText(na);
            }

            // The approver chain takes priority, and the plain status drives the status view only
            // when there is no chain.
            if (item.getApprover_chain() != null)
                mViewHolder.mStatus.generateFormFromQuestion(item.getApprover_chain());
            else
                mViewHolder.mStatus.generateFormFromQuestion(item.getStatus());
            // These values are rewritten on every bind so that the tap handlers in a recycled
            // holder act on the row it now shows.
            mViewHolder.status = item.getStatus();
            mViewHolder._id = item.getTimesheet_id();
            mViewHolder.position = position;
        }
        // The base adapter's binding runs for every holder, including view types this class does
        // not handle.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Builds the row menu, with item visibility decided by the row status and the shared isEdit
     * flag. A chosen item's id is passed to the listener as the command.
     */
    public static void showPopup(final View v, final String _id, final ClickListenerInterface.ClickListener click, final int position, int status) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_expense, popup.getMenu());
        // The cast to MenuBuilder is only there so the menu shows its item icons.
        if (popup.getMenu() instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) popup.getMenu();
            m.setOptionalIconsVisible(true);
        }

        // Worked cases: status 1 with isEdit shows items 1 and 2. Status 5 with isEdit first hides
        // both, then the next check shows item 2 again. When isEdit is false, both items stay
        // hidden for every status.
        if (status == 1 && isEdit)
            popup.getMenu().getItem(1).setVisible(true);
        else {
            popup.getMenu().getItem(1).setVisible(false);
            popup.getMenu().getItem(2).setVisible(false);
        }

        // This runs after the edit check: item 2 is hidden for statuses 3, 8, 10 and 12, and shown
        // for every other status only when editing is allowed.
        if (status == 3 || status == 8 || status == 10 || status == 12)
            popup.getMenu().getItem(2).setVisible(false);
        else if (isEdit)
            popup.getMenu().getItem(2).setVisible(true);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The third argument is always null, and the event is reported as handled.
                click.onClicked(item.getItemId(), _id, null, position);
                return true;
            }
        });
        popup.show();
    }

    /**
     * The edit flag is stored in the static field, so it affects the popups of all adapters, not
     * only this one.
     */
    public void setBasicDetails(boolean isEdit, String currency, int duration_type) {
        TimesheetSummaryAdapter.isEdit = isEdit;
        this.duration_type = duration_type;
        this.currency = currency;
    }

    @Override
    public NeedExpandListener getNeedExpendListener() {
        return null;
    }

    @Override
    public void setNeedExpendListener(NeedExpandListener needExpendListener) {}

    /**
     * Because this always returns 0, every row matches VIEW_TYPE_ITEM.
     */
    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public boolean requestScroll(boolean state) {
        return false;
    }

    /**
     * Holds one row's views plus the row status. The id and position used by its tap handlers are
     * set by onBindViewHolder.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder
            implements View.OnClickListener {
        TextView mDate, mDuration, mExpense;
        LinearLayout mLayDuration;
        LinearLayout mLayDurationType1;
        TextView mFromTime, mToTime, mTotalTime;
        Status mStatus;
        AdaptersMenuView mPopMenu;
        int status;

        public UserViewHolder(View itemView, final ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            mDate = itemView.findViewById(R.id.date);
            mDuration = itemView.findViewById(R.id.duration);
            mExpense = itemView.findViewById(R.id.expense);
            mLayDuration = itemView.findViewById(R.id.lay_duration);
            mLayDurationType1 = itemView.findViewById(R.id.lay_duration_type1);

            mFromTime = itemView.findViewById(R.id.from_time);
            mToTime = itemView.findViewById(R.id.to_time);
            mTotalTime = itemView.findViewById(R.id.total_time);
            mStatus = itemView.findViewById(R.id.status);
            mPopMenu = itemView.findViewById(R.id.pop_menu);
            // These handlers read _id, position and status at the moment of the tap, not when the
            // holder is built, so they follow the latest bind.
            mPopMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v, _id, click, position, status);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row reports the view's own id as the command, with the row's
                    // timesheet id and position.
                    click.onClicked(v.getId(), _id, null, position);
                }
            });

        }

        @Override
        public void handle(int command, boolean status) {

        }
        @Override
        public void onClick(View v) {

        }

    }
}
