/*
 * Binds form rows, with one JSONObject per row, into the adapt_card_documents layout shared with
 * DocumentsAdapter, and a numeric "form_type" chooses which rows are visible. Type 1 shows a fill
 * or update action text that depends on "submitted". Type 2 shows an online-submission action that
 * opens "online_submission_url" in a browser. Type 3 shows a sample-file row plus an upload or
 * download row. onBindViewHolder writes isOnline, the URL, _id and position into the holder, and
 * the listeners set up once in the constructor read those fields when clicked, so a recycled
 * holder acts for the row bound to it last.
 */
package calnonex.android.profile.other_details.adapters;

import android.content.Intent;
import android.net.Uri;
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

public class FormsAdapter extends BaseRecyclerAdapter<JSONObject> {
    public final int VIEW_TYPE_ITEM = 0;

    public FormsAdapter(RecyclerView recyclerView, List<JSONObject> list, LoadNewData loadnewData, ClickListenerInterface.ClickListener cl) {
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

            // form_type may arrive as a number or as a numeric string
            int type = 0;
            // A missing key fails both reads and leaves type 0. Type 0 matches none of the
            // branches below, so the row visibility stays as the constructor or this holder's
            // previous bind left it.
            try {
                type = observationInfo.getInt("form_type");
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    type = Integer.parseInt(observationInfo.getString("form_type"));
                } catch (JSONException | NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }

            // isOnline is written on every bind, so the boxed Boolean that the mFormDetail
            // listener reads is set before the row is shown.
            if(type == 2)
                userViewHolder.isOnline = true;
            else
                userViewHolder.isOnline = false;

            // A missing submitted flag counts as not submitted.
            boolean isSubmitted = false;
            try {
                isSubmitted = observationInfo.getBoolean("submitted");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Types 1 and 2 share the action text row. The sample, download and upload rows are
            // hidden.
            if (type == 1 || type == 2) {
                userViewHolder.mFormDetail.setVisibility(View.VISIBLE);
                userViewHolder.mAttachmentLay.setVisibility(View.GONE);
                userViewHolder.mSampleFormLay.setVisibility(View.GONE);
                userViewHolder.mAttachmentDownloadLay.setVisibility(View.GONE);
                // For type 1 the text depends only on submitted: update_form_details when it is
                // true, fill_form_details otherwise.
                if (type == 1) {
                    if (isSubmitted)
                        userViewHolder.mFormDetail.setText(context.getResources().getString(R.string.update_form_details));
                    else
                        userViewHolder.mFormDetail.setText(context.getResources().getString(R.string.fill_form_details));
                }else {
                    userViewHolder.mFormDetail.setText(context.getResources().getString(R.string.submit_onlin));
                    try {
                        // The URL is read only for type 2 rows, which are the only rows whose
                        // action click opens it.
                        userViewHolder.online_submission_url = observationInfo.getString("online_submission_url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else if (type == 3) {
                // The download row made visible here is settled by the submitted check below. A
                // submitted form keeps it and hides the upload row, and an unsubmitted one swaps
                // it for the upload row.
                userViewHolder.mFormDetail.setVisibility(View.GONE);
                userViewHolder.mSampleFormLay.setVisibility(View.VISIBLE);
                userViewHolder.mAttachmentDownloadLay.setVisibility(View.VISIBLE);

                try {
                    // upload_filename here, and user_uploaded_file_name below, replace the text
                    // only when non-empty, so an empty or missing value keeps whatever the view
                    // showed before.
                    if (!Constants.TextUtils_isEmpty(observationInfo.getString("upload_filename"))) {
                        userViewHolder.mSampleName.setText(observationInfo.getString("upload_filename"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (isSubmitted) {
                    userViewHolder.mAttachmentLay.setVisibility(View.GONE);
                    userViewHolder.mAttachmentDownloadLay.setVisibility(View.VISIBLE);
                    userViewHolder.mDownload.setVisibility(View.VISIBLE);
                    try {
                        if (!Constants.TextUtils_isEmpty(observationInfo.getString("user_uploaded_file_name"))) {
                            userViewHolder.mAttachmentName.setText(observationInfo.getString("user_uploaded_file_name"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    userViewHolder.mAttachmentLay.setVisibility(View.VISIBLE);
                    userViewHolder.mAttachmentDownloadLay.setVisibility(View.GONE);
                }
            }


            // Title and description are bound for every type, type 0 included. The description is
            // read with getString, so a missing key throws and the catch hides mDis.
            userViewHolder.mTitle.setText("");
            try {
                if (!Constants.TextUtils_isEmpty(observationInfo.getString("name"))) {
                    userViewHolder.mTitle.setText(observationInfo.getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (!Constants.TextUtils_isEmpty(observationInfo.getString("description"))) {
                    userViewHolder.mDis.setVisibility(View.VISIBLE);
                    userViewHolder.mDis.setText(observationInfo.getString("description"));
                } else {
                    userViewHolder.mDis.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                userViewHolder.mDis.setVisibility(View.GONE);
            }

            // _id is replaced only when the key is present; every click listener below sends it.
            try {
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
        Boolean isOnline;
        String online_submission_url;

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


            // These are the defaults before any bind: the action text row visible, the sample and
            // download rows hidden. A new holder bound with type 0 shows exactly these.
            mFormDetail.setVisibility(View.VISIBLE);
            mSampleFormLay.setVisibility(View.GONE);
            mAttachmentDownloadLay.setVisibility(View.GONE);

            mDownloadSample.setOnTouchListener(new OnTouchClickListnerToPerformClick());
            mCancel.setOnTouchListener(new OnTouchClickListnerToPerformClick());
            mDownload.setOnTouchListener(new OnTouchClickListnerToPerformClick());
            mAttachmentLay.setOnTouchListener(new OnTouchClickListnerToPerformClick());

            // Cancel only swaps the download row for the upload row on screen, without calling the
            // click listener.
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAttachmentDownloadLay.setVisibility(View.GONE);
                    mAttachmentLay.setVisibility(View.VISIBLE);
                }
            });

            // Download and download-sample each report their own view id with the bound _id and
            // position, so the listener tells the two actions apart by id.
            mDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   click.onClicked(v.getId(), _id, null, position);
                }
            });

            mDownloadSample.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClicked(v.getId(), _id, null, position);
                }
            });

            mFormDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Online forms (type 2) start an ACTION_VIEW intent for online_submission_url
                    // from the view's context; every other type reports the click instead.
                    if(isOnline){
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(online_submission_url));
                        v.getContext().startActivity(browserIntent);
                    }else
                    click.onClicked(v.getId(), _id, null, position);
                }
            });

            // The upload row reports mAttachment's id rather than its own.
            mAttachmentLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClicked(mAttachment.getId(), _id, null, position);
                }
            });
        }

        /**
         * Left empty, so calls to handle do nothing for form rows.
         */
        @Override
        public void handle(int position, boolean has_load_more) {

        }
    }
}
