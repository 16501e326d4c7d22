/*
 * Start and end times as text for hour-based leave, empty until set.
 */
package calnonex.android.request_leave.AI_Components;

public class DurationTypeDateTime {
    public String start_time = "";
    public String end_time = "";
}
