package calnonex.android;

import android.content.ContentProviderClient;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * Robolectric runs the app with this in place of CalnonexApplication (it takes a class named Test + the
 * manifest's Application beside it). A device creates the manifest's content providers before
 * Application.onCreate; Robolectric creates them only when they are first asked for. Asking for them
 * first keeps the device's order, so androidx.startup's InitializationProvider has set up WorkManager
 * when CalnonexApplication.onCreate enqueues its work.
 */
public class TestCalnonexApplication extends CalnonexApplication {

    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                ContentProviderClient client = getContentResolver().acquireContentProviderClient(provider.authority);
                if (client != null) {
                    client.close();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
