/*
 * Feeds a RecyclerView with attendance rows of two kinds: ordinary day cards, and a paid-days
 * summary card used whenever a row's getPaid_days() is anything other than -1. onCreateViewHolder
 * inflates the layout for the chosen type, and onBindViewHolder copies the row's fields into the
 * holder. It then decides which taps stay live from two preference flags, the fromProfile flag and
 * the legal-entity restriction date. Day-card taps go through UserViewHolder.onClick to the shared
 * ClickListener, and the overflow menu opens through the static showPopup, which reports the
 * chosen action to that same listener. setColors should run before rows bind, because the remark
 * colour reads three fields that stay 0 until it is called.
 */
package calnonex.android.act_attendance_components;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Status extends BaseRecyclerAdapter<ClassAttendanceStatus> {

    /**
     * View type codes returned by getViewType and tested in onCreateViewHolder; VIEW_TYPE_ITEM is
     * the only value that gets the day-card layout.
     */
    public final int VIEW_TYPE_ITEM = 0;
    public final int VIEW_TYPE_PAID_DAYS = 1;
    /**
     * Fixed per adapter; when true, every bound day card hides its overflow menu view.
     */
    private boolean fromProfile;
    private Context context;
    /**
     * Remark text colours: green for present, blue for week off, red for everything else.
     */
    int green_color,red_color,blue_color;

    /**
     * Keeps the RecyclerView's context so both layouts can be inflated with it later.
     */
    public Adapter_Status(RecyclerView recyclerView, List<ClassAttendanceStatus> data, LoadNewData loader,
                          ClickListenerInterface.ClickListener click,boolean fromProfile) {

        super(recyclerView, data, loader, true, click);
        context = recyclerView.getContext();
        this.fromProfile = fromProfile;
    }

    @Override
    public int getViewType(int position) {
        try {
            // A paid-days value of -1 marks an ordinary day, and any other value, 0 included,
            // makes the row a summary card; if reading the row throws, the empty catch falls
            // through to the ordinary type.
            if (data.get(position).getPaid_days() != -1) {
                return VIEW_TYPE_PAID_DAYS;
            }
        } catch (Exception e){
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * Stores the three remark colours read by onBindViewHolder; rows bound before this call get
     * colour 0.
     */
    public void setColors(int green,int red,int blue){
        green_color = green; red_color = red; blue_color = blue;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any view type other than VIEW_TYPE_ITEM, including an unexpected one, gets the paid-days
        // layout and holder.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapt_card_attendance_status, parent, false);
            vh = new UserViewHolder(v, click);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.adapt_card_attendance_paid_days, parent, false);
            vh = new UserPaidDaysViewHolder(v, click);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder class rather than the view type, so each branch only touches
        // views that its own layout contains.
        if (holder instanceof UserViewHolder) {
            final ClassAttendanceStatus object = data.get(position);

            UserViewHolder viewHolder = (UserViewHolder) holder;
           
            // The menu is only ever hidden on this path, never re-shown, which holds because
            // fromProfile cannot change for the adapter's lifetime.
            if (fromProfile) {
                viewHolder.getMenuView().setVisibility(View.GONE);
            }

            // The row's unix seconds stay on the holder for the legal-entity check below and for
            // the apply-leave menu action.
            viewHolder.curr_unixSeconds = object.getCurr_unix_timeStamp();
            viewHolder.date_info.setText(object.getC_date());
            viewHolder.curr_date = object.getCurr_date();
            // showTime splits each time into clock text and an AM/PM suffix, for example "09:30
            // AM" into "09:30" and "AM".
            showTime("" + object.getIn_time(), viewHolder.clock_in_time, viewHolder.in_am_pm);
            showTime("" + object.getOut_time(), viewHolder.clock_out_time, viewHolder.out_am_pm);
            viewHolder.work_hrs.setText(object.getTotal_working_hours());
            viewHolder.remark.setText(object.getRemark());

            // Location markers show only when the row carries a location, and onClick reports a
            // tap on the clock-in or clock-out area only while its marker is visible.
            viewHolder.clockin.setVisibility(object.getClockin_loc() == null?View.GONE: View.VISIBLE);
            viewHolder.clockout.setVisibility(object.getClockout_loc() == null?View.GONE: View.VISIBLE);

            viewHolder.clockin_selfie.setVisibility(object.isClock_in_selfie()?View.VISIBLE: View.GONE);
            viewHolder.clockout_selfie.setVisibility(object.isClock_out_selfie()?View.VISIBLE: View.GONE);

            // date_timestamp is the base of the selfie keys sent by onClick, for example
            // 1700000000 becomes "1700000000/in" or "1700000000/out".
            viewHolder.date_timestamp = object.getDate_timestamp();

            // The weekday view shows two lines: the day, then the month and year.
            viewHolder.weekday.setText(getDateInfo(context, object.getDay(), object.getC_month(), object.getC_year()));

            // The comparison ignores case, so "Present" gives green and "Week Off" gives blue; a
            // null remark throws on toLowerCase, and the catch colours it red.
            try {
                if (object.getRemark().toLowerCase().equals("present")) {
                    viewHolder.remark.setTextColor(green_color);
                } else if (object.getRemark().toLowerCase().equals("week off")) {
                    viewHolder.remark.setTextColor(blue_color);
                } else {
                    viewHolder.remark.setTextColor(red_color);
                }
            } catch (Exception e){
                viewHolder.remark.setTextColor(red_color);
            }

            // _id carries the current date string that the listener receives for main-layout and
            // location taps.
            viewHolder._id = object.getCurr_date();
            try {
                // INVISIBLE rather than GONE keeps the checkbox's space in the card; an exception
                // from isSelected counts as not selected.
                if (object.isSelected()) {
                    viewHolder.checkbox.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkbox.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e){
                viewHolder.checkbox.setVisibility(View.INVISIBLE);
            }
            // Menu state and listeners are reset on every bind because holders are recycled;
            // otherwise a holder locked for an earlier row would keep the no-op listeners set
            // below.
            viewHolder.getMenuView().setEnabled(true);
            viewHolder.itemView.setOnLongClickListener(viewHolder);
            viewHolder.itemView.setOnClickListener(viewHolder);

            // With regularization blocked, long-press is swallowed and the menu stays enabled only
            // for a day whose remark contains "absent" while leave may still be applied.
            if (viewHolder.employee_can_not_apply_regularization){
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return false;
                    }
                });

                // Reads back the remark just set on the TextView, so it matches the row's remark,
                // in any case.
                if (viewHolder.remark.getText().toString().toLowerCase().contains("absent")
                        && !viewHolder.employee_can_not_apply_leave) {
                    viewHolder.getMenuView().setEnabled(true);
                } else {
                    viewHolder.getMenuView().setEnabled(false);
                }

            }

            // Days before the legal-entity restriction date are locked: the menu is disabled, and
            // taps and long-presses get no-op listeners. The date is divided by 1000 to compare
            // with the row's seconds, for example 1700000000000 becomes 1700000000, so a row at
            // 1699999999 is locked.
            if (Constants.isLegalEntity()) {
                long restrictionDate = Constants.LegalEntityRestrictionDate();
                if (viewHolder.curr_unixSeconds < restrictionDate / 1000) {
                    viewHolder.getMenuView().setEnabled(false);
                    viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //cannot click
                        }
                    });
                }
            }

            // can_swap and position are read by onClick when the menu opens, so they must match
            // the row just bound.
            viewHolder.can_swap = object.isCan_swap();
            viewHolder.position = position;

        } else if (holder instanceof UserPaidDaysViewHolder) {
            // The summary card is made visible only after its texts are set; if anything throws,
            // the card keeps whatever visibility it had, which is GONE for a new holder.
            if (data.size() > 0) {
                try {
                    ClassAttendanceStatus object = data.get(position);
                    UserPaidDaysViewHolder viewHolder = (UserPaidDaysViewHolder) holder;
                    viewHolder.paid_days.setText("" + object.getPaid_days());
                    viewHolder.month_year.setText(object.getC_month() + " " + object.getC_year());
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The base adapter's own binding runs after the type-specific binding above.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Holds one day card's views plus the row values copied in at bind time, and routes taps by
     * view id to the shared listener.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder implements View.OnClickListener, View.OnLongClickListener {


        public TextView date_info, clock_in_time,clock_out_time, work_hrs, remark,in_am_pm,out_am_pm;
        View checkbox, clockin, clockout;
        TextView weekday;
        public ImageView clockin_selfie, clockout_selfie;
        boolean employee_can_not_apply_regularization,employee_can_not_apply_leave;

        public UserViewHolder(View itemView, ClickListenerInterface.ClickListener listener) {
            super(itemView, listener);

            // Both flags are read once per holder, so a preference change only reaches holders
            // created afterwards.
            employee_can_not_apply_regularization = CalnonexApplication.getInstance().getFromPreference(Constants.employee_can_not_apply_regularization,false);
            employee_can_not_apply_leave = CalnonexApplication.getInstance().getFromPreference(Constants.employee_can_not_apply_leave,false);

            date_info = (TextView) itemView.findViewById(R.id.date_info);
            clock_in_time = (TextView) itemView.findViewById(R.id.clock_in_time);
            clock_out_time = (TextView) itemView.findViewById(R.id.clock_out_time);
            work_hrs = (TextView) itemView.findViewById(R.id.work_hrs);
            remark = (TextView) itemView.findViewById(R.id.remark);
            in_am_pm = (TextView) itemView.findViewById(R.id.in_am_pm);
            out_am_pm = (TextView) itemView.findViewById(R.id.out_am_pm);
            checkbox = itemView.findViewById(R.id.checkbox);

            clockin = itemView.findViewById(R.id.clockin);
            clockout = itemView.findViewById(R.id.clockout);

            weekday = (TextView) itemView.findViewById(R.id.weekday);

            // The menu view, the whole card, both clock areas and both selfie icons share this
            // holder's onClick, which tells them apart by view id.
            getMenuView().setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.clockin_layout).setOnClickListener(this);
            itemView.findViewById(R.id.clockout_layout).setOnClickListener(this);

            clockin_selfie = (ImageView) itemView.findViewById(R.id.clockin_selfie);
            clockin_selfie.setOnClickListener(this);
            clockout_selfie = (ImageView) itemView.findViewById(R.id.clockout_selfie);
            clockout_selfie.setOnClickListener(this);
        }


        /**
         * Set by onBindViewHolder for the current row; onClick and the menu rely on them being up
         * to date.
         */
        boolean can_swap;
        long date_timestamp;
        long curr_unixSeconds;
        String curr_date;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Opens the action menu using this row's date, remark, seconds, position, swap
                // flag and the two preference flags.
                case R.id.pop_menu:
                    showPopup(view, curr_date, remark.getText().toString(),
                            curr_unixSeconds, click, position,
                            employee_can_not_apply_regularization, employee_can_not_apply_leave,can_swap);
                    break;
                case R.id.main_layout:
                    click.onClicked(R.id.main_layout, _id, this, position);
                    break;
                case R.id.clockin_layout:
                    // Reported only while the clock-in marker is visible, that is, when the row
                    // has a clock-in location.
                    if (clockin.getVisibility() == View.VISIBLE) {
                        click.onClicked(R.id.clockin_layout, _id, this, position);
                    }
                    //picture location
                    break;
                case R.id.clockout_layout:
                    if (clockout.getVisibility() == View.VISIBLE) {
                        click.onClicked(R.id.clockout_layout, _id, this, position);
                    }
                    //picture location
                    break;

                case R.id.clockin_selfie:
                    if (clockin_selfie.getVisibility() == View.VISIBLE) {
                        // The key joins the date timestamp and the direction, for example
                        // "1700000000/in".
                        click.onClicked(R.id.clockin_selfie, date_timestamp + "/in", this, position);
                    }
                    break;

                case R.id.clockout_selfie:
                    if (clockout_selfie.getVisibility() == View.VISIBLE) {
                        click.onClicked(R.id.clockout_selfie, date_timestamp + "/out", this, position);
                    }
                    break;


            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Every long press is reported as main_layout with the row's date id and is consumed
            // by returning true.
            click.onLongClicked(R.id.main_layout, _id, this, position);
            return true;
        }

        /**
         * The listener calls this back with main_layout to show or hide the selection checkbox;
         * other types are ignored.
         */
        @Override
        public void handle(int type, boolean enable) {
            if (type == R.id.main_layout) {
                if (enable) {
                    checkbox.setVisibility(View.VISIBLE);
                } else {
                    checkbox.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * Summary card with no interaction: clicks do nothing, long presses are consumed, and handle
     * ignores every call.
     */
    static class UserPaidDaysViewHolder extends AbstractRecyclerViewHolder implements View.OnClickListener, View.OnLongClickListener {


        TextView paid_days, month_year;

        public UserPaidDaysViewHolder(View itemView, ClickListenerInterface.ClickListener listener) {
            super(itemView, listener);
            // Starts hidden, and onBindViewHolder shows it once paid days and month are filled in.
            itemView.setVisibility(View.GONE);
            paid_days = (TextView) itemView.findViewById(R.id.paid_days);
            month_year = (TextView) itemView.findViewById(R.id.month_year);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return true;
        }

        @Override
        public void handle(int type, boolean enable) {

        }

    }


    /**
     * Static, so it needs no adapter instance; it hides the items that do not apply to the row
     * before showing the menu.
     */
    public static void showPopup(View v, final String curr_date, String remark, final long curr_unixSeconds,
                                 final ClickListenerInterface.ClickListener click, final int position,
                                 boolean employee_can_not_apply_regularization,
                                 boolean employee_can_not_apply_leave, boolean can_swap) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.attendance_act_status, popup.getMenu());

        // Apply leave stays only for a remark containing "absent" in any case, and only when leave
        // is allowed; for example, "Absent" with the flag false keeps it.
        if (!remark.toLowerCase().contains("absent") || employee_can_not_apply_leave) {
            popup.getMenu().findItem(R.id.menu_apply_leave).setVisible(false);
        }

        if (employee_can_not_apply_regularization) {
            popup.getMenu().findItem(R.id.menu_regularize).setVisible(false);
        }

        // The swap item stays only when the row allows swapping.
        if (!can_swap) {
            popup.getMenu().findItem(R.id.apply_swap_leave).setVisible(false);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_apply_leave:
                        // Apply leave passes the day's unix seconds as text and position 0, while
                        // the other two actions pass the date string and the row's real position.
                        click.onClicked(R.id.menu_apply_leave, String.valueOf(curr_unixSeconds), null, 0);
                        return true;
                    case R.id.menu_regularize:
                        click.onClicked(R.id.menu_regularize, curr_date, null, position);
                        return true;
                    case R.id.apply_swap_leave:
                        click.onClicked(R.id.apply_swap_leave, curr_date, null, position);
                        return true;

                }
                // Items not matched above return false, so the menu treats them as not handled.
                return false;
            }
        });
        popup.show();
    }

    /**
     * Splits on whitespace: "09:30 AM" shows "09:30" and a visible "AM", "09:30" hides the suffix,
     * and an empty string gives parts [""], which shows "-". Leading whitespace also gives an
     * empty first part, so " 09:30" shows "-".
     */
    public static void showTime(String string, TextView time12, TextView am_pm) {
        String[] parts = string.split("\\s+");
        if (parts.length > 0 && parts[0].length() > 0) {
            time12.setText("" + parts[0]);
            if (parts.length > 1) {
                am_pm.setVisibility(View.VISIBLE);
                am_pm.setText("" + parts[1]);
            } else {
                am_pm.setVisibility(View.GONE);
            }
        } else {
            time12.setText("-");
            am_pm.setVisibility(View.GONE);
        }
    }




    /**
     * Joins the day, a newline, the month, a space and the year into one styled text, so each part
     * keeps any spans it carried.
     */
    private static SpannableStringBuilder getDateInfo(Context context, String date, String month, String year) {

        SpannableStringBuilder ch_date = new SpannableStringBuilder(date);

        SpannableStringBuilder ch_month = new SpannableStringBuilder(month);
        SpannableStringBuilder ch_year = new SpannableStringBuilder(year);

        Spanned fullDatetemp = (Spanned) TextUtils.concat(ch_date, "\n", ch_month, " ", ch_year);

        return new SpannableStringBuilder(fullDatetemp);
    }


}
