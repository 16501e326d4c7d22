/*
 * Wraps one private SharedPreferences file in static typed read and write helpers. Each call looks
 * the file up again from the given context, and each write commits its single change at once.
 * clearPreferences removes every key in this file only.
 */
package calnonex.android.customComponents;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own key-value store, kept in a preferences file of its own apart from the default
 * SharedPreferences that CalnonexApplication uses for tokens. A double is kept as the bits of a
 * long.
 */
public class Preferences {

    /**
     * Changing this name points every helper at a different file, leaving values stored earlier
     * out of reach.
     */
    private static final String PREF_NAME = "calnonex_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        // commit writes before it returns, so a read right after sees the new value.
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static String readString(Context context, String key, String defValue) {
        // defValue comes back when the key is absent; a key stored under another type makes the
        // typed getter throw ClassCastException.
        return getPreferences(context).getString(key, defValue);
    }

    public static void writeString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static long readLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void writeLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }

    public static int readInteger(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void writeInteger(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static void writeDouble(Context context, String key, double value) {
        // The double is stored as a long with the same bits, so it comes back through readLong
        // followed by Double.longBitsToDouble.
        getPreferences(context).edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
    }

    public static void clearPreferences(Context context) {
        getPreferences(context).edit().clear().commit();
    }
}
