/*
 * Duration answers shared by both form kinds: the start date as text and in milliseconds, where 0
 * means unset.
 */
package calnonex.android.request_leave.AI_Components;

public class DurationDetails {
    public String start_date = "";
    public long start_date1 = 0;
    boolean isFilled = false;
    public DurationTypeDate dateType = new DurationTypeDate();
    public DurationTypeDateTime dateTimeType = new DurationTypeDateTime();
}
