/*
 * Shows the details of one time-off request that arrives as a parcelable intent extra: type,
 * request date, duration, comment, an optional attachment, an optional swap line and the approval
 * status. When the extra is missing it shows a toast and closes before any view is bound. onCreate
 * looks up all views first and then calls setData once. setData also stores the request id and
 * file extension that onClick later uses to open the attachment in DocumentsViewer.
 */
package calnonex.android.act_timeoff_components;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONArray;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_timeoff_components.status.Status;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.webView.DocumentsViewer;

public class Popup_TimeOff_Request_Detail extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {

    public TextView req_type, req_on, duration, comment, status_text, swap_text;
    public Status mStatus;
    public TextView attachment;
    public View attachment_lay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_leave_req_detail);

        TimeoffReqDetails leaveModel = getIntent().getParcelableExtra(Constants.EXTRA_PARAM);

        if (leaveModel == null) {
            Constants.Toast(this, getString(R.string.nothing_to_display));
            finish();
            return;
        }

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.requested_leave_detail));
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        comment = (TextView) findViewById(R.id.comment);
        req_type = (TextView) findViewById(R.id.req_type);
        duration = (TextView) findViewById(R.id.duration);
        req_on = (TextView) findViewById(R.id.req_on);
        mStatus = findViewById(R.id.status);

        status_text = findViewById(R.id.status_text);
        // Hidden by default; setData shows it only for the four status codes that take the
        // direct-decision branch.
        status_text.setVisibility(View.GONE);

        swap_text = findViewById(R.id.swap_text);
        attachment = findViewById(R.id.attachment);
        attachment_lay = findViewById(R.id.attachment_lay);

        setData(leaveModel);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: PopUp Requested Leave Detail Page");
        mTracker.setScreenName(getCompanyName() + " Screen: PopUp Requested Leave Detail Page");
        String cc = getCompanyName();
        mTracker.set("&cd1", cc);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "PopUp Requested Leave Detail Page", null);
    }

    /**
     * Needs every view field bound by onCreate first, since each one is dereferenced without a
     * null check.
     */
    private void setData(TimeoffReqDetails leaveModel) {
        getResources().getString(R.string.na);
        req_type.setText(leaveModel.getName());
        req_on.setText(leaveModel.getRequest_on());

        comment.setText(leaveModel.getComment());
        // The attachment row starts hidden and its click listener is attached only for a non-empty
        // filename, so onClick can only run after _id has been set.
        attachment_lay.setVisibility( View.GONE);

        String file_s = leaveModel.getDoc_file_filename();
        // The extension is computed before the emptiness check, so it is set for every request,
        // including one with an empty filename.
        file_ext = Constants.getFileExtension(file_s);
        if (!Constants.TextUtils_isEmpty(file_s)) {
            attachment_lay.setVisibility( View.VISIBLE);
            attachment.setText(file_s);
            attachment_lay.setOnClickListener(this);
            _id = leaveModel.get_id();
        }

        if (leaveModel.isRequested_by()) {
            findViewById(R.id.req_by_admin).setVisibility(View.VISIBLE);
        }

        duration.setText(leaveModel.getDisplay_string());

        // With leave "Casual" and duration "2 days", this builds "Swapped from : Casual (2 days)",
        // with the leave name in opaque green and the duration in grey.
        if (Constants.TextUtils_isEmpty(leaveModel.getSwap_from_leave())) {
            swap_text.setVisibility(View.GONE);
        } else {
            swap_text.setVisibility(View.VISIBLE);
            String leaveString = leaveModel.getSwap_from_leave();
            String durationString = leaveModel.getSwap_leave_duration();

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder("Swapped from : ");  // Append all the SpannableStrings to the builder
            // Each part is added only when non-empty. With no leave name but a duration of "1
            // day", the text is "Swapped from :  (1 day)".
            if (leaveString != null && !leaveString.isEmpty()) {
                SpannableString lstr = new SpannableString(leaveString);
                lstr.setSpan(new ForegroundColorSpan(0xFF008000), 0, lstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(lstr);
            }

            if (durationString != null && !durationString.isEmpty()) {
                stringBuilder.append(" (");
                SpannableString str = new SpannableString(durationString);
                str.setSpan(new ForegroundColorSpan(0xFF808080), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(str);
                stringBuilder.append(")");
            }
            swap_text.setText(stringBuilder);
        }


        int status = leaveModel.getStatus();
        // For status -1, the status view's children are removed before the branches below fill it
        // again.
        if (status == -1) {
            mStatus.removeAllViews();
        }

        // Codes 8, 9, 12 and 13 build the widget from the code alone and add a text label. Any
        // other code uses the approver chain when it has entries, and otherwise uses the code
        // alone.
        if (status != 8 && status != 9
                && status != 12 && status != 13) {// If not approved or rejected directly by admin or team lead
            JSONArray approver_chain = leaveModel.getApprover_chain();
            if (approver_chain != null && approver_chain.length() > 0) {
                mStatus.generateFormFromQuestion(approver_chain, true, status);
            } else {// other cases
                mStatus.generateFormFromQuestion(status);
            }
        } else {// if approved or rejected directly by admin or team lead
            mStatus.generateFormFromQuestion(status);
            status_text.setVisibility(View.VISIBLE);
            status_text.setText(getApproverStatus(status));
        }

        // When a cancellation chain is present, it is added to the same status view after the main
        // status.
        JSONArray cancle_approver_chain = leaveModel.getCancle_approver_chain();// for cancel approval

        if(cancle_approver_chain!=null && cancle_approver_chain.length()>0)
        {
            mStatus.cancleApproverChain(cancle_approver_chain,status);
        }
    }

    /**
     * Both fields are written by setData and read by onClick.
     */
    private String _id;
    String file_ext;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.attachment_lay) {
            // Builds the attachment URL from the request id and appends the stored auth token,
            // minus its first seven characters, as the access_token query parameter. The viewer
            // also receives the file extension.
            String url = APIConstants.ACT_TIMEOFF_REQUESTS_ATTACH + _id + "?access_token=" + CalnonexApplication.getInstance().getAuthToken().substring(7);
            Intent act = new Intent(this, DocumentsViewer.class);
            act.putExtra(Constants.EXTRA_PARAM, url);
            act.putExtra(Constants.EXTRA_PARAM_1, file_ext);
            startActivity(act);
        }
    }

    /**
     * Maps the four direct-decision codes to their labels. Any other code gives an empty string,
     * but setData calls this only for those four.
     */
    private String getApproverStatus(int status) {
        if (status == 8) {
            return "(Approved by Admin)";
        } else if (status == 9) {
            return "(Rejected by Admin)";
        } else if (status == 12) {
            return "(Approved by Team Lead)";
        } else if (status == 13) {
            return "(Rejected by Team Lead)";
        }
        return "";
    }

    /**
     * Does nothing, because all data comes from the intent and nothing is loaded from the network.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int pager) {

    }
}
