/*
 * Holds preference key names and defaults for the pattern lock theme, pattern SHA1 and pattern
 * visibility.
 */
package calnonex.android.patternLock.Utils;

public class PreferenceContract {

    public static final String KEY_THEME = "pref_key_theme";

    public static final String KEY_PATTERN_SHA1 = "pref_key_pattern_sha1";

    public static final String DEFAULT_THEME = "0";

    /**
     * No pattern is stored by default, so readers must handle null.
     */
    public static final String DEFAULT_PATTERN_SHA1 = null;

    public static final Boolean DEFAULT_PATTERN_VISIBLE = true;

    public static final String KEY_PATTERN_VISIBLE = "pref_key_pattern_visible";

}
