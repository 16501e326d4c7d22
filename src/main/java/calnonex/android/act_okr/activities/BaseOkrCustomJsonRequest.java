/*
 * Loads a list screen's rows from a JSON GET endpoint and hands them to a recycler adapter.
 * setURLAndAdapter must run first: it stores the base URL, adapter, search text and single-page
 * flag, then starts the first download. Each download appends the URL-encoded search text to the
 * URL. The subclass picks the JSON array out of the response and turns each element into a T, and
 * the resulting list goes to adapter.setLoaded. Load-more calls and a "calnonex.refresh" broadcast
 * re-run the same download; the receiver is created in onCreate, registered in onResume and
 * unregistered in onDestroy.
 */
package calnonex.android.act_okr.activities;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public abstract class BaseOkrCustomJsonRequest<T> extends AbstractActBaseCustomJsonRequest implements BaseRecyclerAdapter.LoadNewData {

    /**
     * url is the base address and data is the search text appended to it after encoding;
     * onLoadMore and clearAndReloadData reuse both.
     */
    String url = "", data = "";
    BaseRecyclerAdapter adapter;
    Boolean singlePageData = false;
    BroadcastReceiver broadcastReceiver;

    public void setURLAndAdapter(String url, BaseRecyclerAdapter adapter, String data, Boolean singlePageData) {
        this.url = url;
        this.adapter = adapter;
        this.singlePageData = singlePageData;
        this.data = data;
        download_list_data(data);
    }

    /**
     * A null searchText makes the StringBuilder constructor throw, and the catch leaves the suffix
     * empty, so the bare url is requested. For example, url ".../list?q=" with "a b" calls
     * ".../list?q=a+b".
     */
    public void download_list_data(CharSequence searchText) {
        String search_text_encoded = "";
        try {
            search_text_encoded = URLEncoder.encode(new StringBuilder(searchText).toString(), "UTF-8");
        } catch (Exception e) {
        }

        Log.i("Myapp", "Calling " + url + search_text_encoded);

        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.GET, url + search_text_encoded, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<T> arrayList = new ArrayList<T>();

                Log.i("Myapp", response.toString());

                // If parsing fails partway, the loop stops but the items already added are still
                // passed to setLoaded below.
                try {
                    JSONArray jsonArray = getDataJSONArray(response);

                    if (jsonArray != null) {
                        int length = jsonArray.length();

                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            arrayList.add(getRequiredObject(jsonObject));
                        }
                    } else {
                        Log.i("Myapp", "null array");
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error" + e.getMessage());
                }

                Log.i("Myapp", "Before Notifying");

                adapter.setLoaded(arrayList, true, singlePageData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());

                // A network failure reports a null list with the success flag false.
                adapter.setLoaded(null, false, singlePageData);
            }
        }, this);

        // 20000 ms timeout and zero retries, so a timed-out GET is not sent again.
        customJsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "getting_list");
    }

    @Override
    public void onLoadMore(int page, int total_items_count) {
        download_list_data(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here but registered in onResume for the "calnonex.refresh" action. It clears the
        // list and downloads it again.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Myapp", "Hello Refresh  please ok " + url);
                clearAndReloadData();
            }
        };
    }

    /**
     * Does nothing until setURLAndAdapter has set an adapter. The adapter is reset and redrawn
     * empty before the new download starts.
     */
    public void clearAndReloadData() {
        if (adapter != null) {
            adapter.resetAdapter();
            adapter.notifyDataSetChanged();
            try {
                download_list_data(data);
            } catch (Exception e) {
            }
        }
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
    public void onResume() {
        super.onResume();
        // Unregistering first keeps a repeated onResume from registering the same receiver twice;
        // the exception for a receiver not yet registered is swallowed.
        try { unregisterReceiver(broadcastReceiver); } catch (Exception e) {}
        try {
            // From API 33, runtime-registered receivers must declare an export flag;
            // RECEIVER_EXPORTED also accepts the action from other apps.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh"));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // There is no matching unregister in onPause, so refreshes are received while the screen
        // is in the background until it is destroyed.
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }


    /**
     * Returning null yields an empty list rather than an error.
     */
    protected abstract JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException;

    /**
     * Throwing here ends the loop for the remaining elements.
     */
    protected abstract T getRequiredObject(JSONObject jsonObject) throws JSONException;

}
