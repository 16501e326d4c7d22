/*
 * Binds a list of ClassCommonObjective items to objective cards in a RecyclerView, on top of
 * BaseRecyclerAdapter, which supplies the data list, the click listener and the load-more hook.
 * onCreateViewHolder inflates the card layout into a UserViewHolder, which finds its views once
 * and wires its menu button. onBindViewHolder fills those views on every bind and stores the
 * item's id and position on the holder. The menu button opens showPopup, which reports View
 * details or Delete back through the shared click listener. Tapping an owner or collaborator
 * picture opens showDialog, which lists every entry of that JSON array.
 */
package calnonex.android.act_okr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import calnonex.android.R;
import calnonex.android.act_okr.okr_components.ClassCommonObjective;
import calnonex.android.act_okr.okr_components.CollaboratorsFrameLayout;
import calnonex.android.act_okr.okr_components.OkrConstants;
import calnonex.android.customComponents.chips.SmallChipFullInfo;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class OkrObjectiveAdapter extends BaseRecyclerAdapter<ClassCommonObjective> {

    /**
     * View type that getViewType returns for every position; onCreateViewHolder builds a card only
     * for this value.
     */
    public final int VIEW_TYPE_ITEM = 0;
    private int green_color;
    private int red_color;
    private int blue_color;
    /**
     * Taken from the RecyclerView in the constructor and used to inflate rows and pictures and to
     * look up colours.
     */
    private Context context;

    /**
     * Passes false as the base constructor's fourth argument; data and click, used below without
     * being declared here, are inherited from the base adapter.
     */
    public OkrObjectiveAdapter(RecyclerView recyclerView, List<ClassCommonObjective> data, LoadNewData scroll_listener_loadnewData, ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, scroll_listener_loadnewData, false, click);
        context = recyclerView.getContext();

    }

    public void setColors(int green_color, int red_color, int blue_color) {
        this.green_color = green_color;
        this.red_color = red_color;
        this.blue_color = blue_color;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Only VIEW_TYPE_ITEM gets the objective card; any other type is created by the base
        // adapter and returned as is.
        if (viewType == VIEW_TYPE_ITEM) {

            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_okr_common_objective, parent, false);
            holder = new UserViewHolder(view, click);

        } else {
            return super.onCreateViewHolder(parent, viewType);
        }

        return holder;

    }

    /**
     * Fills a card from data at position. The base onBindViewHolder runs afterwards for every
     * holder, including ones this class did not create.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof UserViewHolder) {

            ClassCommonObjective objective = data.get(position);
            UserViewHolder viewHolder = (UserViewHolder) holder;

            viewHolder.mObjective.setText(objective.getObjective());
            viewHolder.mCreatedOn.setText("Created On: " + objective.getCreated_at());
            viewHolder.mKeyResults.setText(objective.getKey_result());

            // Holders are recycled, so pictures added for the previously bound item are cleared
            // before this item's are added.
            viewHolder.mOwners.removeAllViews();

            // An empty owners array shows N/A in black in place of pictures.
            if (objective.getOwner_details().length() > 0) {
                viewHolder.mOwnerDetailsTxt.setVisibility(View.GONE);

                // at most 7 profile pictures are shown
                for (int i =0; i< (objective.getOwner_details().length() > 7 ? 7 : objective.getOwner_details().length()); i++){

                    // If an entry is not an object or lacks profile_pic, the exception is logged
                    // and the picture is still added with an empty string.
                    String profilePic = "";
                    try {
                        profilePic = objective.getOwner_details().getJSONObject(i).getString("profile_pic");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Each picture is a fresh view with no parent, handed to the frame layout
                    // together with its picture value.
                    View v = View.inflate(context, R.layout.peoples_peers_pics, null);

                    viewHolder.mOwners.addNewView(v, profilePic);

                    // Every picture opens the dialog with the full owners array, not just the
                    // pictures shown; for example, 10 owners give 7 pictures but a dialog of 10
                    // rows.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(v, objective.getOwner_details(), "Owners");
                        }
                    });

                }

            } else {
                viewHolder.mOwnerDetailsTxt.setVisibility(View.VISIBLE);
                viewHolder.mOwnerDetailsTxt.setText("N/A");
                viewHolder.mOwnerDetailsTxt.setTextColor(context.getResources().getColor(R.color.black));
            }

            // Cleared for the same recycling reason as the owners before new pictures are added.
            viewHolder.mCollaborators.removeAllViews();

            if (objective.getCollaborators_details().length() > 0) {
                viewHolder.mCollaboratorsDetailsTxt.setVisibility(View.GONE);

                // Collaborators use the same cap of 7 pictures as owners, and a parse failure
                // again leaves an empty picture value.
                for (int i =0; i< (objective.getCollaborators_details().length() > 7 ? 7 : objective.getCollaborators_details().length()); i++){

                    String profilePic = "";
                    try {
                        profilePic = objective.getCollaborators_details().getJSONObject(i).getString("profile_pic");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    View v = View.inflate(context, R.layout.peoples_peers_pics, null);

                    viewHolder.mCollaborators.addNewView(v, profilePic);

                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(v, objective.getCollaborators_details(), "Collaborators");
                        }
                    });

                }

            } else {
                viewHolder.mCollaboratorsDetailsTxt.setVisibility(View.VISIBLE);
                viewHolder.mCollaboratorsDetailsTxt.setText("N/A");
                viewHolder.mCollaboratorsDetailsTxt.setTextColor(context.getResources().getColor(R.color.black));
            }

            viewHolder.mUpdatedOn.setText(objective.getUpdated_at());
            viewHolder.mStartDate.setText(objective.getStart_date());
            viewHolder.mEndDate.setText(objective.getEnd_date());

            // Status text, progress bar and percent text appear only when key results are enabled.
            // Every branch sets the visibility of each of these views, so a recycled card never
            // keeps the previous item's state.
            if (objective.isKey_result_enabled()) {

                viewHolder.mStatusTxt.setVisibility(View.VISIBLE);
                // One status code selects both the title and the colour through OkrConstants.
                int krStatus = objective.getKRStatus();

                viewHolder.mStatusTxt.setText(OkrConstants.okrStatusTitle(context, krStatus));
                viewHolder.mStatusTxt.setTextColor(OkrConstants.okrStatusColor(context, krStatus));

                // Without a target value, the bar and percent text are hidden and the timeline
                // text says so instead.
                if (!objective.isTarget_enabled()) {
                    viewHolder.mTimelineInfo.setVisibility(View.VISIBLE);
                    viewHolder.mTimelineInfo.setText("No Target Value");
                    viewHolder.mStatusBar.setVisibility(View.GONE);
                    viewHolder.mPercentValue.setVisibility(View.GONE);
                } else {
                    viewHolder.mTimelineInfo.setVisibility(View.GONE);
                    viewHolder.mStatusBar.setVisibility(View.VISIBLE);
                    viewHolder.mPercentValue.setVisibility(View.VISIBLE);
                    // The progress is first set from getPerValue and then replaced. Above 100 it
                    // is pinned at 100; otherwise getValue is used. For example, getPerValue 130
                    // yields 100.
                    viewHolder.mStatusBar.setProgress(objective.getPerValue());

                    if (objective.getPerValue() > 100) viewHolder.mStatusBar.setProgress(100);
                    else viewHolder.mStatusBar.setProgress(objective.getValue());

                    // Example: updated count 3, total 5, unit tasks and value 60 give "3/5 tasks
                    // (60%)".
                    String tempInfo = objective.getUpdatedCount() + "/" + objective.getTotalCount() + " " + objective.getTarget_unit()
                            + "  (" + objective.getValue() + "%)";

                    viewHolder.mPercentValue.setText(tempInfo);
                }


            } else {
                viewHolder.mTimelineInfo.setVisibility(View.VISIBLE);
                viewHolder.mTimelineInfo.setText("N/A");
                viewHolder.mStatusBar.setVisibility(View.GONE);
                viewHolder.mPercentValue.setVisibility(View.GONE);
                viewHolder.mStatusTxt.setVisibility(View.GONE);

            }

            // The menu listener is attached once in the holder's constructor and reads _id and
            // position at click time, so both must be refreshed on every bind.
            viewHolder._id = objective.get_id();
            viewHolder.position = position;


        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * Static so the holder's listener can call it. It shows the popup_expense menu with its edit
     * item hidden, then forwards the chosen item id, the objective id, the holder as the
     * modify-or-cancel handle and the position to the click listener.
     */
    public static void showPopup(View v, String _id, ClickListenerInterface.ClickListener click, ClickListenerInterface.HandleModifyOrCancel code, int position) {

        PopupMenu popup = new PopupMenu((v.getContext()), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_expense, popup.getMenu());
        popup.getMenu().findItem(R.id.edit).setVisible(false);
        // When the menu is a MenuBuilder, this turns on item icons, which popup menus otherwise
        // leave hidden.
        if (popup.getMenu() instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) popup.getMenu();
            menuBuilder.setOptionalIconsVisible(true);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Only View details and Delete are consumed with true; any other item returns
                // false and stays unhandled.
                int itemId = item.getItemId();
                if (itemId == R.id.view_details) {
                    click.onClicked(R.id.view_details, _id, code, position);

                    return true;
                }
                if (itemId == R.id.delete) {
                    click.onClicked(R.id.delete, _id, code, position);
                    return true;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Builds a scrolling vertical list with one SmallChipFullInfo per array entry. Entries that
     * fail to parse are logged and left out, so an empty array gives a dialog showing only the
     * title.
     */
    private void showDialog(View v, JSONArray jsonArray, String title) {
        AlertDialog alert = new AlertDialog.Builder(v.getContext()).create();
        ScrollView scroll = new ScrollView(v.getContext());
        LinearLayout lay = new LinearLayout(v.getContext());
        lay.setOrientation(LinearLayout.VERTICAL);

        for(int i =0; i < jsonArray.length(); i++){

            SmallChipFullInfo chip = new SmallChipFullInfo(v.getContext());
            try {
                chip.generateLayout(jsonArray.getJSONObject(i));
                lay.addView(chip);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        alert.setTitle(title);
        scroll.addView(lay);
        alert.setView(scroll);
        alert.show();

    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }


    /**
     * Finds the card's views once. The inherited _id and position fields, set on each bind, are
     * what the menu button passes on.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder implements View.OnClickListener {
        Chip mUpdate;
        TextView mObjective, mCreatedOn, mKeyResults, mUpdatedOn, mStartDate,
                mEndDate, mPercentValue, mStatusTxt, mOwnerDetailsTxt, mCollaboratorsDetailsTxt, mTimelineInfo;
        CollaboratorsFrameLayout mOwners, mCollaborators;
        ProgressBar mStatusBar;
        LinearLayout mLayOwners, mLayCollaborators;

        public UserViewHolder(@NonNull View itemView, ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            mObjective = itemView.findViewById(R.id.objective);
            mCreatedOn = itemView.findViewById(R.id.created_on);
            mKeyResults = itemView.findViewById(R.id.key_results);
            mUpdatedOn = itemView.findViewById(R.id.updated_on);
            mStartDate = itemView.findViewById(R.id.start_date);
            mEndDate = itemView.findViewById(R.id.end_date);
            mStatusBar = itemView.findViewById(R.id.status_bar);
            mPercentValue = itemView.findViewById(R.id.percent_value);
            mUpdate = itemView.findViewById(R.id.update);

            mStatusTxt = itemView.findViewById(R.id.status_txt);
            mOwners = itemView.findViewById(R.id.owners);
            mOwnerDetailsTxt = itemView.findViewById(R.id.owner_details_txt);
            mCollaborators = itemView.findViewById(R.id.collaborators);
            mCollaboratorsDetailsTxt = itemView.findViewById(R.id.collaborators_details_txt);
            mTimelineInfo = itemView.findViewById(R.id.time_line_info);

            // getMenuView comes from the base holder; the holder itself is passed as the
            // HandleModifyOrCancel argument.
            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v, _id, click, UserViewHolder.this, position);
                }
            });

            mLayOwners = itemView.findViewById(R.id.lay_owners);
            mLayCollaborators = itemView.findViewById(R.id.lay_collaborators);
        }

        /**
         * Empty, so this holder does nothing when the handle callback fires.
         */
        @Override
        public void handle(int code, boolean isCancelled) {

        }
    }



}
