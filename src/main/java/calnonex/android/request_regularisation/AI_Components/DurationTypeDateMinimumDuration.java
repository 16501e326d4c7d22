/*
 * Minimum-duration choice as a numeric type and its label, defaulting to 1 and "Full Day".
 */
package calnonex.android.request_regularisation.AI_Components;

public class DurationTypeDateMinimumDuration {
    public int min_dur_type = 1;
    public String min_dur_type_T = "Full Day";
}
