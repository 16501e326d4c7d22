/*
 * Renders time-off requests as RecyclerView cards, each with a popup menu for cancelling or
 * swapping the request. onBindViewHolder copies each TimeoffReqDetails into a reused
 * UserViewHolder: the texts, the icon visibility, and an approval-status view built from the
 * status code and approver chains. It also stores the flags and id that the popup needs. When the
 * menu view is tapped, the holder reads those flags and calls the static showPopup. showPopup
 * reports the chosen action, the request id, the holder and the position back to the shared click
 * listener.
 */
package calnonex.android.act_timeoff_components;

import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONArray;

import calnonex.android.R;
import calnonex.android.act_timeoff_components.status.Status;
import calnonex.android.customComponents.AdaptersMenuView;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Request extends BaseRecyclerAdapter<TimeoffReqDetails> {

    /**
     * Static, so it holds the data list of the most recently constructed adapter and is shared by
     * all instances.
     */
    static List<TimeoffReqDetails> contacts;

    public final int VIEW_TYPE_ITEM = 0;
    private boolean fromProfile;

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        public TextView req_type,req_on,duration,req_by_admin;
        public Status status;
        public ImageView comment,attachment;
        AdaptersMenuView pop_menu;
        boolean can_cancel,can_swap;
        boolean can_modify;
        ImageView swap_icon;
        String swapped_on;
        public UserViewHolder(View itemView, ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            req_type = itemView.findViewById(R.id.req_type);
            req_on = itemView.findViewById(R.id.req_on);
            duration = itemView.findViewById(R.id.duration);
            req_by_admin = itemView.findViewById(R.id.req_by_admin);
            status = itemView.findViewById(R.id.status);
            comment = itemView.findViewById(R.id.comment);
            attachment = itemView.findViewById(R.id.attachment);
            pop_menu = itemView.findViewById(R.id.pop_menu);
            swap_icon = itemView.findViewById(R.id.swap_icon);

            // The listener reads _id, position and can_swap only when the tap happens, so a
            // recycled holder opens the popup for the request bound last; the holder itself is
            // passed as the modify-or-cancel handler.
            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v,_id,click,UserViewHolder.this,position,can_swap);
                }
            });
            swap_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // swapped_on is refreshed on each bind, so the tooltip shows the value for the
                    // request currently in this holder.
                    Constants.showToolTip(v,"Swapped On : "+swapped_on);
                }
            });
        }

        @Override
        public void handle(int position,boolean from_swap) {
        }
    }

    public Adapter_Request(RecyclerView recyclerView, List<TimeoffReqDetails> data, BaseRecyclerAdapter.LoadNewData lnd, boolean isLinearLayout, ClickListenerInterface.ClickListener click, boolean fromProfile) {
        super(recyclerView, data, lnd, isLinearLayout, click);
        contacts = data;
        this.fromProfile = fromProfile;
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapt_card_leave_requests, parent, false);
            vh = new UserViewHolder(v,click);
        } else {
            vh = super.onCreateViewHolder(parent, viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {
            final TimeoffReqDetails contact = data.get(position);
            UserViewHolder mholder = (UserViewHolder) holder;
            // fromProfile is fixed for the adapter's life, so once hidden the menu stays hidden on
            // every row.
            if(fromProfile){
                mholder.getMenuView().setVisibility(View.GONE);
            }
            mholder.req_type.setText(contact.getName());
            mholder.req_on.setText(contact.getRequest_on());

            mholder.can_modify = contact.isCan_modify();
            mholder.can_swap = contact.isCan_swap();

            if (!Constants.TextUtils_isEmpty(contact.getComment())){
                mholder.comment.setVisibility(View.VISIBLE);
            }else {
                mholder.comment.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the admin label's space, so the row layout does not
            // shift between requests.
            if (contact.isRequested_by()){
                mholder.req_by_admin.setVisibility(View.VISIBLE);
            }else {
                mholder.req_by_admin.setVisibility(View.INVISIBLE);
            }

            if (!Constants.TextUtils_isEmpty(contact.getDoc_file_filename())){
                mholder.attachment.setVisibility(View.VISIBLE);
            }else {
                mholder.attachment.setVisibility(View.GONE);
            }

            mholder.duration.setText(contact.getDisplay_string());

            mholder.can_cancel = contact.isCan_cancel();

            int status = contact.getStatus();
            switch (status){
                // For status -1 the status view is emptied first, before one of the generate calls
                // below runs.
                case -1:
                    mholder.status.removeAllViews();
            }

            // Statuses 8, 9, 12 and 13 are drawn from the code alone. Any other status uses the
            // approver chain when it has at least one entry and falls back to the code when the
            // chain is null or empty.
            if(status == 8 || status == 9 || status == 12 || status == 13){
                mholder.status.generateFormFromQuestion(status);
            }else{
                JSONArray jsonArray = contact.getApprover_chain();
                if(jsonArray!=null && jsonArray.length()>0){
                    mholder.status.generateFormFromQuestion(jsonArray,true,status);
                }else {
                    mholder.status.generateFormFromQuestion(status);
                }
            }

            // When the cancellation approver chain has entries, it is passed to the status view
            // with the status code after the main form is built.
            JSONArray cancle_approver_chain = contact.getCancle_approver_chain();
            if(cancle_approver_chain !=null && cancle_approver_chain.length()>0){
                mholder.status.cancleApproverChain(cancle_approver_chain,status);
            }

            mholder._id = contact.get_id();

            mholder.position = position;

            // The menu is disabled when the request can be neither cancelled nor swapped;
            // otherwise it is enabled unless isIs_cancel_req is true. For example, can_cancel true
            // with isIs_cancel_req true gives a disabled menu.
            if (!((UserViewHolder)holder).can_cancel && !contact.isCan_swap()) {
                mholder.getMenuView().setEnabled(false);
            } else {
                mholder.getMenuView().setEnabled(!contact.isIs_cancel_req());
            }

            if(contact.isCanceled_due_to_swap()){
                mholder.swap_icon.setVisibility(View.VISIBLE);
            }else {
                mholder.swap_icon.setVisibility(View.GONE);
            }

            mholder.swapped_on = contact.getSwapped_on();

        }
        super.onBindViewHolder(holder, position);
    }

    public static void showPopup(View v, final String _id, final ClickListenerInterface.ClickListener click, final ClickListenerInterface.HandleModifyOrCancel handler,final int position,boolean swap) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.modify_leave_req, popup.getMenu());
        // The modify entry is always hidden; swap and cancel never show together, and the swap
        // flag picks which one appears.
        popup.getMenu().findItem(R.id.menu_modify_request).setVisible(false);
        if(swap){
            popup.getMenu().findItem(R.id.menu_swap_request).setVisible(true);
            popup.getMenu().findItem(R.id.menu_cancel_request).setVisible(false);
        }else{
            popup.getMenu().findItem(R.id.menu_swap_request).setVisible(false);
            popup.getMenu().findItem(R.id.menu_cancel_request).setVisible(true);
        }
        // Each handled item passes its own menu id, the request id, the holder and the position to
        // the click listener and consumes the click; any other item returns false.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.menu_modify_request) {
                    click.onClicked(R.id.menu_modify_request, _id,handler,position);
                    return true;
                }
                if (itemId == R.id.menu_cancel_request) {
                    click.onClicked(R.id.menu_cancel_request, _id,handler,position);
                    return true;
                }
                if (itemId == R.id.menu_swap_request) {
                    click.onClicked(R.id.menu_swap_request, _id,handler,position);
                    return true;
                }
                return false;
            }
        });
        popup.show();
    }

}
