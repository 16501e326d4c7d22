/*
 * Binds a paged list of key results into cards through the shared recycler base adapter, which
 * supplies the data list, context and click listener. Each card shows the name, the dates,
 * optional target progress and a status label chosen from the item's filter status code. Its
 * action buttons show or hide depending on the item's status and on whether the viewer is a
 * collaborator or the owner flag is set. The view holder forwards button and menu clicks to the
 * listener with the key result id and position stored during binding. The static showPopup builds
 * the overflow menu from the same owner flag.
 */
package calnonex.android.act_okr.adapters;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calnonex.android.R;
import calnonex.android.act_okr.okr_components.ClassKeyItemResults;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class KeyListAdapter extends BaseRecyclerAdapter<ClassKeyItemResults> {
    private int grey_color;
    private int red_color;
    private int green_color;
    public final int VIEW_TYPE_ITEM = 0;
    /**
     * Static, so every instance and the static showPopup share one value, set by the most recently
     * constructed adapter.
     */
    private static boolean isOwn;

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }


    public KeyListAdapter(RecyclerView recyclerView, List<ClassKeyItemResults> data,
                          BaseRecyclerAdapter.LoadNewData appendDataInterface,
                          boolean loading,
                          ClickListenerInterface.ClickListener clickListener, boolean isOwn) {
        super(recyclerView, data, appendDataInterface, loading, clickListener);

        KeyListAdapter.isOwn = isOwn;
    }

    public void setColors(int red_color, int green_color, int grey_color) {
        this.red_color = red_color;
        this.green_color = green_color;
        this.grey_color = grey_color;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type is left to the base class to create.
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapt_key_result_item, parent, false);
            return new UserViewHolder(itemView, click);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            ClassKeyItemResults item = data.get(position);
            UserViewHolder holder_ = ((UserViewHolder) holder);

            holder_.mKeyName.setText(item.getName());
            holder_.mStartDate.setText(item.getStart_date());
            holder_.mEndDate.setText(item.getEnd_date());

            // Target progress appears only for target-enabled items. The percent feeds both the
            // bar, whose maximum the holder sets to 100, and the label, so 40 fills the bar to 40%
            // and reads "40%".
            if (item.isTarget_enabled()) {
                holder_.mTargetValueLay.setVisibility(View.VISIBLE);
                holder_.mStatusBar.setProgress(item.getPercent());
                holder_.mTargetValue.setText(item.getTarget_values());
                holder_.mPercentValue.setText(item.getPercent() + "%");
            } else
                holder_.mTargetValueLay.setVisibility(View.GONE);

            // Filter status codes 1 to 5 map to Not Started, the overdue string, Ongoing, the
            // completed string and Closed Over-TAT, each with its own color. Any other code skips
            // both setters.
            switch (item.getFilterStatus()) {
                case 1:
                    holder_.mStatus.setText("Not Started");
                    holder_.mStatus.setTextColor(context.getResources().getColor(R.color.employee_pending));
                    break;
                case 2:
                    holder_.mStatus.setText(context.getString(R.string.over_due));
                    holder_.mStatus.setTextColor(context.getResources().getColor(R.color.p_shade1));
                    break;
                case 3:
                    holder_.mStatus.setText("Ongoing");
                    holder_.mStatus.setTextColor(context.getResources().getColor(R.color.p_shade3));
                    break;
                case 4:
                    holder_.mStatus.setText(context.getString(R.string.completed));
                    holder_.mStatus.setTextColor(context.getResources().getColor(R.color.p_shade4));
                    break;
                case 5:
                    holder_.mStatus.setText("Closed Over-TAT");
                    holder_.mStatus.setTextColor(context.getResources().getColor(R.color.BrownishOrange));
                    break;
                default:
                    break;
            }

            // Mark as completed is offered while the status is not 2, the completed state, and
            // only to a collaborator or when the owner flag is set. For example, status 1 with
            // isOwn true shows it, while status 2 hides it for everyone.
            if (item.getStatus() != 2 && (item.isOneOfCollaborator() || isOwn))
                holder_.mMarkAsCompleted.setVisibility(View.VISIBLE);
            else
                holder_.mMarkAsCompleted.setVisibility(View.GONE);

            // Mark as progress needs the item's own mark-as-progress flag plus the same
            // collaborator-or-owner check.
            if (item.isMark_as_progress() && (item.isOneOfCollaborator() || isOwn))
                holder_.mMarkAsProgress.setVisibility(View.VISIBLE);
            else
                holder_.mMarkAsProgress.setVisibility(View.GONE);

            holder_.target_max_value.setVisibility(View.VISIBLE);
            // Betterment type 1 labels the value as a maximum where lower is better, and type 2 as
            // a minimum where higher is better. Any other type hides the line that was made
            // visible just above.
            if (item.getTarget_betterment_type() == 1)
                holder_.target_max_value.setText("Max or Current Value: " + item.getTarget_max_value() + " (Lower is better)");
            else if (item.getTarget_betterment_type() == 2)
                holder_.target_max_value.setText("Min or Current Value: " + item.getTarget_max_value() + " (Higher is better)");
            else
                holder_.target_max_value.setVisibility(View.GONE);

            if (item.getStatus() == 2) {
                holder_.mCompletedOn.setVisibility(View.VISIBLE);
                // If the completion timestamp cannot be converted, the line is hidden rather than
                // left with stale text.
                try {
                    holder_.mCompletedOn.setText(
                            "Marked Completed on : " +
                                    Constants.timeStampToDate(item.getMark_completed_date(), "dd-MMM-yyyy"));
                } catch (Exception e) {
                    holder_.mCompletedOn.setVisibility(View.GONE);
                }

            } else
                holder_.mCompletedOn.setVisibility(View.GONE);

            // Update is offered only for status 1 items, again limited to collaborators or the
            // owner flag.
            if (item.getStatus() == 1 && (item.isOneOfCollaborator() || isOwn))
                holder_.mupdate.setVisibility(View.VISIBLE);
            else
                holder_.mupdate.setVisibility(View.GONE);

            // The click listeners read _id and position from the holder when tapped, so these must
            // be refreshed on every bind or a recycled card would act on the previous item.
            holder_._id = item.get_id();
            holder_.position = position;
        }
        // The base class bind runs for every holder, including ones not created here.
        super.onBindViewHolder(holder, position);
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView mKeyName;
        TextView mStartDate;
        TextView mEndDate;
        ProgressBar mStatusBar;
        TextView mPercentValue;
        TextView mTargetValue;
        LinearLayout mTargetValueLay;
        TextView mStatus;
        AppCompatButton mMarkAsProgress;
        AppCompatButton mMarkAsCompleted;
        AppCompatButton mupdate;
        TextView target_max_value;
        TextView mCompletedOn;
        LinearLayout bg;

        public UserViewHolder(final View view, final ClickListenerInterface.ClickListener click) {
            super(view, click);
            mKeyName = view.findViewById(R.id.key_name);
            mStartDate = view.findViewById(R.id.start_date);
            mEndDate = view.findViewById(R.id.end_date);
            mStatusBar = view.findViewById(R.id.status_bar);
            mPercentValue = view.findViewById(R.id.percent_value);
            mTargetValue = view.findViewById(R.id.target_value);
            mTargetValueLay = view.findViewById(R.id.target_value_lay);
            mStatus = view.findViewById(R.id.status);
            // Fixes the bar range at 0 to 100, so the percent bound later maps directly to the
            // fill.
            mStatusBar.setMax(100);
            mMarkAsProgress = view.findViewById(R.id.mark_as_progress);
            mMarkAsCompleted = view.findViewById(R.id.mark_as_completed);
            mupdate = view.findViewById(R.id.update);
            target_max_value = view.findViewById(R.id.target_max_value);
            mCompletedOn = view.findViewById(R.id.completed_on);
            bg = view.findViewById(R.id.bg);

            // The menu view comes from the base holder, and tapping it opens the popup with this
            // holder as the handler.
            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v, _id, click, UserViewHolder.this, position);
                }
            });

            // All three buttons pass their own view id as the action code, so the listener tells
            // them apart by id.
            mMarkAsProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClicked(v.getId(), _id, UserViewHolder.this, position);
                }
            });

            mMarkAsCompleted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClicked(v.getId(), _id, UserViewHolder.this, position);
                }
            });

            mupdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClicked(v.getId(), _id, UserViewHolder.this, position);
                }
            });
        }

        @Override
        public void handle(int position, boolean access) {

        }


    }

    /**
     * Builds the overflow menu for one card. Edit and delete are shown only when the static owner
     * flag is set, and each handled choice is forwarded to the listener with the card's id, holder
     * and position.
     */
    public static void showPopup(final View v, final String _id, final ClickListenerInterface.ClickListener click,
                                 final ClickListenerInterface.HandleModifyOrCancel handler, final int position) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.popup_expense, popup.getMenu());

        if (isOwn) {
            popup.getMenu().findItem(R.id.edit).setVisible(true);
            popup.getMenu().findItem(R.id.delete).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.edit).setVisible(false);
            popup.getMenu().findItem(R.id.delete).setVisible(false);
        }


        // The icons in the menu resource are shown only when the menu is a MenuBuilder, which
        // allows optional icons to be forced visible.
        if (popup.getMenu() instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) popup.getMenu();
            menuBuilder.setOptionalIconsVisible(true);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // An item titled View Log is matched by its text and forwarded with action code 1,
                // then falls through to return false. View details, edit and delete are forwarded
                // with their menu ids and consume the click. Anything else returns false.
                if (item.getTitle().equals("View Log"))
                    click.onClicked(1, _id, handler, position);
                else {
                    int itemId = item.getItemId();
                    if (itemId == R.id.view_details) {
                        click.onClicked(R.id.view_details, _id, handler, position);
                        return true;
                    }
                    if (itemId == R.id.edit) {
                        click.onClicked(R.id.edit, _id, handler, position);
                        return true;
                    }
                    if (itemId == R.id.delete) {
                        click.onClicked(R.id.delete, _id, handler, position);
                        return true;
                    }
                }
                return false;
            }
        });
        popup.show();
    }
}
