/*
 * Shows a dialog where the user gives a helpdesk ticket a star rating and a comment, then sends
 * both as a JSON PUT to a URL supplied by the caller. setData has to be called before the dialog
 * is first shown, because onCreate puts ticket_id into its label and post_data uses url, act and
 * handler. The done button and the loading layout's retry action both call generateAndPostData,
 * which builds the payload and passes it to post_data. A successful reply hands its "data" object
 * to the ChangeByData callback and closes the dialog. A server "error" status, a parse failure or
 * a network error leaves the dialog open with the loading layout in RETRY.
 */
package calnonex.android.helpdesk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class HelpdeskPopupRateTicket extends Dialog implements LoadingInterface.RetryLoadData{
    /**
     * Activity used for error toasts and passed to the request; it is set only through setData.
     */
    AbstractActBaseCustomJsonRequest act;
    String ticket_id;
    LoadingLayoutHandler lay_loading;
    String url;
    RatingBar rating_bar;
    EditText comment_text;
    ChangeByData handler;
    ImageView company_logo_big;

    public HelpdeskPopupRateTicket(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_helpdesk_rate_popup);
        lay_loading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        comment_text = (EditText) findViewById(R.id.comment_text);
        rating_bar = (RatingBar) findViewById(R.id.rating_bar);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateAndPostData();
            }
        });
        company_logo_big = (ImageView) findViewById(R.id.company_name);
        String logo = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_LOGO);
        // The logo is loaded only when the preference holds a non-empty value; otherwise the image
        // view keeps its layout default.
        if(!Constants.TextUtils_isEmpty(logo))
            Picasso.with(getContext()).load(logo).into(company_logo_big);
        // Registers this dialog so that the loading layout's retry action reaches retryLoadData.
        lay_loading.setReloadHandler(this);
        ((TextView)findViewById(R.id.ticket_id)).setText(ticket_id);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * Stores the ticket id, endpoint, owning activity and result callback without checking any of
     * them.
     */
    public void setData(String i_ticket_id, String i_url, AbstractActBaseCustomJsonRequest i_act,ChangeByData i_handler){
        ticket_id = i_ticket_id;
        url = i_url;
        act = i_act;
        handler = i_handler;
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus tag,int do_on_success) {
        generateAndPostData();
    }
    public void post_data(JSONObject jo){
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest volleyPost = new CustomJsonRequest(Request.Method.PUT, url, jo,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                Log.i("Myapp", response.toString());
                try{
                    // Only a literal "error" status counts as failure; if "status" is missing,
                    // getString throws and the catch below reports a parse error.
                    if(response.getString("status").equals("error")){
                        Constants.showError(act,response.getString("message"));
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                        return;
                    }
                    lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    // If "data" is absent, this throws after SUCCESS was set; the catch then
                    // switches to RETRY, so the handler is not called and the dialog stays open.
                    handler.setData(response.getJSONObject("data"));
                    dismiss();
                }catch (Exception e){
                    lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                    Constants.showError(act,VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY,null,error);
                Constants.Toast(act, getContext().getString(R.string.error_sending_data));
            }

        }, act);
        // 20000 ms timeout with zero retries, so a failed PUT is never resent automatically;
        // resending happens only through the manual retry.
        volleyPost.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(volleyPost, "posting_priority_data");
    }

    private void generateAndPostData(){
        JSONObject jo = new JSONObject();
        try {
            // getRating returns a float, so half stars are sent as, for example, 3.5.
            jo.put("rating",rating_bar.getRating());
            jo.put("rating_comment", comment_text.getText().toString());
            post_data(jo);
        } catch (JSONException e) {
            Constants.Toast(getContext(), getContext().getString(R.string.could_not_post_data));
        }
    }
    /**
     * Receives the "data" object of a successful response so the caller can refresh its view.
     */
    public interface ChangeByData{
        void setData(JSONObject response);
    }
}
