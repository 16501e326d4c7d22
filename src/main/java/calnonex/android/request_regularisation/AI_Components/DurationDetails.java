/*
 * Mutable holder for the chosen date, as text and milliseconds, a filled flag and both duration
 * variants.
 */
package calnonex.android.request_regularisation.AI_Components;

public class DurationDetails {

    public String start_date = "";
    public long start_date1 = 0;
    boolean isFilled = false;
    public DurationTypeDateMinimumDuration dateTypeMinDur = new DurationTypeDateMinimumDuration();
    public DurationTypeDateTime dateTimeType = new DurationTypeDateTime();
}
