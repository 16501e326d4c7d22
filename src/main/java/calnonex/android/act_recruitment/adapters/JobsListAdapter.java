/*
 * Renders recruitment job postings as cards and turns each job's state into which actions the card
 * offers. onBindViewHolder copies a ClassJobsItem into a UserViewHolder's views, then picks one of
 * three panels: a Complete or Publish button, an open/closed toggle, or an approval-chain Status
 * view. It also sets the holder's isEditable, isDeletable and isClickable flags. Those flags, plus
 * the holder's _id and position, are read later by click listeners that the holder's constructor
 * wires once. Those listeners either call the shared ClickListener directly or open one of two
 * popup menus, showPopup for edit and delete and showClosePopup for close, which forward the
 * chosen item id to the same listener.
 */
package calnonex.android.act_recruitment.adapters;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_recruitment.recruitment_components.ClassJobsItem;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.customComponents.status.Status;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * Adapter over already-parsed ClassJobsItem rows; every row uses the single item type.
 */
public class JobsListAdapter extends BaseRecyclerAdapter<ClassJobsItem> {

    /**
     * The only view type inflated here, returned by getViewType for every position.
     */
    public final int VIEW_TYPE_ITEM = 0;

    public JobsListAdapter(RecyclerView view, List<ClassJobsItem> data, LoadNewData loadNewData, boolean canLoadNewData, ClickListenerInterface.ClickListener click) {
        super(view, data, loadNewData, canLoadNewData, click);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Item type inflates the job card without attaching it, since RecyclerView attaches it;
        // any other type is left to the base adapter.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_recruitment_jobs, parent, false);
                return new UserViewHolder(itemView, click);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {

            ClassJobsItem classJobsItem = data.get(position);
            UserViewHolder userViewHolder = (UserViewHolder) holder;


            if (!Constants.TextUtils_isEmpty(classJobsItem.getJob_title())) {
                userViewHolder.mTitle.setText(classJobsItem.getJob_title());
            } else {
                userViewHolder.mTitle.setText("N/A");
            }
            // The requisition id is always shown in parentheses, even when it is empty, so an id
            // of 42 reads "(42)".
            String requisition_id = "(" + classJobsItem.getRequisition_id() + ")";
            userViewHolder.mRequisitionId.setText(requisition_id);

            if (!Constants.TextUtils_isEmpty(classJobsItem.getLocation())) {
                userViewHolder.mLocation.setText(classJobsItem.getLocation());
            } else {
                userViewHolder.mLocation.setText("N/A");
            }

            if (!Constants.TextUtils_isEmpty(classJobsItem.getRec_designation())) {
                // Designation gets a leading bullet character and is hidden entirely when empty,
                // instead of showing "N/A" like the other fields.
                String rec_designation = "\u25CF " + classJobsItem.getRec_designation();
                userViewHolder.mDesignation.setText(rec_designation);
                userViewHolder.mDesignation.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.mDesignation.setVisibility(View.GONE);
            }

            if (!Constants.TextUtils_isEmpty(classJobsItem.getCreated_by_id())) {
                // The creator id goes on the picture's tag so whoever reads the tag can identify
                // the poster.
                userViewHolder.mProfilePic.setTag(classJobsItem.getCreated_by_id());
            }

            // A picture URL loads through Picasso with the default avatar as placeholder, and load
            // errors are swallowed. Without a URL, any pending load is cancelled first, so an
            // earlier request on this recycled view cannot finish later and overwrite the default
            // avatar.
            if (!Constants.TextUtils_isEmpty(classJobsItem.getProfile_pic())) {
                try {
                    Picasso.with(userViewHolder.mProfilePic.getContext()).load(classJobsItem.getProfile_pic()).placeholder(R.drawable.dashboardprofile).into(userViewHolder.mProfilePic);
                } catch (Exception e) {
                }
            } else {
                Picasso.with(userViewHolder.mProfilePic.getContext()).cancelRequest(userViewHolder.mProfilePic);
                userViewHolder.mProfilePic.setImageResource(R.drawable.dashboardprofile);
            }

            if (!Constants.TextUtils_isEmpty(classJobsItem.getFull_name())) {
                userViewHolder.mFullName.setText(classJobsItem.getFull_name());
            } else {
                userViewHolder.mFullName.setText("N/A");
            }

            if (!Constants.TextUtils_isEmpty(classJobsItem.getDesignation())) {
                userViewHolder.mTvDesignation.setText(classJobsItem.getDesignation());
            } else {
                userViewHolder.mTvDesignation.setText("N/A");
            }

            // Time has no "N/A" fallback; it is cleared when empty.
            if (!Constants.TextUtils_isEmpty(classJobsItem.getTime())) {
                userViewHolder.mTime.setText(classJobsItem.getTime());
            } else {
                userViewHolder.mTime.setText("");
            }


            // The flags are reset on every bind because holders are recycled; the branches below
            // only ever narrow them, making a row non-editable, non-deletable or clickable.
            userViewHolder.isEditable = true;
            userViewHolder.isDeletable = true;
            userViewHolder.isClickable = false;


            // Three mutually exclusive panels follow. Jobs not yet created get a Complete button.
            // Jobs whose approve status is 3, 8, 10 or 12 get either Publish or the open/closed
            // toggle. Every other approve status shows the approval-chain view.
            if (!classJobsItem.is_created()) {
                // job is not created
                userViewHolder.mLayOpenOrClose.setVisibility(View.GONE);
                userViewHolder.mStatus.setVisibility(View.GONE);
                userViewHolder.mPublish.setVisibility(View.VISIBLE);
                userViewHolder.mPublish.setAlpha(1f);
                userViewHolder.mPublish.setText("Complete");
                userViewHolder.mPublish.setEnabled(true);
            } else if (classJobsItem.getApprove_status()==3
                    || classJobsItem.getApprove_status()==8
                    || classJobsItem.getApprove_status()==10
                    || classJobsItem.getApprove_status()==12) {

                // Job status 1 shows Publish. Status 2 or 3 shows the open/closed toggle, and only
                // then is the whole card clickable.
                if (classJobsItem.getJob_status() == 1) {
                    // job can be published
                    userViewHolder.mLayOpenOrClose.setVisibility(View.GONE);
                    userViewHolder.mStatus.setVisibility(View.GONE);
                    userViewHolder.mPublish.setVisibility(View.VISIBLE);
                    userViewHolder.mPublish.setAlpha(1f);
                    userViewHolder.mPublish.setText("Publish");
                    userViewHolder.mPublish.setEnabled(true);
                } else {
                    // job is closed or open
                    userViewHolder.isClickable = true;
                    userViewHolder.mLayOpenOrClose.setVisibility(View.VISIBLE);
                    userViewHolder.mPublish.setVisibility(View.GONE);
                    userViewHolder.mStatus.setVisibility(View.GONE);

                    // A status other than 2 or 3 in this branch still shows the toggle layout, but
                    // neither Open nor Close is changed, so their visibility stays as last bound.
                    if (classJobsItem.getJob_status() == 2) {
                        // job is open
                        userViewHolder.mLayOpenOrClose.setEnabled(true);
                        userViewHolder.mOpen.setVisibility(View.VISIBLE);
                        userViewHolder.mOpen.setAlpha(1f);
                        userViewHolder.mClose.setVisibility(View.GONE);
                    }

                    // Closed jobs disable the toggle layout, so its close popup cannot open again.
                    if (classJobsItem.getJob_status() == 3) {
                        // job is closed
                        userViewHolder.mLayOpenOrClose.setEnabled(false);
                        userViewHolder.mOpen.setVisibility(View.GONE);
                        userViewHolder.mClose.setVisibility(View.VISIBLE);
                        userViewHolder.mClose.setEnabled(true);
                    }
                }
            } else {
                // job is in approval workflow
                userViewHolder.mLayOpenOrClose.setVisibility(View.GONE);
                userViewHolder.mStatus.setVisibility(View.VISIBLE);
                userViewHolder.mPublish.setVisibility(View.GONE);
                // The approval chain is drawn only when it has entries; an empty chain leaves the
                // Status view as it was last drawn.
                if (classJobsItem.getApprover_chain_status().length() > 0) {
                    userViewHolder.mStatus.generateFormFromQuestion(classJobsItem.getApprover_chain_status());
                }
            }

            // Filled and total positions are joined as a fraction, e.g. 2 filled of 5 gives "2/5".
            String positions = classJobsItem.getFilled_positions() + "/" + classJobsItem.getNo_of_positions();

            userViewHolder.mNo_of_positions.setText(positions);

            // The logged-in user's id comes from stored preferences and is compared with the job's
            // creator to decide ownership.
            String login_user_id = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);
            String created_by_id = classJobsItem.getCreated_by_id();
            boolean approved_by_anyone = classJobsItem.isApproved_by_anyone();
            int status = classJobsItem.getApprove_status();

            // Editing is allowed only when the viewer created the job, nobody has approved it yet,
            // and the approve status is not 3, 8, 9, 10 or 11. Whenever editing is refused and the
            // job status is 2 (open), deleting is refused too. Example: a non-creator viewing an
            // open job gets both disabled, while the same non-creator on a closed job keeps
            // delete.
            if (!login_user_id.equals(created_by_id) || approved_by_anyone || status == 3 || status == 8 || status == 9 || status == 10 || status == 11) {

                userViewHolder.isEditable = false;

                if (classJobsItem.getJob_status() == 2) {
                    userViewHolder.isDeletable = false;
                }
            }

            // The six pipeline counts fall back to "0/0" when empty, matching the fraction format
            // the item already supplies.
            if (!Constants.TextUtils_isEmpty(classJobsItem.getApplication())) {
                userViewHolder.mApplication.setText(classJobsItem.getApplication());
            } else {
                userViewHolder.mApplication.setText("0/0");
            }

            if (!Constants.TextUtils_isEmpty(classJobsItem.getShortlist())) {
                userViewHolder.mShortlist.setText(classJobsItem.getShortlist());
            } else {
                userViewHolder.mShortlist.setText("0/0");
            }

            if (!Constants.TextUtils_isEmpty(classJobsItem.getInterviews())) {
                userViewHolder.mInterviews.setText(classJobsItem.getInterviews());
            } else {
                userViewHolder.mInterviews.setText("0/0");
            }

            if (!Constants.TextUtils_isEmpty(classJobsItem.getScreening())) {
                userViewHolder.mScreening.setText(classJobsItem.getScreening());
            } else {
                userViewHolder.mScreening.setText("0/0");
            }

            if (!Constants.TextUtils_isEmpty(classJobsItem.getPre_offered())) {
                userViewHolder.mPreOffered.setText(classJobsItem.getPre_offered());
            } else {
                userViewHolder.mPreOffered.setText("0/0");
            }

            if (!Constants.TextUtils_isEmpty(classJobsItem.getOffered())) {
                userViewHolder.mOffered.setText(classJobsItem.getOffered());
            } else {
                userViewHolder.mOffered.setText("0/0");
            }

            // For non-creators without publish rights, this runs after the state panels above, so
            // it overrides them. It disables the open/closed toggle and the Publish button even
            // when the open branch enabled the toggle, and dims both Open and Publish to half
            // opacity.
            if (!CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID).equals(classJobsItem.getCreated_by_id())) {
                if (!classJobsItem.isShow_publish()) {
                    userViewHolder.mLayOpenOrClose.setEnabled(false);
                    userViewHolder.mOpen.setAlpha(0.5f);
                    userViewHolder.mPublish.setAlpha(0.5f);
                    userViewHolder.mPublish.setEnabled(false);
                }
            }


            // common items
            userViewHolder._id = classJobsItem.get_id();
            userViewHolder.position = position;
        }

        // The base adapter's binding runs for every holder type after the job fields are set.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Shows the edit/delete popup for one job; isEditable and isDeletable come from the holder's
     * flags at tap time.
     */
    public static void showPopup(View v, final String _id, final ClickListenerInterface.ClickListener click, final ClickListenerInterface.HandleModifyOrCancel handler, final int position, boolean isEditable, boolean isDeletable) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.popup_expense, popup.getMenu());
        // The view-details entry of the shared popup_expense menu is hidden here, leaving edit and
        // delete.
        popup.getMenu().findItem(R.id.view_details).setVisible(false);
        // Icons in overflow popups are hidden by default; setOptionalIconsVisible on the
        // MenuBuilder shows them, and the instanceof check guards the cast.
        if (popup.getMenu() instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) popup.getMenu();
            m.setOptionalIconsVisible(true);
        }

        // Items are fetched by index, so this relies on edit being at index 1 and delete at index
        // 2 in popup_expense. Disabled items also get their icon faded to alpha 100 of 255, and
        // enabled ones are reset to full alpha because icon drawables can be shared between
        // inflations.
        MenuItem edit = popup.getMenu().getItem(1);
        if (!isEditable) {
            edit.setEnabled(false);
            edit.getIcon().setAlpha(100);
        } else {
            edit.getIcon().setAlpha(255);
        }

        MenuItem delete = popup.getMenu().getItem(2);
        if (!isDeletable) {
            delete.setEnabled(false);
            delete.getIcon().setAlpha(100);
        } else {
            delete.getIcon().setAlpha(255);
        }

        // Edit and delete forward their menu id, the job id, the handler and the row position to
        // the shared ClickListener and mark the click handled; other items return false.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.edit:
                        click.onClicked(R.id.edit, _id, handler, position);
                        return true;
                    case R.id.delete:
                        click.onClicked(R.id.delete, _id, handler, position);
                        return true;

                    default:
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Shows the single-item close popup from the open/closed toggle and forwards only the close
     * item to the ClickListener.
     */
    private static void showClosePopup(View v, final String _id, final ClickListenerInterface.ClickListener click, final ClickListenerInterface.HandleModifyOrCancel handler, final int position) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.popup_close, popup.getMenu());
        if (popup.getMenu() instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) popup.getMenu();
            m.setOptionalIconsVisible(true);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.close:
                        click.onClicked(R.id.close, _id, handler, position);
                        return true;

                    default:
                }
                return false;
            }
        });
        popup.show();
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    /**
     * Holds one job card's views plus the action flags set in onBindViewHolder; its listeners are
     * wired once here and consult those fields when clicked.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {

        TextView mTitle;
        TextView mLocation;
        TextView mOpen;
        TextView mClose;
        TextView mTime;
        LinearLayout mLayOpenOrClose;
        TextView mPublish;
        TintImageView mProfilePic;
        TextView mFullName;
        TextView mTvDesignation;
        LinearLayout mInfo;
        TextView mApplication;
        TextView mShortlist;
        TextView mScreening;
        TextView mInterviews;
        TextView mPreOffered;
        TextView mOffered;
        Status mStatus;
        TextView mNo_of_positions;
        TextView mRequisitionId;
        TextView mDesignation;

        /**
         * Read by the overflow menu's listener to enable or disable edit.
         */
        boolean isEditable;
        /**
         * Read by the overflow menu's listener to enable or disable delete.
         */
        boolean isDeletable;
        /**
         * Gates the whole-card click; bind sets it true only for jobs shown with the open/closed
         * toggle.
         */
        boolean isClickable;

        public UserViewHolder(View v, final ClickListenerInterface.ClickListener click) {

            super(v, click);
            mTitle = v.findViewById(R.id.title);
            mLocation = v.findViewById(R.id.location);
            mOpen = v.findViewById(R.id.open);
            mClose = v.findViewById(R.id.close);
            mTime = v.findViewById(R.id.time);
            mLayOpenOrClose = v.findViewById(R.id.lay_open_or_close);
            mPublish = v.findViewById(R.id.publish);
            mProfilePic = v.findViewById(R.id.profile_pic);
            mFullName = v.findViewById(R.id.full_name);
            mTvDesignation = v.findViewById(R.id.tv_designation);
            mInfo = v.findViewById(R.id.info);
            mApplication = v.findViewById(R.id.application);
            mShortlist = v.findViewById(R.id.shortlist);
            mScreening = v.findViewById(R.id.screening);
            mInterviews = v.findViewById(R.id.interviews);
            mPreOffered = v.findViewById(R.id.pre_offered);
            mOffered = v.findViewById(R.id.offered);
            mStatus = v.findViewById(R.id.status);
            mNo_of_positions = v.findViewById(R.id.no_of_positions);
            mRequisitionId = v.findViewById(R.id.requisition_id);
            mDesignation = v.findViewById(R.id.designation);

            // Tapping the open/closed toggle opens the close popup with no handler.
            mLayOpenOrClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showClosePopup(v, _id, click, null, position);
                }
            });

            // The toggle starts disabled; only the open-job branch of bind enables it.
            mLayOpenOrClose.setEnabled(false);

            // Publish (or Complete) forwards its own view id, so the listener can tell it apart
            // from other taps on the card.
            mPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClicked(v.getId(), _id, null, position);
                }
            });

            // The overflow menu passes this holder as the HandleModifyOrCancel handler, so edit
            // and delete can report back to the row.
            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v, _id, click, UserViewHolder.this, position, isEditable, isDeletable);
                }
            });

            // Tapping the approval-chain view forwards the Status view's id with the job id.
            mStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClicked(v.getId(), _id, null, position);
                }
            });

            // Taps on the card itself are forwarded only when isClickable is set, so cards in
            // other states ignore them.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickable) {
                        click.onClicked(v.getId(), _id, null, position);
                    }
                }
            });
        }

        /**
         * No response handling is needed for job rows, so this callback does nothing.
         */
        @Override
        public void handle(int responseCode, boolean bulkInsert) {

        }
    }
}
