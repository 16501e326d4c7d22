package calnonex.android.act_attendance_components;

/**
 * The names of the numbered settings in the attendance policies the server sends. An unknown
 * number gives "".
 */
class PolicyDetailHasMap {

    /** The period of an allowance or a count: 1 day, 2 week, 3 month, 4 quarter, 5 year. */
    static String durationType(int type) {
        switch (type) {
            case 1: return "Day";
            case 2: return "Week";
            case 3: return "Month";
            case 4: return "Quarter";
            case 5: return "Year";
            default: return "";
        }
    }

    /** How often: 1 daily, 2 weekly (a weekday follows), 3 monthly (a date follows). */
    static String frequency(int frequency) {
        switch (frequency) {
            case 1: return "Daily";
            case 2: return "Weekly";
            case 3: return "Monthly";
            default: return "";
        }
    }

    /** 1 Monday to 7 Sunday. */
    static String weekDays(int day) {
        switch (day) {
            case 1: return "Monday";
            case 2: return "Tuesday";
            case 3: return "Wednesday";
            case 4: return "Thursday";
            case 5: return "Friday";
            case 6: return "Saturday";
            case 7: return "Sunday";
            default: return "";
        }
    }

    /** The pay a rate is a multiple of: 1 hourly, 2 daily, 3 monthly. */
    static String payFrequency(int unit) {
        switch (unit) {
            case 1: return "Hourly";
            case 2: return "Daily";
            case 3: return "Monthly";
            default: return "";
        }
    }

    /** The unit of the minimum work per shift: 1 hours, 2 minutes. */
    static String minWorkDur(int unit) {
        switch (unit) {
            case 1: return "Hours";
            case 2: return "Mins";
            default: return "";
        }
    }
}
