/*
 * Shows claim records in a recycler list, one card per JSON object, and sends each card's actions
 * back to a single click listener. onBindViewHolder wraps each JSONObject in ClaimsDetails, fills
 * the card, and copies the claim id, status and position into the holder. The holder's listeners
 * are set once in its constructor and read those fields at click time, so they act on whichever
 * claim is currently bound. The overflow button opens showPopup, whose choices map to action codes
 * 1 and 2, while the download button sends its view id with the claim id and proof slug.
 */
package calnonex.android.act_compensation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.travel_amp_expenses.status.CheckRequestStatus;

/**
 * Every data row uses the same card layout; paging and the click plumbing come from
 * BaseRecyclerAdapter.
 */
public class Adapter_Claims extends BaseRecyclerAdapter<JSONObject> {
    public final int VIEW_TYPE_ITEM = 0;
    DecimalFormat formatter;

    public Adapter_Claims(RecyclerView recyclerView, List<JSONObject> items, DecimalFormat format, BaseRecyclerAdapter.LoadNewData loadNewData, boolean canLoadInfinite, ClickListenerInterface.ClickListener mClick) {
        super(recyclerView, items, loadNewData, canLoadInfinite, mClick);
        this.formatter = format;
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getViewType returns VIEW_TYPE_ITEM for data rows; any other type is left to the
        // superclass.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_compen_claims, parent, false);
            return new UserViewHolder(view, click);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {
            ClaimsDetails claimsDetails = new ClaimsDetails(data.get(position));
            UserViewHolder viewHolder = (UserViewHolder) holder;
            viewHolder.exp_type.setText(claimsDetails.getExp_type());
            viewHolder.amount.setText(claimsDetails.getAmount());
            // The claim date is parsed with the DD_MM_YY pattern and the bill date with
            // DD_MM_YYYY; both are shown in DD_MMM_YY1 form.
            viewHolder.req_on.setText(Constants.StringToDate(claimsDetails.getClaim_date(), Constants.DD_MM_YY, Constants.DD_MMM_YY1));
            viewHolder.bill_date.setText(Constants.StringToDate(claimsDetails.getBill_date(), Constants.DD_MM_YYYY, Constants.DD_MMM_YY1));
            viewHolder.bill_no.setText(claimsDetails.getBill_no());
            // The bill-number label switches to the voucher wording when
            // Constants.isAllowedDomains() is true.
            viewHolder.title_bill_no.setText((Constants.isAllowedDomains()) ? context.getResources().getString(R.string.no_of_voucher_s) : context.getResources().getString(R.string._bill_no));
            // An empty comment hides the icon, so whatever text comm held from an earlier binding
            // cannot be shown.
            if (Constants.TextUtils_isEmpty(claimsDetails.getComment())) {
                viewHolder.comment.setVisibility(View.GONE);
            } else {
                viewHolder.comment.setVisibility(View.VISIBLE);
                viewHolder.comm = claimsDetails.getComment();
            }
            // Any exception while reading the proofs hides the download button rather than
            // breaking the bind.
            try {
                // Only the first proof is offered. Its file extension is appended to the slug: a
                // proof named "receipt.pdf" has its last dot at index 7, so the tag becomes slug +
                // "&ext=pdf". A name with no dot (-1) or only a leading dot (0) leaves the slug
                // unchanged.
                if (claimsDetails.getProofs().size() > 0) {
                    viewHolder.download.setVisibility(View.VISIBLE);
                    String slug = claimsDetails.getProofs().get(0).slug;
                    int i = claimsDetails.getProofs().get(0).name.lastIndexOf('.');
                    if (i > 0) {
                        slug += "&ext=" + claimsDetails.getProofs().get(0).name.substring(i + 1);
                    }
                    viewHolder.download.setTag(slug);
                } else {
                    viewHolder.download.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                viewHolder.download.setVisibility(View.GONE);
            }
            // CheckRequestStatus styles the status view from the numeric status; the raw number is
            // kept for the popup.
            new CheckRequestStatus(context).setRequestStatus(viewHolder.status, claimsDetails.getStatus());
            viewHolder.status_value = claimsDetails.getStatus();
            // The click listeners read these holder fields, so they must be refreshed on every
            // bind.
            viewHolder._id = claimsDetails.get_id();
            viewHolder.position = position;
        }
        // The superclass bind runs for every holder, including ones that are not claim cards.
        super.onBindViewHolder(holder, position);
    }


    /**
     * The eligibility entry is always present and the delete entry only for status 1. A tap is
     * matched back by comparing the item title with the same string resources, then reported as
     * code 1 (view eligibility) or 2 (delete) with the claim id, the holder as handler, and the
     * position.
     */
    public static void showPopup(View v, final String _id, final ClickListenerInterface.ClickListener click, final ClickListenerInterface.HandleModifyOrCancel handler, final int position, int status) {
        final Context context = v.getContext();
        PopupMenu popup = new PopupMenu(context, v);
        popup.getMenu().add(context.getResources().getString(R.string.view_eligibility));
        if (status == 1)
            popup.getMenu().add(context.getResources().getString(R.string.delete_claim));
        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getTitle().toString().equals(context.getResources().getString(R.string.view_eligibility)))
                {
                    click.onClicked(1, _id, handler, position);
                    return true;
                } else if (item.getTitle().toString().equals(context.getResources().getString(R.string.delete_claim)))
                {
                    click.onClicked(2, _id, handler, position);
                    return true;
                }
                // Any other item is reported as not handled.
                return false;
            }
        });
        popup.show(); //showing popup menu
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        public TextView exp_type, req_on, amount, bill_no, status, bill_date, title_bill_no;
        public View download;
        public int status_value;
        ImageView comment;
        String comm = "";

        public UserViewHolder(View v, final ClickListenerInterface.ClickListener click) {
            super(v, click);
            exp_type = (TextView) v.findViewById(R.id.exp_type);
            req_on = (TextView) v.findViewById(R.id.req_on);
            amount = (TextView) v.findViewById(R.id.amount);
            title_bill_no = (TextView) v.findViewById(R.id.title_bill_no);
            bill_no = (TextView) v.findViewById(R.id.bill_no);
            bill_date = (TextView) v.findViewById(R.id.bill_date);
            status = (TextView) v.findViewById(R.id.status);
            comment = (ImageView) v.findViewById(R.id.comment);

            // _id, position and status_value are read when tapped, not when the listener is
            // created, so the listener follows rebinding of the recycled holder.
            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v, _id, click, UserViewHolder.this, position, status_value);
                }
            });
            download = v.findViewById(R.id.download);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the button's view id as the action type, with the claim id and the
                    // tagged slug joined by a slash: id "42" and tag "abc&ext=pdf" give
                    // "42/abc&ext=pdf".
                    click.onClicked(v.getId(), _id + "/" + v.getTag(), UserViewHolder.this, position);
                }
            });

            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tooltip is anchored to the request-date view, not to the comment icon.
                    Constants.showToolTip(req_on, comm);
                }
            });
        }

        @Override
        public void handle(int type, boolean savedChanges) {
        }
    }
}
