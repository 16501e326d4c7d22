package calnonex.android.sos.SOS_Components;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date and time it is made, for the SOS message.
 */
public class DateTime {
    private final Date date = new Date();

    /**
     * Long form "Date : 05/03/2024 09:12 AM", short form "05/03 09:12".
     */
    public String toString(boolean isLong) {
        if (isLong) {
            return "Date : " + new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault()).format(date);
    }
}
