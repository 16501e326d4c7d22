/*
 * Binds approver timesheet rows from JSON objects into cards showing client, job, expense, start
 * date, total time, status, profile picture and two chips. onBindViewHolder wraps each JSON object
 * in a TimesheetItem, fills the holder's views, and writes the action id, position and numeric
 * status back into the holder. Those holder fields are what the long press, the main-layout click
 * and the menu button later pass to the shared ClickListener. The menu button opens showPopup,
 * which shows or hides two menu entries according to the stored status.
 */
package calnonex.android.act_timesheet.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_timesheet.others.TimesheetItem;
import calnonex.android.customComponents.AdaptersMenuView;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.customComponents.status.Status;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Approver_AllTimesheets extends BaseRecyclerAdapter<JSONObject> {


    public final int VIEW_TYPE_ITEM = 0;

    static class UserViewHolder extends AbstractRecyclerViewHolder
            implements View.OnLongClickListener {

        View mCheckbox;
        TintImageView mProfileImage;
        TextView mChipData1,
                mChipData2, mClient, mJob, mExpense, mDate, mTotalTime;
        Status mStatus;

        AdaptersMenuView mPopMenu;
        /**
         * Status of the row last bound into this holder. It starts at 0, which hides the two
         * status-dependent menu entries until a bind sets it.
         */
        int status=0;


        public UserViewHolder(View view, ClickListenerInterface.ClickListener click) {
            super(view, click);
            mCheckbox = view.findViewById(R.id.checkbox);

            mProfileImage = view.findViewById(R.id.profile_image);
            mChipData1 = view.findViewById(R.id.chip_data_1);
            mChipData2 = view.findViewById(R.id.chip_data_2);
            mClient =  view.findViewById(R.id.client);
            mJob =  view.findViewById(R.id.job);
            mExpense =  view.findViewById(R.id.expense);
            mDate =  view.findViewById(R.id.date);
            mTotalTime =  view.findViewById(R.id.total_time);
            mStatus = view.findViewById(R.id.status);
            mPopMenu = view.findViewById(R.id.pop_menu);




            // The listener reads _id, position and status from the holder when the button is
            // tapped, not when the holder is built, so each tap reports the row currently bound
            // here even after recycling.
            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v,_id,click,position,status);
                }
            });


            view.setOnLongClickListener(this);


        }

        /**
         * Reacts only to the main_layout id. It shows the checkbox for a checked row and hides it
         * otherwise; INVISIBLE keeps the card's layout from shifting.
         */
        @Override
        public void handle(int id, boolean checked) {

            if (id == R.id.main_layout) {
                if (checked) {
                    mCheckbox.setVisibility(View.VISIBLE);
                } else {
                    mCheckbox.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.main_layout) {
                click.onClicked(R.id.main_layout, _id, this, position);
            }
        }

        /**
         * Returning true consumes the long press, so Android does not also deliver a normal click
         * for the same gesture.
         */
        @Override
        public boolean onLongClick(View v) {
            click.onLongClicked(R.id.main_layout, _id, this, position);
            return true;
        }
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    public Adapter_Approver_AllTimesheets(RecyclerView recyclerView, List<JSONObject> data,
                                          LoadNewData loadNewData,
                                          boolean sinleselection,
                                          ClickListenerInterface.ClickListener c) {
        super(recyclerView, data, loadNewData, sinleselection, c);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getViewType always returns VIEW_TYPE_ITEM here, and any other view type is passed to the
        // base adapter.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_approver_all_timesheets, parent, false);
            return new Adapter_Approver_AllTimesheets.UserViewHolder(view, click);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Adapter_Approver_AllTimesheets.UserViewHolder) {


            TimesheetItem item = new TimesheetItem(data.get(position));
            Adapter_Approver_AllTimesheets.UserViewHolder h = (Adapter_Approver_AllTimesheets.UserViewHolder) holder;
            // Placeholder text used for each field that is null or, for the expense, empty.
            String naText=context.getResources().getString(R.string.na);

            if (item.getClient() != null)
            {
                // The trailing " | " separates client from job on the card, and the fallback keeps
                // it, so the separator stays even when the client is missing.
                h.mClient.setText(item.getClient() + " | ");
            }
            else
            {
                h.mClient.setText(naText+" | ");
            }
            if (item.getJob() != null)
            {
                h.mJob.setText(item.getJob());
            }
            else
            {
                h.mJob.setText(naText);
            }
            if (!Constants.TextUtils_isEmpty(item.getExpense()))
            {
                h.mExpense.setText(item.getExpense());
            }
            else
            {
                h.mExpense.setText(naText);
            }
            if (item.getTimesheet_start_date() != null)
            {
                h.mDate.setText(item.getTimesheet_start_date());
            }
            else
            {
                h.mDate.setText(naText);
            }
            if (item.getTotal_time() != null)
                h.mTotalTime.setText(item.getTotal_time());
            else
                h.mTotalTime.setText(naText);


            // Reset first because holders are recycled. A row without a "selected" key throws, the
            // catch ignores it, and the checkbox stays hidden instead of keeping the previous
            // row's state.
            h.mCheckbox.setVisibility(View.INVISIBLE);
            try {
                if (data.get(position).getBoolean("selected")) {
                    h.mCheckbox.setVisibility(View.VISIBLE);
                }
            } catch (JSONException ig) {
            }



            h.mStatus.generateFormFromQuestion(item.getStatus());
            h.status=item.getStatus();
            // Only status 1 leaves the card enabled; any other value disables the item view.
            if(item.getStatus() == 1)
            {
                h.itemView.setEnabled(true);
            }else {
                h.itemView.setEnabled(false);
            }

            // Load profile image


            final String profilePic = item.getProfile_pic();

            // Load default image first.
            h.mProfileImage.setImageResource(R.drawable.dashboardprofile);

            // The default image is set just before, so an empty URL leaves it in place rather than
            // the previous row's picture. Exceptions thrown by the Picasso call are ignored.
            if (!Constants.TextUtils_isEmpty(profilePic)) {
                try {
                    Picasso.with(h.mProfileImage.getContext())
                            .load(profilePic)
                            .placeholder(R.drawable.dashboardprofile)
                            .into(h.mProfileImage);
                } catch (Exception img) {

                }

            }

            h.mProfileImage.setTag(item.getEmp_id());
            h.mChipData1.setText(item.getChipData1());
            h.mChipData2.setText(item.getChipData2());
            // The action id, not the employee id, becomes the holder's _id, so click and menu
            // callbacks report the action id together with this position.
            h._id = item.getAction_id();
            h.position = position;
        }

        super.onBindViewHolder(holder, position);
    }


    /**
     * Builds the approver popup for one row and forwards the chosen entry to the click listener.
     * Visibility is set by index, so the menu resource must keep at least three items in this
     * order. Status 1 shows entries 1 and 2, any other status hides them, and entry 0 stays as
     * inflated.
     */
    public static void showPopup(View v, final String _id, final ClickListenerInterface.ClickListener click, final int position,int status) {

        final PopupMenu popupMenu = new PopupMenu(v.getContext(), v);

        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.popup_timesheeet_approver, popupMenu.getMenu());


        // Forcing optional icons on the AppCompat MenuBuilder makes the inflated item icons appear
        // beside the popup entries.
        if (popupMenu.getMenu() instanceof MenuBuilder){
            MenuBuilder m = (MenuBuilder) popupMenu.getMenu();
            m.setOptionalIconsVisible(true);
        }

        if(status == 1) {
            popupMenu.getMenu().getItem(1).setVisible(true);
            popupMenu.getMenu().getItem(2).setVisible(true);
        }
        else {
            popupMenu.getMenu().getItem(1).setVisible(false);
            popupMenu.getMenu().getItem(2).setVisible(false);
        }


        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Sends the chosen item's id with the _id and position captured when the popup was
                // opened; the holder argument is null.
                click.onClicked(item.getItemId(), _id, null, position);
                return true;
            }

        });

        popupMenu.show();
    }

}
