/*
 * Shows one community's pending join requests in a bottom sheet. newInstance packs a title, the
 * requests as a JSON string and the community id into arguments, and onCreate unpacks them. show()
 * adds the sheet and stores the InterfacePenSheetShowing listener. Each answer goes to that
 * listener before the row is removed locally. The answered flag carries from the rows to
 * onDestroy, which tells the listener whether anything changed.
 */
package calnonex.android.community.pending_req;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

/**
 * Bottom sheet with the join requests of one community, each with approve and reject. An answered
 * request leaves the list, and the host reloads its communities when the sheet closes.
 */
public class Pend_ReqFragment extends BottomSheetDialogFragment {

    private static final String ARG_COMM_ID = "comm_id";
    private JSONArray data;
    private String title, comm_id;
    private InterfacePenSheetShowing listener;
    /**
     * Turns true after the first request is sent to the listener, and is passed to it as
     * isLoadingRequired when the sheet goes away.
     */
    private boolean answered = false;

    public static Pend_ReqFragment newInstance(String title, String data, String comm_id) {
        Pend_ReqFragment fragment = new Pend_ReqFragment();
        Bundle args = new Bundle();
        args.putString(Constants.STATUS_TITLE, title);
        args.putString(Constants.STATUS_DATA, data);
        args.putString(ARG_COMM_ID, comm_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The transaction is only scheduled, so the listener is stored before the fragment's onCreate
     * runs. The listener hears showing=true at once, with no reload needed.
     */
    public void show(FragmentManager fragmentManager, InterfacePenSheetShowing listener) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, getTag());
        // The commit goes through even after the host has saved its state, at the risk of losing
        // the sheet on restore.
        ft.commitAllowingStateLoss();
        this.listener = listener;
        listener.notifyPendShowing(true, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comm_id = getArguments().getString(ARG_COMM_ID);
        try {
            // Malformed request JSON gives an empty list rather than a crash, so the sheet opens
            // with "(0)".
            data = new JSONArray(getArguments().getString(Constants.STATUS_DATA));
        } catch (JSONException e) {
            data = new JSONArray();
        }
        title = getArguments().getString(Constants.STATUS_TITLE);
        // The listener field is not kept in the arguments. After recreation it can only be
        // recovered from a parent fragment that implements the interface.
        if (listener == null && getParentFragment() instanceof InterfacePenSheetShowing)
            listener = (InterfacePenSheetShowing) getParentFragment();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.act_m_status_bottom_sheet, null);
        dialog.setContentView(contentView);
        ((TextView) contentView.findViewById(R.id.title)).setText(title + " (" + data.length() + ")");
        RecyclerView list = (RecyclerView) contentView.findViewById(R.id.status_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RequestAdapter());
    }

    @Override
    public void onDestroy() {
        // Reports closing with whether any request was answered; no listener means nobody is told.
        if (listener != null)
            listener.notifyPendShowing(false, answered);
        super.onDestroy();
    }

    class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            TextView chip_data_1, chip_data_2;
            ImageView profile_image;

            Holder(View itemView) {
                super(itemView);
                chip_data_1 = (TextView) itemView.findViewById(R.id.chip_data_1);
                chip_data_2 = (TextView) itemView.findViewById(R.id.chip_data_2);
                profile_image = (ImageView) itemView.findViewById(R.id.profile_image);
                itemView.findViewById(R.id.approve).setOnClickListener(v -> answer(true));
                itemView.findViewById(R.id.reject).setOnClickListener(v -> answer(false));
            }

            /**
             * Sends the request before removing it, so the position still points at the right
             * entry. With A, B, C, approving B sends B's "_id" and removes index 1, leaving A, C,
             * and the row animates out. An entry without "_id" sends nothing and stays.
             */
            void answer(boolean approve) {
                int pos = getAdapterPosition();
                try {
                    listener.approveOrReject(approve, comm_id, data.getJSONObject(pos).getString("_id"));
                } catch (JSONException e) {
                    return;
                }
                answered = true;
                data.remove(pos);
                notifyItemRemoved(pos);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adap_pending_request, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The first line uses "full_name", or else display_detail[0]. The second line uses
            // display_detail[1], or "" when the array is missing. For example, with no name and
            // ["Dev","Sales"] the rows read "Dev" and "Sales".
            JSONObject request = data.optJSONObject(position);
            JSONArray display_detail = request.optJSONArray("display_detail");
            holder.chip_data_1.setText(request.optString("full_name", display_detail == null ? "" : display_detail.optString(0)));
            holder.chip_data_2.setText(display_detail == null ? "" : display_detail.optString(1));
            // Holders are recycled, so the default picture is set first. Otherwise a request
            // without "profile_pic" would show the previous row's photo.
            holder.profile_image.setImageResource(R.drawable.dashboardprofile);
            String profile_pic = request.optString("profile_pic");
            if (!Constants.TextUtils_isEmpty(profile_pic))
                Picasso.with(holder.profile_image.getContext()).load(profile_pic).placeholder(R.drawable.dashboardprofile).into(holder.profile_image);
        }

        @Override
        public int getItemCount() {
            // Follows the live array, so the count drops as answered requests are removed.
            return data.length();
        }
    }
}
