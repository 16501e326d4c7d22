/*
 * Binds ClassCommonObjective items to the same objective card layout for a public listing, on top
 * of BaseRecyclerAdapter. onBindViewHolder fills each UserViewHolder and records the item's id,
 * position and follower flag on it. The holder's menu button passes these to showPopup, which
 * shows Follow or Unfollow depending on the flag and reports the choice through the shared click
 * listener. Owner and collaborator pictures open showDialog with every entry of the matching JSON
 * array.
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

public class OkrPublicObjectiveAdapter extends BaseRecyclerAdapter<ClassCommonObjective> {

    /**
     * The only view type getViewType returns; it is the one type onCreateViewHolder turns into a
     * card.
     */
    public final int VIEW_TYPE_ITEM = 0;
    private int green_color;
    private int red_color;
    private int blue_color;
    /**
     * Set from the RecyclerView in the constructor and reused for inflating and colour lookups
     * while binding.
     */
    private Context context;

    /**
     * The base adapter receives the list, load-more hook and click listener; data and click used
     * below are its inherited fields.
     */
    public OkrPublicObjectiveAdapter(RecyclerView recyclerView, List<ClassCommonObjective> data, LoadNewData scroll_listener_loadnewData, ClickListenerInterface.ClickListener click) {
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

        // Other view types are delegated to the base adapter and returned directly.
        if (viewType == VIEW_TYPE_ITEM) {

            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_okr_common_objective, parent, false);
            holder = new UserViewHolder(view, click);

        } else {
            return super.onCreateViewHolder(parent, viewType);
        }

        return holder;

    }

    /**
     * Fills the card at position, then always calls the base onBindViewHolder, whatever the holder
     * type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof OkrPublicObjectiveAdapter.UserViewHolder) {

            ClassCommonObjective objective = data.get(position);
            OkrPublicObjectiveAdapter.UserViewHolder viewHolder = (OkrPublicObjectiveAdapter.UserViewHolder) holder;

            viewHolder.mObjective.setText(objective.getObjective());
            viewHolder.mCreatedOn.setText("Created On: " + objective.getCreated_at());
            viewHolder.mKeyResults.setText(objective.getKey_result());

            // A recycled holder still carries the last item's pictures, so they are removed before
            // adding this item's.
            viewHolder.mOwners.removeAllViews();

            // No owners means no pictures and an N/A label in black.
            if (objective.getOwner_details().length() > 0) {
                viewHolder.mOwnerDetailsTxt.setVisibility(View.GONE);

                // at most 7 profile pictures are shown
                for (int i =0; i< (objective.getOwner_details().length() > 7 ? 7 : objective.getOwner_details().length()); i++){

                    // Stays empty when the entry cannot be read as an object with profile_pic; the
                    // exception is logged and the picture view is added anyway.
                    String profilePic = "";
                    try {
                        profilePic = objective.getOwner_details().getJSONObject(i).getString("profile_pic");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    View v = View.inflate(context, R.layout.peoples_peers_pics, null);

                    viewHolder.mOwners.addNewView(v, profilePic);

                    // Tapping any shown picture lists all owners, beyond the 7-picture cap; for
                    // example, 12 owners give 7 pictures and a dialog of 12 rows.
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

            // Cleared before rebinding, for the same recycling reason as the owners.
            viewHolder.mCollaborators.removeAllViews();

            if (objective.getCollaborators_details().length() > 0) {
                viewHolder.mCollaboratorsDetailsTxt.setVisibility(View.GONE);

                // Caps collaborator pictures at 7, the same limit used for owners.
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

            // When key results are disabled, the status text, bar and percent text are all hidden
            // and the timeline reads N/A.
            if (objective.isKey_result_enabled()) {

                viewHolder.mStatusTxt.setVisibility(View.VISIBLE);
                // Status here comes from OkrConstants computing it from the objective; that code
                // then picks both the title and the colour.
                int krStatus = OkrConstants.getKRStatus(objective);

                viewHolder.mStatusTxt.setText(OkrConstants.okrStatusTitle(context, krStatus));
                viewHolder.mStatusTxt.setTextColor(OkrConstants.okrStatusColor(context, krStatus));

                // In both branches, only the timeline text is changed, never its visibility, so
                // the view keeps the visibility it already had. With a target, its text is set to
                // an empty string.
                if (!objective.isTarget_enabled()) {
                    viewHolder.mTimelineInfo.setText("No Target Value");
                    viewHolder.mStatusBar.setVisibility(View.GONE);
                    viewHolder.mPercentValue.setVisibility(View.GONE);
                } else {
                    viewHolder.mTimelineInfo.setText("");
                    viewHolder.mStatusBar.setVisibility(View.VISIBLE);
                    viewHolder.mPercentValue.setVisibility(View.VISIBLE);
                    // The value set here is overwritten next. A getPerValue above 100 pins
                    // progress at 100, otherwise getValue is used; for example, getPerValue 150
                    // gives 100 and getPerValue 40 gives getValue.
                    viewHolder.mStatusBar.setProgress(objective.getPerValue());

                    if (objective.getPerValue() > 100) viewHolder.mStatusBar.setProgress(100);
                    else viewHolder.mStatusBar.setProgress(objective.getValue());

                    // Example: 2 updated of 4 total, unit km and value 50 produce "2/4 km  (50%)".
                    String tempInfo = objective.getUpdatedCount() + "/" + objective.getTotalCount() + " " + objective.getTarget_unit()
                            + "  (" + objective.getValue() + "%)";

                    viewHolder.mPercentValue.setText(tempInfo);
                }


            } else {
                viewHolder.mTimelineInfo.setText("N/A");
                viewHolder.mStatusBar.setVisibility(View.GONE);
                viewHolder.mPercentValue.setVisibility(View.GONE);
                viewHolder.mStatusTxt.setVisibility(View.GONE);

            }

            // These are read by the menu listener that the constructor attached once, so they must
            // be updated on every bind.
            viewHolder._id = objective.get_id();
            viewHolder.position = position;
            // Stored so the popup, opened later, can choose between Follow and Unfollow for this
            // item.
            viewHolder.isFollower = objective.isFollower();


        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * Static and called from the holder's listener. It inflates the public OKR menu, shows the
     * follow option that matches isFollower, and forwards the chosen item id, objective id, holder
     * handle and position to the click listener.
     */
    public static void showPopup(View v, String _id, ClickListenerInterface.ClickListener click, ClickListenerInterface.HandleModifyOrCancel code, int position, boolean isFollower) {

        PopupMenu popup = new PopupMenu((v.getContext()), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.okr_menu_public, popup.getMenu());

        // Exactly one of Follow and Unfollow is visible: a follower sees Unfollow, anyone else
        // sees Follow.
        if (isFollower) {
            popup.getMenu().findItem(R.id.follow).setVisible(false);
            popup.getMenu().findItem(R.id.unfollow).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.follow).setVisible(true);
            popup.getMenu().findItem(R.id.unfollow).setVisible(false);
        }

        // Turns on icons in the popup when the menu is a MenuBuilder.
        if (popup.getMenu() instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) popup.getMenu();
            menuBuilder.setOptionalIconsVisible(true);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Follow and Unfollow are consumed with true; other ids return false.
                int itemId = item.getItemId();
                if (itemId == R.id.follow) {
                    click.onClicked(R.id.follow, _id, code, position);

                    return true;
                }
                if (itemId == R.id.unfollow) {
                    click.onClicked(R.id.unfollow, _id, code, position);
                    return true;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Lays out one SmallChipFullInfo per array entry in a vertical list inside a ScrollView, so
     * long lists scroll. Entries that throw JSONException are logged and skipped, and an empty
     * array gives a titled dialog with no rows.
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
     * Finds the card views once. Besides the inherited _id and position, it keeps the follower
     * flag that the menu button reads when it is clicked.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder implements View.OnClickListener {
        Chip mUpdate;
        TextView mObjective, mCreatedOn, mKeyResults, mUpdatedOn, mStartDate,
                mEndDate, mPercentValue, mStatusTxt, mOwnerDetailsTxt, mCollaboratorsDetailsTxt, mTimelineInfo;
        CollaboratorsFrameLayout mOwners, mCollaborators;
        ProgressBar mStatusBar;
        LinearLayout mLayOwners, mLayCollaborators;
        boolean isFollower;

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

            // The listener reads _id, position and isFollower when clicked, so it sees the values
            // from the latest bind; the holder is passed as the HandleModifyOrCancel argument.
            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v, _id, click, UserViewHolder.this, position, isFollower);
                }
            });

            mLayOwners = itemView.findViewById(R.id.lay_owners);
            mLayCollaborators = itemView.findViewById(R.id.lay_collaborators);
        }

        /**
         * Empty, so the handle callback has no effect on this holder.
         */
        @Override
        public void handle(int code, boolean isCancelled) {

        }
    }


}
