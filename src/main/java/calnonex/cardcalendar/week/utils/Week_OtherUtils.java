package calnonex.cardcalendar.week.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text of the week calendar's title.
 */
public class Week_OtherUtils {

    /**
     * The month and year of the date, such as "March 2031".
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(date);
    }
}
