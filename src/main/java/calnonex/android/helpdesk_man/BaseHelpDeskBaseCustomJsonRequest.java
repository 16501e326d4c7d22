/*
 * Loads a list screen from one JSON GET and hands the rows to a BaseRecyclerAdapter.
 * setURLAndAdapter stores the url, adapter, extra data and single-page flag and starts the first
 * load. Load-more and the refresh receiver reuse those stored fields through download_list_data.
 * Each response goes through the subclass's getDataJSONArray and is reversed before reaching
 * adapter.setLoaded; any failure reaches setLoaded as null and false. The receiver is built in
 * onCreate, registered in onResume and removed in onDestroy.
 */
package calnonex.android.helpdesk_man;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

/**
 * Abstract activity that GETs a JSON list from url plus encoded extra data and hands the rows to
 * the adapter. Subclasses pick the array through getDataJSONArray. A "calnonex.refresh" broadcast
 * clears the list and reloads it.
 */
public abstract class BaseHelpDeskBaseCustomJsonRequest extends AbstractActBaseCustomJsonRequest implements BaseRecyclerAdapter.LoadNewData {
    /**
     * The URL-encoded extra data is appended directly to this string, so it must already end where
     * the parameter value belongs.
     */
    String url = "";
    BaseRecyclerAdapter adapter;
    /**
     * Passed unchanged as the third argument of every adapter.setLoaded call.
     */
    Boolean singlePageData = false;
    BroadcastReceiver broadcastReceiver;
    /**
     * Extra data from setURLAndAdapter; it is sent again on load-more and on refresh.
     */
    String data = "";

    /**
     * All four fields are set before the request starts, because the response listeners read
     * adapter and singlePageData from these fields when they run.
     */
    public void setURLAndAdapter(String url, BaseRecyclerAdapter adapter, String extraData, Boolean singlePageData) {
        this.url = url;
        this.adapter = adapter;
        this.singlePageData = singlePageData;
        this.data = extraData;
        download_list_data(extraData);
    }

    public void download_list_data(CharSequence data) {

        // Stays empty if encoding throws, for example when data is null and the StringBuilder
        // constructor fails, so the bare url is requested.
        String URLData = "";
        try {
            StringBuilder sb = new StringBuilder(data);
            // The whole string is encoded as one value: "a b/c" becomes "a+b%2Fc", so any & or =
            // inside the extra data is escaped too.
            URLData = URLEncoder.encode(sb.toString(), "UTF-8");
        } catch (Exception ignored) {
        }
        Log.i("Myapp", "Calling " + (url + URLData));
        CustomJsonRequest assets_list_request = new CustomJsonRequest(Request.Method.GET, (url + URLData), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                ArrayList<JSONObject> list_people = new ArrayList<>();
                Log.i("Myapp", response.toString());
                try {
                    // If this throws part way, the load is reported as failed.
                    JSONArray myArray = getDataJSONArray(response);
                    if (myArray != null) {
                        int my_list_length = myArray.length();
                        for (int j = 0; j < my_list_length; j++) {
                            // Each element must be a JSONObject; any other element makes the cast
                            // throw, and the whole load is reported as failed below.
                            list_people.add((JSONObject) myArray.get(j));
                        }
                    } else {
                        Log.i("Myapp", "null array");
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error" + e.getMessage());
                    adapter.setLoaded(null, false, singlePageData);
                    return;
                }
                // Rows reach the adapter in reverse server order: an array [A, B, C] is shown as
                // [C, B, A].
                Collections.reverse(list_people);
                Log.i("Myapp", "Before Notifying");
                // Reported as loaded even when the list is empty.
                adapter.setLoaded(list_people, true, singlePageData);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                adapter.setLoaded(null, false, singlePageData);
            }
        }, this);
        // 20 000 ms timeout and zero retries, so a slow or failed request goes straight to the
        // error listener.
        assets_list_request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(assets_list_request, "getting_list");
    }

    protected abstract JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException;

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus another_status, int pageNumberRequested) {
        // retry pressed.
    }

    /**
     * current_page and total_pages are not sent; each call repeats the same request with the
     * stored extra data.
     */
    @Override
    public void onLoadMore(int current_page, int total_pages) {
        download_list_data(this.data);
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.nothing_show);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_data_exists);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Only created here; it receives nothing until onResume registers it.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Myapp", "Hello Refresh  please ok " + url);
                clearAndReloadData();
            }
        };
    }

    /**
     * Does nothing while adapter is null, which holds until setURLAndAdapter has run. The adapter
     * is reset and redrawn before the new request, so the list stays empty while the reload is in
     * flight.
     */
    public void clearAndReloadData() {
        if (adapter != null) {
            adapter.resetAdapter();
            adapter.notifyDataSetChanged();
            try {
                download_list_data(this.data);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps repeated onResume calls from registering the same receiver
        // twice; the exception thrown when it is not yet registered is swallowed.
        try { unregisterReceiver(broadcastReceiver); } catch (Exception e) {}

        try {
            // RECEIVER_EXPORTED is available from API 33, so only those releases pass the flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh"), RECEIVER_EXPORTED);
            } else {
                registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh"));
            }

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is the only place the receiver is removed, so it still fires while the activity is
        // paused; the catch covers a receiver that was never registered.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) {
        }
    }
}
