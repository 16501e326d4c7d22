/*
 * Start and end times kept as text, defaulting to 10:00 and 20:00.
 */
package calnonex.android.request_regularisation.AI_Components;

public class DurationTypeDateTime {
    public String start_time = "10:00";
    public String end_time = "20:00";
}
