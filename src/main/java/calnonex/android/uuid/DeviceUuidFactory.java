package calnonex.android.uuid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * Gives the id of this device for one user of one company, sent at login by companies that allow
 * one device per user. The id is derived from the device's ANDROID_ID, the email and the company,
 * so it stays the same for that pair on this device. Where ANDROID_ID is missing a random id is
 * made once per pair and kept in the app's preferences.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    /**
     * An ANDROID_ID that many devices of one old Android release share, so it tells none apart.
     */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private static volatile UUID uuid;

    public DeviceUuidFactory(Context context, String email, String company) {
        String key = (company + "/" + email).toLowerCase(Locale.US);
        synchronized (DeviceUuidFactory.class) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null && !androidId.isEmpty() && !SHARED_ANDROID_ID.equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes((androidId + "/" + key).getBytes(StandardCharsets.UTF_8));
            } else {
                SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                String stored = prefs.getString(key, null);
                if (stored == null) {
                    stored = UUID.randomUUID().toString();
                    prefs.edit().putString(key, stored).commit();
                }
                uuid = UUID.fromString(stored);
            }
        }
    }

    /**
     * The id made by the last constructor call, or null before any.
     */
    public static UUID getUuid() {
        return uuid;
    }
}
