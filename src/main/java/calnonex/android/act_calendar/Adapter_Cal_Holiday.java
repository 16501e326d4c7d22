/*
 * Binds holiday records, given as JSON objects, into calendar holiday cards, and drives a per-card
 * popup for applying for or cancelling a restricted holiday. onBindViewHolder reads each field
 * with its own fallback and colours the card by its mandatory and restricted flags. It also works
 * out two pieces of state on the view holder: whether the menu button is enabled, and whether the
 * popup should hide the apply option. The holder's menu click passes that state to showPopup,
 * which shows either the apply or the cancel item and forwards the choice, with the matching id,
 * to the click listener. cal_date, in seconds, decides which holidays count as past.
 */
package calnonex.android.act_calendar;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_attendance_components.TimeHandlerForStatus;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Cal_Holiday extends BaseRecyclerAdapter<JSONObject> {

    /**
     * Both colours stay 0 until setColors is called, so setColors has to run before the first
     * bind; note that it takes blue first, then red.
     */
    int red_color, blue_color;
    public final int VIEW_TYPE_ITEM = 0;
    /**
     * Reference time in seconds, set when the adapter is created and compared with each holiday's
     * date field.
     */
    long cal_date = Calendar.getInstance().getTimeInMillis() / 1000;
    private boolean fromProfile;

    public Adapter_Cal_Holiday(RecyclerView recyclerView, List<JSONObject> data, LoadNewData loadMoreUsers,
                               ClickListenerInterface.ClickListener click, boolean fromProfile) {
        super(recyclerView, data, loadMoreUsers, false, click);
        this.fromProfile = fromProfile;
    }

    public void setColors(int blue_color, int red_color) {
        this.blue_color = blue_color;
        this.red_color = red_color;
    }

    @Override
    public int getViewType(int position) {
        // Every position uses the one card layout; any other view type falls through to the base
        // adapter in onCreateViewHolder.
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {

            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_cal_holiday, parent, false);
            return new UserViewHolder(view, click);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 int position) {
        if (holder instanceof UserViewHolder) {
            JSONObject obj = data.get(position);
            final UserViewHolder userViewHolder = (UserViewHolder) holder;

            // On a profile screen the menu button is removed from view, though its enabled state
            // is still computed below.
            if (fromProfile) {
                userViewHolder.getMenuView().setVisibility(View.GONE);
            }

            try {
                // A missing _id becomes an empty string; this is the id passed on when the user
                // picks apply.
                userViewHolder.str_id = obj.getString("_id");
            } catch (JSONException js) {
                userViewHolder.str_id = "";
            }

            String applied_message = "";

            // The "applied" label is set only when "apply_req" is true; a false or missing key
            // leaves it blank.
            try {
                userViewHolder.isApplied = obj.getBoolean("apply_req");
                if (userViewHolder.isApplied)
                    applied_message = context.getString(R.string._applied_);
            } catch (JSONException js) {
                userViewHolder.isApplied = false;
            }

            try {
                // apply_id is the id passed on when the user picks cancel; it is empty when
                // absent.
                userViewHolder.apply_id = obj.getString("apply_id");
            } catch (JSONException js) {
                userViewHolder.apply_id = "";
            }

            String name;
            try {
                name = obj.getString("name");
            } catch (JSONException js) {
                name = context.getString(R.string.na);
            }
            userViewHolder.holiday_name.setText(name);

            String day;
            try {
                day = obj.getString("weekend");
            } catch (JSONException js) {
                day = context.getString(R.string.na);
            }
            userViewHolder.weekday.setText(day);

            // is_restricted and is_holiday each default to false when the key is missing.
            boolean restricted = false;
            try {
                restricted = obj.getBoolean("is_restricted");
            } catch (JSONException js) {
            }

            boolean compulsory = false;
            try {
                compulsory = obj.getBoolean("is_holiday");
            } catch (JSONException js) {
            }

            // Restricted holidays are labelled optional and drawn in the blue colour; the rest are
            // labelled mandatory and drawn in the resource green. Separately, the name turns red
            // when is_holiday is true and blue otherwise.
            userViewHolder.holiday_type.setText(context.getString(restricted ?
                    R.string.optional_restricted
                    : R.string.mandatory));
            userViewHolder.holiday_name.setTextColor(compulsory ? red_color : blue_color);
            userViewHolder.holiday_type.setTextColor(restricted ? blue_color : context.getResources().getColor(R.color.graph_green_color));

            // Only restricted holidays start with the menu enabled; the checks below may disable
            // or re-enable it, and the last one to run wins.
            if (restricted)
                userViewHolder.getMenuView().setEnabled(true);
            else {
                userViewHolder.getMenuView().setEnabled(false);
            }

            // The mere presence of is_emp_avail_option, true or false, hides apply and disables
            // the menu. Its value only decides whether the date check runs, and a missing key
            // leaves it true, so the date check runs.
            boolean employee_availability_option = true;
            try {
                employee_availability_option = obj.getBoolean("is_emp_avail_option");
                userViewHolder.hide_apply = true;
                userViewHolder.getMenuView().setEnabled(false);
            } catch (JSONException js) {
            }

            // For a date before cal_date, the menu stays usable only if the holiday is already
            // applied, and apply is hidden. For a date at or after cal_date, apply is unhidden and
            // the enabled state is left as set above. Example: cal_date 1000, date "900", applied
            // gives an enabled menu with hide_apply true, so the popup offers cancel. A missing or
            // non-numeric date hides apply.
            if (employee_availability_option)
                try {
                    long cal_holiday_date = Long.parseLong(obj.getString("date"));
                    if (cal_holiday_date < cal_date) {
                        if (!userViewHolder.isApplied)
                            userViewHolder.getMenuView().setEnabled(false);
                        else userViewHolder.getMenuView().setEnabled(true);
                        userViewHolder.hide_apply = true;
                    } else userViewHolder.hide_apply = false;
                } catch (Exception e) {
                    userViewHolder.hide_apply = true;
                }

            try {
                // A pending cancellation replaces the applied label and disables the menu,
                // overriding every earlier step.
                boolean is_pending_cancellation = obj.getBoolean("is_pending_cancellation");
                if (is_pending_cancellation) {
                    applied_message = context.getString(R.string.cancellation_pending);
                    userViewHolder.getMenuView().setEnabled(false);
                }
            } catch (JSONException e) {
            }

            userViewHolder.status.setText(applied_message);

            try {
                // Here the date is read as a number; it becomes _id and fills the day, month and
                // year texts through TimeHandlerForStatus.
                long ts = obj.getLong("date");
                userViewHolder._id = String.valueOf(ts);
                TimeHandlerForStatus handlerForStatus = new TimeHandlerForStatus(ts);
                userViewHolder.date.setText(handlerForStatus.getTimestampDay());
                userViewHolder.month.setText(handlerForStatus.getTimestampMonth());
                userViewHolder.year.setText(handlerForStatus.getTimestampYear());
            } catch (Exception e) {

            }
            // Stored so the menu click can report which row it came from.
            userViewHolder.position = position;
        }
        // The base adapter's binding runs for every holder, after the card fields are set.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Shows only the apply item when the holiday is neither applied nor apply-hidden, and
     * otherwise only cancel. Example: isApplied false with hide_apply false shows apply; isApplied
     * false with hide_apply true shows cancel.
     */
    public static void showPopup(View menuView, String _id, String apply_id, final ClickListenerInterface.ClickListener click, boolean isApplied, final ClickListenerInterface.HandleModifyOrCancel handler, final int pos, boolean hide_apply) {
        PopupMenu popup = new PopupMenu(menuView.getContext(), menuView);
        popup.getMenuInflater().inflate(R.menu.apply_restricted_holiday, popup.getMenu());
        if (!(isApplied || hide_apply))
            popup.getMenu().findItem(R.id.menu_leave_cancel).setVisible(false);
        else popup.getMenu().findItem(R.id.menu_apply_leave).setVisible(false);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_apply_leave: {
                        // Apply sends the holiday's _id with no handler, while cancel sends
                        // apply_id and the view holder as handler so the listener can clear the
                        // applied state afterwards.
                        click.onClicked(R.id.menu_apply_leave, _id, null, pos);
                        return true;
                    }
                    case R.id.menu_leave_cancel: {
                        click.onClicked(R.id.menu_leave_cancel, apply_id, handler, pos);
                        return true;
                    }
                }
                // Item ids other than the two handled are not consumed.
                return false;
            }
        });
        popup.show();
    }

    /**
     * Takes effect only for rows bound afterwards, since nothing here refreshes the list.
     */
    public void setCal_date(long cal_date) {
        this.cal_date = cal_date;
    }

    /**
     * Holds the card views plus the per-row state set in onBindViewHolder, which the menu click
     * reads when it happens.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        public TextView date;
        public TextView year;
        public TextView holiday_name;
        public TextView weekday;
        public TextView month;
        public TextView holiday_type;
        public TextView status;
        public String apply_id;
        public String str_id;
        public boolean isApplied = false;
        public boolean hide_apply = true;

        public UserViewHolder(View itemView, final ClickListenerInterface.ClickListener click) {
            super(itemView, click);

            date = (TextView) itemView.findViewById(R.id.date);
            month = (TextView) itemView.findViewById(R.id.month);
            year = (TextView) itemView.findViewById(R.id.year);
            holiday_name = (TextView) itemView.findViewById(R.id.holiday_name);
            weekday = (TextView) itemView.findViewById(R.id.weekday);
            holiday_type = (TextView) itemView.findViewById(R.id.holiday_type);
            status = (TextView) itemView.findViewById(R.id.status);

            // The listener reads the fields at click time, so it uses the values from the latest
            // bind of this recycled holder.
            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v, str_id, apply_id, click, isApplied, UserViewHolder.this, position, hide_apply);
                }
            });
        }

        @Override
        public void handle(int position, boolean i) {
            if (i) {
                isApplied = false;
                status.setText("");
            }
        }
    }
}
