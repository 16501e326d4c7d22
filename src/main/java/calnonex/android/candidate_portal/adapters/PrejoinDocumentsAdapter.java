/*
 * Binds a list of DocumentDetails into rows of one layout, each showing a document title and
 * either an upload prompt or the attached file's name. Rows are UserViewHolder instances that keep
 * the document's slug and adapter position from the last bind. Taps on the upload area or on the
 * cancel icon pass those two values to the click listener given to the constructor. Each bind
 * switches between the two areas, so a recycled row does not keep the previous document's choice.
 */
package calnonex.android.candidate_portal.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.social.listener.OnTouchClickListnerToPerformClick;

public class PrejoinDocumentsAdapter extends BaseRecyclerAdapter<DocumentDetails> {


    /**
     * This is the only view type this adapter builds itself, and getViewType returns it for every
     * position.
     */
    public final int VIEW_TYPE_ITEM = 0;

    public PrejoinDocumentsAdapter(RecyclerView recycler_view, List<DocumentDetails> datas, LoadNewData loadNewData, ClickListenerInterface.ClickListener click) {
        // The load callback, the false flag and the listener go to BaseRecyclerAdapter, whose
        // context, data and click fields are used by the methods below.
        super(recycler_view, datas, loadNewData, false, click);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_ITEM is left to the base adapter to build.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_prejoin_documents, parent, false);
            return new UserViewHolder(view, click);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only document rows are filled here. Any other holder goes straight to the base binding
        // at the end.
        if (holder instanceof UserViewHolder) {
            final DocumentDetails documentDetails = data.get(position);
            final UserViewHolder userViewHolder = (UserViewHolder) (holder);
            // The title is set to an empty string explicitly, so a recycled row does not keep the
            // previous document's name.
            if (!Constants.TextUtils_isEmpty(documentDetails.getName()))
                userViewHolder.mTitleName.setText(documentDetails.getName());
            else
                userViewHolder.mTitleName.setText("");

            // A non-empty file name means a file is attached, so the upload prompt is hidden and
            // the file row is shown. For example, verified=true shows the verified icon and hides
            // cancel, while verified=false hides the icon and keeps cancel visible.
            if (!Constants.TextUtils_isEmpty(documentDetails.getFile_name())) {
                userViewHolder.mAttachmentLay.setVisibility(View.GONE);
                userViewHolder.mAttachmentDownloadLay.setVisibility(View.VISIBLE);
                userViewHolder.mAttachmentName.setText(documentDetails.getFile_name());
                userViewHolder.mVerified.setVisibility(documentDetails.isVerified() ? View.VISIBLE : View.GONE);
                userViewHolder.mCancel.setVisibility(documentDetails.isVerified() ? View.GONE : View.VISIBLE);
            } else {
                userViewHolder.mAttachmentLay.setVisibility(View.VISIBLE);
                userViewHolder.mAttachmentDownloadLay.setVisibility(View.GONE);
            }
            // The slug, not the name, is the id the click handlers report, along with the position
            // stored on the next line.
            userViewHolder._id = documentDetails.getSlug();
            userViewHolder.position = position;
        }

        // The base binding runs after the row is filled, for every holder type.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    /**
     * Holds the views of one document row. The inherited _id and position are overwritten on each
     * bind and read by the click handlers.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {

        TextView mTitleName, mFormDetail, mAttachment, mAttachmentName;
        LinearLayout mAttachmentLay, mAttachmentDownloadLay;
        FrameLayout mFileUplaodLay;
        ImageView mCancel, mVerified;


        public UserViewHolder(View itemView, final ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            mTitleName = itemView.findViewById(R.id.title_name);
            mFormDetail = itemView.findViewById(R.id.form_detail);
            mAttachment = itemView.findViewById(R.id.attachment);
            mAttachmentLay = itemView.findViewById(R.id.attachment_lay);
            mAttachmentName = itemView.findViewById(R.id.attachment_name);
            mCancel = itemView.findViewById(R.id.cancel);
            mVerified = itemView.findViewById(R.id.verified);
            mAttachmentDownloadLay = itemView.findViewById(R.id.attachment_download_lay);
            mFileUplaodLay = itemView.findViewById(R.id.file_uplaod_lay);

            // The form-detail text is never used for documents, so it is hidden once when the
            // holder is created.
            mFormDetail.setVisibility(View.GONE);
            mCancel.setOnTouchListener(new OnTouchClickListnerToPerformClick());
            mAttachmentLay.setOnTouchListener(new OnTouchClickListnerToPerformClick());
            // Cancel switches the row back to the upload prompt at once. It then reports the
            // cancel view's id with the current slug and position.
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAttachmentDownloadLay.setVisibility(View.GONE);
                    mAttachmentLay.setVisibility(View.VISIBLE);
                    click.onClicked(view.getId(), _id, null, position);
                }
            });

            // A tap anywhere in the upload area reports the attachment text view's id instead of
            // the layout's own id.
            mAttachmentLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onClicked(mAttachment.getId(), _id, null, position);
                }
            });

        }

        /**
         * Left empty, so calls to handle have no effect on this row.
         */
        @Override
        public void handle(int id, boolean visible) {

        }
    }

}
