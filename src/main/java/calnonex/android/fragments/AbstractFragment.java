/*
 * Base for the dashboard card fragments. Each instance builds one receiver in onCreate, and every
 * "calnonex.refresh_card" broadcast it gets calls the subclass's clearAndReloadData. The receiver
 * is registered on the activity in onResume and unregistered in onDestroy. Subclasses supply the
 * title, icon, constant id and reload. clearCacheForAPI lets them drop a request-queue cache entry
 * before fetching, depending on the time of day, the entry's age and the use_cache flag.
 */
package calnonex.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.android.QandleVolley.Cache;

import java.util.Calendar;

import calnonex.android.CalnonexApplication;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;

/**
 * Base for the dashboard cards. Each card reloads itself when the "calnonex.refresh_card" broadcast
 * arrives.
 */
public abstract class AbstractFragment  extends AbstractFragBaseCustomJsonRequest {
    BroadcastReceiver broadcastReceiver;

    public AbstractFragment(){
    }

    public abstract String getTitle();
    public abstract int getIconID();

    public abstract void clearAndReloadData();

    public abstract int getConstId();

    /**
     * When a subclass sets this false, clearCacheForAPI removes the entry whatever the clock says,
     * so the next request for that key goes to the server.
     */
    boolean use_cache=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Myapp", "Hello Refresh  please ok ");
                clearAndReloadData();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first stops a second resume from registering the same receiver twice. The
        // exception thrown when it is not yet registered is swallowed.
        try { getActivity().unregisterReceiver(broadcastReceiver); } catch (Exception e) {}
        getView().setClickable(true);
        try {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                // The form that takes a RECEIVER_EXPORTED flag exists only from API 33, so older
                // releases use the two-argument call.
                getActivity().registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh_card"),Context.RECEIVER_EXPORTED);
            }else{
                getActivity().registerReceiver(broadcastReceiver, new IntentFilter("calnonex.refresh_card"));
            }
        } catch (Exception ignored) { }
    }

    @Override
    public void onPause() {
        // The receiver is not unregistered here, so a paused card still reacts to refresh
        // broadcasts until onDestroy.
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) { }
    }

    public void clearCacheForAPI(String apiStr){
        Cache.Entry entry = CalnonexApplication.getInstance().getRequestQueue().getCache().get(apiStr);
        if(entry==null){
            CalnonexApplication.getInstance().getRequestQueue().getCache().remove(apiStr);
        }else{
            Calendar cal= Calendar.getInstance();
            int hour=cal.get(Calendar.HOUR_OF_DAY);
            // Keep the cached entry only between 8-11 and 17-21 o'clock and while it is younger than 16 hours
            if(hour<8||(hour>=11&&hour<17)||hour>=21||((entry.serverDate+(1000*60*60*16))<cal.getTimeInMillis())){
                CalnonexApplication.getInstance().getRequestQueue().getCache().remove(apiStr);
            }
        }
        if(!use_cache){
            CalnonexApplication.getInstance().getRequestQueue().getCache().remove(apiStr);
        }
    }

}
