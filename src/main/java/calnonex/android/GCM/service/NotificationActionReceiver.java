/*
 * Handles taps on approve/reject buttons of a notification: onReceive reads the notification id,
 * title, action id and approve flag from the intent and passes them to approve_or_reject. That
 * method URL-encodes the action id onto the approve/reject endpoint, dismisses the notification,
 * and queues a single PUT request through the application's shared request queue. The response
 * callback shows a toast when status is "success". Every other outcome, including network errors
 * and unparseable replies, is routed to showError.
 */
package calnonex.android.GCM.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/* This class will communicate with network server to send Approve/Reject requests from notification itself */
public class NotificationActionReceiver extends BroadcastReceiver implements CallLoginActivity {

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Only actions beginning with "closethis" are handled, so an action such as "closethis42"
        // matches and anything else is ignored.
        if (intent.getAction().startsWith("closethis")) {

            // A missing extra gives 0, which cancelNotification treats as nothing to cancel.
            int notification_id = intent.getIntExtra("notification_id", 0);
            String title = intent.getStringExtra("title");
            String action_id = intent.getStringExtra("action_id");
            // Without the extra, the request is sent as a reject.
            boolean should_approve = intent.getBooleanExtra("should_approve", false);
            Log.i("Myapp", "Notification id " + notification_id);
            approve_or_reject(context, action_id, notification_id, should_approve, title);
        }
    }

    public void approve_or_reject(final Context context, CharSequence Aid, final int notification_id, final boolean approve, final String title) {
        String action_id = "";
        try {
            // The id is percent-encoded before being appended to the URL, so "a b/c" becomes
            // "a+b%2Fc". If this step throws, action_id stays empty and the request goes to the
            // bare endpoint.
            action_id = URLEncoder.encode(new StringBuilder(Aid).toString(), "UTF-8");
        } catch (Exception e) {
        }
        String url = APIConstants.ACTION_APPROVE_REJECT;
        Log.i("Myapp", "Calling " + url + action_id);

        JSONObject params = new JSONObject();
        try {
            // Approve sends comment "Approve" with status 10, and reject sends "Reject" with
            // status 11.
            params.put("comment", approve ? "Approve" : "Reject");
            params.put("status", approve ? 10 : 11);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The notification is dismissed before the request is queued, so it is gone whatever the
        // server answers.
        cancelNotification(context, notification_id);

        // This receiver is passed as the CallLoginActivity callback, and its implementations below
        // have empty bodies.
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.PUT,
                url + action_id, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Response " + response.toString());
                        try {
                            // A reply without a status field throws here and ends in the
                            // parse-error branch.
                            String status = response.getString("status");
                            if (status.equals("success"))
                                Constants.Toast(context, "Successfully " + (approve ? "Approved : " : "Rejected : ") + title);
                            else showError(response.getString("message"));
                        } catch (Exception e) {
                            showError(VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                showError(VolleyErrorMessages.getErrorMessage(error, context));
            }
        }, this
        );

        // The timeout is 20 seconds with zero retries, so a PUT that times out is not sent again.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "Approve or Reject Action");
    }

    /**
     * Ids of zero or below are skipped, matching the default used in onReceive.
     */
    void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        if (notifyId > 0)
            nMgr.cancel(notifyId);
    }

    public void showError(String msg) {
        Log.i("Myapp", "Error Loading Clock Data");
    }

    @Override
    public void startLoginAct() {
    }


    @Override
    public void notifyRefreshingToken() {
    }

    @Override
    public void notifyRefreshingTokenFailed() {
    }

    @Override
    public void notifyRefreshingTokenSuccessful() {
    }

    @Override
    public void notifyNoInternet() {

    }
}
