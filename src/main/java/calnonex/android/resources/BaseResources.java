/*
 * Drives a folder-browsing screen: it fetches one folder's listing as JSON, passes the parsed
 * files and folders to a BaseResourcesRecyclerAdapter, and keeps a back stack of visited folders
 * that path_view renders as a path. setURLAndAdapter must run first, because it supplies the URL
 * and adapter that every later download, reload and back step uses. A response goes through
 * notifyLoaded, which updates the back stack and the adapter, while a failed request only puts the
 * adapter into its error state. The current folder is fetched again on retry, on a
 * "calnonex.refresh" broadcast while the activity is resumed, and on back navigation.
 */
package calnonex.android.resources;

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

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

abstract public class BaseResources  extends AbstractActBaseCustomJsonRequest implements BaseResourcesRecyclerAdapter.LoadNewData {

    public PathHorizontalScrollView path_view;
    BaseResourcesRecyclerAdapter adapter;
    public ArrayList<Class_FileOrFolder> list_item;
    public ArrayList<Class_BackStack> backStack;
    String url = "";
    BroadcastReceiver broadcastReceiver;
    /**
     * When true, a first page of results gets no trailing null entry in the adapter, so no loading
     * footer follows it.
     */
    Boolean singlePageData = false;
    String data = "";
    String data_title = "";


    public void setURLAndAdapter(String API, BaseResourcesRecyclerAdapter adapter, String data, String data_title, Boolean singlePageData) {
        this.url = API;
        this.adapter = adapter;
        this.singlePageData = singlePageData;
        this.data = data;
        this.data_title = data_title;
        download_list_data(data,data_title);
    }

    /**
     * The path is URL-encoded and appended after a slash; for example, "docs 1" is requested as
     * url + "/docs+1". If encoding throws, the suffix is empty and the base url alone is
     * requested.
     */
    public void download_list_data(String path_link_text, String path_link_hint) {

        String extravalue;
        try {
            StringBuilder path_val = new StringBuilder(path_link_text);
            extravalue = URLEncoder.encode(path_val.toString(), "UTF-8");
            if (Constants.TextUtils_isEmpty(extravalue) == false) {
                extravalue = "/" + extravalue;
            }
        } catch (Exception e) {
            // Quite Ok
            extravalue = "";
        }
        Log.i("Myapp", "Calling " + url + extravalue);
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.GET, url + extravalue, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {

                        notifyLoaded(path_link_text,  path_link_hint, resp);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                adapter.setLoaded(null, false, singlePageData);
            }
        },this);

        int socketTimeout = 20000;// 20 seconds
        // Makes a single 20-second attempt with no retries; a timeout reaches the error listener,
        // which switches the adapter to its retry or error screen.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "getting_list");
    }


    /**
     * Expects list_item, backStack and path_view to be set already. Parse failures are only
     * logged: list stays null, and setLoaded treats that as an empty successful page, which shows
     * the no-data screen when nothing has been loaded yet.
     */
    private void notifyLoaded(String extravalue,String extravalue_title, JSONObject resp) {

        list_item.clear();
        ArrayList<Class_FileOrFolder> list = null;

        try {

            JSONObject data_jsonObject = resp.getJSONObject("data");
            Class_Resources class_resources =  new Class_Resources(data_jsonObject);
            list = class_resources.getFileOrFolders();

        }
        catch (Exception e) {
            Log.i("Myapp", "Error" + e.getMessage());
        }

        Log.i("Myapp", "Before Notifying");
        // contains() both looks the path up and trims the stack after it, so a revisited ancestor
        // drops the deeper entries. Only an unseen path is pushed, with its title prefixed by "#",
        // and then the path view is rebuilt.
        if (contains(extravalue) ==  false) {
            backStack.add(new Class_BackStack(extravalue, "#"+extravalue_title));
            path_view.generateByBackStack();
        }
        adapter.setLoaded(list, true, singlePageData);

    }

    @Override
    public void onLoadMore(int currentPage, int totalCount) {
        clearAndReloadData();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Myapp", "Hello Refresh  please ok " + url);
                clearAndReloadData();
            }
        };
    }

    /**
     * Tries to load the records managed by the API again
     */
    public void clearAndReloadData(String data, String data_title)
    {
        this.data = data;
        this.data_title = data_title;
        clearAndReloadData();
    }

    private void clearAndReloadData()
    {
        // Nothing happens until an adapter is set. Resetting first empties the adapter's list and
        // shows its full-screen loader, so the response takes setLoaded's empty-list branch.
        if (adapter !=  null) {
            adapter.resetAdapter();
            adapter.notifyDataSetChanged();
            try {
                download_list_data(data,data_title);
            } catch (Exception e) {
                // Quite Ok
            }
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int flags)
    {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps a repeated onResume from registering the same receiver twice;
        // the exception thrown when it is not yet registered is swallowed.
        try { unregisterReceiver(broadcastReceiver); } catch (Exception e) {}
        try {

            // From API 33 the export flag can be passed. An exported receiver also gets
            // "calnonex.refresh" broadcasts sent from other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh"));
            }



        } catch (Exception e) {
            //Quite okay
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            //Quite okay
        }
    }



    @Override
    public void onBackPressed() {
        // With one entry or none, the default back action runs. Otherwise the second-to-last entry
        // is reloaded and the last one popped; for example, [root, A, B] reloads A and leaves
        // [root, A], and A's response then finds A in the stack and pushes nothing.
        if (backStack.size() <= 1) {
            super.onBackPressed();
        } else {
            String id = backStack.get(backStack.size() - 2).getId();
            String value = backStack.get(backStack.size() - 2).getTitle();
            clearAndReloadData(id, value);
            backStack.remove(backStack.size() - 1);
            path_view.generateByBackStack();
        }
    }


    /**
     * Searches linearly by id, and on a hit removes every later entry; for example, key A in
     * [root, A, B, C] removes B and C. Callers get this side effect even when they only test the
     * result.
     */
    private boolean contains(String key)
    {
        boolean restult = false;
        int index = -1;
        if (backStack != null) {
            for (int i = 0; i < backStack.size(); i++)
            {
                if (backStack.get(i).getId().equals(key))
                {
                    restult = true;
                    index = i;
                    break;
                }
            }
        }
        if (restult && index >= 0)
        {
            // Drop every entry after the found one
            backStack.subList(index + 1, backStack.size()).clear();
        }

        return restult;
    }
}
