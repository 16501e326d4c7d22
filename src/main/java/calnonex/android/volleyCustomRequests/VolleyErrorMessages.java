/*
 * Turns Volley failures and a few app-level error codes into messages for the user, and reports
 * server error bodies that are empty or not JSON to analytics. The VolleyError overload picks a
 * message by the error's type: with a Context it reads string resources, and with a null Context
 * it falls back to fixed English text that mirrors them. For a ServerError it prefers the server's
 * own JSON "message" field. When the body is empty or not JSON, it calls sendServerPushReceived
 * with the URL, the status code and a short body label. The int overload maps SERVER_ERR,
 * PARSE_ERR and NO_DATA to messages in the same two ways.
 */
package calnonex.android.volleyCustomRequests;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.android.QandleVolley.error.AuthFailureError;
import com.android.QandleVolley.error.NetworkError;
import com.android.QandleVolley.error.NoConnectionError;
import com.android.QandleVolley.error.ParseError;
import com.android.QandleVolley.error.ServerError;
import com.android.QandleVolley.error.TimeoutError;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;

public class VolleyErrorMessages {

    /**
     * These codes are accepted by getErrorMessage(int, Context); any other value yields the retry
     * message.
     */
    public static final int SERVER_ERR = 1;
    public static final int PARSE_ERR = 2;
    public static final int NO_DATA = 3;

    public static final String getErrorMessage(VolleyError error, Context context) {
        String msg = "Retry";
        if (context != null) {
            msg = context.getString(R.string.retry);
            // Types are tested in this order, and only the first matching branch sets msg. An
            // error of none of these types keeps the retry text.
            if (error instanceof NoConnectionError) {
                msg = context.getString(R.string.no_connectivity_found_nplease_check_your_connection);
            } else if (error instanceof NetworkError) {
                msg = context.getString(R.string.cannot_connect_to_internet_nplease_check_your_connection);
            } else if (error instanceof ServerError) {
                if (error.networkResponse != null) {
                    if (error.networkResponse.data.length > 0) {
                        String data = new String(error.networkResponse.data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A body such as {"message":"Invalid token"} yields "Invalid token"
                            // word for word. A JSON object without a non-empty message falls back
                            // to the generic server text.
                            if (jsonObject.has("message") && !Constants.TextUtils_isEmpty(jsonObject.getString("message"))) {
                                msg = jsonObject.getString("message");
                            } else
                                msg = context.getResources().getString(R.string.server_error_n_please_try_again_after_some_time);
                        } catch (JSONException e) {
                            // The body did not parse as JSON, so the generic server text is shown
                            // and the body is reported to analytics.
                            msg = context.getResources().getString(R.string.server_error_n_please_try_again_after_some_time);
                            // Analytics failures are caught and printed, so they never replace the
                            // message being returned.
                            try {
                                // The label keeps at most 19 characters of the body, with
                                // everything but ASCII letters and digits removed. A 30-character
                                // body starting "<html><head><title>" keeps those first 19
                                // characters and becomes "htmlheadtitle". A body of 20 characters
                                // or fewer is stripped whole.
                                String label = data.length() > 20 ? data.substring(0, 19).replaceAll("[^a-zA-Z0-9]", "") : data.replaceAll("[^a-zA-Z0-9]", "");
                                sendServerPushReceived(context,error.networkResponse.url, error.networkResponse.statusCode,
                                        label);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } else {
                        msg = context.getResources().getString(R.string.server_error_n_please_try_again_after_some_time);
                        try {
                            // An empty body is reported with a fixed label instead of body text.
                            String label = "ManualNUll";
                            sendServerPushReceived(context,error.networkResponse.url, error.networkResponse.statusCode,
                                    label);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } else {
                    msg = context.getResources().getString(R.string.server_error_n_please_try_again_after_some_time);
                }
            } else if (error instanceof AuthFailureError) {
                // AuthFailureError gets the same text as a network error.
                msg = context.getString(R.string.cannot_connect_to_internet_nplease_check_your_connection);
            } else if (error instanceof ParseError) {
                msg = context.getResources().getString(R.string.parsing_error_nplease_try_again_after_some_time);
            } else if (error instanceof TimeoutError) {
                msg = context.getString(R.string.connection_timeout_nplease_check_your_internet_connection);
            }

            // A 401 replaces whatever message was chosen above with the loading text, whatever the
            // error type.
            if (error.networkResponse != null) {
                if (error.networkResponse.statusCode == 401) {
                    msg = context.getString(R.string.loading___);
                }
            }
            return msg;
        } else {
            // This null-Context path uses the same type order and ServerError handling as above,
            // with literal strings in place of resources.
            if (error instanceof NoConnectionError) {
                msg = "No Connectivity Found...\nPlease check your connection!";
            } else if (error instanceof NetworkError) {
                msg = "Cannot connect to Internet...\nPlease check your connection!";
            } else if (error instanceof ServerError) {
                if (error.networkResponse != null) {
                    if (error.networkResponse.data.length > 0) {
                        String data = new String(error.networkResponse.data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.has("message") && !Constants.TextUtils_isEmpty(jsonObject.getString("message"))) {
                                msg = jsonObject.getString("message");
                            } else
                                msg = "Connectivity Error.\n Please try again after some time!!";
                        } catch (JSONException e) {
                            msg = "Connectivity.\n Please try again after some time!!";
                            try {
                                String label = data.length() > 20 ? data.substring(0, 19).replaceAll("[^a-zA-Z0-9]", "") : data.replaceAll("[^a-zA-Z0-9]", "");
                                // The context is null on this path, so sendServerPushReceived
                                // keeps "unknown_email" and skips the Firebase event.
                                sendServerPushReceived(context,error.networkResponse.url, error.networkResponse.statusCode,
                                        label);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } else {
                        msg = "Connectivity.\n Please try again after some time!!";
                        try {
                            String label = "ManualNUll";
                            sendServerPushReceived(context,error.networkResponse.url, error.networkResponse.statusCode,
                                    label);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } else {
                    // The "\n" in these strings is a line break, like the strings above in this
                    // branch.
                    msg = "Connectivity.\n Please try again after some time!!";
                }
            } else if (error instanceof AuthFailureError) {
                msg = "Cannot connect to Internet...\nPlease check your connection!";
            } else if (error instanceof ParseError) {
                msg = "Parsing error! \nPlease try again after some time!!";
            } else if (error instanceof TimeoutError) {
                msg = "Connection TimeOut!\nPlease check your internet connection.";
            }

            if (error.networkResponse != null) {
                if (error.networkResponse.statusCode == 401) {
                    msg = "Loading...";
                }
            }
            // Only on the null-Context path, a message containing "default object" is swapped for
            // an application string resource. Such a message can come from the server's JSON
            // message field.
            if (msg.contains("default object")) return CalnonexApplication.getInstance().getString(R.string.Please_cwyhrm);
            return msg;
        }
    }

    /**
     * Logs one analytics event per reported failure. The company name, the user email (or
     * "unknown_email" without a context), the status code, the URL and the label are joined into
     * one description string. The Analytics Tracker is used only below Android 12 (API 31), and
     * the Firebase event is sent only when a context is given.
     */
    private static void sendServerPushReceived(Context context,String url,int code, String info) {
        String appname = CalnonexApplication.getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME);
        String email = "unknown_email";
        if(context!=null){
            email = Preferences.readString(context, Constants.TEMPUNAME, email);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Tracker mTracker = CalnonexApplication.getInstance().getDefaultTracker();
            mTracker.setScreenName(appname + " Screen: VolleyError Some API not working");
            String companyName = appname;
            mTracker.set("&cd1", companyName);
            mTracker.setClientId(appname + "-" + email);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Some API not working")
                    .setAction("For " + appname + "-" + email + "-"+ code+"-"+url+"-->"+info)
                    .build());
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        if(context!=null){
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.setUserProperty("client_id", appname);
            mFirebaseAnalytics.setUserId(appname + "-" + email);
            Bundle params = new Bundle();
            params.putString("reason", "Some Api Not Working");
            params.putString("description", "For " + appname + "-" + email + "-"+ code+"-"+url+"-->"+info);
            mFirebaseAnalytics.logEvent("issue", params);
        }
    }

    public static String getErrorMessage(int error, Context context) {
        // With a Context the message comes from resource strings; otherwise it is the English
        // literal also used by the VolleyError overload's null-Context path.
        if (context != null) {
            switch (error) {
                case SERVER_ERR:
                    return context.getResources().getString(R.string.server_error_n_please_try_again_after_some_time);
                case PARSE_ERR:
                    return context.getResources().getString(R.string.parsing_error_nplease_try_again_after_some_time);
                case NO_DATA:
                    return context.getResources().getString(R.string.no_data_available);
                default:
                    return context.getString(R.string.retry);
            }
        } else {
            switch (error) {
                case SERVER_ERR:
                    return "Connectivity.\n Please try again after some time!!";
                case PARSE_ERR:
                    return "Parsing error! \nPlease try again after some time!!";
                case NO_DATA:
                    return "No Data Available";
                default:
                    return "Retry";
            }
        }

    }
}
