/*
 * Turns a list of followed objectives into cards, using one card layout for each row this adapter
 * reports. For each objective, onBindViewHolder fills the text fields and rebuilds the owner and
 * collaborator avatar strips, showing at most seven pictures each. It shows status and progress
 * only when key results are enabled. Tapping an avatar opens showDialog with the full JSON list
 * for that group. The card's menu view opens showPopup, whose details and unfollow items report
 * back through the shared click listener with the row's id, its holder and its position.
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

public class OkrFollowingObjectiveAdapter extends BaseRecyclerAdapter<ClassCommonObjective> {

    public final int VIEW_TYPE_ITEM = 0;
    private Context context;
    private int green_color,red_color,blue_color;


    public OkrFollowingObjectiveAdapter(RecyclerView recyclerView, List<ClassCommonObjective> data, LoadNewData loadNewData, ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, loadNewData, false,click);
        // The recycler view's context is kept for inflating card and avatar layouts and for
        // reading colour resources during binding.
        this.context = recyclerView.getContext();
    }

    public void setColors(int green_color, int red_color, int blue_color) {
        this.green_color = green_color;
        this.red_color = red_color;
        this.blue_color = blue_color;
    }

    /**
     * Every position yields 0, the same value as VIEW_TYPE_ITEM, so onCreateViewHolder takes the
     * card branch for rows this adapter describes.
     */
    @Override
    public int getViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vH;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapt_card_okr_common_objective,parent, false);
            vH = new UserViewHolder(v,click);
        } else {
            // Any view type other than the card is created by the base adapter, and binding then
            // goes only through the base onBindViewHolder.
            vH = super.onCreateViewHolder(parent, viewType);
        }
        return vH;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof UserViewHolder){
            final ClassCommonObjective objective = data.get(position);
            final UserViewHolder userViewHolder = (UserViewHolder) holder;
            userViewHolder.mObjective.setText(objective.getObjective());
            userViewHolder.mCreatedOn.setText("Created On: "+objective.getCreated_at());
            userViewHolder.mKeyResults.setText(objective.getKey_result());
            // Holders are recycled, so old avatars are removed first; without this a reused card
            // would keep the previous objective's pictures and add new ones after them.
            userViewHolder.mOwners.removeAllViews();

            // An empty owner array hides the avatar strip's meaning and shows the text "N/A" in
            // black instead.
            if (objective.getOwner_details().length()>0) {
                userViewHolder.mOwnerDetailsTxt.setVisibility(View.GONE);
                int limit;
                // Caps the strip at seven avatars: ten owners give limit 7, three owners give
                // limit 3, while the dialog opened from any avatar still lists all entries.
                if (objective.getOwner_details().length() > 7) {
                    limit = 7;
                } else {
                    limit = objective.getOwner_details().length();
                }
                for (int i = 0; i < limit; i++) {
                    // If an entry is not an object or lacks "profile_pic", the url stays empty and
                    // the avatar view is still added, so the count of pictures matches the limit.
                    String url = "";
                    try {
                        url = objective.getOwner_details().getJSONObject(i).getString("profile_pic");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    View v = View.inflate(context, R.layout.peoples_peers_pics, null);
                    userViewHolder.mOwners.addNewView(v, url);
                    // Each avatar opens the dialog with the whole owner array, not just its own
                    // entry, titled "Owners".
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(v,objective.getOwner_details(),"Owners");
                        }
                    });
                }
            } else {
                userViewHolder.mOwnerDetailsTxt.setVisibility(View.VISIBLE);
                userViewHolder.mOwnerDetailsTxt.setText("N/A");
                userViewHolder.mOwnerDetailsTxt.setTextColor(context.getResources().getColor(R.color.black));
            }

            // Same rebuild as the owner strip: clear, cap at seven, fall back to "N/A" when the
            // collaborator array is empty.
            userViewHolder.mCollaborators.removeAllViews();
            if (objective.getCollaborators_details().length()>0) {
                userViewHolder.mCollaboratorsDetailsTxt.setVisibility(View.GONE);
                int limit;
                if (objective.getCollaborators_details().length() > 7) {
                    limit = 7;
                } else {
                    limit = objective.getCollaborators_details().length();
                }
                for (int i = 0; i < limit; i++) {
                    String url = "";
                    try {
                        url = objective.getCollaborators_details().getJSONObject(i).getString("profile_pic");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    View v = View.inflate(context, R.layout.peoples_peers_pics, null);
                    userViewHolder.mCollaborators.addNewView(v, url);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(v,objective.getCollaborators_details(),"Collaborators");
                        }
                    });
                }
            } else {
                userViewHolder.mCollaboratorsDetailsTxt.setVisibility(View.VISIBLE);
                userViewHolder.mCollaboratorsDetailsTxt.setText("N/A");
                userViewHolder.mCollaboratorsDetailsTxt.setTextColor(context.getResources().getColor(R.color.black));
            }

            userViewHolder.mUpdatedOn.setText(objective.getUpdated_at());
            userViewHolder.mStartDate.setText(objective.getStart_date());
            userViewHolder.mEndDate.setText(objective.getEnd_date());
            // Status text and its colour both come from the single status code that OkrConstants
            // computes from the objective.
            if (objective.isKey_result_enabled()){
                userViewHolder.mStatusTxt.setVisibility(View.VISIBLE);
                int status = OkrConstants.getKRStatus(objective);
                userViewHolder.mStatusTxt.setText(OkrConstants.okrStatusTitle(context, status));
                userViewHolder.mStatusTxt.setTextColor(OkrConstants.okrStatusColor(context, status));
                // With key results but no target, the timeline text says so and both the progress
                // bar and percent text are hidden.
                if (!objective.isTarget_enabled()){
                    userViewHolder.mTimelineInfo.setText("No Target Value");
                    userViewHolder.mStatusBar.setVisibility(View.GONE);
                    userViewHolder.mPercentValue.setVisibility(View.GONE);
                } else {
                    userViewHolder.mTimelineInfo.setText("");
                    userViewHolder.mStatusBar.setVisibility(View.VISIBLE);
                    userViewHolder.mPercentValue.setVisibility(View.VISIBLE);
                    // The progress is set more than once, and only the last call counts: a per
                    // value above 100 fills the bar at 100, otherwise the bar takes getValue().
                    userViewHolder.mStatusBar.setProgress(objective.getPerValue());
                    if (objective.getPerValue()>100){
                        userViewHolder.mStatusBar.setProgress(100);
                    } else {
                        userViewHolder.mStatusBar.setProgress(objective.getValue());
                    }
                    // Builds text such as "3/5 tasks  (60%)" from updated count 3, total 5, unit
                    // "tasks" and value 60, with two spaces before the bracket.
                    String percent = objective.getUpdatedCount()+"/"+objective.getTotalCount()+" "+objective.getTarget_unit()+"  ("+objective.getValue()+"%)";
                    userViewHolder.mPercentValue.setText(percent);
                }
            } else {
                // Without key results the status, bar and percent are hidden and the timeline
                // shows "N/A", so recycled cards do not keep a previous objective's progress.
                userViewHolder.mTimelineInfo.setText("N/A");
                userViewHolder.mStatusBar.setVisibility(View.GONE);
                userViewHolder.mPercentValue.setVisibility(View.GONE);
                userViewHolder.mStatusTxt.setVisibility(View.GONE);
            }
            // The menu listener set in the holder's constructor reads these fields at click time,
            // so they must be refreshed on every bind to report the row currently shown.
            userViewHolder._id = objective.get_id();
            userViewHolder.position = position;
        }
        // The base adapter's binding runs for every holder, card or not, after this adapter's own
        // binding.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Looks up every view of the card once, so binding only sets values and never searches the
     * layout again.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder implements View.OnClickListener {

        TextView mObjective,mCreatedOn,mKeyResults,mUpdatedOn,mStartDate,
                 mEndDate,mPercentValue,mStatusTxt,mOwnerDetailsTxt,
                 mCollaboratorsDetailsTxt,mTimelineInfo;
        LinearLayout mLayOwners,mLayCollaborators;
        ProgressBar mStatusBar;
        Chip mUpdate;
        CollaboratorsFrameLayout mOwners,mCollaborators;

        public UserViewHolder(View v, ClickListenerInterface.ClickListener click) {
            super(v, click);
            mObjective = v.findViewById(R.id.objective);
            mCreatedOn = v.findViewById(R.id.created_on);
            mKeyResults = v.findViewById(R.id.key_results);
            mUpdatedOn = v.findViewById(R.id.updated_on);
            mStartDate = v.findViewById(R.id.start_date);
            mEndDate = v.findViewById(R.id.end_date);
            mStatusBar = v.findViewById(R.id.status_bar);
            mPercentValue = v.findViewById(R.id.percent_value);
            mUpdate = v.findViewById(R.id.update);
            mStatusTxt = v.findViewById(R.id.status_txt);
            mOwners = v.findViewById(R.id.owners);
            mOwnerDetailsTxt = v.findViewById(R.id.owner_details_txt);
            mCollaborators = v.findViewById(R.id.collaborators);
            mCollaboratorsDetailsTxt = v.findViewById(R.id.collaborators_details_txt);
            mTimelineInfo = v.findViewById(R.id.time_line_info);
            // One listener for the holder's lifetime; it passes the holder itself as the handler
            // and reads _id and position when tapped, not when created.
            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v,_id,click,UserViewHolder.this,position);
                }
            });
            mLayOwners = v.findViewById(R.id.lay_owners);
            mLayCollaborators = v.findViewById(R.id.lay_collaborators);
        }

        /**
         * This holder is what showPopup receives as the handler, and its handle method does
         * nothing.
         */
        @Override
        public void handle(int i, boolean z) {}
    }

    /**
     * Static, so it needs no adapter instance; everything the menu reports comes from the
     * arguments.
     */
    public static void showPopup(View v, final String _id, final ClickListenerInterface.ClickListener click, final ClickListenerInterface.HandleModifyOrCancel handler, final int position) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.okr_menu_following, popup.getMenu());
        // Popup menus hide item icons by default; switching the menu builder's optional icons on
        // makes the icons declared in the menu resource show.
        if (popup.getMenu() instanceof MenuBuilder){
            MenuBuilder m = (MenuBuilder) popup.getMenu();
            m.setOptionalIconsVisible(true);
        }
        // Details and unfollow are forwarded with their own item id, so one click listener can
        // tell the two apart; true marks the tap as handled and any other item returns false.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.details:
                            click.onClicked(R.id.details,_id,handler,position);
                            return true;
                        case R.id.unfollow:
                            click.onClicked(R.id.unfollow,_id,handler,position);
                            return true;
                        default:
                            return false;
                    }
            }
        });
        popup.show();
    }

    /**
     * Builds a scrollable, vertical list with one chip per JSON entry and shows it in a dialog
     * titled by the caller.
     */
    private void showDialog(View view, JSONArray jsonArray, String title){
        AlertDialog progressDialog = new AlertDialog.Builder(view.getContext()).create();
        ScrollView sv = new ScrollView(view.getContext());

        LinearLayout ll = new LinearLayout(view.getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i< jsonArray.length(); i++){
            SmallChipFullInfo smallChipFullInfo = new SmallChipFullInfo(view.getContext());
            // An entry that cannot be read as an object is skipped: its chip is created but never
            // added, so the list can be shorter than the array.
            try {
                smallChipFullInfo.generateLayout(jsonArray.getJSONObject(i));
                ll.addView(smallChipFullInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        progressDialog.setTitle(title);
        sv.addView(ll);
        // The title and the scroll view are set on the created dialog before show so they are
        // present when it appears.
        progressDialog.setView(sv);
        progressDialog.show();
    }
}
