/*
 * Lists per-employee timesheet summaries from JSON objects, showing client, job and total, plus a
 * profile picture and two chips read from the nested "employee" object. onBindViewHolder first
 * resets the image, tag and chips, then overwrites them from the JSON, so a recycled card does not
 * keep another employee's picture or chips. Tapping the main layout reports its view id with an
 * empty id string. Tapping the menu button opens showPopup, which inflates the approver menu with
 * its second and third entries always hidden. The constructor turns single selection off and keeps
 * the list's context for inflating and binding.
 */
package calnonex.android.act_timesheet.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class TimesheetEmployeeSummaryAdapter extends BaseRecyclerAdapter<JSONObject> {


    public final int VIEW_TYPE_ITEM = 0;
    private Context context;

    private int green_color,red_color,blue_color;

    static class UserViewHolder extends AbstractRecyclerViewHolder
            implements View.OnClickListener{

        TintImageView mProfileImage;
        TextView mChipData1,
                mChipData2, mClient,mJob,mTotalTime;
        CardView mMainLayout;

        public UserViewHolder(View view, ClickListenerInterface.ClickListener click) {
            super(view, click);
            mProfileImage = view.findViewById(R.id.profile_image);
            mChipData1 = view.findViewById(R.id.chip_data_1);
            mChipData2 = view.findViewById(R.id.chip_data_2);

            mClient = view.findViewById(R.id.client);
            mJob = view.findViewById(R.id.job);
            mTotalTime = view.findViewById(R.id.total_time);

            mMainLayout = view.findViewById(R.id.main_layout);

            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v,_id,click,position);
                }
            });

            // The card click sends the layout's view id, an empty id string, a null holder and the
            // position bound last.
            mMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClicked(v.getId(), "", null, position);
                }
            });


        }

        /**
         * Both overrides are empty because this card has no selection checkbox, and its clicks go
         * through the listeners set in the constructor.
         */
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

    public TimesheetEmployeeSummaryAdapter(RecyclerView recyclerView, List<JSONObject> data,
                                           LoadNewData loadNewData,
                                           ClickListenerInterface.ClickListener c) {
        super(recyclerView, data, loadNewData, false, c);
        // The context comes from the RecyclerView, so it is available before any view holder
        // exists.
        context = recyclerView.getContext();
    }

    public void setColors(int green_color, int red_color, int blue_color){
        this.green_color = green_color;
        this.red_color = red_color;
        this.blue_color = blue_color;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_timesheet_summary_item, parent, false);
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

            // Each field is read in its own try, so a missing key skips only that one text and
            // prints its stack trace, while the other fields are still filled.
            try {
                h.mClient.setText(item.getString("client_name")+" | ");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                h.mJob.setText(item.getString("job_group"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                h.mTotalTime.setText(item.getString("total"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Cancelling the holder's pending Picasso request stops a slow load started for an
            // earlier row from landing on this recycled view after the reset below.
            Picasso.with(h.mProfileImage.getContext()).cancelRequest(h.mProfileImage);
            h.mProfileImage.setImageResource(R.drawable.dashboardprofile);
            h.mProfileImage.setTag(null);
            h.mChipData1.setText("");
            h.mChipData2.setText("");

            // If "employee" or its "profile_pic" is missing, this whole block is skipped. The
            // image, tag and chips then keep the defaults set above.
            try {
                JSONObject employee = item.getJSONObject("employee");

                // getString throws when "profile_pic" is absent, which skips the rest of this
                // block, including the id tag and the chips.
                final String profilePic = employee.getString("profile_pic");

                // Load default image first.
                h.mProfileImage.setImageResource(R.drawable.dashboardprofile);

                // An empty URL keeps the default image. Exceptions from the Picasso call are
                // ignored, so binding continues to the tag and chips.
                if (!Constants.TextUtils_isEmpty(profilePic)) {
                    try {
                        Picasso.with(h.mProfileImage.getContext())
                                .load(profilePic)
                                .placeholder(R.drawable.dashboardprofile)
                                .into(h.mProfileImage);
                    } catch (Exception img) {

                    }

                }

                try {
                    // The tag carries the employee "_id"; if that key is missing, the tag stays
                    // null from the reset above.
                    h.mProfileImage.setTag(employee.getString("_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {

                    // display_detail needs at least two entries. With one entry, chip 1 is set and
                    // the catch clears chip 2. With no array, chip 2 is cleared and chip 1 stays
                    // empty.
                    JSONArray disArray = employee.getJSONArray("display_detail");

                    h.mChipData1.setText(disArray.getString(0));


                    h.mChipData2.setText(disArray.getString(1));
                } catch (JSONException e) {
                    h.mChipData2.setText("");
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Stored so the card's click listener and the menu button report this row's index.
            h.position = position;

        }

        super.onBindViewHolder(holder, position);
    }


    /**
     * Opens the approver menu for a summary row. Entries at index 1 and 2 are hidden whatever the
     * row holds, so only the other inflated entries can be chosen. A choice forwards its item id,
     * the _id and the position to the listener with a null holder.
     */
    public static void showPopup(View v, final String _id, final ClickListenerInterface.ClickListener click, final int position) {

        final PopupMenu popupMenu = new PopupMenu(v.getContext(), v);

        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.popup_timesheeet_approver, popupMenu.getMenu());


        // Forcing optional icons on the AppCompat MenuBuilder makes item icons show in the popup.
        if (popupMenu.getMenu() instanceof MenuBuilder){
            MenuBuilder m = (MenuBuilder) popupMenu.getMenu();
            m.setOptionalIconsVisible(true);
        }


        popupMenu.getMenu().getItem(1).setVisible(false);
        popupMenu.getMenu().getItem(2).setVisible(false);


        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                click.onClicked(item.getItemId(), _id, null, position);
                return true;
            }

        });

        popupMenu.show();
    }

}
