/*
 * Turns each connectivity broadcast into one online or offline flag passed to a single listener,
 * and ignores broadcasts while no listener is set. getInstance lazily creates one shared receiver.
 * registerReceiver registers whichever receiver it is passed, while unRegisterReceiver removes the
 * instance it is called on.
 */
package calnonex.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Hears connectivity changes and tells its listener whether the device is online. The SOS
 * service uses the shared instance; the attendance screens register their own.
 */
public class NetworkReceiver extends BroadcastReceiver {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static NetworkReceiver instance;
    /**
     * Holds one listener only; each call to the setter replaces the previous one.
     */
    private NetworkReceiverListener listener;

    public static NetworkReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Having no active network counts as offline, as does a network that exists but is not
            // connected.
            listener.onNetworkReceiverChange(info != null && info.isConnected());
        }
    }

    public void setNetworkReceiverListener(NetworkReceiverListener listener) {
        this.listener = listener;
    }

    public void registerReceiver(Context context, NetworkReceiver receiver) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Android 13 adds the export flag; RECEIVER_NOT_EXPORTED stops other apps from sending to
        // this receiver, and system broadcasts such as this one are still delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unRegisterReceiver(Context context) {
        // Unregistering a receiver that was never registered with this context throws
        // IllegalArgumentException.
        context.unregisterReceiver(this);
    }

    public interface NetworkReceiverListener {
        void onNetworkReceiverChange(boolean isConnected);
    }
}
