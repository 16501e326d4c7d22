/*
 * Binds pre-join form entries, kept as raw JSON objects, into rows of one layout whose look
 * depends on the integer form_type. Type 1 shows a form-details prompt that changes when verified.
 * Type 2 shows a prompt that opens an online submission link. Type 3 shows a sample file plus an
 * upload area, and type 4 shows a sample file with a hard-copy instruction. Each UserViewHolder
 * keeps what its taps need from the last bind: form _id, position, file_url, the online flag and
 * the link. It hands these to the constructor's click listener or, for online forms, to a browser
 * intent.
 */
package calnonex.android.candidate_portal.adapters;

import android.content.Intent;
import android.net.Uri;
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

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.social.listener.OnTouchClickListnerToPerformClick;

public class PrejoinFormsAdapter extends BaseRecyclerAdapter<JSONObject> {


    public final int VIEW_TYPE_ITEM = 0;

    /**
     * The load callback, the false flag and the listener go to BaseRecyclerAdapter, whose context,
     * data and click fields are used below.
     */
    public PrejoinFormsAdapter(RecyclerView recycler_view, List<JSONObject> datas, LoadNewData loadNewData, ClickListenerInterface.ClickListener click) {
        super(recycler_view, datas, loadNewData, false, click);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_ITEM is built by the base adapter.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_prjoin_forms, parent, false);
            return new UserViewHolder(view, click);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            final JSONObject jsonObject = data.get(position);
            final UserViewHolder userViewHolder = (UserViewHolder) (holder);
            // If form_type cannot be read, formtype stays 0. That matches no branch below, so the
            // row keeps the section visibility it had from its previous bind.
            boolean verified = false;
            int formtype = 0;
            // form_type is read as an int first. If that throws, it is read again as a string and
            // parsed. When both fail, as with a missing key or a value such as "abc", formtype
            // stays 0.
            try {
                formtype = jsonObject.getInt("form_type");
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    formtype = Integer.parseInt(jsonObject.getString("form_type"));
                } catch (JSONException | NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
            verified = jsonObject.optBoolean("verified", false);
            // Only type 2 marks the holder as online. The form-details tap then opens a link
            // instead of calling the listener.
            if (formtype == 2)
                userViewHolder.isOnline = true;
            else
                userViewHolder.isOnline = false;


            // Types 1 and 2 share the form-details layout. The sample row, attachment row and form
            // badge are hidden first so a recycled row starts plain, and type 1 shows the badge
            // again only when verified.
            if (formtype == 1 || formtype == 2) {
                userViewHolder.form_detail_layout.setVisibility(View.VISIBLE);
                userViewHolder.mSampleFormLay.setVisibility(View.GONE);
                userViewHolder.mAttachmentDownloadLay.setVisibility(View.GONE);
                userViewHolder.form_verified.setVisibility(View.GONE);
                if (formtype == 1) {
                    if (verified) {
                        userViewHolder.mFormDetail.setText(context.getResources().getString(R.string.view_form_details));
                        userViewHolder.form_verified.setVisibility(View.VISIBLE);
                    } else
                        userViewHolder.mFormDetail.setText(context.getResources().getString(R.string.fill_edit_form_details));

                } else {
                    // For type 2 the link is stored on the holder. A missing key stores null, and
                    // the tap handler then returns without doing anything.
                    userViewHolder.mFormDetail.setText(context.getResources().getString(R.string.click_to_submit_online));
                    try {
                        userViewHolder.online_submission_url = jsonObject.getString("online_submission_url");
                    } catch (JSONException e) {
                        userViewHolder.online_submission_url = null;
                        e.printStackTrace();
                    }
                }
            } else if (formtype == 3) {
                // Type 3 shows the sample row and the attachment area. The sample name comes from
                // upload_filename and is left as it was when that value is empty or missing.
                userViewHolder.form_detail_layout.setVisibility(View.GONE);
                userViewHolder.mSampleFormLay.setVisibility(View.VISIBLE);
                userViewHolder.mAttachmentDownloadLay.setVisibility(View.VISIBLE);
                try {
                    if (!Constants.TextUtils_isEmpty(jsonObject.getString("upload_filename")))
                        userViewHolder.mSampleName.setText(jsonObject.getString("upload_filename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // A non-empty candidate_uploaded_file swaps the upload prompt for the file row.
                // When verified, the verified icon shows and cancel is hidden; otherwise the
                // reverse.
                if (!Constants.TextUtils_isEmpty(jsonObject.optString("candidate_uploaded_file", ""))) {
                    userViewHolder.mAttachmentLay.setVisibility(View.GONE);
                    userViewHolder.mAttachmentDownloadLay.setVisibility(View.VISIBLE);
                    userViewHolder.mVerified.setVisibility(verified ? View.VISIBLE : View.GONE);
                    userViewHolder.mCancel.setVisibility(verified ? View.GONE : View.VISIBLE);
                    try {
                        if (!Constants.TextUtils_isEmpty(jsonObject.getString("candidate_uploaded_file")))
                            userViewHolder.mAttachmentName.setText(jsonObject.getString("candidate_uploaded_file"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    userViewHolder.mAttachmentLay.setVisibility(View.VISIBLE);
                    userViewHolder.mAttachmentDownloadLay.setVisibility(View.GONE);
                }
                userViewHolder.sample_info.setText(context.getResources().getString(R.string.download_file_to_be_filled_and_uploaded));
                // file_url defaults to an empty string and is the value the sample download tap
                // reports.
                userViewHolder.file_url = jsonObject.optString("file_url", "");
            } else if (formtype == 4) {
                // Type 4 shows the sample row with the hard-copy instruction and hides the
                // attachment area completely. The sample name comes from hardcopy_file.
                userViewHolder.form_detail_layout.setVisibility(View.GONE);
                userViewHolder.mSampleFormLay.setVisibility(View.VISIBLE);
                userViewHolder.mAttachmentDownloadLay.setVisibility(View.GONE);
                try {
                    if (!Constants.TextUtils_isEmpty(jsonObject.getString("hardcopy_file")))
                        userViewHolder.mSampleName.setText(jsonObject.getString("hardcopy_file"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userViewHolder.sample_info.setText(context.getResources().getString(R.string.download_file_to_be_filled_and_hardcopy_submitted));
                userViewHolder.file_url = jsonObject.optString("file_url", "");
            }


            // The title is cleared first, so a missing or empty name leaves it blank rather than
            // showing the previous row's title.
            userViewHolder.mTitle.setText("");
            try {
                if (!Constants.TextUtils_isEmpty(jsonObject.getString("name")))
                    userViewHolder.mTitle.setText(jsonObject.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The description is hidden when empty. If the key is missing, the exception skips
                // both branches, so visibility stays as it was after the last bind.
                if (!Constants.TextUtils_isEmpty(jsonObject.getString("description"))) {
                    userViewHolder.mDis.setVisibility(View.VISIBLE);
                    userViewHolder.mDis.setText(jsonObject.getString("description"));
                } else
                    userViewHolder.mDis.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // This _id is what the form-details and attachment taps report. If the key is
                // missing, the holder keeps the _id from its previous bind.
                userViewHolder._id = jsonObject.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The position is stored beside _id so each tap can report which row it came from.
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
     * Holds one form row's views plus the state its click handlers read from the last bind. That
     * state is isOnline, online_submission_url and file_url, together with the inherited _id and
     * position.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {

        TextView mTitle, mDis, mFormDetail, mSampleName, mAttachment, mAttachmentName;
        ImageView mDownloadSample, mCancel, mVerified;
        LinearLayout mSampleFormLay, mAttachmentLay, mAttachmentDownloadLay;
        FrameLayout mFileUplaodLay;
        TextView sample_info;
        LinearLayout form_detail_layout;
        ImageView form_verified;
        Boolean isOnline;
        String online_submission_url;
        String file_url;


        public UserViewHolder(View itemView, final ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            mTitle = itemView.findViewById(R.id.title_name);
            mDis = itemView.findViewById(R.id.dis);
            mFormDetail = itemView.findViewById(R.id.form_detail);
            mDownloadSample = itemView.findViewById(R.id.download_sample);
            mSampleName = itemView.findViewById(R.id.sample_name);
            mSampleFormLay = itemView.findViewById(R.id.sample_form_lay);
            mAttachment = itemView.findViewById(R.id.attachment);
            mAttachmentLay = itemView.findViewById(R.id.attachment_lay);
            mAttachmentName = itemView.findViewById(R.id.attachment_name);
            mCancel = itemView.findViewById(R.id.cancel);
            mVerified = itemView.findViewById(R.id.verified);
            mAttachmentDownloadLay = itemView.findViewById(R.id.attachment_download_lay);
            mFileUplaodLay = itemView.findViewById(R.id.file_uplaod_lay);
            sample_info = itemView.findViewById(R.id.sample_info);
            form_detail_layout = itemView.findViewById(R.id.form_detail_layout);
            form_verified = itemView.findViewById(R.id.form_verified);

            // Until the first bind, the row starts with the form-details layout shown and the
            // sample and attachment rows hidden.
            form_detail_layout.setVisibility(View.VISIBLE);
            mSampleFormLay.setVisibility(View.GONE);
            mAttachmentDownloadLay.setVisibility(View.GONE);
            mDownloadSample.setOnTouchListener(new OnTouchClickListnerToPerformClick());
            mCancel.setOnTouchListener(new OnTouchClickListnerToPerformClick());
            mAttachmentLay.setOnTouchListener(new OnTouchClickListnerToPerformClick());
            // Cancel only switches this row back to the upload prompt on screen. It makes no
            // listener call here.
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAttachmentDownloadLay.setVisibility(View.GONE);
                    mAttachmentLay.setVisibility(View.VISIBLE);
                }
            });
            // The sample download reports the file URL in the id slot of onClicked, not the form
            // _id.
            mDownloadSample.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onClicked(view.getId(), file_url, null, position);
                }
            });
            form_detail_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Online forms open online_submission_url with a generic VIEW intent started
                    // from the row's context. Other forms report the form _id and position to the
                    // listener.
                    if (isOnline) {
                        if (online_submission_url == null) return;
                        Intent viewIntent =
                                new Intent("android.intent.action.VIEW", Uri.parse(online_submission_url));
                        view.getContext().startActivity(viewIntent);
                    } else {
                        click.onClicked(view.getId(), _id, null, position);
                    }

                }
            });

            // A tap on the upload area reports the attachment text view's id with the form _id and
            // position.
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
