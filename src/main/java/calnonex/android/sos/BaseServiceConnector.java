package calnonex.android.sos;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import calnonex.android.customComponents.TrackerActivity;

/**
 * Base of the screens that talk to SOS_SERVICE. While the screen is started it is bound to the
 * service, if the service runs, and sosService is that service; it is null otherwise.
 */
public abstract class BaseServiceConnector extends TrackerActivity {

    protected SOS_Service_Interface sosService;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // SOS_SERVICE hands back itself through its binder, in this same process.
            sosService = ((SOS_SERVICE.ServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            sosService = null;
        }
    };

    /**
     * No BIND_AUTO_CREATE: the binding comes up when the service is started, here or elsewhere,
     * and binding alone never creates it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        bindService(new Intent(this, SOS_SERVICE.class), connection, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(connection);
        sosService = null;
    }
}
