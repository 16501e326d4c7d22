/*
 * Binds document rows, with one JSONObject per row, into the adapt_card_documents layout that
 * FormsAdapter also inflates. onBindViewHolder sets the title and description. It then switches
 * between an upload row and a download row depending on whether "uploaded_document_name" is
 * present, and it adds a verified or rejected badge for uploaded files. It stores "_id" and the
 * position on the holder, where the click listeners created once in UserViewHolder's constructor
 * read them at click time. Because holders are recycled, these values are rewritten on every bind
 * so that a click reports the row now shown.
 */
package calnonex.android.profile.other_details.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.social.listener.OnTouchClickListnerToPerformClick;

public class DocumentsAdapter extends BaseRecyclerAdapter<JSONObject> {
    public final int VIEW_TYPE_ITEM = 0;

    /**
     * Passes the arguments on to BaseRecyclerAdapter with a fixed false flag; the context, data
     * and click fields used below come from that base class.
     */
    public DocumentsAdapter(RecyclerView recyclerView, List<JSONObject> list, LoadNewData loadnewData, ClickListenerInterface.ClickListener cl) {
        super(recyclerView, list, loadnewData, false, cl);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getViewType below always returns VIEW_TYPE_ITEM here, so any other viewType is created
        // by the base adapter.
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapt_card_documents, parent, false);
            return new UserViewHolder(v, click);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            JSONObject observationInfo = data.get(position);
            final UserViewHolder userViewHolder = (UserViewHolder) holder;
            // A missing or empty name leaves the title blank.
            userViewHolder.mTitle.setText("");
            try {
                if (!Constants.TextUtils_isEmpty(observationInfo.getString("name"))) {
                    userViewHolder.mTitle.setText(observationInfo.getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optString returns "" for a missing key, so a document without a description
            // hides mDis.
            if (!Constants.TextUtils_isEmpty(observationInfo.optString("description"))) {
                userViewHolder.mDis.setVisibility(View.VISIBLE);
                userViewHolder.mDis.setText(observationInfo.optString("description"));
            } else {
                userViewHolder.mDis.setVisibility(View.GONE);
            }

            try {
                observationInfo.getBoolean("submitted");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // A non-empty uploaded_document_name shows the download row with the file name and
                // the cancel button, and any other value shows the upload row. The status badge is
                // hidden first and is shown again only for a verified or rejected file.
                if (!Constants.TextUtils_isEmpty(observationInfo.optString("uploaded_document_name"))) {
                    userViewHolder.mAttachmentLay.setVisibility(View.GONE);
                    userViewHolder.mAttachmentDownloadLay.setVisibility(View.VISIBLE);
                    userViewHolder.mDownload.setVisibility(View.VISIBLE);
                    userViewHolder.mAttachmentName.setText(observationInfo.optString("uploaded_document_name"));
                    userViewHolder.mCancel.setVisibility(View.VISIBLE);
                    userViewHolder.mStatusIcon.setVisibility(View.GONE);
                    userViewHolder.mStatus.setVisibility(View.GONE);
                    boolean isVerified = observationInfo.optBoolean("verified");
                    boolean isRejected = observationInfo.optBoolean("rejected");
                    // optBoolean yields false for a missing key, so a file with neither flag shows
                    // no badge. When both flags are true, isVerified is tested first and the row
                    // shows Verified. Only the verified case also hides cancel, so a rejected file
                    // keeps it.
                    if (isVerified | isRejected) {
                        userViewHolder.mStatusIcon.setVisibility(View.VISIBLE);
                        userViewHolder.mStatus.setVisibility(View.VISIBLE);
                        if (isVerified) {
                            userViewHolder.mCancel.setVisibility(View.GONE);
                            userViewHolder.mStatusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check));
                            userViewHolder.mStatus.setText(R.string.verified);
                            userViewHolder.mStatus.setTextColor(context.getResources().getColor(R.color.graph_green_color));
                        } else {
                            userViewHolder.mStatusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_highlight_off));
                            userViewHolder.mStatus.setText(R.string.rejected);
                            userViewHolder.mStatus.setTextColor(context.getResources().getColor(R.color.graph_red_color));
                        }
                    }
                } else {
                    userViewHolder.mAttachmentLay.setVisibility(View.VISIBLE);
                    userViewHolder.mAttachmentDownloadLay.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // _id is replaced only when the key is present; the listeners in UserViewHolder
                // send it with every click.
                userViewHolder._id = observationInfo.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userViewHolder.position = position;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView mTitle, mDis, mFormDetail;
        ImageView mDownloadSample;
        TextView mSampleName;
        LinearLayout mSampleFormLay;
        TextView mAttachment;
        LinearLayout mAttachmentLay;
        TextView mAttachmentName;
        ImageView mCancel, mDownload;
        LinearLayout mAttachmentDownloadLay;
        FrameLayout mFileUplaodLay;
        ImageView mStatusIcon;
        TextView mStatus;

        public UserViewHolder(View v, ClickListenerInterface.ClickListener click) {
            super(v, click);
            mTitle = v.findViewById(R.id.title_name);
            mDis = v.findViewById(R.id.dis);
            mFormDetail = v.findViewById(R.id.form_detail);
            mDownloadSample = v.findViewById(R.id.download_sample);
            mSampleName = v.findViewById(R.id.sample_name);
            mSampleFormLay = v.findViewById(R.id.sample_form_lay);
            mAttachment = v.findViewById(R.id.attachment);
            mAttachmentLay = v.findViewById(R.id.attachment_lay);
            mAttachmentName = v.findViewById(R.id.attachment_name);
            mCancel = v.findViewById(R.id.cancel);
            mDownload = v.findViewById(R.id.download);
            mAttachmentDownloadLay = v.findViewById(R.id.attachment_download_lay);
            mFileUplaodLay = v.findViewById(R.id.file_uplaod_lay);
            mStatusIcon = v.findViewById(R.id.status_icon);
            mStatus = v.findViewById(R.id.status);

            // These two rows are hidden once here, and no bind in this class shows them again, so
            // document rows never display them.
            mFormDetail.setVisibility(View.GONE);
            mSampleFormLay.setVisibility(View.GONE);

            mCancel.setOnTouchListener(new OnTouchClickListnerToPerformClick());
            mDownload.setOnTouchListener(new OnTouchClickListnerToPerformClick());
            mAttachmentLay.setOnTouchListener(new OnTouchClickListnerToPerformClick());

            // Cancel only swaps the download row back to the upload row on screen and reports
            // nothing to the click listener; the next bind shows the download row again if
            // uploaded_document_name is still set.
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAttachmentDownloadLay.setVisibility(View.GONE);
                    mAttachmentLay.setVisibility(View.VISIBLE);
                }
            });

            // Reports the download icon's own id, together with the _id and position of the row
            // last bound to this holder.
            mDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                click.onClicked(v.getId(), _id, null, position);
                }
            });

            // The upload row reports mAttachment's id rather than its own, so the listener
            // receives the attachment text view's id for this action.
            mAttachmentLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClicked(mAttachment.getId(), _id, null, position);
                }
            });
        }

        /**
         * Left empty, so calls to handle do nothing for document rows.
         */
        @Override
        public void handle(int position, boolean has_load_more) {

        }
    }
}
