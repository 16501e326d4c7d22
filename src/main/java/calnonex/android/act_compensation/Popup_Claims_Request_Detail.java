/*
 * Parses the claim from the launching intent into ClaimsDetails and fills the popup's fields once,
 * in onCreate. Dates are reformatted for display. The status widget is built from the approver
 * chain when there is one, and from the plain status otherwise. One tappable row is added for each
 * proof, and a tap builds a download URL from the claim id, the proof slug and the session token
 * and passes the file extension to DocumentsViewer.
 */
package calnonex.android.act_compensation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.status.Status;
import calnonex.android.webView.DocumentsViewer;

/**
 * Popup with one claim: the claim JSON arrives as text in Constants.EXTRA_PARAM. Its proofs are
 * listed by name and each opens in DocumentsViewer.
 */
public class Popup_Claims_Request_Detail extends AbstractActBaseCustomJsonRequest {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.popup_claims_request_detail);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        try {
            // Malformed JSON shows an error and closes the popup before any field is filled.
            JSONObject claim = new JSONObject(getIntent().getStringExtra(Constants.EXTRA_PARAM));
            setDetails(new ClaimsDetails(claim));
        } catch (JSONException e) {
            Constants.showError(this, getString(R.string.unable_to_fetch_claim_details));
            finish();
        }
    }

    private void setDetails(final ClaimsDetails details) {
        ((TextView) findViewById(R.id.exp_type)).setText(details.getExp_type());
        ((TextView) findViewById(R.id.amount)).setText(details.getAmount());
        ((TextView) findViewById(R.id.bill_no)).setText(details.getBill_no());
        ((TextView) findViewById(R.id.bill_date)).setText(Constants.StringToDate(details.getBill_date(), Constants.DD_MM_YYYY, Constants.DD_MMM_YY1));
        ((TextView) findViewById(R.id.req_on)).setText(Constants.StringToDate(details.getClaim_date(), Constants.DD_MM_YY, Constants.DD_MMM_YY1));
        ((TextView) findViewById(R.id.bill_detail)).setText(details.getBill_detail());
        TextView comment = findViewById(R.id.comment);
        comment.setText(details.getComment());
        // The comment line is hidden when empty rather than showing as a blank row.
        comment.setVisibility(Constants.TextUtils_isEmpty(details.getComment()) ? View.GONE : View.VISIBLE);

        Status status = findViewById(R.id.status);
        // An empty approver chain counts as absent, so only the status is shown.
        if (details.getApprover_chain() != null && details.getApprover_chain().length() > 0)
            status.generateFormFromQuestion(details.getApprover_chain());
        else
            status.generateFormFromQuestion(details.getStatus());

        LinearLayout proofs = findViewById(R.id.proofs);
        for (final ClaimsDetails.ClaimProof proof : details.getProofs()) {
            // Each proof row is its own inflated TextView with no parent, and it is added to the
            // proofs layout below.
            TextView file = (TextView) View.inflate(this, R.layout.popup_claims_request_proof, null);
            file.setText(proof.name);
            file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null name is treated as empty so the extension lookup below has a string
                    // to work on.
                    String name = proof.name == null ? "" : proof.name;
                    Intent intent = new Intent(Popup_Claims_Request_Detail.this, DocumentsViewer.class);
                    // The token is put in the query string without its first seven characters.
                    intent.putExtra(Constants.EXTRA_PARAM, APIConstants.ACT_COMP_CLAIMS_DOWN + details.get_id() + "/" + proof.slug
                            + "?access_token=" + CalnonexApplication.getInstance().getAuthToken().substring(7));
                    // The extension is the text after the last dot, taken only when that dot is
                    // not the first character: "bill.pdf" gives "pdf", while ".pdf" and "bill"
                    // give an empty string.
                    intent.putExtra(Constants.EXTRA_PARAM_1, name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1) : "");
                    startActivity(intent);
                }
            });
            proofs.addView(file);
        }
        // With no proofs the whole section is hidden.
        proofs.setVisibility(details.getProofs().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: PopUp Claim Request Detail");
        mTracker.setScreenName(getCompanyName() + " Screen: PopUp Claim Request Detail");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Nothing is loaded over the network here, so there is nothing to retry.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int code) {
    }
}
