/*
 * Shows a list of JSON records as document cards, putting each record's "title" in the title view
 * and its "letter_type_name" in the attachment-name view. getViewType reports one item type for
 * every position. onCreateViewHolder inflates a UserViewHolder for that type, and onBindViewHolder
 * fills it from data at the given position, then stores the record's "_id" and the position on it.
 * The holder's download icon hands that stored _id and position to the click listener, so a tap
 * reports whichever record was bound to the card last.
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

public class LettersAdapter extends BaseRecyclerAdapter<JSONObject> {

    /**
     * The only type getViewType returns; onCreateViewHolder compares against it to decide whether
     * to build a card itself.
     */
    public final int VIEW_TYPE_ITEM = 0;

    public LettersAdapter(RecyclerView rvData, List<JSONObject> list,
                          BaseRecyclerAdapter.LoadNewData loadNewData,
                          ClickListenerInterface.ClickListener listener) {
        // The list, load callback and click listener go straight to the base adapter along with a
        // fixed false flag; this class keeps none of them.
        super(rvData, list, loadNewData, false, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_documents, parent, false);
            return new UserViewHolder(view, click);
        }
        // Any viewType other than VIEW_TYPE_ITEM is left to the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders that are not UserViewHolder skip the field filling and only get the base bind
        // below.
        if (holder instanceof UserViewHolder) {
            JSONObject s = data.get(position);
            UserViewHolder userViewHolder = (UserViewHolder) holder;

            // Each field is read in its own try, so a missing key skips only that field. When the
            // value is empty or missing, the view is left blank.
            userViewHolder.mTitle.setText("");
            // The blank set just above matters because holders are reused: without it a recycled
            // card would keep an earlier record's title whenever "title" is empty or absent.
            try
            {
                if (!Constants.TextUtils_isEmpty(s.getString("title")))
                {
                    userViewHolder.mTitle.setText( s.getString("title"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Same reset for the attachment line, which shows the record's letter type name.
            userViewHolder.mAttachmentName.setText("");
            try
            {
                if (!Constants.TextUtils_isEmpty(s.getString("letter_type_name"))) {
                    userViewHolder.mAttachmentName.setText(s.getString("letter_type_name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The _id and position stored here are what the download listener reports on a tap;
            // _id is not cleared first, so a record without "_id" keeps the value from the
            // holder's earlier bind.
            try {
                userViewHolder._id = s.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userViewHolder.position = position;
        }
        // The base bind runs for every holder, after this class has filled its own fields.
        super.onBindViewHolder(holder, position);
    }


    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView mTitle;
        TextView mDis;
        TextView mFormDetail;
        LinearLayout mSampleFormLay;
        TextView mAttachmentName;
        TextView mSampleName;
        ImageView mDownloadSample;
        LinearLayout mAttachmentLay;
        ImageView mCancel;
        LinearLayout mAttachmentDownloadLay;
        TextView mAttachment;
        FrameLayout mFileUplaodLay;
        ImageView mDownload;

        public UserViewHolder(View itemView, ClickListenerInterface.ClickListener click) {
            super(itemView, click);

            mTitle = (TextView) itemView.findViewById(R.id.title_name);
            mDis = (TextView) itemView.findViewById(R.id.dis);
            mFormDetail = (TextView) itemView.findViewById(R.id.form_detail);
            mDownloadSample = (ImageView) itemView.findViewById(R.id.download_sample);
            mSampleName = (TextView) itemView.findViewById(R.id.sample_name);
            mSampleFormLay = (LinearLayout) itemView.findViewById(R.id.sample_form_lay);
            mAttachment = (TextView) itemView.findViewById(R.id.attachment);
            mAttachmentLay = (LinearLayout) itemView.findViewById(R.id.attachment_lay);
            mAttachmentName = (TextView) itemView.findViewById(R.id.attachment_name);
            mCancel = (ImageView) itemView.findViewById(R.id.cancel);
            mDownload = (ImageView) itemView.findViewById(R.id.download);
            mAttachmentDownloadLay = (LinearLayout) itemView.findViewById(R.id.attachment_download_lay);
            mFileUplaodLay = (FrameLayout) itemView.findViewById(R.id.file_uplaod_lay);

            // GONE takes the form detail, sample form and description out of the layout, while
            // INVISIBLE hides the cancel icon but keeps the space it takes.
            mFormDetail.setVisibility(View.GONE);
            mSampleFormLay.setVisibility(View.GONE);
            mAttachmentDownloadLay.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.INVISIBLE);
            mDis.setVisibility(View.GONE);


            // The listener reads _id and position when tapped, not when it is created, so it
            // reports the values from the latest bind; no cancel handler is passed.
            mDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClicked(v.getId(), _id, null, position);
                }
            });
            mDownload.setOnTouchListener(new OnTouchClickListnerToPerformClick());
        }

        /**
         * Both arguments are ignored for these cards.
         */
        @Override
        public void handle(int whatToDo, boolean isSelected) {
        }
    }

}
