package calnonex.android.fragments.Attendance_Components.Clock;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import java.util.Locale;

/**
 * Formats the clock counters, which the clock views keep in milliseconds.
 */
public class TimeUtils {

    /**
     * Gives "HH:MM:SS" for a span in milliseconds; negative spans read as zero. With
     * smallSeconds the ":SS" part is drawn smaller than the hours and minutes. Example: 3723000
     * gives "01:02:03".
     */
    public static CharSequence createStyledSpannableString(Context context, double millis, boolean smallSeconds) {
        long totalSeconds = millis > 0 ? (long) (millis / 1000) : 0;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        String hoursMinutes = String.format(Locale.US, "%02d:%02d", hours, minutes);
        SpannableString text = new SpannableString(hoursMinutes + String.format(Locale.US, ":%02d", seconds));
        if (smallSeconds) {
            text.setSpan(new RelativeSizeSpan(0.6f), hoursMinutes.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
