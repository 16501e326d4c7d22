/*
 * Shows the details of one attendance regularisation request as a popup screen. onCreate parses
 * the JSON string passed under Constants.EXTRA_PARAM and closes with a "nothing to show" toast if
 * it cannot be parsed. Otherwise it binds the views and hands the object to setData, which fills
 * each field. When the request has an uploaded document, setData stores the request id as the tag
 * of the document row and its extension in file_ext. The row's click handler reads both to open
 * DocumentsViewer, so setData must run before that row can be used.
 */
package calnonex.android.act_attendance_components;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONArray;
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

public class Popup_Attendance_Request_Detail extends AbstractActBaseCustomJsonRequest {
    public TextView comment;
    public TextView req_type;
    public TextView req_on;
    public TextView duration;
    public TextView previous_shift;
    public TextView current_shift;
    public Status status;
    public LinearLayout lay_document;
    public LinearLayout shift_details;

    /**
     * Extension of the uploaded document. It stays empty unless setData finds document_uploaded
     * true, and it is sent to the viewer as EXTRA_PARAM_1.
     */
    public String file_ext = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_attendance_req_detail);
        JSONObject _temp = null;
        try{
            // A parse failure leaves _temp null, so the null check below closes the popup instead
            // of showing empty fields.
            _temp = new JSONObject(getIntent().getStringExtra(Constants.EXTRA_PARAM));
        }catch (JSONException e){
            //No Action
        }
        if(_temp == null){
            // Nothing to show
            Constants.Toast(this, getString(R.string.nothing_to_show));
            finish();
            return;
        }
        TextView title = findViewById(R.id.title);
        title.setText(getString(R.string.req_reg_details));
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        comment = findViewById(R.id.comment);
        req_type = findViewById(R.id.req_type);
        duration = findViewById(R.id.duration);
        req_on = findViewById(R.id.req_on);
        previous_shift = findViewById(R.id.previous_shift);
        current_shift = findViewById(R.id.current_shift);
        status = findViewById(R.id.status);
        lay_document = findViewById(R.id.lay_document);
        shift_details = findViewById(R.id.shift_details);

        lay_document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is the regularisation document endpoint, then the request id that
                // setData stored as this row's tag, then the auth token as a query parameter with
                // its first seven characters dropped. The row is only made visible after setData
                // has set that tag.
                String __url = APIConstants.REGULARIZATION_DOCUMENT + lay_document.getTag().toString() +
                        "?access_token=" + CalnonexApplication.getInstance().getAuthToken().substring(7);
                Intent __documentViewerIntent = new Intent(Popup_Attendance_Request_Detail.this, DocumentsViewer.class);
                __documentViewerIntent.putExtra(Constants.EXTRA_PARAM, __url);
                __documentViewerIntent.putExtra(Constants.EXTRA_PARAM_1, file_ext);
                startActivity(__documentViewerIntent);
            }
        });

        setData(_temp);

    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: PopUpRequested Regularisation Detail");
        // [START screen_view_hit]
        mTracker.setScreenName(getCompanyName() + " Screen: PopUpRequested Regularisation Detail");
        String tenantId = getCompanyName();
        mTracker.set("&cd1", tenantId);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END screen_view_hit]

        analytics.setCurrentScreen(this, "PopUpRequested Regularisation Detail", null);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int position) {

    }

    /**
     * Each field is read in its own try block, so one missing key does not stop the later fields
     * from being filled. A missing string key shows the R.string.na text.
     */
    private void setData(JSONObject _obj) {
        try {
            req_type.setText(_obj.getString("request_type"));
        } catch (JSONException e) {
            req_type.setText(getString(R.string.na));
            e.printStackTrace();
        }
        try {
            req_on.setText(_obj.getString("requested_on"));
        } catch (JSONException e) {
            req_on.setText(getString(R.string.na));
            e.printStackTrace();
        }

        try {
            String commentText = _obj.getString("comment");
            // An empty comment is shown as the "not available" text, the same as a missing one.
            if ( Constants.TextUtils_isEmpty(commentText) ){
                commentText = getString(R.string.na);
            }
            comment.setText(commentText);
        } catch (JSONException e) {
            comment.setText(getString(R.string.na));
            e.printStackTrace();
        }
        // Only the presence of requested_by is checked, not its value. The marker is never hidden
        // here, so it keeps its layout visibility when the key is absent.
        if(_obj.has("requested_by")) {
            findViewById(R.id.req_by_admin).setVisibility(View.VISIBLE);
        }
        try {
            String _dur = _obj.getString("date");
            _dur = _dur + "";
            duration.setText(_dur);
        } catch (JSONException e) {
            duration.setText(getString(R.string.na));
            e.printStackTrace();
        }
        try {
            // Status 2 always gets the simple status view. Any other status gets the full
            // approver-chain view when approver_chain has at least one entry, and the simple view
            // when the chain is absent or empty. For example, status 1 with a two-entry chain goes
            // to generateFullFormFromQuestion with both entries.
            int _status = _obj.getInt("status");
            if(_status == 2){
                status.generateFormFromQuestion(_obj.getInt("status"));
            }else{
                if(_obj.has("approver_chain")){
                    // Approver chain exists
                    JSONArray _approverChain = _obj.getJSONArray("approver_chain");
                    if(_approverChain.length() > 0){
                        status.generateFullFormFromQuestion(_approverChain);
                    }else{
                        status.generateFormFromQuestion(_status);
                    }
                }else{
                    status.generateFormFromQuestion(_status);
                }
            }
        } catch (JSONException e) {
            // A missing or non-integer status, or an approver_chain that is not an array, clears
            // the status view entirely.
            status.removeAllViews();
        }
        // optBoolean treats a missing or non-boolean value as false, which hides the document row.
        if(_obj.optBoolean("document_uploaded", false)){
            lay_document.setVisibility(View.VISIBLE);
            lay_document.setTag(_obj.optString("_id"));
            file_ext = _obj.optString("file_ext");
        }else{
            lay_document.setVisibility(View.GONE);
        }
        // The shift section depends only on new_shift. previous_shift is read with optString, so a
        // missing previous shift shows as an empty string.
        if(_obj.has("new_shift")){
            shift_details.setVisibility(View.VISIBLE);
            previous_shift.setText(_obj.optString("previous_shift"));
            current_shift.setText(_obj.optString("new_shift"));
        }else{
            shift_details.setVisibility(View.GONE);
        }
    }
}
