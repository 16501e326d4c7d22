package calnonex.android.full_calendar;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the calendar's optional extension settings from the asset
 * calendar_extensions.properties. Without that asset the calendar runs with none.
 */
public class ExtensionsFactory {

    private static final String EXTENSIONS_PROPERTIES = "calendar_extensions.properties";

    private static final Properties sProperties = new Properties();

    public static void init(AssetManager assetManager) {
        sProperties.clear();
        try (InputStream is = assetManager.open(EXTENSIONS_PROPERTIES)) {
            sProperties.load(is);
        } catch (IOException e) {
            // no such asset: no extensions
        }
    }
}
