package calnonex.android.full_calendar;

import android.content.Context;
import android.preference.PreferenceManager;

import calnonex.android.R;

/**
 * The calendar's settings, kept in their own preferences file.
 */
public class GeneralPreferences {

    public static final String SHARED_PREFS_NAME = "calnonex_calendar_preferences";

    /**
     * Writes the defaults declared in R.xml.general_preferences for every key not yet stored.
     * Runs once per process; keys already set keep their values.
     */
    public static void setDefaultValues(Context context) {
        PreferenceManager.setDefaultValues(context, SHARED_PREFS_NAME, Context.MODE_PRIVATE,
                R.xml.general_preferences, false);
    }
}
